/*
 * A label control that also shows a change sign: it keeps a sign string in m_oDataChange, derives
 * m_nStateFluct from it, colours the text by that state and draws a sign image to the left of the
 * text. The string arrives by four routes: imported block data in updateOutputData, real-time data
 * in updateRealData, the "sign" message and the "changesign" script property. Each route writes
 * the string and then recomputes the state. The import_change and realrec_change properties must
 * be set before connectDataInfo for their sources to be connected.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;

import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;

public class CtlChange extends CtlLabel 
{
	/**
	 * Holds the sign string and attribute value; every writer recomputes m_nStateFluct right after
	 * changing strData, so the state and the string stay in step.
	 */
	protected FieldValue			m_oDataChange = new FieldValue();
	/**
	 * Built from the import_change property; stays null when that attribute is absent, and every
	 * use checks for null.
	 */
	protected TRInfo				m_oImportChange;
	protected TRInfo				m_oRealChange;
	
	/**
	 * Sign width; 1.8 times this value is reserved to the left of the text for the sign image.
	 */
	int m_nChageW = CoreUtils.calcHResize(12);
	int m_nChageH = 0;
	
	boolean m_isNearText = false;
	
	/**
	 * Registers the extra properties in the parent's reflection maps so "changesign" and "near"
	 * resolve by name; a lookup failure is only printed.
	 */
	static
	{
		try {
			CtlLabel.m_SetFuncMap.put("changesign", CtlChange.class.getMethod("setCaptionSign", String.class));
			CtlLabel.m_SetFuncMap.put("near", CtlChange.class.getMethod("setNear", String.class));
			CtlLabel.m_GetFuncMap.put("changesign", CtlChange.class.getMethod("getCaptionSign", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void createScriptMap()
	{
		// The id 25 and the name "CHANGE" match getControlID and getControlType.
		ScriptBinder binder = new ScriptBinder(25, "CHANGE", CtlChange.class);
		binder.addProperty("left", "getLeftPos", "setLeftPos");
		binder.addProperty("top", "getTopPos", "setTopPos");
		binder.addProperty("width", "getWidthVal", "setWidthVal");
		binder.addProperty("height", "getHeightVal", "setHeightVal");
		binder.addProperty("visible", "getVisible", "setVisible");
		binder.addProperty("caption", "getCaption", "setCaption");
		binder.addProperty("dispcaption", "getDisplayCaption", null);
		
		binder.addProperty("fgalpha", null, "setFgAlpha");
		binder.addProperty("bgalpha", null, "setBgAlpha");
		binder.addProperty("bgcolor", null, "setBgColor");
		binder.addProperty("fgcolor", null, "setFgColor");
		binder.addProperty("fontsize", null, "setFontSize");
		binder.addProperty("fontstyle", null, "setFontStyle");
		binder.addProperty("fontbold", null, "setFontBold");
		
		binder.addProperty("enable", null, "setEnable");
		binder.addProperty("plusminuscolor", null, "setPlusMinusColor");
		binder.addProperty("attrcolor", "getAttribute", "setAttribute");
		binder.addProperty("mask", null, "setMaskFormat");		
		binder.addProperty("transmode", null, "setTransMode");
		binder.addProperty("valign", null, "setVertAlign");
		binder.addProperty("halign", null, "setHorzAlign");
		binder.addProperty("border", null, "setBorder");
		binder.addProperty("bordercolor", null, "setBorderColor");
		binder.addProperty("usesign", null, "setFluctuation");
		binder.addProperty("margin", null, "setMarginData");
		binder.addProperty("paddinginfo", null, "setPaddingInfo");
		
		binder.addProperty("fonttype", null, "setFontType");
		binder.addProperty("autofontsize", null, "setAutoFontSize");
		binder.addProperty("resize", null, "setAutoResize");		

		binder.addProperty("changesign", "getCaptionSign", "setCaptionSign");
		binder.addProperty("near", null, "setNear");
	}
	
	public CtlChange(Context context, FormManager formMgr, ControlManager ctrlMgr) 
	{
		super(context, formMgr, ctrlMgr);
		m_nValign = Gravity.CENTER_VERTICAL;	
		m_nHalign = Gravity.RIGHT;
	}

	@Override
	public int getControlID() {
		return 25;
	}

	@Override
	public String getControlType() 
	{
		return "CHANGE";
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) 
	{
		
	}
	
	@Override
	public void connectDataInfo()
	{
		super.connectDataInfo();
		
		DataManager mgr = m_oFormMgr.getDataManager();

		// Only the sources that were configured get connected to the data manager.
		if(m_oImportChange != null)
			m_oImportChange.connectDataInfo(mgr, this);
		if(m_oRealChange != null)
			m_oRealChange.connectDataInfo(mgr, this);
	}	
	
	@Override
	public boolean updateOutputData(BlockInfo blkInfo)
	{
		// A field is found only when this block belongs to the import source; otherwise only the
		// parent handles the block.
		TRInfo.TRBlockField field = m_oImportChange == null ? null : m_oImportChange.findIndex(blkInfo.nTranIndex, blkInfo.nBlockIndex);
		if(field != null) {
			// A clear resets both the string and the attribute, so the state is recomputed from an
			// empty string.
			if(blkInfo.bClear) {
				m_oDataChange.strData = "";
				m_oDataChange.bAttrValue = 0;
			}
			else
				m_oFormMgr.getDataManager().getFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oDataChange);
			
			m_nStateFluct = CameraDevice2.getStateFluct(m_oDataChange.strData);	
		}
		
		return super.updateOutputData(blkInfo);		
	}	
	
	@Override
	public void updateRealData(BlockInfo blkInfo)
	{
		// The parent runs first here, while updateOutputData updates the sign before calling the
		// parent.
		super.updateRealData(blkInfo);		
		
		if(m_oRealChange == null)
			return;
		
		TRInfo.TRBlockField field = m_oRealChange.findIndex(blkInfo.nTranIndex, blkInfo.nBlockIndex);	
		if(field != null) {
			m_oFormMgr.getDataManager().getFieldData(true, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oDataChange);
			m_nStateFluct = CameraDevice2.getStateFluct(m_oDataChange.strData);			
		}			
	}		

	@Override
	public String procMessage(String msg, String param, Object opt)
	{
		// The "sign" message is consumed here and never reaches the parent.
		if(msg.equals("sign")) { //$NON-NLS-1$
			m_oDataChange.strData = param;
			m_nStateFluct = CameraDevice2.getStateFluct(m_oDataChange.strData);
			return null;
		}
		
		return super.procMessage(msg, param, opt);
	}
	
	@Override
	public void initProperty(TBXML tbxml, TBXML.XmlAttribute attr)
	{
		// The third argument is false for the import source and true for the real-time source,
		// matching the string-based initProperty.
		if (tbxml.isAttributeName(attr, "import_change")) {
			m_oImportChange = new TRInfo(tbxml.chars, attr.value, false);	
		}
		else if(tbxml.isAttributeName(attr, "realrec_change"))	{			
			m_oRealChange = new TRInfo(tbxml.chars, attr.value, true);
		}
		else
			super.initProperty(tbxml, attr);
	}
	
	@Override
	public void initProperty(String name, String value)
	{
		// A null name is ignored, and a null value for either source name leaves the existing
		// source unchanged.
		if(name == null)
			return;

		if(name.equalsIgnoreCase("import_change")) //$NON-NLS-1$
		{
			if(value != null)
				m_oImportChange = new TRInfo(value, false);
		}
		else if(name.equalsIgnoreCase("realrec_change")) //$NON-NLS-1$
		{
			if(value != null)
				m_oRealChange = new TRInfo(value, true);
		}else
			super.initProperty(name, value);
	}
	
	@Override
	public void initAfterCreate()
	{
		super.initAfterCreate();
	}
	
	@Override
	protected int getDispForeColor()
	{
		// attribute type 0 always keeps the plain foreground color
		if(m_attrType == 0)
			return m_nFgColor;
		
		// States 1–2, 3 and 4–5 map to three colour keys: attribute type 1 uses keys 1, 3 and 2,
		// and any other non-zero type uses 10, 12 and 11. For example, state 3 with attribute type
		// 2 gives getColor(12). Other states fall back to the parent colour.
		switch (getStateFluct()) {
		case 1 :
		case 2 :
			return m_oFormMgr.getColor(m_attrType != 1 ? 10 : 1);
		case 3 :
			return m_oFormMgr.getColor(m_attrType != 1 ? 12 : 3);
		case 4 :
		case 5 :
			return m_oFormMgr.getColor(m_attrType != 1 ? 11 : 2);
		}
		return super.getDispForeColor();
	}
	
	/**
	 * Same mapping as getDispForeColor but returns the key itself, with 4 for unmatched states and
	 * no shortcut for attribute type 0.
	 */
	public int getStateColorKey()
	{
		switch (getStateFluct()) {
		case 1 :
		case 2 :
			return m_attrType != 1 ? 10 : 1;
		case 3 :
			return m_attrType != 1 ? 12 : 3;
		case 4 :
		case 5 :
			return m_attrType != 1 ? 11 : 2;
		}
		return 4;
	}
	
	@Override
	protected RectF getValidTextBounds()
	{
		RectF bounds = super.getValidTextBounds();
		// Shifts the text right so it does not overlap the sign drawn at the original left edge.
		bounds.left += m_nChageW*1.8;
		return bounds;
	}
	
	protected void drawFluct(Canvas canvas)
	{
		// Uses the parent's unshifted bounds so the sign starts where the text area originally
		// began.
		RectF bounds = super.getValidTextBounds();
		int nX = (int) bounds.left;
		
        canvas.save();
        
        if(m_isNearText) {
			int nSize = (int) ResourceManager.getFontSize(m_nFontSize);
			// The text size is set before measuring so the width matches what drawText renders.
			m_oPaint.setTextSize(nSize);			
			int nWidth = (int) m_oPaint.getTextWidth(getDisplayText());
       
			// place the sign right next to the text instead of the left edge
			if (m_nHalign == Gravity.RIGHT) {        
				// Right aligned: the sign goes just before the text. Example: left 0, width 200,
				// text width 80, m_nChageW 10 gives nX = 200 - 80 - 18 = 102.
				nX = (int)( (double)(nX) + ((double)(bounds.width() - nWidth) - ((double)m_nChageW  *  1.8 )) );	 
			} else if (m_nHalign == Gravity.CENTER_HORIZONTAL) {
				// Centred: text plus sign are centred together. Example: (200 - (80 + 18)) / 2
				// gives nX = 51.
				nX = (int)( (double)(nX) + (bounds.width() - ((double)(nWidth) + (m_nChageW  * 1.8)))/ 2 );
			}
        }
		StockSignalRow.drawSignImage(canvas, getStateFluct(), m_attrType, nX, bounds.top, bounds.height(), m_oFormMgr.getThemeMode());
		canvas.restore();
	}	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The sign is drawn after the text and the border is drawn last, on top of both.
		drawBackground(canvas);		
		drawText(canvas);
		drawFluct(canvas);		
		drawBoarder(canvas);	
	}
	
	public void setNear(String near) {
		// Only "1" turns near placement on; any other value, including null, turns it off.
		m_isNearText = "1".equals(near);	//$NON-NLS-1$
	}
	
	public void setCaptionSign(String sign)
	{
		m_oDataChange.strData = sign;
		m_nStateFluct = CameraDevice2.getStateFluct(m_oDataChange.strData);
	}

	public String getCaptionSign()
	{
		return m_oDataChange.strData;
	}
	
}
