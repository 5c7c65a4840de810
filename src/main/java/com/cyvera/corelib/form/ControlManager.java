/*
 * Holds the controls of one form layout by name and keeps a tree of child managers beneath it.
 * Controls are built from a type string by createICtlBase, registered in controlMap and attached
 * to layoutView, and removed from both together. Broadcast operations such as code changes,
 * messages and property setting run over this manager's own controls first and then recurse into
 * each child. Property getters and setters resolve a name locally and, when it is not found, hand
 * the request to the child manager that getFindChildManager returns, passing the inherited subPath
 * as the name inside that child.
 */
package com.cyvera.corelib.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.FormManager2;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlAccount;
import com.cyvera.corelib.control.CtlAccountLabel;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlCalendar;
import com.cyvera.corelib.control.CtlCandle;
import com.cyvera.corelib.control.CtlCellBong;
import com.cyvera.corelib.control.CtlChange;
import com.cyvera.corelib.control.CtlChart;
import com.cyvera.corelib.control.CtlChartEx;
import com.cyvera.corelib.control.CtlChkButton;
import com.cyvera.corelib.control.CtlCombo;
import com.cyvera.corelib.control.CtlContainer;
import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlFormTab;
import com.cyvera.corelib.control.CtlGesture;
import com.cyvera.corelib.control.CtlGraph;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlGridIntr;
import com.cyvera.corelib.control.CtlHogaTable;
import com.cyvera.corelib.control.CtlHorzList;
import com.cyvera.corelib.control.CtlImage;
import com.cyvera.corelib.control.CtlItemCode;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlLayoutTbl;
import com.cyvera.corelib.control.CtlLinkForm;
import com.cyvera.corelib.control.CtlMultiBong;
import com.cyvera.corelib.control.CtlRadioGroup;
import com.cyvera.corelib.control.CtlStockFind;
import com.cyvera.corelib.control.CtlTab;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.control.CtlWebView;

import app.control.Control;

import java.util.ArrayList;

public class ControlManager extends com.lanvatix.engine.form.ControlManager {

	public ControlManager(Context context, ViewGroup layoutView, FormManager2 formManager, com.lanvatix.engine.form.ControlManager parentManager) {
		
		super(context, layoutView, formManager, parentManager);
	}
	
