/*
 * Builds an alert with one single-line text field. The positive button passes the trimmed text to
 * onNameEntered, which puts it as "given" into a "new" request and writes it as text to the socket
 * of the host activity's GameConnection. The negative button only closes the dialog, and a failing
 * request is logged and dropped.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import base.BaseDialogFragment;

import app.core.GameConnection;

import de.evlera.MainActivity;
import de.slova.huawei.R;

import org.json.JSONObject;

/**
 * Asks for the opponent's name and requests a new game against that player; the server answers
 * with the new gid, which opens the game.
 */
public class NameDialog extends BaseDialogFragment {
    public static final String TAG = NameDialog.class.getName();

    public NameDialog() {}

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireActivity());
        input.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.search_opponent)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.okay, (dialog, which) -> onNameEntered(input.getText().toString().trim()));
        return builder.create();
    }

    void onNameEntered(String name) {
        // The host must be MainActivity: this cast stands outside the try, so any other host
        // throws from the click.
        GameConnection connector = ((MainActivity) requireActivity()).connector;
        try {
            JSONObject json = connector.createRequest("new");
            json.put("given", name);
            connector.socket.sendText(json.toString());
        } catch (Exception e) {
            Log.w("huaweiRu", "sendNew failed", e);
        }
    }
}
