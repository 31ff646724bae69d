package com.evvilor.common.mqtt;

public class MqttConstant {

    public interface Topic{
        String updateTopic = "update_topic";
    }

}
