/*
 * Holds the app's push token in static state and drives fetching it and registering it with the
 * server. start and registerToken send a request action to NHFcmIntentService, which calls
 * sendBroadcastPushUpdate. That method asks Firebase for the current token and broadcasts it to
 * NHFcmReceiver, which calls updatePushToken on the instance. updatePushToken stores the token
 * through setToken and, for the update action, sends it to the server through
 * requestRegistPushToken. initialize must run first: until then instance() returns null and the
 * cached token is not loaded. cleanInstance clears both again.
 */
package com.cyvera.mainlib.fcm.nh;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.WMSmartBaseActivity;

import app.login.LoginTranProc;

public class NHFcmManager {
    /**
     * These action strings link NHFcmIntentService, NHFcmReceiver and NHFirebaseMessagingService,
     * because senders and receivers compare against these same fields.
     */
    public static String NHFCM_ACTION_PUSH_REGISTRATION = "nh.intent.action.NHFCM_PUSH_REGISTRATION";
    public static String NHFCM_ACTION_PUSH_UPDATE_TOKEN = "nh.intent.action.NHFCM_PUSH_UPDATE";
    public static String NHFCM_ACTION_BROADCAST_TOKEN = "nh.intent.action.NHFCM_TOKEN";
    public static String NHFCM_ACTION_BROADCAST_UPDATE_TOKEN = "nh.intent.action.NHFCM_UPDATE_TOKEN";
    public static String NHFCM_ACTION_PUSH_MESSAGE = "nh.intent.action.NHFCM_PUSH_MESSAGE";
    public static String NHFCM_ACTION_TMS_MESSAGE = "nh.intent.action.NHFCM_TMS_MESSAGE";
    public static String NHFCM_ACTION_PUSH_START_MAIN = "nh.intent.action.NHFCM_PUSH_START_MAIN";


    /**
     * getPermission picks one of these two permission strings by SystemInfo.isTx.
     */
    public static String NHFCM_PERMISSION_PUSH_RECEIVE_QV = "com.cyvera.mugsmart.permission.FCM_RECEIVE";
    public static String NHFCM_PERMISSION_PUSH_RECEIVE_TX = "com.cyvera.txsmart.permission.FCM_RECEIVE";

    private static NHFcmManager instance = null;
    private static String senderId = "YOUR_FCM_SENDER_ID";
    /**
     * Cached token shared by the static and instance methods. initialize loads it from
     * AppConfigStore, setToken replaces it, and registerToken and requestRegistPushToken read it.
     */
    private static String token = null;

    public static void cleanInstance() {
        instance = null;
        token = null;
    }

    public static String getPermission() {
        if (SystemInfo.isTx()) return NHFCM_PERMISSION_PUSH_RECEIVE_TX;
        return NHFCM_PERMISSION_PUSH_RECEIVE_QV;
    }

    public static String getSenderId() {
        return senderId;
    }

    public static String getToken() {
        return token;
    }

    public static void initialize() {
        instance = new NHFcmManager();
        token = AppConfigStore.getPushRegId();
    }

    public static NHFcmManager instance() {
        return instance;
    }

    /**
     * Sends the cached token to the server through the login transaction processor of the current
     * WMSmartBaseActivity. If there is no activity or no processor, it returns without sending and
     * nothing is retried later.
     */
    public static void requestRegistPushToken() {
        if (WMSmartBaseActivity.getInstance() == null) return;
        LoginTranProc tranProc = WMSmartBaseActivity.getInstance().getTranProc();
        if (null != tranProc) {
            Log.i("PUSH--", "NHFcmManager requestRegistPushToken");
            tranProc.requestRegistC2DMENC(token, "");
        }
    }

    /**
     * The fetch is asynchronous, so the broadcast goes out only when the Firebase task completes
     * successfully. A failure is logged and dropped. The static token is not updated here: the
     * value travels in the "token" extra and is stored only when NHFcmReceiver calls
     * updatePushToken.
     */
    public static void sendBroadcastPushUpdate(final String actionName) {
        Log.i("PUSH--", "NHFcmManager sendBroadcastPushUpdate start");
        final BaseActivity activity = WMSmartBaseActivity.getInstance();
        if (activity == null) return;

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FCM", "getInstanceId failed", task.getException());
                            return;
                        }

                        // This local variable shadows the static token field.
                        String token = task.getResult().getToken();

                        Log.d("FCM", "token received");
                        Log.d("FCM", "NHFcmManager sendBroadcastPushUpdate token received");
                        // The explicit NHFcmReceiver component and the package-name category match
                        // what NHFirebaseMessagingService uses for its own broadcasts to the
                        // receiver.
                        Intent pushIntent = new Intent(activity.getApplicationContext(), NHFcmReceiver.class);
                        pushIntent.setAction(actionName);
                        pushIntent.putExtra("package", activity.getPackageName());
                        pushIntent.putExtra("token", token);
                        pushIntent.addCategory(activity.getPackageName());
                        activity.getApplicationContext().sendBroadcast(pushIntent);
                    }
                });

    }

    /**
     * The token is persisted as well as cached, so initialize reloads it from AppConfigStore in a
     * later process.
     */
    public static void setToken(String newToken) {
        token = newToken;
        AppConfigStore.setPushRegId(newToken);
    }

    /**
     * With no cached token (null or empty), it requests the update action from NHFcmIntentService;
     * that chain ends in updatePushToken(token, true), which stores the token and also registers
     * it. With a cached token, it registers right away. If the main activity is null, nothing
     * happens.
     */
    public void registerToken() {
        Log.i("PUSH--", "NHFcmManager registerToken");
        if (null == token || token.isEmpty()) {
            if (CoreUtils.getMainActivity() != null) {
                Log.i("PUSH--", "NHFcmManager registerToken NHFcmIntentService NHFCM_ACTION_PUSH_UPDATE_TOKEN");
                Intent viaIntent = new Intent(CoreUtils.getMainActivity(), NHFcmIntentService.class);
                viaIntent.setAction(NHFCM_ACTION_PUSH_UPDATE_TOKEN);
                CoreUtils.getMainActivity().startService(viaIntent);
            }
        } else {
            requestRegistPushToken();
        }
    }

    /**
     * The registration action ends in updatePushToken(token, false), so the token is stored but
     * not sent to the server. CoreUtils.getMainActivity() is dereferenced without a check, so it
     * must be non-null here.
     */
    public void start() {
        Log.i("PUSH--", "NHFcmManager start");
        Intent intent = new Intent(CoreUtils.getMainActivity(), NHFcmIntentService.class);
        intent.setAction(NHFCM_ACTION_PUSH_REGISTRATION);
        CoreUtils.getMainActivity().startService(intent);
    }

    /**
     * Returns without storing anything when no WMSmartBaseActivity exists. A null newToken keeps
     * the old token, and bSend true also sends the new token to the server.
     */
    public void updatePushToken(String newToken, boolean bSend) {
        if (WMSmartBaseActivity.getInstance() == null) return;
        Log.e("PUSH--", "!!!!!!!!!!!!!!!!!!!!!!!!!     NHFcmManager updatePushToken");
        if (newToken != null) {
            Log.i("PUSH--", "NHFcmManager updatePushToken token received");
            setToken(newToken);
            if (bSend) requestRegistPushToken();
        }
    }
}
