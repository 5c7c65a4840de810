package com.cyvera.corelib.control.chart.Config;

import com.cyvera.corelib.control.chart.ChartDraw.OBJINDEX;

import java.util.Hashtable;

/**
 * The default settings of the CHART control's indicators (their labels, values and input
 * lengths, keyed by the indicator's code in ChartConfigDlg), and the names of the chart objects
 * the forms declare: code (m_sName) and display text (m_sDisp).
 */
public class ConfigDefaltSet {
	/** Moving averages: the lines shown, their periods and colours. */
	public static String[] m_MAIndex = {"0", "1", "2", "3"};
	public static String[] m_MAValue = {"5", "20", "60", "120"};
	public static String[] m_MAColor = {"0:#FF6600", "0:#009900", "0:#9900CC", "0:#0066FF"};

	/** Bollinger bands: period and the width in hundredths of a standard deviation. */
	public static String[] m_BollingerText = {"기간", "승수(x0.01)"};
	public static String[] m_BollingerValue = {"20", "200"};
	public static int[] m_BollingerMaxLen = {3, 4};

	/** Parabolic SAR: acceleration step and maximum, in hundredths. */
	public static String[] m_ParabolicText = {"AF 증가(x0.01)", "AF 최대(x0.01)"};
	public static String[] m_ParabolicValue = {"2", "20"};
	public static int[] m_ParabolicMaxLen = {2, 2};

	public static String[] m_MacdOcsText = {"단기", "장기", "시그널"};
	public static String[] m_MacdOcsValue = {"12", "26", "9"};
	public static int[] m_MacdOcsMaxLen = {3, 3, 3};

	public static String[] m_StochasticText = {"%K 기간", "%K 이평", "%D 이평"};
	public static String[] m_StochasticValue = {"5", "3", "3"};
	public static int[] m_StochasticMaxLen = {3, 3, 3};

	public static String[] m_RSIText = {"기간", "시그널"};
	public static String[] m_RSIValue = {"14", "9"};
	public static int[] m_RSIMaxLen = {3, 3};

	public static String[] m_DisparityText = {"단기", "장기"};
	public static String[] m_DisparityValue = {"20", "60"};
	public static int[] m_DisparityMaxLen = {3, 3};

	public static String[] m_SonarText = {"기간", "비교기간", "시그널"};
	public static String[] m_SonarValue = {"20", "9", "9"};
	public static int[] m_SonarMaxLen = {3, 3, 3};

	/** Code by display text, display text by code, and colour by code, of the objects the forms declared. */
	private static final Hashtable<String, String> s_names = new Hashtable<String, String>();
	private static final Hashtable<String, String> s_fullNames = new Hashtable<String, String>();
	private static final Hashtable<String, String> s_colors = new Hashtable<String, String>();

	/** Takes the code, display text and colour of a chart object the form declares. */
	public void setConfigData(OBJINDEX object) {
		if (object.m_sName == null || object.m_sDisp == null) return;
		s_names.put(object.m_sDisp, object.m_sName);
		s_fullNames.put(object.m_sName, object.m_sDisp);
		if (object.m_sColor != null) s_colors.put(object.m_sName, object.m_sColor);
	}

	/** The colour the form declared for code name (the colour part of its settings), "" when none. */
	public static String getChartColor(String name) {
		String color = s_colors.get(name);
		return color == null ? "" : color;
	}

	/** The code of the object shown as disp (disp itself when no form declared it). */
	public static String getChartName(String disp) {
		String name = s_names.get(disp);
		return name == null ? disp : name;
	}

	/** The display text of code name (name itself when no form declared it). */
	public static String getChartFullName(String name) {
		String disp = s_fullNames.get(name);
		return disp == null ? name : disp;
	}
}
