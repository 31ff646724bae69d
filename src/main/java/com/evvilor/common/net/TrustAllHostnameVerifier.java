/*
 * Checks HTTPS host names by delegating each call to the platform default HostnameVerifier from
 * HttpsURLConnection and returning its result.
 */
package com.evvilor.common.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 用于https服务器的主机名校验
 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
