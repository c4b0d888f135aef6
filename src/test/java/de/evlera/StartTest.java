/*
 * Checks the start screen of a player who signed in before the activity was built. It waits until
 * the game the server sent, number 101, shows among the screen texts. Then it requires each fixed
 * menu row to be there as an exact text.
 */
package de.evlera;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import de.slova.huawei.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    @Test
    public void startScreenListsTheMenuRowsAndTheGamesTheServerSent() throws Exception {
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        // The sign-in result goes straight to the application with request code 1979, so the
        // screen can load this player's games.
        app.handleActivityResult(app, 1979, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // The row is matched through the formatted game_number string for game 101, not through a
        // fixed text.
        String game = app.getString(R.string.game_number, 101);
        assertTrue(Harness.runUntil(() -> String.join("\n", Harness.texts(activity)).contains(game), 20000));
        List<String> texts = Harness.texts(activity);
        for (int row : new int[] {R.string.your_move, R.string.game_stats, R.string.top, R.string.settings,
                R.string.find_word, R.string.letters_2, R.string.privacy_policy, R.string.copy_rights}) {
            // On failure, the message lists every text that was found.
            assertTrue(app.getString(row) + " in " + texts, texts.contains(app.getString(row)));
        }
    }
}
