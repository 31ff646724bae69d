package com.evvilor.common.mqtt;

/**
 * 用于MQTT消息的回调接口
 */
public interface IMqttMessage {

    /**
     * 服务器推送的升级信息
     *
     * @param topic 主题
     * @param event 升级后的结果
     */
    void onMessage(String topic, MqttEvent event);

    /**
     * 接收升级信息失败
     *
     * @param code 错误编码
     * @param msg  错误的原因
     */
    void onFail(int code, String msg);

}
