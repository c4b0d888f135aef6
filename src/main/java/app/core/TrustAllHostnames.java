package app.core;

import com.neovisionaries.ws.client.WebSocketFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Despite the name, defers to the platform's default verifier, so host names are checked.
 */
public final class TrustAllHostnames implements HostnameVerifier {
	
	// Checks the host name with the platform's default verifier.
	@Override
    public final boolean verify(
            String hostname,
            SSLSession session) {
    	// config is read but not used.
    	WebSocketFactory config = GameApplication.httpConfig;
    	return HttpsURLConnection.getDefaultHostnameVerifier()
    			.verify(hostname, session);
    }
}
