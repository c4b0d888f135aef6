/*
 * Lists every letter of the value table except the blank itself. It writes the picked letter to
 * the activity-scoped AppServices.wildcard, or null when the dialog ends through the cancel button
 * or through a back or outside-touch cancel.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.core.JsonUtils;
import app.viewmodel.AppServices;

import de.slova.huawei.R;

import java.util.ArrayList;

/**
 * Asks for the letter of a blank tile placed on the board. The choice, or null when cancelled,
 * goes to AppServices.wildcard, which GameFragment passes on to GameView.setWildcard.
 */
public class WildcardDialog extends DialogFragment {
    public static final String TAG = WildcardDialog.class.getName();

    public WildcardDialog() {}

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> letters = new ArrayList<>(JsonUtils.LETTER_VALUES.keySet());
        letters.remove("*");
        // An array so that the click index which maps straight to the shown letter.
        final String[] items = letters.toArray(new String[0]);
        final AppServices services = new ViewModelProvider(requireActivity()).get(AppServices.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setItems(items, (dialog, which) -> services.wildcard.setValue(items[which]))
                .setNegativeButton(R.string.cancel, (dialog, which) -> services.wildcard.setValue(null));
        return builder.create();
    }

    /**
     * Back and outside touches cancel without running the negative button's listener, so null is
     * written here as well. Both places reach the same AppServices because each is keyed on the
     * activity.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        new ViewModelProvider(requireActivity()).get(AppServices.class).wildcard.setValue(null);
    }
}
