package app.core;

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
    	return HttpsURLConnection.getDefaultHostnameVerifier()
    			.verify(hostname, session);
    }
}
