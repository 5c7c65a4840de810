package com.cyvera.corelib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CoreUtils;
import com.lanvatix.engine.form.FixedLayout;

import java.util.ArrayList;

import app.account.ScreenOpenInfo;

/**
 * A layer that shows a form over the main view: it is added above the view given to showPopup,
 * covers it and dims it, and holds the form plain (initPopup), draggable (initMovingPopup) or in
 * a rounded frame with its own caption (initFramePopup). getInstance is the topmost popup shown.
 * When it closes, the listeners set by controls whose drop lists belong to it are called, and
 * the main view gets message 40 with this popup (onDismiss).
 */
public class FormPopup extends FrameLayout {

    /** A control whose drop list must close with this popup. */
    public interface DismissListener {
        void onDismissFormPopup();
    }

    static final int TYPE_NORMAL = 0;
    static final int TYPE_MOVING = 1;
    static final int TYPE_FRAME = 2;

    private static final int MSG_FORMPOPUP_CLOSED = 40;
    private static final int DIM_COLOR = 0x66000000;

    private static final ArrayList<FormPopup> ms_arrShown = new ArrayList<FormPopup>();

    public FormCaptionManager m_captionManager;

    protected CtlForm m_oForm;
    private View m_oContent;
    private int m_nOverlapTopPos = -1;
    private PopupWindow.OnDismissListener m_oDismissListener;
    private DismissListener m_oAccountListDismissListener;
    private float m_fTouchX, m_fTouchY;

    public FormPopup(Context context) {
        super(context);
        setBackgroundColor(DIM_COLOR);
        // the layer takes the touches that miss the form, so the screen below does not get them
        setClickable(true);
    }

    /** The topmost popup that is showing, or null. */
    public static FormPopup getInstance() {
        synchronized (ms_arrShown) {
            return ms_arrShown.isEmpty() ? null : ms_arrShown.get(ms_arrShown.size() - 1);
        }
    }

    public void initPopup(Context context, ScreenOpenInfo openInfo, CtlForm form) {
        build(context, form, TYPE_NORMAL);
    }

    public void initMovingPopup(Context context, ScreenOpenInfo openInfo, CtlForm form) {
        build(context, form, TYPE_MOVING);
    }

    public void initFramePopup(Context context, ScreenOpenInfo openInfo, CtlForm form) {
        build(context, form, TYPE_FRAME);
    }

