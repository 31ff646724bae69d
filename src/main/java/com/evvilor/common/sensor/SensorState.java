/*
 * Mutable holder for a light state, using the DAY, NIGHT and IDLE int constants; a new holder
 * starts as DAY.
 */
package com.evvilor.common.sensor;

/**
 * 类 {@link SensorState} - - - 传感器状态.
 */

public class SensorState {

    public static final int DAY = 1;
    public static final int NIGHT = 2;
    public static final int IDLE = 3;

    private int lightState = DAY;

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }
}
