/*
 * Run by hand, not as a test. It signs a player in before MainActivity exists, so the app starts
 * already signed in. A gid system property opens the app through a game link in place of the
 * launcher. After a fixed wait it prints the window title and screen texts and saves a PNG of the
 * window.
 */
package de.evlera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the server stand-in, a signed-in player, the app booted as Android
 * does it; prints the texts on the screen and writes target/start-screen.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Start {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    @Test
    public void start() throws Exception {
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        // Sends the application the sign-in result directly, with request code 1979 and account
        // 1001, so no sign-in screen is started.
        app.handleActivityResult(app, 1979, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        String gid = System.getProperty("gid", "");
        Intent intent = gid.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse("slova://game?gid=" + gid));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The condition is never true, so this simply waits the full 8000 for the server's replies
        // to arrive.
        Harness.runUntil(() -> false, 8000);

        System.out.println("=== " + activity.getTitle() + " ===");
        for (String text : Harness.texts(activity)) {
            System.out.println(text);
        }
        View window = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, that is from the w400dp-h800dp qualifier;
        // NATIVE graphics mode gives the drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }
}
