/*
 * When the confirm button is pressed, passes the letter list and the shared checked array filled
 * by SwapChoiceListener to SwapLettersDialog.onChoiceMade, which builds and sends the swap.
 */
package dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class SwapConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onChoiceMade(letters, checked);
    }

    public SwapConfirmListener(SwapLettersDialog fragment, ArrayList<String> letters, boolean[] checked) {
        this.fragment = fragment;
        this.letters = letters;
        this.checked = checked;
    }

    public final SwapLettersDialog fragment;
    public final ArrayList<String> letters;
    public final boolean checked[];
}
