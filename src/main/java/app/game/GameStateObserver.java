package app.game;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import de.evlera.MainActivity;
import de.slova.huawei.R;

import imaging.ImageRequest;

import app.core.GameApplication;
import app.database.GameState;

/**
 * One observer class serves several game live data streams; kind picks which stream and which
 * views it updates.
 */
public final class GameStateObserver implements androidx.lifecycle.r_2 {
    public final GameFragment game;
    public final int kind;

    public GameStateObserver(GameFragment game, int kind){
        this.game = game;
        this.kind = kind;
    }

    @Override
    public void b(Object obj){
        switch (kind){
            case 0:
                GameState game_state = (GameState) obj;
                game.gameView.setGame(game_state);

                // With no game or no opponent name, the header is cleared and the expiry timer is
                // stopped.
                if (null == game_state
                        || TextUtils.isEmpty(game_state.givenName)){
                    game.handler.removeCallbacks(game.expireTimer);
                    game.shareItem.setEnabled(false);
                    game.photoImage.setImageDrawable(null);
                    game.titleText.setText(null);
                    game.scoreText.setText(null);
                    game.pileText.setText(null);
                    game.expireText.setText(null);

                    String status = null;
                    if (null != game_state){
                        // Zero moves asks the player to move first; otherwise an opponent is still
                        // being searched for.
                        status = 0 == game_state.movesCount
                                ? game.getString(R.string.make_first_move)
                                : game.getString(R.string.search_opponent);
                    }
                    game.givenText.setText(status);
                }
                else {
                    String photoUrl = game_state.photoUrl;
                    // Only HTTPS photo URLs are loaded; anything else shows the default avatar.
                    if (URLUtil.isHttpsUrl(photoUrl)) {
                        ImageRequest request = GameApplication.instance.socketClient
                                .loadImage(photoUrl);
                        // The request must not already carry a placeholder drawable, because a
                        // resource placeholder is set next.
                        if (request.placeholderDrawable != null) {
                            throw new IllegalStateException("Placeholder image already set.");
                        }
                        request.placeholderResId = R.drawable.ic_baseline_account_circle_24;
                        request.deferred = true;
                        request.data.centerCrop = true;
                        request.noFade = true;
                        request.into(game.photoImage, null);
                    }
                    else {
                        game.photoImage.setImageResource(
                                R.drawable.ic_baseline_account_circle_24);
                    }

                    game.titleText.setText(game.getString(R.string.game_number,
                            Integer.valueOf(game_state.gid)));
                    game.givenText.setText(game_state.givenName);
                    game.scoreText.setText(game.getString(R.string.score_number_number,
                            Integer.valueOf(game_state.score1), Integer.valueOf(game_state.score2)));
                    game.pileText.setText(game.getString(R.string.pilelen_number,
                            Integer.valueOf(game_state.pileLength)));

                    game.shareItem.setEnabled(true);
                    // Runs the expiry timer once right away to refresh the expiry text.
                    game.expireTimer.run();
                }
                break;

            case 1:
                GameState state = (GameState) obj;
                // Chat is off and unread is zero when the state is null, while movesEnabled keeps
                // its previous value.
                game.chatEnabled = false;
                game.unreadCount = 0;

                if (null != state){
                    game.chatEnabled = state.chatCount > 0;
                    game.movesEnabled = state.movesCount > 0;
                    game.unreadCount = state.unreadCount;

                    Activity parent_activity = game.i();
                    if (null != parent_activity){
                        if (0 < state.score1
                                || 0 < state.score2){
                            // In landscape, where width is greater than height, the title also
                            // shows the pile length, for example "12:9│40"; portrait shows "12:9".
                            if (Resources.getSystem().getDisplayMetrics().widthPixels
                                    > Resources.getSystem().getDisplayMetrics().heightPixels) {
                                parent_activity.setTitle(state.score1
                                        + ":"
                                        + state.score2 + "│" + state.pileLength);
                            }
                            else{
                                parent_activity.setTitle(state.score1
                                        + ":"
                                        + state.score2);
                            }
                        }
                        else{
                            parent_activity.setTitle(game.getString(
                                    R.string.game_number, Integer.valueOf(state.gid)));
                        }
                        parent_activity.invalidateOptionsMenu();
                    }
                    game.showGameView();
                    // Assumes the host is MainActivity; another host would throw a
                    // ClassCastException.
                    MainActivity main_activity = (MainActivity) game.L();
                    main_activity.connector.fetchMoves();
                    main_activity.connector.sendChat(null);
                }
                break;

            case 2:
                // A null value counts as false.
                boolean flag_skips = null != obj
                        && (Boolean) obj;
                game.skipItem.setEnabled(flag_skips);
                break;

            case 3:
                boolean has_plays = null != obj
                        && (Boolean) obj;
                game.playItem.setEnabled(has_plays);
                game.fab.setVisibility(has_plays
                        ? View.VISIBLE
                        : View.GONE);
                break;

            case 4:
                game.hintText.setText((CharSequence) obj);
                break;

            // Only a non-null true shows the bonus toast and plays the magic sound.
            default:
                Boolean b = (Boolean) obj;
                if (null != b) {
                    if (b) {
                        Toast.makeText(
                                game.l(), R.string.bonus_toast,
                                Toast.LENGTH_LONG
                        ).show();
                        game.playSound(game.magicSoundId);
                    }
                }
        }
    }
}
