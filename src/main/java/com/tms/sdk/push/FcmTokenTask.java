/*
 * Fetches a Firebase Cloud Messaging registration token off the main thread and reports it back on
 * the main thread. doInBackground turns the constructor's sender input into one sender string and
 * asks FirebaseInstanceId for a token. On success it stores the token in DbKeyStore under
 * "registration_id". onPostExecute then hands the outcome to the optional TokenCallback. The
 * arguments passed to execute are not read.
 */
package com.tms.sdk.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tms.sdk.settings.DbKeyStore;

import java.util.List;

public class FcmTokenTask extends AsyncTask<String, FcmTokenTask.TokenResult, FcmTokenTask.TokenResult> {
    private String senderId;
    private List<String> senderIds;
    private TokenCallback callback;
    private Context context;

    public FcmTokenTask(Context context, String senderId, TokenCallback callback) {
        this.context = context;
        this.senderId = senderId;
        this.callback = callback;
    }

    public FcmTokenTask(Context context, List<String> senderIds, TokenCallback callback) {
        this.context = context;
        this.senderIds = senderIds;
        this.callback = callback;
    }

    @Override
    protected TokenResult doInBackground(String... strings) {
        TokenResult result = new TokenResult();
        String fcmToken = null;
        String errorMessage = null;
        // A single sender id takes precedence, and the list is only used when the list constructor
        // was chosen. The list is joined with commas and no trailing separator, so ["111","222"]
        // becomes "111,222".
        String senderId = this.senderId;
        if (senderId == null) {
            if (senderIds != null) {
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < senderIds.size(); i++) {
                    ids.append(senderIds.get(i));
                    if (i != senderIds.size() - 1) {
                        ids.append(",");
                    }
                }
                senderId = ids.toString();
            } else {
                senderId = "";
            }
        }
        try {
            fcmToken = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
        } catch (Exception e) {
            // Any exception becomes the failure message, with a fixed fallback text if the
            // exception prints as empty.
            errorMessage = TextUtils.isEmpty(e.toString()) ? "FirebaseInstanceId getToken error" : e.toString();
        }

        // A null or empty token counts as failure even when nothing was thrown, and in that case
        // the message stays null.
        if (!TextUtils.isEmpty(fcmToken)) {
            result.setSuccess(true);
            result.setMessage(fcmToken);
            DbKeyStore.setDBKey(context, "registration_id", fcmToken);
        } else {
            result.setSuccess(false);
            result.setMessage(errorMessage);
        }
        return result;
    }

    @Override
    protected void onPostExecute(TokenResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            // The second argument carries the token on success but the error text on failure,
            // whatever its parameter name says.
            callback.callback(result.isSuccess(), result.getMessage());
        }
    }

    public interface TokenCallback {
        void callback(boolean isSuccess, String fcmToken);
    }

    /**
     * Carries the outcome from the background thread to onPostExecute: message holds the token
     * when success is true, otherwise the error text.
     */
    public static class TokenResult {
        private boolean success;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
