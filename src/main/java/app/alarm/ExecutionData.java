/*
 * Holds the data of one order alarm as raw public string fields and turns them into display text,
 * sound names and yes/no checks. The alarm type in m_nChegyulType picks which of three rule sets
 * applies. Execution alarms branch on the buy/sell code, the modify/cancel code and the reject
 * flag. Receipt alarms branch on the order code, and stop/MIT alarms on the buy/sell code alone.
 * Price getters scale and format through isFutureOption, which asks ItemMaster for the market
 * type, and a caller must fill the fields before calling any getter.
 */
package app.alarm;

import app.stock.model.ItemMaster;

import java.text.DecimalFormat;

public class ExecutionData extends AlarmInfo {

	// 체결알람, 접수알람, STOP/MIT 알람
	public static final int ALARM_ORDERRECEIPT = 0;
	/**
	 * The getters and toString compare the type against these three values with ==, so any other
	 * value makes getSoundId, getStatusText and getStatusText2 return "" and makes toString omit
	 * its type line.
	 */
	public static final int ALARM_CHEGYUL = 1;
	public static final int ALARM_STOPMIT = 2;

	// 알람 타입 (체결알람, 접수알람, STOP/MIT 알람)
	public int m_nChegyulType = ALARM_CHEGYUL;

	/**
	 * Every text field starts as an empty string rather than null, so the equals calls in the
	 * getters work on an object whose fields were never set; counts and prices stay digit strings
	 * and are parsed only when formatted.
	 */
	public String m_strUserId = "";
	public String m_strItemGubun = "";
	public String m_strAccountNo = "";
	public String m_strOrderNo = "";
	public String m_strOrgOrderNo = "";
	public String m_strOrderCd = "";
	public String m_strItemCode = "";
	public String m_strItemName = "";
	public String m_strMaemaeGubun = "";
	public String m_strOrderType = "";
	public String m_strOrderCount = "";
	public String m_strOrderPrice = "";
	public String m_strProcGubun = "";
	public String m_strMediaGubun = "";
	public String m_strOrderCond = "";
	public String m_strFundCode = "";
	public String m_strSinGubun = "";
	public String m_strOrderTime = "";
	public String m_strLoanDate = "";
	public String m_strConcCount = "";
	public String m_strConcPrice = "";
	public String m_strConcTime = "";
	/**
	 * Read as "0" for a fill and "1" for a modify; getStatusText gives "3" its own reject label,
	 * and every other value is treated as a cancel.
	 */
	public String m_strJungjungGubun = "";
	/**
	 * Only the exact value "1" counts as rejected; any other value, including "", reads as not
	 * rejected.
	 */
	public String m_strRejectGubun = "";
	// 자동 정정
	public String m_strAutoCorrect = "";

	/**
	 * Only "1" matters here: it switches non-futures prices to plain Double text instead of
	 * grouped whole numbers.
	 */
	public String m_strGTSGubun = "";
	public String m_strSoundId = "";

	@Override
	public void clearData() {
		// Calls super.clearData first. Afterwards the getters that call equals on these fields
		// throw NullPointerException until the fields are set again, while isMaedo, isMaesu,
		// isCancelledOrder and isModifiedOrder check for null and return false.
		super.clearData();
		m_strUserId = null;
		m_strItemGubun = null;
		m_strAccountNo = null;
		m_strOrderNo = null;
		m_strOrderCd = null;
		m_strItemCode = null;
		m_strItemName = null;
		m_strMaemaeGubun = null;
		m_strOrderType = null;
		m_strOrderPrice = null;
		m_strProcGubun = null;
		m_strMediaGubun = null;
		m_strOrderCond = null;
		m_strFundCode = null;
		m_strSinGubun = null;
		m_strOrderTime = null;
		m_strLoanDate = null;
		m_strConcCount = null;
		m_strConcTime = null;
		m_strJungjungGubun = null;
		m_strRejectGubun = null;
		m_strAutoCorrect = null;
		m_strGTSGubun = null;
		m_strSoundId = null;
	}

