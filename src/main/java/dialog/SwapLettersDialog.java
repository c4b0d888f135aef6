/*
 * Lets the player pick letters to swap from a multi-choice alert and sends them as a "swap"
 * request over the activity's game connection. Each dialog creates one boolean array, which the
 * choice listener writes and the confirm listener reads in onChoiceMade.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import base.BaseDialogFragment;

import app.core.GameConnection;

import de.evlera.MainActivity;
import de.slova.huawei.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SwapLettersDialog extends BaseDialogFragment {
    public static final String TAG = SwapLettersDialog.class.getName();

    public SwapLettersDialog() {}

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> letters = (null == getArguments()) ? new ArrayList<>() :
                getArguments().getStringArrayList("letters");
        // The array is sized to the letter list so item positions index it directly. It starts all
        // false, matching the null initial state given to setMultiChoiceItems.
        boolean[] checked = new boolean[letters.size()];
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.swap_letters)
                .setMultiChoiceItems(letters.toArray(new String[0]), null, new SwapChoiceListener(checked))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.okay, new SwapConfirmListener(this, letters, checked));
        return builder.create();
    }

    void onChoiceMade(ArrayList<String> letters, final boolean[] checked) {
        StringBuilder chosen = new StringBuilder();
        int i = letters.size();
        // Walking backwards builds the string in reverse order: for letters [A, B, C] with A and C
        // checked, chosen is "CA".
        while(--i >= 0) {
            if (checked[i])
                chosen.append(letters.get(i));
        }
        // Nothing is sent when no letter was checked.
        if (chosen.length() > 0) {
            GameConnection connector = ((MainActivity) requireActivity()).connector;
            String swapped = chosen.toString();
            try {
                JSONObject json = connector.createRequest("swap");
                json.put("letters", swapped);
                connector.socket.sendText(json.toString());
            } catch (Exception e) {
                // Building or sending the request only logs on failure; the alert has already
                // closed when its button was pressed.
                Log.w("huaweiRu", "sendSwap failed", e);
            }
        }
    }
}
