/*
 * Extends the login reply parse with two fields read after the whole base layout: a 10-character
 * identifier, then a 32-character filler, both trimmed.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;

public class LoginOutputKakaopay extends LoginOutput{
    public String svc_usr_idz10;  // 카카오페이 전용로그인
    public String fillerz32;

    @Override
    public void setPacketBuilder(PB packetbuilder) throws Exception {
        super.setPacketBuilder(packetbuilder);
        svc_usr_idz10 = packetbuilder.getString(10).trim();
        fillerz32 = packetbuilder.getString(32).trim();
    }
}
