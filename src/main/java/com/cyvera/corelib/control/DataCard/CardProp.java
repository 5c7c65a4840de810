/*
 * Holds one cell's property overrides. Each setter sets a bit in mUsePropBit, so isUseProp can
 * tell an explicitly set property from a default. The four named properties have their own fields.
 * Any other key goes into a lazily made map and sets the DIC bit.
 */
package com.cyvera.corelib.control.DataCard;

import android.graphics.Typeface;

import com.cyvera.corelib.util.CoreUtils;

import java.util.HashMap;

public class CardProp
{
	/*
	 *  각 특성들이 사용하고 있는가의 여부를 비트맵으로 구성하고 있으며 초기화에 따라 사용여부를 정한다.
	 */
	static final public int    USEPROP_VISIBLE = 0x0001;  //특별히 설정하지 않으면 사용하지 않아 기본적으로 화면에 표시하도록 한다.
	static final public int    USEPROP_ENABLE = 0x0002;
	static final public int    USEPROP_BACK = 0x0004;
	static final public int    USEPROP_FORE = 0x0008;
	static final public int    USEPROP_DIC = 0x0010;
	
	/**
	 * Bitmask of USEPROP_* flags set by the setters; it starts at 0, meaning nothing is set.
	 */
	int         mUsePropBit = 0;
	
	boolean mVisible = true;
	boolean mEnable = true;
	int         mClrBack;
	int         mClrFore;
	HashMap<String, String>  mDicEtcProp;  //Predefined 특성외에 사용자가 정의하여 사용하는 것들
	
	Typeface        mFont;
	
	public boolean isUseProp(String pPropName)
	{
		boolean isUse = false;
		
		int nPropBit = 0;
        // Names without their own bit map to 0 and can only match through the map.
        if (pPropName.equals("visible"))
            nPropBit = USEPROP_VISIBLE;
        else if (pPropName.equals("enable"))
            nPropBit = USEPROP_ENABLE;
        else if (pPropName.equals("fgcolor"))
            nPropBit = USEPROP_FORE;
        else if (pPropName.equals("bgcolor"))
            nPropBit = USEPROP_BACK;
        
        // Example: after only setForeColorStr the mask is 0x0008, so "fgcolor" is in use;
        // "visible" gives 0 and, with the DIC bit unset, false.
        if ((mUsePropBit&nPropBit) > 0)
            isUse = true;
        else if ((mUsePropBit&USEPROP_DIC) > 0)
        {
            // The map exists whenever the DIC bit is set, since only setPropDic sets that bit and
            // it makes the map first.
            String pValue = mDicEtcProp.get(pPropName);
            if (pValue != null)
                isUse = true;
        }
		
		return isUse;
	}
	
	public void setBackColorStr(String pSrc)
	{
		mUsePropBit |= USEPROP_BACK;
		mClrBack = CoreUtils.makeColor(pSrc);
	}
	
	public void setEnableStr(String pSrc)
	{
		mUsePropBit |= USEPROP_ENABLE;
		// Only the exact string "1" enables; any other text, including "true", disables.
		mEnable = pSrc.equals("1");
	}
	
	public void setForeColorStr(String pSrc)
	{
		mUsePropBit |= USEPROP_FORE;
		mClrFore = CoreUtils.makeColor(pSrc);
	}
	
	public void setProp(String pKey, String pValue)
	{
		if (pKey.equals("visible"))
			setVisibleStr(pValue);
		else if (pKey.equals("enable"))
			setEnableStr(pValue);
		else if (pKey.equals("fgcolor"))
			setForeColorStr(pValue);
		else if (pKey.equals("bgcolor"))
			setBackColorStr(pValue);
		else 
			setPropDic(pValue, pKey);
	}
	
	public void setPropDic(String pValue, String pKey)
	{
		if (mDicEtcProp == null)
			mDicEtcProp = new HashMap<String, String>();
		
		//기존에 존재하면 덮어 쓴다.
		mUsePropBit |= USEPROP_DIC;
		mDicEtcProp.put(pKey, pValue);
	}
	
	public void setVisibleStr(String pSrc)
	{
		mUsePropBit |= USEPROP_VISIBLE;
		mVisible = pSrc.equals("1");
	}
}
