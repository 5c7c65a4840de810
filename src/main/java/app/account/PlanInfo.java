package app.account;

import android.text.TextUtils;

import app.codec.bytes.ByteConverter;
import com.cyvera.corelib.util.CoreUtils;

import java.util.HashMap;

/**
 * 퇴직연금 계좌 정보 클래스 
 */
public class PlanInfo {

	/**
	 * IRP/퇴직연금 제도구분코드 를 명시적으로 쓰기위한 목적<br>
	 * 1: DB ,2: DC ,3: 기업형IRP, 4:개인형IRP,
	 */
	public static final int PLAN_RGM_DB = 1;
	/**
	 * rgm_dit_cdz1 holds these codes as strings, so getCaption and getRgmDitName parse them before
	 * comparing.
	 */
	public static final int PLAN_RGM_DC = 2;
	public static final int PLAN_RGM_CP_IRP = 3;
	public static final int PLAN_RGM_PS_IRP = 4;

	/**
	 * These are the values expected in rtp_usr_dit_cdz1.
	 */
	public static final int RTP_USR_DIT_CD_USER = 1;
	public static final int RTP_USR_DIT_CD_MEMBER = 2;

	/**제도 구분*/
	public String rgm_dit_cdz1;
	/**퇴직연금사용자구분코드*/
	public String rtp_usr_dit_cdz1;
		
	/**계좌번호*/
	public String act_noz11;
	/**고객명*/
	public String cus_fnmz40;
	/**고객번호*/
	public String cus_noz9;
	/**계획번호*/
	public String pln_noz14;
	/**계획명*/
	public String pln_nmz50;
	/**제도구분명*/
	public String rgm_dit_cd_nmz20;
	/**계획서상태구분코드*/
	public String pln_sts_dit_cdz2;
	/**계획서상태구분코드명*/
	public String pln_sts_dit_cd_nmz20;
	/**퇴직연금 지점구분코드*/
	public String rtp_sbr_sts_dit_cdz2;
	/**퇴직연금 지점구분코드명*/
	public String rtp_sbr_sts_dit_cd_nmz20;
	/**사업자등록번호*/
	public String biz_reg_noz10;
	/**회사명*/
	public String epr_nmz60;
	/**사용자계좌번호*/
	public String usr_act_noz11;
	/**가입일자*/
	public String jin_dtz8;
	/**성년일자*/
	public String agm_dtz8;
	/**한도금액*/
	public String lmt_amtz18;
	public String pns_oum_ynz1;
	public String mir_ynz1;
	/**계좌상품PLT정보*/
	public String act_pdt_plt_ifoz2;
	/**동기화계좌번호*/
	public String syn_act_noz11;
	/**계좌활동유형구분코드*/
	public String act_atv_tp_cdz1;
	/**고객나이*/
	public String cus_agez3;
	/**FILLER*/
	public String FILLERz637;

	/**계획 작성 가능여부*/
	public String pln_ctn_ynz1;

	/**HTS 가입여부*/
	public String hts_ctc_ynz1;
	/**스마트 가입여부*/
	public String smrt_ctc_ynz1;

	/**
	 * 생성자
	 */
	public PlanInfo() {

	}

	/**
	 * 기존 계좌 정보에 추가 정보를 설정한다.
	 * @param pln_ctn_ynz1 계획 작성 가능 여부
	 * @param hts_ctc_ynz1 HTS 가입 여부
	 * @param smrt_ctc_ynz1 스마트 가입 여부
	 */
	public void addPlanEtcInfo(String pln_ctn_ynz1, String hts_ctc_ynz1, String smrt_ctc_ynz1)
	{
		// These are the three fields that the copy constructor resets to empty, so they must be
		// set again after copying.
		this.pln_ctn_ynz1 = pln_ctn_ynz1;
		this.hts_ctc_ynz1 = hts_ctc_ynz1;
		this.smrt_ctc_ynz1 = smrt_ctc_ynz1;

	}

