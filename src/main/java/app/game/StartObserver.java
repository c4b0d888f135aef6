/*
 * LiveData observer for StartFragment that either shows or hides the floating action button, or
 * rebuilds the game section of the shared items list, depending on kind. For games it sorts each
 * GameState into one of five buckets. It then inserts each non-empty bucket at index 0, header
 * last, in reverse display order, so the list reads your move, opponent move, wins, draws, losses,
 * then the fixed menu block. Each row's listener ends in a call to setDisplayedGid on MainActivity
 * for that game.
 */
package app.game;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.database.GameState;
import app.items.ButtonItem;

public final class StartObserver implements Observer {
    public final StartFragment fragment;
    public final int kind;

    public StartObserver(final StartFragment frag, final int k) {
        this.fragment = frag;
        this.kind = k;
    }

    @Override
    public final void onChanged(final Object obj) {
        switch (this.kind) {
            case 0:
                // A null value counts as false, so the button stays visible until hideFab holds
                // true.
                boolean hideFab = false;
                if (obj != null) {
                    hideFab = (Boolean) obj;
                }
                this.fragment.fab.setVisibility(hideFab ? View.GONE : View.VISIBLE);
                break;
            default:
                // Unchecked cast; correct only because kind 1 is attached solely to the games
                // LiveData.
                final List<GameState> games = (List<GameState>) obj;

                // Remove the old game items, keeping the fixed menu items at the end
                this.fragment.items.subList(0, this.fragment.items.size() - this.fragment.fixedItemCount).clear();

                if (null != games) {
                    final ArrayList<GameState> opponentMove = new ArrayList<>();
                    final ArrayList<GameState> yourMove = new ArrayList<>();
                    final ArrayList<GameState> wonGames = new ArrayList<>();
                    final ArrayList<GameState> drawnGames = new ArrayList<>();
                    final ArrayList<GameState> lostGames = new ArrayList<>();

                    for (final GameState game : games) {
                        // A finished value of 0 marks an active game. If played1 is less than or
                        // equal to played2, the game goes to your move: 3 and 3 gives your move,
                        // while 4 and 3 gives opponent move.
                        if (0 == game.finished) {
                            if (game.played1 <= game.played2) {
                                yourMove.add(game);
                            } else {
                                opponentMove.add(game);
                            }
                        } else {
                            // String.valueOf turns a null state1 into "null" so the switch cannot
                            // throw; a finished game with any other state is left out of the list.
                            switch (String.valueOf(game.state1)) {
                                case "won":
                                    wonGames.add(game);
                                    break;
                                case "draw":
                                    drawnGames.add(game);
                                    break;
                                case "lost":
                                    lostGames.add(game);
                                    break;
                            }
                        }
                    }

                    // Each insert goes to index 0, which reverses order within a group: lost games
                    // [A, B] become [B, A], and adding the header gives [losses, B, A].
                    if (lostGames.size() > 0) {
                        for (final GameState game : lostGames) {
                            this.fragment.items.add(0, new ButtonItem(this.fragment.requireContext(), game, new ItemClickListener(0, this.fragment, game)));
                        }
                        this.fragment.items.add(0, this.fragment.lossesItem);
                    }

                    if (drawnGames.size() > 0) {
                        for (final GameState game : drawnGames) {
                            this.fragment.items.add(0, new ButtonItem(this.fragment.requireContext(), game, new StatsClickListener(this.fragment, game, 0)));
                        }
                        this.fragment.items.add(0, this.fragment.drawsItem);
                    }

                    if (wonGames.size() > 0) {
                        for (final GameState game : wonGames) {
                            this.fragment.items.add(0, new ButtonItem(this.fragment.requireContext(), game, new ItemClickListener(1, this.fragment, game)));
                        }
                        this.fragment.items.add(0, this.fragment.winsItem);
                    }

                    if (opponentMove.size() > 0) {
                        for (final GameState game : opponentMove) {
                            this.fragment.items.add(0, new ButtonItem(this.fragment.requireContext(), game, new StatsClickListener(this.fragment, game, 1)));
                        }
                        this.fragment.items.add(0, this.fragment.opponentMoveItem);
                    }

                    if (yourMove.size() > 0) {
                        for (final GameState game : yourMove) {
                            this.fragment.items.add(0, new ButtonItem(this.fragment.requireContext(), game, new ItemClickListener(2, this.fragment, game)));
                        }
                        this.fragment.items.add(0, this.fragment.yourMoveItem);
                    }
                }

                // Notify the adapter
                if (this.fragment.recyclerView.getAdapter() != null) {
                    this.fragment.recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }
}
