/*
 * Checks how a game view judges a move, on boards built here rather than loaded from play. game()
 * builds a 15 by 15 GameState whose only letters are one word on row 7. check() loads that state
 * into the view, lays new tiles on given cells, runs updateStatus and returns the hint the view
 * model then holds. The first test asserts the placement errors and the word scores, which appear
 * at once. The second waits on the hint shown on screen, because the word lookup goes through the
 * server that the class setup starts.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.core.Dimens;
import app.core.JsonUtils;
import app.core.Tile;
import app.database.GameState;
import de.evlera.GameView;
import de.evlera.Harness;
import de.slova.huawei.R;

/** The move check of GameView.updateStatus and AppServices on boards laid out here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MoveCheckTest {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /** A game of player 1001 with the word laid across row 7 from col 6 (or none), played1 moves made. */
    static GameState game(String across, int played1) throws Exception {
        // Both arrays are indexed [col][row], because each outer pass adds one column of 15 cells,
        // so letters[7][7] is the centre cell.
        JSONArray letters = new JSONArray();
        JSONArray values = new JSONArray();
        for (int col = 0; col < 15; col++) {
            JSONArray letterColumn = new JSONArray();
            JSONArray valueColumn = new JSONArray();
            for (int row = 0; row < 15; row++) {
                // For "ДОМ" the cells (6,7), (7,7) and (8,7) get Д, О and М, because substring(col
                // - 6, col - 5) picks the one character at offset col - 6. An empty word leaves
                // the whole board empty.
                String letter = row == 7 && col >= 6 && col - 6 < across.length()
                        ? across.substring(col - 6, col - 5) : null;
                letterColumn.put(letter == null ? JSONObject.NULL : letter);
                // Each letter used must be a key of LETTER_VALUES, because a missing key yields
                // null and unboxing it throws. Empty cells get JSON null for the letter and 0 for
                // the value.
                valueColumn.put(letter == null ? 0 : JsonUtils.LETTER_VALUES.get(letter));
            }
            letters.put(letterColumn);
            values.put(valueColumn);
        }
        GameState game = new GameState(new JSONObject().put("gid", 900).put("bid", 1).put("player1", 1001)
                .put("given1", "Анна").put("score1", 0).put("score2", 0).put("open1", true).put("played1", played1)
                .put("letters", letters).put("values", values));
        // The words already on the board are collected here, so check() can compare the new words
        // against them.
        game.extractWords();
        return game;
    }

    /** Lays the letters on the cells {col, row} of a fresh copy of the game and runs the check. */
    static String check(GameView view, GameState game, String word, int[]... cells) {
        // Setting null first and then the game leaves only the game's own tiles on the board
        // before this call lays new ones, so no tiles from an earlier check remain.
        view.setGame(null);
        view.setGame(game);
        for (int i = 0; i < cells.length; i++) {
            Tile tile = new Tile(word.substring(i, i + 1));
            // A cell {col, row} maps to the position ((col + 1) * cellSize, (row + 1) * cellSize),
            // so {7, 7} lands at 8 * cellSize on both axes.
            tile.moveTo((cells[i][0] + 1) * Dimens.cellSize, (cells[i][1] + 1) * Dimens.cellSize);
            view.board.addTile(tile);
            // The tile is added to the board so that it is drawn and counted, and to newTiles so
            // that updateStatus treats it as part of this move.
            view.board.newTiles.add(tile);
        }
        view.updateStatus();
        // String.valueOf turns a missing hint into "null", so a comparison fails with a message
        // instead of throwing.
        return String.valueOf(((GameFragment) view.listener).viewModel.hintText.getValue());
    }

    @Test
    public void placementRulesBonusCellsAndRepeatedWords() throws Exception {
        GameFragment fragment = GameScreenTest.fragment(GameScreenTest.open(102));
        GameView view = fragment.gameView;
        Map<String, Integer> words;

        // With an empty board the first move must cover the centre star at (7, 7). Row 3 does not,
        // so the star message comes before any other check.
        assertEquals(fragment.getString(R.string.tiles_must_cover_star),
                check(view, game("", 0), "ДОМ", new int[] {3, 3}, new int[] {4, 3}, new int[] {5, 3}));
        assertEquals(fragment.getString(R.string.old_tiles_should_touch),
                check(view, game("ДОМ", 1), "КТ", new int[] {0, 0}, new int[] {0, 1}));
        // (7, 6) and (8, 5) share neither a row nor a column. (7, 4) and (7, 6) share column 7,
        // but the empty cell (7, 5) between them breaks the line, so both cases give the same
        // message.
        assertEquals(fragment.getString(R.string.new_tiles_one_line),
                check(view, game("ДОМ", 1), "КТ", new int[] {7, 6}, new int[] {8, 5}));
        assertEquals(fragment.getString(R.string.new_tiles_one_line),
                check(view, game("ДОМ", 1), "КТ", new int[] {7, 4}, new int[] {7, 6}));

        // first move over the double word star: (2 + 1 + 2) * 2
        check(view, game("", 0), "ДОМ", new int[] {6, 7}, new int[] {7, 7}, new int[] {8, 7});
        assertEquals(Map.of("ДОМ", 10), fragment.viewModel.words);
        // the old tile on the star counts once; a new tile on a double letter counts twice
        check(view, game("ДОМ", 1), "КТ", new int[] {7, 5}, new int[] {7, 6});
        assertEquals(Map.of("КТО", 4), fragment.viewModel.words);
        check(view, game("ДОМ", 1), "ОС", new int[] {6, 6}, new int[] {6, 5});
        assertEquals(Map.of("СОД", 5), fragment.viewModel.words);
        // old tiles fill the gap between new ones in the line
        check(view, game("ДОМ", 1), "ЛА", new int[] {5, 7}, new int[] {9, 7});
        assertEquals(Map.of("ЛДОМА", 8), fragment.viewModel.words);

        // a word already on the board stops the check
        assertEquals(fragment.getString(R.string.dup_word_found_on_board, "ДОМ"),
                check(view, game("ДОМ", 1), "ДОМ", new int[] {6, 8}, new int[] {7, 8}, new int[] {8, 8}));
    }

    @Test
    public void wordsAreLookedUpAndAllSevenTilesEarnTheBonus() throws Exception {
        GameFragment fragment = GameScreenTest.fragment(GameScreenTest.open(102));
        GameView view = fragment.gameView;

        // МОД passes the placement rules, so its lookup reaches the server. A miss shows
        // words_not_found and leaves the score label empty.
        check(view, game("", 0), "МОД", new int[] {6, 7}, new int[] {7, 7}, new int[] {8, 7});
        assertTrue(Harness.runUntil(() -> fragment.getString(R.string.words_not_found, "МОД")
                .equals(String.valueOf(fragment.hintText.getText())), 20000));
        assertEquals(null, view.board.scores.text);

        // The seven tiles fill cols 4 to 10 on row 7 and cross the star. Using all seven tiles in
        // one move gives 32, the bonus toast, and both the magic and the break sounds.
        check(view, game("", 0), "ТОВАРИЩ", new int[] {4, 7}, new int[] {5, 7}, new int[] {6, 7}, new int[] {7, 7},
                new int[] {8, 7}, new int[] {9, 7}, new int[] {10, 7});
        assertTrue(Harness.runUntil(() -> "ТОВАРИЩ".equals(String.valueOf(fragment.hintText.getText())), 20000));
        assertEquals("32", view.board.scores.text);
        assertEquals(fragment.getString(R.string.bonus_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(fragment.soundPool).wasResourcePlayed(R.raw.magic));
        assertTrue(shadowOf(fragment.soundPool).wasResourcePlayed(R.raw.game_break_1));
    }
}
