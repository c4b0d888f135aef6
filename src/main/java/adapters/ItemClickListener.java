/*
 * Opens a player dialog on the MainActivity held by the adapter it was built with, and picks that
 * player's fields from the item according to kind. Kind 0 expects a FinishedGamesAdapter with a
 * GameSummary. Every other kind expects a TopPlayersAdapter with a PlayerProfile. A mismatched
 * pair throws ClassCastException only when the view is clicked, not when the listener is built.
 */
package adapters;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.GameSummary;
import app.database.PlayerProfile;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;

    public ItemClickListener(RecyclerView.Adapter adapter, Object item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            FinishedGamesAdapter finishedGamesAdapter = (FinishedGamesAdapter) adapter;
            GameSummary gameSummary = (GameSummary) item;

            // Games without a second player name open nothing. Otherwise the dialog gets player2's
            // id, name, rating and photo.
            if (!TextUtils.isEmpty(gameSummary.given2)) {
                finishedGamesAdapter.activity.showPlayerDialog(gameSummary.player2, gameSummary.given2, gameSummary.elo2, gameSummary.photo2);
            }
            break;
        default:
            TopPlayersAdapter topPlayersAdapter = (TopPlayersAdapter) adapter;
            PlayerProfile playerProfile = (PlayerProfile) item;
            topPlayersAdapter.activity.showPlayerDialog(playerProfile.uid, playerProfile.given, playerProfile.elo, playerProfile.photo);
            break;
        }
    }
}
