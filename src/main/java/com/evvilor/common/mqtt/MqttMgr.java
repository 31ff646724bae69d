/*
 * Keeps one process-wide MQTT client that connects to a broker, subscribes to one topic, publishes
 * messages, and passes incoming update messages and connection failures on to registered
 * IMqttMessage listeners. init must run first: it creates the listener list, stores the context
 * and handler, picks the server URI and builds the client and its connect options. subTopic then
 * stores the topic and credentials and starts the connect. A successful connect sets the buffer
 * options and subscribes, while a failed one notifies listeners and schedules delayed retries on
 * the handler. release tears the client down, after which init is needed again.
 */
package com.evvilor.common.mqtt;

import text.TextHelper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evvilor.common.utils.StateCode;
import com.evvilor.common.LogUtil;
import com.evvilor.common.net.NetWorkUtil;
import com.evvilor.common.utils.RandomData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT使用流程：
 * 1.初始化MQTT
 * 2.订阅要取得消息的主题
 * 3.发布要进行的消息
 * 4.注册取得消息
 */
public class MqttMgr {

    private final String TAG = MqttMgr.class.getSimpleName();

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * the single MqttMgr is created lazily without explicit locking.
     */
    public static class SingleHolder {
        private final static MqttMgr INSTANCE = new MqttMgr();

        private SingleHolder() {
        }
    }

    public static MqttMgr getInstance() {
        return SingleHolder.INSTANCE;
    }


    private MqttMgr() {
    }

    /**
     * MQTT客户端
     */
    private MqttAndroidClient mqttClient;

    /**
     * 初始化MQTT实例
     */
    private void initMqtt() {

        LogUtil.d(TAG, "url:" + MQTT_SERVER_URI);

        RandomData randomData = RandomData.INSTANCE;

        // A new random id is made on every init, so under the MQTT standard a session kept by the
        // broker for an earlier id is not resumed even though clean session is off.
        String clientId = randomData.genRandomNum(32);

        mqttClient = new MqttAndroidClient(mContext, MQTT_SERVER_URI, clientId);

        // These options object is reused by every connect call, so credentials set later in
        // subTopic are applied to it before connecting.
        mqttConnect = new MqttConnectOptions();
        //自动重连
        mqttConnect.setAutomaticReconnect(true);
        //不清除会话
        mqttConnect.setCleanSession(false);
    }


    /**
     * mqtt 服务连接信息
     */
    private MqttConnectOptions mqttConnect;

    /**
     * 服务器的地址
     */
    private String MQTT_SERVER_URI;


    private Handler mHandler;

    /**
     * 应用全量上下文ApplicationContext
     */
    private Context mContext;

    /**
     * 是否连接Android mqttClient
     */
    private boolean mMqttAndroidClientIsConnect = false;

    /**
     * 当mqtt连接失败的时候重连的次数
     */
    private int reConnectTime = 0;

    /**
     * 重新订阅主题
     */
    private int resubscribeToTopic = 0;

    /**
     * 重新连接服务器
     */
    private void reconnectServer() {
        // Each failed connect posts one retry after 5000 ms, and the counter rises inside the
        // runnable. Trace: the first failure posts a run that sets the counter to 1 and connects;
        // failures lead to 2 and then 3, and the next run sees 4 and returns. That gives three
        // retries. Only a successful connect resets the counter, so later failures schedule runs
        // that return at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                reConnectTime++;

                // 超过3次之后就不再重连了
                if (reConnectTime > 3) {
                    return;
                }

                try {
                    mqttClient.connect(mqttConnect, null, mqttActionListener);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    private IMqttActionListener mqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogUtil.d(TAG, "onSuccess:" + asyncActionToken.toString());
            mMqttAndroidClientIsConnect = true;
            // Resetting here gives every later disconnect a fresh budget of three delayed retries.
            reConnectTime = 0;

            // 断开连接时的消息缓冲配置
            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
            // 设置是否可用
            disconnectedBufferOptions.setBufferEnabled(true);
            // 设置大小
            disconnectedBufferOptions.setBufferSize(100);
            // 设置是否持续
            disconnectedBufferOptions.setPersistBuffer(false);
            // 是否删除较早的消息
            disconnectedBufferOptions.setDeleteOldestMessages(false);
            // Publishes made while offline are held in memory, up to 100 messages and not
            // persisted. Because the oldest are not deleted, a full buffer makes further publishes
            // fail instead of evicting earlier messages.
            mqttClient.setBufferOpts(disconnectedBufferOptions);

            // Subscribing happens only after a successful connect, so a topic set while already
            // connected is not subscribed until the next connect.
            subscribeToTopic();

        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            mMqttAndroidClientIsConnect = false;
            // The retry is scheduled before listeners are told, and listeners get a failure for
            // every attempt, including each retry.
            reconnectServer();
            String reason = "";
            if (exception != null) {
                reason = exception.toString();
            }
            LogUtil.e(TAG, "mqtt connect onFailure:  " + reason);
            // Each failed connect reaches the registered listeners.
            notifyUpdateFail(StateCode.FAILED, reason);
        }
    };

    /**
     * 初始化MQTT
     *
     * @param context ApplicationContext
     * @param handler 用于延迟重连的Handler
     */
    public void init(Context context, Handler handler) {

        // The list exists only after init; registerMessage, unregisterMessage and the notify
        // methods throw a NullPointerException if called before it.
        mqttListeners = new CopyOnWriteArrayList<>();

        mContext = context;
        mHandler = handler;

        // The system property, when set, overrides the built-in broker URI.
        MQTT_SERVER_URI = System.getProperty(MqttConstant.SERVER_URI_KEY, "tcp://mqtt.example:15733");

        initMqtt();
    }

