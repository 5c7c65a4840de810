/*
 * Holds one account's data in public, Serializable fields with getter and setter pairs, and turns
 * that data into display text and lookup keys. The password is stored in the form
 * SecureChannelManager.getEncodeText returns and is decoded again by getAccountPwd. Numeric codes
 * can be set from ints or from strings, and a string that does not parse falls back to 0.
 * setProductNameKey reads the product code and m_nJonghapGubun, so both must be set before it
 * runs. getProductName prefers a plan found by account number over the stored product name.
 */
package app.account;

import app.cert.SecureChannelManager;
import app.account.list.PlanManager;

import java.io.Serializable;

public class Account implements Serializable {
	/**
	 * Account type codes held in m_nGubun; setAccountGubun(String) stores ACCOUNT_GUBUN_NONE for
	 * any text that does not parse.
	 */
	public static final int ACCOUNT_GUBUN_NONE			= 0;	
	public static final int ACCOUNT_GUBUN_STOCK			= 1;
	public static final int ACCOUNT_GUBUN_ELW			= 2;	
	public static final int ACCOUNT_GUBUN_STOCKELW		= 3;
	public static final int ACCOUNT_GUBUN_FUTOPT		= 4;
	public static final int ACCOUNT_GUBUN_ETC			= 5;

	/**
	 * Agreement codes begin with ACCOUNT_AGREE_NONE as 0, the same value the string setters store
	 * when parsing fails.
	 */
	public static final int ACCOUNT_AGREE_NONE			= 0;
	public static final int ACCOUNT_AGREE_MMF			= 1;
	public static final int ACCOUNT_AGREE_RP			= 2;
	public static final int ACCOUNT_AGREE_JONG			= 3;

	// 종합계좌구분
	public static final int ACCOUNT_JONGHAP_NONE			= 0;
	public static final int ACCOUNT_JONGHAP_OCTO			= 1;
	public static final int ACCOUNT_JONGHAP_FUND			= 2;	// 펀드 랩 
	public static final int ACCOUNT_JONGHAP_TRUST			= 3;	// 신탁형 랩

	public static final int ACCOUNT_MAKE_MONEY				= 9;

	public String m_strAccountNo = "";
	/**
	 * Holds the password only in encoded form; read it through getAccountPwd to get it decoded.
	 */
	public String m_strPwd = "";
	public String m_strName = "";
	public String m_strNickName = "";
	public int m_nGubun = 0;
	public String m_strNHAcc = "";
	public int m_nFreeType = 0; // 평생우대 10년 우대 등
	public boolean m_isBankTransfer = false;
	public boolean m_isAccntTransfer = false;
	public int m_nAMBAgreement = 0;
	public int m_nCMAAgreement = 0; // 우대CMA 약정
	public int m_nJonghapGubun = 0; // 종합계좌구분
	public boolean m_isWrapAccount = false;
	public boolean m_is100AgeAccount = false;
	public boolean m_isTxGubun = false;
	public boolean m_isPwdInit = false;
	public boolean m_isMandate = false;
	/**
	 * m_isSmart and m_isVisible start true, unlike the other flags; AlarmNotifier sends no
	 * execution alarm for an account whose m_isVisible is false.
	 */
	public boolean m_isSmart = true;
	public boolean m_isPhoneNum = false;
	public boolean m_isVisible = true;
	public boolean m_isQuickLoan = false;
	
	public String m_sPenInfo = "";

	public int m_nHistoryOrder = -1;

	public String m_strProductCode = ""; // 권유상품코드
	public String m_strBranchCode = "";
	public String m_strProductKey = ""; // product + 종합구분
	public String m_strProductNameKey = ""; // 스킨형 상품명 조회용 + 종합구분
	public String m_strProductName = "";

	public int getAMBAgreement() {
		return m_nAMBAgreement;
	}

	public boolean getAccntTransfer() {
		return m_isAccntTransfer;
	}

	/**
	 * Maps m_nFreeType 1 and 2 to their labels; any other value, including the default 0, yields
	 * an empty string.
	 */
	public String getAccountFreeText() {
		String strText = "";
		if (m_nFreeType == 1)
			strText = "평생우대";
		else if (m_nFreeType == 2)
			strText = "10년우대";

		return strText;
	}

	public int getAccountFreeType() {
		return m_nFreeType;
	}

	public int getAccountGubun() {
		return m_nGubun;
	}

	public String getAccountNH() {
		return m_strNHAcc;
	}

