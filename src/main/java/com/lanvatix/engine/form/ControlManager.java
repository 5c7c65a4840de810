/*
 * Keeps a tree of managers. Each one owns a name-keyed map of controls that it builds from XML
 * elements and adds to a layout ViewGroup. Property reads and writes by name look in the local map
 * first. If the name is not there, they find a child manager whose name plus a dot prefixes it and
 * recurse into that child with the rest of the name. Broadcasts such as reload, init, resize,
 * layout-mode change and data disconnect walk the control map, and some of them also walk the
 * children. Names given to the form manager are dotted paths built by walking up the parents.
 * destroy tears down the views, controls and children recursively.
 */
package com.lanvatix.engine.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.control.Control;
import app.data.tran.DataManager2;
import app.util.view.ViewUtils;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;

public class ControlManager {

	protected FormManager2 formManager;
	protected Context context;
	protected Control ownerCtl;

	/**
	 * Child managers. A child adds itself here from its own constructor.
	 */
	protected ArrayList<ControlManager> children;

	protected HashMap<String, Control> controlMap;

	protected String name;
	protected String eventName;
	/**
	 * Scratch result of getFindChildManager: the part of the name after the matched child's name
	 * and its dot. It is shared per instance, so a caller must read it before any other lookup
	 * overwrites it.
	 */
	protected String subPath;

	protected ViewGroup layoutView;   
	protected ControlManager parentManager;

	/**
	 * Set first in destroy so that removeChild ignores the callbacks from children that are being
	 * destroyed while destroy walks the children list.
	 */
	private boolean destroyed;

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * @param formLayout
	 *            컨트롤이 추가되는 Layout
	 */
	public ControlManager(Context context, ViewGroup formLayout, FormManager2 formManager, ControlManager parentMVCtrlManager) {
		this.context = context;

		this.layoutView = formLayout;
		controlMap = new HashMap<String, Control>();
		this.formManager = formManager;
		parentManager = parentMVCtrlManager;

		children = new ArrayList<ControlManager>();

		// Because a manager registers itself with its parent here, it is reachable from the
		// parent's lookups and broadcasts as soon as it is constructed.
		if (parentManager != null)
			parentManager.addChild(this);
	}

	/**
	 * Returns null here, so makeControl skips every element unless a subclass supplies controls.
	 */
	public Control createICtlBase(String name) {
		return null;
	}

	public String getPropGridCell(String tableName, String gridName, String param2, int col) {
		return "";
	}

	public String getPropGraph(String tableName, String graphName, String param2) {
		return "";
	}

	public String getPropTable(String tableName, String gridName, int row, int col) {
		return "";
	}

	public void setPropGridCell(String tableName, String gridName, String param2, int col, String param4) {
	}

	public void setPropGraph(String tableName, String gridName, String param2, String param3) {
	}

	public void setPropGridCol(String tableName, String gridName, int col, String param3) {
	}

	public String getPropGridCol(String tableName, String gridName, int col) {
		return "";
	}

	public void setPropTable(String tableName, String gridName, int row, int col, String param5) {
	}

	public void openConfigDialog(String configname) {
	}

	public boolean checkHorzScrollClick(int x, int y) {
		return false;
	}

	public void changeItemCodeInForms(String code) {
	}

	public ControlManager getParentMVControlManager() {
		return parentManager;
	}

	public FormManager2 getMVFormManager() {
		return formManager;
	}
	
	public void setOwnerCtl(Control ctl) {
		ownerCtl = ctl;
	}
	
	public Control getOwnerCtl() {
		return ownerCtl;
	}

	/**
	 * For example, "sub.btn" is not in the map, so the lookup finds the child named "sub" with
	 * subPath "btn" and recurses into it. The result is null when neither the map nor any child
	 * matches.
	 */
	public Control getCtlObject(String ctlName) {
		Control ctl = controlMap.get(ctlName);
		if (ctl != null)
			return ctl;

		ControlManager mcm = (getFindChildManager(ctlName));
		if (mcm != null) {
			// subPath is read right away, because the child's own lookup overwrites its own
			// subPath, not this one.
			return mcm.getCtlObject(subPath);
		}
		return null;
	}

	public String getCtlProp(String ctlName, String param2) {
		Control ctl = controlMap.get(ctlName);
		if (ctl != null)
			return ctl.getProperty(param2);

		ControlManager mcm = getFindChildManager(ctlName);
		if (mcm != null) {
			return mcm.getCtlProp(subPath, param2);
		}
		return "";
	}

