/*
 * Base PopupWindow that holds the owning context and form, and on dismiss first clears the event
 * block on that form's layout, then closes the popup.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.widget.PopupWindow;

import com.cyvera.corelib.form.FormManager;

public class BasePopup extends PopupWindow {
	public Context m_oContext;
	public FormManager m_oParentForm;

	public final String DISMISS = "DISMISS";

	public BasePopup(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// 화면 잠금 해제.
    	if(m_oParentForm != null && m_oParentForm.getLayout() != null)
    		m_oParentForm.getLayout().setBlockEvent(false);

    	super.dismiss();
	}

	public void setContentView() {}
}
