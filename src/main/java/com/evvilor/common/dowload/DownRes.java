/*
 * Result whose data reads as a Boolean: non-Boolean data returns the last Boolean seen, initially
 * false.
 */
package com.evvilor.common.dowload;

public class DownRes extends BaseResult {
    private boolean module = false;

    public DownRes() {
    }

    @Override
    public Boolean getData() {
        if (data instanceof Boolean) {
            module = (boolean) data;
        }
        return module;
    }
}
