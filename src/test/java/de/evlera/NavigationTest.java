/*
 * Tests how MainActivity leaves its screens, using StartFragmentTest's helpers to start it, tap
 * menu entries, go home and idle. The home icon appears in the toolbar only away from the start
 * screen, and home or Back from settings, a game or the top list brings back StartFragment with
 * the app name as the title. On the start screen a first Back shows backSnackbar, and a second
 * Back while it is still shown finishes the activity. The second test checks that Back closes an
 * open PlayerDialog before anything else. It also checks that once the notice has timed out, Back
 * shows it again rather than leaving.
 */
package de.evlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.game.GameFragment;
import app.game.SettingsFragment;
import app.game.StartFragment;
import app.game.StartFragmentTest;
import app.game.TopFragment;
import de.slova.huawei.R;
import dialog.PlayerDialog;

/** The toolbar's home icon and Back lead to the start screen; Back twice there leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NavigationTest {
    /**
     * Runs once for this class so it starts from a fresh server with the shipped data.
     */
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    @Test
    public void homeIconAndBackReturnToTheStartScreenAndBackTwiceThereLeaves() throws Exception {
        MainActivity activity = StartFragmentTest.start(true);
        // The start screen shows no navigation icon at all.
        assertNull(activity.topAppBar.getNavigationIcon());

        StartFragmentTest.tap(activity, StartFragmentTest.MENU, activity.getString(R.string.settings));
        assertTrue(StartFragmentTest.root(activity) instanceof SettingsFragment);
        // Away from the start screen the toolbar shows the activity's own homeIcon instance.
        assertSame(activity.homeIcon, activity.topAppBar.getNavigationIcon());
        StartFragmentTest.home(activity);
        assertTrue(StartFragmentTest.root(activity) instanceof StartFragment);
        // Going home also restores the app name as the toolbar title and removes the icon.
        assertEquals(activity.getString(R.string.app_name), StartFragmentTest.title(activity));
        assertNull(activity.topAppBar.getNavigationIcon());

        // From a finished game (nothing in the hand to take back or shuffle) and from the top list.
        StartFragmentTest.tap(activity, StartFragmentTest.GAME, StartFragmentTest.game(activity, 105));
        // Opening a game loads it from the server, so this waits instead of a single idle.
        assertTrue(Harness.runUntil(() -> StartFragmentTest.root(activity) instanceof GameFragment, 5000));
        // Back from the game screen returns straight to the start screen without a confirmation
        // notice.
        activity.onBackPressed();
        StartFragmentTest.idle();
        assertTrue(StartFragmentTest.root(activity) instanceof StartFragment);
        StartFragmentTest.tap(activity, StartFragmentTest.MENU, activity.getString(R.string.top));
        assertTrue(StartFragmentTest.root(activity) instanceof TopFragment);
        activity.onBackPressed();
        StartFragmentTest.idle();
        assertTrue(StartFragmentTest.root(activity) instanceof StartFragment);
        assertEquals(activity.getString(R.string.app_name), StartFragmentTest.title(activity));

        // The first Back on the start screen must not leave; it shows the back_again_to_exit
        // notice instead.
        activity.onBackPressed();
        StartFragmentTest.idle();
        assertTrue(activity.backSnackbar.isShownOrQueued());
        assertTrue(Harness.texts(activity).contains(activity.getString(R.string.back_again_to_exit)));
        assertFalse(activity.isFinishing());
        // Checked without idling, so the activity is already finishing as soon as onBackPressed
        // returns.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAPlayerCardFirstAndExitsOnlyWhileTheNoticeShows() throws Exception {
        MainActivity activity = StartFragmentTest.start(false);
        // The player card is added over android.R.id.content, not into R.id.root.
        activity.showPlayerDialog(2002, "Борис", 1500, null);
        StartFragmentTest.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PlayerDialog);
        // With a card open, Back closes only the card: the start screen stays and no exit notice
        // appears.
        activity.onBackPressed();
        StartFragmentTest.idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PlayerDialog);
        assertTrue(StartFragmentTest.root(activity) instanceof StartFragment);
        assertFalse(activity.backSnackbar.isShownOrQueued());

        // A second Back after the notice has gone shows it again instead of leaving.
        activity.onBackPressed();
        // This Back on the bare start screen now shows the notice.
        StartFragmentTest.idle();
        assertTrue(activity.backSnackbar.isShownOrQueued());
        // Five seconds of looper time let the notice's display time run out, after which it is
        // neither shown nor queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.backSnackbar.isShownOrQueued());
        // With the notice gone, Back counts as a first press again: it shows the notice and does
        // not finish.
        activity.onBackPressed();
        StartFragmentTest.idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.backSnackbar.isShownOrQueued());
    }
}
