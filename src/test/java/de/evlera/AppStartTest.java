/*
 * Checks how the app boots under Robolectric against a GameServer that Harness.startServer starts
 * before any test in the class runs. The first test checks the application's singletons and its
 * server URL. It then drives one MainActivity through a launcher start and an onNewIntent link,
 * and builds a second activity from a "gid" String extra. Each step idles the main looper before
 * reading the fragment in R.id.root and the view model's gameId. The second test feeds three
 * intents whose gid is missing, not numeric, or not a String, and each must keep the start screen
 * with a null gameId.
 */
package de.evlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import app.core.GameApplication;
import app.core.JsonUtils;
import app.game.GameFragment;
import app.game.StartFragment;
import de.evlera.database.WordsDatabase;
import de.slova.huawei.R;

/** The application boots, MainActivity shows the start screen or the game a gid names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AppStartTest {
    /**
     * Runs once before this class's tests, so the URL the app reads at boot (compared with
     * JsonUtils.serverUrl below) names this class's fresh server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /**
     * Whichever fragment fills the R.id.root container at the moment, or null if none has been
     * added.
     */
    static Fragment root(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * setup() takes the activity through create, start, resume and visible; idling the main looper
     * afterwards runs posted work such as fragment transactions, so root() sees the settled
     * screen.
     */
    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void bootShowsTheStartScreenAndAGidExtraOrLinkOpensThatGame() throws Exception {
        // Robolectric creates the application before the test body runs, so its singletons can be
        // checked before any activity exists.
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GameApplication.instance);
        assertNotNull(app.httpClient);
        assertNotNull(app.picasso);
        assertNotNull(WordsDatabase.getInstance());
        // Equal URLs show that the app read the server address set in startServer rather than some
        // other setting.
        assertEquals(Harness.server.getUrl(), JsonUtils.serverUrl);

        // The controller is kept so that a later intent can reach this same activity through
        // onNewIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root(activity) instanceof StartFragment);

        // A link while the app runs (onNewIntent) opens its game.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("slova://game?gid=102")));
        // Without this idle the transaction started by onNewIntent would not have committed, and
        // root() would still return the StartFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root(activity) instanceof GameFragment);
        // The query parameter gid=102 must arrive in the view model as the Integer 102.
        assertEquals(Integer.valueOf(102), activity.viewModel.gameId.getValue());

        // A push notification's "gid" extra opens its game at start.
        MainActivity fromExtra = start(new Intent(app, MainActivity.class).putExtra("gid", "101"));
        // A new activity built with the String extra "101" starts straight on the game screen.
        assertTrue(root(fromExtra) instanceof GameFragment);
        assertEquals(Integer.valueOf(101), fromExtra.viewModel.gameId.getValue());
    }

    @Test
    public void aGidThatIsMissingOrNotANumberStringKeepsTheStartScreen() throws Exception {
        // The three cases are a link with no gid, gid "abc" that does not parse as a number, and a
        // gid put as an int extra rather than a String, so only String extras are read.
        for (Intent intent : new Intent[] {
                new Intent(Intent.ACTION_VIEW, Uri.parse("slova://game")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("slova://game?gid=abc")),
                new Intent(Intent.ACTION_MAIN).putExtra("gid", 101)}) {
            MainActivity activity = start(intent);
            // The intent's URI form is the failure message, so a failing case names itself.
            assertTrue(intent.toUri(0), root(activity) instanceof StartFragment);
            // gameId must stay null, not 0 or any other default, when no game is chosen.
            assertNull(intent.toUri(0), activity.viewModel.gameId.getValue());
        }
    }
}
