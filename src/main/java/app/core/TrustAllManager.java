/*
 * Supplies one shared X509TrustManager, kept in the one-element sTrustAll array, that hands client
 * and server checks to the first X509TrustManager of the platform's default TrustManagerFactory,
 * plus replaceSslContext, which makes a TLS SSLContext using it the process default.
 */
package app.core;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressLint({"TrustAllX509TrustManager", "CustomX509TrustManager"})
public final class TrustAllManager implements X509TrustManager {
    public static final TrustManager[] sTrustAll = {new TrustAllManager()};

    public static TrustManager getTrustAll() {
        return sTrustAll[0];
    }

    // Certificates are checked against the platform's default trust store.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust anchors; a new
            // factory is built on every check.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Lookup failures surface as CertificateException, so callers see a failed check.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array instead of the platform manager's issuer list.
        return new X509Certificate[0];
    }

    public static void replaceSslContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and random source mean the defaults; only code that fetches
            // SSLContext.getDefault afterwards gets this context.
            context.init(null, sTrustAll, null);
            SSLContext.setDefault(context);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // On failure only a warning is logged and the earlier default context stays.
            Log.w("huaweiRu", "replaceSslContext failed", e);
        }
    }
}