	public String getAccountInfo(String strAccountName) {
		// Splits the account number 3-2-rest, so it needs at least 5 characters or substring
		// throws; e.g. "12345678901" becomes "123-45-678901". strAccountName must not be null, and
		// an empty name returns the number alone.
		String strAccountNo = m_strAccountNo.substring(0, 3) + "-"
				+ m_strAccountNo.substring(3, 5) + "-"
				+ m_strAccountNo.substring(5);

		if (strAccountName.equals("")) {
			return strAccountNo;
		} else {
			return strAccountNo + " (" + strAccountName + ")";
		}
	}

	public String getAccountInfo2(String strAccountName) {
		String strAccountNo = m_strAccountNo.substring(0, 3) + "-"
				+ m_strAccountNo.substring(3, 5) + "-"
				+ m_strAccountNo.substring(5);

		if (strAccountName.equals("")) {
			return strAccountNo;
		} else {
			// Differs from getAccountInfo only in the separator: two spaces and no parentheses,
			// e.g. "123-45-678901  name".
			return strAccountNo + "  " + strAccountName;
		}
	}

	public String getChegyulCount() {
		// The pattern groups by threes, so "1234567" gives "1,234,567". Long.parseLong throws
		// NumberFormatException for null, empty or non-digit text, and that case gives "0".
		DecimalFormat df = new DecimalFormat("#,###,##0");
		try {
			return df.format(Long.parseLong(m_strConcCount));
		} catch (NumberFormatException e) {
			return ("0");
		}
	}

	public String getChegyulPrice() {
		String strChePrice = null;
		try {
			// Futures/options prices arrive scaled by 100 and return here with two decimals, e.g.
			// "25050" becomes 250.5 and then "250.50".
			if (isFutureOption()) {
				DecimalFormat df = new DecimalFormat("#,###,##0.00");
				strChePrice = df.format(Double.parseDouble(m_strConcPrice) / 100);
				return strChePrice;
			}else if(m_strGTSGubun.equalsIgnoreCase("1")) {
				strChePrice = String.valueOf(Double.parseDouble(m_strConcPrice));
			}else {
				// Whole-number path: a value with a decimal point such as "1234.5" fails
				// Long.parseLong and ends as "0".
				DecimalFormat df = new DecimalFormat("#,###,##0");
				strChePrice = df.format(Long.parseLong(m_strConcPrice));
			}
		} catch (Exception e) {
			strChePrice = "0";
		}

		return strChePrice;
	}

	public String getOrderCount() {
		// Formats like getChegyulCount, but reads m_strOrderCount; unparsable input again gives
		// "0".
		DecimalFormat df = new DecimalFormat("#,###,##0");
		try {
			return df.format(Long.parseLong(m_strOrderCount));
		} catch (NumberFormatException e) { 
			return ("0");
		}
	}

	public String getOrderPrice() {
		String strOrderPrice = null;
		try {
			// Same scaling and GTS handling as getChegyulPrice.
			if (isFutureOption()) {
				DecimalFormat df = new DecimalFormat("#,###,##0.00");
				strOrderPrice = df
						.format(Double.parseDouble(m_strOrderPrice) / 100);
				return strOrderPrice;
			} else if (m_strGTSGubun.equalsIgnoreCase("1")) {
				strOrderPrice = String.valueOf(Double.parseDouble(m_strOrderPrice));
			} else {
				DecimalFormat df = new DecimalFormat("#,###,##0");
				strOrderPrice = df.format(Long.parseLong(m_strOrderPrice));
			}
		} catch (Exception e) { 
			strOrderPrice = "0";
		}

		return strOrderPrice;
	}