	public String getCtlPropEx(String ctlName, String param2, String param3) {
		Control ctl = controlMap.get(ctlName);
		// Reads go through procMessage with an empty third argument, while setCtlPropEx passes a
		// real value in that place.
		if (ctl != null)
			return ctl.procMessage(param2, param3, "");

		ControlManager mcm = getFindChildManager(ctlName);
		if (mcm != null) {
			return mcm.getCtlPropEx(subPath, param2, param3);
		}
		return "";
	}

	public void setCtlProp(String ctlName, String param2, String param3) {
		Control ctl = controlMap.get(ctlName);

		if (ctl != null)
			ctl.setProperty(param2, param3);
		else {
			ControlManager mcm = getFindChildManager(ctlName);
			if (mcm != null) {
				mcm.setCtlProp(subPath, param2, param3);
			}
		}
	}

	public void setCtlPropEx(String ctlName, String param2, String param3, String param4) {
		Control ctl = controlMap.get(ctlName);

		if (ctl != null)
			ctl.procMessage(param2, param3, param4);
		else {
			ControlManager mcm = getFindChildManager(ctlName);

			if (mcm != null) {
				mcm.setCtlPropEx(subPath, param2, param3, param4);
			}
		}
	}

	// FORM FUNCTION

	public void setControlInfo(TBXML xml , TBXML.XmlElement controlNames) {
		// A null element builds nothing and also skips addScriptControls.
		if (controlNames == null)
			return;
		for(TBXML.XmlElement xe = controlNames.firstChild; xe != null; xe = xe.nextSibling){
			String ctlType = xml.elementName(xe);
			makeControl(xml, ctlType, xe);
		}
		// Runs once after the loop and registers every control in the map, including controls left
		// from earlier calls, because the map is never cleared here.
		addScriptControls();
	}

	public void makeControl(TBXML xml , String typeName, TBXML.XmlElement xe) {
		// The returned time is discarded.
		System.currentTimeMillis();
		Control ctl = createICtlBase(typeName);
		if (ctl != null) {
			ctl.initWithXMLAttribute(xml, xe);

			// Keyed by control name. A second control with the same name replaces the first in the
			// map, but the first one's view stays in the layout.
			controlMap.put(ctl.getCtlName(), ctl);

			// Only controls that are Views get placed, using the layout params each control
			// supplies.
			if ((layoutView != null) && (ctl instanceof View))
				layoutView.addView((View) ctl, ctl.getParams());

		}
	}

	public String getName() {
		return name;
	}

	public String getEventName() {
		return eventName;
	}

	public void setName(String frmName) {
		name = frmName;
		// Dots become underscores for event names, so "main.sub" gives "main_sub". A null name
		// throws here.
		eventName = frmName.replace('.', '_');
	}

	public void reloaded() {
		// Visits only this manager's own controls, not the children, unlike changeLayoutMode and
		// disconnectData.
		for (Control ctl : controlMap.values())
			ctl.reloaded();
	}

	public void initDone() {
		for (Control ctl : controlMap.values())
			ctl.initDone();
	}

	public void initAfterCreate() {
		for (Control ctl : controlMap.values())
			ctl.initAfterCreate();
	}

	public void addScriptControls() {
		for (Control ctl : controlMap.values()) {
			// Registers each control under its dotted path built from this manager up through its
			// named ancestors.
			formManager.addScriptControl(ctl.getControlID(), getFullCtlName(ctl.getCtlName()), ctl);
		}
	}

	public void deleteScriptControls() {
		for (Control ctl : controlMap.values()) {
			formManager.deleteScriptControl(getFullCtlName(ctl.getCtlName()));
		}
	}

	public void onChangeParentSize(int position, int left, int top, int width) {
		for (Control ctl : controlMap.values())
			ctl.onChangeParentSize(position, left, top, width);
	}

	public void changeLayoutMode(int mode) {
		for (Control p : controlMap.values()) {
			p.changeLayoutMode(mode);
		}
		for (ControlManager cm : children) {
			cm.changeLayoutMode(mode);
		}
	}

	public void addChild(ControlManager cmc) {
		if (children == null)
			children = new ArrayList<ControlManager>();

		children.add(cmc);
	}
	
	public ControlManager getChild(int index) {
		return children.get(index);
	}

	/**
	 * Children are matched by identity. If cmc is not found, cmcNew is appended anyway and false
	 * is returned.
	 */
	public Boolean replaceChild(ControlManager cmc, ControlManager cmcNew) {
		for (int i = 0, MAX = children.size(); i < MAX; i++) 
			if (children.get(i) == cmc) {
				children.set(i, cmcNew);
				return true;
			}

		children.add(cmcNew);
		return false;
	}

