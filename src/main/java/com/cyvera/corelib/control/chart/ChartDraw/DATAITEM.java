/*
 * Stores one series of chart data as named TRInfo slots, filled one key/value pair at a time
 * through setImportData. Keys prefixed "real" are built with the TRInfo flag set to true, and the
 * plain keys with it set to false.
 */
package com.cyvera.corelib.control.chart.ChartDraw;

import com.cyvera.corelib.control.TRInfo;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;

public class DATAITEM {
    /**
     * Starts as an empty string rather than null, so it can be read before any "name" key arrives.
     */
    public String m_sName = "";

    /**
     * Each slot stays null until its plain key is passed to setImportData. The "tvalue" key fills
     * m_oImportAmount.
     */
    public TRInfo m_oImportDate = null;
    public TRInfo m_oImportOpen = null;
    public TRInfo m_oImportHigh = null;
    public TRInfo m_oImportLow = null;
    public TRInfo m_oImportClose = null;
    public TRInfo m_oImportVolume = null;
    public TRInfo m_oImportAmount = null;
    public TRInfo m_oImportValue = null;

    /**
     * Each slot stays null until its "real"-prefixed key arrives, and is built with the flag true.
     * The "realtvalue" key fills m_oRealImportAmount.
     */
    public TRInfo m_oRealImportDate = null;
    public TRInfo m_oRealImportOpen = null;
    public TRInfo m_oRealImportHigh = null;
    public TRInfo m_oRealImportLow = null;
    public TRInfo m_oRealImportClose = null;
    public TRInfo m_oRealImportVolume = null;
    public TRInfo m_oRealImportAmount = null;
    public TRInfo m_oRealImportValue = null;

    /**
     * These slots only have "real"-prefixed keys, such as "realcode" and "realchvol".
     */
    public TRInfo m_oRealImportCode = null;
    public TRInfo m_oRealImportSign = null;
    public TRInfo m_oRealImportChange = null;
    public TRInfo m_oRealImportRate = null;
    public TRInfo m_oRealImportChVol = null;

    /**
     * Never assigned in this class, so it stays null unless set from outside.
     */
    public GlobalEnums.ENPriceKindType m_KindType;

    /**
     * Keys match case-insensitively, so "Close" and "CLOSE" both fill m_oImportClose. Unknown keys
     * are ignored. A repeated key replaces the earlier object. A null sKey throws
     * NullPointerException.
     */
    public void setImportData(String sKey, String sData)
    {
        // The name is kept as the raw string and is not wrapped in a TRInfo.
        if (sKey.equalsIgnoreCase("name")) m_sName = sData;

        else if (sKey.equalsIgnoreCase("date")) m_oImportDate = new TRInfo (sData, false);
        else if (sKey.equalsIgnoreCase("open")) m_oImportOpen = new TRInfo (sData, false);
        else if (sKey.equalsIgnoreCase("high")) m_oImportHigh = new TRInfo (sData, false);
        else if (sKey.equalsIgnoreCase("low"))  m_oImportLow = new TRInfo (sData, false);
        else if (sKey.equalsIgnoreCase("close")) m_oImportClose = new TRInfo (sData, false);
        else if (sKey.equalsIgnoreCase("volume")) m_oImportVolume = new TRInfo (sData, false);
        else if (sKey.equalsIgnoreCase("tvalue")) m_oImportAmount = new TRInfo (sData, false);

        else if (sKey.equalsIgnoreCase("realdate")) m_oRealImportDate = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realopen")) m_oRealImportOpen = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realhigh")) m_oRealImportHigh = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("reallow")) m_oRealImportLow = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realclose")) m_oRealImportClose = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realvolume")) m_oRealImportVolume = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realtvalue")) m_oRealImportAmount = new TRInfo (sData, true);

        else if (sKey.equalsIgnoreCase("realcode")) m_oRealImportCode = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realsign")) m_oRealImportSign = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realchange")) m_oRealImportChange = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realrate")) m_oRealImportRate = new TRInfo (sData, true);
        else if (sKey.equalsIgnoreCase("realchvol")) m_oRealImportChVol = new TRInfo (sData, true);
    }
}