	/**
	 * Returns a sound name chosen by alarm type; "" means nothing matched, e.g. a receipt alarm
	 * whose order code is neither "12" nor "13".
	 */
	public String getSoundId() {
		// 체결 알람 사운드 재생..
		if (m_nChegyulType == ALARM_CHEGYUL) {
			// "0" picks chegyul_9, or chegyul_4 when rejected; any value other than "0" or "1"
			// falls to the cancel branch below.
			if (m_strJungjungGubun.equals("0")) {
				if (m_strRejectGubun.equals("1")) {
					return "chegyul_4"; // 체결 거부
				}
				return "chegyul_9";
			} else if (m_strJungjungGubun.equals("1")) { // 정정
				if (m_strRejectGubun.equals("1")) {
					return "chegyul_12"; // 정정 거부
				}
				return "chegyul_7";
			} else { // 취소
				if (m_strRejectGubun.equals("1")) {
					return "chegyul_13"; // 취소 거부
				}
				return "chegyul_8";
			}
		}
		// 접수 알람 사운드 재생..
		else if (m_nChegyulType == ALARM_ORDERRECEIPT) {
			// Receipt alarms reuse chegyul_7 and chegyul_8, the same names as modify and cancel
			// executions.
			if (m_strOrderCd.equals("12")) {
				return "chegyul_7";
			} else if (m_strOrderCd.equals("13")) {
				return "chegyul_8";
			}
		}
		// Stop/Limit 알람 사운드 재생..
		else if (m_nChegyulType == ALARM_STOPMIT) {
			// Only "1" gives stopmit_1; every other code, including "2" and "", gives stopmit_2.
			if (m_strMaemaeGubun.equals("1")) {
				return "stopmit_1";
			}

			return "stopmit_2";
		}

		return "";
	}

