/*
 * Holds the topic, text payload, QoS and retained flag that MqttMgr.publishMessage copies into an
 * MqttMessage. The defaults are QoS 1 and not retained.
 */
package com.evvilor.common.mqtt;

public class PublishParams {

    /**
     * 发布的主题
     */
    private String topic;

    /**
     * 发布消息质量;
     * 默认设置为1.
     */
    private int qos = 1;

    /**
     * 消息发布的内容
     */
    private String msg;

    /**
     * 是否要保存消息
     */
    private boolean retained = false;

    public String getMsg() {
        return msg;
    }

    public int getQos() {
        return qos;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isRetained() {
        return retained;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * MQTT defines QoS 0, 1 and 2; the value is passed to MqttMessage unchecked.
     */
    public void setQos(int qos) {
        this.qos = qos;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
