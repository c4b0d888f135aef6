/*
 * Supplies the application-wide hooks that MainActivity calls through AppHooks: account sign-in,
 * handling its result, and push setup. signIn starts the sign-in screen under request code 1979,
 * and handleActivityResult accepts only that code with RESULT_OK. From the account it builds a
 * login JSON and stores it as "json_login" in the default preferences. initialize turns on push
 * auto-init and fetches a push token on a background thread, storing it as "token".
 */
package de.evlera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.feature.result.AbstractAuthAccount;

import de.slova.huawei.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.core.GameApplication;
import app.core.JsonUtils;

import org.json.JSONObject;

public class SlovaApplication extends GameApplication {
    private static final String TAG = "huaweiRu";

    /**
     * The single thread keeps the token request in initialize off the caller's thread.
     */
    public final ScheduledExecutorService executor = Executors
            .newSingleThreadScheduledExecutor();

    @Override
    public final void signIn(Activity activity) {
        AccountAuthParamsHelper helper = new AccountAuthParamsHelper(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);

        AccountAuthParams param = helper.createParams();
        AccountAuthService service = AccountAuthManager.getService(
                activity, param);
        // Request code 1979 must match the check in handleActivityResult.
        activity.startActivityForResult(service.getSignInIntent(),
                1979);
    }

    @Override
    public final void initialize(Context context) {
        HmsMessaging.getInstance(this)
                .setAutoInitEnabled(true);
        executor.execute(() -> fetchHuaweiToken(context));
    }

    @Override
    public final boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode +
                ", data=" + (data == null ? "null" : data.toUri(0)));

        // Other request codes, and cancelled sign-ins, return false, so MainActivity passes them
        // to super.
        if (requestCode != 1979 || resultCode != Activity.RESULT_OK)
            return false;

        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        // A missing or failed task leaves account null, which leads straight to the error toast.
        AbstractAuthAccount account = (task != null && task.isSuccessful()) ? task.getResult() : null;
        if (account != null) {
            try {
                // The open id is preferred, with the union id when it is empty; likewise the given
                // name falls back to the display name.
                String uid = TextUtils.isEmpty(account.getOpenId())
                        ? account.getUnionId() : account.getOpenId();
                String name = TextUtils.isEmpty(account.getGivenName())
                        ? account.getDisplayName() : account.getGivenName();
                JSONObject login = JsonUtils.buildLogin(uid, name, account.getFamilyName(),
                        account.getAvatarUriString());

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(this);
                // MainActivity's registered prefListener is told when "json_login" changes.
                sharedPrefs.edit()
                        .putString("json_login", login.toString())
                        .apply();
                Log.d(TAG, "saveJsonLogin jsonLogin=" + login);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "saveJsonLogin failed", e);
            }
        }
        if (task != null)
            Log.w(TAG, "saveJsonLogin failed", task.getException());
        Toast.makeText(context, getString(R.string.error_huawei_login),
                Toast.LENGTH_LONG)
                .show();
        // Failure still returns true, so the result is treated as handled and not passed on.
        return true;
    }

    public static void fetchHuaweiToken(Context context) {
        try {
            String appId = context.getString(R.string.huawei_app_id);
            String scope = "HCM";
            String token = HmsInstanceId.getInstance(context).getToken(appId, scope);
            // An empty token is not stored, so any earlier "token" value stays.
            if (!TextUtils.isEmpty(token)) {
                Log.d(TAG, "getToken token received");
                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                sharedPrefs.edit()
                        .putString("token", token)
                        .apply();
            }
        } catch (ResolvableApiException e) {
            Log.w(TAG, "getToken failed", e);
            PendingIntent resolution = e.getResolution();
            Log.d(TAG, "tryToResolve resolution=" + resolution);
            try {
                // The pending intent is tried first, else the resolution intent; NEW_TASK lets the
                // intent start from a context that may not be an activity.
                if (resolution != null) {
                    resolution.send();
                } else {
                    Intent intent = e.getResolutionIntent();
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } catch (PendingIntent.CanceledException ce) {
                Log.w(TAG, "tryToResolve failed", ce);
            }
        } catch (Exception e) {
            // Any other failure is only logged; no retry is scheduled.
            Log.w(TAG, "getToken failed", e);
        }
    }
}
