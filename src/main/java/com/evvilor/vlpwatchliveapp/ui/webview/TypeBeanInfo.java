package com.evvilor.vlpwatchliveapp.ui.webview;

/**
 * Only a type of "2" is acted on by DirectToJS. The id and bondInfo fields are not read there.
 */
public class TypeBeanInfo {
    @R1.c_2("type")
    private String type;
    @R1.c_2("obj")
    private BondInfo bondInfo;
    @R1.c_2("id")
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