	/**
	 * Checks the buy/sell code first, then the modify/cancel code, then the auto-correct and
	 * reject flags; any combination left unmatched falls through to the "" at the end.
	 */
	public String getStatusText() {
		// 체결 알람
		if (m_nChegyulType == ALARM_CHEGYUL) {
			// 매도
			if (m_strMaemaeGubun.equals("1")) {
				if (m_strJungjungGubun.equals("0")) {
					if (m_strRejectGubun.equals("1")) {
						return "매도 거부";
					}
					return "매도체결";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					// The auto-correct flag wins over the reject flag: with both set to "1", the
					// auto-correct label is returned.
					if (m_strAutoCorrect.equals("1")) {
						return "[지정가로 자동정정] 매도";
					} else {
						if (m_strRejectGubun.equals("1")) {
							return "매도정정 거부";
						}
						return "매도정정";
					}
				} else if (m_strJungjungGubun.equals("3")) {
					// Code "3" returns the reject label whatever m_strRejectGubun holds.
					return "매도 거부";
				}
				else { // 취소
					if (m_strRejectGubun.equals("1")) {
						return "매도취소 거부";
					}
					return "매도취소";
				}
			}
			// 매수
			else if (m_strMaemaeGubun.equals("2")) {
				if (m_strJungjungGubun.equals("0")) {
					if (m_strRejectGubun.equals("1")) {
						return "매수 거부";
					}
					return "매수체결";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strAutoCorrect.equals("1")) {
						return "[지정가로 자동정정] 매수";
					} else {
						if (m_strRejectGubun.equals("1")) {
							return "매수정정 거부";
						}
						return "매수정정";
					}
				} else if (m_strJungjungGubun.equals("3")) {
					return "매수 거부";
				}
				else { // 취소
					if (m_strRejectGubun.equals("1")) {
						return "매수취소 거부";
					}
					return "매수취소";
				}
			}
			// 전매
			else if (m_strMaemaeGubun.equals("3")) {
				// For buy/sell codes "3" and "4", a "0" fill ignores the reject flag.
				if (m_strJungjungGubun.equals("0")) {
					return "전매 체결";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strAutoCorrect.equals("1")) {
						return "[지정가로 자동정정] 전매";
					} else {
						if (m_strRejectGubun.equals("1")) {
							return "전매정정 거부";
						}
						return "전매정정";
					}

				} else if (m_strJungjungGubun.equals("3")) {
					return "전매 거부";
				} else { // 취소
					if (m_strRejectGubun.equals("1")) {
						return "전매취소 거부";
					}
					return "전매취소";
				}
			}
			// 환매
			else if (m_strMaemaeGubun.equals("4")) {
				if (m_strJungjungGubun.equals("0")) {
					return "환매 체결";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strAutoCorrect.equals("1")) {
						return "[지정가로 자동정정] 환매";
					} else {
						if (m_strRejectGubun.equals("1")) {
							return "환매정정 거부";
						}
						return "환매정정";
					}
				} else if (m_strJungjungGubun.equals("3")) {
					return "환매 거부";
				} else { // 취소
					if (m_strRejectGubun.equals("1")) {
						return "환매취소 거부";
					}
					return "환매취소";
				}
			}
			// ETC
			else if (m_strMaemaeGubun.equals(" ")) {
				// The single-space code has no "3" case and no auto-correct check, so "3" lands in
				// the cancel wording.
				if (m_strJungjungGubun.equals("0")) {
					return "체결";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strRejectGubun.equals("1")) {
						return "정정거부";
					}
					return "정정";
				} else {
					if (m_strRejectGubun.equals("1")) {
						return "취소거부";
					}
					return "취소";
				}
			}
		}
		// 접수 알람..
		else if (m_nChegyulType == ALARM_ORDERRECEIPT) {
			// A label comes only from buy/sell code "1" or "2" paired with order code "12" or
			// "13"; anything else returns "".
			if (m_strMaemaeGubun.equals("1")) {
				if (m_strOrderCd.equals("12")) {
					return "매도정정";
				} else if (m_strOrderCd.equals("13")) {
					return "매도취소";
				}
			} else if (m_strMaemaeGubun.equals("2")) {
				if (m_strOrderCd.equals("12")) {
					return "매수정정";
				} else if (m_strOrderCd.equals("13")) {
					return "매수취소";
				}
			}
		}
		// Stop/Limit 알람..
		else if (m_nChegyulType == ALARM_STOPMIT) {
			// Only codes "1" and "2" get a label; "3", "4" and " " return "".
			if (m_strMaemaeGubun.equals("1")) {
				return "매도";
			} else if (m_strMaemaeGubun.equals("2")) {
				return "매수";
			}
		}

		return "";
	}

	/**
	 * Gives sentence forms of the same cases. Unlike getStatusText, no branch here reads
	 * m_strAutoCorrect or treats "3" apart, so "3" and any other code produce the cancel sentence.
	 */
	public String getStatusText2() {
		// 체결 알람
		if (m_nChegyulType == ALARM_CHEGYUL) {
			// 매도
			if (m_strMaemaeGubun.equals("1")) {
				if (m_strJungjungGubun.equals("0")) {
					if (m_strRejectGubun.equals("1"))
						return "매도 거부되었습니다.";
					return "매도 체결되었습니다.";
				} else if (m_strJungjungGubun.equals("1")) {
					if (m_strRejectGubun.equals("1"))
						return "매도정정 거부되었습니다.";
					return "매도 정정되었습니다.";
				}
				// After the "0" and "1" returns, every remaining code reaches these cancel
				// sentences.
				if (m_strRejectGubun.equals("1"))
					return "매도취소 거부되었습니다.";
				return "매도 취소되었습니다.";
			}
			// 매수
			else if (m_strMaemaeGubun.equals("2")) {
				if (m_strJungjungGubun.equals("0")) {
					if (m_strRejectGubun.equals("1"))
						return "매수 거부되었습니다.";
					return "매수 체결되었습니다.";
				} else if (m_strJungjungGubun.equals("1")) {
					if (m_strRejectGubun.equals("1"))
						return "매수정정 거부되었습니다.";
					return "매수 정정되었습니다.";
				}

				if (m_strRejectGubun.equals("1"))
					return "매수취소 거부되었습니다.";
				return "매수 취소되었습니다.";
			}
			// 전매
			else if (m_strMaemaeGubun.equals("3")) {
				if (m_strJungjungGubun.equals("0")) {
					return "전매 체결되었습니다.";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strRejectGubun.equals("1")) {
						return "전매정정 거부되었습니다.";
					}
					return "전매 정정되었습니다.";
				} else {
					if (m_strRejectGubun.equals("1")) { // 취소
						return "전매취소 거부되었습니다.";
					}
					return "전매 취소되었습니다.";
				}
			}
			// 환매
			else if (m_strMaemaeGubun.equals("4")) {
				if (m_strJungjungGubun.equals("0")) {
					return "환매 체결되었습니다.";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strRejectGubun.equals("1")) {
						return "환매정정 거부되었습니다.";
					}
					return "환매 정정되었습니다.";
				} else { // 취소
					if (m_strRejectGubun.equals("1")) {
						return "환매취소 거부되었습니다.";
					}
					return "환매 취소되었습니다.";
				}
			}
			// ETC
			else if (m_strMaemaeGubun.equals(" ")) {
				if (m_strJungjungGubun.equals("0")) {
					return "체결되었습니다.";
				} else if (m_strJungjungGubun.equals("1")) { // 정정
					if (m_strRejectGubun.equals("1")) {
						return "정정 거부되었습니다.";
					}
					return "정정되었습니다.";
				} else {
					if (m_strRejectGubun.equals("1")) {
						return "취소 거부되었습니다.";
					}
					return "취소되었습니다.";
				}
			}
		}
		// 접수 알람..
		else if (m_nChegyulType == ALARM_ORDERRECEIPT) {
			if (m_strMaemaeGubun.equals("1")) {
				if (m_strOrderCd.equals("12")) {
					return "매도정정 접수되었습니다.";
				} else if (m_strOrderCd.equals("13")) {
					return "매도취소 접수되었습니다.";
				}
			} else if (m_strMaemaeGubun.equals("2")) {
				if (m_strOrderCd.equals("12")) {
					return "매수정정 접수되었습니다.";
				} else if (m_strOrderCd.equals("13")) {
					return "매수취소 접수되었습니다.";
				}
			}
		}
		// STOP/Limit 알람..
		else if (m_nChegyulType == ALARM_STOPMIT) {
			// Stop/MIT alarms give one sentence per side; codes other than "1" and "2" return "".
			if (m_strMaemaeGubun.equals("1")) {
				return "시세포착 매도 주문발생";
			} else if (m_strMaemaeGubun.equals("2")) {
				return "시세포착 매수 주문발생";
			}
		}

		return "";
	}

	public boolean isCancelledOrder() {
		// Null or empty gives false; any value other than "0" or "1", such as "2" or "3", counts
		// as a cancel.
		if (m_strJungjungGubun != null && !m_strJungjungGubun.equals("")) {
			if (!m_strJungjungGubun.equals("0")
					&& !m_strJungjungGubun.equals("1")) {
				return true; // -- 취소.
			}
			return false;
		}

		return false;
	}

	public boolean isChegyulAcceptItem() {
		if (m_nChegyulType == ALARM_CHEGYUL) {
			// True only for an execution alarm with code "0" that is not rejected; receipt and
			// stop/MIT alarms always give false.
			if (m_strJungjungGubun.equals("0") && !m_strRejectGubun.equals("1"))
				return true;
			return false;
		} else {
			return false;
		}
	}

	public boolean isFutureOption() {
		// Item codes "1", "4", "5", "6", "7" and "8" are excluded outright; others, such as "N" or
		// "", go on to the code check.
		if (!m_strItemGubun.equals("1") && !m_strItemGubun.equals("5")
				&& !m_strItemGubun.equals("4") && !m_strItemGubun.equals("6")
				&& !m_strItemGubun.equals("7") && !m_strItemGubun.equals("8")) {
			// Only 9-character codes are looked up, and only the eight listed market-type letters
			// return true.
			if (m_strItemCode.length() == 9) {
				String strMarketType = ItemMaster.getMarketType(m_strItemCode);
				if (strMarketType.equals("F")
						|| strMarketType.equals("O")
						|| strMarketType.equals("H")
						|| strMarketType.equals("Y")
						|| strMarketType.equals("L")
						|| strMarketType.equals("M")
						|| strMarketType.equals("C")
						|| strMarketType.equals("A")) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isMaedo() {
		// Null gives false instead of throwing; "1" and "3" match here and "2" and "4" match
		// isMaesu, so no code matches both, and " " matches neither.
		if (m_strMaemaeGubun == null) {
			return false;
		}

		if ((m_strMaemaeGubun.equals("1"))
				|| m_strMaemaeGubun.equals("3")) {
			return true;
		}

		return false;
	}

	public boolean isMaesu() {
		if (m_strMaemaeGubun == null) {
			return false;
		}

		if ((m_strMaemaeGubun.equals("2"))
				|| m_strMaemaeGubun.equals("4")) {
			return true;
		}

		return false;
	}

	public boolean isModifiedOrder() {
		// Only "1" counts; null and empty give false.
		if (m_strJungjungGubun != null && !m_strJungjungGubun.equals("")) {
			if (m_strJungjungGubun.equals("1")) {
				return true; // -- 정정.
			}
			return false;
		}
		return false;
	}

	/**
	 * 시세 푸시알림 지원 종목 여부리턴
	 * 
	 * @return true -> 시세알림 지원, false -> 미지원
	 */
	public boolean isValidMarket() {
		// The item code decides first: "1", "5" and "N" give true and "6", "7" and "8" give false,
		// without reading m_strItemCode.
		if (m_strItemGubun.equals("1") || m_strItemGubun.equals("5")
				|| m_strItemGubun.equals("N")) { 
			return true;
		} else if (m_strItemGubun.equals("6")) {
			return false;
		} else if (m_strItemGubun.equals("7") || m_strItemGubun.equals("8")) {
			return false;
		} else {
			// Other item codes are judged by code length.
			if (m_strItemCode.length() == 4) {
				// 야간선물의 경우 주간시장타입으로 인식..
				m_strItemCode = ItemMaster.getFullCode(m_strItemCode, 'F');
				return true;
			} else if (m_strItemCode.length() == 8) {
				// 코스피종목 여부 먼저확인..
				String strOrgItemCode = m_strItemCode;
				// Tries the 'O' lookup first and falls back to 'F' only when it returns null; true
				// is returned either way.
				m_strItemCode = ItemMaster.getFullCode(strOrgItemCode, 'O');
				if (m_strItemCode == null) {
					m_strItemCode = ItemMaster.getFullCode(strOrgItemCode, 'F');
				}

				return true;
			} else if (m_strItemCode.length() == 9) {
				// A 9-character code is true, except under item code "4", where
				// ItemMaster.getCodeItem(code, "R") must be non-null.
				if (m_strItemGubun.equals("4")) {
					if (ItemMaster.getCodeItem(m_strItemCode, "R") != null) {
						return true;
					}
					return false;
				}

				return true;
			}
		}

		// Codes of any length other than 4, 8 or 9 give false.
		return false;
	}

	@Override
	public String toString() {
		// Writes a header, a type line only for the three known types, then one "label : value"
		// line per field; null fields print as "null", as after clearData.
		StringBuffer sb = new StringBuffer();

		sb.append("---체결리얼 데이터 ------\n");

		if (m_nChegyulType == ALARM_CHEGYUL) {
			sb.append("체결 데이터\n");
		} else if (m_nChegyulType == ALARM_ORDERRECEIPT) {
			sb.append("접수 데이터\n");
		} else if (m_nChegyulType == ALARM_STOPMIT) {
			sb.append("시세포착 데이터\n");
		}

		sb.append("아이디 : " + m_strUserId + "\n");
		sb.append("구분 : " + m_strItemGubun + "\n");
		sb.append("계좌번호 : " + m_strAccountNo + "\n");
		sb.append("주문번호 : " + m_strOrderNo + "\n");
		sb.append("원주문번호 : " + m_strOrgOrderNo + "\n");
		sb.append("주문코드 : " + m_strOrderCd + "\n");
		sb.append("종목 : " + m_strItemCode + " " + m_strItemName + "\n");
		sb.append("매매구분 : " + m_strMaemaeGubun + "\n");
		sb.append("주문타입 : " + m_strOrderType + "\n");
		sb.append("주문수량 : " + m_strOrderCount + "\n");
		sb.append("주문단가 : " + m_strOrderPrice + "\n");
		sb.append("처리구분 : " + m_strProcGubun + "\n");
		sb.append("매체구분 : " + m_strMediaGubun + "\n");
		sb.append("주문조건 : " + m_strOrderCond + "\n");
		sb.append("펀드구분 : " + m_strFundCode + "\n");
		sb.append("신용구분 : " + m_strSinGubun + "\n");
		sb.append("주문시간 : " + m_strOrderTime + "\n");
		sb.append("신용일자 : " + m_strLoanDate + "\n");
		sb.append("체결수량 : " + m_strConcCount + "\n");
		sb.append("체결단가 : " + m_strConcPrice + "\n");
		sb.append("체결시간 : " + m_strConcTime + "\n");
		sb.append("정정구분 : " + m_strJungjungGubun + "\n");
		sb.append("거부구분 : " + m_strRejectGubun + "\n");

		return sb.toString();
	}
}
