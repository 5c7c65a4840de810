/*
 * Serializes a request for registering a PC (account number, PC name, MAC and disk info, password
 * fields) into fixed-width string fields, and parses the reply into OUTPUT. The reply arrives as
 * named blocks: the first fills single status fields, the second fills a list of repeated records.
 * Both inner classes and both parsing branches read sequentially from the same PB, so every read
 * must follow the wire order exactly.
 */
package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.Transaction;

import java.util.ArrayList;

public class E3376 extends Transaction {

    /**
     * Block names are matched case-insensitively in setPacketBuilder; a block with any other name
     * gets only the base-class handling.
     */
    private String OB = "E3376OutBlock0";
    private String OB1 = "E3376OutBlock1";

	public E3376() {
		super();
		// Encryption is switched on here because the request carries account and transaction
		// password fields.
		useAttr = true;
		headerType=3;
        setEncrypt(true);
	}
	
	/**
	 * PC고정화
	 */
	
    // I/O Block class(입력전문 Block Class = INBLOCK[ 블럭명 ] )
	public class INPUT extends Transaction.INPUT {
    	public String pcs_dit_cdz1;				//1	처리구분코드 1:등록
    	public String act_noz11;				//11	계좌번호
    	public String pc_nckz40;				//40	PC명
    	public String mac_adrz256;				//256	MAC주소
    	public String harddisk_ifoz256;				//256	하드디스크 정보
    	public String pswd_no_gbz1;				//1	계좌비밀번호 매체구분
    	public String pswd_noz300;				//300	계좌비밀번호
    	public String trad_pswd_gb_1z1;				//1	거래비밀번호 매체구분
    	public String trad_pswd_no_1z300;			//300	거래비밀번호	자기앞자금인출용/PIN
    	public String trad_pswd_gb_2z1;				//1	거래비밀번호 매체구분
    	public String trad_pswd_no_2z300;			//300	거래비밀번호	다계좌출금용/PIN
    	public String trm_apm_ynz1;				//1	단말기등록여부
    	public String rgs_mdi_ifoz20;				//20	전술매체정보	CheckCard/OTP
	}// End of INPUT
	public class OUTPUT extends Transaction.OUTPUT {
    	public String pcs_dit_cdz1;	//1	처리구분코드
    	public String act_noz11;	//11	계좌번호
    	public String ctc_sts_cdz1;	//1	전환상태코드 1:PIN 2:CC
    	public String ctc_rgs_dtz8;	//8	전환등록일자 변경시 변경일자
    	public String ctc_cct_dtz8;	//8	전환해지일자 변경시 변경일자
    	public String azt_ctt_re_iss_trm_apm_ynz1;	//1	인증계약재발급단말기승인여부 Y:허용, N:불가
    	public String azt_ctt_re_iss_apd_ctt_ynz1;	//1	인증계약재발급추가계약여부 Y:허용, N:불가
    	public String mny_tns_drn_trm_apm_ynz1;	//1	자금가능출금단말기승인여부 Y:허용, N:불가
    	public String mny_tns_drn_apd_ctt_ynz1;	//1	자금거래출금추가계약여부 Y:허용, N:불가
    	public String trm_apm_ynz1;	//1	단말기승인여부 Y:허용, N:불가
    	public ArrayList<E3376Item> list = new ArrayList<E3376Item>();
	}// End of OUTPUT

    /**
     * One repeated record of the second output block; its reads advance the shared PB cursor, so
     * the caller must invoke it once per record, in order.
     */
    public class E3376Item{
    	public String rgs_dtz8;	//8	등록일자
    	public String pc_nckz40;	//40	PC닉네임
    	public String mac_adrz256;	//256	MAC주소
    	public String harddisk_ifoz256;	//256	하드디스크 정보
    	public String rgs_mdi_ifoz20;	//20	전술매체정보 CheckCard/OTP
        
