package dialog;

import android.view.View;

import app.game.FindWordFragment;

/**
 * Kind 1: mails the author a request to remove the word typed in FindWordFragment.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CloseClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Only kind 1 does anything, and it needs target to be a FindWordFragment. Any other kind
        // ignores the click.
        switch (kind) {
            case 1:
                final FindWordFragment fragment = (FindWordFragment) target;
                fragment.sendFeedbackEmail("-" + fragment.getInputWord());
                break;
        }
    }
}
