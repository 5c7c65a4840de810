package com.cyvera.corelib.data.transaction;

import com.cyvera.corelib.data.tr.base.PB;

import java.util.ArrayList;

/**
 * Login response body, filled by reading fixed-width fields from a PB one after another.
 */
public class LoginOutput {
    public String datez14;
    public String servernamez15;
    public String messagez5;
    public String useridz8;
    /**
     * Read as a StringBuffer straight from the packet, so unlike the fields around it this value
     * is not trimmed.
     */
    public StringBuffer jumin_noz13;
    public String jumin_noz32;
    public String en_jm_pwdz44;
    public String jm_pwd_lenz3; 		// 암호화 패스워드 길이
    public String vip_gbz1;
    public String auto_gbz1;

    public String fail_cntz3;
    public String trpwd_fail_cntz3;
    public String gyejasuz3;
    public String dnz256;
    public String serialz20;
    public String ca_stat_gbz1;
    public String ca_use_gbz1;	// 0:사용안함,sso로그인 불가, 1:사용
    public String ca_err_gbz1;	// ca_use_gbz1 값이 1이상일때 인증서 상태를 셋팅한다.
    public String corp_gbz1; /* 기업구분::	0:개인/1:법인 */
    public String custom_gbz1; /* 고객화::	0:일반/1:프라이빗뱅커 */

    public String ca_namez40;
    public String ltb_gbz1;
    public String last_ymdz8;
    public String last_timez6;
    public String last_ip_addrz15;
    public String last_private_ip_addrz15;
    public String own_wigjz1;
    public String expire_wigj_5z1;
    public String multi_login_gbz1; /* 0:중복로그인 불가, 1:중복로그인허용 */
    public String wmca_gbz1; /* 0:wmca 발급 안됨, 1:wmca 발급됨, 2:이미 폰뱅킹로그인, 3:이미 만료, 4:전자서명정보공유 */

    public String fo_deposit_chg_gbz1; /* F/O원천징수 계좌전환 대상여부 */
    public String gj_cloud_gbz1; /* 간편조회 Gj-Cloud 사용여부 */
    public String gj_cloud_nm_gbz1; /* 간편조회 본점영업부 고객명 등록여부 */
    public String gsjm_cloud_gbz1; /* 간편조회 지점별 고객명 등록여부 */
    public String memo_cloud_gbz1; /* 간편조회 쪽지Cloud 로그인 가능여부 */

    public String login_ymdz8;
    public String login_timez10;
    public String cust_noz9;
    public String cust_ciz88;
    public String etc1z13; /* 기타 공통 Field 1 (Char(13)) - 확장용 */
    public String etc2z13; /* 기타 공통 Field 2 (Char(13)) - 확장용 */
    public String etc3z8; /* 기타 공통 Field 3 (Char(8)) - 확장용 */
    public String etc4z13; /* 기타 공통 Field 4 (Char(13)) - 확장용 */

    public String smit_gbz1; /* 증권비대면계좌 주식거래가능여부("0":가능, "1":불가) */
    public String cdd_edd_gbz1; /* CDD/EDD평가 (Char(1)):: 1:미대상  2:대상 */
    public String mb_rcnn_kyz18; /* 가맹점/본인 확인 Key (Char(18)) */
    public String corp_gb_nmz4; /* 기업구분명 (Char(4)) ::	개인/법인 */

    public String agesz2; /* 연령 (Char(2)) */
    public String genderz1; /* 성별 (Char(1)) :: 1:남, 2:여 */
    public String digi_mng_gbz1; /* 디지털PB구분 (Char(1)) :: 0:대상아님, 1:대상 */
    public String digi_mng_nmz14; /* 디지털PB명 (Char(14)) :: "디지털PB" 또는 빈값 */
    public String biz_mng_gbz1; /* 기업영업점여부 (Char(1)) :: 0:기업영업점이 아닌경우, 1:기업영업점인경우 */
    public String not_login_gbz1; /* 방문고객 (Char(1)) :: 1:해당됨 */