        public void setPacketBuilder(PB pb) throws Exception {
        	rgs_dtz8 = pb.getString(8).trim();
        	pc_nckz40 = pb.getString(40).trim();
        	mac_adrz256 = pb.getString(256).trim();
        	harddisk_ifoz256 = pb.getString(256).trim();
        	rgs_mdi_ifoz20 = pb.getString(20).trim();
        }


    }
    // BLOCK I/O ClASS BUILDER
    // INPUT BLOCK 구성은 실제 전문과 동일한 순서로 구현
    @Override
    public PB getPacketBuilder() throws Exception {
        // The add calls must stay in wire order with these widths, because the receiver splits
        // fields by position; the declared widths sum to 1488.
        INPUT myinput = (INPUT) input;
        PBGenerator generator = new PBGenerator();
        generator.add(myinput.pcs_dit_cdz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.act_noz11, PBGenerator.Type.STRING, 11);
        generator.add(myinput.pc_nckz40, PBGenerator.Type.STRING, 40);
        generator.add(myinput.mac_adrz256, PBGenerator.Type.STRING, 256);
        generator.add(myinput.harddisk_ifoz256, PBGenerator.Type.STRING, 256);
        generator.add(myinput.pswd_no_gbz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.pswd_noz300, PBGenerator.Type.STRING, 300);
        generator.add(myinput.trad_pswd_gb_1z1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.trad_pswd_no_1z300, PBGenerator.Type.STRING, 300);
        generator.add(myinput.trad_pswd_gb_2z1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.trad_pswd_no_2z300, PBGenerator.Type.STRING, 300);
        generator.add(myinput.trm_apm_ynz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.rgs_mdi_ifoz20, PBGenerator.Type.STRING, 20);
  		return new PB(generator,useAttr);
    }// End of getPacketBuilder

    // OUTPUT BLOCK 구성은 실제 전문과 관계 없이 사용하기 편하게 구현 함
    @Override
    public void setPacketBuilder(PB pb, int len, String blockName) throws Exception {
        // The base class handles the block first, and attributes are set on the PB before any
        // field is read.
        super.setPacketBuilder(pb, len, blockName);
        pb.setAttr(this.useAttr);        
        // A null blockName would throw NullPointerException here, because equalsIgnoreCase is
        // called on it.
        if (blockName.equalsIgnoreCase(OB)) {
            OUTPUT myoutput = (OUTPUT) output;
            // These ten reads take 34 characters in all (1+11+1+8+8+1+1+1+1+1).
            myoutput.pcs_dit_cdz1 = pb.getString(1).trim();
            myoutput.act_noz11 = pb.getString(11).trim();
            myoutput.ctc_sts_cdz1 = pb.getString(1).trim();
            myoutput.ctc_rgs_dtz8 = pb.getString(8).trim();
            myoutput.ctc_cct_dtz8 = pb.getString(8).trim();
            myoutput.azt_ctt_re_iss_trm_apm_ynz1 = pb.getString(1).trim();
            myoutput.azt_ctt_re_iss_apd_ctt_ynz1 = pb.getString(1).trim();            
            myoutput.mny_tns_drn_trm_apm_ynz1 = pb.getString(1).trim();
            myoutput.mny_tns_drn_apd_ctt_ynz1 = pb.getString(1).trim();
            myoutput.trm_apm_ynz1 = pb.getString(1).trim();
        } else if (blockName.equalsIgnoreCase(OB1)) {
            OUTPUT myoutput = (OUTPUT) output;
            // Clearing first keeps records from an earlier reply from being mixed into this one.
            myoutput.list.clear();
            // Integer division sets the record count: len 1170 gives 2 records, and a trailing
            // partial record is not parsed.
            int size = len / 585;
            for (int i = 0; i < size; i++) {
            	E3376Item list = new E3376Item();
            	// Each call consumes one record's fields from pb, so the next iteration starts at
            	// the following record.
            	list.setPacketBuilder(pb);
            	myoutput.list.add(list);
            }
        }
    }

}
