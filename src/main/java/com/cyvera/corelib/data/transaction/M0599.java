package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PBGenerator;
import com.cyvera.corelib.data.tr.base.PB;
import com.cyvera.corelib.data.tr.base.Transaction;

import java.util.ArrayList;

public class M0599 extends Transaction {
    private String OB_IN = "M0599OutBlock_IN";
    private String OB_0 = "M0599OutBlock0";
    public M0599() {
        // Attribute mode, header type 3 and encryption are fixed here for both directions of this
        // transaction.
        useAttr = true;
        headerType = 3;
        setEncrypt(true);
    }

    /**
     *
     * 계좌번호(Char(11))
     * 비밀번호구분(Char(1))
     * 비밀번호암호화값(Char(300))
     * 내외국인구분값(Char(1)) 1 : 내국인 2 : 외국인
     * 실명인증번호(Char(560))
     * 보유/보유예정 구분코드(Char(1))
     * 플랜번호(Char(14))
     * 플랜상태구분코드(Char(2))
     * 수탁상태구분코드(Char(2))
     * 필러(Char(100))
     * 연속 동회원 이력 조회 구분(Char(1)) (IS 처리용)
     * 11건 넘어가는 동회원 이력들 중에 서비스 처리를 정확하게 하기 위한 IS 입력필드
     * 이전을 누를 경우 1, 다음을 누를 경우 2를 세팅해서 넘긴다.
     * 연속 동회원 이력 내용(char(149)) (IS 처리용)
     * 11건 넘어가는 동회원 이력들 중에 서비스 처리를 정확하게 하기 위한 IS 입력필드
     * 그리드 밑에 버튼을 누를시에 서버에 전달되는 원정보
     */
    public class INPUT extends Transaction.INPUT {
        public String act_noz11;
        public String pswd_no_gbz1;
        public String pswd_noz300;
        public String reg_no_engbz1;
        public String rnm_cfm_noz560;
        public String iqr_dit_cdz1;
        public String pln_noz14;
        public String pln_sts_dit_cdz2;
        public String rtp_sbr_sts_dit_cdz2;
        public String FILLERz100;
        public String is_page_upz1;
        public String ctsz149;
    }

    /**
     * 계좌번호(Char(11))
     * 고객성명(Char(40))
     * 회원번호(CHAR(9))
     * 회원사용자구분(Char(1))
     * 플랜번호(Char(14))
     * 플랜명(Char(50))
     * 등록기관구분코드(Char(1))
     * 등록기관구분코드명(Char(20))
     * 플랜상태구분코드(Char(2))
     * 플랜상태구분코드명(Char(20))
     * 수탁상태구분코드(Char(2))
     * 수탁상태구분코드명(Char(20))
     * 사업자등록번호(CHAR(10))
     * 회원명(Char(60))
     * 이용계좌번호(Char(11))
     * 개시일자(Char(8))
     * 해지일자(Char(8))
     * 한도금액(Char(18))
     * 납입조정가능여부(Char(1))
     * 동결여부(Char(1))
     * 회원사ACT/PLT구분(Char(2))
     * 동기화계좌번호(Char(11))
     * 활성/휴면여부(Char(1))
     * 고객나이(Char(3))
     * 필러(Char(637))
     */
    public class OUTPUT_0 {
        public String act_noz11;
        public String cus_fnmz40;
        public String cus_noz9;
        public String rtp_usr_dit_cdz1;
        public String pln_noz14;
        public String pln_nmz50;
        public String rgm_dit_cdz1;
        public String rgm_dit_cd_nmz20;
        public String pln_sts_dit_cdz2;
        public String pln_sts_dit_cd_nmz20;
        public String rtp_sbr_sts_dit_cdz2;
        public String rtp_sbr_sts_dit_cd_nmz20;
        public String biz_reg_noz10;
        public String epr_nmz60;
        public String usr_act_noz11;
        public String jin_dtz8;
        public String agm_dtz8;
        public String lmt_amtz18;
        public String pns_oum_ynz1;
        public String mir_ynz1;
        public String act_pdt_plt_ifoz2;
        public String syn_act_noz11;
        public String act_atv_tp_cdz1;
        public String cus_agez3;
        public String FILLERz637;

        public void setPacketBuilder(PB packetbuilder) throws Exception {
            act_noz11 = packetbuilder.getString(11).trim();
            cus_fnmz40 = packetbuilder.getString(40).trim();
            cus_noz9 = packetbuilder.getString(9).trim();
            rtp_usr_dit_cdz1 = packetbuilder.getString(1).trim();
            pln_noz14 = packetbuilder.getString(14).trim();
            pln_nmz50 = packetbuilder.getString(50).trim();
            rgm_dit_cdz1 = packetbuilder.getString(1).trim();
            rgm_dit_cd_nmz20 = packetbuilder.getString(20).trim();
            pln_sts_dit_cdz2 = packetbuilder.getString(2).trim();
            pln_sts_dit_cd_nmz20 = packetbuilder.getString(20).trim();
            rtp_sbr_sts_dit_cdz2 = packetbuilder.getString(2).trim();
            rtp_sbr_sts_dit_cd_nmz20 = packetbuilder.getString(20).trim();
            biz_reg_noz10 = packetbuilder.getString(10).trim();
            epr_nmz60 = packetbuilder.getString(60).trim();
            usr_act_noz11 = packetbuilder.getString(11).trim();
            jin_dtz8 = packetbuilder.getString(8).trim();
            agm_dtz8 = packetbuilder.getString(8).trim();
            lmt_amtz18 = packetbuilder.getString(18).trim();
            pns_oum_ynz1 = packetbuilder.getString(1).trim();
            mir_ynz1 = packetbuilder.getString(1).trim();
            act_pdt_plt_ifoz2 = packetbuilder.getString(2).trim();
            syn_act_noz11 = packetbuilder.getString(11).trim();
            act_atv_tp_cdz1 = packetbuilder.getString(1).trim();
            cus_agez3 = packetbuilder.getString(3).trim();
            FILLERz637 = packetbuilder.getString(637).trim();
        }
    }

