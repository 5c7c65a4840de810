/*
 * Plain holder of one control's layout, type and value settings, all kept as public strings that
 * start null; CondItem.controls holds a list of them.
 */
package app.cond.model;

/**
 * @description CtlAttr class 모델 클래스
*/
public class CtlAttr{
	public String ctlID;
	public String ctlLeft;
	public String ctlTopLine;
	public String ctlWidth;
	public String ctlHeight;
	public String ctlType;
	public String ctlDefaultValue;
	public String ctlPacketID;
	public String ctlStaticCaption;
	public String ctlEditLength;
	public String ctlSpinIncrease;
	public String ctlMinusNotUse;
	public String ctlAttrType;
	public String ctlComboLoadType;
	public String ctlComboLoadData;
	public String ctlComboItem;
	public String ctlComboIndex;
	public String ctlRadioGroup;
	public String ctlRadioValue;
	public String ctlChecked;
	public String ctlImageName;
	public String ctlSpinHide;
}