    private void build(Context context, CtlForm form, int type) {
        m_oForm = form;
        removeAllViews();
        if (form.getParent() instanceof ViewGroup) ((ViewGroup) form.getParent()).removeView(form);

        if (type == TYPE_FRAME) {
            RoundFrameView frame = new RoundFrameView(context);
            frame.setBackgroundColor(form.getBackgroundColor());
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            FormManager manager = form.getFormManager();
            if (manager != null) {
                FixedLayout captionContainer = new FixedLayout(context);
                m_captionManager = new FormCaptionManager(context, captionContainer, manager);
                column.addView(captionContainer, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, m_captionManager.getHeight()));
            }
            column.addView(form);
            frame.addView(column);
            m_oContent = frame;
        } else {
            FrameLayout holder = new FrameLayout(context);
            holder.addView(form);
            m_oContent = holder;
            if (type == TYPE_MOVING) {
                holder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return onMoveTouch(event);
                    }
                });
            }
        }
        addView(m_oContent);
        arrangePopupSize(CoreUtils.isLandscape(), false);
    }

    /** Drags a moving popup by the distance the finger went. */
    private boolean onMoveTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fTouchX = event.getRawX();
                m_fTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                m_oContent.setTranslationX(m_oContent.getTranslationX() + event.getRawX() - m_fTouchX);
                m_oContent.setTranslationY(m_oContent.getTranslationY() + event.getRawY() - m_fTouchY);
                m_fTouchX = event.getRawX();
                m_fTouchY = event.getRawY();
                return true;
        }
        return false;
    }

    /**
     * Sizes the form (and the caption of a frame popup) for the orientation and places the content
     * centred, or at the overlap top position; update lays a shown popup out again.
     */
    public void arrangePopupSize(boolean bLandscape, boolean update) {
        if (m_oForm == null || m_oContent == null) return;
        if (m_captionManager != null) m_captionManager.changeOrientation(bLandscape);
        ViewGroup.LayoutParams formParams = m_oForm.getLayoutParams();
        formParams.width = m_oForm.getFormWidth();
        formParams.height = m_oForm.getFormHeight();
        m_oForm.setLayoutParams(formParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (m_nOverlapTopPos >= 0) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = m_nOverlapTopPos;
        } else {
            params.gravity = Gravity.CENTER;
        }
        m_oContent.setLayoutParams(params);
        if (update) requestLayout();
    }

    public void resetPopupSize(boolean bLandscape) {
        arrangePopupSize(bLandscape, true);
    }

    public void resetLayout() {
        if (m_captionManager != null) m_captionManager.resetLayout();
        arrangePopupSize(CoreUtils.isLandscape(), true);
    }

    /** The popup's top at this y instead of centred (a negative value centres it again). */
    public void setOverlapTopPos(int nTopPos) {
        m_nOverlapTopPos = nTopPos;
        arrangePopupSize(CoreUtils.isLandscape(), true);
    }

    /** Puts the popup on top of parent (the main view): the top child of its PopupLayout, which hands it the back key. */
    public void showPopup(View parent) {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ((ViewGroup) parent.getParent()).addView(this);
        synchronized (ms_arrShown) {
            ms_arrShown.remove(this);
            ms_arrShown.add(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /** Takes the popup off the screen and keeps its form. */
    public void hidePopup() {
        dismiss();
    }

    /** Takes the popup off the screen: the drop-list listeners run, then onDismiss. */
    public void dismiss() {
        if (!isShowing()) return;
        ((ViewGroup) getParent()).removeView(this);
        synchronized (ms_arrShown) {
            ms_arrShown.remove(this);
        }
        if (m_oDismissListener != null) {
            PopupWindow.OnDismissListener l = m_oDismissListener;
            m_oDismissListener = null;
            l.onDismiss();
        }
        if (m_oAccountListDismissListener != null) {
            DismissListener l = m_oAccountListDismissListener;
            m_oAccountListDismissListener = null;
            l.onDismissFormPopup();
        }
        onDismiss();
    }

    /** Called once the popup is off the screen: tells the main view. */
    public void onDismiss() {
        if (CoreUtils.getIMainView() != null) CoreUtils.getIMainView().sendMessage(MSG_FORMPOPUP_CLOSED, this);
    }

    /**
     * Closes the popup and destroys its form; anim fades it out first.
     */
    public void releasePopup(boolean anim) {
        final FormManager manager = getFormManager();
        if (anim && isShowing()) {
            animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    setAlpha(1f);
                    if (manager != null) manager.destroy();
                }
            });
            return;
        }
        dismiss();
        if (manager != null) manager.destroy();
    }

    /** Back key: hides the keypad or the form's wait cursor first, else closes the form. */
    public boolean onBackPressed() {
        if (CameraDevice2.hideFormEditKeypad(true)) return true;
        FormManager manager = getFormManager();
        if (manager == null) return false;
        if (manager.hideWaitCursor()) return true;
        manager.closeForm();
        return true;
    }

    public FormManager getFormManager() {
        return m_oForm == null ? null : m_oForm.getFormManager();
    }

    public void triggerEvent(String key, String param1, String param2) {
        FormManager manager = getFormManager();
        if (manager != null) manager.triggerEvent(key, param1, param2);
    }

    /** Hands a link value to this popup's form unless it came from that form. */
    public void postLinkData(String key, String value, FormManager source) {
        FormManager manager = getFormManager();
        if (manager != null && manager != source) manager.onLinkData(key, value, source);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        m_oDismissListener = listener;
    }

    public void setOnAccountListDismissListener(DismissListener listener) {
        m_oAccountListDismissListener = listener;
    }
}
