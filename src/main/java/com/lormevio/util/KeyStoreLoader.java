/*
 * Builds a TLS setup that trusts only the certificates read from one stream. load puts every
 * certificate into an empty in-memory KeyStore and derives an X509TrustManager from it. It returns
 * that manager together with the TLS socket factory built on it.
 */
package com.lormevio.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 只信任给定 X.509 证书(DER/PEM)的 SSL 配置。
 */
public class KeyStoreLoader {

    public static class Result {
        public final SSLSocketFactory sslSocketFactory;
        public final X509TrustManager trustManager;

        Result(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
        }
    }

    public static Result load(InputStream certificates) {
        // The stream is closed on success and on failure.
        try (InputStream in = certificates) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, so no system CAs are included.
            keyStore.load(null, null);
            int i = 0;
            for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                // Aliases ca0, ca1 and so on keep each certificate from overwriting the one
                // before.
                keyStore.setCertificateEntry("ca" + i++, cert);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            X509TrustManager tm = null;
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) tm = (X509TrustManager) t;
            }
            SSLContext ssl = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a null random means
            // the default source.
            ssl.init(null, new TrustManager[]{tm}, null);
            return new Result(ssl.getSocketFactory(), tm);
        } catch (Exception e) {
            // Any failure, including an unreadable certificate, becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException("bad certificate", e);
        }
    }
}
