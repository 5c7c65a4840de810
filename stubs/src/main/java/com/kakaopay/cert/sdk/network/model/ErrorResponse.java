// Stand-in for the Kakao Pay certificate SDK (vendor SDK, served by no registry): an error answer.
package com.kakaopay.cert.sdk.network.model;

public class ErrorResponse {
    private final String code;
    private final String message;

    public ErrorResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
