/*
 * Carries the topic of an MQTT event, built from JSON by MqttMgr or passed through an Android
 * Parcel, where the single string field is written and read back in the same order.
 */
package com.evvilor.common.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

public class MqttEvent implements Parcelable {

    /**
     * topic消息
     */
    private String topic;


    public static final Creator<MqttEvent> CREATOR = new Creator<MqttEvent>() {
        @Override
        public MqttEvent createFromParcel(Parcel in) {
            return new MqttEvent(in);
        }

        @Override
        public MqttEvent[] newArray(int size) {
            return new MqttEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.topic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads exactly the one string that writeToParcel writes; any added field must be written and
     * read in matching order.
     */
    public MqttEvent(Parcel in) {
        this.topic = in.readString();
    }


    public MqttEvent() {
    }
}
