/*
 * Checks that tapping an action that needs a player first starts the HMS sign-in and holds the
 * action until the result comes back. A good result stores the login, fills the connector and then
 * runs the held action, here opening the player's own card. A cancelled result, or one without an
 * account, stores nothing, opens nothing and leaves no pending action to run later. The static
 * click and signInStarted helpers are also called from other test classes.
 */
package de.evlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dialog.NameDialog;
import dialog.PlayerDialog;
import de.slova.huawei.R;

/** Actions that need a player wait for the HMS sign-in, whose account reaches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SignInTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test, so every activity started here has a server to
        // reach.
        Harness.startServer();
    }

    /** Clicks the start-screen row that shows this text, as a user taps it. */
    public static void click(MainActivity activity, int text) {
        // If no view shows this exact text, find returns null and the loop below fails at once
        // with a NullPointerException.
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        // The matching text view usually has no listener of its own, so the search climbs to the
        // nearest ancestor that has one, the tappable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Work posted by the click runs before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The search is depth-first in child order and returns the first TextView whose characters
     * equal the text, so spanned text also matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check is part of the loop condition, so a plain View skips the loop and
        // gives null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The shadow hands out each started-for-result intent once, so a second call sees the next
     * one, not this one.
     */
    static ShadowActivity.IntentForResult signInStarted(MainActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountAuthManager.ACTION_SIGN_IN, started.intent.getAction());
        // 1979 is also the request code that Start and StartTest pass to handleActivityResult to
        // sign in ahead of time.
        assertEquals(1979, started.requestCode);
        return started;
    }

    @Test
    public void ownPlayerCardStartsSignInAndOpensWithTheSignedInPlayer() throws Exception {
        MainActivity activity = AppStartTest.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The listener that feeds GameConnection must outlive a collection.
        System.gc();
        // No player is signed in yet, so the stats row starts the sign-in rather than opening a
        // card.
        click(activity, R.string.game_stats);
        ShadowActivity.IntentForResult signIn = signInStarted(activity);
        assertTrue(activity.pendingAction != null);

        // The result carries the account for id "1001" and the name Анна, and it must end up in
        // the stored login JSON and in the connector.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("json_login", "").contains("1001"));
        assertEquals("Анна", activity.given);
        assertEquals("1001", activity.connector.sid);
        assertEquals("", activity.connector.auth);
        assertEquals(1, activity.connector.social);

        // The card opens only after the later steps finish, so the test polls with a limit of
        // 20000.
        assertTrue(Harness.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof PlayerDialog, 20000));
        Fragment card = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The string id "1001" reaches the card as the int argument 1001.
        assertEquals(1001, card.requireArguments().getInt("uid"));
        assertEquals("Анна", card.requireArguments().getString("given"));
        // The held action is cleared once it has run, so it cannot run a second time.
        assertNull(activity.pendingAction);
    }

    @Test
    public void aCancelledSignInOrOneWithoutAccountRunsNothing() throws Exception {
        MainActivity activity = AppStartTest.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult signIn = signInStarted(activity);

        // A cancel with no data shows no toast.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // An OK result whose intent carries no account shows the login error toast.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.error_huawei_login), ShadowToast.getTextOfLatestToast());

        // Seven seconds of main-looper time pass first, so any delayed work would already have
        // stored a login or opened a socket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("json_login"));
        assertTrue(TextUtils.isEmpty(activity.given));
        assertNull(activity.connector.jsonLogin);
        assertNull(activity.connector.socket);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(NameDialog.TAG));
    }
}
