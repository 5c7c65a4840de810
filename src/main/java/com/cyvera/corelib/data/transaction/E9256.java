/*
 * Defines an encrypted request and reply as fixed-width text. getPacketBuilder lays the fifteen
 * INPUT fields end to end, 759 positions in all, and setPacketBuilder reads the reply back into
 * the 25 OUTPUT fields, 113 positions in all. The z number in each field name is its width, e.g.
 * user_idz560 is 560 wide. Both directions depend only on the order of the calls, so the sequence
 * of add and getString calls is the wire layout and must change together with the other side.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PBGenerator.Type;
import com.cyvera.corelib.data.tr.base.Transaction;

public class E9256 extends Transaction {
	/**
	 * useAttr is used both when building the request and when parsing the reply, so changing it
	 * here affects both directions.
	 */
	public E9256() {
		this.useAttr = true;
		this.headerType = 3;
		this.setEncrypt(true);
	}

	/**
	 * Adding a field here has no effect until a pb.add at the matching position is added too.
	 */
	public class INPUT extends Transaction.INPUT {
		public String user_id_engbz1;
		public String user_idz560;
		public String com_gbz2;
		public String hostnamez8;
		public String ip_addrz15;
		public String ip_addr2z15;
		public String mac_addrz12;
		public String dev_serialz60;
		public String dev_modelz24;
		public String os_verz10;
		public String app_verz8;
		public String log_gbz1;
		public String cy_gbz1;
		public String mb_rcnn_kyz18;
		public String fillerz24;

	}

	public class OUTPUT extends Transaction.OUTPUT {

		public String datez14;
		public String servernamez15;
		public String messagez5;
		public String login_ymdz8;
		public String login_timez10;
		public String ca_enrl_gbz1;
		public String fido_crt_enrl_gbz1;
		public String pin_crt_enrl_gbz1;
		public String multi_login_gbz1;
		public String filler1z1;
		public String filler2z1;
		public String filler3z1;
		public String etc1z13;
		public String trpwd_fail_cntz3;
		public String idpwd_fail_cntz3;
		public String ca_fail_cntz3;
		public String filler_cnt1z3;
		public String filler_cnt2z3;
		public String filler_cnt3z3;
		public String own_wigjz1;
		public String gj_cloud_gbz1;
		public String gj_cloud_nm_gbz1;
		public String gsjm_cloud_gbz1;
		public String memo_cloud_gbz1;
		public String mb_rcnn_kyz18;
	}

	private String OB = "E9256OutBlock0";
	@Override
	public PB getPacketBuilder() throws Exception {
		// this.input must already hold an INPUT instance, or the cast throws ClassCastException.
		INPUT in = (INPUT) this.input;
		
		PBGenerator pb = new PBGenerator();

		// Each add appends one field at the given width, so a field's offset is the sum of the
		// widths before it: user_idz560 starts at 1 and com_gbz2 starts at 561.
		pb.add(in.user_id_engbz1, Type.STRING, 1);
		pb.add(in.user_idz560, Type.STRING, 560);
		pb.add(in.com_gbz2, Type.STRING, 2);
		pb.add(in.hostnamez8, Type.STRING, 8);
		pb.add(in.ip_addrz15, Type.STRING, 15);
		pb.add(in.ip_addr2z15, Type.STRING, 15);
		pb.add(in.mac_addrz12, Type.STRING, 12);
		pb.add(in.dev_serialz60, Type.STRING, 60);
		pb.add(in.dev_modelz24, Type.STRING, 24);
		pb.add(in.os_verz10, Type.STRING, 10);
		pb.add(in.app_verz8, Type.STRING, 8);
		pb.add(in.log_gbz1, Type.STRING, 1);
		pb.add(in.cy_gbz1, Type.STRING, 1);
		pb.add(in.mb_rcnn_kyz18, Type.STRING, 18);
		pb.add(in.fillerz24, Type.STRING, 24);

		PB pbuilder = new PB(pb, this.useAttr);
		return pbuilder;
	}

	@Override
	public void setPacketBuilder(PB pb, int msgLength, String blockName) throws Exception {
		// The base class handles the block first. setAttr then puts pb in the same attr mode used
		// for the request, before any field is read.
		super.setPacketBuilder(pb, msgLength, blockName);
		pb.setAttr(this.useAttr);

		// blockName is never checked, so every block that reaches this method is decoded with this
		// single 113-position layout.
		OUTPUT out = (OUTPUT) this.output;

		// Reads are positional: each getString takes the next run of the given width, and trim
		// drops its padding, so an all-blank field ends up as an empty string.
		out.datez14 = pb.getString(14).trim();
		out.servernamez15 = pb.getString(15).trim();
		out.messagez5 = pb.getString(5).trim();
		out.login_ymdz8 = pb.getString(8).trim();
		out.login_timez10 = pb.getString(10).trim();
		out.ca_enrl_gbz1 = pb.getString(1).trim();
		out.fido_crt_enrl_gbz1 = pb.getString(1).trim();
		out.pin_crt_enrl_gbz1 = pb.getString(1).trim();
		out.multi_login_gbz1 = pb.getString(1).trim();
		out.filler1z1 = pb.getString(1).trim();
		out.filler2z1 = pb.getString(1).trim();
		out.filler3z1 = pb.getString(1).trim();
		out.etc1z13 = pb.getString(13).trim();
		// The three counters stay as trimmed text; no numeric parsing happens here.
		out.trpwd_fail_cntz3 = pb.getString(3).trim();
		out.idpwd_fail_cntz3 = pb.getString(3).trim();
		out.ca_fail_cntz3 = pb.getString(3).trim();
		out.filler_cnt1z3 = pb.getString(3).trim();
		out.filler_cnt2z3 = pb.getString(3).trim();
		out.filler_cnt3z3 = pb.getString(3).trim();
		out.own_wigjz1 =  pb.getString(1).trim();
		out.gj_cloud_gbz1 =  pb.getString(1).trim();
		out.gj_cloud_nm_gbz1 =  pb.getString(1).trim();
		out.gsjm_cloud_gbz1 =  pb.getString(1).trim();
		out.memo_cloud_gbz1 =  pb.getString(1).trim();
		out.mb_rcnn_kyz18 =  pb.getString(18).trim();
	}
}
