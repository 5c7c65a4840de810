// Stand-in for the Kakao Pay certificate SDK (vendor SDK, served by no registry): the answer
// listener of AutoSign calls.
package com.kakaopay.cert.sdk.network;

import com.kakaopay.cert.sdk.network.model.ErrorResponse;

public interface OnResponseListener {
    void onSuccess(Object result);

    void onFailure(ErrorResponse error);
}
