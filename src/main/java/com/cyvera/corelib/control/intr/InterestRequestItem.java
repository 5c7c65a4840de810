/*
 * Holds one row of request data as strings: item code, average price, buy balance, market, plus a
 * flag and caption for memo rows. The fields start as empty strings and FALSE, so the getters
 * return non-null values until a setter stores null or destroy runs.
 */
package com.cyvera.corelib.control.intr;

public class InterestRequestItem {
	Boolean isMemo = Boolean.FALSE;
	String memoCaption = "";
	String itemcode = "";
	String avgPrice = "";
	String buyBalance = "";
	String market = "";

	public InterestRequestItem() {
	}

	/**
	 * Clears the string fields to null but leaves isMemo as it is, so every string getter returns
	 * null afterwards until its setter runs again.
	 */
	public void destroy() {
		this.memoCaption = null;
		this.itemcode = null;
		this.avgPrice = null;
		this.buyBalance = null;
		this.market = null;
	}

	public String getAvgPrice() {
		return this.avgPrice;
	}

	public String getBuyBalance() {
		return this.buyBalance;
	}

	public String getItemCode() {
		return this.itemcode;
	}

	public String getMarketGubun() {
		return this.market;
	}

	public String getMemoCaption() {
		return this.memoCaption;
	}

	/**
	 * Returns the boxed flag, which is FALSE by default but can be null if setIsMemo was given
	 * null.
	 */
	public Boolean isMemo() {
		return this.isMemo;
	}

	public void setAvgPrice(String sAvgPrice) {
		this.avgPrice = sAvgPrice;
	}

	public void setBuyBalance(String sBuyBalance) {
		this.buyBalance = sBuyBalance;
	}

	public void setIsMemo(Boolean bIsMemo) {
		this.isMemo = bIsMemo;
	}

	public void setItemcode(String sCode) {
		this.itemcode = sCode;
	}

	public void setMarketGubun(String sGubun) {
		this.market = sGubun;
	}

	public void setMemoCaption(String sCaption) {
		this.memoCaption = sCaption;
	}
}
