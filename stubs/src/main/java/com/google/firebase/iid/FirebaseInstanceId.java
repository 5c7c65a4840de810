// Stand-in for Firebase Instance ID's FirebaseInstanceId (the real firebase-iid needs FirebaseApp and Play services).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * A local instance id: one id for the process and a token per sender made from it, so the same
 * sender always gets the same token.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public String getToken(String senderId, String scope) {
        return id + ":" + scope + "-" + senderId;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken("", "FCM");
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
