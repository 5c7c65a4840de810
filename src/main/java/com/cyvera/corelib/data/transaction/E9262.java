/*
 * Follows the same flow as E9257 with a shorter request of 893 positions. It has no 1-wide and
 * 560-wide fields after trm_osz1, and work_seqz8 is 8 wide. The reply is handled the same way:
 * block 0 goes to the output object held in OUTPUT, and block 1 rebuilds its account list. OUTPUT
 * keeps the results across the separate block calls.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PBGenerator.Type;
import com.cyvera.corelib.data.tr.base.Transaction;

public class E9262 extends Transaction{
	public E9262() {
		this.useAttr = true;
		this.headerType = 3;
		this.setEncrypt(true);
	}
	
	public class INPUT extends Transaction.INPUT {
		public String trm_idz64;
		public String trm_osz1;
		public String work_datez8; 
		public String work_seqz8; 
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
	
	private String OB = "E9262OutBlock0";
	private String OB1 = "E9262OutBlock1";

	@Override
	public PB getPacketBuilder() throws Exception {
		INPUT in = (INPUT) this.input;
		
		PBGenerator pb = new PBGenerator();

		pb.add(in.trm_idz64, Type.STRING, 64);
		pb.add(in.trm_osz1, Type.STRING, 1);
		pb.add(in.work_datez8, Type.STRING, 8);
		// Since work_seqz8 is 8 wide here, tokenz400 starts at offset 237
		// (64+1+8+8+8+2+15+15+12+60+24+10+8+1+1).
		pb.add(in.work_seqz8, Type.STRING, 8);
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
		// Blocks other than OB and OB1 (compared case-insensitively) are ignored once the
		// base-class call returns.
		if (blockName.equalsIgnoreCase(OB)) {
			OUTPUT out = (OUTPUT) this.output;
			out.lout.setPacketBuilder(pb);
		} else if (blockName.equalsIgnoreCase(OB1)) {
			OUTPUT out = (OUTPUT)this.output;
			out.lout.list.clear();
		
			// each account record takes 204 bytes
			int cnt = msgLength / 204;
		
			for (int i = 0; i < cnt; i++) {
				LoginAccItem item = new LoginAccItem();
				item.setPacketBuilder(pb);		
				out.lout.list.add(item);
			}
		}
	}
}