	public void removeChild(ControlManager cmc) {
		// While this manager is being destroyed, the children list is left untouched, so the loop
		// in destroy keeps its fixed size.
		if (destroyed)
			return;
		
		// Matches by identity and removes only the first occurrence.
		for (int i = 0, MAX = children.size(); i < MAX; i++) 
			if (children.get(i) == cmc) {
				children.remove(i);
				return;
			}
	}
	
	public int getChildSize() {
		return children.size();
	}
	
	public void disconnectData() {
		DataManager2 mvdm = formManager.getMVDataManager();
		for (Control ctl : controlMap.values())
			mvdm.disconnectToControl(ctl);
		
		for (ControlManager cm : children) {
			cm.disconnectData();
		}
	}

	public void destroy() {
		// Set before anything else so that the children's removeChild callbacks below return
		// early.
		destroyed = true;

		if (layoutView != null) {
			// Drawables are unbound before the views are removed from the layout.
			ViewUtils.unbindDrawables(layoutView);
			layoutView.removeAllViews();
			layoutView = null;
		}
		
		if (parentManager != null) {
			// Detaches from the parent, which still has destroyed false and so really removes this
			// manager.
			parentManager.removeChild(this);
			parentManager = null;
		}
		
		if (controlMap != null) {
			for (Control iter : controlMap.values())
				iter.destroy();

			controlMap.clear();
			controlMap = null;
		}

		if (children != null) {
			// The size is taken once. Each child's destroy calls removeChild on this manager,
			// which returns early, so the indices stay valid.
			int size = children.size();
			for (int i=0; i<size; i++) {
				ControlManager cmc = children.get(i);
				cmc.destroy();
			}
			children.clear();
			children = null;
		}

		formManager = null;
		context = null;

		name = null;
		eventName = null;
		subPath = null;
	}

	/**
	 * Prepends this manager's event name and then each ancestor's, joined by "_". With "sub", then
	 * parent "main", then a root with an empty event name, "Btn" becomes "main_sub_Btn". The walk
	 * stops at the first ancestor whose event name is null or empty.
	 */
	public String getFullEventCtlName(String FormName) {
		StringBuffer fullCaption = new StringBuffer(FormName);
		if ((eventName != null) && (eventName.length() > 0)) {
			fullCaption.insert(0, eventName);
			// Inserting at the name's length puts the separator right after the name that was just
			// prefixed.
			fullCaption.insert(eventName.length(), "_");
		}

		ControlManager mcm = parentManager;
		while (mcm != null) {
			String name = mcm.getEventName();
			if ((name == null) || (name.length() == 0))
				break;

			fullCaption.insert(0, name);
			fullCaption.insert(name.length(), "_");

			mcm = mcm.getParentMVControlManager();
		}
		return fullCaption.toString();
	}

	/**
	 * Same walk as getFullEventCtlName, but it uses the names and "." instead. With "sub" under
	 * "main", "btn" becomes "main.sub.btn".
	 */
	public String getFullCtlName(String ctlName) {
		StringBuffer fullCaption = new StringBuffer(ctlName);

		if ((name != null) && (name.length() > 0)) {
			fullCaption.insert(0, name);
			fullCaption.insert(name.length(), ".");
		}

		ControlManager mcm = parentManager;
		while (mcm != null) {
			String name = mcm.getName();
			if ((name == null) || (name.length() == 0))
				break;

			fullCaption.insert(0, name);
			fullCaption.insert(name.length(), ".");
			mcm = mcm.getParentMVControlManager();
		}
		return fullCaption.toString();
	}

	/**
	 * Returns the first child, in list order, whose name followed by '.' begins ctrlName, and
	 * stores the remainder in subPath. With the child "grid", "grid.col1" gives subPath "col1",
	 * while "gridX.a" fails because the character at index 4 is 'X'.
	 */
	public ControlManager getFindChildManager(String ctrlName) {

		for (int i = 0, MAX = children.size(); i < MAX; i++) {

			ControlManager mcme = (ControlManager) children.get(i);
			String name = mcme.getName();

			if (name != null) {
				int nameLength = name.length();
				int ctlLength = ctrlName.length();

				// Checking the length first keeps charAt(nameLength) inside the string, and it
				// also rejects a bare "grid" that has no dot.
				if ((ctlLength > nameLength) && (ctrlName.startsWith(name)) && ctrlName.charAt(nameLength) == '.') {
					subPath = ctrlName.substring(nameLength + 1);
					return mcme;
				}
			}
		}
		return null;
	}

	public HashMap<String, Control> getControlMap() {
		return controlMap;
	}

	public ViewGroup getViewLayout() {
		return layoutView;
	}

	public void setLayerView(ViewGroup pFormLayout) {
		layoutView = pFormLayout;
	}
}
