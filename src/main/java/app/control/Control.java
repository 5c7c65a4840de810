/*
 * Declares what every screen control must provide. A control is configured from a parsed XML
 * element and from string-keyed properties, and is placed and sized through string values and
 * margin layout params. It exchanges data through BlockInfo blocks and receives messages and
 * parent-size changes from its owner.
 */
package app.control;

import android.view.ViewGroup;

import com.lanvatix.engine.parser.TBXML;

import app.data.BlockInfo;

public interface Control {
    /**
     * Horizontal values use only the low three bits and vertical values only bits four to six, so
     * one of each can be OR-ed together: HALIGN_LEFT | VALIGN_TOP = 0x33.
     */
    int HALIGN_CENTER = 0x1;
    int HALIGN_LEFT = 0x3;
    int HALIGN_RIGHT = 0x5;
    int MAX_LINE = 100;
    int VALIGN_BOTTOM = 0x50;
    int VALIGN_CENTER = 0x10;
    int VALIGN_TOP = 0x30;
    byte WTYPE_FIXED = 0;
    void changeLayoutMode(int aMode);
    void destroy();
    String getCaption();
    int getControlID();
    String getControlType();
    String getCtlName();
    int getDesignPos(int mode);
    String getDisplayCaption();
    String getHeightVal();
    String getLeftPos();
    ViewGroup.MarginLayoutParams getParams();
    String getProperty(String aKey);
    String getTopPos();
    String getWidthVal();
    void initAfterCreate();
    void initDone();
    void initProperty(String aKey, String fvalue);
    Boolean initWithXMLAttribute(TBXML xml, TBXML.XmlElement rootXMLElement);
    boolean isVisible();
    void onChangeParentSize(int changedWidth, int changedHeight, int nPos, int mPos);
    String procMessage(String aType, String aID, Object aMsg);
    void recalcLayout();
    void reloaded();
    void setCaption(String str);
    void setCtlName(String ctlName);
    void setHeightVal(String str);
    void setLayout(int layout);
    void setLayoutHorz(String layoutH);
    void setLayoutVert(String layoutV);
    void setLeftPos(String str);
    void setOwnerDelegate(OwnerDelegate delegate);
    void setProperty(String aKey, String aValue);
    void setTopPos(String str);
    void setVisible(String str);
    void setWidthVal(String str);
    boolean updateInputData(BlockInfo inBlock);
    boolean updateOutputData(BlockInfo outBlock);
    void updateRealData(BlockInfo outBlock);
}