	/**
	 * 제도구분코드가 주어진 코드 문자들 중 하나인지 체크
	 *
	 * @param rgm_dit_cd 제도구분코드1,2,3,4
	 * @return boolean
	 */
	public boolean containsrgm(String rgm_dit_cd) {
		// Only the first character of rgm_dit_cdz1 is checked against each character of the
		// argument. For example, "34" matches both 기업형IRP and 개인형IRP. An empty code gives false.
		// The argument must not be null when the code is set.
		if (!TextUtils.isEmpty(rgm_dit_cdz1)) {
			for (int i = 0; i < rgm_dit_cd.length(); i++) {
				if (rgm_dit_cd.charAt(i) == rgm_dit_cdz1.charAt(0)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 계좌번호 얻어온다. * @return String
	 */
	public String getAccountNo() {

		return act_noz11;
	}

	/**
	 * 포맷팅된 계좌번호를 반환한다. * @return String
	 */
	public String getAccountNoText() {
		try {
			String strFullAccountNo = act_noz11;
			// The number is split 3-2-rest, so "12345678901" becomes "123-45-678901". A value
			// shorter than 5 characters, or null, throws here and falls through to the raw value.
			strFullAccountNo = strFullAccountNo.substring(0, 3) + "-" + strFullAccountNo.substring(3, 5) + "-" + strFullAccountNo.substring(5);
			return strFullAccountNo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return act_noz11;
	}
	/**성년일자 얻어온다.*/
	public String getAgmDate() {

		return agm_dtz8;
	}
	/**계좌의 명을 얻는다.*/
	public String getCaption(){
		// An empty or null code, as left by the account-number constructor, falls to the
		// default branch.
		switch(CoreUtils.intValue(getRgmCode()))
		{
		// Enterprise IRP and DC show the plan name followed by the business name. Personal IRP
		// leads with the formatted account number. DB and unknown codes show only the plan name.
		case PLAN_RGM_CP_IRP :
		case PLAN_RGM_DC :
			return getPlanName() + " " + getSbrName();
		case PLAN_RGM_PS_IRP :
			return getAccountNoText() + " " + getPlanName();
		case PLAN_RGM_DB :
		default:
			return getPlanName();
		}
	}

	/**회사명 얻어온다.*/
	public String getCompanyName() {

		return epr_nmz60;
	}

	/**사용자 구분을 얻어온다 */
	public String getCusCode() {

		return rtp_usr_dit_cdz1;
	}

	/**고객번호 얻어온다.*/
	public String getCusNo() {

		return cus_noz9;
	}

	/**가입일자 얻어온다.*/
	public String getJoinDate() {

		return jin_dtz8;
	}

	/**
	 *  계좌정보를 key 값으로 가져온다. * @param key * @return String
	 */
	public String getPlanInfo(String key) {

		// Keys are the field names exactly as spelled. A known key can still return null if that
		// field was never set.
		switch (key) {
			case "act_noz11":
				return act_noz11;
			case "cus_noz9":
				return cus_noz9;
			case "rtp_usr_dit_cdz1":
				return rtp_usr_dit_cdz1;
			case "pln_noz14":
				return pln_noz14;
			case "pln_nmz50":
				return pln_nmz50;
			case "rgm_dit_cdz1":
				return rgm_dit_cdz1;
			case "rgm_dit_cd_nmz20":
				return rgm_dit_cd_nmz20;
			case "pln_sts_dit_cdz2":
				return pln_sts_dit_cdz2;
			case "pln_sts_dit_cd_nmz20":
				return pln_sts_dit_cd_nmz20;
			case "rtp_sbr_sts_dit_cdz2":
				return rtp_sbr_sts_dit_cdz2;
			case "rtp_sbr_sts_dit_cd_nmz20":
				return rtp_sbr_sts_dit_cd_nmz20;
			case "biz_reg_noz10":
				return biz_reg_noz10;
			case "cus_fnmz40":
				return cus_fnmz40;
			case "epr_nmz60":
				return epr_nmz60;
			case "usr_act_noz11":
				return usr_act_noz11;
			case "jin_dtz8":
				return jin_dtz8;
			case "agm_dtz8":
				return agm_dtz8;
			case "lmt_amtz18":
				return lmt_amtz18;
			case "pns_oum_ynz1":
				return pns_oum_ynz1;
			case "mir_ynz1":
				return mir_ynz1;
			case "act_pdt_plt_ifoz2":
				return act_pdt_plt_ifoz2;
			case "syn_act_noz11":
				return syn_act_noz11;
			case "act_atv_tp_cdz1":
				return act_atv_tp_cdz1;
			case "cus_agez3":
				return cus_agez3;
			case "pln_ctn_ynz1":
				return pln_ctn_ynz1;
			case "hts_ctc_ynz1":
				return hts_ctc_ynz1;
			case "smrt_ctc_ynz1":
				return smrt_ctc_ynz1;
			default:
				// An unknown key returns an empty string, never null.
				return ByteConverter.EMPTY_STRING;
		}
	}

	/**퇴직연금 정보 전송용 (값이 있는 항목만 trim 하여 담는다)
	 * @Return HashMap<String, String>*/
	public HashMap<String, String> getPlanInfos() {
		// Empty or null fields are left out. Values are trimmed only after the emptiness check, so
		// a value of only spaces is sent as "". FILLERz637 is never included.
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			if (!TextUtils.isEmpty(act_noz11))
				data.put("act_noz11", act_noz11.trim());
			if (!TextUtils.isEmpty(cus_fnmz40))
				data.put("cus_fnmz40", cus_fnmz40.trim());
			if (!TextUtils.isEmpty(cus_noz9))
				data.put("cus_noz9", cus_noz9.trim());
			if (!TextUtils.isEmpty(rtp_usr_dit_cdz1))
				data.put("rtp_usr_dit_cdz1", rtp_usr_dit_cdz1.trim());
			if (!TextUtils.isEmpty(pln_noz14))
				data.put("pln_noz14", pln_noz14.trim());
			if (!TextUtils.isEmpty(pln_nmz50))
				data.put("pln_nmz50", pln_nmz50.trim());
			if (!TextUtils.isEmpty(rgm_dit_cdz1))
				data.put("rgm_dit_cdz1", rgm_dit_cdz1.trim());
			if (!TextUtils.isEmpty(rgm_dit_cd_nmz20))
				data.put("rgm_dit_cd_nmz20", rgm_dit_cd_nmz20.trim());
			if (!TextUtils.isEmpty(pln_sts_dit_cdz2))
				data.put("pln_sts_dit_cdz2", pln_sts_dit_cdz2.trim());
			if (!TextUtils.isEmpty(pln_sts_dit_cd_nmz20))
				data.put("pln_sts_dit_cd_nmz20", pln_sts_dit_cd_nmz20.trim());
			if (!TextUtils.isEmpty(rtp_sbr_sts_dit_cdz2))
				data.put("rtp_sbr_sts_dit_cdz2", rtp_sbr_sts_dit_cdz2.trim());
			if (!TextUtils.isEmpty(rtp_sbr_sts_dit_cd_nmz20))
				data.put("rtp_sbr_sts_dit_cd_nmz20", rtp_sbr_sts_dit_cd_nmz20.trim());
			if (!TextUtils.isEmpty(biz_reg_noz10))
				data.put("biz_reg_noz10", biz_reg_noz10.trim());
			if (!TextUtils.isEmpty(epr_nmz60))
				data.put("epr_nmz60", epr_nmz60.trim());
			if (!TextUtils.isEmpty(usr_act_noz11))
				data.put("usr_act_noz11", usr_act_noz11.trim());
			if (!TextUtils.isEmpty(jin_dtz8))
				data.put("jin_dtz8", jin_dtz8.trim());
			if (!TextUtils.isEmpty(agm_dtz8))
				data.put("agm_dtz8", agm_dtz8.trim());
			if (!TextUtils.isEmpty(lmt_amtz18))
				data.put("lmt_amtz18", lmt_amtz18.trim());
			if (!TextUtils.isEmpty(pns_oum_ynz1))
				data.put("pns_oum_ynz1", pns_oum_ynz1.trim());
			if (!TextUtils.isEmpty(mir_ynz1))
				data.put("mir_ynz1", mir_ynz1.trim());
			if (!TextUtils.isEmpty(act_pdt_plt_ifoz2))
				data.put("act_pdt_plt_ifoz2", act_pdt_plt_ifoz2.trim());
			if (!TextUtils.isEmpty(syn_act_noz11))
				data.put("syn_act_noz11", syn_act_noz11.trim());
			if (!TextUtils.isEmpty(act_atv_tp_cdz1))
				data.put("act_atv_tp_cdz1", act_atv_tp_cdz1.trim());
			if (!TextUtils.isEmpty(cus_agez3))
				data.put("cus_agez3", cus_agez3.trim());
			if (!TextUtils.isEmpty(pln_ctn_ynz1))
				data.put("pln_ctn_ynz1", pln_ctn_ynz1.trim());
			if (!TextUtils.isEmpty(hts_ctc_ynz1))
				data.put("hts_ctc_ynz1", hts_ctc_ynz1.trim());
			if (!TextUtils.isEmpty(smrt_ctc_ynz1))
				data.put("smrt_ctc_ynz1", smrt_ctc_ynz1.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**계획명 얻어온다.*/
	public String getPlanName() {

		return pln_nmz50;
	}

	/**계획번호 얻어온다.*/
	public String getPlanNo() {

		return pln_noz14;
	}

	/**제도구분코드 얻어온다.*/
	public String getRgmCode() {

		return rgm_dit_cdz1;
	}

	/**
	 * 제도코드에따른 제도명 	+제도구분 : 1 – DB / 2 – DC / 3 – 기업형IRP / 4 – 개인형IRP
	 *
	 * @return String
	 */
	public String getRgmDitName() {

		// This method derives the name from the code, not from rgm_dit_cd_nmz20. An unrecognized
		// code gives an empty string rather than the plan-name fallback used by getCaption.
		switch (CoreUtils.getInt(rgm_dit_cdz1)) {
		case PLAN_RGM_CP_IRP:
			return "기업형IRP";
		case PLAN_RGM_PS_IRP:
			return "개인형IRP";
		case PLAN_RGM_DB:
			return "DB";
		case PLAN_RGM_DC:
			return "DC";
		default:
			return ByteConverter.EMPTY_STRING;

		}
	}

	/**제도구분명 얻어온다. */
	public String getRgmName() {

		return rgm_dit_cd_nmz20;
	}

	/**퇴직연금 지점 구분 코드 */
	public String getRtpBfcCode() {

		return rtp_sbr_sts_dit_cdz2;
	}

	/**퇴직연금 지점 구분명*/
	public String getRtpBfcName() {

		return rtp_sbr_sts_dit_cd_nmz20;
	}

	/**사업장명(고객명)을 얻어온다.*/
	public String getSbrName() {
		return cus_fnmz40;
	}

	/**
	 * HTS 가입 여부(Y Or N)
	 *
	 * @return
	 */
	public boolean isContractHTS() {
		// Putting the literal first makes a null field read as false, and "y" counts as yes.
		return "Y".equalsIgnoreCase(hts_ctc_ynz1);
	}



	/**
	 * 스마트 가입 여부(Y Or N)
	 *
	 * @return boolean
	 */
	public boolean isContractSmart() {

		return "Y".equalsIgnoreCase(smrt_ctc_ynz1);
	}

	/***
	 * 계획 작성 가능 여부
	 *
	 * @return 작성가능이면 true
	 */
	public boolean isPlanCreate() {
		if (!TextUtils.isEmpty(pln_ctn_ynz1) && "Y".equalsIgnoreCase(pln_ctn_ynz1))
			return true;
		else
			return false;
	}

	/**
	 * 계좌상품PLT정보 계약중지(42),계약해지(44)면 불가 / 동기화계좌번호가 없으면 불가<br>
	 * 계좌활동유형구분코드가 비어있거나 1, 2인 계좌만 가능<br>
	 * 계획서상태구분코드 03이면 불가<br>
	 *
	 * @return boolean
	 */
	public boolean isValidatePensionAccount() {
		// The comparisons are exact and untrimmed, so padded codes such as " 42" or "3" for "03"
		// do not match. A null activity type counts as empty and is allowed.
		if (!"42".equals(act_pdt_plt_ifoz2) && !"44".equals(act_pdt_plt_ifoz2) && !TextUtils.isEmpty(syn_act_noz11)
				&& (TextUtils.isEmpty(act_atv_tp_cdz1) || "1".equals(act_atv_tp_cdz1) || "2".equals(act_atv_tp_cdz1))
				&& !"03".equals(pln_sts_dit_cdz2))
			return true;
		else
			return false;
	}

	/**계좌번호를 설정한다.	 * @param actNo 계좌번호 */
	public void setAccountNo(String actNo) {
		act_noz11 = actNo;
	}

	/**
	 * 성년일자 설정한다.
	 * @param value 일자
	 */
	public void setAgmDate(String value) {

		agm_dtz8 = value;
	}

	/**
	 * 회사명 설정한다.
	 * @param companyName 회사명
	 */
	public void setCompanyName(String companyName) {

		epr_nmz60 = companyName;
	}

	/**사용자 구분을 설정한다. */
	public void setCusCode(String value) {

		rtp_usr_dit_cdz1 = value;
	}

	/**
	 * 고객번호를 설정한다.
	 * @param value 고객번호
	 */
	public void setCusNo(String value) {

		cus_noz9 = value;
	}

	/**
	 * 가입일자 설정한다.
	 * @param value 가입일자
	 */
	public void setJoinDate(String value) {

		jin_dtz8 = value;
	}

	/**
	 * 계획명 설정한다.
	 * @param value 계획명
	 */
	public void setPlanName(String value) {

		pln_nmz50 = value;
	}

	/**
	 * 계획번호 설정한다.
	 * @param value 계획번호
	 */
	public void setPlanNo(String value) {

		pln_noz14 = value;
	}

	/**
	 * 코드를 설정한다.
	 * @param code 제도구분코드 1,2,3,4
	 */
	public void setRgmCode(String code) {

		rgm_dit_cdz1 = code;
	}

	/**
	 * 명을 설정한다.
	 * @param value 제도구분명
	 */
	public void setRgmName(String value) {

		rgm_dit_cd_nmz20 = value;
	}

	/**
	* 코드를 설정한다.
	*/
	public void setRtpBfcCode(String value) {

		rtp_sbr_sts_dit_cdz2 = value;
	}

	/**
	 * 명 설정한다.
	 * @param value 퇴직연금 지점 구분명
	 */
	public void setRtpBfcName(String value) {

		rtp_sbr_sts_dit_cd_nmz20 = value;
	}

	/**
	 * 명 설정한다.
	 * @param value 사업장명
	 *
	 */
	public void setSbrName(String value) {

		cus_fnmz40 = value;
	}

	/**
	 * 현재 정보를 리턴한다.
	 */
	@Override
	public String toString() {
		// Fields print in this order: plan number, plan name, branch code, branch name, customer
		// number, customer name, account number.
		return String.format("[%s][%s][%s][%s][%s][%s][%s]", pln_noz14, pln_nmz50, rtp_sbr_sts_dit_cdz2, rtp_sbr_sts_dit_cd_nmz20, cus_noz9, cus_fnmz40, act_noz11);
	}

	/**
	 * 계좌번호로 생성하고 나머지 항목을 빈 값으로 초기화한다.
	 *
	 * @param act_noz11 계좌
	 */
	public PlanInfo(String act_noz11) {
		// With an empty or null account number every field stays null, not empty.
		if (TextUtils.isEmpty(act_noz11))
			return;
		this.act_noz11= act_noz11;
		/// 고객명
		cus_fnmz40 = ByteConverter.EMPTY_STRING;
		/// 고객번호
		cus_noz9 = ByteConverter.EMPTY_STRING;
		/// 사용자구분코드
		rtp_usr_dit_cdz1 = ByteConverter.EMPTY_STRING;
		/// 계획번호
		pln_noz14 = ByteConverter.EMPTY_STRING;
		/// 계획명
		pln_nmz50 = ByteConverter.EMPTY_STRING;
		/// 제도구분코드1,2,3,4
		rgm_dit_cdz1 = ByteConverter.EMPTY_STRING;
		/// 제도구분명
		rgm_dit_cd_nmz20 = ByteConverter.EMPTY_STRING;
		/// 계획서상태구분코드
		pln_sts_dit_cdz2 = ByteConverter.EMPTY_STRING;
		/// 계획서상태구분명
		pln_sts_dit_cd_nmz20 = ByteConverter.EMPTY_STRING;
		/// RTP지점구분코드
		rtp_sbr_sts_dit_cdz2 = ByteConverter.EMPTY_STRING;
		/// RTP지점구분명
		rtp_sbr_sts_dit_cd_nmz20 = ByteConverter.EMPTY_STRING;
		/// 사업자등록번호
		biz_reg_noz10 = ByteConverter.EMPTY_STRING;
		/// 회사명
		epr_nmz60 = ByteConverter.EMPTY_STRING;
		/// 사용자계좌번호
		usr_act_noz11 = ByteConverter.EMPTY_STRING;
		/// 가입일자
		jin_dtz8 = ByteConverter.EMPTY_STRING;
		/// 성년일자
		agm_dtz8 = ByteConverter.EMPTY_STRING;
		/// 한도금액
		lmt_amtz18 = ByteConverter.EMPTY_STRING;
		pns_oum_ynz1 = ByteConverter.EMPTY_STRING;
		mir_ynz1 = ByteConverter.EMPTY_STRING;
		/// 계좌상품PLT정보
		act_pdt_plt_ifoz2 = ByteConverter.EMPTY_STRING;
		/// 동기화계좌번호
		syn_act_noz11 = ByteConverter.EMPTY_STRING;
		/// 계좌활동유형구분코드
		act_atv_tp_cdz1 = ByteConverter.EMPTY_STRING;
		/// 고객나이
		cus_agez3 = ByteConverter.EMPTY_STRING;
		/// FILLER
		FILLERz637 = ByteConverter.EMPTY_STRING;

		/// 계획 작성 가능여부
		pln_ctn_ynz1 = ByteConverter.EMPTY_STRING;

		hts_ctc_ynz1 = ByteConverter.EMPTY_STRING;
		smrt_ctc_ynz1 = ByteConverter.EMPTY_STRING;
	}

	/**
	 * 다른 계좌 정보를 복사한다. (추가 정보는 빈 값으로 초기화)
	 * @param other 퇴직연금 계좌 정보 클래스
	 */
	public PlanInfo(PlanInfo other) {
		// A null source leaves every field null.
		if (other == null)
			return;
		act_noz11 = other.act_noz11;
		cus_fnmz40 = other.cus_fnmz40;
		cus_noz9 = other.cus_noz9;
		rtp_usr_dit_cdz1 = other.rtp_usr_dit_cdz1;
		pln_noz14 = other.pln_noz14;
		pln_nmz50 = other.pln_nmz50;
		rgm_dit_cdz1 = other.rgm_dit_cdz1;
		rgm_dit_cd_nmz20 = other.rgm_dit_cd_nmz20;
		pln_sts_dit_cdz2 = other.pln_sts_dit_cdz2;
		pln_sts_dit_cd_nmz20 = other.pln_sts_dit_cd_nmz20;
		rtp_sbr_sts_dit_cdz2 = other.rtp_sbr_sts_dit_cdz2;
		rtp_sbr_sts_dit_cd_nmz20 = other.rtp_sbr_sts_dit_cd_nmz20;
		biz_reg_noz10 = other.biz_reg_noz10;
		epr_nmz60 = other.epr_nmz60;
		usr_act_noz11 = other.usr_act_noz11;
		jin_dtz8 = other.jin_dtz8;
		agm_dtz8 = other.agm_dtz8;
		lmt_amtz18 = other.lmt_amtz18;
		pns_oum_ynz1 = other.pns_oum_ynz1;
		mir_ynz1 = other.mir_ynz1;
		act_pdt_plt_ifoz2 = other.act_pdt_plt_ifoz2;
		syn_act_noz11 = other.syn_act_noz11;
		act_atv_tp_cdz1 = other.act_atv_tp_cdz1;
		cus_agez3 = other.cus_agez3;
		FILLERz637 = other.FILLERz637;
		// The extra info is never copied, so the copy reads as not plan-creatable and not
		// contracted until addPlanEtcInfo is called.
		pln_ctn_ynz1 = ByteConverter.EMPTY_STRING;
		hts_ctc_ynz1 = ByteConverter.EMPTY_STRING;
		smrt_ctc_ynz1 = ByteConverter.EMPTY_STRING;
	}

}
