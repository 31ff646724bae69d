package com.evvilor.vlpwatchliveapp.network.req;

/**
 * Request body that carries only the share password to resolve, null until it is set.
 */
public final class ResolveReq {
    private String password;

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
