package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.Transaction;

/**
 * 로그인ID(1-1단계)
 */
public class E9242 extends Transaction {

    private String OB = "E9242OutBlock0";
    private String OB1 = "E9242OutBlock1";

	/**
	 * Encrypted, header type 3. useAttr is applied both when building the request and when parsing
	 * the reply.
	 */
	public E9242() {
		super();
		useAttr = true;
		headerType=3;
        setEncrypt(true);			
	}
	
    // I/O Block class(입력전문 Block Class = INBLOCK[ 블럭명 ] )
	public class INPUT extends Transaction.INPUT {
    	public String ciz88;				//88	CI		
    	public String hostnamez8;			//8	Hostname		
    	public String com_gbz2;			//2	통신구분	접속미디어(10:lan, 20:wifi, 30:4G, 50:5G)
    	public String ip_addrz15;			//15	IP주소 입력값		
    	public String ip_addr2z15;			//15	IP주소 		
    	public String mac_addrz12;			//12	MAC주소 		
    	public String dev_serialz60;			//60	단말기 식별정보 		
    	public String dev_modelz24;			//24	단말기 모델명 		
    	public String os_verz10;			//10	OS버전 		
    	public String app_verz8;			//8	앱버전정보 		
    	public String log_gbz1;			//1	로그인 구분	1:Lgn"No" - 최초로그인, 2:Lgn - 중복로그인/최초로그인, 3:ASF -  HTS로부터 탭 중복로그인, G 탭 최초로그인, 4:"G" - 탭 중복로그인/최초로그인
    	public String cy_gbz1;			//1	순환식 억제구분		
    	public String fillerz256;			//256	FILLER(000)		
	}// End of INPUT
	
	public class OUTPUT extends Transaction.OUTPUT {
		public LoginOutput lout = new LoginOutput(); 
	}// End of OUTPUT
    
    // BLOCK I/O ClASS BUILDER
    // INPUT BLOCK 구성은 실제 전문과 동일한 순서로 구현
    @Override
    public PB getPacketBuilder() throws Exception {
        // Throws ClassCastException unless input holds this class's INPUT.
        INPUT myinput = (INPUT) input;
        PBGenerator generator = new PBGenerator();
        // Thirteen fields totalling 500 bytes, written in this order. The 256-byte filler at the
        // end is part of the fixed width.
        generator.add(myinput.ciz88, PBGenerator.Type.STRING, 88);
        generator.add(myinput.hostnamez8, PBGenerator.Type.STRING, 8);
        generator.add(myinput.com_gbz2, PBGenerator.Type.STRING, 2);
        generator.add(myinput.ip_addrz15, PBGenerator.Type.STRING, 15);
        generator.add(myinput.ip_addr2z15, PBGenerator.Type.STRING, 15);
        generator.add(myinput.mac_addrz12, PBGenerator.Type.STRING, 12);
        generator.add(myinput.dev_serialz60, PBGenerator.Type.STRING, 60);
        generator.add(myinput.dev_modelz24, PBGenerator.Type.STRING, 24);
        generator.add(myinput.os_verz10, PBGenerator.Type.STRING, 10);
        generator.add(myinput.app_verz8, PBGenerator.Type.STRING, 8);
        generator.add(myinput.log_gbz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.cy_gbz1, PBGenerator.Type.STRING, 1);
        generator.add(myinput.fillerz256, PBGenerator.Type.STRING, 256);

        return new PB(generator,useAttr);
    }// End of getPacketBuilder

    // OUTPUT BLOCK 구성은 실제 전문과 관계 없이 사용하기 편하게 구현 함
    @Override
    public void setPacketBuilder(PB pb, int len, String blockName) throws Exception {
        super.setPacketBuilder(pb, len, blockName);
        pb.setAttr(useAttr);
        
        // Names are compared ignoring case. Any other block is skipped without reading pb.
        if (blockName.equalsIgnoreCase(OB)) {
            LoginOutput lout = ((OUTPUT) output).lout;
           	// Scalar results and the account list share one LoginOutput, so callers read both from
           	// lout.
           	lout.setPacketBuilder(pb);
        } else if (blockName.equalsIgnoreCase(OB1)) {
            LoginOutput lout = ((OUTPUT) output).lout;
            // Cleared first, so only the latest OutBlock1 delivery's accounts remain.
            lout.list.clear();
            // Integer division: a len of 408 gives 2 accounts. Any len under 204 leaves the list
            // empty.
            int size = len / 204;
            for (int i = 0; i < size; i++) {
				LoginAccItem list = new LoginAccItem();
            	list.setPacketBuilder(pb);
            	lout.list.add(list);
            }
        }
    }
}
