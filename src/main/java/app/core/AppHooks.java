package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neovisionaries.ws.client.WebSocketFactory;

/**
 * What MainActivity asks of its application: sign-in, push setup and the shared socket factory.
 */
public interface AppHooks {
    /**
     * Sign-in takes an Activity, whereas initialize accepts any Context.
     */
    void signIn(Activity activity);

    void initialize(Context context);

    /**
     * Returns true when the result was consumed.
     */
    boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void resume();

    /**
     * Every caller receives its socket factory from here.
     */
    WebSocketFactory getSocketFactory();
}
