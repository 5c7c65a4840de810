package com.cyvera.corelib.control.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.viewpager.widget.ViewPager;

import com.lanvatix.engine.form.FixedLayout;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.view.ManagedFormPopup;

import app.control.Control;
import app.codec.bytes.ByteConverter;

/**
 * 폼에 사용되는 View 객체를 생성하거나 제어하기 위한 기능을 제공
 */
public class CommonLayout {

    /**
     * Handler message code for the delayed translation reset, and the delay in ms before it is
     * sent. The code is only ever compared with msg.what.
     */
    private static interface DEF {
        public static final int MESSAGE_INIT_TRANS_POS = 113214;
        public static final int ANI_DURATION           = 200;
    }

    /** 클래스 식별자 */
    private static final String LOG_TAG = CommonLayout.class.getSimpleName();

    /**
     * Created lazily by initHandler. It is shared by every view passed to show and hide, so its
     * pending message always belongs to the most recent call.
     */
    private static Handler mHandler;

    /**
     * Static state for one replaced control at a time. Another showReplaceControlViewPopup call
     * overwrites it.
     */
    private static ManagedFormPopup formPopupEx;
    // Control 을 이동하기 위한 변수
    private static ViewGroup ctlBaseParent;
    /**
     * Copy of the moved control's size and margins taken before the move.
     * removeReplaceControlViewPopup restores these values.
     */
    private static ViewGroup.MarginLayoutParams baseParams;

    private static Control ctlBase;

