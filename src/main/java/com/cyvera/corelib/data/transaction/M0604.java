/*
 * Builds a 567-character request (1+560+3+1+2) from five input fields and parses the reply's
 * repeating block into a list of fixed-width records. The base class passes each reply block to
 * setPacketBuilder with its size and name. For M0604OutBlock0, the size is divided by the
 * 171-character record width to get a record count. Each record is then read field by field from
 * the shared PB, so the widths in OUTPUT_0.setPacketBuilder and getSizeBlock0 must agree.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.Transaction;

import java.util.ArrayList;

public class M0604 extends Transaction {
    private String OB_0 = "M0604OutBlock0";
    public M0604() {
        useAttr = true;
        headerType = 3;
        setEncrypt(true);
    }

    /**
     *
     * 내외국인구분값(Char(1))
     * - 1 : 내국인
     * - 2 : 외국인
     * 실명인증번호(Char(560))
     * 원천고객별상품구분코드(Char(3))
     * 예약구분(Char(1))
     * 플랜상태구분코드(Char(2))
     */
    public class INPUT extends Transaction.INPUT {
        public String reg_no_engbz1;
        public String rnm_cfm_noz560;
        public String act_pdt_cdz3;
        public String act_atv_tp_cdz1;
        public String pln_sts_dit_cdz2;
    }

    /**
     * 회원사동기화계좌번호(Char(11))
     * 계좌번호(Char(11))
     * 고객성명(Char(40))
     * 원천고객별상품구분코드(Char(3))
     * HTS거래가능여부(Char(1))
     * SMART거래가능여부(Char(1))
     * 등록기관구분코드(Char(1))
     * 플랜편입가능여부(Char(1))
     * 플랜상태구분코드(Char(2))
     * 플랜상태구분코드명(Char(100))
     */
    public class OUTPUT_0 {
        public String syn_act_noz11;
        public String act_noz11;
        public String cus_fnmz40;
        public String act_pdt_cdz3;
        public String hts_ctc_ynz1;
        public String smrt_ctc_ynz1;
        public String rgm_dit_cdz1;
        public String pln_ctn_ynz1;
        public String pln_sts_dit_cdz2;
        public String pln_sts_dit_cd_nmz100;

        /**
         * Reads the ten fields in wire order, trimming padding. The order matters because each
         * read consumes from the PB's current position.
         */
        public void setPacketBuilder(PB packetbuilder) throws Exception {
            syn_act_noz11 = packetbuilder.getString(11).trim();
            act_noz11 = packetbuilder.getString(11).trim();
            cus_fnmz40 = packetbuilder.getString(40).trim();
            act_pdt_cdz3 = packetbuilder.getString(3).trim();
            hts_ctc_ynz1 = packetbuilder.getString(1).trim();
            smrt_ctc_ynz1 = packetbuilder.getString(1).trim();
            rgm_dit_cdz1 = packetbuilder.getString(1).trim();
            pln_ctn_ynz1 = packetbuilder.getString(1).trim();
            pln_sts_dit_cdz2 = packetbuilder.getString(2).trim();
            pln_sts_dit_cd_nmz100 = packetbuilder.getString(100).trim();
        }
    }

    public class OUTPUT extends Transaction.OUTPUT {
        /**
         * Records only accumulate here; nothing in this class clears the list, so a second
         * OutBlock0 delivery appends to it.
         */
        public ArrayList<OUTPUT_0> block0 = new ArrayList<OUTPUT_0>();
    }

    /**
     * This total must equal the sum of the widths read by OUTPUT_0.setPacketBuilder; a mismatch
     * miscounts records and misaligns every record after the first.
     */
    public int getSizeBlock0(){
        return 11+11+40+3+1+1+1+1+2+100; //171
    }

	@Override
	public void setPacketBuilder(PB packetbuilder, int blocksize, String classname) throws Exception {
		super.setPacketBuilder(packetbuilder, blocksize, classname);
		packetbuilder.setAttr(this.useAttr);
		OUTPUT output = (OUTPUT) this.output;

		if (classname.equalsIgnoreCase(OB_0)) {
			// Integer division drops any partial record. For example, a blocksize of 342 and one
			// of 350 both give 2 records, the latter leaving 8 characters unread. A blocksize
			// below 171 gives none, and block0 stays empty.
			int loopcnt = blocksize / getSizeBlock0();
			for (int i = 0; i < loopcnt; i++) {
				OUTPUT_0 output_0 = new OUTPUT_0();
				output_0.setPacketBuilder(packetbuilder);
				output.block0.add(output_0);
			}
		}
	}

    @Override
    public PB getPacketBuilder() throws Exception {
        INPUT input = (INPUT) this.input;
        PBGenerator pg = new PBGenerator();
        // Fields are written in this fixed order, each given its own width, which must match the
        // request layout described above.
        pg.add(input.reg_no_engbz1,						PBGenerator.Type.STRING, 1);
        pg.add(input.rnm_cfm_noz560,					PBGenerator.Type.STRING, 560);
        pg.add(input.act_pdt_cdz3,						PBGenerator.Type.STRING, 3);
        pg.add(input.act_atv_tp_cdz1,					PBGenerator.Type.STRING, 1);
        pg.add(input.pln_sts_dit_cdz2,					PBGenerator.Type.STRING, 2);

        return new PB(pg, this.useAttr);
    }
}
