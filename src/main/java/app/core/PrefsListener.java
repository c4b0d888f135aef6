/*
 * Preference listener whose type decides what it updates. Type 0 feeds the token and login
 * credentials into a GameConnection. Any other value copies the given and photo fields of the
 * login JSON into a MainActivity. target is cast according to type, so a mismatched pair throws
 * ClassCastException on the first callback.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Log;

import de.evlera.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public final int type;
	public final Object target;
	
	public PrefsListener(int type, Object target) {
		this.type = type;
		this.target = target;
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences p, String key) {
	    switch (type) {
		case 0:
	    	GameConnection conn = (GameConnection) target;
	        // Throws NullPointerException on a null key, as the string switch below would.
	        key.getClass();
	        switch (key) {
	            case "token":
	            	conn.token = p.getString(key, null);
	        		// The token is resent only over a live socket; otherwise onConnected sends it
	        		// after the next login.
	        		if (GameConnection.isConnected(
	        				conn.socket)) {
	        			conn.sendToken();
	        		}
	        		break;
	            case "language":
	            	p.getString(key, null);
	        		break;
	            case "json_login": {
	        		final String json_login = p.getString(
	        				key, null);
	                if (json_login != null) {
	                    final JSONObject obj = JsonUtils
	                    		.parse(json_login);
	                    // A login that cannot be parsed is deleted; the change event this causes
	                    // calls back with a null value, which the outer null check then skips.
	                    if (obj == null) {
	                		Log.w("huaweiRu",
	                				"removing invalid JSON login from"
	                				+ " shared prefs: "
	                				+ json_login);
	                		p.edit()
	                			.remove(key)
	                			.apply();
	                		conn.jsonLogin = null;
	                		break;
	                	}
	                	// social stays 0 when users, its first entry or the social field is
	                	// missing or has the wrong type; {"users":[{"social":2}]} gives 2.
	                	int social = 0;
	                	try {
	                		JSONArray users = obj
	        						.getJSONArray("users");
	        				JSONObject user = users
	        						.getJSONObject(0);
	        				social = user.getInt("social");
	        			} catch (final Exception e) {
	        				Log.w("huaweiRu",
	        						"getUserInt failed for key=" + "social",
	        						e);
	        			}
	        			conn.social = social;
	        			conn.sid = JsonUtils
	        					.optString(obj, "sid");
	        			conn.auth = JsonUtils
	        					.optString(obj, "auth");
	                    // Assigned after social, sid and auth, so a non-null jsonLogin is only
	                    // seen once its credentials have been filled in.
	                    conn.jsonLogin = json_login;
	                }
	        	}
	        }
	    	break;
		default:
	    	MainActivity act = (MainActivity) target;
	        key.getClass();
	        switch (key) {
	            case "language":
	            	p.getString(key, null);
	        		break;
	            case "json_login":
	            	final String json_login = p.getString(
	        				key, null);
	                // A null or unparseable login leaves given and photo unchanged.
	                if (json_login != null) {
	                    final JSONObject obj = JsonUtils
	                    		.parse(json_login);
	                    if (obj != null) {
	                    	act.given = JsonUtils
	      	    					.optString(obj, "given");
	      	        		act.photo = JsonUtils
	      	        				.optString(obj, "photo");
	                    }
	                }
	        }
	    	break;
	    }
	}
}
