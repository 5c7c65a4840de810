package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.Transaction;

/**
 * Encrypted transaction with header type 3. The request is one 352-byte fixed-width block and the
 * reply is one 21-byte block.
 */
public class E0940 extends Transaction {

	public E0940() {
		super();
		// useAttr goes to new PB when sending and to pb.setAttr when parsing, so both directions
		// use the same setting.
		useAttr = true;
		headerType=3;
		setEncrypt(true);
	}
	/**
	 * 로그인 트랜잭션
	 * 결재 인증 계좌번호 등록(결재용)
	 */
    // I/O Block class(입력전문 Block Class = INBLOCK[ 블럭명 ] )
	public class INPUT extends Transaction.INPUT {
    	public String data_gbz1;			//1	구분 구분:1.로그인, 2.비로그인
    	public String useridz13;				//13	사용자ID	공백시 결제 등록된 ID
    	public String trad_pswd_gb_1z1;	//1	거래비밀번호1 구분
    	public String trad_pswd_no_1z300;	//300	거래비밀번호1
    	public String tf_gbz1;			//1	단말 구분	mobile, 태블릿
    	public String work_cdz1;			//2	업무구분 코드
    	public String screen_noz5;			//5	화면번호
    	public String com_gbz2;				//2	통신구분	접속미디어. 10:lan 20:wifi, 30:4G, 50:5G
    	public String ip_addrz15;			//15	IP 주소
    	public String mac_addrz12;			//12	MAC주소
	}// End of INPUT
	public class OUTPUT extends Transaction.OUTPUT {
		public String messagez5;			//5	메세지
		public String fail_cntz8;			//8	실패횟수
		public String bs_lock_cntz8;		//8	비밀번호 실패횟수
	}// End of OUTPUT

    // BLOCK I/O ClASS BUILDER
    // INPUT BLOCK 구성은 실제 전문과 동일한 순서로 구현
    @Override
    public PB getPacketBuilder() throws Exception {
        // Throws ClassCastException unless input holds this class's INPUT.
        INPUT myinput = (INPUT) input;
        PBGenerator generator = new PBGenerator();
        // Each add writes one fixed-width field in call order. Widths 1+13+1+300+1+2+5+2+15+12 =
        // 352 bytes, and reordering shifts every later field.
        generator.add(myinput.data_gbz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.useridz13, PBGenerator.Type.STRING, 13);
        generator.add(myinput.trad_pswd_gb_1z1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.trad_pswd_no_1z300, PBGenerator.Type.STRING, 300);
        generator.add(myinput.tf_gbz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.work_cdz1, PBGenerator.Type.STRING, 2);
        generator.add(myinput.screen_noz5, PBGenerator.Type.STRING, 5);
        generator.add(myinput.com_gbz2, PBGenerator.Type.STRING, 2);
        generator.add(myinput.ip_addrz15, PBGenerator.Type.STRING, 15);
        generator.add(myinput.mac_addrz12, PBGenerator.Type.STRING, 12);
        return new PB(generator,useAttr);
    }// End of getPacketBuilder

    // OUTPUT BLOCK 구성은 실제 전문과 관계 없이 사용하기 편하게 구현 함
    @Override
    public void setPacketBuilder(PB pb, int len, String blockName) throws Exception {
        super.setPacketBuilder(pb, len, blockName);
        // Set after the base call so the reads below use this transaction's useAttr.
        pb.setAttr(useAttr);
        
		OUTPUT output = (OUTPUT) this.output;	
		// Reads are sequential, 5 + 8 + 8 = 21 bytes, and each value has its padding trimmed.
		output.messagez5 = pb.getString(5).trim();
		output.fail_cntz8 = pb.getString(8).trim();
		output.bs_lock_cntz8 = pb.getString(8).trim();
    }
    
}
