/*
 * Serves as the base class for the pages of the certificate-management view. newInstance builds a
 * concrete page by reflection from a page index. The constructor stores the layout id and parent
 * view and reads the shared colors. onCreate then inflates the layout, fetches the ResourceManager
 * and calls the registEvent hook. Subclasses override registEvent, onClick, onPageActivityResult,
 * initPage and releasePage, whose defaults do nothing. onCreate must run before any hook that
 * looks up child views, because those views exist only after inflation.
 */
package com.cyvera.mainlib.view.cert;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvera.corelib.util.ResourceManager;

public class CertManagePage extends LinearLayout implements View.OnClickListener {

	/**
	 * Index 0 resolves to com.cyvera.mainlib.view.cert.CertManagePage0.
	 */
	public static final String PREFIX_PAGECLASS_PACKAGE = "com.cyvera.mainlib.view.cert.";

	/**
	 * With 0 or a negative id, onCreate inflates nothing.
	 */
	protected int m_nLayoutId = 0;

	private CertManageView parentView = null;
	protected ResourceManager m_mgrRes = null;
	protected int m_colorButtonText = 0xFFFFFFFF;
	protected int m_colorItemText = 0xFF000000;
	protected int m_colorSubTitleText = 0xFFFFFFFF;
	protected int m_colorSubTitleBack = 0xFFCCCCCC;

	/**
	 * Returns null if any reflection step throws. That covers a missing class, a non-subclass, no
	 * (Context, CertManageView) constructor, or a throwing constructor. The returned page has not
	 * yet had onCreate called.
	 */
	public static CertManagePage newInstance(int nPageIndex, Context context,
			CertManageView parentView) {
		CertManagePage page = null;
		try {
			//页面类名为 CertManagePage 加页面序号
			Class<? extends CertManagePage> pageClass = Class
					.forName(PREFIX_PAGECLASS_PACKAGE + CertManagePage.class.getSimpleName() + nPageIndex)
					.asSubclass(CertManagePage.class);
			page = pageClass.getDeclaredConstructor(Context.class, CertManageView.class)
					.newInstance(context, parentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

	/**
	 * Nothing is inflated here, so subclass constructors cannot find child views yet.
	 */
	public CertManagePage(Context context, int nLayoutId,
			CertManageView parentView) {
		super(context);
		this.m_nLayoutId = nLayoutId;
		this.parentView = parentView;
		this.m_colorButtonText = ResourceManager.getColor(4);
		this.m_colorItemText = ResourceManager.getColor(4);
		this.m_colorSubTitleText = ResourceManager.getColor(4);
		this.m_colorSubTitleBack = ResourceManager.getColor(39);
	}

	protected CertManageView getParentView() {
		return this.parentView;
	}

	/**
	 * registEvent runs last so overriding pages can look up the views just inflated; m_mgrRes
	 * stays null until this point.
	 */
	protected void onCreate(Context context) {
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(ResourceManager.getColor(42));
		if (this.m_nLayoutId > 0) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(this.m_nLayoutId, this, true);
		}
		m_mgrRes = ResourceManager.getInstance(context);

		registEvent(context);
	}

	protected void registEvent(Context context) {
	}
	/**
	 * The default claims no result and returns false.
	 */
	public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	public void onClick(View view) {
	}

	public void initPage() {
	}

	public void releasePage() {
	}
}
