/*
 * Table cell that carries role flags, an index, a trade value and float copies of its text.
 * setData and setThrData pass the text to the base cell and also parse it into m_nData or
 * m_nThrData. m_nSubData is set only by setSubDataFloat.
 */
package com.cyvera.corelib.control;

import android.util.Log;

import com.cyvera.corelib.form.FormManager;

import app.data.tran.FieldValue;

public class CtlHogaTableCell extends CtlTableCell {

	/**
	 * -1 until setHogaIndex is called.
	 */
	private int m_nHogaIndex = -1;
	private int m_nTrade = 0;
	private boolean m_isPrice = false;
	private boolean m_isRest  = false;
	private boolean m_isChange = false;
	private boolean m_isRate = false;
	private boolean m_isVol = false;
	private boolean m_isTrd = false;

	private boolean m_isTotal = false;
	private boolean m_isOverTime = false;
	private float m_nData = 0;
	private float m_nSubData = 0;
	private float m_nThrData = 0;
	private boolean m_isCurPrice = false;
	private boolean m_isPrePrice = false;
	private boolean m_isTotalGap = false;
	private boolean m_isTotalChange = false;

	public  CtlHogaTableCell(FormManager oFormMgr) {
		super(oFormMgr);
	}	

	@Override
	public FieldValue getFieldData() {
		return super.getFieldData(); 
	}	

	public void setDataFloat( String strData ) 
	{
		// Null or empty text resets the value to 0. Unparsable text is logged and leaves the
		// previous value unchanged.
		if( strData == null || strData.equals("")  )
		{
			m_nData = 0;
		}
		else 
		{
			try
			{
				m_nData = Float.valueOf( strData );
			} 
			catch ( NumberFormatException e)
			{
				Log.e("Hoga setDataFloat", e.getMessage());
			}
		}
	}
	
	public void setThrDataFloat( String strData ) 
	{
		// Unlike setDataFloat, empty or unparsable text keeps the previous value, and a null
		// argument throws here. setThrData checks for null before calling.
		if( strData.equals("") ) return;
		try
		{
			m_nThrData = new Float(strData);
		} 
		catch ( NumberFormatException e)
		{
		}
	}
	
	public boolean isChange() {
		return m_isChange;
	}
	public boolean isOverTime() {
		return m_isOverTime;
	}
	public boolean isPrice() {
		return m_isPrice;
	}
	public boolean isRate() {
		return m_isRate;
	}
	public boolean isRest() {
		return m_isRest;
	}
	public boolean isTotal() {
		return m_isTotal;
	}
	public boolean isTotalChange() {
		return m_isTotalChange;
	}
	public boolean isTotalGap() {
		return m_isTotalGap;
	}
	public boolean isTrd() {
		return m_isTrd;
	}
	public boolean isVol() {
		return m_isVol;
	}
	public void setChange(boolean change) {
		m_isChange = change;
	}
	public void setOverTime(boolean overTime) {
		m_isOverTime = overTime;
	}
	public void setPrice(boolean price) {
		m_isPrice = price;
	}
	public void setRate(boolean rate) {
		m_isRate = rate;
	}
	public void setRest(boolean rest) {
		m_isRest = rest;
	}
	public void setTotal(boolean total) {
		m_isTotal = total;
	}
	public void setTotalChange(boolean totalChange) {
		m_isTotalChange = totalChange;
	}
	public void setTotalGap(boolean totalGap) {
		m_isTotalGap = totalGap;
	}
	public void setTrd(boolean trd) {
		m_isTrd = trd;
	}
	public void setVol(boolean vol) {
		m_isVol = vol;
	}
	public int getHogaIndex() {
		return this.m_nHogaIndex;
	}
	public void setHogaIndex( int idx ) {
		this.m_nHogaIndex = idx;
	}
	public void setPrePrice(boolean isPrePrice) {
		this.m_isPrePrice = isPrePrice;
	}
	public boolean isPrePrice() {
		return this.m_isPrePrice;
	}
	public boolean isCurPrice() {
		return this.m_isCurPrice;
	}
	public void setCurPrice(boolean isCurPrice) {
		this.m_isCurPrice = isCurPrice;
	}
	public float getDataFloat() {
		return m_nData;
	}
	public void setSubDataFloat( float nValue ) {
		m_nSubData = nValue;
	}
	
	public float getSubDataFloat() {
		return m_nSubData;
	}
	public float getThrDataFloat() {
		return m_nThrData;
	}
	
	public int getTrade() {
		return m_nTrade;
	}
	public void setTrade(int trade) {
		this.m_nTrade = trade;
	}
	public void setThrData( String strData ) {
		// Null skips parsing, so m_nThrData keeps its old value while the base still gets null.
		if( strData != null ) {
			setThrDataFloat( strData );
			super.setData(strData);
		} else {
			super.setData(strData);
		}
	}
	
	@Override
	public void setData( String strData ) {
		// Null skips parsing, so getDataFloat keeps returning the previous number while the base
		// text becomes null.
		if( strData != null ) {
			setDataFloat( strData );
			super.setData(strData);
		} else {
			super.setData(strData);
		}
	}
}
