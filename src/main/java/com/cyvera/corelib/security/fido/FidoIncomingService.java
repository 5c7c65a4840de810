package com.cyvera.corelib.security.fido;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Receives the KFTC link app's answer (a Message with a bundle) and hands the bundle to the
 * callback set by KFTCOutcomingService.sendData.
 */
public class FidoIncomingService extends Service {
    private static LinkCallback callback;

    public static synchronized void setCallback(LinkCallback linkCallback) {
        callback = linkCallback;
    }

    private static synchronized LinkCallback getCallback() {
        return callback;
    }

    private final Messenger inboundMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LinkCallback cb = getCallback();
            if (cb != null) cb.receiveBundleFromLinkApp(msg.getData());
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return inboundMessenger.getBinder();
    }
}
