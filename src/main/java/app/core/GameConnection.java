/*
 * Keeps one WebSocket to the game server and turns its text frames into database writes and
 * LiveData updates. connectTask reruns every five seconds on the given Handler. Each run opens a
 * new socket if a login JSON is known and the current socket is neither connecting nor open. On
 * connect, listener sends the login and push token; on disconnect or connect error it detaches
 * itself. Credentials come from a PrefsListener that reads SharedPreferences in the constructor
 * and again on every change. createRequest builds the common envelope used by fetchMoves, sendChat
 * and sendToken.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import de.evlera.database.WordsDatabase;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketExtension;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketState;
import com.neovisionaries.ws.client.WebSocketFrame;

import app.viewmodel.AppServices;

import app.database.ChatMessage;
import app.database.GameState;
import app.database.Move;
import app.database.PlayerStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameConnection {
	
	/**
	 * A JSON array frame is a game list. An object is routed by the first rule that matches, in
	 * the order uid, gid, words, game, data, moves, chat, and an object matching none is dropped.
	 */
	public final WebSocketAdapter listener =
			new WebSocketAdapter() {
				
		@Override
		public final void onTextMessage(WebSocket ws, String text) throws Exception {
            Log.d("huaweiRu", "onTextMessage: " + text);
            text = text.trim();
    		// Every frame ends the connecting state, even one that later fails to parse; postValue
    		// is used because this callback runs off the main thread.
    		services.connecting.postValue(false);
            if (text.startsWith("[")) {
                handleGames(new JSONArray(text));
            } else {
                JSONObject json = new JSONObject(
                		text);
				final int uid = json.optInt("uid");
				final int gid = json.optInt("gid");
				// optInt gives 0 for a missing key, so only a positive uid or gid matches here; an
				// object with uid > 0 is stored as player stats even if it also has game or moves.
				if (uid > 0) {
			    	PlayerStats ps =
			    		new PlayerStats(json);
			    	WordsDatabase.getInstance()
			    		.savePlayerStats(ps);
				} else if (gid > 0) {
					services.gameId
						.postValue(gid);
				} else if (json.has("words")) {
					Log.e("huaweiRu",
							"words should not be sent to mobile app: " + json);
				} else if (json.has("game")) {
					GameState gs = new GameState(
							json.getJSONObject("game"));
			    	WordsDatabase.getInstance()
			    		.saveGame(gs);
				} else if (json.has("data")) {
					json = json
	                		.getJSONObject("data");
					services.data
						.postValue(json);
				} else if (json.has("moves")) {
					handleMoves(json
							.getJSONArray("moves"));
				} else if (json.has("chat")) {
					handleChat(json
		            		.getJSONArray("chat"));
				}
            }
		}
		
		@Override
		public final void onConnected(WebSocket ws, Map
				< String, List<String> > headers) throws Exception {
            Log.d("huaweiRu", "onConnected: " + headers);
            try {
                Log.d("huaweiRu", "sendLogin");
                // The login goes out before the token on every new connection; a failed send is
                // only logged, and the token is still tried afterwards.
                socket.sendText(jsonLogin);
            } catch (Exception e) {
                Log.w("huaweiRu", "sendLogin failed", e);
            }
            if (!TextUtils.isEmpty(token)) {
                sendToken();
            }
		}
		
        @Override
        public final void onDisconnected(
        		WebSocket ws, WebSocketFrame serverFrame, WebSocketFrame clientFrame,
        		boolean closed)
                throws Exception {
            Log.d("huaweiRu", "onDisconnected: " + closed);
            // Detaching the listener stops the dead socket from delivering more callbacks;
            // isConnected now returns false, so the next connectTask run builds a fresh socket.
            ws.removeListener(listener);
        }
        
        @Override
        public final void onConnectError(
        		WebSocket ws,
        		WebSocketException cause)
                throws Exception {
        	Log.w("huaweiRu", "onConnectError", cause);
            ws.removeListener(listener);
        }
	};
	/**
	 * Must be posted to handler once to start; each run reschedules itself 5000 ms later whether
	 * or not it connected, until it is removed with handler.removeCallbacks.
	 */
	public final Runnable connectTask = new Runnable() {
		
        @Override
        public final void run() {
            // Does nothing while no login is known or the socket is CONNECTING or OPEN, so only
            // one connection attempt is live at a time.
            if (!TextUtils.isEmpty(jsonLogin)
            	&& (!isConnected(
                		socket))) {
                try {
                	socket = socketFactory.createSocket(
                			JsonUtils.socketUrl);
                	// register the deflate extension
                	WebSocketExtension ext = WebSocketExtension
							.parse(
									"permessage-deflate");
					if (ext != null) {
						socket.addExtension(ext);
					}
					// add the listener
					if (listener != null) {
						socket.addListener(listener);
					}
                    // 3 * 60 * 1000 = 180000 ms between pings.
                    socket
                    	.setPingInterval(3 * 60 * 1000);
                    // connect asynchronously
                    socket.connectAsynchronously();
					// set at once (this runs on the main thread), so that a frame's posted "false" always comes after it
					services.connecting.setValue(true);
                } catch (final Exception e) {
					// connecting is left unchanged here, and the rescheduled run below retries
					// five seconds later.
					Log.w("huaweiRu",
							"Can not create Websocket", e);
                }
            }
            handler.postDelayed(
            		this,
					5000);
        }
		
	};
	
	public final AppServices services;
	public final Handler handler;
	public final WebSocketFactory socketFactory;
	public WebSocket socket;
	/**
	 * Filled in by PrefsListener; while jsonLogin is empty or null, connectTask never connects.
	 */
	public String token, auth, sid, jsonLogin;
	public int social;
	public final PrefsListener prefsListener;
	
	public GameConnection(AppServices services,
			final Handler hdl,
			final WebSocketFactory cfg) {
		this.services = services;
		handler = hdl;
		socketFactory = cfg;
        SharedPreferences prefs = PreferenceManager
        		.getDefaultSharedPreferences(
        				services.context);
        // Type 0 makes the listener write into this connection. The three manual calls load the
        // stored token, language and login before the listener is registered. socket is still null
        // here, so the token is not sent yet.
        PrefsListener listener = new PrefsListener(
        		0, this);
        listener.onSharedPreferenceChanged(prefs,
        		"token");
        listener.onSharedPreferenceChanged(prefs,
        		"language");
        listener.onSharedPreferenceChanged(prefs,
        		"json_login");
        // SharedPreferences keeps listeners weakly, so the field prefsListener holds this one.
        prefs.registerOnSharedPreferenceChangeListener(
        		listener);
        prefsListener = listener;
	}
	
	/**
	 * True only for CONNECTING or OPEN; a null socket or any other state, such as CLOSED, counts
	 * as not connected.
	 */
	public static boolean isConnected(
			WebSocket socket) {
		if (socket != null) {
			WebSocketState state = socket.getState();
			if (state != WebSocketState.CONNECTING) {
				if (state != WebSocketState.OPEN) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public JSONObject createRequest(
			String action)
					throws JSONException, NullPointerException {
		final GameState gs = services.game
				.getValue();
		// gid is taken from the game currently held in services.game, or 0 when there is none.
		int gid = 0;
		if (gs != null) {
			gid = gs.gid;
		}
		final JSONObject request = new JSONObject();
		request.put("action", action);
		request.put("gid", gid);
		request.put("social", social);
		request.put("sid", sid);
		request.put("auth", auth);
		return request;
	}
	
	public void fetchMoves() {
		try {
			// A null socket throws NullPointerException, which is caught and logged like any other
			// send failure.
			socket.sendText(createRequest("moves").toString());
		} catch (final Exception e) {
			Log.w("huaweiRu",
					"fetchMoves failed", e);
		}
	}
	
	private void handleGames(final JSONArray array) {
	    Log.d("huaweiRu", "handleGames: " + array);
		try {
            List<GameState> games = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                games.add(new GameState(array.getJSONObject(i)));
            }
            WordsDatabase.getInstance()
            	.saveGames(games);
        } catch (final JSONException e) {
        	Log.w("huaweiRu",
        			"parsing games failed", e);
        }
	}
	
	private void handleMoves(
			final JSONArray array) {
		Log.d("huaweiRu",
    			"handleMoves: " + array);
		try {
			// Every row is tagged with the last gid the server pushed, or 0 if none has arrived
			// yet; i records each row's position in the array.
			int gid = services
                .gameId
				.getValue() == null ? 0 :
				services
                .gameId.getValue();
			final List<Move> moves = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				moves.add(new Move(i, gid,
						array.getJSONArray(i)));
			}
			// An empty array writes nothing to the database.
			if (!moves.isEmpty()) {
		    	WordsDatabase.getInstance()
		    		.saveMoves(moves);
			}
		} catch (final JSONException e) {
			Log.w("huaweiRu",
					"parsing moves failed", e);
		}
	}
	
	private void handleChat(
			final JSONArray array) {
		Log.d("huaweiRu",
    			"handleChat: " + array);
		try {
			int gid = services
	                .gameId
					.getValue() == null ? 0 :
					services
	                .gameId.getValue();
			final List<ChatMessage> msgs = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				msgs.add(new ChatMessage(i, gid,
						array.getJSONArray(i)));
			}
			// Like moves, an empty chat array leaves the database untouched.
			if (!msgs.isEmpty()) {
		    	WordsDatabase.getInstance()
		    		.saveChatMessages(msgs);
			}
		} catch (final JSONException e) {
			Log.w("huaweiRu",
					"parsing chat failed", e);
		}
	}
	
	public void sendChat(
			final String msg) {
		try {
			JSONObject request = createRequest(
					"chat");
	        // A message that is empty or 250 characters or longer is not attached, but the chat
	        // request is still sent without a msg field.
	        if (!TextUtils.isEmpty(msg)
	        		&& (msg.length() < 250)) {
	        	request
		            .put("msg", msg);
	        }
   			socket.sendText(
   					request.toString());
		} catch (final Exception e) {
			Log.w("huaweiRu",
					"sendChat failed", e);
		}
	}
	
	public void sendToken() {
        try {
            JSONObject request = createRequest(
            		"hms");
            // When this is called from the preference listener, token may be null if the
            // preference was removed.
            request.put("hms", token);
            Log.d("huaweiRu",
            		"sendToken");
            socket.sendText(
            		request.toString());
        } catch (Exception e) {
            Log.w("huaweiRu",
					"sendToken failed", e);
        }
	}
}
