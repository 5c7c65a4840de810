/*
 * Starts the MQTT push connection when a start broadcast arrives. Only "MQTT.START" and
 * "MQTT.FORCE_START" are acted on, and only when both the MQTT flag and the private flag are "Y",
 * a server URL is stored and the device has an app user id. It configures the shared
 * MqttConnectionManager with a 60-second keep-alive and starts the connection. Once that
 * connection is up, it schedules the connection to close itself a little over a minute later.
 */
package com.tms.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;

import java.net.URI;

public class RestartReceiver extends BroadcastReceiver {

    /**
     * One minute in milliseconds, 60000; closeToAfterMillisecond adds 5000, so the close comes
     * about 65 seconds after connecting.
     */
    public static final long DEFAULT_SCHEDULE_TIME = (1 * 60 * 1000);

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                String mqttFlag = SdkSettings.getMQTTFlag(context);
                String privateFlag = SdkSettings.getPrivateFlag(context);
                if ("Y".equals(mqttFlag) && "Y".equals(privateFlag)) {
                    Log.d("TAG", "Device build version: " + Build.VERSION.SDK_INT + ", Release version: " + Build.VERSION.RELEASE);
                    if ("MQTT.FORCE_START".equals(action) || "MQTT.START".equals(action)) {
                        try {
                            String mqttUrl = SdkSettings.getMQTTServerUrl(context);
                            if (!TextUtils.isEmpty(mqttUrl)) {
                                URI serverUri = new URI(mqttUrl);
                                String protocol = serverUri.getScheme();
                                String server = serverUri.getHost();
                                int port = serverUri.getPort();
                                String appUserId = SdkSettings.getAppUserId(context);
                                if (!TextUtils.isEmpty(appUserId)) {
                                    // newInstance must come first, since getInstance returns null
                                    // otherwise. withInfo can leave no child when the stored one
                                    // had no protocol, hence the null check below.
                                    MqttConnectionManager.newInstance(context).withInfo(appUserId, protocol, server, port, 60);
                                    MqttConnectionManager.MqttConnection child = MqttConnectionManager.getInstance().getChild();
                                    if (child != null) {
                                        // start triggers the connect, and the listener stays on
                                        // the connection, so later reconnects call it too.
                                        child.start(new MqttConnectionManager.ConnectionListener() {
                                            @Override
                                            public void onConnect(MqttConnectionManager.MqttConnection child) {
                                                // Runs only after a successful connect and
                                                // subscribe, so a failed connection schedules no
                                                // close.
                                                child.closeToAfterMillisecond((RestartReceiver.DEFAULT_SCHEDULE_TIME));
                                            }

                                            @Override
                                            public void onFinish() {
                                                Logger.d("[ Binder finish ]");
                                            }
                                        });
                                    }
                                }
                            } else {
                                Logger.w("url is empty");
                            }
                        } catch (Exception mqttE) {
                            // URL syntax errors and failures while setting up the connection end
                            // up here and are only logged.
                            Logger.e("Receiver error(mqtt) " + mqttE.getMessage());
                        }
                    } else {
                        Logger.w("[ RestartReceiver ] not support action: " + action);
                    }
                } else {
                    Logger.w("[ RestartReceiver ] private is not enabled");
                }
            } else {
                Logger.w("[ RestartReceiver ] intent action is empty");
            }
        } else {
            Logger.w("[ RestartReceiver ] intent is null");
        }
    }
}
