// Stand-in for the Kakao Pay certificate SDK's com.kakaopay.cert.sdk.network.model.ErrorResponse (vendor SDK, no Maven artifact).
package com.kakaopay.cert.sdk.network.model;

public class ErrorResponse {
    private final String code;
    private final String message;

    public ErrorResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
