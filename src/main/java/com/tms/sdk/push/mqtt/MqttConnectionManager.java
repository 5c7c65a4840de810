/*
 * Keeps a single MQTT push connection for the process and turns its incoming messages into
 * broadcasts to PushReceiver. The outer class is a lazily created singleton, so newInstance must
 * run before getInstance returns anything but null. withInfo must run before any connection
 * exists, because it fills the static user name and password that MqttConnection reads when it
 * builds its options and creates the Paho client. withInfo creates, reuses or replaces the static
 * child and raises a persisted counter. Callers then call start; on success the connection
 * subscribes, and it can schedule its own close through a main-looper handler keyed by that
 * counter.
 */
package com.tms.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tms.sdk.common.net.SignalItem;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.push.PushReceiver;

import java.io.ByteArrayInputStream;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.logging.MLog;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttConnectionManager {

    public static final String KEY_MSG = "org.mosquitto.android.mqtt.MSG";
    public static final String ACTION_RECEIVED_MSG = "org.mosquitto.android.mqtt.MSGRECVD";

    /**
     * Both fields are static, so every caller shares one manager and at most one connection.
     */
    private static MqttConnectionManager instance = null;
    private static MqttConnection child = null;

    /**
     * Persisted in prefs under closeIdKey and used as the what code of MqttConnection's delayed
     * close message.
     */
    private static int connectCount = 0;
    private static String closeIdKey = "KEY_HANDLER_CLOSE_ID";
    private static String userName;
    private static String password;

    private String serverUrl;
    private PrefStore prefs;
    public Context ctx = null;

    private MqttConnectionManager(Context context) {
        ctx = context;
    }

    /**
     * Returns null until newInstance has been called, so callers must check the result.
     */
    public static MqttConnectionManager getInstance() {
        if (instance == null) {
            Logger.e("MQTTBinder is null");
        }
        return instance;
    }

    /**
     * The context given on first creation is kept, and later calls ignore their argument.
     */
    public static MqttConnectionManager newInstance(Context context) {
        if (instance == null) {
            instance = new MqttConnectionManager(context);
        }
        return instance;
    }

    public MqttConnection getChild() {
        return child;
    }

    /**
     * The app user id becomes the user name and client id, and the application key becomes the
     * password, which is also the topic subscribed to.
     */
    public void withInfo(String appUserId, String protocol, String server, int port, int keepAlive) {
        userName = appUserId;
        serverUrl = protocol + "://" + server + ":" + port;
        password = SdkSettings.getApplicationKey(ctx);
        prefs = new PrefStore(ctx);
        // The first call only builds options and a client; connecting is left to start.
        if (child == null) {
            child = new MqttConnection(ctx, protocol, serverUrl, keepAlive);
            child.buildConnectOptions();
            child.createClient(serverUrl);
        } else {
            /**
             * 이전 프로토콜과 현재 프로토콜이 다를 경우 초기화
             */
            if (child.protocol == null) {
                Logger.w("The protocol already created is empty.");
                child.closeClient();
                child = null;
                return;
            } else if (child.protocol.equals(protocol)) {
                // Same protocol: the existing client is disconnected and connected again right
                // away, keeping its old options and URL.
                child.disconnectAndReconnect();
            } else {
                // Protocol changed: the old client is torn down asynchronously and replaced by a
                // new connection with new options and a new client.
                child.forceCloseClient();
                child = new MqttConnection(ctx, protocol, serverUrl, keepAlive);
                child.buildConnectOptions();
                child.createClient(serverUrl);
            }
        }

        // Starts from 1000 when nothing is stored, so a stored 1000 becomes 1001.
        connectCount = prefs.getInt(closeIdKey, 1000);
        connectCount++;

        // Wraps back to 1000 once one million is passed: 1000000 becomes 1000001 and is reset to
        // 1000.
        if (connectCount > 1000000) {
            connectCount=1000;
        }

        prefs.putInt(closeIdKey, connectCount);

    }

    /**
     * Wraps one Paho async client with its options and callbacks. Its public fields are the
     * protocol, which withInfo compares to decide on reuse, and currentCnt, the failure counter.
     */
    public static class MqttConnection {

        private Context context;
        private String serverUrl;
        public String protocol;
        private int keepAlive;
        private MqttAsyncClient client;
        private MqttConnectOptions connectOptions;
        public int currentCnt;
        private ConnectionListener listener;

        /**
         * Removes the pending delayed close whose what equals the current connectCount.
         */
        public void cancelListener() {
            handler.removeMessages(connectCount);
        }

        /**
         * Adds 5000 ms to the requested delay, so 60000 gives a close about 65000 ms later.
         */
        public void closeToAfterMillisecond(long timer) {
            handler.sendEmptyMessageDelayed(connectCount, timer + 5000);
        }

        /**
         * Runs on the main looper, so the delayed close fires there whatever thread scheduled it.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only a message carrying the current counter value triggers a close.
                if (message.what == connectCount) {
                    removeMessages(connectCount);
                    closeClient();
                }
            }
        };

        private MqttCallback mqttCallback = new MqttCallback() {

            @Override
            public void connectionLost(Throwable cause) {
                if (cause != null) {
                    String errorMsg = MLog.getMessageByResponseCode(cause.toString());
                    Logger.w("[[ connectionLost ]]" + errorMsg);
                } else {
                    Logger.w("[[ connectionLost ]]");
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                if (message == null) {
                    Logger.w("[[ messageArrived ]] message is empty");
                } else if (message.getPayload() == null) {
                    Logger.w("[[ messageArrived ]] message payload is empty");
                } else {
                    // The payload bytes are decoded with the platform default charset.
                    String payload = new String(message.getPayload());

                    // An explicit intent to PushReceiver that carries the payload under KEY_MSG.
                    Intent msgIntent = new Intent(context, PushReceiver.class);
                    msgIntent.setAction(ACTION_RECEIVED_MSG);
                    msgIntent.putExtra(KEY_MSG, payload);
                    context.sendBroadcast(msgIntent);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }

        };

        private IMqttActionListener actionListener = new IMqttActionListener() {

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (exception != null) {
                    String errorMsg = MLog.getMessageByResponseCode(exception.toString());
                    Logger.w("[[ onFailure ]] currentUri:" + client.getCurrentServerURI() + " " + errorMsg);
                } else {
                    Logger.w("[[ onFailure ]] currentUri:" + client.getCurrentServerURI());
                }

                try {
                    // Blocks the Paho callback thread for 2 seconds before closing; an
                    // interruption is ignored.
                    Thread.sleep(2000);
                } catch (Exception e) {
                }

                Logger.d("[[ onFailure ]] currentCnt(" + currentCnt + ")");

                // currentCnt alternates: from 0 it is raised to 1, and from 1 it is reset to 0.
                // Both branches call closeClient, which only acts if the client reports itself
                // connected.
                if (1 > currentCnt) {
                    currentCnt++;
                    try {
                        closeClient();
                    } catch (Exception e) {
                        Logger.w("[[ onFailure ]] retryConnect: " + e.getMessage());
                    }
                } else {
                    try {
                        currentCnt = 0;
                        closeClient();
                    } catch (Exception e) {
                        Logger.w(e.getMessage());
                    }
                }


            }

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                try {
                    // Success resets the failure counter before subscribing.
                    currentCnt = 0;
                    // Subscribes with QoS 1 to a topic named by the application key held in
                    // password.
                    client.subscribe(password, 1);
                    if (listener != null) {
                        // listener is only assigned in start, so a connect made by
                        // disconnectAndReconnect notifies whatever listener an earlier start left
                        // behind.
                        listener.onConnect(child);
                    }
                } catch (MqttException e) {
                    Logger.e("[[ onSuccess ]] " + MLog.getMessageByResponseCode(e.toString()));
                }
            }
        };

        /**
         * Reads the static userName and password set by withInfo, so password must be non-null by
         * the time this runs.
         */
        private void buildConnectOptions() {
            connectOptions = new MqttConnectOptions();
            if ("ssl".equals(protocol)) {
                try {
                    // For "ssl" the key material and its passphrase come from DbKeyStore and are
                    // turned into a socket factory by SignalItem.
                    String sslKey = DbKeyStore.getDBKey(context, "ssl_sign_key");
                    String sslPass = DbKeyStore.getDBKey(context, "ssl_sign_pass");

                    ByteArrayInputStream inputStream = new ByteArrayInputStream(sslKey.getBytes());
                    connectOptions.setSocketFactory(SignalItem.getSSLSocketFactory(inputStream, sslPass));
                } catch (Exception e) {
                    Logger.e("[[ ConnectInfo ]] " + e.getMessage());
                    // On failure the method returns before session, keep-alive, credentials and
                    // version are set, so the options keep their defaults.
                    return;
                }
            }
            // With a clean session the broker keeps no subscriptions between connects, which is
            // why onSuccess subscribes each time.
            connectOptions.setCleanSession(true);
            connectOptions.setKeepAliveInterval(keepAlive);
            connectOptions.setUserName(userName);
            connectOptions.setPassword(password.toCharArray());
            connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
        }

        /**
         * Does nothing without a client. A connected client is disconnected with no quiesce time
         * and connected again in the success callback; a disconnected one is connected directly.
         */
        private void disconnectAndReconnect() {
            if (client != null) {
                boolean isConnect = client.isConnected();
                Logger.i("[[ beforeStopAfterRun ]] isConnect: " + isConnect);
                if (isConnect) {
                    try {
                        client.disconnect(0, userName, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                Logger.d("[[ beforeStopAfterRun, onSuccess ]] ");
                                connectClient();
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                // After a failed disconnect no new connect is attempted.
                                Logger.d("[[ beforeStopAfterRun, onFailure ]] " + throwable);
                            }
                        });
                    } catch (MqttException e) {
                        String errorMsg = MLog.getMessageByResponseCode(e.toString());
                        Logger.w("[[ beforeStopAfterRun ]] " + errorMsg);
                    } catch (Exception e) {
                    }
                } else {
                    connectClient();
                }
            }
        }

        /**
         * Only a connected client is disconnected, closed and set to null, after which
         * listener.onFinish runs; a client that is not connected is left as it is.
         */
        private void closeClient() {

            if (client != null) {
                boolean isConnect = client.isConnected();
                Logger.i("[[ close ]] isConnect: " + isConnect);
                if (isConnect) {
                    try {
                        client.disconnect(0, userName, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                Logger.d("[[ close, onSuccess ]] ");
                                try {
                                    client.close();
                                    Logger.i("[[ close, isConnect ]] " + client.isConnected());
                                } catch (MqttException e) {
                                    Logger.w("Client is not close: " + e.getMessage());
                                } finally {
                                    // Placed in finally so the reference is cleared and onFinish
                                    // runs even when close throws.
                                    client = null;
                                    if (listener != null) {
                                        listener.onFinish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                Logger.d("[[ close, onFailure ]] ");
                            }
                        });
                    } catch (MqttException e) {
                        String errorMsg = MLog.getMessageByResponseCode(e.toString());
                        Logger.w("[[ close ]] " + errorMsg);
                    } catch (Exception e) {
                    }
                }
            } else {
                Logger.w("[[ disconnect ]] client is null");
            }
        }

        /**
         * Same teardown as closeClient but without the onFinish notification; withInfo uses it
         * when the connection is being replaced.
         */
        private void forceCloseClient() {

            if (client != null) {
                boolean isConnect = client.isConnected();
                Logger.i("[[ close ]] isConnect: " + isConnect);
                if (isConnect) {
                    try {
                        client.disconnect(0, userName, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                Logger.d("[[ close, onSuccess ]] ");
                                try {
                                    client.close();
                                    client = null;
                                } catch (MqttException e) {
                                } finally {
                                    client = null;
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                Logger.d("[[ close, onFailure ]] ");
                            }
                        });
                    } catch (MqttException e) {
                        String errorMsg = MLog.getMessageByResponseCode(e.toString());
                        Logger.w("[[ forceClose ]] " + errorMsg);
                    } catch (Exception e) {
                    }
                }
            } else {
                Logger.w("[[ forceClose ]] client is null");
            }
        }

        private void createClient(String serverUrl) {

            try {
                // Uses userName as the client id and in-memory persistence, so no in-flight
                // messages survive the process.
                client = new MqttAsyncClient(serverUrl, userName, new MemoryPersistence());
            } catch (MqttException e) {
                // On failure client keeps its previous value, which after a close is null.
                Logger.e(MLog.getMessageByResponseCode(e.toString()));
            }

        }

        /**
         * Rebuilds options and client when a close has cleared the client, then connects
         * asynchronously with actionListener reporting the result.
         */
        private synchronized void connectClient() {

            try {
                if (this.client == null) {
                    buildConnectOptions();
                    createClient(serverUrl);
                }
                // The callback is set before connecting so it is in place for messages that arrive
                // right after the connection opens.
                client.setCallback(mqttCallback);
                client.connect(connectOptions, userName, actionListener);
            } catch (MqttSecurityException e) {
                Logger.e("[[ start ]] " + e.getMessage());
            } catch (MqttException e) {
                String errorMsg = MLog.getMessageByResponseCode(e.toString());
                Logger.e("[[ start ]] " + errorMsg);
            }
        }

        /**
         * A null listener keeps the one stored earlier.
         */
        public final synchronized void start(ConnectionListener listener) {
            if (listener != null) {
                this.listener = listener;
            }
            connectClient();
        }

        private MqttConnection(Context context, String protocol, String serverUrl, int keepAlive) {
            this.context = context;
            this.protocol = protocol;
            this.serverUrl = serverUrl;
            this.keepAlive = keepAlive;
        }
    }

    public interface ConnectionListener {
        void onConnect(MqttConnection child);

        void onFinish();
    }

}