    public String year_rank_gbz1; /* 년 프라퍼티 (Char(1)) :: 1:연Gold이상, 2:연Shiner */
    public String qrtr_rank_gbz1; /* 분기 프라퍼티 (Char(1)) :: 1:분기Gold이상, 2:분기Shiner */
    public String turnover_rank_gbz1; /* 회전율 프라퍼티 (Char(1)) :: 1:회전율Gold이상, 2:회전율Shiner */
    public String profit_rank_gbz1; /* 수익 프라퍼티 (Char(1)) :: 1:수익Gold이상, 2:수익Shiner */
    public String high_asset_rank_gbz1; /* 고액자산 프라퍼티 (Char(1)) :: 1:고액자산Gold이상 */
    public String leave_cust_gbz1; /* 이탈고객여부 (Char(1)) :: 1:입출계좌이탈, 2:신탁계좌이탈, 0:비이탈 */
    public String leave_sign_cust_gbz1; /* 서명등 이탈고객여부 (Char(1)) :: 1:입출계좌이탈, 2:신탁계좌이탈, 0:비이탈 */
    public String leave_event_gbz1; /* 이탈이벤트여부 (Char(1)) :: 0:비대상, 1:비이벤트 대상 */
    public String leave_sign_event_gbz1; /* 서명등 이탈이벤트여부 (Char(1)) :: 0:비대상, 1:비이벤트 대상 */
    public String emp_svc_gbz1; /* 임직원혜택서비스여부 (Char(1)) :: 1:임직원 */

    public String inflow_gbz10; /* 주고객유입채널 (Char(10)) :: 채널명 */
    public String inflow_mm_cntz5; /* 최근6개월 유입채널이용건수 (Char(5)) */
    public String main_channelz20; /* 주대국채널 (Char(20)) :: 채널명 */
    public String cust_statusz10; /* 채널고객등급 (Char(10)) :: 채널명 */
    public String asset_gbz10; /* 채널자산등급 (Char(10)) :: 채널명 */
    public String profit_gbz10; /* 채널수익등급 (Char(10)) :: 채널명 */
    public String vip_gb_nmz10; /* 채널VIP등급 (Char(10)) :: 채널명 */

    /**
     * setPacketBuilder never adds to this list, so it stays the empty list created here.
     */
    public ArrayList<LoginAccItem> list = new ArrayList<LoginAccItem>();

