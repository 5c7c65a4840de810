/*
 * Defines one request and reply exchange. getPacketBuilder packs the three input fields into a
 * fixed 562-character request (1+560+1). The base class later hands each reply block to
 * setPacketBuilder by name. Only the block named M0571OutBlock0 is parsed, filling the single
 * one-character output flag; other block names get only the base handling.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.Transaction;

public class M0571 extends Transaction {
    private String OB_0 = "M0571OutBlock0";

    public M0571() {
        useAttr = true;
        headerType = 3;
        setEncrypt(true);
    }

    public class INPUT extends Transaction.INPUT {
        public String reg_no_engbz1;	/* 내외국인구분값 (Char(1))	1:내국인	2:외국인 */
        public String rnm_cfm_noz560;	/* 실명인증번호 (Char(560)) */
        public String iqr_dit_cd1z1;	/* 보유/보유예정 구분코드 (Char(1)) 1:보유 2:보유예정 (제세공과금만 관련 빈값으로 처리 ) */
    }

    public class OUTPUT extends Transaction.OUTPUT {
        public String rtp_jin_ynz1;		/* 세무서 지점 존재여부 (Char(1))	0:미존재(서비스종료)	1:존재(서비스진행) */

        public void setPacketBuilder(PB packetbuilder) throws Exception {
            rtp_jin_ynz1 = packetbuilder.getString(1).trim();
        }
    }

    @Override
    public void setPacketBuilder(PB packetbuilder, int blocksize, String classname) throws Exception {
        super.setPacketBuilder(packetbuilder, blocksize, classname);
        // The attribute mode is set to the same useAttr flag the request was built with before any
        // reply field is read.
        packetbuilder.setAttr(useAttr);
        if (classname.equalsIgnoreCase(OB_0)) {
            ((OUTPUT) output).setPacketBuilder(packetbuilder);
            return;
        }
    }

    @Override
    public PB getPacketBuilder() throws Exception {
        // Assumes input was set to this class's INPUT; any other type fails this cast.
        INPUT input = (INPUT) this.input;
        PBGenerator pg = new PBGenerator();
        pg.add(input.reg_no_engbz1, PBGenerator.Type.STRING, 1);
        pg.add(input.rnm_cfm_noz560, PBGenerator.Type.STRING, 560);
        pg.add(input.iqr_dit_cd1z1, PBGenerator.Type.STRING, 1);

        return new PB(pg, this.useAttr);
    }
}
