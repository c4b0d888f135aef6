package core;

import android.view.View;

import androidx.lifecycle.Observer;

import de.evlera.MainActivity;

import org.json.JSONObject;

/**
 * Kind 0 shows the connecting bar while a connection is being made; kind 1 shows a game notice
 * from the server's "data" frame.
 */
public final class ConnectionObserver implements Observer<Object> {
    public final MainActivity activity;
    public final int kind;

    public ConnectionObserver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                // Null and false both hide the bar.
                activity.connectingBar.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
                break;
            default:
                // The value must not be null; a missing gid reads as 0 and a missing info as "".
                JSONObject json = (JSONObject) value;
                activity.showGameSnackbar(json.optInt("gid"), json.optString("info"));
                break;
        }
    }
}
