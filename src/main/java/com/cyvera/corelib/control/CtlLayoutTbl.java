/*
 * Stacks rows of other form controls vertically so that hiding a row moves the controls of later
 * rows up into its place, and showing it pushes them back down. Rows come from the element's child
 * XML elements, each naming its controls as a comma-separated list. initAfterCreate then resolves
 * those names through the control manager, records each row's design top, height and gap to the
 * row above, and calls refreshLayout to place the rows one after another. After each placement the
 * scrollable height of the enclosing container, owner control or view layout is resized so the
 * content bottom keeps its design distance from the scroll bottom. Properties are read and written
 * by name through static reflection maps.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtlLayoutTbl implements Control {
	/**
	 * One row: the controls it names, whether it is shown, its height span in design units and its
	 * gap to the row above.
	 */
	class LayoutRowItem {
		public boolean visible = true;
		public String ctlsname;
		public int ctrlsHeight;
		/**
		 * Gap in design units from the previous row's bottom to this row's top, set in
		 * initLayoutInformation; it stays 0 for the first row.
		 */
		public int margin;
		public int orgTop;
		public ArrayList<ControlItem> ctrls = new ArrayList<ControlItem>();

		/**
		 * Only controls that were visible at init are shown or hidden, so controls hidden in the
		 * design stay hidden. For a visible row each control is moved to nTop plus its offset
		 * within the row, e.g. topMargin 12 and nTop 100 give top 112, and setTopPos is skipped
		 * when the control is already there.
		 */
		public void applyControlVisible(int nTop) {
			for (ControlItem ctl : ctrls) {
				if (ctl == null)
					continue ;
				Control ctrl = ctl.control;
				if (ctrl==null) {
					continue;
				}
				if (ctl.orgVisible)
					ctrl.setVisible(visible?"1":"0");
				
				if (!visible)
					continue;

				int nPos = ctl.topMargin + nTop;
				if (ctrl.getDesignPos(LAYOUT.TOP) == nPos)
					continue;
				ctrl.setTopPos(String.valueOf(nPos));
			}
		}
		
		/**
		 * Recomputes only ctrlsHeight from the controls' current design positions, e.g. tops 100
		 * and 130 with heights 20 and 40 give 170 - 100 = 70; orgTop and margin keep their init
		 * values.
		 */
		public void calculateRange() {
			int nGap = 0;
			// Large start value so the first control's top becomes the minimum.
			int nMinTop = 10000000;
			int nMaxBottom = 0;
			for (ControlItem ctl : ctrls) {
				Control ctrl = ctl.control;
				int nTop = ctrl.getDesignPos(LAYOUT.TOP);
				int nHeight = ctrl.getDesignPos(LAYOUT.HEIGHT);
				if (nMinTop > nTop)
					nMinTop = nTop;

				nGap = nTop + nHeight;
				if (nMaxBottom < nGap)
					nMaxBottom = nGap;
			}
			ctrlsHeight = nMaxBottom - nMinTop;
		}

		/**
		 * Snapshots each control's visibility and design top, takes the smallest top as the row
		 * top and the span to the lowest bottom as its height, then stores each control's offset
		 * from the row top so the row can be moved as a block. It must run after ctrls is filled
		 * and before refreshLayout.
		 */
		public void initLayout() {
			int nMinTop = 10000000;
			int nGap = 0;
			int nMaxBottom = 0;
			for (ControlItem ctl : ctrls) {
				Control ctrl = ctl.control;
				
				ctl.orgVisible = ctrl.isVisible();
				ctl.orgTop = ctrl.getDesignPos(LAYOUT.TOP);

				int nHeight = ctrl.getDesignPos(LAYOUT.HEIGHT);
				if (nMinTop > ctl.orgTop)
					nMinTop = ctl.orgTop;

				nGap = ctl.orgTop + nHeight;
				if (nMaxBottom < nGap)
					nMaxBottom = nGap;
			}
			orgTop = nMinTop;
			ctrlsHeight = nMaxBottom - nMinTop;

			for (ControlItem ctl : ctrls)
				ctl.topMargin = ctl.orgTop - nMinTop;
		}

		/**
		 * "rowheight" and unknown names are ignored; "rowvisible" hides the row for any value
		 * other than "1".
		 */
		public void setXMLAttribute(String name, String value) {
			if (name == null || name.equals("rowheight"))
				return ;

			if (name.equals("conctl")) {
				ctlsname = value;
				return ;
			}

			if (name.equals("rowvisible")) {
				visible = value.equals("1");
				return ;
			}
		}
	}

	/**
	 * A resolved control with its name and its init-time top, offset within the row and
	 * visibility.
	 */
	class ControlItem {
		public String name;
		public Control control;
		public int orgTop;
		public int topMargin;
		public boolean orgVisible;

		public ControlItem(String name, Control ctl) {
			this.name = name;
			this.control = ctl;
		}
	}

	private ArrayList<LayoutRowItem> m_oRowList = new ArrayList<LayoutRowItem>();
	/**
	 * Design top of the first row that names controls; it holds -999 until initLayoutInformation
	 * sets it.
	 */
	private int m_nLayoutTop = -999;
	/**
	 * Pixel distance between the last row's design bottom and the bottom of the scroll area,
	 * reapplied by refreshLayout whenever the content height changes.
	 */
	private int m_nScrollBottomOffset = 0;

	String m_sCtlName;
	LAYOUT m_oLayout;
	private FormManager m_oFormMgr;
	private ControlManager m_oCtrlMgr;
	private CtlContainer m_oParentContainer = null;
	
	private ViewGroup.MarginLayoutParams m_oParam;

	/**
	 * Property name to reflected setter or getter, filled once in the static block; names with no
	 * entry are ignored on set and give "" on get.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

	static {
		// A failed lookup only prints the trace, so entries after it stay missing.
		try {
			m_SetFuncMap.put("name", CtlLayoutTbl.class.getMethod("setCtlName",
					String.class));
			m_SetFuncMap.put("left", CtlLayoutTbl.class.getMethod(
					"setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlLayoutTbl.class.getMethod("setTopPos",
					String.class));
			m_SetFuncMap.put("width", CtlLayoutTbl.class.getMethod(
					"setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlLayoutTbl.class.getMethod(
					"setHeightVal", String.class));
			m_SetFuncMap.put("ly_vert", CtlLayoutTbl.class.getMethod(
					"setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlLayoutTbl.class.getMethod(
					"setLayoutHorz", String.class));

			m_GetFuncMap.put("name",
					CtlLayoutTbl.class.getMethod("getCtlName", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CtlLayoutTbl(android.content.Context context,
			FormManager formMgr, ControlManager ctrlMgr) {
		m_oFormMgr = formMgr;
		m_oCtrlMgr = ctrlMgr;

		m_oLayout = new LAYOUT(m_oFormMgr);
	}

	/**
	 * Registers the script functions under control id 38; the codes match each method's return and
	 * parameter types, e.g. "IB" for showRow(int, boolean).
	 */
	public static void createScriptMap() {
		ScriptBinder b = new ScriptBinder(38,
				"LAYOUTTBL", CtlLayoutTbl.class);
	
		b.addFunction("showRow", "V", "IB");
		b.addFunction("calculateRow", "V", "I");
		b.addFunction("refreshLayout", "V", "V");
		b.addFunction("getLayoutTop", "I", "V");
		b.addFunction("getLayoutHeight", "I", "V");
	}

	/**
	 * An unknown name leaves f null, so the invoke throws, is logged, and "" is returned.
	 */
	private String getPropMethod(String name, Object... w) {
		String ret = "";

		try {
			Method f = m_GetFuncMap.get(name);
			Object o = f.invoke(this, w);
			ret = o.toString();
		} catch (Exception e) {
			Log.e("Image : No Get Method", name);
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Rows without a control list are skipped and do not become prevRow, so the next row's margin
	 * is measured from the last row that had names; names that do not resolve are dropped.
	 * Example: previous row top 100, height 70, this row top 190 gives margin 20.
	 */
	private void initLayoutInformation() {
		if (m_oRowList.size() == 0)
			return ;

		LayoutRowItem prevRow = null;
		for (LayoutRowItem row : m_oRowList) {
			String name = row.ctlsname;
			if (name == null)
				continue ;

			String[] ctls = name.split(",");
			for (String ctl : ctls) {
				ctl = ctl.trim();

				Control ctlObj = m_oCtrlMgr.getCtlObject(ctl);
				if (ctlObj == null)
					continue ;
				
				row.ctrls.add(new ControlItem(ctl, ctlObj));
				
				setParentContainer(ctl);
			}
			
			row.initLayout();
			if (prevRow == null)
				m_nLayoutTop = row.orgTop;
			else
				row.margin = row.orgTop - prevRow.orgTop - prevRow.ctrlsHeight;
			
			prevRow = row;
		}
		
		// The offset needs the last row's final top and height, so it runs after the loop.
		calcBottomOffset();
	}
	
	/**
	 * Only the first dotted name whose prefix before the last '.' resolves to a control with id 26
	 * sets the parent, e.g. "cnt1.edit1" looks up "cnt1". Names without a dot, or with a prefix
	 * that is not such a control, leave the search open for later names.
	 */
	private void setParentContainer(String ctlName) {
		if (m_oParentContainer != null) //Parent Container를 찾았으면 더이상 찾지 않는다.
			return;
		
		int nCount = ctlName.contains(".")? 1:0;
		if (nCount == 0)//Container가 없다.
			return ;
		
		String sContainerName = ctlName.substring(0, ctlName.lastIndexOf('.'));
		Control container = m_oCtrlMgr.getCtlObject(sContainerName);
		if (container != null && container.getControlID() == 26) {
			m_oParentContainer = (CtlContainer)container;
		}
	}

	private void setPropMethod(String name, Object... w) {
		try {
			if (!m_SetFuncMap.containsKey(name))
				return ;

			Method f = m_SetFuncMap.get(name);
			f.invoke(this, w);
		} catch (Exception e) {
			Log.e("Image : No Set Method", name);
			e.printStackTrace();
		}
	}
	
	/**
	 * The last row's design bottom is converted to pixels by calcResize and subtracted from the
	 * view layout's height, or from the parent container's scroll height. Example: height 1200 and
	 * tail bottom 1000 px give an offset of 200. The last row in the list is used even if it is
	 * hidden.
	 */
	public void calcBottomOffset() {
		if (m_oRowList.size() == 0)
			return ;
		
		LayoutRowItem tailItem = m_oRowList.get(m_oRowList.size() - 1);
		int dsgncalc_tail_bottom = CoreUtils.calcResize(tailItem.orgTop + tailItem.ctrlsHeight, CoreUtils.VERTICAL);
		
		if (m_oParentContainer == null) {
			ViewGroup vLayout = m_oCtrlMgr.getViewLayout();
			ViewGroup.MarginLayoutParams frmlayout = (ViewGroup.MarginLayoutParams)(vLayout.getLayoutParams());
			m_nScrollBottomOffset = frmlayout.height - dsgncalc_tail_bottom;
		} else {
			m_nScrollBottomOffset = m_oParentContainer.getScrollPixelHeight() - dsgncalc_tail_bottom;
		}
	}
	
	/**
	 * For a row whose controls changed size, only that row's height is recomputed before the
	 * re-placement; out-of-range numbers are ignored.
	 */
	public void calculateRow(int rownum) {
		if (rownum < 0 || rownum >= m_oRowList.size())
			return ;
		
		LayoutRowItem item = m_oRowList.get(rownum);
		item.calculateRange();
		
		refreshLayout();
	}

	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
	}

	/**
	 * Adds one row per child element in document order; its control names are resolved later in
	 * initAfterCreate.
	 */
	public void createXmlRow(TBXML tbxml, TBXML.XmlElement elem) {
		LayoutRowItem item = new LayoutRowItem();
		TBXML.XmlAttribute attr = elem.firstAttribute;
		while (attr != null) {
			String name = tbxml.attributeName(attr);
			String value = tbxml.attributeValue(attr);
			item.setXMLAttribute(name, value);

			attr = attr.next;
		}

		m_oRowList.add(item);
	}

	@Override
	public void destroy() {
		// Setters with a null check on m_oLayout return early after this.
		m_oLayout = null;
		m_sCtlName = null;
		m_oFormMgr = null;
		m_oCtrlMgr = null;
		m_oParam = null;

		m_oRowList.clear();
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public int getControlID() {
		return 38;
	}

	@Override
	public String getControlType() {
		return "LAYOUTTBL";
	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public int getDesignPos(int attr) {
		return m_oLayout.getDesignPos(attr);
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	/**
	 * Sums height plus margin of the visible rows only, in design units; e.g. rows (70, margin 0)
	 * and (50, margin 20) with the second hidden give 70.
	 */
	public int getLayoutHeight() {
		int height = 0;
		for (LayoutRowItem row : m_oRowList) {
			if (row.visible)
				height += row.ctrlsHeight + row.margin;
		}

		return height;
	}

	public int getLayoutTop() {
		return m_nLayoutTop;
	}

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	/**
	 * The params object is created once, but its margins are refreshed from the layout on every
	 * call.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null) {
			m_oParam = new FixedLayout.FixedLayoutParams(
					m_oLayout.getPos(LAYOUT.WIDTH),
					m_oLayout.getPos(LAYOUT.HEIGHT));
		}

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT),
				m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}

	@Override
	public String getProperty(String name) {
		return getPropMethod(name, null);
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	/**
	 * Names must be resolved and measured before the first placement.
	 */
	@Override
	public void initAfterCreate() {
		initLayoutInformation();
		refreshLayout();
	}

	@Override
	public void initDone() {
	}

	@Override
	public void initProperty(String name, String value) {
		if (name != null)
			setProperty(name, value);
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement elem) {
		TBXML.XmlAttribute attr = elem.firstAttribute;
		while (attr != null) {
			String name = tbxml.attributeName(attr);
			String value = tbxml.attributeValue(attr);
			initProperty(name, value);

			attr = attr.next;
		}

		TBXML.XmlElement subElem = elem.firstChild;
		while (subElem != null) {
			createXmlRow(tbxml, subElem);
			subElem = subElem.nextSibling;
		}

		return true;
	}
	
	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	@Override
	public void onChangeParentSize(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
	}

	/**
	 * Posted to the form layout's queue so the refresh runs after the current layout pass.
	 */
	@Override
	public void recalcLayout() {
		m_oFormMgr.getLayout().post(new Runnable() {

			@Override
			public void run() {
				refreshLayout();
			}
		});
	}

	/**
	 * Hidden rows still get applyControlVisible so their controls are hidden, but they do not
	 * advance nTop, so the next visible row takes their place. Example: top 100, row 0 with height
	 * 70, row 1 hidden, row 2 with margin 10 puts row 2 at 180.
	 */
	public void refreshLayout() {
		if (m_oRowList.size() == 0)
			return ;

		int nTop = m_nLayoutTop;
		for (int i = 0; i < m_oRowList.size(); i++) {
			LayoutRowItem item = m_oRowList.get(i);

			item.applyControlVisible(item.margin + nTop);

			if (item.visible)
				nTop += item.margin + item.ctrlsHeight;
		}

		// Pixel bottom of the visible content, from the first row's top plus the summed visible
		// height.
		int calcBottom = CoreUtils.calcResize(getLayoutTop() + getLayoutHeight(), CoreUtils.VERTICAL);
		
		// The resize target is the parent container found from the control names, else the owner
		// container or form, else the view layout when there is no owner; an owner of any other
		// type is not resized.
		if (m_oParentContainer == null) {
			if (m_oCtrlMgr != null) {
				Control ownCtl = m_oCtrlMgr.getOwnerCtl();
				if (ownCtl == null) {
					LAYOUT.setLayoutHeight(m_oCtrlMgr.getViewLayout(), calcBottom + m_nScrollBottomOffset);
				} else if (ownCtl instanceof CtlContainer) {
					CtlContainer ownCtn = (CtlContainer)ownCtl;
					ownCtn.setScrollPixelHeight(calcBottom + m_nScrollBottomOffset);
				} else if (ownCtl instanceof CtlForm) {
					CtlForm ownForm = (CtlForm)ownCtl;
					ownForm.setScrollHeight(calcBottom + m_nScrollBottomOffset);
				}
			}
		} else
			m_oParentContainer.setScrollPixelHeight(calcBottom + m_nScrollBottomOffset);
	}

	@Override
	public boolean updateInputData(BlockInfo block) {
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo block) {
		return false;
	}

	@Override
	public void updateRealData(BlockInfo block) {
	}

	@Override
	public void reloaded() {
	}

	@Override
	public void setCaption(String value) {
	}

	@Override
	public void setCtlName(String value) {
		m_sCtlName = value;
	}

	@Override
	public void setHeightVal(String value) {
		if (m_oLayout == null)
			return;

		m_oLayout.setDesignPos(LAYOUT.HEIGHT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayout(int screenType) {
		if (m_oLayout == null)
			return;
	}

	@Override
	public void setLayoutHorz(String value) {
		if (m_oLayout == null)
			return;

		m_oLayout.setLayoutProps(value, 1);
	}

	@Override
	public void setLayoutVert(String value) {
		if (m_oLayout == null)
			return;

		m_oLayout.setLayoutProps(value, 0);
	}

	@Override
	public void setLeftPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
	}

	@Override
	public void setProperty(String name, String value) {
		if (name != null)
			setPropMethod(name, value);
	}

	@Override
	public void setTopPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.TOP, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setVisible(String value) {
		if (m_oLayout == null)
			return;

		m_oLayout.setVisible(value);
	}

	@Override
	public void setWidthVal(String value) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * Setting the state a row already has causes no refresh.
	 */
	public void showRow(int rownum, boolean bVisible) {
		if (rownum >= m_oRowList.size())
			return ;

		LayoutRowItem item = m_oRowList.get(rownum);
		if (item.visible == bVisible)
			return ;

		item.visible = bVisible;
		refreshLayout();
	}

	@Override
	public String procMessage(String msgID, String eventType, Object obj) {
		//Do nothing
		return null;
	}

}
