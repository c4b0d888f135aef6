/*
 * One observer class for several game-state streams, with kind choosing what the GameFragment
 * shows. Kind 0 fills the opponent panel (photo, title, score, pile, given word and expiry timer),
 * or clears it while no opponent has joined. Kind 1 sets the chat and moves flags and the action
 * bar title, then asks the connector for moves and chat. Kinds 2 and 3 enable the skip and play
 * actions, kind 4 sets the hint, and any other kind shows a bonus toast with a sound. Values
 * arrive as Object and are cast per kind, so each instance must observe a stream of that type.
 */
package app.game;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import de.evlera.MainActivity;
import de.slova.huawei.R;

import com.squareup.picasso.RequestCreator;

import app.core.GameApplication;
import app.database.GameState;

public final class GameStateObserver implements androidx.lifecycle.Observer {
    public final GameFragment game;
    public final int kind;

    public GameStateObserver(GameFragment game, int kind){
        this.game = game;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object obj){
        switch (kind){
            case 0:
                GameState game_state = (GameState) obj;
                game.gameView.setGame(game_state);

                // An empty given2 is treated as having no opponent yet, the same as a null state.
                if (null == game_state
                        || TextUtils.isEmpty(game_state.given2)){
                    // Pending expireTimer posts are dropped so nothing refills the expiry text
                    // after it is cleared.
                    game.handler_.removeCallbacks(game.expireTimer);
                    game.shareItem.setEnabled(false);
                    game.photoImage_.setImageDrawable(null);
                    game.titleText_.setText(null);
                    game.scoreText_.setText(null);
                    game.pileText_.setText(null);
                    game.expireText.setText(null);

                    String status = null;
                    if (null != game_state){
                        // With no moves played by either side (played1 + played2 == 0) the user is
                        // asked to make the first move; otherwise the status reads that an
                        // opponent is being searched.
                        status = 0 == game_state.played1 + game_state.played2
                                ? game.getString(R.string.make_first_move)
                                : game.getString(R.string.search_opponent);
                    }
                    game.givenText_.setText(status);
                }
                else {
                    String photoUrl = game_state.photo2;
                    // Only HTTPS photo URLs are loaded through Picasso; any other value shows the
                    // default account icon.
                    if (URLUtil.isHttpsUrl(photoUrl)) {
                        RequestCreator request = GameApplication.instance.picasso
                                .load(photoUrl);
                        // The account icon is shown while loading, and fit with centerCrop scales
                        // the photo to fill the image view.
                        request.placeholder(R.drawable.ic_baseline_account_circle_24);
                        request.fit();
                        request.centerCrop();
                        request.noFade();
                        request.into(game.photoImage_, null);
                    }
                    else {
                        game.photoImage_.setImageResource(
                                R.drawable.ic_baseline_account_circle_24);
                    }

                    game.titleText_.setText(game.getString(R.string.game_number,
                            Integer.valueOf(game_state.gid)));
                    game.givenText_.setText(game_state.given2);
                    game.scoreText_.setText(game.getString(R.string.score_number_number,
                            Integer.valueOf(game_state.score1), Integer.valueOf(game_state.score2)));
                    game.pileText_.setText(game.getString(R.string.pilelen_number,
                            Integer.valueOf(game_state.pilelen)));

                    game.shareItem.setEnabled(true);
                    // Earlier queued runs are dropped before the timer runs at once, so a
                    // previously posted run does not also fire.
                    game.handler_.removeCallbacks(game.expireTimer);
                    game.expireTimer.run();
                }
                break;

            case 1:
                GameState state = (GameState) obj;
                // chatEnabled and unreadCount are reset first, so a null state leaves chat off
                // with no unread count.
                game.chatEnabled = false;
                game.unreadCount = 0;

                if (null != state){
                    game.chatEnabled = state.player2 > 0;
                    game.movesEnabled = state.played1 + state.played2 > 0;
                    game.unreadCount = state.chat1;

                    Activity parent_activity = game.getActivity();
                    if (null != parent_activity){
                        // The title shows the score once either side has scored; before that it
                        // shows the game number.
                        if (0 < state.score1
                                || 0 < state.score2){
                            // Width above height is taken as landscape, where there is room to add
                            // the pile length: scores 12 and 7 with pile 30 give "12:7│30", while
                            // portrait gives "12:7".
                            if (Resources.getSystem().getDisplayMetrics().widthPixels
                                    > Resources.getSystem().getDisplayMetrics().heightPixels) {
                                ((MainActivity) parent_activity).getSupportActionBar().setTitle(state.score1
                                        + ":"
                                        + state.score2 + "│" + state.pilelen);
                            }
                            else{
                                ((MainActivity) parent_activity).getSupportActionBar().setTitle(state.score1
                                        + ":"
                                        + state.score2);
                            }
                        }
                        else{
                            ((MainActivity) parent_activity).getSupportActionBar().setTitle(game.getString(
                                    R.string.game_number, Integer.valueOf(state.gid)));
                        }
                        // Rebuilds the options menu so its items reflect the new state.
                        parent_activity.invalidateOptionsMenu();
                    }
                    game.showGameView();
                    // requireActivity throws when the fragment has no activity, so this step
                    // assumes the fragment is still attached.
                    MainActivity main_activity = (MainActivity) game.requireActivity();
                    main_activity.connector.fetchMoves();
                    main_activity.connector.sendChat(null);
                }
                break;

            case 2:
                // A null value counts as false, so skipping stays disabled.
                boolean flag_skips = null != obj
                        && (Boolean) obj;
                game.skipItem.setEnabled(flag_skips);
                break;

            case 3:
                boolean has_plays = null != obj
                        && (Boolean) obj;
                game.playItem.setEnabled(has_plays);
                // The floating action button is shown only while there are plays, and GONE removes
                // it from the layout.
                game.fab.setVisibility(has_plays
                        ? View.VISIBLE
                        : View.GONE);
                break;

            case 4:
                game.hintText.setText((CharSequence) obj);
                break;

            default:
                Boolean b = (Boolean) obj;
                // Only an explicit true shows the toast and plays the sound; null and false do
                // nothing.
                if (null != b) {
                    if (b) {
                        Toast.makeText(
                                game.getContext(), R.string.bonus_toast,
                                Toast.LENGTH_LONG
                        ).show();
                        game.playSound(game.magicSoundId);
                    }
                }
        }
    }
}
