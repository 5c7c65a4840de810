/*
 * Builds an encrypted request of 54 positions from two 11-wide fields and a 32-wide filler, then
 * reads a reply of 6 positions: a 5-wide field and a 1-wide field, each trimmed.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PBGenerator.Type;
import com.cyvera.corelib.data.tr.base.Transaction;

public class E9259 extends Transaction{
	public E9259() {
		this.useAttr = true;
		this.headerType = 3;
		this.setEncrypt(true);
	}
	
	public class INPUT extends Transaction.INPUT {
		public String act_noz11;
		public String n_act_noz11;
		public String fillerz32;
	}
	
	public class OUTPUT extends Transaction.OUTPUT {
		public String messagez5;
		public String valid_gbz1;
	}

	@Override
	public PB getPacketBuilder() throws Exception {
		INPUT in = (INPUT) this.input;
		
		PBGenerator pb = new PBGenerator();

		pb.add(in.act_noz11, Type.STRING, 11);
		pb.add(in.n_act_noz11, Type.STRING, 11);
		pb.add(in.fillerz32, Type.STRING, 32);
		
		
		PB pbuilder = new PB(pb, this.useAttr);
		return pbuilder;
	}

	@Override
	public void setPacketBuilder(PB pb, int msgLength, String blockName) throws Exception {
		super.setPacketBuilder(pb, msgLength, blockName);
		pb.setAttr(this.useAttr);

		// There is only one fixed layout, so the reply is parsed the same way whatever the
		// blockName.
		OUTPUT out = (OUTPUT)this.output;
		out.messagez5 = pb.getString(5).trim();	
		out.valid_gbz1 = pb.getString(1).trim();
	}
}