	public String getAccountNHText() {
		// Null and anything shorter than 11 characters format as an empty string.
		if (m_strNHAcc == null || m_strNHAcc.length() < 11)
			return "";

		// Phone numbers of 11 characters split 3-4-rest, e.g. 12345678901 becomes 123-4567-8901;
		// longer ones come back unformatted.
		if (m_isPhoneNum) {
			if (m_strNHAcc.length() == 10)
				return m_strNHAcc.substring(0, 3) + "-" + m_strNHAcc.substring(3, 6) + "-" + m_strNHAcc.substring(6);
			else if (m_strNHAcc.length() == 11)
				return m_strNHAcc.substring(0, 3) + "-" + m_strNHAcc.substring(3, 7) + "-" + m_strNHAcc.substring(7);
			else
				return m_strNHAcc;
		} else {
			// Numbers starting with 0 split after nine digits, e.g. 01234567890 becomes
			// 012345678-90; others split 3-2-rest, e.g. 30112345678 becomes 301-12-345678.
			if (m_strNHAcc.charAt(0) == '0')
				return m_strNHAcc.substring(0, 9) + "-" + m_strNHAcc.substring(9);
			else
				return m_strNHAcc.substring(0, 3) + "-" + m_strNHAcc.substring(3, 5) + "-" + m_strNHAcc.substring(5);
		}
	}

	public String getAccountName() {
		return m_strName;
	}

	public String getAccountNickName() {
		return m_strNickName;
	}

	public String getAccountNo() {
		return m_strAccountNo;
	}

	public String getAccountNoMask(boolean showProduct, boolean showName) {
		// The account number needs at least 11 characters or substring throws, and characters past
		// the eleventh are dropped. Hidden product and name slots leave their spaces, so
		// 12345678901 with both flags off gives 123-45-678901 followed by two spaces.
		return m_strAccountNo.substring(0, 3) + "-" + m_strAccountNo.substring(3, 5) + "-"
				+ m_strAccountNo.substring(5, 11) + " " + (showProduct ? m_strProductName : "") + " "
				+ (showName ? m_strName : "");
	}

	public String getAccountNoText() {
		// Unlike getAccountNoMask, this keeps every character after the fifth, so only five
		// characters are required.
		return m_strAccountNo.substring(0, 3) + "-" + m_strAccountNo.substring(3, 5) + "-"
				+ m_strAccountNo.substring(5);
	}

	public String getAccountPwd() {
		// Decodes the stored value, which setAccountPwd encoded on the way in.
		return SecureChannelManager.getDecodeText(m_strPwd);
	}

	public boolean getBankTransfer() {
		return m_isBankTransfer;
	}

	public String getBranchCode() {
		return m_strBranchCode;
	}

	public int getCMAAgreement() {
		return m_nCMAAgreement;
	}

	public int getHistoryOrder() {
		return m_nHistoryOrder;
	}

	public boolean is100AgeAccount() {
		return m_is100AgeAccount;
	}

	public int getJonghapGubun() {
		return m_nJonghapGubun;
	}

	// 위임계좌
	public boolean isMandate() {
		return m_isMandate;
	}

	// 암호 초기화 필요 여부
	public boolean isPasswdInit() {
		return m_isPwdInit;
	}

	public String getPenInfo() {
		return m_sPenInfo;
	}

	public String getProductCode() {
		return m_strProductCode;
	}

	public String getProductKey() {
		return m_strProductKey;
	}
	
