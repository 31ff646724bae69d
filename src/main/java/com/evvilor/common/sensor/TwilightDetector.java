/*
 * Turns ambient light sensor readings into day or night transitions. startListening registers this
 * listener for the default light sensor, and onSensorChanged classifies each reading against a
 * fixed threshold. The callback fires only when the classified state differs from the last one
 * reported. The remembered state is reset to IDLE on each start, and IDLE matches neither DAY nor
 * NIGHT, so the first reading after startListening always reports. stopListening unregisters the
 * listener.
 */
package com.evvilor.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evvilor.common.LogUtil;

/**
 * 类 {@link TwilightDetector} - - - 感光传感器状态检测.
 */

public class TwilightDetector implements SensorEventListener {

    private final String TAG = "TwilightDetector";

    private ISensorDataCallback sensorDataCallback;
    private Context context;

    //传感器管理
    private SensorManager sensorManager; //声明传感器管理器

    /**
     * Readings at or below this value count as night; e.g. 100.0 is night and 100.5 is day.
     */
    private static final float TWILIGHT_THRESHOLD = 100.0f;
    //用于记录当前状态不用重复回调
    private int nightState = SensorState.IDLE;


    /**
     * The callback must be non-null, because onSensorChanged calls it without a check.
     */
    public TwilightDetector(Context context, ISensorDataCallback sensorDataCallback) {
        this.context = context;
        this.sensorDataCallback = sensorDataCallback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); //获取系统服务（SENSOR_SERVICE）返回一个SensorManager 对象
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        LogUtil.d(TAG, "onSensorChanged:" + value);
        if (value <= TWILIGHT_THRESHOLD) {
            //夜晚
            if (nightState != SensorState.NIGHT) {
                nightState = SensorState.NIGHT;
                SensorState sensorState = new SensorState();
                sensorState.setLightState(SensorState.NIGHT);
                sensorDataCallback.onSensorDataChange(sensorState);
            }
        } else {
            //白天
            if (nightState != SensorState.DAY) {
                nightState = SensorState.DAY;
                SensorState sensorState = new SensorState();
                sensorState.setLightState(SensorState.DAY);
                sensorDataCallback.onSensorDataChange(sensorState);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 开始监听
     */
    public void startListening() {
        nightState = SensorState.IDLE;
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Devices without a light sensor return null here; then nothing is registered and the
        // callback never fires.
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    /**
     * 关闭监听
     */
    public void stopListening() {
        // Unregisters from every sensor this listener was registered for; nightState is left as
        // is, but startListening resets it.
        sensorManager.unregisterListener(this);
    }


    public interface ISensorDataCallback {
        void onSensorDataChange(SensorState sensorState);
    }
}
