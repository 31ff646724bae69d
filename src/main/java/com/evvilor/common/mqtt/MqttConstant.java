package com.evvilor.common.mqtt;

public class MqttConstant {

    /**
     * System property that, when set, replaces the server URI built in MqttMgr.init (for example a
     * broker on loopback).
     */
    public static final String SERVER_URI_KEY = "mqtt.server.uri";

    public interface Topic{
        String updateTopic = "update_topic";
    }

}
