// Stand-in for the Kakao Pay certificate SDK's com.kakaopay.cert.sdk.network.OnResponseListener (vendor SDK, no Maven artifact).
package com.kakaopay.cert.sdk.network;

import com.kakaopay.cert.sdk.network.model.ErrorResponse;

public interface OnResponseListener {
    void onSuccess(Object result);

    void onFailure(ErrorResponse error);
}
