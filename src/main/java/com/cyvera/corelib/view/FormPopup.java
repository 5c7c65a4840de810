package com.cyvera.corelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;

import app.account.ScreenOpenInfo;

/**
 * A popup window that shows a form over the main view: plain (initPopup), draggable
 * (initMovingPopup) or in a rounded frame with its own caption (initFramePopup).
 * getInstance is the topmost popup on screen. When it closes, the main view gets message 40
 * with this popup, and the listeners set by controls whose drop lists belong to it are called.
 */
public class FormPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    /** A control whose drop list must close with this popup. */
    public interface DismissListener {
        void onDismissFormPopup();
    }

    static final int TYPE_NORMAL = 0;
    static final int TYPE_MOVING = 1;
    static final int TYPE_FRAME = 2;

    private static final int MSG_FORMPOPUP_CLOSED = 40;

    private static final ArrayList<FormPopup> ms_arrShown = new ArrayList<FormPopup>();

    public FormCaptionManager m_captionManager;

    protected Context m_oContext;
    protected CtlForm m_oForm;
    private int m_nOverlapTopPos = -1;
    private PopupWindow.OnDismissListener m_oDismissListener;
    private DismissListener m_oAccountListDismissListener;
    private float m_fTouchX, m_fTouchY;
    private int m_nPosX, m_nPosY;

    public FormPopup(Context context) {
        super(context);
        m_oContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
        super.setOnDismissListener(this);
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
        m_oContext = context;
        m_oForm = form;
        if (form.getParent() instanceof ViewGroup) ((ViewGroup) form.getParent()).removeView(form);

        View content;
        if (type == TYPE_FRAME) {
            RoundFrameView frame = new RoundFrameView(context);
            frame.setBackgroundColor(form.getBackgroundColor());
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            FrameLayout captionContainer = new FrameLayout(context);
            FormManager manager = form.getFormManager();
            if (manager != null) {
                m_captionManager = new FormCaptionManager(context, captionContainer, manager);
                column.addView(captionContainer, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, m_captionManager.getHeight()));
            }
            column.addView(form, new LinearLayout.LayoutParams(form.getFormWidth(), form.getFormHeight()));
            frame.addView(column);
            content = frame;
        } else {
            FrameLayout root = new FrameLayout(context);
            root.addView(form, new FrameLayout.LayoutParams(form.getFormWidth(), form.getFormHeight()));
            content = root;
            if (type == TYPE_MOVING) {
                root.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return onMoveTouch(event);
                    }
                });
            }
        }
        setContentView(content);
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
                int dx = (int) (event.getRawX() - m_fTouchX);
                int dy = (int) (event.getRawY() - m_fTouchY);
                m_fTouchX = event.getRawX();
                m_fTouchY = event.getRawY();
                m_nPosX += dx;
                m_nPosY += dy;
                update(m_nPosX, m_nPosY, -1, -1);
                return true;
        }
        return false;
    }

    /** Sizes the window to its content for the orientation; update applies it to a shown popup. */
    public void arrangePopupSize(boolean bLandscape, boolean update) {
        if (m_captionManager != null) m_captionManager.changeOrientation(bLandscape);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (update && isShowing()) update(m_nPosX, m_nPosY, -1, -1);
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
        if (isShowing()) {
            m_nPosY = nTopPos;
            update(m_nPosX, m_nPosY, -1, -1);
        }
    }

    public void showPopup(View parent) {
        m_nPosX = 0;
        if (m_nOverlapTopPos >= 0) {
            m_nPosY = m_nOverlapTopPos;
            showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, m_nPosX, m_nPosY);
        } else {
            m_nPosY = 0;
            showAtLocation(parent, Gravity.CENTER, m_nPosX, m_nPosY);
        }
        synchronized (ms_arrShown) {
            ms_arrShown.remove(this);
            ms_arrShown.add(this);
        }
    }

    /** Closes the window and keeps the form. */
    public void hidePopup() {
        if (isShowing()) dismiss();
    }

    /** Closes the window and destroys the form; anim false closes it without the animation. */
    public void releasePopup(boolean anim) {
        if (!anim) setAnimationStyle(0);
        FormManager manager = getFormManager();
        hidePopup();
        if (manager != null) manager.destroy();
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
        if (manager != null && manager != source) manager.postLinkData(key, value);
    }

    @Override
    public void dismiss() {
        synchronized (ms_arrShown) {
            ms_arrShown.remove(this);
        }
        super.dismiss();
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        m_oDismissListener = listener;
    }

    public void setOnAccountListDismissListener(DismissListener listener) {
        m_oAccountListDismissListener = listener;
    }

    @Override
    public void onDismiss() {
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
        if (CoreUtils.getIMainView() != null) CoreUtils.getIMainView().sendMessage(MSG_FORMPOPUP_CLOSED, this);
    }
}