	/**
	 * Registers the control under its own name and, when a layout exists, adds its view with the
	 * control's own layout params; without a layout the control is tracked but not shown.
	 */
	public void addControl(Control ctl) {
		controlMap.put(ctl.getCtlName(), ctl);
		
		if ( layoutView != null ) {
			layoutView.addView( (View) ctl, ctl.getParams() );
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	// 계좌코드 변경 시 계좌 콘트롤 처리
	public void changeAccountCode(String code) {
		
		// Only account controls with linkage turned on take the new code, and they receive it
		// through the event-raising setter so their listeners react as if the user had chosen it.
		for(String key: controlMap.keySet()) {
			Control ctl = controlMap.get(key);
			if ( ctl.getControlType() == "ACCOUNT" ) {
				CtlAccount account = (CtlAccount) ctl;
				if ( account.getAccountLinkage() ) {
					account.setCaptionWithEvent(code);
				}
			}
		}
		// Every child manager must be this subclass, since the cast would fail on a plain engine
		// manager; the recursion reaches the whole subtree.
		for(int i=0; i<children.size(); i++) {
			ControlManager chCtlMgr = (ControlManager) children.get(i);
			chCtlMgr.changeAccountCode(code);
		}
	}

	// 종목코드 변경 시 콘트롤 처리
	@Override
	public void changeItemCodeInForms(String code) {

		// Each item-code control shows the new code; the two true flags are passed to setViewText
		// as given.
		for(String key: controlMap.keySet()) {

			Control ctl = controlMap.get(key);
			if ( ctl.getControlType() == "ITEMCODE" ) {
				((CtlItemCode)ctl).setViewText(code, true, true);
			}
		}
		// Children are called through the base type here, so no subclass cast is needed.
		for(int i=0; i<children.size(); i++) {
			com.lanvatix.engine.form.ControlManager chCtlMgr = children.get(i);
			chCtlMgr.changeItemCodeInForms(code);
		}
	}

	@Override
	public void initAfterCreate() {
		
		// Controls with ID 38 are held here so they start only after every other control of this
		// manager has finished its own initAfterCreate; with controls A(38), B and C the order
		// becomes B, C, then A.
		ArrayList<Control> arr = new ArrayList<Control>();
		
		for(Control ctl : controlMap.values()) {
			int id = ctl.getControlID();
			
			// ID 38 콘트롤은 나머지 콘트롤 초기화 후 처리
			if ( id == 38 ) {
				arr.add(ctl);
				continue;
			}
			
			ctl.initAfterCreate();
		}
		
		// Deferred controls run in the order they were met while walking controlMap.
		for(Control ctl : arr) {
			ctl.initAfterCreate();
		}

	}

	@Override
	public void initDone() {
		
		super.initDone();
	}

	@Override
	public void makeControl(TBXML tbxml, String xmlName, TBXML.XmlElement item) {
		
		// Any exception while building one element is printed and swallowed, so the rest of the
		// form still builds but that control may be absent.
		try {
			super.makeControl(tbxml, xmlName, item);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Notifies each item-code control in this manager and all descendants that the master data has
	 * finished loading.
	 */
	public void onFinishMasterLoad() {
		
		for(String key: controlMap.keySet()) {
			Control ctl = controlMap.get(key);
			
			if ( ctl.getControlType() == "ITEMCODE" ) {
				((CtlItemCode)ctl).onFinishMasterLoad();
			}
		}
		for(int i=0; i<children.size(); i++) {
			ControlManager chCtlMgr = (ControlManager) children.get(i);
			chCtlMgr.onFinishMasterLoad();
		}
	}

	@Override
	public void openConfigDialog(String ctlName) { 
		// Only chart and extended chart controls open a dialog; a found control of any other type
		// is ignored.
		Control ctl = controlMap.get(ctlName);
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("CHART") ) {
				((CtlChart) ctl).openConfigDialog();
			} else if (type.equalsIgnoreCase("CHARTEX") ) {
				((CtlChartEx) ctl).openConfigDialog();
			}
		} else {
			// An unknown local name is looked up among the child managers, and the call is
			// repeated there with subPath; if no child matches, nothing happens.
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				ctlMgr.openConfigDialog(subPath);
			}
		}
	}

	@Override
	public void reloaded() {
		
		super.reloaded();
	}

	public void removeControlAll() {
		
		// Views are detached one by one before the map is emptied; child managers and their
		// controls are left untouched.
		for(String key: controlMap.keySet()) {
			Control ctl = controlMap.get(key);
			
			if ( layoutView != null ) {
				layoutView.removeView( (View) ctl );
			}
		}
		controlMap.clear();
	}

	public void removeFromTabAndLinkForm() {

		// Matching controls are collected first because deleting while walking keySet would change
		// the map under the loop.
		ArrayList<Control> arr = new ArrayList<Control>();
		
		for(String key: controlMap.keySet()) {
			Control ctl = controlMap.get(key);
			
			if ( ctl.getControlType().equals("FORMTAB") || ctl.getControlType().equals("LINKFORM")) {
				arr.add(ctl);
			}
		}
		
		// Only form-tab and link-form controls go; every other control stays in place.
		for(int i=0; i<arr.size(); i++) {
			
			Control ctl = arr.get(i);
			deleteControl(ctl);
		}		
	}

	/**
	 * Removes by the control's own name, so a different control registered under that name would
	 * be removed instead.
	 */
	public void deleteControl(Control ctl) {
		
		controlMap.remove( ctl.getCtlName() );
		
		if ( layoutView != null ) {
			layoutView.removeView( (View) ctl );
		}
	}

	public void resetLayout() {
		
		// Recalculation is limited to views laid out with FixedLayout params and to controls that
		// are not views at all.
		for(Control ctl : controlMap.values()) {
			
			if( ctl instanceof View) {
				LayoutParams ly = ((View) ctl).getLayoutParams();
				
				if ( ly instanceof FixedLayout.FixedLayoutParams ) {
					ctl.recalcLayout();
				}
				
			} else {
				ctl.recalcLayout();
			}
		}
	}

	/**
	 * Delivers the message to every control in this manager before descending into the children,
	 * depth first.
	 */
	public void sendMessageToAllControls(String sender, String name, String value) {
		
		for(String key: controlMap.keySet()) {
			Control ctl = controlMap.get(key);
			ctl.procMessage(sender, name, value);
		}
		for(int i=0; i<children.size(); i++) {
			ControlManager chCtlMgr = (ControlManager) children.get(i);
			chCtlMgr.sendMessageToAllControls(sender, name, value);
		}
	}

	@Override
	public void setControlInfo(TBXML tbxml, TBXML.XmlElement item) {
		super.setControlInfo(tbxml, item);
	}

	@Override
	public void setCtlProp(String ctlName, String propType, String value) {
		
		super.setCtlProp(ctlName, propType, value);
	}

	/**
	 * Sets the same property on every control here and in every descendant manager, whatever their
	 * types.
	 */
	public void setCtlPropAll(String propType, String value) {
		
		for(Control ctl : controlMap.values() ) {
			ctl.setProperty(propType, value);
		}
		
		int size = children.size();
		for(int i=0; i<size; i++) {
			ControlManager chCtlMgr = (ControlManager) children.get(i);
			chCtlMgr.setCtlPropAll(propType, value);
		}
	}

	@Override
	public void setCtlPropEx(String ctlName, String propType, String sProp, String value) {
		super.setCtlPropEx(ctlName, propType, sProp, value);
	}

	@Override
	public String getCtlProp(String ctlName, String propType) {
		return super.getCtlProp(ctlName, propType);
	}

	@Override
	public String getCtlPropEx(String ctlName, String propType, String sProp) {
		return super.getCtlPropEx(ctlName, propType, sProp);
	}

	@Override
	public String getPropTable(String ctlName, String propName, int idx, int row) {
		
		String value= "";
		// Returns an empty string when the control or child manager is missing or the type is
		// neither TABLE nor HOGATABLE.
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("TABLE") ) {
				value = ((CtlTable) ctl).getPropTable(propName, idx, row) ;
			} else if (type.equalsIgnoreCase("HOGATABLE")) {
				// HOGATABLE controls are read through the CtlTable cast as well.
				value = ((CtlTable) ctl).getPropTable(propName, idx, row) ;
			}
			
		} else {
			// Same fallback as openConfigDialog: the child manager answers using subPath.
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				value = ctlMgr.getPropTable(subPath, propName, idx, row);
			}
		}
		
		// An empty string here cannot be told apart from a property whose value is empty.
		return value;
	}

	@Override
	public String getPropGridCol(String ctlName, String propName, int col) {
		
		String value = "";
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("GRID") ) {
				value = ((CtlGrid) ctl).getPropGridCol(propName, col);
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				value = ctlMgr.getPropGridCol(subPath, propName, col);
			}
		}
		
		return value;
	}

	@Override
	public String getPropGridCell(String ctlName, String propName, String col_name, int row) {
		
		String value = "";
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("GRID") ) {
				value = ((CtlGrid) ctl).getPropGridCell(propName, col_name, row);
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				value = ctlMgr.getPropGridCell(subPath, propName, col_name, row);
			}
		}
		
		return value;
	}

	@Override
	public String getPropGraph(String ctlName, String propName, String idx) {
		
		String value = "";
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("GRAPH") ) {
				value = ((CtlGraph) ctl).getPropGraph(propName, idx);
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				value = ctlMgr.getPropGraph(subPath, propName, idx);
			}
		}
		
		return value;
	}

	@Override
	public void setPropTable(String ctlName, String propName, int idx, int row, String value) {
		
		// Unmatched names or types leave every control unchanged, with no error reported.
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("TABLE") ) {
				((CtlTable) ctl).setPropTable(propName, idx, row, value) ;
			} else if (type.equalsIgnoreCase("HOGATABLE")) {
				((CtlTable) ctl).setPropTable(propName, idx, row, value) ;
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				ctlMgr.setPropTable(subPath, propName, idx, row, value);
			}
		}
	}

	@Override
	public void setPropGridCol(String ctlName, String propName, int col, String value) {
		
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("GRID") ) {
				((CtlGrid) ctl).setPropGridCol(propName, col, value);
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				ctlMgr.setPropGridCol(subPath, propName, col, value);
			}
		}
	}

	@Override
	public void setPropGridCell(String ctlName, String propName, String col_name, int row, String value) {
		
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("GRID") ) {
				((CtlGrid) ctl).setPropGridCell(propName, col_name, row, value);
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				ctlMgr.setPropGridCell(subPath, propName, col_name, row, value);
			}
		}
	}

	@Override
	public void setPropGraph(String ctlName, String propName, String idx, String value) {
		
		Control ctl = controlMap.get(ctlName);
		
		if ( ctl != null ) {
			String type = ctl.getControlType();
			if (type.equalsIgnoreCase("GRAPH") ) {
				((CtlGraph) ctl).setPropGraph(propName, idx, value);
			}
			
		} else {
			ControlManager ctlMgr = (ControlManager) getFindChildManager(ctlName);
			if (ctlMgr != null) {
				ctlMgr.setPropGraph(subPath, propName, idx, value);
			}
		}
	}

	@Override
	public Control createICtlBase(String ctlType) {

		// Returns null for any type string not listed, so callers must handle an unknown type.
		Control ctl = null;
		
		Context context = this.context;
		// Each new control receives the context, this form manager and this manager as its owner.
		FormManager formManager = (FormManager) this.formManager;

		if ( ctlType.equals("BUTTON") ) {
			ctl = new CtlButton(context, formManager, this);

		} else if ( ctlType.equals("EDIT") ) {
			ctl = new CtlEditText(context, formManager, this);
			
		} else if ( ctlType.equals("LABEL") ) {
			ctl = new CtlLabel(context, formManager, this);

		} else if ( ctlType.equals("CHKBUTTON") ) {
			ctl = new CtlChkButton(context, formManager, this);			
			
		} else if ( ctlType.equals("COMBO") ) {
			ctl = new CtlCombo(context, formManager, this);
			
		} else if ( ctlType.equals("TABLE") ) {
			ctl = new CtlTable(context, formManager, this);

		} else if ( ctlType.equals("HOGATABLE") ) {
			ctl = new CtlHogaTable(context, formManager, this);
			
		} else if ( ctlType.equals("GRID") ) {
			ctl = new CtlGrid(context, formManager, this);

		} else if ( ctlType.equals("GRIDINTR") ) {
			ctl = new CtlGridIntr(context, formManager, this);
			
		} else if ( ctlType.equals("TAB") ) {
			ctl = new CtlTab(context, formManager, this);
			
		} else if ( ctlType.equals("FORMTAB") ) {
			ctl = new CtlFormTab(context, formManager, this);
			
		} else if ( ctlType.equals("ITEMCODE") ) {
			ctl = new CtlItemCode(context, formManager, this);
			
		} else if ( ctlType.equals("ITEMNAME") ) {
			ctl = new CtlItemLabel(context, formManager, this);

		} else if ( ctlType.equals("CHART") ) {
			ctl = new CtlChart(context, formManager, this);
			
		} else if ( ctlType.equals("CHARTEX") ) {
			ctl = new CtlChartEx(context, formManager, this);

		} else if ( ctlType.equals("IMAGE") ) {
			ctl = new CtlImage(context, formManager, this);
			
		} else if ( ctlType.equals("WEBVIEW") ) {
			ctl = new CtlWebView(context, formManager, this);
			
		} else if ( ctlType.equals("CALENDAR") ) {
			ctl = new CtlCalendar(context, formManager, this);
		
		} else if ( ctlType.equals("LINKFORM") ) {
			ctl = new CtlLinkForm(context, formManager, this);
			
		} else if ( ctlType.equals("ACCOUNT") ) {
			ctl = new CtlAccount(context, formManager, this);

		} else if ( ctlType.equals("ACCTNAME") ) {
			ctl = new CtlAccountLabel(context, formManager, this);
			
		} else if ( ctlType.equals("RADIOGROUP") ) {
			ctl = new CtlRadioGroup(context, formManager, this);
			
		} else if ( ctlType.equals("CANDLE") ) {
			ctl = new CtlCandle(context, formManager, this);

		} else if ( ctlType.equals("CHANGE") ) {
			ctl = new CtlChange(context, formManager, this);
			
		} else if ( ctlType.equals("CONTAINER") ) {
			ctl = new CtlContainer(context, formManager, this);
			
		} else if ( ctlType.equals("MULTIBONG") ) {
			ctl = new CtlMultiBong(context, formManager, this);
			
		} else if ( ctlType.equals("CELLBONG") ) {
			ctl = new CtlCellBong(context, formManager, this);
			
		} else if ( ctlType.equals("GRAPH") ) {
			ctl = new CtlGraph(context, formManager, this);
			
		} else if ( ctlType.equals("HORZLIST") ) {
			ctl = new CtlHorzList(context, formManager, this);
			
		} else if ( ctlType.equals("LAYOUTTBL") ) {
			ctl = new CtlLayoutTbl(context, formManager, this);

		} else if ( ctlType.equals("DATACARD") ) {
			ctl = new CtlDataCard(context, formManager, this);

		} else if ( ctlType.equals("GESTURE") ) {
			ctl = new CtlGesture(context, formManager, this);

		} else if ( ctlType.equals("STOCKFIND") ) {
			ctl = new CtlStockFind(context, formManager, this);

		}
		
		// Matching is case-sensitive, unlike the equalsIgnoreCase checks used by the property
		// routers.
		return ctl;
	}

	@Override
	public boolean checkHorzScrollClick(int ss, int ee) {
		
		// Each control is cast to View, so every registered control must be a view here.
		for(Control ctl : controlMap.values()) {
			
			String type = ctl.getControlType();
			View v = (View)ctl;
			// Hidden or gone controls never claim the touch.
			if ( v.getVisibility() != View.VISIBLE ) 
				continue;
			
			// GRIDINTR controls are handled through the CtlGrid cast.
			if ( type.equals("GRID") || type.equals("GRIDINTR") ) {
				CtlGrid grid = (CtlGrid) ctl;
				if ( grid.checkHorzScrollClick(ss, ee) == true ) {
					return true;
				}
				
			} else if (  type.equals("TAB") ) {
				CtlTab tab = (CtlTab) ctl;
				if ( tab.checkHorzScrollClick(ss, ee) == true ) {
					return true;
				}

			} else if (  type.equals("FORMTAB") ) {
				CtlFormTab tab = (CtlFormTab) ctl;
				if ( tab.checkHorzScrollClick(ss, ee) == true ) {
					return true;
				}
			} else if (  type.equals("CHART") ) {
				CtlChart chart = (CtlChart) ctl;
				if ( chart.checkHorzScrollClick(ss, ee) == true ) {
					return true;
				}
				
			} else if (  type.equals("CHARTEX") ) {
				CtlChartEx chart = (CtlChartEx) ctl;
				if ( chart.checkHorzScrollClick(ss, ee) == true ) {
					return true;
				}
				
			} else if (  type.equals("WEBVIEW") ) {
				CtlWebView webView = (CtlWebView) ctl;
				if ( webView.checkHorzScrollClick(ss, ee) == true ) {
					return true;
				}

			}
		}
		
		// layout 하위의 control manager 찾기
		int size = children.size();
		// Child managers are tried only when no control here claimed the point.
		for(int i=0; i<size; i++) {
			
			ControlManager cm = (ControlManager) children.get(i);
			View layout = cm.getViewLayout();
			// A child without a layout, or one not visible, is skipped.
			if ( layout == null || layout.getVisibility() != View.VISIBLE ) 
				continue;
			
			// ss and ee are compared as x and y against the layout's position on screen.
			int[] location = new int[2];
			layout.getLocationOnScreen( location );
			// Bounds are strict, so a point exactly on an edge is outside; for a layout at (0,
			// 100) sized 200 by 50, the point (10, 120) matches but (0, 120) does not.
			if ( ss > location[0] && ss < location[0] + layout.getWidth() &&
					ee > location[1] && ee < location[1] + layout.getHeight() ) {
				
				if ( cm.checkHorzScrollClick(ss, ee) ) {
					return true;
				}
			}
		}
		
		// False means no visible control in this manager or its visible children claimed the
		// horizontal scroll.
		return false;
	}

	/**
	 * Both getters cast the inherited references to this package's subclasses.
	 */
	public FormManager getFormManager() {
		return (FormManager) formManager;
	}

	public ControlManager getParentControlManager() {
		return (ControlManager) parentManager;
	}
}
