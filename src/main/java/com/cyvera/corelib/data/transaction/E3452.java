package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.Transaction;

import java.util.ArrayList;

/**
 * Encrypted, header type 3. The reply has a single-record block and a repeated-item block, handled
 * by name below.
 */
public class E3452 extends Transaction {

    private String OB = "E3452OutBlock0";
    private String OB1 = "E3452OutBlock1";

	public E3452() {
		super();
		useAttr = true;
		headerType=3;
        setEncrypt(true);
	}
	
	/**
	 * 금액 한도 계좌등록
	 */
	
    // I/O Block class(입력전문 Block Class = INBLOCK[ 블럭명 ] )
	public class INPUT extends Transaction.INPUT {
    	public String gubunz1;				//1	구분	0.신청, 1.취소
    	public String reg_no_engbz1;			//1	등록번호 구분	0.주민번호, 2.외국인번호 *(필수)
    	/**
    	 * Sent as one 560-byte string, which equals the 14 × 40 given in the field comment.
    	 */
    	public String cust_no;			//560	고객번호 14*40
    	public String txgubunz1;			//1	처리구분	0:신청, 1:취소, 2:변경 *(필수)
	}// End of INPUT
	public class OUTPUT extends Transaction.OUTPUT {
    	public String cust_noz13;				//13	고객번호
    	public String cust_namez40;				//40	고객명
    	public String gubunz1;				//1	구분
    	public String exp01z30;				//30	일련번호
    	public ArrayList<E3452Item> list = new ArrayList<E3452Item>();
	}// End of OUTPUT

    /**
     * Inner class, so items need an enclosing E3452 instance.
     */
    public class E3452Item{ //OutBlock1
	    public String accnt_noz11;			//11	계좌번호
	    public String accnt_namez40;		//40	계좌명
	    public String pswd_noz44;			//44	비밀번호
	    public String expr_datez8;			//8	계좌만기일자
	    public String dpsit_ttamtz14;		//14	총 계좌 잔액 스탁론(스탁론 당일 평가금액 합계) 계좌잔액(미수금제외)
	    public String dpsit_cash_amtz14;	//14	현금 계좌 잔액
	    public String act_pdt_cdz3;			//3	계좌 상품 코드	계좌개설시 사용한 상품코드
	    public String amn_tab_cdz4;			//4	금액표구분코드
	    public String act_pdt_cd2z1;		//1	계좌상품코드2	0:일반, 1:예금종합지간계좌
	    public String mbl_orr_mnd_ynz1;		//1	5화면 등록여부	Y
	    public String cnv_act_noz11;		//11	전환계좌번호	
        
        /**
         * Eleven sequential reads. Their order, not the declaration order, must follow the record
         * layout.
         */
        public void setPacketBuilder(PB pb) throws Exception {
        	accnt_noz11 = pb.getString(11).trim();
        	accnt_namez40 = pb.getString(40).trim();
        	pswd_noz44 = pb.getString(44).trim();
        	expr_datez8 = pb.getString(8).trim();
        	dpsit_ttamtz14 = pb.getString(14).trim();
        	dpsit_cash_amtz14 = pb.getString(14).trim();
        	act_pdt_cdz3 = pb.getString(3).trim();
        	amn_tab_cdz4 = pb.getString(4).trim();
        	act_pdt_cd2z1 = pb.getString(1).trim();
        	mbl_orr_mnd_ynz1 = pb.getString(1).trim();
        	cnv_act_noz11 = pb.getString(11).trim();
        }


    }
    // BLOCK I/O ClASS BUILDER
    // INPUT BLOCK 구성은 실제 전문과 동일한 순서로 구현
    @Override
    public PB getPacketBuilder() throws Exception {
        INPUT myinput = (INPUT) input;
        PBGenerator generator = new PBGenerator();
        // Request total is 1+1+560+1 = 563 bytes, in this order.
        generator.add(myinput.gubunz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.reg_no_engbz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.cust_no, PBGenerator.Type.STRING, 560);
        generator.add(myinput.txgubunz1, PBGenerator.Type.STRING, 1);
  		return new PB(generator,useAttr);
    }// End of getPacketBuilder

    // OUTPUT BLOCK 구성은 실제 전문과 관계 없이 사용하기 편하게 구현 함
    @Override
    public void setPacketBuilder(PB pb, int len, String blockName) throws Exception {
        super.setPacketBuilder(pb, len, blockName);
        pb.setAttr(this.useAttr);
        
        // OutBlock0 is 84 bytes: 13+40+1+30.
        if (blockName.equalsIgnoreCase(OB)) {
            OUTPUT myoutput = (OUTPUT) output;
            myoutput.cust_noz13 = pb.getString(13).trim();
            myoutput.cust_namez40 = pb.getString(40).trim();
            myoutput.gubunz1 = pb.getString(1).trim();
            myoutput.exp01z30 = pb.getString(30).trim();
        } else if (blockName.equalsIgnoreCase(OB1)) {
            OUTPUT myoutput = (OUTPUT) output;
            // Cleared so each OutBlock1 parse replaces the list rather than appending to it.
            myoutput.list.clear();
            // Integer division: a len of 324 gives 2 items. Any len under 162 leaves the list
            // empty.
            int size = len / 162;
            for (int i = 0; i < size; i++) {
            	E3452Item list = new E3452Item();
            	list.setPacketBuilder(pb);
            	myoutput.list.add(list);
            }
        }
    }

}