    /**
     * 发布取得的特定主题的信息
     *
     * @param params 发布相关的类
     */
    public void publishMessage(PublishParams params) {

        MqttMessage mqttMessage = new MqttMessage();
        //消息内容
        mqttMessage.setPayload(params.getMsg().getBytes());
        //消息质量，是否会丢失
        mqttMessage.setQos(params.getQos());
        //是否要保存消息
        mqttMessage.setRetained(params.isRetained());

        try {
            mqttClient.publish(params.getTopic(), mqttMessage, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtil.d(TAG, "publish onSuccess:" + params.getTopic());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtil.e(TAG, "onFailure:" + params.getTopic() + ";msg:" + params.getMsg());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    /**
     * 订阅的主题
     */
    private String subTopic;


    /**
     * 更新订阅的具体类型
     */
    public void subTopic(TopicParams params) {
        // Credentials go into the shared connect options before connecting, so the next connect or
        // automatic reconnect uses them.
        subTopic = params.getSubTopic();
        mqttConnect.setUserName(params.getUserName());
        mqttConnect.setPassword(params.getPassword());
        LogUtil.d(TAG, "subTopic:" + subTopic);

        try {
            NetWorkUtil netWorkUtil = NetWorkUtil.INSTANCE;
            // Without network the call returns without connecting and only marks the client
            // disconnected; the caller has to try again later, for example through reConnect.
            if (!netWorkUtil.isInternet(mContext)) {
                mMqttAndroidClientIsConnect = false;
                return;
            }

            //非连接状态才能进行连接
            if (!mqttClient.isConnected()) {
                // Connecting only when not already connected means a repeated call leaves an open
                // connection, and its subscription, unchanged.
                mqttClient.connect(mqttConnect, null, mqttActionListener);
            }

        } catch (MqttException e) {
            mMqttAndroidClientIsConnect = false;
            e.printStackTrace();
        }

    }

    /**
     * 对于MQTT 连接，如果没有连接，重连一次。
     */
    public void reConnect() {
        // A topic must have been set through subTopic first, because a successful connect
        // subscribes to it.
        if (TextUtils.isEmpty(subTopic)) {
            LogUtil.e(TAG, "not sub topic,please subtopic");
            return;
        }
        LogUtil.d(TAG, "reConnect subtopic");

        try {
            // This checks the manager's own flag, which only the connect callbacks, subTopic and
            // caught exceptions update, rather than asking the client whether it is connected.
            if (!mMqttAndroidClientIsConnect) {
                mqttClient.connect(mqttConnect, null, mqttActionListener);
            }

        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    /**
     * 订阅指定的主题
     */
    private void subscribeToTopic() {

        try {

            // On failure this retries at most three times in a row (counter values 1 to 3); the
            // fourth failure only logs. A success resets the count. Each retry re-enters this
            // method, so the message-listener subscribe below runs again too.
            mqttClient.subscribe(subTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    resubscribeToTopic = 0;
                    LogUtil.d(TAG, "sub scribe onSuccess");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    resubscribeToTopic++;
                    if (resubscribeToTopic <= 3) {
                        subscribeToTopic();
                    }
                    LogUtil.e(TAG, "subtopic onFailure");
                }
            });

            // The second subscribe attaches the message listener for the same topic at QoS 0.
            mqttClient.subscribe(subTopic, 0, new IMqttMessageListener() {

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    LogUtil.d(TAG, TextHelper.join("receive topic:", topic, ";msg:").append(message.toString()).toString());
                    // Only messages on the update topic (case-insensitive) are parsed and passed
                    // on; others are only logged. The payload text is parsed as JSON into an
                    // MqttEvent, and malformed JSON is logged and dropped.
                    if (MqttConstant.Topic.updateTopic.equalsIgnoreCase(topic)) {
                        String msg = message.toString();
                        try {
                            MqttEvent mqttEvent = new Gson().fromJson(msg, MqttEvent.class);
                            notifyUpdateMsg(topic, mqttEvent);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关于消息的监听管理
     */
    private CopyOnWriteArrayList<IMqttMessage> mqttListeners;

    /**
     * 注册消息
     */
    public void registerMessage(IMqttMessage mqttMessage) {

        // Duplicate registrations are ignored, so each listener is called once per event.
        if (!mqttListeners.contains(mqttMessage)) {
            mqttListeners.add(mqttMessage);
        }

    }

    /**
     * 注销消息
     */
    public void unregisterMessage(IMqttMessage mqttMessage) {
        mqttListeners.remove(mqttMessage);
    }

    private void notifyUpdateMsg(String topic, MqttEvent mqttEvent) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners may register or
        // unregister from inside a callback without disturbing this loop.
        for (IMqttMessage mqtt : mqttListeners) {
            mqtt.onMessage(topic, mqttEvent);
        }
    }

    private void notifyUpdateFail(int code, String msg) {
        for (IMqttMessage mqtt : mqttListeners) {
            mqtt.onFail(code, msg);
        }
    }

    /**
     * APP退出或者其他情况，释放MQTT
     */
    public void release() {
        try {
            if (mqttClient != null) {
                try {
                    // Resources are unregistered and the connection closed before close. Clearing
                    // the field means every other method needs a new init before use.
                    mqttClient.unregisterResources();
                    if (mqttClient.isConnected()) {
                        mqttClient.disconnect();
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                mqttClient.close();
                mqttClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
