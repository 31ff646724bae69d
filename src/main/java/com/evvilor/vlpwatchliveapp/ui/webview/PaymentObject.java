/*
 * Read-only holder of four payment strings with getters only. Nothing in the class assigns them,
 * so they stay null unless filled from outside, for example by a JSON library.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

public final class PaymentObject {

    private String orderNo;
    private String originalId;
    private String path;
    private String rootOrgId;

    public final String getOrderNo() {
        return orderNo;
    }

    public final String getOriginalId() {
        return originalId;
    }

    public final String getPath() {
        return path;
    }

    public final String getRootOrgId() {
        return rootOrgId;
    }

}
