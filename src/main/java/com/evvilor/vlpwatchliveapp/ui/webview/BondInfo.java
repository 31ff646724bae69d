/*
 * Gson model holding one string read from the JSON key "bond"; TypeBeanInfo nests it under "obj".
 */
package com.evvilor.vlpwatchliveapp.ui.webview;

import com.google.gson.annotations.SerializedName;

public class BondInfo {
    @SerializedName("bond")
    private String bond;

    public String getBond() {
        return bond;
    }

    public void setBond(String bond) {
        this.bond = bond;
    }
}
