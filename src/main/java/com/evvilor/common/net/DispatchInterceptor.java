/*
 * Routes each OkHttp interception to a static handler chosen by kind: 0 goes to
 * RetrofitCApi.intercept and any other value goes to RetrofitService.interceptRequest, with target
 * passed along.
 */
package com.evvilor.common.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class DispatchInterceptor implements Interceptor {

    public final int kind;

    public final Object target;

    public DispatchInterceptor(int kind, Object object) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        // The target is cast to the class matching kind, so a mismatched pair fails with a
        // ClassCastException on the first request.
        switch (kind) {
            case 0:
                return RetrofitCApi.intercept((RetrofitCApi) target, chain);
            default:
                return RetrofitService.interceptRequest((RetrofitService) target, chain);
        }
    }

}
