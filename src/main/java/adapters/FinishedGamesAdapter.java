/*
 * Binds finished game summaries from an AsyncListDiffer into item_finished_game rows. Each row
 * shows both players' names, scores and ratings with a coloured change, a mini board, the game
 * number, the finished text and two avatars. getItemCount and onBindViewHolder both read
 * differ.getCurrentList(), so the two always agree on the list being shown. Tapping the second
 * avatar hands the summary to ItemClickListener with kind 0, which opens the player dialog on the
 * held activity. Avatars load through the shared Picasso instance on GameApplication.
 */
package adapters;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.GameApplication;
import app.core.JsonUtils;
import app.database.GameSummary;
import app.database.SortComparator;

import de.evlera.BoardView;
import de.evlera.MainActivity;
import de.slova.huawei.R;

import com.squareup.picasso.RequestCreator;

/**
 * Binds finished games from the differ's current list with Elo changes coloured, a mini board
 * and avatars loaded only from https URLs.
 */
public final class FinishedGamesAdapter extends RecyclerView.Adapter {
    /**
     * Callers change the rows through differ.submitList. The differ compares lists with
     * GameSummary.DIFF_CALLBACK off the main thread, then notifies this adapter.
     */
    public final androidx.recyclerview.widget.AsyncListDiffer<GameSummary> differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, GameSummary.DIFF_CALLBACK);
    public final SortComparator sorter = GameSummary.STAMP_ORDER;
    /**
     * Dark green for rating gains. Losses use Color.RED and the base rating uses Color.GRAY.
     */
    public final static int positiveColor = Color.rgb(0, 102, 0);
    public final Drawable winIcon;
    public final Drawable loseIcon;
    public final Drawable drawIcon;
    public final MainActivity activity;

    /**
     * The three sentiment icons are tinted gray once here, using the activity as context. The
     * activity is also kept so ItemClickListener can open the player dialog on it.
     */
    public FinishedGamesAdapter(MainActivity activity) {
        this.activity = activity;
        winIcon = JsonUtils.tintedDrawable(activity, R.drawable.ic_baseline_sentiment_very_satisfied_24, Color.GRAY);
        loseIcon = JsonUtils.tintedDrawable(activity, R.drawable.ic_baseline_sentiment_very_dissatisfied_24, Color.GRAY);
        drawIcon = JsonUtils.tintedDrawable(activity, R.drawable.ic_baseline_sentiment_neutral_24, Color.GRAY);
    }

    @Override
    public final int getItemCount() {
        // Counts the differ's current list, so a newly submitted list only shows once the differ
        // publishes it.
        return differ.getCurrentList().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.item_finished_game, parent, false);
        return new FinishedGameViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FinishedGameViewHolder finishedHolder = (FinishedGameViewHolder) holder;
        GameSummary finishedGame = differ.getCurrentList().get(position);
        Resources r = finishedHolder.gameNumber.getResources();

        // A fresh listener on each bind keeps a recycled row from opening the player of the game
        // it showed before. Only the second avatar gets a listener, and the dialog only opens when
        // given2 is not empty.
        finishedHolder.photo2.setOnClickListener(new ItemClickListener(this, finishedGame, 0));

        // The builder belongs to the holder and is reused on every bind, so it is cleared first to
        // stop the previous game's text piling up. For example, elo1 1500 with diff1 12 gives
        // "1500 +12", with 1500 gray and " +12" green. With diff1 -8 it gives "1500 -8" in red,
        // the minus coming from the number itself. With diff1 0 it is just "1500".
        finishedHolder.eloDelta1.clear();
        JsonUtils.appendSpan(finishedHolder.eloDelta1, String.valueOf(finishedGame.elo1), new ForegroundColorSpan(Color.GRAY));
        if (finishedGame.diff1 > 0) {
            JsonUtils.appendSpan(finishedHolder.eloDelta1, " +" + finishedGame.diff1, new ForegroundColorSpan(positiveColor));
        } else if (finishedGame.diff1 < 0) {
            JsonUtils.appendSpan(finishedHolder.eloDelta1, " " + finishedGame.diff1, new ForegroundColorSpan(Color.RED));
        }

        // Same building for the second player, from elo2 and diff2.
        finishedHolder.eloDelta2.clear();
        JsonUtils.appendSpan(finishedHolder.eloDelta2, String.valueOf(finishedGame.elo2), new ForegroundColorSpan(Color.GRAY));
        if (finishedGame.diff2 > 0) {
            JsonUtils.appendSpan(finishedHolder.eloDelta2, " +" + finishedGame.diff2, new ForegroundColorSpan(positiveColor));
        } else if (finishedGame.diff2 < 0) {
            JsonUtils.appendSpan(finishedHolder.eloDelta2, " " + finishedGame.diff2, new ForegroundColorSpan(Color.RED));
        }

        finishedHolder.setGameId(finishedGame.gid);
        // Both scores go through the score_number format string, with the integer as its argument.
        finishedHolder.setScore1(r.getString(R.string.score_number, finishedGame.score1));
        finishedHolder.setScore2(r.getString(R.string.score_number, finishedGame.score2));
        finishedHolder.setLabel1(finishedGame.given1);
        finishedHolder.setLabel2(finishedGame.given2);
        // Passes the holder's own builders, so the TextViews show the spans built above.
        finishedHolder.setElo1(finishedHolder.eloDelta1);
        finishedHolder.setElo2(finishedHolder.eloDelta2);
        finishedHolder.board.setBid(finishedGame.bid);
        BoardView board = finishedHolder.board;
        String[][] letters = finishedGame.letters;
        int[][] values = finishedGame.values;
        // only a full 15-row board is drawn
        if (letters.length == 15 && values.length == 15) {
            // pendingTiles is cleared so no tiles left on this recycled BoardView from an earlier
            // bind are drawn onto a finished game.
            board.letters = letters;
            board.letterPoints = values;
            board.pendingTiles = null;
            // invalidate makes the BoardView redraw with the new fields. Both branches need it,
            // because the view may still show an earlier row.
            board.invalidate();
        } else {
            // Any other row count clears the letters, so the recycled board does not keep the
            // previous game. letterPoints and pendingTiles keep whatever they held.
            board.letters = null;
            board.invalidate();
        }
        finishedHolder.setInfo(finishedGame.finished);
        finishedHolder.setPhoto1(finishedGame.photo1);
        finishedHolder.setPhoto2(finishedGame.photo2);
    }

    public static final class FinishedGameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Span builders owned by each holder and refilled on every bind rather than allocated per
         * row.
         */
        public final SpannableStringBuilder eloDelta1 = new SpannableStringBuilder();
        public final SpannableStringBuilder eloDelta2 = new SpannableStringBuilder();
        /**
         * Gray account icon, made once per holder. It serves as the Picasso placeholder and as the
         * image for rows without an https photo.
         */
        public final Drawable defaultAvatar;
        public final TextView gameNumber;
        public final TextView info;
        public final TextView score1;
        public final TextView score2;
        public final TextView given1;
        public final TextView given2;
        public final TextView elo1;
        public final TextView elo2;
        public final ImageView photo1;
        public final ImageView photo2;
        public final BoardView board;

        public FinishedGameViewHolder(View view) {
            super(view);
            this.defaultAvatar = JsonUtils.tintedDrawable(view.getContext(), R.drawable.ic_baseline_account_circle_24, Color.GRAY);

            gameNumber = view.findViewById(R.id.gid);
            info = view.findViewById(R.id.info);
            score1 = view.findViewById(R.id.score1);
            score2 = view.findViewById(R.id.score2);
            given1 = view.findViewById(R.id.given1);
            given2 = view.findViewById(R.id.given2);
            elo1 = view.findViewById(R.id.elo1);
            elo2 = view.findViewById(R.id.elo2);
            photo1 = view.findViewById(R.id.photo1);
            photo2 = view.findViewById(R.id.photo2);
            board = view.findViewById(R.id.board);
        }

        void setGameId(int id) {
            gameNumber.setText(gameNumber.getResources().getString(R.string.game_number, id));
        }

        void setScore1(String text) {
            score1.setText(text);
        }

        void setScore2(String text) {
            score2.setText(text);
        }

        void setLabel1(String text) {
            given1.setText(text);
        }

        void setLabel2(String text) {
            given2.setText(text);
        }

        void setElo1(Spannable spannable) {
            elo1.setText(spannable);
        }

        void setElo2(Spannable spannable) {
            elo2.setText(spannable);
        }

        void setInfo(String text) {
            info.setText(text);
        }

        /**
         * Only https URLs load; null, empty, http and other strings take the default branch. The
         * request shows the default avatar while loading. fit with centerCrop scales the image to
         * the view's measured size, and noFade swaps images on recycled rows without a fade.
         */
        void setPhoto1(String url) {
            if (URLUtil.isHttpsUrl(url)) {
                RequestCreator request = GameApplication.instance.picasso.load(url);
                request.placeholder(defaultAvatar);
                request.noFade();
                request.centerCrop();
                request.fit();
                request.into(photo1, null);
            } else {
                // Cancelling matters on recycled rows: a load still running for the previous
                // game's photo could otherwise finish later and replace the default avatar.
                GameApplication.instance.picasso.cancelRequest(photo1);
                photo1.setImageDrawable(defaultAvatar);
            }
        }

        void setPhoto2(String url) {
            // Same steps as setPhoto1 for the second avatar. The options only take effect at into,
            // so setting the placeholder last changes nothing.
            if (URLUtil.isHttpsUrl(url)) {
                RequestCreator request = GameApplication.instance.picasso.load(url);
                request.noFade();
                request.centerCrop();
                request.fit();
                request.placeholder(defaultAvatar);
                request.into(photo2, null);
            } else {
                GameApplication.instance.picasso.cancelRequest(photo2);
                photo2.setImageDrawable(defaultAvatar);
            }
        }
    }
}
