/*
 * Holds the topic to subscribe to and the broker credentials that MqttMgr.subTopic puts into the
 * connect options. The password is kept as a char array, as MqttConnectOptions expects. It can
 * cross process or component boundaries as a Parcel, where the three fields are written and read
 * in a fixed order.
 */
package com.evvilor.common.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicParams implements Parcelable {
    private String subTopic;

    private String userName;
    private char[] password;

    public TopicParams() {
    }

    public char[] getPassword() {
        return password;
    }

    public String getSubTopic() {
        return subTopic;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static final Creator<TopicParams> CREATOR = new Creator<TopicParams>() {
        @Override
        public TopicParams createFromParcel(Parcel in) {
            return new TopicParams(in);
        }

        @Override
        public TopicParams[] newArray(int size) {
            return new TopicParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (userName, subTopic, password) must match the reads in the Parcel
        // constructor, or fields would come back swapped.
        dest.writeString(this.userName);
        dest.writeString(this.subTopic);
        dest.writeCharArray(this.password);
    }

    /**
     * A null password written with writeCharArray comes back as null from createCharArray, so an
     * unset password stays unset.
     */
    public TopicParams(Parcel source) {
        this.userName = source.readString();
        this.subTopic = source.readString();
        this.password = source.createCharArray();
    }
}
