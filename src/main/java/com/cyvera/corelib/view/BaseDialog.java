package com.cyvera.corelib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import app.account.ScreenOpenInfo;

/**
 * A modal dialog that shows a form: in a RoundFrameView sized to the form, or filling the
 * screen when the form is about as large as the screen (autoFill) or in full mode. A dialog
 * needs an activity's window, so a non-activity context is replaced by the main activity.
 * releaseDialog destroys the form's manager once; it runs when the dialog is dismissed.
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected CtlForm m_oForm;
    private boolean m_isAutoFill;
    private boolean m_isFullMode = false;
    private boolean m_isReleased = false;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean autoFill) {
        super(windowContext(context));
        m_isAutoFill = autoFill;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOnDismissListener(this);
    }

    private static Context windowContext(Context context) {
        if (context instanceof Activity || CoreUtils.getMainActivity() == null) return context;
        return CoreUtils.getMainActivity();
    }

    public FormManager getFormManager() {
        return m_oForm == null ? null : m_oForm.getFormManager();
    }

    /** The form fills the whole screen, without a frame. */
    public void setFullMode() {
        m_isFullMode = true;
    }

    /** Puts the form in a rounded frame as the dialog's content. */
    public void initFrameDialog(Activity activity, CtlForm form) {
        setForm(form, new RoundFrameView(activity));
    }

    /** Puts the screen's form in the dialog: framed, or plain in full mode. */
    public void initDialog(ScreenOpenInfo openInfo, CtlForm form) {
        setForm(form, m_isFullMode ? new FrameLayout(getContext()) : new RoundFrameView(getContext()));
    }

    private void setForm(CtlForm form, ViewGroup frame) {
        m_oForm = form;
        if (form.getParent() instanceof ViewGroup) ((ViewGroup) form.getParent()).removeView(form);
        frame.addView(form, new FrameLayout.LayoutParams(form.getFormWidth(), form.getFormHeight()));
        frame.setBackgroundColor(form.getBackgroundColor());
        setContentView(frame);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Sizes the window and the form for the current screen. */
    public void resetLayout() {
        boolean fill = m_isFullMode || m_isAutoFill;
        if (m_oForm != null) {
            ViewGroup.LayoutParams params = m_oForm.getLayoutParams();
            params.width = fill ? ViewGroup.LayoutParams.MATCH_PARENT : m_oForm.getFormWidth();
            params.height = fill ? ViewGroup.LayoutParams.MATCH_PARENT : m_oForm.getFormHeight();
            m_oForm.setLayoutParams(params);
        }
        Window window = getWindow();
        if (window != null) {
            int size = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(size, size);
        }
    }

    public void showDialog() {
        resetLayout();
        show();
    }

    public void hideDialog() {
        dismiss();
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
