package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.Transaction;

/**
 * 로그인ID(1단계)
 */
public class E9223 extends Transaction {

    /**
     * Unlike the second name, this one has no trailing 0. It must still equal the incoming
     * blockName, ignoring case, or the block is skipped.
     */
    private String OB = "E9223OutBlock";
    private String OB1 = "E9223OutBlock1";

	public E9223() {
		super();
		useAttr = true;
		headerType=3;
        setEncrypt(true);			
	}
	
    // I/O Block class(입력전문 Block Class = INBLOCK[ 블럭명 ] )
	public class INPUT extends Transaction.INPUT {
    	public String gubunz1;				//1	구분	0.ID/PWD로그인.1.IMEI로그인	
    	public String useridegbz1;			//1	ID(이메일) 암호구분		
    	public String useridz300;			//300	ID(이메일) 암호화데이터		
    	public String id_pwdegbz1;			//1	ID패스워드 암호구분			
    	public String id_pwdz560;				//560	ID패스워드 암호화데이터				
    	public String comgbz2;				//2	통신구분	접속미디어(10:lan, 20:wifi, 30:4G, 50:5G)			
    	public String ip_addrz15;			//15	IP주소입력값				
    	public String ip_addr2z15;			//15	IP주소 				
    	public String mac_addrz12;			//12	MAC주소 				
    	public String dev_serialz60;			//60	단말기 식별정보 				
    	public String dev_modelz24;			//24	단말기 모델명 				
    	public String os_verz10;				//10	OS버전 				
    	public String app_verz8;				//8	앱버전정보 				
    	public String cy_gbz1;				//1	순환식 억제구분 				
    	public String log_gbz1;				//1	로그인 구분	1:Lgn"No" - 최초로그인, 2:Lgn - 중복로그인/최초로그인, 3:ASF -  HTS로부터 탭 중복로그인, G 탭 최초로그인, 4:"G" - 탭 중복로그인/최초로그인			
    	public String multilogin_gbz1;			//1	다중로그인 접속구분	1:최초로그인, 2:중복로그인 			
    	public String open_api_gbz1;			//1	OPEN API구분	1:ETF정보, 2:종목정보(과거포함) 				
    	public String tokenz400;				//400	FCM 토큰정보 				
    	public String fillerz24;				//24	FILLER(000) 				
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
		// Nineteen fields totalling 1437 bytes. Both login fields travel as a 1-byte 암호구분 code
		// followed by the encrypted data.
		generator.add(myinput.gubunz1, PBGenerator.Type.STRING, 1);
		generator.add(myinput.useridegbz1, PBGenerator.Type.STRING, 1);
		generator.add(myinput.useridz300, PBGenerator.Type.STRING, 300);
  		generator.add(myinput.id_pwdegbz1, PBGenerator.Type.STRING, 1);
		generator.add(myinput.id_pwdz560, PBGenerator.Type.STRING, 560);
  		generator.add(myinput.comgbz2, PBGenerator.Type.STRING, 2);
   		generator.add(myinput.ip_addrz15, PBGenerator.Type.STRING, 15);
		generator.add(myinput.ip_addr2z15, PBGenerator.Type.STRING, 15);
   		generator.add(myinput.mac_addrz12, PBGenerator.Type.STRING, 12);
  		generator.add(myinput.dev_serialz60, PBGenerator.Type.STRING, 60);
   		generator.add(myinput.dev_modelz24, PBGenerator.Type.STRING, 24);
   		generator.add(myinput.os_verz10, PBGenerator.Type.STRING, 10);
  		generator.add(myinput.app_verz8, PBGenerator.Type.STRING, 8);
 		generator.add(myinput.cy_gbz1, PBGenerator.Type.STRING, 1);
		generator.add(myinput.log_gbz1, PBGenerator.Type.STRING, 1);
   		generator.add(myinput.multilogin_gbz1, PBGenerator.Type.STRING, 1);
		generator.add(myinput.open_api_gbz1, PBGenerator.Type.STRING, 1);
   		generator.add(myinput.tokenz400, PBGenerator.Type.STRING, 400);
  		// The filler is still added so the block keeps its full 1437-byte width.
  		generator.add(myinput.fillerz24, PBGenerator.Type.STRING, 24);

  		return new PB(generator,useAttr);
    }// End of getPacketBuilder

    // OUTPUT BLOCK 구성은 실제 전문과 관계 없이 사용하기 편하게 구현 함
    @Override
    public void setPacketBuilder(PB pb, int len, String blockName) throws Exception {
        super.setPacketBuilder(pb, len, blockName);
        pb.setAttr(useAttr);
        
        if (blockName.equalsIgnoreCase(OB)) {
            // Both blocks write into the same lout. OutBlock fills its scalar fields and OutBlock1
            // fills lout.list.
            LoginOutput lout = ((OUTPUT) output).lout;
           	lout.setPacketBuilder(pb);
        } else if (blockName.equalsIgnoreCase(OB1)) {
            LoginOutput lout = ((OUTPUT) output).lout;
            // Cleared first, so only the latest OutBlock1 delivery's accounts remain.
            lout.list.clear();
            // Integer division: a len of 612 gives 3 accounts. Any len under 204 leaves the list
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
