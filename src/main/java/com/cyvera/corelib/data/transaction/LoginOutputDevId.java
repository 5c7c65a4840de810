/*
 * Extends the login reply parse: after every base field, it reads one more 64-character field,
 * trimmed.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;

public class LoginOutputDevId extends LoginOutput{
	public String trm_idz64;
	
	@Override
	public void setPacketBuilder(PB packetbuilder) throws Exception {
		super.setPacketBuilder(packetbuilder);
		trm_idz64 = packetbuilder.getString(64).trim();
	}
}
