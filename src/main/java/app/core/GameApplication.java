/*
 * Base application that, in onCreate, publishes itself as a static instance and builds one
 * OkHttpClient. It also builds a Picasso that downloads through that client, then initialises
 * JsonUtils and WordsDatabase. A single WebSocketFactory is created once per process in a static
 * block and handed out through getSocketFactory. postWithUid and postRequest use httpClient, so
 * they can only be called after onCreate has run.
 */
package app.core;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.neovisionaries.ws.client.WebSocketFactory;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import de.evlera.database.WordsDatabase;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class GameApplication extends MultiDexApplication
		implements AppHooks {
	
	public static final WebSocketFactory socketFactory;
	static {
		final WebSocketFactory cfg = new WebSocketFactory();
		// 10 * 60 * 1000 = 600000 ms, so a socket gets ten minutes to connect before it times out.
		cfg.setConnectionTimeout(10 * 60 * 1000);
		socketFactory =
				cfg;
	}
	public static GameApplication instance;
	/**
	 * Stays true after the first onCreate, so Picasso's global singleton is installed only once
	 * even when the application object is created again.
	 */
	public static boolean singletonSet;

	public OkHttpClient httpClient;
    public Picasso picasso;
	
	@Override
	public final WebSocketFactory getSocketFactory() {
		return socketFactory;
	}
	
	/**
	 * Enqueues an asynchronous form POST whose single field is uid; uid 42 sends the body uid=42,
	 * and cb is called off the main thread with the result.
	 */
	public final void postWithUid(
			final String url,
			final int uid,
			final Callback cb) {
		FormBody.Builder bld = new FormBody.Builder();
	    bld.add("uid", String.valueOf(uid));
		Request.Builder rb = new Request.Builder();
	    rb.url(url);
	    rb.post(bld.build());
	    httpClient.newCall(rb.build()).enqueue(cb);
	}
	
	/**
	 * Same as postWithUid, but the form body has no fields.
	 */
	public final void postRequest(
			final String url,
			final Callback cb) {
		FormBody.Builder bld = new FormBody.Builder();
		Request.Builder rb = new Request.Builder();
	    rb.url(url);
	    rb.post(bld.build());
	    httpClient.newCall(rb.build()).enqueue(cb);
	}
	
	@Override
	public final void onCreate() {
		super.onCreate();
		GameApplication.instance = this;
		OkHttpClient.Builder cb = new OkHttpClient.Builder();
		TrustAllManager.replaceSslContext();
		try {
			GameApplication.socketFactory
			    .setSSLContext(SSLContext.getDefault());
			GameApplication.socketFactory
				.setVerifyHostname(true);
            cb.hostnameVerifier(new TrustAllHostnames());
            cb.sslSocketFactory(
					SSLContext.getDefault()
						.getSocketFactory(), 
					(X509TrustManager) TrustAllManager.getTrustAll());
        } catch (final NoSuchAlgorithmException e) {
            Log.w("huaweiRu",
					"Failed to trust all servers", e);
        }
		httpClient = cb.build();
        Picasso.Builder picassoBuilder = new Picasso.Builder(this);
        picassoBuilder.downloader(new OkHttp3Downloader(httpClient));
        picasso = picassoBuilder.build();
        // The source indicators on images are shown only while JsonUtils.DEBUG is true.
        picasso.setIndicatorsEnabled(JsonUtils.DEBUG);
        // The singleton may be set only once per process, and Robolectric creates the application
        // again for every test.
        if (!singletonSet)
            Picasso.setSingletonInstance(picasso);
        singletonSet = true;
        JsonUtils.init(this);
        WordsDatabase.init(this);
	}
	
	/**
	 * An empty body satisfies AppHooks, and final stops subclasses from overriding it.
	 */
	@Override
	public final void resume() {}
}
