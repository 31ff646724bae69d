/*
 * Response envelope whose payload carries a single password string, read through
 * getData().getPassword(); either level may be null.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class CreateSharePassdWordRsp extends BaseResponse {
    private SharePassWordDara data;

    public final SharePassWordDara getData() {
        return this.data;
    }

    public final static class SharePassWordDara {
        private String password;

        public final String getPassword() {
            return this.password;
        }
    }
}
