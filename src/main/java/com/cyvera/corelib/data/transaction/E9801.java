/*
 * Builds an encrypted request of 948 positions. Its first eleven fields have the same order and
 * widths as the hostnamez8 through cy_gbz1 run in E9262, followed by a 400-wide token, a 40-wide
 * tx_idz40, a 96-wide signaturez96 and the filler. As in E9257, the reply is decoded by block
 * name: block 0 goes into the output object in OUTPUT, and block 1 goes into its list of account
 * records.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PBGenerator.Type;
import com.cyvera.corelib.data.tr.base.Transaction;

public class E9801 extends Transaction {
	public E9801() {
		this.useAttr = true;
		this.headerType = 3;
		this.setEncrypt(true);
	}

	public class INPUT extends Transaction.INPUT {
		public String hostnamez8;
		public String com_gbz2;
		public String ip_addrz15;
		public String ip_addr2z15;
		public String mac_addrz12;
		public String dev_serialz60;
		public String dev_modelz24;
		public String os_verz10;
		public String app_verz8;
		public String log_gbz1;
		public String cy_gbz1;
		public String tokenz400;
		public String tx_idz40;
		public String signaturez96;

		public String fillerz256;
	}

	public class OUTPUT extends Transaction.OUTPUT {
		public LoginOutputKakaopay lout = new LoginOutputKakaopay();
	}

	private String OB = "E9801OutBlock0";
	private String OB1 = "E9801OutBlock1";

	@Override
	public PB getPacketBuilder() throws Exception {
		INPUT in = (INPUT) this.input;
		
		PBGenerator pb = new PBGenerator();

		pb.add(in.hostnamez8, Type.STRING, 8);
		pb.add(in.com_gbz2, Type.STRING, 2);
		pb.add(in.ip_addrz15, Type.STRING, 15);
		pb.add(in.ip_addr2z15, Type.STRING, 15);
		pb.add(in.mac_addrz12, Type.STRING, 12);
		pb.add(in.dev_serialz60, Type.STRING, 60);
		pb.add(in.dev_modelz24, Type.STRING, 24);
		pb.add(in.os_verz10, Type.STRING, 10);
		pb.add(in.app_verz8, Type.STRING, 8);
		pb.add(in.log_gbz1, Type.STRING, 1);
		pb.add(in.cy_gbz1, Type.STRING, 1);
		// tokenz400 starts at offset 156, the total width of the eleven fields before it.
		pb.add(in.tokenz400, Type.STRING, 400);
		pb.add(in.tx_idz40, Type.STRING, 40);
		pb.add(in.signaturez96, Type.STRING, 96);
		pb.add(in.fillerz256, Type.STRING, 256);
		
		PB pbuilder = new PB(pb, this.useAttr);
		return pbuilder;
	}

	@Override
	public void setPacketBuilder(PB pb, int msgLength, String blockName) throws Exception {
		super.setPacketBuilder(pb, msgLength, blockName);
		pb.setAttr(this.useAttr);		
		if (blockName.equalsIgnoreCase(OB)) {
			OUTPUT out = (OUTPUT) this.output;
			out.lout.setPacketBuilder(pb);
		} else if (blockName.equalsIgnoreCase(OB1)) {
			OUTPUT out = (OUTPUT)this.output;
			// The list is cleared before filling, so only records from the latest block 1 remain.
			out.lout.list.clear();
		
			// each account record takes 204 bytes
			int cnt = msgLength / 204;
		
			// cnt is zero when msgLength is below 204, so the loop is skipped.
			for (int i = 0; i < cnt; i++) {
				LoginAccItem item = new LoginAccItem();
				item.setPacketBuilder(pb);		
				out.lout.list.add(item);
			}
		}		
	}
}