    /**
     * 연속 동회원 이력 내용(char(149))
     * 이전 (Char(1))
     * 동일한 매핑필드가 2개로 하나는 실제 필드 명칭으로 사용하고
     * 다른 하나는 필드의 값을 매핑을 통해서 포함으로 변경한다. (서비스에서 분김)
     * 다음 (Char(1))
     * 동일한 매핑필드가 2개로 하나는 실제 필드 명칭으로 사용하고
     * 다른 하나는 필드의 값을 매핑을 통해서 포함으로 변경한다. (서비스에서 분김)
     */
    public class OUTPUT_IN extends Transaction.OUTPUT {
        public String ctsz149;
        public String next_button;
        public String prev_button;

        public void setPacketBuilder(PB packetbuilder) throws Exception {
            // Read order is wire order: 149 positions of continuation data, then previous, then
            // next. This differs from the order the fields are declared.
            ctsz149 = packetbuilder.getString(149).trim();
            prev_button = packetbuilder.getString(1).trim();
            next_button = packetbuilder.getString(1).trim();
        }
    }

    public class OUTPUT extends Transaction.OUTPUT {
        public OUTPUT_IN block1 = new OUTPUT_IN();
        public ArrayList<OUTPUT_0> block0 = new ArrayList<OUTPUT_0>();
    }

    public int getSizeBlock0(){
        // This must equal the sum of the widths read in OUTPUT_0.setPacketBuilder. The 961 is used
        // to work out how many records a block holds.
        return 11+40+9+1+14+50+1+20+2+20+2+20+10+60+11+8+8+18+1+1+2+11+1+3+637; //961
    }

	@Override
	public void setPacketBuilder(PB packetbuilder, int blocksize, String classname) throws Exception {
		super.setPacketBuilder(packetbuilder, blocksize, classname);
		packetbuilder.setAttr(this.useAttr);
		// The cast requires output to be this class's OUTPUT; anything else throws
		// ClassCastException.
		OUTPUT output = (OUTPUT) this.output;

		if (classname.equalsIgnoreCase(OB_0)) {
			// Integer division: a 2883-wide block gives 3 records, and a block narrower than 961
			// gives none. Any remainder is left unread.
			int loopcnt = blocksize / getSizeBlock0();
			for (int i = 0; i < loopcnt; i++) {
				OUTPUT_0 output_0 = new OUTPUT_0();
				output_0.setPacketBuilder(packetbuilder);
				// Records are appended, so repeated OB_0 blocks accumulate in the same list
				// instead of replacing it.
				output.block0.add(output_0);
			}
		}else if(classname.equalsIgnoreCase(OB_IN)){
			// block1 is filled in place, so a second OB_IN block overwrites the values from the
			// first.
			output.block1.setPacketBuilder(packetbuilder);
		}
	}

    @Override
    public PB getPacketBuilder() throws Exception {
        INPUT input = (INPUT) this.input;
        PBGenerator pg = new PBGenerator();
        // Fields are written in this order with these widths. The request totals
        // 11+1+300+1+560+1+14+2+2+100+1+1+149 = 1143 positions.
        pg.add(input.act_noz11,							PBGenerator.Type.STRING, 11);
        pg.add(input.pswd_no_gbz1,						PBGenerator.Type.STRING, 1);
        pg.add(input.pswd_noz300,						PBGenerator.Type.STRING, 300);
        pg.add(input.reg_no_engbz1,						PBGenerator.Type.STRING, 1);
        pg.add(input.rnm_cfm_noz560,					PBGenerator.Type.STRING, 560);
        pg.add(input.iqr_dit_cdz1,						PBGenerator.Type.STRING, 1);
        pg.add(input.pln_noz14,							PBGenerator.Type.STRING, 14);
        pg.add(input.pln_sts_dit_cdz2,					PBGenerator.Type.STRING, 2);
        pg.add(input.rtp_sbr_sts_dit_cdz2,				PBGenerator.Type.STRING, 2);
        pg.add(input.FILLERz100,						PBGenerator.Type.STRING, 100);
        // The same is_page_upz1 value fills two consecutive one-character positions, so the cts
        // data starts two positions after the filler.
        pg.add(input.is_page_upz1,						PBGenerator.Type.STRING, 1);
        pg.add(input.is_page_upz1,						PBGenerator.Type.STRING, 1);
        pg.add(input.ctsz149,							PBGenerator.Type.STRING, 149);

        return new PB(pg, this.useAttr);
    }
}
