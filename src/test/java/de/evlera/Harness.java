package de.evlera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.support.account.AccountAuthManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/** Test support: the game-server stand-in, a sign-in answered with an account, the main looper. */
public final class Harness {
    /**
     * Shared by every test class in the same JVM and replaced by each startServer() call.
     */
    public static GameServer server;

    /**
     * Starts a new stand-in with the shipped data (each test class begins from it) and points the
     * app's server setting at it; called before the app boots.
     */
    public static GameServer startServer() throws Exception {
        // Stops the previous class's server, so only one server runs at a time.
        if (server != null) {
            server.stop();
        }
        server = new GameServer();
        server.start();
        System.setProperty("slova.server", server.getUrl());
        return server;
    }

    /** The result intent of a sign-in answered with this account. */
    public static Intent account(String openId, String givenName) {
        return new Intent()
                .putExtra(AccountAuthManager.EXTRA_OPEN_ID, openId)
                .putExtra(AccountAuthManager.EXTRA_GIVEN_NAME, givenName);
    }

    /** Runs the main looper (and gives the socket and database threads time) until done() holds. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is wall-clock time because the socket and database threads run in real
        // time, while the main looper only moves when idled.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the paused main looper by 200 ms of its own clock. done() is
            // checked after that, and the sleep gives the other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts of every shown TextView under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the list holds only visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
