/*
 * Records each tick and untick of a multi-choice list into a boolean array, indexed by item
 * position and shared with SwapConfirmListener.
 */
package dialog;

import android.content.DialogInterface;

public final class SwapChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    public SwapChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    public final boolean checked[];
}
