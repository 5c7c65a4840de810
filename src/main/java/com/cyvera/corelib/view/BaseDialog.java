package com.cyvera.corelib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormManager;

/**
 * A modal dialog that shows a form in a RoundFrameView. releaseDialog destroys the form's
 * manager once; it runs when the dialog is dismissed.
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected CtlForm m_oForm;
    protected RoundFrameView m_oFrame;
    private boolean m_isReleased = false;

    public BaseDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOnDismissListener(this);
    }

    public FormManager getFormManager() {
        return m_oForm == null ? null : m_oForm.getFormManager();
    }

    /** Puts the form in a rounded frame as the dialog's content. */
    public void initFrameDialog(Activity activity, CtlForm form) {
        m_oForm = form;
        m_oFrame = new RoundFrameView(activity);
        if (form.getParent() instanceof ViewGroup) ((ViewGroup) form.getParent()).removeView(form);
        m_oFrame.addView(form, new ViewGroup.LayoutParams(form.getFormWidth(), form.getFormHeight()));
        m_oFrame.setBackgroundColor(form.getBackgroundColor());
        setContentView(m_oFrame);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        releaseDialog();
    }

    public void releaseDialog() {
        if (m_isReleased) return;
        m_isReleased = true;
        FormManager manager = getFormManager();
        if (manager != null) manager.destroy();
    }
}
