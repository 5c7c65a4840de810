package com.cyvera.corelib.control.chart.ChartDraw;

import com.cyvera.corelib.control.TRInfo;

/**
 * A chart object or indicator of the CHART control, as its form declares it (CHARTBLOCK and
 * INDICATIONBLOCK children): code name, display text, colour, data, and the TR field it imports.
 */
public class OBJINDEX {
	public String m_sName;
	public String m_sDisp;
	public String m_sColor;
	public String m_sData;
	public TRInfo m_oImportData;
}