	public String getProductName() {
		
		// A plan found for this account number wins, and its name is returned as is; any exception
		// in the lookup is printed and the stored name is used instead.
		try {
			PlanManager planManager = PlanManager.getInstance();
			if (planManager != null) {
				PlanInfo planInfo = planManager.getPlan(m_strAccountNo);
				if (planInfo != null) {
					
					return planInfo.getRgmDitName();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
		// The 100-age prefix is added only on the fallback path, never to a plan's name.
		if(m_is100AgeAccount) {
			return String.format("100세  %s", m_strProductName);
		}
		
		return m_strProductName;
	}

	public String getProductNameKey() {
		return m_strProductNameKey;
	}

	public boolean isQuickLoanAcc() {
		return m_isQuickLoan;
	}

	public boolean isTxAccount() {
		return m_isTxGubun;
	}

	// 핸드폰번호 사용
	public boolean isUsePhoneNum() {
		return m_isPhoneNum;
	}

	public boolean isUseSmart() {
		return m_isSmart;
	}

	public boolean isVisible() {
		return m_isVisible;
	}

	public boolean isWrapAccount() {
		return m_isWrapAccount;
	}

	public void set100AgeAccount(boolean age100) {
		m_is100AgeAccount = age100;
	}

	public void setAMBAgreement(int ambAgree) {
		this.m_nAMBAgreement = ambAgree;
	}

	public void setAMBAgreement(String strAgree) {
		// Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
		// so both cases store 0.
		try {
			this.m_nAMBAgreement = Integer.parseInt(strAgree);
		} catch (NumberFormatException e) {
			this.m_nAMBAgreement = 0;
		}
	}

	public void setAccVisible(boolean isAccVisible) {
		this.m_isVisible = isAccVisible;
	}

	public void setAccntTransfer(boolean isAccntTransfer) {
		this.m_isAccntTransfer = isAccntTransfer;
	}

	public void setAccountFreeType(int nFreeType) {
		this.m_nFreeType = nFreeType;
	}

	public void setAccountGubun(int gubun) {
		this.m_nGubun = gubun;
	}

	public void setAccountGubun(String strGubun) {
		// Same fallback as setAMBAgreement(String): null or unparsable text gives 0.
		try {
			this.m_nGubun = Integer.parseInt(strGubun);
		} catch (NumberFormatException e) {
			this.m_nGubun = 0;
		}
	}

	public void setAccountNH(String strNHAcc) {
		this.m_strNHAcc = strNHAcc;
	}

	public void setAccountName(String strName) {
		this.m_strName = strName;
	}

	public void setAccountNickName(String strNickName) {
		this.m_strNickName = strNickName;
	}

	public void setAccountNo(String strAccNo) {
		this.m_strAccountNo = strAccNo;
	}

	public void setAccountPwd(String strPwd) {
		// Stores the encoded form, so copying an Account copies that form without decoding or
		// encoding again.
		this.m_strPwd = SecureChannelManager.getEncodeText(strPwd);
	}

	public void setBankTransfer(boolean isBankTransfer) {
		this.m_isBankTransfer = isBankTransfer;
	}

	public void setBranchCode(String m_strBranchCode) {
		this.m_strBranchCode = m_strBranchCode;
	}

	public void setCMAAgreement(int nCMAAgree) {
		this.m_nCMAAgreement = nCMAAgree;
	}

	public void setCMAAgreement(String strCMAAgree) {
		try {
			this.m_nCMAAgreement = Integer.parseInt(strCMAAgree);
		} catch (NumberFormatException e) {
			this.m_nCMAAgreement = 0;
		}
	}

	public void setHistoryOrder(int nOrder) {
		m_nHistoryOrder = nOrder;
	}

	public void setIsQuickLoanAcc(boolean isQuickLoan) {
		this.m_isQuickLoan = isQuickLoan;
	}

	public void setJonghapGubun(int jonghapGubun) {
		this.m_nJonghapGubun = jonghapGubun;
	}

	public void setJonghapGubun(String strJonghapGubun) {
		// Null or unparsable text gives ACCOUNT_JONGHAP_NONE, which makes setProductNameKey use
		// the plain product code.
		try {
			this.m_nJonghapGubun = Integer.parseInt(strJonghapGubun);
		} catch (NumberFormatException e) {
			this.m_nJonghapGubun = 0;
		}
	}

	public void setMandate(boolean pressure) {
		this.m_isMandate = pressure;
	}

	public void setPasswdInit(boolean init) {
		this.m_isPwdInit = init;
	}

	public void setPenInfo(String m_sPenInfo) {
		this.m_sPenInfo = m_sPenInfo;
	}

	public void setProductCode(String m_strProductCode) {
		this.m_strProductCode = m_strProductCode;
	}

	public void setProductKey(String m_strProductKey) {
		this.m_strProductKey = m_strProductKey;
	}
	
	public void setProductName(String m_strPName) {
		this.m_strProductName = m_strPName;
	}

	/**
	 * Call this after setProductCode and setJonghapGubun; m_strProductCode must be non-null, or
	 * equals throws.
	 */
	public void setProductNameKey() {

		if (m_strProductCode.equals("004") || m_strProductCode.equals("001") || m_strProductCode.equals("060")
				|| m_strProductCode.equals("100")) {
			if (m_nJonghapGubun != 0) {
				// The product key pads the composite type to two digits and the name key does not,
				// so code 004 with type 3 gives 004:03 and 004:3.
				m_strProductKey = String.format("%s:%02d", m_strProductCode, m_nJonghapGubun);
				m_strProductNameKey = String.format("%s:%d", m_strProductCode, m_nJonghapGubun);
			} else {
				// With no composite type, or with any other product code, both keys become the
				// product code itself, overwriting any earlier product key.
				m_strProductNameKey = m_strProductKey = m_strProductCode;
			}
		} else {
			m_strProductNameKey = m_strProductKey = m_strProductCode;
		}
	}

	public void setTxAccount(boolean tx) {
		this.m_isTxGubun = tx;
	}

	// 핸드폰번호 사용
	public void setUsePhoneNum(boolean isPhoneNum) {
		this.m_isPhoneNum = isPhoneNum;
	}

	public void setUseSmart(boolean isSmart) {
		this.m_isSmart = isSmart;
	}

	public void setWrapAccount(boolean wrapAccount) {
		this.m_isWrapAccount = wrapAccount;
	}

	public Account() {
	};

	public Account(Account giveAccount) {
		// A null source leaves every field at its initial value, the same result as the
		// no-argument constructor.
		if (giveAccount == null)
			return;

		m_strAccountNo = giveAccount.m_strAccountNo;
		// Copies the password exactly as stored, in its encoded form.
		m_strPwd = giveAccount.m_strPwd;
		m_strName = giveAccount.m_strName;
		m_strNickName = giveAccount.m_strNickName;
		m_nGubun = giveAccount.m_nGubun;
		m_strNHAcc = giveAccount.m_strNHAcc;
		m_nFreeType = giveAccount.m_nFreeType;
		m_isBankTransfer = giveAccount.m_isBankTransfer;
		m_isAccntTransfer = giveAccount.m_isAccntTransfer;
		m_nAMBAgreement = giveAccount.m_nAMBAgreement;
		m_nCMAAgreement = giveAccount.m_nCMAAgreement;
		m_nJonghapGubun = giveAccount.m_nJonghapGubun;
		m_isWrapAccount = giveAccount.m_isWrapAccount;
		m_is100AgeAccount = giveAccount.m_is100AgeAccount;
		m_isTxGubun = giveAccount.m_isTxGubun;

		m_isPwdInit = giveAccount.m_isPwdInit;
		m_isMandate = giveAccount.m_isMandate;
		m_strProductCode = giveAccount.m_strProductCode;
		m_strBranchCode = giveAccount.m_strBranchCode;
		m_strProductKey = giveAccount.m_strProductKey;
		m_strProductNameKey = giveAccount.m_strProductNameKey;
		m_strProductName = giveAccount.m_strProductName;

		m_isSmart = giveAccount.m_isSmart;
		m_isPhoneNum = giveAccount.m_isPhoneNum;

		m_isVisible = giveAccount.m_isVisible;
		m_nHistoryOrder = giveAccount.m_nHistoryOrder;
		m_isQuickLoan = giveAccount.m_isQuickLoan;
		m_sPenInfo = giveAccount.m_sPenInfo;
	}

	public Account(String accountNo) {
		// Null or empty numbers return early; the resets below repeat the field initializers, so
		// both paths end with the same defaults apart from the account number.
		if (accountNo == null || accountNo.equals(""))
			return;

		m_strAccountNo = accountNo;

		m_strPwd = "";
		m_strName = "";
		m_strNickName = "";
		m_nGubun = 0;
		m_strNHAcc = "";
		m_nFreeType = 0;
		m_isBankTransfer = false;
		m_isAccntTransfer = false;
		m_nAMBAgreement = 0;
		m_nCMAAgreement = 0;
		m_nJonghapGubun = 0;
		m_isWrapAccount = false;
		m_is100AgeAccount = false;
		m_isTxGubun = false;
		m_isPwdInit = false;
		m_isMandate = false;
		m_strProductCode = "";
		m_strBranchCode = "";
		m_strProductKey = "";
		m_strProductNameKey = "";
		m_strProductName = "";

		m_isSmart = true;
		m_isPhoneNum = false;

		m_isVisible = true;
		m_nHistoryOrder = -1;
		m_isQuickLoan = false;
		m_sPenInfo = "";
	}

	@Override
	public String toString() {

		return String.format("[%s][%s][%s][%d][%s][%s][%s]", m_strAccountNo, m_strPwd, m_strName, m_nGubun,
				m_strProductCode, m_strBranchCode, m_strProductKey);
	}

}
