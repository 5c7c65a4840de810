package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.Transaction;

import java.util.ArrayList;

/**
 * Header type 0 with no setEncrypt call. The request is only the 1-byte type field and the reply
 * is a repeated item list.
 */
public class E1118 extends Transaction {

	public E1118() {
		super();
		useAttr = true;
		headerType=0;
	}
	
    // I/O Block class(입력전문 Block Class = INBLOCK[ 블럭명 ] )
	public class INPUT extends Transaction.INPUT {
    	public String type;				//1	형태
	}// End of INPUT
	public class OUTPUT extends Transaction.OUTPUT {
		public ArrayList<E1118Item> list = new ArrayList<E1118Item>();// Block class(실제 OUTBLOCK 형태 = OUTBLOCK[ 블럭명 ]) 
	}// End of OUTPUT
    /**
     * Inner (non-static) class, so items can only be created through an E1118 instance.
     */
    public class E1118Item  {
    	public String code;
    	public String bu12z20;
		public String expcodez12;

    	public String hnamez18; 	/* 국문종목명 */
    	public String ename; 	/* 영문종목명 */
    	public String symbol; 	/* 종목심볼 */

    	public String hyprice;
    	public String hysign;
    	public String hychange;
    	public String hychrate;
    	public String hyperprice; 	/* 총상장주식수(천주) */
    	public String hyvolume; 	/* 거래량(천주) */
    	public String hyvalue; 	/* 거래대금(백만) */
    	public String price; 	/* 예상가 */
    	public String hang_price; 	/* 전일최종가 */

		public String hycode;
		
		public void setPacketBuilder(PB pb) throws Exception {
			// The call order here fixes the wire layout, not the field declaration order above.
			// For example, code is read second to last.
			hycode          = pb.getString(9).trim();
			hnamez18        = pb.getString(18).trim(); /* 국문종목명 */
            ename           = pb.getString(18).trim(); /* 영문종목명 */
            expcodez12      = pb.getString(12).trim(); /* 확장코드 */
            symbol          = pb.getString(7).trim(); /* 종목심볼 */
            bu12z20         = pb.getString(20).trim(); /* BU12 */
            hyprice         = pb.getString(7).trim();
            hysign          = pb.getString(1).trim();
            hychange        = pb.getString(6).trim();
            hychrate        = pb.getString(5).trim();
            hyperprice      = pb.getString(7).trim(); /* 총상장주식수(천주) */
            hyvolume        = pb.getString(8).trim(); /* 거래량(천주) */
            hyvalue         = pb.getString(9).trim(); /* 거래대금(백만) */
            hang_price  = pb.getString(7).trim(); /* 전일최종가 */
			code            = pb.getString(6).trim(); /* 종목코드 */
			price          = pb.getString(7).trim(); /* 예상가 */

        }
    }
    // BLOCK I/O ClASS BUILDER
    // INPUT BLOCK 구성은 실제 전문과 동일한 순서로 구현
    @Override
    public PB getPacketBuilder() throws Exception {
    	INPUT myinput = (INPUT)input;
		PBGenerator generator = new PBGenerator();
		// The whole request is this single 1-byte field.
		generator.add(myinput.type, PBGenerator.Type.STRING, 1);
		
		return new PB(generator,useAttr);
    }// End of getPacketBuilder

    // OUTPUT BLOCK 구성은 실제 전문과 관계 없이 사용하기 편하게 구현 함
   @Override
   public void setPacketBuilder(PB pb, int len, String blockName) throws Exception {
        super.setPacketBuilder(pb, len, blockName);
        pb.setAttr(this.useAttr);
        
		OUTPUT output = (OUTPUT) this.output;
        // Cleared first so a repeated parse replaces the previous items instead of appending to
        // them.
        output.list.clear();
        // 한 항목은 163바이트
        int size = len / 163;
        for(int i = 0; i < size; i++){
            E1118Item item = new E1118Item();
            item.setPacketBuilder(pb);
            output.list.add(item);
        }
    }
}
