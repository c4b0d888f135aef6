/*
 * Tests the download of the word list while the server's dispatch is held back on demand. hold
 * takes the server's monitor on a helper thread and returns only once it holds it; counting down
 * release lets that thread go. Each hold first frees the previous one, so one holder exists at a
 * time. Tests count the POST /words lines the server received and query the table on a separate
 * thread. A test first sees the app while the request waits, then releases it and checks what was
 * stored.
 */
package de.evlera.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import app.core.JsonUtils;
import app.database.DatabaseReloadTask;
import app.game.DownloadFragment;
import app.game.FindWordFragment;
import de.evlera.Harness;
import de.evlera.MainActivity;
import de.evlera.SignInTest;
import de.slova.huawei.R;
import stubs.server.GameServer;

/**
 * The word list download. The stand-in is held (its dispatch is synchronized on it) from
 * before each test's application starts, so a test sees the app while its request waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WordListTest {
    /**
     * Starts at count 0, so the countDown in the first hold has no effect.
     */
    private static CountDownLatch release = new CountDownLatch(0);

    private static void hold() throws InterruptedException {
        // Frees the previous holder before taking a new hold, which keeps to one holder.
        release.countDown();
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch until = new CountDownLatch(1);
        // Set before the thread starts, so a countDown by a test or by letGo reaches this holder.
        release = until;
        new Thread(() -> {
            // While this thread holds the server's monitor, each request the server dispatches
            // waits.
            synchronized (Harness.server) {
                // Counted down only once the monitor is held.
                held.countDown();
                try {
                    until.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the thread then leaves the monitor,
                    // releasing the server.
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // Returning only after the lock is held means an app started next cannot get a request
        // through first.
        held.await();
    }

    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
        hold();
    }

    @After
    public void holdForTheNextTest() throws InterruptedException {
        // The next test's application must start with its request held too.
        hold();
    }

    @AfterClass
    public static void letGo() {
        // Frees the last hold, taken after the final test, so its thread ends.
        release.countDown();
    }

    @Before
    public void newApplication() throws Exception {
        // The status of an earlier test's application is not this one's.
        WordsDatabase.loadStatus.setValue(null);
    }

    static int posts() {
        int count = 0;
        // Loops over a copy of received, while the server may still be adding lines.
        for (String line : new ArrayList<>(Harness.server.received)) {
            count += line.startsWith("POST /words ") ? 1 : 0;
        }
        return count;
    }

    static int wordCount() {
        try {
            // Blocks until the count comes back; any failure is rethrown unchecked.
            return Executors.newSingleThreadExecutor().submit(() -> WordsDatabase.dao().getWordCount()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void background(Runnable task) throws Exception {
        // get waits for the task and rethrows its failure wrapped in an ExecutionException.
        Executors.newSingleThreadExecutor().submit(task).get();
    }

    @Test
    public void findWordWaitsOnTheLoadingScreenWhileTheWordListIsStored() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The held server has not answered yet, so loading is still true.
        assertTrue(WordsDatabase.loading);
        SignInTest.click(activity, R.string.find_word);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(screen instanceof DownloadFragment);
        assertEquals(activity.getString(R.string.loading_words), activity.getSupportActionBar().getTitle().toString());
        DownloadFragment loading = (DownloadFragment) screen;
        assertEquals(0, loading.progressBar.getProgress());

        // Counted before release, so exactly one more POST is expected afterwards.
        int posts = posts();
        // Releases the hold, and the waiting request goes through.
        release.countDown();
        assertTrue(Harness.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.root) instanceof FindWordFragment, 20000));
        assertFalse(WordsDatabase.loading);
        assertEquals(posts + 1, posts());

        // The shipped list, the minimum and the progress bar's maximum agree.
        List<String> lines = new ArrayList<>();
        // Each non-blank line, trimmed, is one expected word.
        try (InputStream in = GameServer.class.getResourceAsStream("words.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        assertEquals(lines.size(), wordCount());
        // The minimum for "ru" must equal the shipped line count exactly.
        assertEquals(JsonUtils.MIN_WORDS.get("ru"), Integer.valueOf(lines.size()));
        assertEquals(lines.size(), loading.progressBar.getMax());
        assertEquals(lines.size(), loading.progressBar.getProgress());
        String last = lines.get(lines.size() - 1);
        // The status shows the last line up to its first '|': a line "abc|x" gives "abc".
        assertEquals(last.substring(0, last.indexOf('|')), loading.statusText.getText().toString());
    }

    @Test
    public void theListIsAskedForOnceAndOnlyWhileFewerWordsThanTheMinimumAreStored() throws Exception {
        // This test needs no loading screen, so it releases at once and waits for the load to
        // finish.
        release.countDown();
        assertTrue(Harness.runUntil(() -> !WordsDatabase.loading, 20000));
        int posts = posts();

        // A full table asks for nothing, even with no request sent yet.
        WordsDatabase.reloadSent = false;
        background(new DatabaseReloadTask());
        assertEquals(posts, posts());

        // One word short of the minimum: asked for once, however often the task runs.
        background(() -> WordsDatabase.getInstance().getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM table_words WHERE rowid IN (SELECT rowid FROM table_words LIMIT 1)"));
        background(new DatabaseReloadTask());
        // The second run must not send a second request.
        background(new DatabaseReloadTask());
        assertTrue(Harness.runUntil(() -> posts() == posts + 1, 10000));
        // The reload fills the table back to exactly the minimum.
        assertTrue(Harness.runUntil(() -> wordCount() == JsonUtils.MIN_WORDS.get("ru"), 10000));
        // Waits another 500 so a late duplicate POST would be counted before the final check.
        Harness.runUntil(() -> false, 500);
        assertEquals(posts + 1, posts());
    }
}