    /**
     * Binds the handler to the looper of the first thread that calls this, or to the main looper
     * if that thread has none. Later calls from other threads reuse it.
     */
    private static void initHandler() {
        if (mHandler == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            mHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages without a target view are dropped.
                    if (msg.obj == null) {
                        return;
                    }
                    try {
                        // arg1 carries the final translationY: 0 from show, the view height from
                        // hide.
                        if (msg.what == DEF.MESSAGE_INIT_TRANS_POS && msg.obj instanceof View) {
                            View target = (View) msg.obj;
                            runOnAnimateTranslationView(target, msg.arg1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Control 위에 PopupForm layout을 덮어씌운다.
     *
     * @param form     컨트롤을 가진 폼
     * @param formName 팝업 위로 옮겨질 컨트롤 이름
     * @param ctlPopup 팝업 폼 이름
     * @param ctlName  팝업 내 위치 기준이 되는 컨트롤 이름
     *
     * @return void
     */
    public static void showReplaceControlViewPopup(FormManager form, String formName, String ctlPopup, String ctlName) {
        // Puts the earlier moved control back in its original place and dismisses the earlier
        // popup.
        if (ctlBase != null && ctlBaseParent != null && baseParams != null) {
            removeReplaceControlViewPopup();
            closeReplaceControlViewPopup();
        }

        // Despite the javadoc, formName is looked up as a control in form, ctlPopup is the popup
        // form that gets opened, and ctlName is the anchor control inside that popup.
        if (!TextUtils.isEmpty(formName) && form != null) {
            try {
                formPopupEx = ManagedFormPopup.openPopup(form.getActivity(), ctlPopup, ByteConverter.EMPTY_STRING, ManagedFormPopup.POPUP_NORMAL);
                Control ctlPopupControl = formPopupEx.getFormManager().getControlObject(ctlName);
                if (ctlPopupControl == null) {
                    formPopupEx.dismiss();
                }
                if (((View) ctlPopupControl).getParent() == null) {
                    formPopupEx.dismiss();
                }
                // The anchor's params must be MarginLayoutParams. Otherwise the cast throws and
                // the catch below dismisses the popup.
                ViewGroup.MarginLayoutParams propPopupControl = (ViewGroup.MarginLayoutParams) ((View) ctlPopupControl).getLayoutParams();
                ViewGroup parent = (ViewGroup) ((View) ctlPopupControl).getParent();
                // Stored before the View check, so the static field is set even when the lookup
                // yields a non-View.
                ctlBase = (Control) form.getControlObject(formName);
                if (ctlBase != null && ctlBase instanceof View) {
                    final View base = (View) ctlBase;
                    final ViewGroup.MarginLayoutParams baseParam = (ViewGroup.MarginLayoutParams) base.getLayoutParams();
                    // A new object is built so that later setLayoutParams calls on the moved view
                    // do not change the saved values.
                    baseParams = new ViewGroup.MarginLayoutParams(baseParam.width, baseParam.height);
                    baseParams.setMargins(baseParam.leftMargin, baseParam.topMargin, baseParam.rightMargin, baseParam.bottomMargin);
                    // A View can have only one parent, so it must be detached before addView. The
                    // original parent is remembered only when it is a ViewGroup.
                    if (base.getParent() != null && base.getParent() instanceof ViewGroup) {
                        ctlBaseParent = (ViewGroup) base.getParent();
                        ctlBaseParent.removeView(base);
                    }
                    // Centres the control over the anchor. Anchor width 300 and control width 200
                    // give xPos 50. A wider control gives a negative offset. Raw width values are
                    // used, so MATCH_PARENT or WRAP_CONTENT take part as their constants.
                    int xPos = (propPopupControl.width - baseParams.width) / 2;
                    parent.addView(base);
                    // Top is pushed down by one scaled unit. The align argument is nonzero, so it
                    // becomes gravity only for LinearLayout, FrameLayout or ViewPager params.
                    setLayoutParams(base, baseParams.width, baseParams.height, (propPopupControl.leftMargin + xPos), propPopupControl.topMargin + CoreUtils.calcVResize(1), (propPopupControl.rightMargin + xPos), propPopupControl.bottomMargin, 1);
                    // Keeps the control drawn above its siblings in the popup.
                    base.bringToFront();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (formPopupEx != null) {
                    formPopupEx.dismiss();
                }
            }
        }
    }

    /**
     * Control 위에 PopupForm layout을 덮어씌운 것을 제거한다.
     *
     *
     * @return void
     */
    public static void closeReplaceControlViewPopup() {
        if (formPopupEx != null) {
            formPopupEx.dismiss();
        }

        // Only the popup reference is cleared. The moved control's state is left for
        // removeReplaceControlViewPopup.
        formPopupEx = null;
    }

    /**
     *  Control 위에 PopupForm layout을 덮어씌운 것을 제거한다.
     *
     *
     * @return void
     */
    public static void removeReplaceControlViewPopup() {
        // Moves the control back to its original parent, appended as the last child, and restores
        // the saved size and margins. The popup itself is not dismissed here.
        try {
            if (ctlBase != null && ctlBaseParent != null && baseParams != null) {
                View base = (View) ctlBase;
                if (base.getParent() != null && base.getParent() instanceof ViewGroup) {
                    ViewGroup removeAbleParent = (ViewGroup) base.getParent();
                    removeAbleParent.removeView(base);
                }

                ctlBaseParent.addView(base);
                // The seven-argument overload passes align 0, so any gravity set during the move
                // stays as it is.
                setLayoutParams(base, baseParams.width, baseParams.height, baseParams.leftMargin, baseParams.topMargin, baseParams.rightMargin, baseParams.bottomMargin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The static state is cleared even when the restore threw.
        ctlBaseParent = null;
        ctlBase = null;
        baseParams = null;
    }

    /**
     *  View를 부모 ViewGroup에서 제거한다.
     *
     * @param v 제거할 View
     *
     * @return 제거 여부
     */
    public static boolean removeViewByParent(View v) {
    	// Returns true only when v had a ViewGroup parent and was removed. A null v gives false.
    	boolean bRet = false;
        if (v != null && v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup removeAbleParent = (ViewGroup) v.getParent();
            removeAbleParent.removeView(v);
            bRet = true;
        }
        
        return bRet;
    }
    /**
     * Dialog의 Dimming 값을 설정한다.<br>
     *
     * @param window Dialog의 window
     * @param value  Dimming값 (0 ~ 255)
     *
     * @return void
     */
    public static void setDimAmountByDialog(Window window, float value) {
        if (window != null) {
            float dimAmount = value;
            // Values strictly between 1 and 255 become 0. Values from 0 to 1, and values of 255 or
            // more, are used unchanged.
            if (value > 1.0f && value < 255.0f) {
                dimAmount = 0.0f;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
        }
    }

    /**
     * TextView를 생성하여 반환한다.
     * <pre>
     *  - Font          : 기본 font
     *  - Bold          : 설정 안함
     *  - TextSize      : 기본 폰트 크기
     *  - TextColor     : 기본 폰트 색상
     *  - Gravity       : CENTER_VERTICAL
     * </pre>
     *
     * @param context Activity
     * @return TextView
     */
    public static TextView makeTextView(Context context) {
        // Not bold, font size index 0, colour -1, which falls back to colour index 4.
        return makeTextView(context, false, 0);
    }


    /**
     * TextView를 생성하여 반환한다.
     * <pre>
     *  - Font          : 기본 font
     *  - TextSize      : 지정한 폰트 크기
     *  - TextColor     : 기본 폰트 색상
     *  - Gravity       : CENTER_VERTICAL
     * </pre>
     *
     * @param context   Activity
     * @param bBold     굵게 여부
     * @param textSize  TextSize 범위
     * @return TextView
     */
    public static TextView makeTextView(Context context, boolean bBold, int textSize) {
        return makeTextView(context, bBold, false, textSize, -1, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * TextView를 생성하여 반환한다.
     * <pre>
     *  - Font          : 기본 font
     *  - TextSize      : 지정한 폰트 크기
     *  - TextColor     : 지정한 폰트 색상
     *  - Gravity       : CENTER_VERTICAL
     * </pre>
     *
     * @param context   Activity
     * @param bBold     굵게 여부
     * @param textSize  TextSize 범위
     * @param foreColor 폰트 색상 index (범위를 벗어나면 기본 색상 적용)
     * @return TextView
     */
    public static TextView makeTextView(Context context, boolean bBold, int textSize, int foreColor) {
        return makeTextView(context, bBold, false, textSize, foreColor, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * TextView를 생성하여 반환한다.<br>
     * <b>TextView</b> 클래스를 이용한다.
     *
     * @param context
     * @param bBold     굵게 여부
     * @param bNumeric  Numeric 폰트 적용 여부
     * @param textSize  TextSize range
     * @param foreColor ForeColor index (범위를 벗어나면 기본 색상 적용)
     * @param gravity   TextView Gravity (Gravity 클래스내 생성 가능한 값)
     * @return TextView
     */
    public static TextView makeTextView(Context context, boolean bBold, boolean bNumeric, int textSize, int foreColor, int gravity) {
        TextView tv              = new TextView(context);
        // A colour index that is negative or at or above getColorMaxSize() falls back to index 4.
        int      nForeColorIndex = (foreColor >= 0 && foreColor < ResourceManager.getColorMaxSize()) ? foreColor : 4;

        tv.setTextColor(ResourceManager.getColor(nForeColorIndex));
        // The font size is in pixels, so COMPLEX_UNIT_PX keeps the system from scaling it again.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSize));
        if (bNumeric) {
            tv.setTypeface(bBold ? ResourceManager.getNumericFontBold() : ResourceManager.getNumericFont());
        } else {
            tv.setTypeface(bBold ? ResourceManager.getFontBold() : ResourceManager.getFont());
        }
        tv.setGravity(gravity);
        tv.setPadding(0, 0, 0, 0);
        return tv;
    }

    /**
     * 지정한 색상이 적용된 View 객체를 생성하여 반환한다.
     *
     * @param context Context
     * @param color   ForeColor
     * @return View
     */
    public static View makeView(Context context, int color) {
        View v = new View(context);
        v.setBackgroundColor(color);
        return v;
    }

    /**
     * 지정된 image 가 적용된 View 객체를 생성하여 반환한다.
     *
     * @param context     Context
     * @param imgFileName image 이름
     * @return View
     */
    public static View makeView(Context context, String imgFileName) {
        View v = new View(context);
        // A null or empty name leaves the view with no background.
        if (!TextUtils.isEmpty(imgFileName)) {
            v.setBackgroundDrawable(ResourceManager.getImage(imgFileName));
        }
        return v;
    }

    /**
     * View 의 LayoutParms 를 지정한다.<br>
     * View 가 attach()된 상태인지, 속해있는 parent (ViewGroup) 의 종류에 상관없이 View 의 width, height 등을 변경한다.
     *
     * @param v      View
     * @param width  Width
     * @param height Height
     * @return void
     */
    public static void setLayoutParams(View v, int width, int height) {
        if (v != null && v.getLayoutParams() != null) {
            try {
                // ViewPager params carry no margins, so zero margins are passed. Existing margins
                // are kept only for MarginLayoutParams. A failed cast falls back to zero margins.
                if (v.getLayoutParams() instanceof ViewPager.LayoutParams) {
                    setLayoutParams(v, width, height, 0, 0, 0, 0);
                } else {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    setLayoutParams(v, width, height, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setLayoutParams(v, width, height, 0, 0, 0, 0);
            }
        } else {
            setLayoutParams(v, width, height, 0, 0, 0, 0);
        }
    }

    /**
     * 지정된 View(TextView) 의 Text 스타일을 설정한다.
     * @param v           View
     * @param isBold      글씨 굵기
     * @param isNumberic  Numeric 폰트 적용 여부
     * @param TextSize    TextSize 범위
     * @param ColorIdx    폰트 색상 (-1 이면 기본 색상)
     * @param Gravity     TextView Gravity
     */
    public static void setTextStyle(View v, boolean isBold, boolean isNumberic, int TextSize, int ColorIdx, int Gravity) {
        // Unlike makeTextView, ColorIdx other than -1 is applied directly as a colour value, not
        // as an index.
        if (v != null && v instanceof TextView) {
            TextView tv = (TextView) v;

            // 폰트색상 정보 없음. 디폴트
            tv.setTextColor(ColorIdx == -1 ? ResourceManager.getColor(4) : ColorIdx);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(TextSize));

            if (isNumberic) {
                tv.setTypeface(isBold ? ResourceManager.getNumericFontBold() : ResourceManager.getNumericFont());
            } else {
                tv.setTypeface(isBold ? ResourceManager.getFontBold() : ResourceManager.getFont());
            }

            tv.setGravity(Gravity);
        }
    };


    /**
     * View 의 LayoutParms(LinearLayout 기준) 를 지정한다.<br>
     * View 가 attach()된 상태인지, 속해있는 parent (ViewGroup) 의 종류에 상관없이 View 의 width, height 등을 변경한다.
     *
     * @param v      View
     * @param width  Width (단위 px)
     * @param height Height (단위 px)
     * @param l      Left (단위 px)
     * @param t      Top (단위 px)
     * @param r      Right (단위 px)
     * @param b      Bottom (단위 px)
     * @return void
     */
    public static void setLayoutParams(View v, int width, int height, int l, int t, int r, int b) {
        setLayoutParams(v, width, height, l, t, r, b, 0);
    }

    /**
     * View 의 LayoutParms(LinearLayout 기준) 를 지정한다.<br>
     * View 가 attach()된 상태인지, 속해있는 parent (ViewGroup) 의 종류에 상관없이 View 의 width, height 등을 변경한다.
     *
     * @param v      View
     * @param width  Width
     * @param height Height
     * @param l      Left
     * @param t      Top
     * @param r      Right
     * @param b      Bottom
     * @param align  Align
     * @return void
     */
    public static void setLayoutParams(View v, int width, int height, int l, int t, int r, int b, int align) {
        if (v != null) {
            try {
                ViewGroup.MarginLayoutParams lp = null;

                if (v.getLayoutParams() == null) {
                    lp = new ViewGroup.MarginLayoutParams(width, height);
                    lp.setMargins(l, t, r, b);
                    v.setLayoutParams(lp);
                    return;
                }

                // ViewPager params have no margins, so l, t, r and b are ignored. Gravity is
                // changed only when align is nonzero.
                if (v.getLayoutParams() instanceof ViewPager.LayoutParams) {

                    ViewPager.LayoutParams pagerParam = (ViewPager.LayoutParams) v.getLayoutParams();
                    pagerParam.width = width;
                    pagerParam.height = height;
                    if (align != 0) {
                        pagerParam.gravity = align;
                    }
                } else {
                    // align is applied as gravity only for LinearLayout and FrameLayout params.
                    // RelativeLayout, FixedLayout and the other types ignore it.
                    if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                        if (align != 0) {
                            ((LinearLayout.LayoutParams) v.getLayoutParams()).gravity = align;
                        }
                    } else if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                        if (align != 0) {
                            ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity = align;
                        }
                    } else if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

                    } else if (v.getLayoutParams() instanceof FixedLayout.FixedLayoutParams) {
                        lp = (FixedLayout.FixedLayoutParams) v.getLayoutParams();
                    } else if (v.getLayoutParams() instanceof AbsListView.LayoutParams) {
                        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    } else {
                        // Any other type must be MarginLayoutParams. Otherwise the cast exception
                        // is printed and the view is left unchanged.
                        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    }

                    if (lp != null) {
                        lp.width = width;
                        lp.height = height;
                        lp.setMargins(l, t, r, b);
                    }
                }
                // Changed params take effect only after a new layout pass.
                v.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View를 보이게 한다.
     *
     * @param view     타겟이 될 View
     * @param distance 이동 거리. 이동 후 {@link View#setTranslationY} 의 값이 0 보다 작아지면 0 으로 설정된다.<br><br>
     *                 {@link View#setTranslationY(float)}
     *
     */
    public static void show(View view, int distance) {
        // view must not be null. It moves up by |distance| at once, never past 0: translationY 120
        // with distance -50 gives 70, with distance 200 gives 0. After ANI_DURATION ms it animates
        // back to 0.
        initHandler();
        if (mHandler != null) {
            float toValue = view.getTranslationY();

            int dist = Math.abs(distance);
            toValue -= dist;
            if (toValue <= 0) {
                toValue = 0;
            }
            view.setTranslationY(toValue);
            // Any pending reset is cancelled, including one queued for a different view, since the
            // handler is shared.
            mHandler.removeMessages(DEF.MESSAGE_INIT_TRANS_POS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(DEF.MESSAGE_INIT_TRANS_POS, 0, -1, view), DEF.ANI_DURATION);
        }
    }

    /**
     * View를 숨김 처리 한다.
     *
     * @param view     타겟이 될 View
     * @param distance 값이 {@link View#getHeight()} 보다 같거나 크다면 {@link View#setTranslationY} 의 값은 {@link View#getHeight()} 값으로 설정된다.<br><br>
     *                 {@link View#setTranslationY(float)}
     *
     * @return void
     */
    public static void hide(View view, int distance) {
        // Moves down by |distance|, capped at the view height: height 100, translationY 30 and
        // distance 50 give 80, distance 90 gives 100. After ANI_DURATION ms it animates to the
        // full height.
        initHandler();
        if (mHandler != null) {
            float toValue = view.getTranslationY();

            int dist = Math.abs(distance);
            toValue += dist;
            if (toValue < view.getHeight()) {
                view.setTranslationY(toValue);
            } else {
                toValue = view.getHeight();
                view.setTranslationY(toValue);
            }
            mHandler.removeMessages(DEF.MESSAGE_INIT_TRANS_POS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(DEF.MESSAGE_INIT_TRANS_POS, view.getHeight(), -1, view), DEF.ANI_DURATION);
        }
    }

    /**
     * 즉시 View를 숨김 처리 한다.<br>
     * {@link CommonLayout#hide(View, int)}와는 달리
     * {@link View#clearAnimation()}을 우선적으로 호출하고,
     * {@link View#getHeight()}만큼 {@link View#setTranslationY}한다.
     *
     * @see {@link CommonLayout#hide(View, int)}
     * @see {@link CommonLayout#showForce(View)}
     */
    public static void hideForce(final View target) {
        if (target == null) {
            return;
        }
        // Runs on the view's thread after the current work. A reset message queued by show or hide
        // is not removed and can still animate afterwards.
        target.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.clearAnimation();
                    target.clearAnimation();
                    target.setTranslationY(target.getHeight());
                }
            }
        });
    }

    /**
     * 즉시 View를 보여주기 처리 한다.
     * 애니매이션을 종료하고, {@link View#setTranslationY(float)} 으로 0 을 설정하므로, 원래의 위치에 붙는다.
     * @param target 타겟이 될 View
     */
    public static void showForce(final View target) {
        if (target == null) {
            return;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    // animate().cancel() stops a running ViewPropertyAnimator, which
                    // clearAnimation alone does not affect.
                    target.animate().cancel();
                    target.clearAnimation();
                    target.setTranslationY(0);
                }
            }
        });
    }

    /**
     * Removes any pending reset so it cannot fire again mid-animation. It then animates over 100
     * ms and sets the exact final value when the animation ends.
     */
    protected static void runOnAnimateTranslationView(final View target, final int translationY) {
        if (target == null) {
            return;
        }
        try {
            if (mHandler != null) {
                mHandler.removeMessages(DEF.MESSAGE_INIT_TRANS_POS);
            }
            ViewCompat.animate(target).translationY(translationY).setDuration(100).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    target.setTranslationY(translationY);
                    target.clearAnimation();
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
