/*
 * Gson model of a bridge message: "type" selects the action, "obj" nests a BondInfo, and "id" is a
 * string. DirectToJS reads only type.
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import com.google.gson.annotations.SerializedName;

public class TypeBeanInfo {
    @SerializedName("type")
    private String type;
    /**
     * The Java field name differs from the JSON key, so this annotation is what maps "obj" onto
     * bondInfo.
     */
    @SerializedName("obj")
    private BondInfo bondInfo;
    @SerializedName("id")
    private String id;

    public BondInfo getBondInfo() {
        return bondInfo;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setBondInfo(BondInfo bondInfo) {
        this.bondInfo = bondInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
