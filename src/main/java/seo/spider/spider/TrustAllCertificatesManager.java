/*
 * An X509ExtendedTrustManager that forwards every check, and getAcceptedIssuers, to the platform's
 * default X509 trust manager, so whether a certificate is accepted is what that manager decides.
 * The delegate is built once per instance, when the field initializer runs, from the default
 * TrustManagerFactory algorithm initialised with a null KeyStore, which in JSSE selects the
 * default trust store. @SneakyThrows on each check lets the delegate's CertificateException
 * propagate without being declared.
 */
package seo.spider.spider;

import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import lombok.SneakyThrows;

public class TrustAllCertificatesManager extends X509ExtendedTrustManager {

    private final X509ExtendedTrustManager delegate = createDefaultTrustManager();

    @SneakyThrows
    private static X509ExtendedTrustManager createDefaultTrustManager() {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Takes the first X509ExtendedTrustManager the factory returns; if there is none,
        // IllegalStateException is thrown and constructing this class fails with it.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509ExtendedTrustManager) {
                return (X509ExtendedTrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No default X509 trust manager available");
    }

    @Override
    @SneakyThrows
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Validate with the platform default trust manager
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    @SneakyThrows
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // Validate with the platform default trust manager
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    @Override
    @SneakyThrows
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
        // Validate with the platform default trust manager
        delegate.checkClientTrusted(chain, authType, socket);
    }

    @Override
    @SneakyThrows
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
        // Validate with the platform default trust manager
        delegate.checkClientTrusted(chain, authType, engine);
    }

    @Override
    @SneakyThrows
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
        // Validate with the platform default trust manager
        delegate.checkServerTrusted(chain, authType, socket);
    }

    @Override
    @SneakyThrows
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
        // Validate with the platform default trust manager
        delegate.checkServerTrusted(chain, authType, engine);
    }
}
