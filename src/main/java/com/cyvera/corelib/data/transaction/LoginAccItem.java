/*
 * Decodes one account record from a reply block by reading 28 fixed-width fields from pb in
 * declaration order, 176 positions in all, and trimming each one. E9257, E9262 and E9801 create
 * one instance per record and call setPacketBuilder once on it, so each call moves pb forward by
 * exactly one record's worth of reads.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;

public class LoginAccItem {
	public String gyejanoz11;
	public String old_no_gjnoz11;
	public String act_pdt_cdz3;
	public String amn_tab_cdz4;
	public String en_gj_pwdz44;
	public String namez40;
	public String gj_nick_namez40;
	public String bank_tf_gbz1;
	public String gj_tf_gbz1;
	public String amb_gbz1;
	public String cma_gbz1;
	public String octo_gbz1;
	public String wrap_gbz1;
	public String old_agez1;
	public String i_pwdch_gbz1;
	public String tx_gbz1;
	public String qck_ln_cdz1;
	public String smart_gbz1;
	public String gj_r_use_seqz2;
	public String disp_gbz1;
	public String whlf_gj_gbz1;
	public String gj_type_cdz1;
	public String gj_etc1z1;
	public String gj_etc2z1;
	public String gj_etc3z1;
	public String gyejadisgbz1;
	public String act_pdt_plt_ifoz2;
	public String fillerz1;

	/**
	 * pb must be positioned at the start of a record. Reordering or resizing any read shifts every
	 * later field, and every later record in the same block.
	 */
	public void setPacketBuilder(PB pb) throws Exception {
		this.gyejanoz11 = pb.getString(11).trim();
		this.old_no_gjnoz11 = pb.getString(11).trim();
		this.act_pdt_cdz3 = pb.getString(3).trim();
		this.amn_tab_cdz4 = pb.getString(4).trim();
		// This 44-wide field starts at offset 29, after 11+11+3+4.
		this.en_gj_pwdz44 = pb.getString(44).trim();
		this.namez40 = pb.getString(40).trim();
		this.gj_nick_namez40 = pb.getString(40).trim();
		this.bank_tf_gbz1 = pb.getString(1).trim();
		this.gj_tf_gbz1 = pb.getString(1).trim();
		this.amb_gbz1 =  pb.getString(1).trim();
		this.cma_gbz1 =  pb.getString(1).trim();
		this.octo_gbz1 =  pb.getString(1).trim();
		this.wrap_gbz1 =  pb.getString(1).trim();
		this.old_agez1 =  pb.getString(1).trim();
		this.i_pwdch_gbz1 =  pb.getString(1).trim();
		this.tx_gbz1 =  pb.getString(1).trim();
		this.qck_ln_cdz1 =  pb.getString(1).trim();
		this.smart_gbz1 =  pb.getString(1).trim();
		this.gj_r_use_seqz2 =  pb.getString(2).trim();
		this.disp_gbz1 =  pb.getString(1).trim();
		this.whlf_gj_gbz1 =  pb.getString(1).trim();
		this.gj_type_cdz1 =  pb.getString(1).trim();
		this.gj_etc1z1 =  pb.getString(1).trim();
		this.gj_etc2z1 =  pb.getString(1).trim();
		this.gj_etc3z1 =  pb.getString(1).trim();
		this.gyejadisgbz1 =  pb.getString(1).trim();
		this.act_pdt_plt_ifoz2 =  pb.getString(2).trim();
		this.fillerz1 =  pb.getString(1).trim();		
	}

}
