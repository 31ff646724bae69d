package com.evvilor.vlpwatchliveapp.ui.webview;

/**
 * Holds a single string and is used as the bondInfo field of TypeBeanInfo.
 */
public class BondInfo {
    @R1.c_2("bond")
    private String bond;

    public String getBond() {
        return bond;
    }

    public void setBond(String bond) {
        this.bond = bond;
    }
}
