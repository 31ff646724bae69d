/*
 * Wraps the platform's default X509TrustManager. The constructor looks it up once, and each of the
 * three interface methods passes its arguments straight to it. Certificate checks and accepted
 * issuers are therefore the platform's own.
 */
package com.evvilor.common.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 用于https服务器的证书校验
 */
public final class TrustAllCerts implements X509TrustManager {

    private final X509TrustManager platform;

    public TrustAllCerts() {
        try {
            // Passing a null KeyStore to init makes the factory use the system's default trust
            // store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // There is no break, so when several X509TrustManagers are returned the last one is
            // kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            if (found == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            platform = found;
        } catch (java.security.GeneralSecurityException e) {
            // Lookup errors become unchecked, so creating the object fails instead of leaving
            // platform unset.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
