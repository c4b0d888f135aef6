/*
 * Tests the find-word screen and the word-list screens as player 1001 uses them. start() signs the
 * player in through handleActivityResult, launches MainActivity and polls until the words database
 * has loaded, a uid is set, connecting is false and the start screen lists game 101; every test
 * begins there. The expected lists are rebuilt from the server's words.txt via serverWords and
 * lines, in ascending TreeMap order. They are then compared with the list that the list adapter's
 * differ last received. click and find locate views by exact text among shown views only, and
 * mailSubject reads the chooser intent that add or remove starts.
 */
package de.evlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import adapters.NameListAdapter;
import app.database.WordDefinition;
import app.game.FindWordFragment;
import app.game.WebViewFragment;
import app.game.WordsFragment;
import de.evlera.database.WordsDatabase;
import de.slova.huawei.R;
import stubs.server.GameServer;

/** Finding a word and the word lists, as a signed-in player uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DictionaryTest {
    /**
     * Runs once for this class; a freshly started server gives these tests the shipped data
     * whatever earlier classes changed.
     */
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /** Player 1001 signed in and connected, the start screen up, the player's stats and the word list stored. */
    static MainActivity start() throws Exception {
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        // The result is delivered before the activity is built, as request 1979 answered RESULT_OK
        // with account 1001 named Анна; the uid > 0 check below waits for it to take effect.
        app.handleActivityResult(app, 1979, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The formatted label of game 101 appears on the start screen only once the player's games
        // have arrived, so the poll below also waits for that data.
        String game = app.getString(R.string.game_number, 101);
        // connected itself: a socket left by an earlier test's app can fill this database first
        assertTrue(Harness.runUntil(() -> !WordsDatabase.loading && activity.uid > 0
                && Boolean.FALSE.equals(activity.viewModel.connecting.getValue())
                && String.join("\n", Harness.texts(activity)).contains(game), 20000));
        // Returns only after every condition held within 20 seconds; otherwise the assertion above
        // fails first.
        return activity;
    }

    /** Clicks the shown row or button that holds this text. */
    static void click(Activity activity, String text) {
        // The search starts at the decor view, so rows inside fragments and items in the toolbar
        // are both reachable.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + Harness.texts(activity), view);
        // The matching TextView is often just a label; walking up the parents reaches the row or
        // button that actually handles the click, so some ancestor must have a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text exactly; a hidden
     * view is skipped together with all its children, and null means no match.
     */
    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so for a leaf view the loop body runs
        // zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Fragment root(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /** The stand-in's word list: word -> explanation. */
    static TreeMap<String, String> serverWords() throws Exception {
        // TreeMap keeps the words in String.compareTo order, which is the ascending order these
        // tests expect on screen.
        TreeMap<String, String> words = new TreeMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GameServer.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Each line is word|explanation, split on a literal bar; a repeated word keeps its
                // last explanation, and a line without a bar throws
                // ArrayIndexOutOfBoundsException.
                words.put(line.split("\\|")[0], line.split("\\|")[1]);
            }
        }
        return words;
    }

    static List<String> lines(TreeMap<String, String> words, Predicate<String> keep) {
        // Each entry has the form word, newline, explanation, the same form shown() builds, so the
        // two lists compare with equals; the key order of the map is kept.
        return words.keySet().stream().filter(keep).map(w -> w + "\n" + words.get(w)).collect(Collectors.toList());
    }

    static List<String> shown(WordsFragment fragment) {
        List<String> lines = new ArrayList<>();
        // Reads the differ's current list, the data last submitted, rather than bound rows, so
        // words scrolled out of view still count.
        for (WordDefinition word : ((NameListAdapter) fragment.recyclerView.getAdapter()).differ.getCurrentList()) {
            lines.add(word.word + "\n" + word.expl);
        }
        return lines;
    }

    static String mailSubject(MainActivity activity) {
        // Takes the next activity the shadow recorded as started; it must be a chooser that wraps
        // an ACTION_SEND, whose subject is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void findWordShowsFoundOrNotFoundMailsAddOrRemoveAndOpensHelp() throws Exception {
        MainActivity activity = start();
        // Opens the screen by tapping its labelled row on the start screen, the way a player
        // would.
        click(activity, activity.getString(R.string.find_word));
        assertTrue(Harness.runUntil(() -> root(activity) instanceof FindWordFragment, 5000));
        FindWordFragment fragment = (FindWordFragment) root(activity);
        // The explanation the server holds for ЯК; the result line must quote it.
        String expl = serverWords().get("ЯК");

        // Leading and trailing spaces and lower case must not matter: " як " has to look up ЯК and
        // show "ЯК: " followed by the explanation.
        fragment.inputText.setText(" як ");
        assertTrue(Harness.runUntil(() -> fragment.resultView.getText().toString().equals("ЯК: " + expl), 5000));
        // A known word is checked with the thumb-up mark, and adding it is disabled because it is
        // already in the dictionary.
        assertTrue(fragment.resultView.isChecked());
        assertSame(fragment.thumbUpIcon, fragment.resultView.getCheckMarkDrawable());
        assertFalse(fragment.addButton.isEnabled());
        // Removing sends a mail whose subject is the word with a minus prefix, here "-ЯК".
        click(activity, activity.getString(R.string.remove_word));
        assertEquals("-ЯК", mailSubject(activity));

        // ЯКК is not in the list, so the result is just the word, unchecked with thumb-down,
        // remove disabled, and adding mails "+ЯКК".
        fragment.inputText.setText("ЯКК");
        assertTrue(Harness.runUntil(() -> fragment.resultView.getText().toString().equals("ЯКК"), 5000));
        assertFalse(fragment.resultView.isChecked());
        assertSame(fragment.thumbDownIcon, fragment.resultView.getCheckMarkDrawable());
        assertFalse(fragment.removeButton.isEnabled());
        click(activity, activity.getString(R.string.add_word));
        assertEquals("+ЯКК", mailSubject(activity));

        // The help item must open the bundled help page from the app's assets in a
        // WebViewFragment.
        assertTrue(activity.topAppBar.getMenu().performIdentifierAction(R.id.item_help, 0));
        assertTrue(Harness.runUntil(() -> root(activity) instanceof WebViewFragment, 5000));
        assertEquals("file:///android_asset/help/index.html",
                shadowOf(((WebViewFragment) root(activity)).webView).getLastLoadedUrl());
    }

    @Test
    public void findWordQueriesNoSingleLetterForeignOrObsceneWord() throws Exception {
        MainActivity activity = start();
        // Opens the screen by a direct call instead of a tap, which also works.
        activity.showFindWordFragment();
        assertTrue(Harness.runUntil(() -> root(activity) instanceof FindWordFragment, 5000));
        FindWordFragment fragment = (FindWordFragment) root(activity);
        fragment.inputText.setText("ЯК");
        // An enabled remove button shows that ЯК was looked up and found before the rejected
        // inputs are typed.
        assertTrue(Harness.runUntil(() -> fragment.removeButton.isEnabled(), 5000));
        // A single letter, Latin letters, a digit, and a word the screen refuses: none may become
        // a query, so queryLiveData keeps the last accepted "ЯК" while the result is cleared to
        // blank with the neutral mark and both buttons off.
        for (String input : new String[] {"Я", "YAK", "ЯК1", "дурак"}) {
            fragment.inputText.setText(input);
            assertEquals(input, "ЯК", fragment.queryLiveData.getValue());
            assertEquals(input, "", fragment.resultView.getText().toString());
            assertSame(input, fragment.neutralIcon, fragment.resultView.getCheckMarkDrawable());
            assertFalse(input, fragment.addButton.isEnabled() || fragment.removeButton.isEnabled());
        }
    }

    @Test
    public void twoLetterListSearchesByLettersAndSortsBothWays() throws Exception {
        MainActivity activity = start();
        TreeMap<String, String> words = serverWords();
        click(activity, activity.getString(R.string.letters_2));
        // All two-letter words in ascending order; the screen must show exactly this list before
        // the test goes on.
        List<String> two = lines(words, w -> w.length() == 2);
        assertTrue(Harness.runUntil(() -> root(activity) instanceof WordsFragment
                && shown((WordsFragment) root(activity)).equals(two), 5000));
        WordsFragment fragment = (WordsFragment) root(activity);
        // The very tall screen from the class's qualifier lets every row render, so the whole list
        // also appears as one unbroken run of texts.
        assertTrue(String.join("\n", Harness.texts(activity)).contains(String.join("\n", two)));
        Menu menu = activity.topAppBar.getMenu();
        // In ascending order the menu offers only the switch to descending.
        assertTrue(menu.findItem(R.id.item_sort_desc).isVisible());
        assertFalse(menu.findItem(R.id.item_sort_asc).isVisible());

        menu.findItem(R.id.search).expandActionView();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("я", false);
        List<String> withYa = lines(words, w -> w.length() == 2 && w.contains("Я"));
        assertTrue(Harness.runUntil(() -> shown(fragment).equals(withYa), 5000));

        // a tap on a sort item closes the search field, which clears the search
        assertTrue(menu.performIdentifierAction(R.id.item_sort_desc, 0));
        List<String> descending = new ArrayList<>(two);
        Collections.reverse(descending);
        assertTrue(Harness.runUntil(() -> shown(fragment).equals(descending), 5000));
        // After the switch the menu offers only ascending; the poll waits because the menu is
        // updated after the list.
        assertTrue(Harness.runUntil(() -> menu.findItem(R.id.item_sort_asc).isVisible()
                && !menu.findItem(R.id.item_sort_desc).isVisible(), 5000));
        // Searching again keeps the current order: the filtered words come reversed.
        menu.findItem(R.id.search).expandActionView();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("я", false);
        List<String> withYaDescending = new ArrayList<>(withYa);
        Collections.reverse(withYaDescending);
        assertTrue(Harness.runUntil(() -> shown(fragment).equals(withYaDescending), 5000));
    }

    @Test
    public void eachListHoldsTheWordsOfItsConditionAndTheSearchNeedsEveryLetter() throws Exception {
        MainActivity activity = start();
        TreeMap<String, String> words = serverWords();
        // conditions 1 to 3: 3 letters and the two rare-letter lists
        String[] rows = {activity.getString(R.string.letters_3),
                activity.getString(R.string.rare_letter_1), activity.getString(R.string.rare_letter_2)};
        // The three predicates match rows by index: exactly three letters, containing one of Ъ, Ы
        // or Ь, and containing one of Ф, Щ, Э or Ю.
        List<Predicate<String>> conditions = List.of(w -> w.length() == 3,
                w -> w.matches(".*[ЪЫЬ].*"), w -> w.matches(".*[ФЩЭЮ].*"));
        for (int condition = 0; condition < 3; condition++) {
            // Each round goes back to the start screen and waits for its rows to be shown, because
            // find ignores views that are not shown.
            activity.showMainFragment();
            assertTrue(Harness.runUntil(() -> find(activity.getWindow().getDecorView(),
                    activity.getString(R.string.letters_3)) != null, 5000));
            click(activity, rows[condition]);
            List<String> expected = lines(words, conditions.get(condition));
            // Guards against an empty data set, which would make the list comparison pass without
            // proving anything.
            assertFalse(expected.isEmpty());
            assertTrue(rows[condition], Harness.runUntil(() -> root(activity) instanceof WordsFragment
                    && shown((WordsFragment) root(activity)).equals(expected), 5000));
        }
        WordsFragment fragment = (WordsFragment) root(activity);
        // every typed letter must be in the word, anything but a letter is skipped
        ((NameListAdapter) fragment.recyclerView.getAdapter()).filter.filter("ф-о");
        // Expected: words from the last list that contain both Ф and О, for example a word with Ф
        // and О that lacks neither.
        List<String> both = lines(words, w -> w.matches(".*[ФЩЭЮ].*") && w.contains("Ф") && w.contains("О"));
        assertTrue(Harness.runUntil(() -> shown(fragment).equals(both), 5000));
    }
}
