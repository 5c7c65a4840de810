/*
 * Sends an encrypted request of 1456 positions built from nineteen fixed-width INPUT fields, and
 * decodes a reply that arrives as named blocks. Block 0 is passed to the output object held in
 * OUTPUT, and block 1 fills that object's list with repeated account records. OUTPUT therefore
 * builds up state across successive setPacketBuilder calls for the same transaction.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PBGenerator.Type;
import com.cyvera.corelib.data.tr.base.Transaction;

public class E9257 extends Transaction{
	public E9257() {
		this.useAttr = true;
		this.headerType = 3;
		this.setEncrypt(true);
	}
	
	public class INPUT extends Transaction.INPUT {
		public String trm_idz64;
		
		public String trm_osz1;
		public String reg_no_engbz1;
		public String hash_cust_r_noz560;
		public String work_datez8;
		public String work_seqz10;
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
		public String fillerz256;
	}
	
	public class OUTPUT extends Transaction.OUTPUT {
		public LoginOutputDevId lout = new LoginOutputDevId();
	}
	
	private String OB = "E9257OutBlock0";
	private String OB1 = "E9257OutBlock1";

	@Override
	public PB getPacketBuilder() throws Exception {
		INPUT in = (INPUT) this.input;
		
		PBGenerator pb = new PBGenerator();

		pb.add(in.trm_idz64, Type.STRING, 64);
		pb.add(in.trm_osz1, Type.STRING, 1);
		pb.add(in.reg_no_engbz1, Type.STRING, 1);
		// This 560-wide field comes after two 1-wide flags, so it starts at offset 66.
		pb.add(in.hash_cust_r_noz560, Type.STRING, 560);
		pb.add(in.work_datez8, Type.STRING, 8);
		pb.add(in.work_seqz10, Type.STRING, 10);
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
		pb.add(in.tokenz400, Type.STRING, 400);
		pb.add(in.fillerz256, Type.STRING, 256);
		
		PB pbuilder = new PB(pb, this.useAttr);
		return pbuilder;
	}

	@Override
	public void setPacketBuilder(PB pb, int msgLength, String blockName) throws Exception {
		super.setPacketBuilder(pb, msgLength, blockName);
		pb.setAttr(this.useAttr);		
		// Block names are compared case-insensitively, and a name that matches neither constant
		// leaves OUTPUT untouched.
		if (blockName.equalsIgnoreCase(OB)) {
			OUTPUT out = (OUTPUT) this.output;
			out.lout.setPacketBuilder(pb);
		} else if (blockName.equalsIgnoreCase(OB1)) {
			OUTPUT out = (OUTPUT)this.output;
			// Clearing first means a repeated block 1 replaces the list instead of adding to it.
			out.lout.list.clear();
		
			// each account record takes 204 bytes
			int cnt = msgLength / 204;
		
			// Integer division drops any remainder: a 450-long block yields 2 records, and a block
			// shorter than 204 yields none and leaves the list empty.
			for (int i = 0; i < cnt; i++) {
				LoginAccItem item = new LoginAccItem();
				item.setPacketBuilder(pb);		
				out.lout.list.add(item);
			}
		}
	}
}