    /**
     * Fields are consumed strictly in this order, and each width fixes where the next field
     * starts. Inserting, removing or resizing a read shifts every later field, including the ones
     * subclasses read after this method. The widths here add up to 811 positions.
     */
    public void setPacketBuilder(PB packetbuilder) throws Exception {
        datez14 = packetbuilder.getString(14).trim();
        servernamez15 = packetbuilder.getString(15).trim();
        messagez5 = packetbuilder.getString(5).trim();
        useridz8 = packetbuilder.getString(8).trim();
        jumin_noz13 = packetbuilder.getStringBuffer(13);
        jumin_noz32 = packetbuilder.getString(32).trim();
        en_jm_pwdz44 = packetbuilder.getString(44).trim();
        jm_pwd_lenz3 = packetbuilder.getString(3).trim();	// 암호화 패스워드 길이

        // Most one-character flags are left untrimmed, so a blank flag arrives as a single space
        // rather than an empty string. ca_stat_gbz1 and cdd_edd_gbz1 are the exceptions and are
        // trimmed, so a blank one becomes empty.
        vip_gbz1 = packetbuilder.getString(1);
        auto_gbz1 = packetbuilder.getString(1);
        fail_cntz3 = packetbuilder.getString(3).trim();
        trpwd_fail_cntz3 = packetbuilder.getString(3).trim();
        gyejasuz3 = packetbuilder.getString(3).trim();
        dnz256 = packetbuilder.getString(256).trim();
        serialz20 = packetbuilder.getString(20).trim();
        ca_stat_gbz1 = packetbuilder.getString(1).trim();
        ca_use_gbz1 = packetbuilder.getString(1);
        ca_err_gbz1 = packetbuilder.getString(1);
        corp_gbz1 = packetbuilder.getString(1);
        custom_gbz1 = packetbuilder.getString(1);
        ca_namez40 = packetbuilder.getString(40).trim();
        ltb_gbz1 = packetbuilder.getString(1);
        last_ymdz8 = packetbuilder.getString(8).trim();
        last_timez6 = packetbuilder.getString(6).trim();
        last_ip_addrz15 = packetbuilder.getString(15).trim();
        last_private_ip_addrz15 = packetbuilder.getString(15).trim();
        own_wigjz1 = packetbuilder.getString(1);
        expire_wigj_5z1 = packetbuilder.getString(1);
        multi_login_gbz1 = packetbuilder.getString(1);
        wmca_gbz1 = packetbuilder.getString(1);

        fo_deposit_chg_gbz1 = packetbuilder.getString(1);
        gj_cloud_gbz1 = packetbuilder.getString(1);
        gj_cloud_nm_gbz1 = packetbuilder.getString(1);
        gsjm_cloud_gbz1 = packetbuilder.getString(1);
        memo_cloud_gbz1 = packetbuilder.getString(1);

        login_ymdz8 = packetbuilder.getString(8).trim();
        login_timez10 = packetbuilder.getString(10).trim();
        cust_noz9 = packetbuilder.getString(9).trim();
        cust_ciz88 = packetbuilder.getString(88).trim();
        // The etc fields keep their padding because they are not trimmed, unlike most
        // multi-character fields.
        etc1z13 = packetbuilder.getString(13);
        etc2z13 = packetbuilder.getString(13);
        etc3z8 = packetbuilder.getString(8);
        etc4z13 = packetbuilder.getString(13);

        smit_gbz1 = packetbuilder.getString(1);
        cdd_edd_gbz1 = packetbuilder.getString(1).trim();
        mb_rcnn_kyz18 = packetbuilder.getString(18).trim();
        corp_gb_nmz4 = packetbuilder.getString(4).trim();

        agesz2 = packetbuilder.getString(2).trim();
        genderz1 = packetbuilder.getString(1);
        digi_mng_gbz1 = packetbuilder.getString(1);
        digi_mng_nmz14 = packetbuilder.getString(14).trim();
        biz_mng_gbz1 = packetbuilder.getString(1);
        not_login_gbz1 = packetbuilder.getString(1);

        year_rank_gbz1 = packetbuilder.getString(1);
        qrtr_rank_gbz1 = packetbuilder.getString(1);
        turnover_rank_gbz1 = packetbuilder.getString(1);
        profit_rank_gbz1 = packetbuilder.getString(1);
        high_asset_rank_gbz1 = packetbuilder.getString(1);
        leave_cust_gbz1 = packetbuilder.getString(1);
        leave_sign_cust_gbz1 = packetbuilder.getString(1);
        leave_event_gbz1 = packetbuilder.getString(1);
        leave_sign_event_gbz1 = packetbuilder.getString(1);
		emp_svc_gbz1 = packetbuilder.getString(1);

        // These are the last base fields; a subclass's own fields begin right after them at
        // position 811.
        inflow_gbz10 = packetbuilder.getString(10).trim();
        inflow_mm_cntz5 = packetbuilder.getString(5).trim();
        main_channelz20 = packetbuilder.getString(20).trim();
        cust_statusz10 = packetbuilder.getString(10).trim();
        asset_gbz10 = packetbuilder.getString(10).trim();
        profit_gbz10 = packetbuilder.getString(10).trim();
        vip_gb_nmz10 = packetbuilder.getString(10).trim();
    }
}
