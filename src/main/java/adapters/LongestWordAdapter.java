/*
 * Binds longest-word entries from an AsyncListDiffer into item_longest_word rows. Each row shows
 * the game number, scores, names, ratings with a coloured change, a board carrying the word's
 * tiles, the played text and two avatars. getItemCount and onBindViewHolder both read
 * differ.getCurrentList(), so new data shows once the differ publishes a submitted list. Avatars
 * load through the shared Picasso instance on GameApplication.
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
import app.database.LongestWord;
import app.database.SortComparator;

import de.evlera.BoardView;
import de.evlera.MainActivity;
import de.slova.huawei.R;

import com.squareup.picasso.RequestCreator;

import app.game.ItemClickListener;

public final class LongestWordAdapter extends RecyclerView.Adapter {
    /**
     * Callers change the rows through differ.submitList. LongestWord.DIFF_CALLBACK decides which
     * rows changed.
     */
    public final androidx.recyclerview.widget.AsyncListDiffer<LongestWord> differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, LongestWord.DIFF_CALLBACK);
    public final SortComparator sorter = LongestWord.sortComparator;
    /**
     * Dark green for rating gains. Losses use Color.RED and the base rating uses Color.GRAY.
     */
    public final static int positiveColor = Color.rgb(0, 102, 0);
    public final MainActivity activity;

    public LongestWordAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // Counts the differ's current list, not any list the caller still holds.
        return differ.getCurrentList().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.item_longest_word, parent, false);
        return new LongestWordViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LongestWordViewHolder longestWordHolder = (LongestWordViewHolder) holder;
        LongestWord longestWord = differ.getCurrentList().get(position);
        Resources r = longestWordHolder.gameNumber.getResources();

        // Only the opponent's photo is clickable, through ItemClickListener with action 3.
        longestWordHolder.photo2.setOnClickListener(new ItemClickListener(3, this, longestWord));

        // Cleared first because the holder's builder is reused on every bind. For example, elo1
        // 1620 with diff1 5 gives "1620 +5", with 1620 gray and " +5" green. With diff1 -15 it
        // gives "1620 -15" in red. With diff1 0 only "1620" remains.
        longestWordHolder.eloDelta1.clear();
        JsonUtils.appendSpan(longestWordHolder.eloDelta1, String.valueOf(longestWord.elo1), new ForegroundColorSpan(Color.GRAY));
        if (longestWord.diff1 > 0) {
            JsonUtils.appendSpan(longestWordHolder.eloDelta1, " +" + longestWord.diff1, new ForegroundColorSpan(positiveColor));
        } else if (longestWord.diff1 < 0) {
            JsonUtils.appendSpan(longestWordHolder.eloDelta1, " " + longestWord.diff1, new ForegroundColorSpan(Color.RED));
        }

        // Same building for the second player, from elo2 and diff2.
        longestWordHolder.eloDelta2.clear();
        JsonUtils.appendSpan(longestWordHolder.eloDelta2, String.valueOf(longestWord.elo2), new ForegroundColorSpan(Color.GRAY));
        if (longestWord.diff2 > 0) {
            JsonUtils.appendSpan(longestWordHolder.eloDelta2, " +" + longestWord.diff2, new ForegroundColorSpan(positiveColor));
        } else if (longestWord.diff2 < 0) {
            JsonUtils.appendSpan(longestWordHolder.eloDelta2, " " + longestWord.diff2, new ForegroundColorSpan(Color.RED));
        }

        longestWordHolder.setGameId(longestWord.gid);
        longestWordHolder.setScore1(r.getString(R.string.score_number, longestWord.score1));
        longestWordHolder.setScore2(r.getString(R.string.score_number, longestWord.score2));
        longestWordHolder.setLabel1(longestWord.given1);
        longestWordHolder.setLabel2(longestWord.given2);
        // Passes the holder's own builders, so the TextViews show the spans just built.
        longestWordHolder.setElo1(longestWordHolder.eloDelta1);
        longestWordHolder.setElo2(longestWordHolder.eloDelta2);
        longestWordHolder.board.setBid(longestWord.bid);
        BoardView board = longestWordHolder.board;
        String[][] letters = longestWord.letters;
        int[][] values = longestWord.values;
        // only a full 15-row board is drawn
        if (letters.length == 15 && values.length == 15) {
            board.letters = letters;
            board.letterPoints = values;
            // Unlike the finished-games list, the entry's tiles go to the board as pendingTiles
            // together with the letters.
            board.pendingTiles = longestWord.tiles;
            // invalidate redraws the recycled BoardView with the new fields on both branches.
            board.invalidate();
        } else {
            // Any other row count clears the letters so the previous entry's board is not kept.
            // letterPoints and pendingTiles keep whatever they held.
            board.letters = null;
            board.invalidate();
        }
        // The info line shows the played text for this entry.
        longestWordHolder.setInfo(longestWord.played);
        longestWordHolder.setPhoto1(longestWord.photo1);
        longestWordHolder.setPhoto2(longestWord.photo2);
    }

    public static final class LongestWordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Span builders owned by each holder and refilled on every bind.
         */
        public final SpannableStringBuilder eloDelta1 = new SpannableStringBuilder();
        public final SpannableStringBuilder eloDelta2 = new SpannableStringBuilder();
        /**
         * Gray account icon, made once per holder, used as the placeholder and for rows without an
         * https photo.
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

        public LongestWordViewHolder(View view) {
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
         * Only https URLs load; null, empty and http values show the default avatar. fit with
         * centerCrop scales the image to the view, and noFade avoids a fade when rows are
         * recycled.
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
                // Cancelling stops a load still running for an earlier row's photo from later
                // replacing the default avatar.
                GameApplication.instance.picasso.cancelRequest(photo1);
                photo1.setImageDrawable(defaultAvatar);
            }
        }

        void setPhoto2(String url) {
            // Same steps as setPhoto1 for the second avatar. The builder options only apply at
            // into, so their order makes no difference.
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
