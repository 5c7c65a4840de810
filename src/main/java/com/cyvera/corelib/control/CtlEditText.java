/*
 * Implements a form-engine text input on top of Android's EditText. Attribute names from parsed
 * XML forms or script calls are routed through reflection maps to public setters, and user actions
 * go back out as named events through an owner delegate or the form manager. The caption lives in
 * m_oData.strData, passed through SecureChannelManager.encryptSelf_new when a password mode is
 * active, while m_sCipherCaption keeps a second protected copy for the secure keypad,
 * order-password and keep-data cases. Input arrives by the system keyboard, by a TransKeyCtrl
 * keypad drawn into overlay views, or by an order-password dialog. TRInfo descriptors move the
 * caption to and from the DataManager. Expected order is construction, attribute application, then
 * initAfterCreate, which arms the handlers and wires data and keypads.
 */
package com.cyvera.corelib.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.FixedLayout.FixedLayoutParams;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.dialog.OrderPwdDialog;
import com.cyvera.corelib.dialog.OrderPwdKeypadDialog;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;

import app.account.list.LinkData;
import app.account.UserSession;
import app.login.LoginTranProc;
import app.net.util.PacketBuffer;
import app.cert.SecureChannelManager;
import app.cert.TransKeyHelper;
import app.control.Control;
import app.control.MessageListener;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.data.BlockInfo;
import app.codec.bytes.ByteConverter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlEditText extends EditText implements Control, TransKeyHelper.TransKeyCallback, ITransKeyActionListener, MessageListener, ITransKeyActionListenerEx {
    private static final String TR_FAIL_REQ = "E0940";

    /**
     * Maps attribute names to public one-String setters. The map is filled once in the static
     * block and shared by every instance. setPropMethod looks keys up exactly, so "Caption" would
     * not match "caption".
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    /**
     * Maps attribute names to public no-argument getters. getPropMethod turns each result into a
     * string with toString.
     */
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    // Common
    private OwnerDelegate m_oOwnerDelegate = null;
    private ControlManager m_oCtrlMgr = null;
    private FormManager m_oFormMgr;
    private ViewGroup.MarginLayoutParams m_oParam;
    /**
     * Holds design positions, sizes and per-orientation visibility. Every position getter and
     * setter in this class delegates to it.
     */
    private LAYOUT m_oLayout;
    private String m_sCtlName = "";

    //Style
    private int m_nFontType = 0;
    private int m_nFontSize = 0;
    private boolean m_isFontBold = false; // 볼드
    private boolean m_isUnderLine = false; // 밑줄 1일 경우 사용

    private boolean m_isEnable = true;
    private int m_nMinLength = 1;
    private int m_nMaxLength = 50;
    private int m_nPwdMode = 0; // 0: general, 1 : security keypad, 2 : order pwd keypad
    private boolean m_isMultiLine = false;
    private int m_nIMEType = 0;
    private int m_nValign = Gravity.CENTER_VERTICAL;
    private int m_nHalign = Gravity.LEFT;
    private int m_nFgColor; // font color
    /**
     * Null until setMaskFormat runs. A numeric mask turns on number cleanup in the watcher and in
     * setCaptionImpl, widens the length filter for a decimal point, and can select numeric fonts
     * in initFontType.
     */
    private MaskInfo m_oMaskInfo;
    /**
     * Enables the clear-all icon shown at the right edge while the field has focus in general
     * mode.
     */
    private boolean m_isClearAll = true;
    private boolean m_isPasswdSaveChk = false;
    private boolean m_isUseEncInput = false; // 입력 데이터로 암호화된 데이터를 쓸것인가 아닌가
    private int m_nLeftPadding;
    /**
     * Both paddings start at 15 design units scaled horizontally. CtlDefaultSetting later
     * recomputes only the left one with the form's screen type.
     */
    private int m_nRightPadding = m_nLeftPadding = CoreUtils.calcResize(15, CoreUtils.HORIZONTAL);
    private int m_nTopPadding;
    private int m_nBottomPadding;
    private String m_sPaddingInfo = ByteConverter.EMPTY_STRING;
    private Drawable m_oClearAll;
    /**
     * setCaptionImpl empties this at its start, so any code that stores ciphertext here must do it
     * after setting the caption.
     */
    private String m_sCipherCaption = ""; // caption이 보안키보드 Encrypt된 String
    private String m_sCertTitleName = null;
    private boolean m_isFiveLockChk = false;
    /**
     * Request id of the pending failure-count request, or -1 when there is none. Replies, releases
     * and timeouts are matched against it.
     */
    private int m_nTranIdFailReq = -1;
    private boolean m_isDisableSymbol = false;
    /**
     * When set in general mode, getCaption and isEmpty read the protected copy in m_sCipherCaption
     * instead of m_oData.
     */
    private boolean m_isKeepData = false; // caption 데이터 보관 여부

    private int m_sFgAlpha = 255;

    /**
     * True while a secure keypad or order-password dialog is open, so repeated taps or script
     * calls do not open a second one.
     */
    private boolean m_isShowSecEditor = false;

    private TRInfo m_oImport = null;
    private TRInfo m_oExport = null;
    private TRInfo m_oRealImport = null;
    private FieldValue m_oData = null;

    /**
     * Arms the clear-all button. The first touch after gaining focus sets it, so only a later
     * release over the icon clears the text. Losing focus disarms it.
     */
    private boolean m_isClearAllSwitch = false;
    /**
     * Set on focus loss, so the watcher treats the next text change as a commit rather than a
     * keystroke. The commit path resets it.
     */
    private boolean m_isEditEnter = false; // caption의 종료의 enter인가
    /**
     * False until initAfterCreate. Until then the watcher and onFocusChanged ignore the text and
     * focus changes made while attributes are applied.
     */
    private boolean m_isInited = false;
    /**
     * The Done action, the back key and a hide request force this true, so the commit fires
     * OnEditComplete even when the text is unchanged.
     */
    private boolean m_isFocusEditChange = false;    // edit값 변경 여부

    // 포커스 들어가기 전의 text
    private String m_sFocusBeforeText;

    /**
     * Guards programmatic setText calls. While it is true the watcher returns at once, so the
     * control's own caption updates do not loop back as user edits.
     */
    private boolean m_isSetCaption = false;

    /**
     * True while the secure keypad owns focus. showSecKeyPad checks it to avoid reopening, and
     * done checks it to ignore callbacks in mode 1 that arrive after the keypad lost focus.
     */
    private boolean m_bSecFocusEdit = false;
    /**
     * Background image name. When it is set, disabling the control also grays the background.
     */
    private String m_strBackImage = null;
    private String m_strMsgCode = "";
    /**
     * Overlay created by initSecKeyBoard, together with m_HScrollView. It sits over the edit in
     * the parent layout and is handed to TransKeyCtrl for display.
     */
    private LinearLayout m_LLView;
    private HorizontalScrollView m_HScrollView;
    /**
     * Secure keypad controller. It exists only after initSecKeyBoard in mode 1, and
     * releaseSecKeyBoard clears it.
     */
    private TransKeyCtrl m_transKeyCtrl;

    private int m_nDesignType = 1;  // 1: 기본타입, 0: 밀림타입

    static {
        // Each method is resolved once with getMethod, which finds only public methods. A missing
        // name throws NoSuchMethodException, and every put after it in this block is then skipped;
        // the error is only printed.
        try {
            m_SetFuncMap.put("name", CtlEditText.class.getMethod("setCtlName", new Class[]{String.class}));
            m_SetFuncMap.put("left", CtlEditText.class.getMethod("setLeftPos", new Class[]{String.class}));
            m_SetFuncMap.put("top", CtlEditText.class.getMethod("setTopPos", new Class[]{String.class}));
            m_SetFuncMap.put("width", CtlEditText.class.getMethod("setWidthVal", new Class[]{String.class}));
            m_SetFuncMap.put("height", CtlEditText.class.getMethod("setHeightVal", new Class[]{String.class}));
            m_SetFuncMap.put("visible", CtlEditText.class.getMethod("setVisible", new Class[]{String.class}));
            m_SetFuncMap.put("ly_vert", CtlEditText.class.getMethod("setLayoutVert", new Class[]{String.class}));
            m_SetFuncMap.put("ly_horz", CtlEditText.class.getMethod("setLayoutHorz", new Class[]{String.class}));
            m_SetFuncMap.put("fgalpha", CtlEditText.class.getMethod("setFgAlpha", new Class[]{String.class}));
            m_SetFuncMap.put("fgcolor", CtlEditText.class.getMethod("setFgColor", new Class[]{String.class}));
            m_SetFuncMap.put("fontsize", CtlEditText.class.getMethod("setFontSize", new Class[]{String.class}));
            m_SetFuncMap.put("fontstyle", CtlEditText.class.getMethod("setFontStyle", new Class[]{String.class}));
            m_SetFuncMap.put("fonttype", CtlEditText.class.getMethod("setFontType", new Class[]{String.class}));
            m_SetFuncMap.put("fontbold", CtlEditText.class.getMethod("setFontBold", new Class[]{String.class}));
            m_SetFuncMap.put("enable", CtlEditText.class.getMethod("setEnable", new Class[]{String.class}));
            m_SetFuncMap.put("caption", CtlEditText.class.getMethod("setCaption", new Class[]{String.class}));
            m_SetFuncMap.put("multiline", CtlEditText.class.getMethod("setMultiLine", new Class[]{String.class}));
            m_SetFuncMap.put("mask", CtlEditText.class.getMethod("setMaskFormat", new Class[]{String.class}));
            m_SetFuncMap.put("halign", CtlEditText.class.getMethod("setHorzAlign", new Class[]{String.class}));
            m_SetFuncMap.put("password", CtlEditText.class.getMethod("setPassword", new Class[]{String.class}));
            m_SetFuncMap.put("imetype", CtlEditText.class.getMethod("setIMEType", new Class[]{String.class}));
            m_SetFuncMap.put("maxlength", CtlEditText.class.getMethod("setMaxLength", new Class[]{String.class}));
            m_SetFuncMap.put("minlength", CtlEditText.class.getMethod("setMinLength", new Class[]{String.class}));
            m_SetFuncMap.put("hintcaption", CtlEditText.class.getMethod("setHintCaption", new Class[]{String.class}));
            m_SetFuncMap.put("clearall", CtlEditText.class.getMethod("setClearAll", new Class[]{String.class}));
            m_SetFuncMap.put("imagefilepth", CtlEditText.class.getMethod("setBgImg", new Class[]{String.class}));
            m_SetFuncMap.put("clear", CtlEditText.class.getMethod("setClear", new Class[]{String.class}));
            m_SetFuncMap.put("savecheckpwd", CtlEditText.class.getMethod("setSavePwdCheck", new Class[]{String.class}));
            m_SetFuncMap.put("certname", CtlEditText.class.getMethod("setCertName", new Class[]{String.class}));
            m_SetFuncMap.put("encdata", CtlEditText.class.getMethod("setEncData", new Class[]{String.class}));
            m_SetFuncMap.put("showkeyboard", CtlEditText.class.getMethod("showKeyboard", new Class[]{String.class}));
            m_SetFuncMap.put("useencinput", CtlEditText.class.getMethod("setUseEncInput", new Class[]{String.class}));

            m_SetFuncMap.put("lockcheck", CtlEditText.class.getMethod("setFiveLockCheck", new Class[]{String.class}));
            m_SetFuncMap.put("disablesymbol", CtlEditText.class.getMethod("setDisableSymbol", new Class[]{String.class}));
            m_SetFuncMap.put("decimallen", CtlEditText.class.getMethod("setDecimalLen", new Class[]{String.class}));
            m_SetFuncMap.put("keepdata", CtlEditText.class.getMethod("setKeepDataFlag", new Class[]{String.class}));

            m_SetFuncMap.put("showseckeypad", CtlEditText.class.getMethod("showSecKeyboard", new Class[]{String.class}));
            m_SetFuncMap.put("paddinginfo", CtlEditText.class.getMethod("setPaddingInfo", new Class[]{String.class}));
            m_SetFuncMap.put("designtype", CtlEditText.class.getMethod("setDesignType", new Class[]{String.class}));

            m_SetFuncMap.put("defaultinputmode", CtlEditText.class.getMethod("setDefaultInputMode", new Class[]{String.class}));

            m_GetFuncMap.put("name", CtlEditText.class.getMethod("getCtlName", new Class[]{}));
            m_GetFuncMap.put("left", CtlEditText.class.getMethod("getLeftPos", new Class[]{}));
            m_GetFuncMap.put("top", CtlEditText.class.getMethod("getTopPos", new Class[]{}));
            m_GetFuncMap.put("width", CtlEditText.class.getMethod("getWidthVal", new Class[]{}));
            m_GetFuncMap.put("height", CtlEditText.class.getMethod("getHeightVal", new Class[]{}));
            m_GetFuncMap.put("visible", CtlEditText.class.getMethod("getVisible", new Class[]{}));
            m_GetFuncMap.put("caption", CtlEditText.class.getMethod("getCaption", new Class[]{}));
            m_GetFuncMap.put("dispcaption", CtlEditText.class.getMethod("getDisplayCaption", new Class[]{}));
            m_GetFuncMap.put("iscorrectpwd", CtlEditText.class.getMethod("getPasswordCorrect", new Class[]{}));
            m_GetFuncMap.put("encdata", CtlEditText.class.getMethod("getEncData", new Class[]{}));
            m_GetFuncMap.put("hashdata", CtlEditText.class.getMethod("getHashData", new Class[]{}));
            m_GetFuncMap.put("isempty", CtlEditText.class.getMethod("isEmptyStr", new Class[]{}));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In general mode this mirrors each keystroke into m_oData and fires OnEditChar. On the change
     * that follows focus loss it commits the caption instead and may fire OnEditComplete. Secure
     * modes are ignored here because their text arrives through the keypad callbacks.
     */
    private TextWatcher m_TextWatcherInput = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (m_oFormMgr == null)
                return;
            // Ignores changes made before initAfterCreate and changes made by the control itself
            // while m_isSetCaption is set.
            if (!m_isInited || m_isSetCaption) {
                return;
            }

            if (m_nPwdMode == 0) {
                // General Keypad

                if (!m_isEditEnter) {
                    // With a numeric mask each keystroke is normalised, for example "007" becomes
                    // "7". The result is written back with the cursor at the end, and the guard
                    // flag keeps that setText from re-entering this method.
                    if (m_oMaskInfo != null && m_oMaskInfo.m_isNumber) {
                        m_oData.strData = getValidNumberData(s.toString(), true);
                        m_isSetCaption = true;
                        setText(m_oData.strData);
                        setSelection(m_oData.strData.length());
                        m_isSetCaption = false;
                    } else {
                        m_oData.strData = s.toString();
                    }

                    // Wraps the value as <<text>> for the string-typed event parameter.
                    String strEventData = "<<" + m_oData.strData + ">>";

                    fireEvent("OnEditChar", "S", strEventData);
                } else {
                    // Commit path, reached through the setText calls in onFocusChanged after focus
                    // loss. The flag is cleared first so the next change counts as typing again.
                    m_isEditEnter = false;

                    // In multi-line mode the value is stored without being written back, so the
                    // field's content and cursor stay as they are.
                    setCaptionImpl(s.toString(), !m_isMultiLine);

                    if (m_oOwnerDelegate != null)
                        m_oOwnerDelegate.changeValue(m_sCtlName, m_oData.strData);

                    final String sEncryptData;

                    if (m_nPwdMode != 0)
                        sEncryptData = SecureChannelManager.decryptSelf_new(m_sFocusBeforeText);
                    else
                        sEncryptData = m_sFocusBeforeText;

                    // Counts as changed when there was no text at focus time or the committed text
                    // differs from it, for example "12" at focus and "123" now.
                    if (m_sFocusBeforeText == null || !m_oData.strData.equals(sEncryptData)) {
                        m_isFocusEditChange = true;
                    }

                    if (m_isFocusEditChange) {
                        //edit값이 변경되었을때만 발생한다
                        Log.e("KEYB", "일반키패드 OnEditComplete");

                        fireEvent("OnEditComplete", "", "");
                        m_isFocusEditChange = false;
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * The form manager is stored before CtlDefaultSetting runs, because the defaults read colors,
     * screen type, theme and the activity from it.
     */
    public CtlEditText(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
        super(context);

        m_oFormMgr = oFormMgr;
        m_oCtrlMgr = oCtrlMgr;
        m_oLayout = new LAYOUT(m_oFormMgr);
        m_oData = new FieldValue();
        CtlDefaultSetting();
    }

    /**
     * Applies default colors, font, single-line text input and all listeners. Focus in touch mode
     * starts off, so a tap does not focus the field by itself; the touch listener turns it on for
     * that gesture.
     */
    public void CtlDefaultSetting() {
        m_nFgColor = m_oFormMgr.getColor(95);
        m_nLeftPadding = CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
        setHintTextColor(m_oFormMgr.getColor(96));
        requestFocusFromTouch();
        setTypeface(ResourceManager.getFont());
        setSingleLine(true);
        setFocusableInTouchMode(false);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setFgColor();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
        addTextChangedListener(m_TextWatcherInput);
        m_nTranIdFailReq = -1;
        // Loads the clear-all icon for the current theme. If the image is missing the field, it
        // stays null and the clear-all handling is skipped.
        m_oClearAll = ResourceManager.getAutoImage("ss_btn_delete4", true, m_oFormMgr.getThemeMode());


        // The bounds are 28 design units scaled vertically, but the touch hit test below uses the
        // drawable's intrinsic width.
        if (m_oClearAll != null)
            m_oClearAll.setBounds(0, 0, CoreUtils.calcResize(28, CoreUtils.VERTICAL, m_oFormMgr.getScreenType()), CoreUtils.calcResize(28, CoreUtils.VERTICAL, m_oFormMgr.getScreenType()));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // IME 타입 3은 키패드를 띄우지 않는다
                if (m_nIMEType == 3) {
                    // IME type 3 hides any open keypad and returns without focusing, so the field
                    // never opens a keyboard from a touch.
                    CameraDevice2.hideKeypad(false);
                    return false;
                }

                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    // Any other keypad is hidden unless clear-all is on and already armed, so
                    // tapping an already focused field keeps its keyboard up.
                    if (!m_isClearAll || !m_isClearAllSwitch) {
                        CameraDevice2.hideKeypad(false);
                    }

                    if (!m_isClearAllSwitch) {
                        m_isClearAllSwitch = true;
                    }

                    // Focus in touch mode is enabled only here, for the current touch. Done, the
                    // back key and focus loss switch it off again.
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    CameraDevice2.setEditActionUp(true);
                } else if (action == MotionEvent.ACTION_UP) {
                    // The clear zone is the icon's width ending at the right padding. With width
                    // 300, icon width 40 and right padding 20, a release at x from 240 to 280
                    // empties the text and caption.
                    if (m_isClearAll && m_isClearAllSwitch) {
                        if (m_oClearAll != null) {
                            // 전체삭제 버튼이 설정되었다면
                            if (event.getX() >= (v.getWidth() - m_oClearAll.getIntrinsicWidth() - v.getPaddingRight()) && event.getX() <= (v.getWidth() - v.getPaddingRight())) {
                                // 전체삭제버튼을 눌렀다면
                                ((EditText) v).setText("");
                                setCaption("");
                            }
                        }
                    } else {
                        m_isClearAllSwitch = true;
                    }

                    // General mode limits input to the maximum length plus room for a decimal
                    // point and asks for the soft keyboard. On a single line it selects all, so
                    // typing replaces the old value.
                    if (m_nPwdMode == 0) {
                        Log.e("KEYB", "일반키패드 Show");

                        setMaxLength(true);

                        final EditText editText = (EditText) v;

                        CameraDevice2.setEditActionUp(true);

                        final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (imm == null)
                            return false;

                        imm.showSoftInputFromInputMethod(getWindowToken(), 0);

                        if (!m_isMultiLine) {
                            editText.selectAll();
                        }
                    } else {
                        // Secure modes open the TransKeyCtrl keypad or the order-password dialog,
                        // but only when neither is already showing.
                        if (!m_isShowSecEditor) {
                            showKeySecEditor();
                        }
                    }
                }
                // Returning false lets EditText handle the touch as well.
                return false;
            }
        });

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done stores the text and hides the keyboard. It then clears focus on the field
                // and on the form layout; that focus loss commits through the watcher, and the
                // forced change flag makes it fire OnEditComplete.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    m_isFocusEditChange = true;
                    final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    setCaption(v.getText().toString());

                    if (imm.hideSoftInputFromWindow(getWindowToken(), 0)) {
                        CameraDevice2.setFocusEdit(null);
                    }

                    v.setFocusableInTouchMode(false);
                    v.clearFocus();

                    clearFocus();
                    if (m_oCtrlMgr != null)
                        m_oCtrlMgr.getViewLayout().clearFocus();

                    // mEnableForNext is false only while a dismissal is being forced from code, so
                    // OnCompleteForNext fires only for a Done the user pressed.
                    if (mEnableForNext) {
                        Log.e("KEYB", "일반키패드 OnCompleteForNext");
                        fireCompleteEventForNext();
                    }
                }
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireEvent("OnClick", "", "");
            }
        });
    }

    @Override
    public String getProperty(String strPropName) {
        return getPropMethod(strPropName);
    }

    @Override
    public void setProperty(String strPropName, String strPropValue) {
        // 입력상태에서 API로 캡션이 변경되면 입력상태를 해제해야한다.
        if (strPropName != null) {
            // A caption set while the field is the keyboard target first ends input. The keyboard
            // is hidden and focus dropped with m_isSetCaption set, so the focus-loss setText does
            // not commit the typed text or fire OnEditComplete.
            if (strPropName.equalsIgnoreCase("caption")) {
                if (isInputMethodTarget()) {
                    m_isSetCaption = true;
                    final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    clearFocus();
                    setFocusableInTouchMode(false);

                    if (m_oCtrlMgr != null)
                        m_oCtrlMgr.getViewLayout().clearFocus();
                    m_isSetCaption = false;
                }
            }
            // Names missing from m_SetFuncMap are ignored without an error.
            setPropMethod(strPropName, strPropValue);
        }
    }

    @Override
    public Boolean initWithXMLAttribute(TBXML tbXML, XmlElement xmlElement) {

        // attribute

        for (XmlAttribute attr = xmlElement.firstAttribute; attr != null; attr = attr.next) {
            this.initProperty(tbXML, attr);
        }
        return Boolean.TRUE;
    }

    /**
     * Reacts to focus changes only after initAfterCreate. Gaining focus prepares the field for
     * editing; losing it commits the text through the watcher and restores the normal display.
     * OnFocusChanged is fired either way.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (!m_isInited) {
            return;
        }

        if (focused) {
            if (m_nPwdMode == 0) { // general pwd
                // General mode remembers the caption at focus time, so the commit can tell whether
                // anything changed.
                if (m_oData != null && getCaption() != null) {
                    m_sFocusBeforeText = getCaption();
                }

                CameraDevice2.setFocusEdit(this);

                // Shows the clear-all icon as a right compound drawable, with padding recalculated
                // so the icon has room.
                if (m_isClearAll && m_isInited && m_oClearAll != null) {
                    recalcPadding();
                    setCompoundDrawablePadding(this.m_nRightPadding - 1);
                    setCompoundDrawables(null, null, m_oClearAll, null);
                }

                // The raw caption is put back with all of it selected, replacing any masked
                // display with editable text. The length filter is set under the guard flag.
                if (m_oData != null && getCaption() != null) {
                    m_isSetCaption = true;
                    setMaxLength(true);
                    m_isSetCaption = false;

                    if (!m_isMultiLine) {
                        setText(getCaption());
                        selectAll();
                    }
                }

            } else {  // 보안 키보드
                if (m_oData != null && getCaption() != null) {
                    // Secure modes keep the caption at focus time in its encryptSelf_new form.
                    m_sFocusBeforeText = SecureChannelManager.encryptSelf_new(getCaption());
                }
            }
        } else if (!focused) {
            // Hides the icon and disarms clear-all, so the next focus needs a fresh first touch.
            if (m_isClearAll && m_isInited) {
                setCompoundDrawables(null, null, null, null);
                m_isClearAllSwitch = false;
            }

            setFocusableInTouchMode(false);

            // Marks the next text change as a commit. In general mode the setText calls below
            // produce that change.
            m_isEditEnter = true;

            // With keep-data on, the current caption is stored again through encryptSelf_new into
            // m_sCipherCaption on every focus loss.
            if (m_isKeepData) { //캐슁
                m_sCipherCaption = SecureChannelManager.encryptSelf_new(getCaptionNoKeepData());
            }

            if (m_oData != null && getCaption() != null) {
                if (m_nPwdMode != 0) {
                    // Secure modes keep their placeholder text.
                } else if (!m_isMultiLine) {
                    setText(getCaption());
                } else {
                    setText(getText().toString());
                }
            } else {
                if (m_oCtrlMgr != null)
                    m_oCtrlMgr.getViewLayout().clearFocus();
            }

            // Restores the normal foreground color, replacing any attribute color set by a data
            // update.
            setFgColor();
        }
        // Fires for both directions, with <<1>> for gained and <<0>> for lost as the B-typed
        // parameter.
        fireEvent("OnFocusChanged", "B", String.format("<<%s>>", focused ? "1" : "0"));
    }

    @Override
    public void setLayout(final int nLayoutMode) {
        // Reapplies the design layout for the given mode, moves the secure overlay along with the
        // edit, and refreshes visibility so the overlays follow the control.
        m_oLayout.changeLayout(this, nLayoutMode);

        if (m_HScrollView != null) {
            setSecHScrollLayout();
        }

        setVisible(isVisible() ? "1" : "0");
    }

    @Override
    public void setLayoutVert(String strVert) {
        // Index 0 holds the vertical layout. If it is hidden and the form is on screen type 0, the
        // view becomes invisible.
        m_oLayout.setLayoutProps(strVert, 0);

        if (!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutHorz(String strHorz) {
        // Index 1 holds the horizontal layout and hides the view on screen type 1 in the same way.
        m_oLayout.setLayoutProps(strHorz, 1);

        if (!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Invokes the mapped getter with the given arguments, normally none. An unknown name or any
     * failure, including a null result, gives an empty string.
     */
    private String getPropMethod(String strPropName, Object... params) {
        String strRet = "";

        try {
            Method method = m_GetFuncMap.get(strPropName);

            if (method != null)
                strRet = method.invoke(this, params).toString();
            else
                Log.e("Edit : No Get Method", strPropName);
        } catch (Exception e) {
            Log.e("Edit : No Get Method", strPropName);
            e.printStackTrace();
        }

        return strRet;
    }

    /**
     * Invokes the mapped setter with the arguments, normally one string. Exceptions from the
     * setter, such as NumberFormatException from a non-numeric size, are logged and swallowed, so
     * the property keeps its old value.
     */
    private void setPropMethod(String strPropName, Object... params) {
        try {
            if (m_SetFuncMap.containsKey(strPropName)) {
                Method method = m_SetFuncMap.get(strPropName);

                if (method != null)
                    method.invoke(this, params);
                else
                    Log.e("Edit : No Set Method", strPropName);
            }
        } catch (Exception e) {
            Log.e("Edit : No Set Method", strPropName);
            e.printStackTrace();
        }
    }

    /**
     * Registers this control with the DataManager for each descriptor that initProperty created.
     * Descriptors that were never set stay null and are skipped.
     */
    public void connectDataInfo() {
        DataManager dm = m_oFormMgr.getDataManager();

        if (m_oImport != null) {
            m_oImport.connectDataInfo(dm, this);
        }

        if (m_oExport != null) {
            m_oExport.connectDataInfo(dm, this);
        }

        if (m_oRealImport != null) {
            m_oRealImport.connectDataInfo(dm, this);
        }
    }

    /**
     * Returns the protected copy, which is empty after any caption change until a keypad,
     * keep-data or setEncData path fills it again.
     */
    public String getEncData() {
        return m_sCipherCaption;
    }

    /**
     * When true, hideKeypadFromClick leaves the keypad up unless it is forced.
     */
    public void setFocusOn(boolean isFocusOn) {
        mFocusOn = isFocusOn;
    }

    public boolean getFocusOn() {
        return mFocusOn;
    }

    public String getVisible() {
        return m_oLayout.isVisible() ? "1" : "0";
    }

    @Override
    public void setVisible(String strVisible) {
        // Applies visibility for the current screen type and mirrors it onto the secure overlays,
        // which use GONE rather than INVISIBLE so they take no space.
        m_oLayout.setVisible(strVisible);
        m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());

        if (m_HScrollView != null) {
            m_HScrollView.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
        }

        if (m_LLView != null) {
            m_LLView.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return m_oLayout.isVisible();
    }

    @Override
    public int getDesignPos(int nPosType) {
        return m_oLayout.getDesignPos(nPosType);
    }

    @Override
    public String getHeightVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
    }

    @Override
    public void setHeightVal(String strHeight) {
        // Like the other position and size setters, this stores the design value and lays the
        // control out again right away for the current screen type.
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, strHeight);

        setLayout(m_oFormMgr.getScreenType());
    }

    public String getHashData() {
        // Hashes the plain caption through SecureChannelManager.getHashText with mode 1 and an
        // empty second argument.
        return SecureChannelManager.getHashText(1, "", getCaption());
    }

    @Override
    public String getWidthVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }

    @Override
    public void setWidthVal(String strWidth) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, strWidth);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public String getCtlName() {
        return m_sCtlName;
    }

    @Override
    public void setCtlName(String strName) {
        m_sCtlName = strName;
    }

    @Override
    public String getTopPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.TOP);
    }

    @Override
    public void setTopPos(String strPos) {
        m_oLayout.setDesignPos(LAYOUT.TOP, strPos);
        setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public String getLeftPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
    }

    @Override
    public void setLeftPos(String strPos) {
        m_oLayout.setDesignPos(LAYOUT.LEFT, strPos);
        setLayout(m_oFormMgr.getScreenType());
    }

    /**
     * caption text의 FGAlpha 설정
     *
     * @param cAlpha fg alpha
     */
    private void setFgAlpha(int cAlpha) {
        // Values out of range fall back to fully opaque, so 300 and -1 both give 255. A value of
        // 128 draws the current color at about half opacity.
        if (cAlpha > 255 || cAlpha < 0) {
            this.m_sFgAlpha = 255;
        } else {
            this.m_sFgAlpha = cAlpha;
        }

        setTextColor(Color.argb(m_sFgAlpha, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
    }

    public void setFgAlpha(String alpha) {
        // Parses a decimal integer; a non-numeric value throws, and setPropMethod catches and logs
        // it.
        setFgAlpha(Integer.parseInt(alpha));
    }

    public void setFgColor(String strValue) {
        // An empty value reapplies the current color instead of parsing.
        if (TextUtils.isEmpty(strValue)) {
            setFgColor(m_nFgColor);
        } else {
            setFgColor(m_oFormMgr.makeColor(strValue));
        }
    }

    private void setFgColor(int nColor) {
        m_nFgColor = nColor;

        // Alpha is mixed in only when it is not 255. Otherwise the color is used as given,
        // including any alpha it already carries.
        if (m_sFgAlpha != 255) {
            setTextColor(Color.argb(m_sFgAlpha, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
        } else {
            setTextColor(m_nFgColor);
        }
    }

    private void setFgColor() {
        setFgColor(m_nFgColor);
    }

    public void setFontSize(String strFontSize) {
        // Stores the size index and sets the pixel size that ResourceManager gives for it.
        m_nFontSize = Integer.parseInt(strFontSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
    }

    public void setFontType(String strFontType) {
        m_nFontType = Integer.parseInt(strFontType);
        initFontType();
    }

    public void setDefaultInputMode(String mode) {
        // Passes the mode to the input method as a private option of the form
        // "defaultInputmode=value;".
        setPrivateImeOptions(String.format("defaultInputmode=%s;", mode));
    }

    public void initFontType() {

        // Type 1 always uses the regular font and type 2 the numeric font. Any other type uses the
        // numeric font only when a number mask is set. Each branch picks the bold variant when
        // m_isFontBold is true.
        if (m_nFontType == 1) {
            if (m_isFontBold) {
                setTypeface(ResourceManager.getFontBold());
            } else {
                setTypeface(ResourceManager.getFont());
            }
        } else if (m_nFontType == 2) {
            if (m_isFontBold) {
                setTypeface(ResourceManager.getNumericFontBold());
            } else {
                setTypeface(ResourceManager.getNumericFont());
            }
        } else {
            if (m_oMaskInfo != null && m_oMaskInfo.isNumberMasked()) {
                if (m_isFontBold) {
                    setTypeface(ResourceManager.getNumericFontBold());
                } else {
                    setTypeface(ResourceManager.getNumericFont());
                }
            } else if (m_isFontBold) {
                setTypeface(ResourceManager.getFontBold());
            } else {
                setTypeface(ResourceManager.getFont());
            }
        }
    }

    private void setFontStyle() {
        // Rewrites the current text with or without underline spans, according to m_isUnderLine.
        String strCaption = String.valueOf(getText());

        if (m_isUnderLine) {
            setText(ResourceManager.getUnderLineText(strCaption));
        } else {
            setText(ResourceManager.getNormalText(strCaption));
        }
    }

    public void setFontStyle(String strUnderLine) {
        // Only a one-character value changes the flag; any other length keeps it and only
        // re-renders.
        if (strUnderLine.length() == 1) {
            if (strUnderLine.charAt(0) == '1') {
                m_isUnderLine = true;
            } else {
                m_isUnderLine = false;
            }
        }

        setFontStyle();
    }

    public void setFontUnderLine(String strUnderLine) {
        if ("1".equals(strUnderLine)) {
            m_isUnderLine = true;
        } else {
            m_isUnderLine = false;
        }

        setFontStyle();
    }

    public void setFontBold(String strBold) {
        m_isFontBold = strBold.equals("1");

        initFontType();
    }

    public void setEnable(String strFlag) {
        boolean isEnable = ("1".equals(strFlag));
        // Returns early when the state is unchanged, so colors and filters are not reapplied.
        if (isEnable == this.m_isEnable)
            return;

        m_isEnable = isEnable;

        setEnabled(m_isEnable);

        // A background image is grayed with a zero-saturation color filter when disabled, and the
        // filter is removed when enabled again.
        if (!(m_strBackImage == null || m_strBackImage.isEmpty())) {
            if (m_isEnable) {
                if (getBackground() != null)
                    getBackground().clearColorFilter();
            } else {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

                if (getBackground() != null)
                    getBackground().setColorFilter(filter);
            }
        }

        // Enabled text goes back to the stored color with its alpha; disabled text is drawn at
        // alpha 120.
        if (m_isEnable) {
            setFgColor(m_nFgColor);
        } else {
            // 비활성화면 글자를 연하게 표시
            setTextColor(Color.argb(120, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
        }
    }

    @Override
    public String getCaption() {
        // Returns plain text from whichever source is current: secure modes decrypt m_oData,
        // keep-data general mode decrypts the protected copy, otherwise the stored text is
        // returned as it is.
        if (m_nPwdMode != 0) {
            return SecureChannelManager.decryptSelf_new(m_oData.strData);
        } else if (m_isKeepData) {
            return SecureChannelManager.decryptSelf_new(m_sCipherCaption);
        } else {
            return m_oData.strData;
        }
    }

    public String getCaptionNoKeepData() {
        // Same as getCaption but ignores keep-data, so it reads m_oData directly. onFocusChanged
        // uses it to rebuild the keep-data copy.
        if (m_nPwdMode != 0) {
            return SecureChannelManager.decryptSelf_new(m_oData.strData);
        } else {
            return m_oData.strData;
        }
    }

    @Override
    public String getDisplayCaption() {
        // Returns the text actually shown, which may be masked or a makePassword placeholder
        // rather than the caption.
        return this.getText().toString();
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        // The params object is created once, with the width and height known at the first call;
        // only the margins are refreshed on later calls.
        if (m_oParam == null) {
            m_oParam = new FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        }

        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

        return m_oParam;
    }

    @Override
    public void changeLayoutMode(int nLayoutMode) {
        setLayout(nLayoutMode);
    }

    @Override
    public void setCaption(String strData) {
        // Script and property entry point, which always writes the value back to the display.
        setCaptionImpl(strData, true);
    }

    //Caption Setter
    public void setCaptionImpl(String strData, boolean setDirectly) {
        // The protected copy is cleared first, even for null input, which then returns. Callers
        // that keep ciphertext, such as done and onSecChangedData, therefore assign it after this
        // call.
        m_sCipherCaption = "";
        if (strData == null)
            return;

        m_isSetCaption = true;

        // Numeric masks clean the value without edit-mode rules, so a trailing point is dropped
        // and "12." becomes "12".
        if (m_oMaskInfo != null && m_oMaskInfo.m_isNumber) {
            strData = getValidNumberData(strData, false);
        }

        // Secure modes keep only the encryptSelf_new form of the value. Keep-data general mode
        // also stores a protected copy when the text is not empty.
        if (m_nPwdMode != 0) {
            m_oData.strData = SecureChannelManager.encryptSelf_new(strData);
        } else {
            m_oData.strData = strData;
            if (m_isKeepData && strData.length() > 0) {
                m_sCipherCaption = SecureChannelManager.encryptSelf_new(strData);
            }
        }

        //최대길이 설정
        setMaxLength(false);

        // Before this point the length filter was loosened to at least 50 so programmatic captions
        // are not cut. Secure modes then show the makePassword string for the plain length,
        // general mode shows raw text only when setDirectly is true, and a mask shows the masked
        // form.
        if (m_oMaskInfo == null) {
            if (m_nPwdMode != 0) {
                setText(TransKeyHelper.makePassword(strData.length()));
            } else if (setDirectly) {
                setText(m_oData.strData);
            }
        } else {
            setText(new String(getCaptionMasked()));
        }
        // Clearing the guard lets later user edits reach the watcher again.
        m_isSetCaption = false;
    }

    public void setMaxLength(boolean isAddDecPoint) {
        // A maximum of 0 or less leaves the current filters alone. With isAddDecPoint and a
        // numeric mask that has decimals, a maximum of 8 becomes a filter of 9, leaving room for
        // the point. Without it the filter is the larger of the maximum and 50, so 8 gives 50 and
        // 80 gives 80.
        if (m_nMaxLength > 0) {
            int nMaxLength;

            if (isAddDecPoint) {
                if (m_oMaskInfo != null && m_oMaskInfo.m_isNumber && m_oMaskInfo.m_nFixedPoint > 0)
                    nMaxLength = m_nMaxLength + 1;
                else
                    nMaxLength = m_nMaxLength;
            } else {
                if (m_nMaxLength > 50)
                    nMaxLength = m_nMaxLength;
                else
                    nMaxLength = 50;
            }

            setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxLength)}); // 길이값 명시적으로 제한
        }
    }

    public void setDecimalLen(String decimalLen) {
        // Needs a mask set earlier. For number masks it stores the decimal count and sets the
        // caption again, so the stored value is trimmed to the new count.
        if (m_oMaskInfo == null)
            return;

        if (m_oMaskInfo.isNumberMasked()) {
            m_oMaskInfo.m_nFixedPoint= Integer.parseInt(decimalLen);
            setCaption(getCaption());
        }
    }

    private String getCaptionMasked() {
        String strData;

        // Masks the plain text, decrypting it first in secure modes.
        if (m_nPwdMode != 0) {
            strData = SecureChannelManager.decryptSelf_new(m_oData.strData);
        } else {
            strData = m_oData.strData;
        }

        return m_oMaskInfo.getMaskData(strData);
    }

    public String getMaxLength() {
        return String.valueOf(m_nMaxLength);
    }

    public void setMaxLength(String strLength) {
        // Applies the new limit to the filter at once, including room for a decimal point.
        m_nMaxLength = Integer.parseInt(strLength);
        setMaxLength(true);
    }

    public String getMinLength() {
        return String.valueOf(m_nMinLength);
    }

    public void setMinLength(String strLength) {
    }

    public boolean isEmpty() {
        // Keep-data general mode judges emptiness by the protected copy; all other cases use
        // m_oData.
        if (m_nPwdMode == 0 && m_isKeepData) {
            return m_sCipherCaption.length() > 0 ? false : true;
        } else {
            return m_oData.strData.length() > 0 ? false : true;
        }
    }

    public String isEmptyStr() {
        // Script form of isEmpty: "1" for empty and "0" otherwise.
        if (m_nPwdMode == 0 && m_isKeepData) {
            return m_sCipherCaption.length() > 0 ? "0": "1";
        } else {
            return m_oData.strData.length() > 0 ? "0": "1";
        }
    }

    public void setMultiLine(String strFlag) {
        // Switches the input type's multi-line flag and the gravity together. Multi-line text is
        // pinned to the top while keeping the horizontal alignment.
        m_isMultiLine = "1".equals(strFlag);

        setSingleLine(!m_isMultiLine);

        if (m_isMultiLine) {
            setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            setInputType(getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        if (m_isMultiLine) {
            setGravity(Gravity.TOP | m_nHalign);
        } else {
            setGravity(m_nValign | m_nHalign);
        }
    }

    public void setMaskFormat(String strData) {
        // Each call replaces any earlier mask. Current text and font are not refreshed until the
        // next caption set or initFontType.
        m_oMaskInfo = new MaskInfo();
        m_oMaskInfo.setMaskInfo(strData);
    }

    /**
     * Normalises a signed decimal string. For example, "-007.50" with one decimal place skips the
     * sign and two zeros, keeps "7.50", adds back "-" and cuts the extra decimal to give "-7.5".
     * isEditText keeps a trailing point so the user can still type decimals.
     */
    public String getValidNumberData(String strData, boolean isEditText) {
        int i = 0, nLen = 0, value = 0;
        boolean isMinus = false;

        strData = strData.trim();
        nLen = strData.length();

        // Empty or whitespace-only input returns the trimmed empty string unchanged.
        if (nLen == 0)
            return strData;

        if (strData.charAt(0) == '-') {
            isMinus = true;
            i = 1;
        } else {
            i = 0;
        }

        // Skips leading zeros after an optional minus sign.
        for (; i < nLen && strData.charAt(i) == '0'; i++) {
        }

        // All zeros collapse to "0" and the minus sign is dropped, so "-000" gives "0".
        if (i == nLen)
            return "0";

        // When zeros were skipped and a point follows, one zero is kept, so "00.5" becomes "0.5".
        if (i != 0 && strData.charAt(i) == '.') {
            i--;
        }

        String strNumData = strData.substring(i);

        if (isMinus) {
            strNumData = "-" + strNumData;
        }

        // Outside editing a trailing point is removed, for example "5." becomes "5".
        if(!isEditText && strNumData.charAt(strNumData.length() - 1) == '.') {
                strNumData = strNumData.substring(0, strNumData.length()-1);
        }

        if (m_oMaskInfo.m_nFixedPoint > 0) { // 소수점 조건
            int nDotPos = -1;

            strData = strNumData;
            nLen = strData.length();

            // Finds the last point and cuts the decimals to m_nFixedPoint digits, returning early
            // when it cuts.
            for (i = nLen - 1; i >= 0; i--) {
                if (strData.charAt(i) == '.') {
                    nDotPos = i;
                    value = nLen - nDotPos - 1;

                    if (value > m_oMaskInfo.m_nFixedPoint) {
                        strNumData = strData.substring(0, nDotPos + m_oMaskInfo.m_nFixedPoint + 1);
                        return strNumData;
                    }
                    break;
                }
            }

            // In edit mode, a value without a point that has reached the maximum length gets a
            // point inserted before the last decimals. With 2 decimals and a maximum of 5, "12345"
            // becomes "123.45".
            if(isEditText && nDotPos < 0 && m_nMaxLength > 0 && nLen >= m_nMaxLength) { // 소숫점 입력할 수 없다면
                strNumData = strData.substring(0, nLen-m_oMaskInfo.m_nFixedPoint);
                strNumData += ".";
                strNumData += strData.substring(nLen-m_oMaskInfo.m_nFixedPoint, nLen);
            }
        }

        return strNumData;
    }

    public void setHorzAlign(String strAlign) {
        // Values other than 0, 1 and 2 keep the previous horizontal alignment.
        switch (Integer.parseInt(strAlign)) {
            case 0:
                m_nHalign = Gravity.LEFT;
                break;

            case 1:
                m_nHalign = Gravity.CENTER_HORIZONTAL;
                break;

            case 2:
                m_nHalign = Gravity.RIGHT;
                break;
        }

        // Multi-line text stays at the top; single-line text combines the vertical and horizontal
        // alignment.
        if (m_isMultiLine) {
            setGravity(m_nHalign | Gravity.TOP);
        } else {
            setGravity(m_nValign | m_nHalign);
        }
    }

    public void setPassword(String strPasswdMode) {
        // "1" selects the TransKeyCtrl keypad, "2" the order-password dialog, and anything else
        // general input.
        if ("1".equals(strPasswdMode)) {
            m_nPwdMode = 1;
        } else if ("2".equals(strPasswdMode)) {
            m_nPwdMode = 2;
        } else {
            m_nPwdMode = 0;
        }

        // Secure modes mask the display and set TYPE_NULL, so the system keyboard does not open
        // for this field.
        if (m_nPwdMode != 0) {
            setTransformationMethod(new PasswordTransformationMethod());
            setInputType(InputType.TYPE_NULL);
        } else {
            // Returning to general mode clears the caption, restores the IME type and tears down
            // secure keypad state. setIMEType has to run after m_nPwdMode is 0, because
            // setIMETypeImpl ignores secure modes.
            setCaption("");
            setIMEType(String.format("%s",m_nIMEType));
            setTransformationMethod(null);

            CameraDevice2.setEditActionUp(false);
            CameraDevice2.setFocusEdit(null);
            setSecFocusEdit(false);

            releaseSecKeyBoard();
        }
    }

    public void showKeyboard(String strShow) {
        // "1" opens the system keyboard on the next message-loop pass; any other value commits the
        // text and closes it.
        if (strShow.equals("1")) {
            CameraDevice2.hideKeypad(false);

            final EditText edit = this;

            post(new Runnable() {
                @Override
                public void run() {
                    // Requests that arrive while the form is closing are dropped, so no keyboard
                    // opens on a closing form.
                    if (m_oFormMgr.getFormState() >= FormManager.STATE_CLOSE) {
                        Log.e("ETC--", "****************** showKeyboard 닫히는 중에 호출되면 무시한다");
                        return;
                    }
                    m_oFormMgr.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            setSelectionState();
                            final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                            // Forces the keyboard open, then moves the cursor to the end of the
                            // text.
                            imm.toggleSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                            edit.setSelection(getText().length());
                        }
                    });
                }
            });
        } else {
            final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm == null)
                return;

            // Forces the change flag, stores the typed text as the caption, then hides the
            // keyboard and gives up focus.
            m_isFocusEditChange = true;

            setCaptionImpl(getText().toString(), !m_isMultiLine);

            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            clearFocus();
            setFocusableInTouchMode(false);
        }
    }

    public void setSavePwdCheck(String strFlag) {
        // The setters for password saving, encrypted export, five-failure lock checks and the
        // certificate title only store flags or values; other methods read them later.
        m_isPasswdSaveChk = "1".equals(strFlag);
    }

    public void setUseEncInput(String strFlag) {
        m_isUseEncInput = "1".equals(strFlag);
    }

    public void setFiveLockCheck(String strFlag) {
        m_isFiveLockChk = "1".equals(strFlag);
    }

    public void setCertName(String strCertName) {
        m_sCertTitleName = strCertName;
    }

    @Override
    public void recalcLayout() {
        // Relays the control out after a size change. Stored padding info is reapplied; without it
        // both paddings reset to 15 scaled design units. The font size is then recomputed for the
        // new scale.
        m_oLayout.recalcLayout(this);
        if (!TextUtils.isEmpty(m_sPaddingInfo)) {
            setPaddingInfo(m_sPaddingInfo);
        } else {
            m_nRightPadding = m_nLeftPadding = CoreUtils.calcHResize(15);

            recalcPadding();
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));

        if (m_HScrollView != null) {
            setSecHScrollLayout();
        }
    }

    public void recalcPadding() {
        // With a clear-all icon and no right padding, 15 scaled design units are added so the icon
        // does not touch the edge.
        if (m_isClearAll && m_oClearAll != null && m_nRightPadding == 0) {
            m_nRightPadding = CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
        }

        setPadding(m_nLeftPadding, m_nTopPadding, m_nRightPadding, m_nBottomPadding);
    }

    public void setPaddingInfo(String strPaddingInfo) {
        // Takes "left,top,right,bottom" in design units, for example "10,5,10,5", and scales each
        // for the screen type. A value with fewer than four parts is ignored and the previous
        // padding stays.
        String[] arrPadding = strPaddingInfo.split(",");

        if (arrPadding.length >= 4) {
            m_sPaddingInfo = strPaddingInfo;
            m_nLeftPadding = CoreUtils.calcResize(Integer.parseInt(arrPadding[0]), CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
            m_nTopPadding = CoreUtils.calcResize(Integer.parseInt(arrPadding[1]), CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
            m_nRightPadding = CoreUtils.calcResize(Integer.parseInt(arrPadding[2]), CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
            m_nBottomPadding = CoreUtils.calcResize(Integer.parseInt(arrPadding[3]), CoreUtils.VERTICAL, m_oFormMgr.getScreenType());

            setPadding(m_nLeftPadding, m_nTopPadding, m_nRightPadding, m_nBottomPadding);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getControlID() {
        // Numeric id 2 and type "EDIT" match the ids passed to ScriptBinder in createScriptMap.
        return 2;   //EDIT
    }

    @Override
    public String getControlType() {
        return "EDIT";
    }

    @Override
    public void initAfterCreate() {
        // Called after all attributes are applied. m_isInited is set before data wiring, so the
        // watcher and focus handler start working from here on.
        clearFocus();
        initFontType();
        m_isInited = true;

        connectDataInfo();

        // Mode 1 builds the overlay keypad now, because it needs the control to be already
        // attached to its parent layout.
        if (m_nPwdMode == 1) {
            initSecKeyBoard();
        }

        // In mode 2, a saved order password that still checks out is shown as a placeholder. Its
        // ciphertext is restored after setCaption, since setCaption clears the protected copy.
        if (m_nPwdMode == 2) {
            boolean isCorrect = LinkData.isOrderPwdCorrect();

            if (isCorrect && m_isPasswdSaveChk) {
                final String sEncPasswd = LinkData.getData("&ORDER_ENCPWD");

                if (!sEncPasswd.isEmpty()) {
                    setCaption(TransKeyHelper.makePassword(UserSession.getOrderPwdSize()));
                    m_sCipherCaption = sEncPasswd;
                }
            }
        }

        // The background and color are applied last, so they use the final theme and design type.
        setBgImg();
        setFgColor();

        if (m_isMultiLine) {
            setVerticalScrollBarEnabled(true);
        }
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void initDone() {
    }

    private void setSecFocusEdit(boolean isFocus) {
        // Registers the keypad with CameraDevice2 and shifts the screen content so the field stays
        // above the keypad; clearing reverses both. Nothing happens without a keypad controller.
        m_bSecFocusEdit = isFocus;

        if (m_transKeyCtrl != null) {
            if (m_bSecFocusEdit) {
                setSecKeyPadActive(true);

                CameraDevice2.setFocusEditSecTrans(m_transKeyCtrl);
                CameraDevice2.setFocusEdit(this);
            } else {
                setSecKeyPadActive(false);

                CameraDevice2.setFocusEditSecTrans(null);
                CameraDevice2.setFocusEdit(null);
            }
        }
    }

    @Override
    public void onSystemError(MessageData msgData) {
        // Drops the pending request id, so a late reply for it is not handled.
        m_nTranIdFailReq = -1;
    }

    @Override
    public String procMessage(String strPropType, String strCaption, Object oItem) {
        // A "data" message sets the caption from the FieldValue item when one is given, otherwise
        // from the caption string. Other types are ignored, and the result is always null.
        if (strPropType.equals("data")) {
            if (oItem != null) {
                FieldValue oData = (FieldValue) oItem;
                setCaption(oData.strData);
            } else if (strCaption != null) {
                setCaption(strCaption);
            }
        }
        return null;
    }

    public void setVertAlign(String strAlign) {
        // Values other than 0, 1 and 2 keep the previous vertical alignment, and multi-line mode
        // always aligns to the top.
        switch (Integer.parseInt(strAlign)) {
            case 0:
                m_nValign = Gravity.TOP;
                break;

            case 1:
                m_nValign = Gravity.CENTER_VERTICAL;
                break;

            case 2:
                m_nValign = Gravity.BOTTOM;
                break;
        }

        if (m_isMultiLine) {
            setGravity(m_nHalign | Gravity.TOP);
        } else {
            setGravity(m_nValign | m_nHalign);
        }
    }

    public void setIMEType(String strType) {

        // An empty value keeps the stored IME type but still reapplies it.
        if (TextUtils.isEmpty(strType) == false) {
            m_nIMEType = Integer.parseInt(strType);
        }

        setIMETypeImpl(m_nIMEType);
    }

    public void setIMETypeImpl(int nImeType) {
        // Secure modes keep TYPE_NULL, so IME changes are ignored for them.
        if (m_nPwdMode != 0) {
            return;
        }

        // 0 gives text without suggestions. 1 gives numbers, with a decimal flag when the mask has
        // decimals and a sign flag when it shows a minus. 2 gives URI text. Other values, such as
        // 3, leave the input type as it was.
        switch (nImeType) {
            case 0:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;

            case 1:
                int nInputType = InputType.TYPE_CLASS_NUMBER;

                if (m_oMaskInfo != null && m_oMaskInfo.m_nFixedPoint > 0) {
                    nInputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }

                if (m_oMaskInfo != null && m_oMaskInfo.m_isShowMinus) {
                    nInputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
                }

                setInputType(nInputType);
                break;

            case 2:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
        }

        // The multi-line flag is reapplied afterwards because each case above replaces the whole
        // input type.
        if (m_isMultiLine) {
            setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            setInputType(getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
    }

    public FormManager getFormManager() {
        return m_oFormMgr;
    }

    /**
     * Overlay views for the secure keypad, added to the activity's content view when first needed.
     */
    private FrameLayout mKeypadContainer = null;
    private RelativeLayout mKeypadBallon = null;

    private FrameLayout getKeypadContainer() {
        // Built once per control. The container sits at the bottom of the content view with
        // wrap-content height, and the balloon view covers the whole content.
        if (mKeypadContainer == null) {
            ViewGroup parent = (ViewGroup) m_oFormMgr.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

            mKeypadContainer = new FrameLayout(parent.getContext());
            mKeypadBallon = new RelativeLayout(parent.getContext());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;

            parent.addView(mKeypadContainer, params);
            parent.addView(mKeypadBallon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return mKeypadContainer;
    }

    /**
     * Set by input() when the secure keypad receives a key, and reset when the keypad opens. done
     * uses it to decide whether to take the keypad's data.
     */
    private boolean mEnterTranskey = false;
    /**
     * Cleared while a keypad is being closed from code, so done and the Done action skip
     * OnCompleteForNext.
     */
    private boolean mEnableForNext = true;
    /**
     * 키패드가 올라와있을시 키패드를 내린다.
     */
    public boolean hideKeypadFromClick(boolean force) {
        // Closes the open keyboard or secure keypad unless focus is held by setFocusOn, which
        // force overrides. The return value tells whether anything was closed.
        final Activity act = m_oFormMgr.getActivity();
        if (act == null) return false;

        boolean result = false;

        if (force || !mFocusOn) {
            // Callbacks raised during the close see mEnableForNext as false and skip
            // OnCompleteForNext; it is set back to true afterwards.
            mEnableForNext = false;

            if (m_nPwdMode == 0) {
                final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    CameraDevice2.setFocusEdit(null);
                    clearFocus();
                    if (m_oCtrlMgr != null)
                        m_oCtrlMgr.getViewLayout().clearFocus();
                    result = true;
                }
            } else {
                // In secure modes only a keypad that holds focus is finished.
                if (m_bSecFocusEdit) {
                    if (m_transKeyCtrl != null) {
                        m_transKeyCtrl.finishTransKey(true);
                        result = true;
                    }
                }
            }

            mEnableForNext = true;
        }
        return result; // 키보드를 내렸는지 여부
    }

    public boolean hideKeypadFromClick(boolean force, ResultReceiver resultReceiver)
    {
        // Without a receiver this falls back to the one-argument form. With one, the receiver gets
        // the keyboard's hide result, and secure focus is also cleared after finishing the keypad.
        if( resultReceiver == null)   {
            return hideKeypadFromClick(force);
        }

        final Activity act = m_oFormMgr.getActivity();
        if (act == null) return false;

        boolean result = false;

        if (force || !mFocusOn) {
            mEnableForNext = false;

            if (m_nPwdMode == 0) {
                final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0, resultReceiver);
                    CameraDevice2.setFocusEdit(null);
                    clearFocus();
                    if (m_oCtrlMgr != null)
                        m_oCtrlMgr.getViewLayout().clearFocus();
                    result = true;
                }
            } else {
                if (m_bSecFocusEdit) {
                    if (m_transKeyCtrl != null) {
                        m_transKeyCtrl.finishTransKey(true);
                        result = true;
                    }
                }

                setSecFocusEdit(false);
            }

            mEnableForNext = true;
        }
        return result; // 키보드를 내렸는지 여부
    }

    /**
     * Set by the setFocusOn script function to keep the keypad open when hideKeypadFromClick is
     * called without force.
     */
    private boolean mFocusOn = false;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // The back key's press commits the typed text, closes the keyboard and drops focus.
        // Returning false lets the event continue to the input method as usual.
        if       (keyCode == KeyEvent.KEYCODE_BACK)   //back keycode on Input
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                final InputMethodManager imm = (InputMethodManager) m_oFormMgr.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    m_isFocusEditChange = true;
                    setCaptionImpl(getText().toString(), !m_isMultiLine);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    clearFocus();
                    setFocusableInTouchMode(false);
                    if (m_oCtrlMgr != null) m_oCtrlMgr.getViewLayout().clearFocus();

                    return false;
                }
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setClearAll(String strFlag) {
        // Only "1" enables the clear-all icon; any other value disables it.
        m_isClearAll = ("1".equals(strFlag));
    }

    public void setClear(String strFlag) {
        // "1" empties the caption, while any other value sets it to "0".
        if ("1".equals(strFlag)) {
            setCaption("");
        } else {
            setCaption("0");
        }
    }

    public void setDisableSymbol(String strFlag) {
        m_isDisableSymbol = "1".equals(strFlag);
    }

    public void setKeepDataFlag(String strFlag) {
        // Only "1" turns on keep-data; it takes effect at the next caption set or focus loss.
        m_isKeepData = "1".equals(strFlag);
    }

    public void setEncData(String strEncryptData) {
        // Stores ciphertext supplied from outside. In mode 2 the display becomes the makePassword
        // string for the saved order-password size, or for length 0 when the data is empty.
        m_sCipherCaption = strEncryptData;

        if (m_nPwdMode == 2) {
            m_oData.strData = TransKeyHelper.makePassword(strEncryptData.isEmpty() ? 0 : UserSession.getOrderPwdSize());
            setText(m_oData.strData);
        }
    }

    public String getPasswordCorrect() {
        // Only mode 2 with a stored order password can answer "true": the keypad ciphertext is
        // decrypted, hashed with the user id in mode 3 and compared with the stored value. Every
        // other case gives "false".
        boolean isCorrect = false;

        if (m_nPwdMode == 2) {
            final String strOrder = LinkData.getOrderPwd();

            if (!strOrder.equals("")) {
                String cipherData = TransKeyCipher.decryptSecureData(m_sCipherCaption);
                String makePwd = SecureChannelManager.getHashText(3, LinkData.getData("&USER_ID"), cipherData);

                isCorrect = strOrder.equals(makePwd);
            }
        }

        return Boolean.toString(isCorrect);
    }

    /**
     * Shifts the content up so the field stays visible above the keypad, or shifts it back. The
     * shift is applied to the first child of the content view's first child.
     */
    public void setSecKeyPadActive(final boolean isActive) {
        if (m_oFormMgr == null || m_oFormMgr.getActivity() == null)
            return;

        final ViewGroup rootView = (ViewGroup) m_oFormMgr.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        if (isActive) {
            Rect r = new Rect();
            this.getGlobalVisibleRect(r);

            final int nViewBottom = r.bottom;
            // Bottom of the field in window pixels, minus the status bar height, plus a 20-unit
            // margin. A bottom of 1500 with a 60-pixel bar and a 30-pixel margin gives 1470.
            final int nViewBottomY = nViewBottom - (int) CameraProfile.DISPLAY_STATUSBAR_HEIGHT + CoreUtils.calcVResize(20, m_oFormMgr.getScreenType());

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Read after 100 ms so the keypad container has its height. With a 1920
                        // screen and a 600-pixel keypad the limit is 1320, so 1470 shifts the
                        // content up by 150. Any exception, such as no container yet, is only
                        // printed.
                        int nMax = CoreUtils.GetHandsetHeight() - mKeypadContainer.getHeight();

                        if (nViewBottomY > nMax) {
                            mSecKeyViewOffset = nViewBottomY - nMax;

                            if (rootView != null)
                                ((ViewGroup) rootView.getChildAt(0)).getChildAt(0).setY(-mSecKeyViewOffset);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } else {
            // Hiding moves the content back after 1 ms, and only if an offset was applied.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mSecKeyViewOffset != 0) {
                            if (rootView != null)
                                ((ViewGroup) rootView.getChildAt(0)).getChildAt(0).setY(0);
                            mSecKeyViewOffset = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
        }
    }

    /**
     * Current upward shift applied by setSecKeyPadActive, or 0 when the content is in place.
     */
    private int mSecKeyViewOffset = 0;

    @Override
    public void setOwnerDelegate(OwnerDelegate delegate) {
        m_oOwnerDelegate = delegate;
    }

    public void fireEvent(String strEventName, String strParamType, String strParam) {
        // The owner delegate takes the event under the plain control name. Without one the form
        // manager gets it under the control manager's full event name, and with neither the event
        // is dropped.
        if (m_oOwnerDelegate != null) {
            m_oOwnerDelegate.fireEvent(m_sCtlName, strEventName, strParamType, strParam);
        } else {
            if (m_oFormMgr != null && m_oCtrlMgr != null) {
                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), strEventName, strParamType, strParam);
            }
        }
    }

    private void fireCompleteEventForNext() {
        fireEvent("OnCompleteForNext", "", "");
    }

    @Override
    public void onMessageData(MessageData msgData) {
        msgData.getRqID();
    }

    // Security keyboard 관련 start
    private void showSecKeyPadDelay() {
        // Waits 10 ms before opening the keypad, so the touch that triggered it is finished first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSecKeyPad();
            }
        }, 10);
    }

    private void showSecKeyPad() {
        Log.e("KEYB", "보안키패드 showSecKeyPad");
        // Opens at most once while secure focus is held. Other keypads are hidden, focus is taken
        // and OnClick fires directly through the form manager.
        if (!m_bSecFocusEdit) {
            CameraDevice2.hideKeypad(false);
            System.gc();
            setFocusableInTouchMode(true);
            requestFocus();
            if (m_transKeyCtrl != null) {
                if (m_oFormMgr != null && m_oCtrlMgr != null && m_sCtlName != null) {
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnClick", "", "");
                }
                CameraDevice2.setEditActionUp(true);
                CameraDevice2.setFocusEdit(this);
                // Numeric IME type 1 selects keypad type 4; every other IME type selects type 5.
                final int editType = (m_nIMEType == 1)? 4 : 5;

                // A missing or empty hint becomes a single space for the message argument.
                String hintMsg = (String)getHint();
                if (hintMsg == null || hintMsg.length() == 0) {
                    hintMsg = " ";
                }

                Intent intent = TransKeyHelper.getIntentParam(getContext(), editType, 2, (String) getHint(), hintMsg,
                        m_nMaxLength, "", 0, 50);

                // Makes sure the overlay container exists before the keypad is initialised with it
                // and the display views.
                getKeypadContainer();

                m_transKeyCtrl.init(intent, mKeypadContainer, this, m_HScrollView, m_LLView, null, mKeypadBallon);
                m_transKeyCtrl.setSecureKey(TransKeyHelper.getSecureKey());
                m_transKeyCtrl.showKeypad(editType);
                // Reset so done can tell whether any key was entered in this session.
                mEnterTranskey = false;
            }
            // Secure focus is set even without a keypad controller, which also stops this method
            // from running again until focus is cleared.
            setSecFocusEdit(true);
        }
    }

    private void releaseSecKeyBoard() {
        // Removes the overlays from the parent layout and finishes and clears the keypad
        // controller. After this the control has no secure keypad until initSecKeyBoard runs
        // again.
        ViewParent p = getParent();
        FixedLayout parent = (FixedLayout) p;

        if (m_LLView != null) {
            m_LLView.removeAllViews();
            m_LLView = null;
        }

        if (parent != null) {
            if (m_HScrollView != null) {
                parent.removeView(m_HScrollView);
                m_HScrollView.removeAllViews();
                m_HScrollView = null;
            }
        }

        if (m_transKeyCtrl != null) {
            m_transKeyCtrl.setOption("", "");
            m_transKeyCtrl.ClearAllData();
            m_transKeyCtrl.finishTransKey(true);
            m_transKeyCtrl = null;
        }
    }

    private void setSecHScrollLayout() {
        // Places the overlay inside the edit's frame: inset by both paddings, centred vertically,
        // and no taller than 30 scaled units or 60% of the edit. An edit 400 by 100 with 30-pixel
        // paddings and a 45-pixel cap gives a 340 by 45 overlay moved down 27 pixels.
        FixedLayoutParams orgEdit = (FixedLayoutParams) getLayoutParams();
        FixedLayoutParams params = new FixedLayoutParams(getLayoutParams());

        int maxHeight = CoreUtils.calcVResize(30, m_oFormMgr.getScreenType());
        maxHeight = (int)Math.min(maxHeight, orgEdit.height*0.6);

        params.leftMargin = orgEdit.leftMargin + m_nLeftPadding;
        params.topMargin = orgEdit.topMargin + (orgEdit.height - maxHeight)/2;
        params.height = maxHeight;
        params.width = orgEdit.width - m_nLeftPadding - m_nRightPadding;

        m_HScrollView.setLayoutParams(params);
    }

    private void setSelectionState() {
        // Makes the field focusable, selectable and editable again and rewraps its text as
        // spannable, so setSelection calls afterwards work.
        this.requestFocus();
        this.requestFocusFromTouch();
        this.setTextIsSelectable(false);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        this.setLongClickable(true);

        this.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        this.setText(getText(), BufferType.SPANNABLE);
    }

    public void replaceInSelection(final String strText) {
        // Replaces the selected range with the new text, or appends when there is no selection.
        // Text "abcd" with 1 to 3 selected and "XY" gives "aXYd".
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();

        if (selStart < 0) {
            selStart = getText().length();
            selEnd = selStart;
        }

        getText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), strText, 0, strText.length());

        final int startPos = Math.min(selStart, selEnd);

        // After 100 ms editing is restored and the cursor is placed after the inserted text, here
        // at 3, clamped to the text length.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectionState();
                int nPos = Math.min(getText().length(), startPos + strText.length());
                setSelection(nPos);
            }
        }, 100);
    }

    public void scrollTo(final String strPos) {
        // Posted so the layout exists before scrolling. "T" goes to the top with the cursor at 0,
        // "B" to the bottom with the cursor at the end, and any other value is ignored.
        post(new Runnable() {
            @Override
            public void run() {
                if (strPos.equals("T")) {
                    scrollTo(0, 0);
                    setSelectionState();
                    setSelection(0);
                } else if (strPos.equals("B")) {
                    // Distance from the current view bottom to the last line's bottom. No scroll
                    // happens when the content already fits.
                    int nScroll = getLayout().getLineBottom(getLineCount() - 1) - getScrollY() - getHeight();

                    if (nScroll > 0) {
                        scrollBy(0, nScroll);
                    }
                    setSelectionState();
                    setSelection(getText().length());
                }
            }
        });
    }

    @Override
    public void onSecCancelData() {
        m_isShowSecEditor = false;
        setFocusableInTouchMode(false);
        if (m_oCtrlMgr != null && m_oCtrlMgr.getViewLayout() != null) {
            m_oCtrlMgr.getViewLayout().clearFocus();
        }
    }

    @Override
    public void onSecChangedData(String strText, String strEncText, String strHashText, int nAnsLen) {
        m_isShowSecEditor = false;
        setCaption(strText);
        m_sCipherCaption = strEncText;

        // In mode 2 with save or lock checks, the entry is hashed like getPasswordCorrect and
        // compared with the stored order password. A match can save the ciphertext, and either
        // outcome can report to the server when lock checks are on.
        if (m_nPwdMode == 2 && (m_isPasswdSaveChk || m_isFiveLockChk)) {
            final String sOrderPwd = LinkData.getOrderPwd();

            if (!sOrderPwd.equals("")) {
                final String sHashData = SecureChannelManager.getHashText(3, LinkData.getData("&USER_ID"), strText);

                if (sOrderPwd.equals(sHashData)) {
                    if (m_isPasswdSaveChk) { //거래비밀번호 저장체크
                        LinkData.setData("&ORDER_ENCPWD", m_sCipherCaption);
                    }

                    if (m_isFiveLockChk && strText.length() > 0) {
                        sendOrderPwdFailData(true);
                    }
                } else {
                    if (m_isFiveLockChk && strText.length() > 0) { //거래비밀번호 5회오류 확인 체크
                        sendOrderPwdFailData(false);
                    }
                }
            }
        }

        // OnEditComplete always fires here, followed by OnSecKeypadFinished once focus is
        // released.
        fireEvent("OnEditComplete", "", "");
        setFocusableInTouchMode(false);
        if (m_oCtrlMgr != null && m_oCtrlMgr.getViewLayout() != null) {
            m_oCtrlMgr.getViewLayout().clearFocus();
        }

        fireEvent("OnSecKeypadFinished", "", "");
    }

    // Security keyboard 관련 end

    public void sendOrderPwdFailData(boolean isTran) //거래비밀번호 오류회수 확인
    {
        // Reports an order-password attempt to the server. Nothing is sent when
        // SystemInfo.isMoTu() is true, or for a success while the failure count is already 0.
        if (SystemInfo.isMoTu() ) {
            return;
        }

        // 실패횟수가 0일 때 성공이면 보낼 필요 없음
        if (UserSession.getOrderPwdFailCount() == 0 && isTran) {
            return;
        }

        // Fixed-width fields in order: one lead byte, user id in 13 bytes, a space, the stored
        // order password in 300 bytes, one outcome byte, seven spaces, then media code, phone
        // number and MAC address in 2, 15 and 12 bytes.
        final PacketBuffer packetBuffer = new PacketBuffer(362);
        packetBuffer.setAttrUse(true);

        packetBuffer.setByte((byte) 0x31);
        packetBuffer.setStringNE(UserSession.getUserID(), 13);
        packetBuffer.setByte((byte) 0x20);

        packetBuffer.setStringNE(UserSession.getOrderPwd(), 300);

        // The outcome byte differs between a matching and a failed attempt.
        if (isTran) {
            packetBuffer.setByte((byte) 0x54);
        } else {
            packetBuffer.setByte((byte) 0x46);
        }

        packetBuffer.setBytes((byte) 0x20, 2);
        packetBuffer.setBytes((byte) 0x20, 5);
        packetBuffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
        packetBuffer.setStringNE(SystemInfo.getPhoneNo(), 15);
        packetBuffer.setStringNE(SystemInfo.getMacAddress(), 12);

        byte[] pData = packetBuffer.getBuffer();

        TrRequest oRequest = new TrRequest();
        // Replies come back to this control through onRequestData, onReleaseData and
        // onRequestTimeout.
        oRequest.setTranDataLink(this);

        oRequest.setTrCode("E0940");
        oRequest.setDataHeaderType((byte) 0x03);
        oRequest.setPacketFlag((byte) 0x10);

        oRequest.setReqData(pData);

        // A negative id means the request was not sent; it is kept and only logged.
        m_nTranIdFailReq = NetSession.requestData(oRequest);   // E0940

        if (m_nTranIdFailReq < 0) {
            Log.d("PWD_LOCK", "E0940 request error");
        }
    }

    @Override
    public void onRequestData(RequestTranData reqData) {
        // Ignores replies to any request but the pending failure-count request.
        if (m_nTranIdFailReq == reqData.getRqID()) { // 해당 트랜잭션아이디
        } else {
            return;
        }

        if (reqData.getData() == null || reqData.getDataLength() <= 0)
            return;

        PacketBuffer buffer = new PacketBuffer(reqData.getData(), reqData.getDataLength());
        buffer.setAttrUse(true);
        // Reads the 5-byte message code, kept for onReleaseData, then an 8-byte failure count.
        m_strMsgCode = buffer.getStringNE(5);
        String strOrderPwdFailCount = buffer.getStringNE(8);

        // Codes 91000, 91200 and 92300 update the stored failure count, with an empty count field
        // meaning 0; a non-numeric count throws.
        if ((m_strMsgCode.equals("91000")) || (m_strMsgCode.equals("91200")) || (m_strMsgCode.equals("92300"))) {
            if (strOrderPwdFailCount != null && !strOrderPwdFailCount.isEmpty())
                UserSession.setOrderPwdFailCount(Integer.parseInt(strOrderPwdFailCount));
            else
                UserSession.setOrderPwdFailCount(0);
        }

        // Only code 92300 sends a lock command of true; every other code sends false.
        if (m_strMsgCode.equals("92300"))   //ordering Pwd lock
        {
            LoginTranProc.sendPwdLockCommand(true);
        } else {
            LoginTranProc.sendPwdLockCommand(false);
        }
    }

    @Override
    public void onReleaseData(int nTranId) {
        // For the pending request, 91200 warns with the count while it is 4 or less and opens
        // dialog X12m9400 above that. 92300 also opens that dialog, and 92550 shows a notice.
        if (nTranId == m_nTranIdFailReq)   // 해당 트랜잭션아이디
        {
            int nRealCnt = UserSession.getOrderPwdFailCount();
            // Code 91000 releases and returns early, so the release at the end does not run a
            // second time.
            if (m_strMsgCode.equals("91000")) {
                m_nTranIdFailReq = -1;
                NetSession.releaseRequest(nTranId);
                return;
            } else if (m_strMsgCode.equals("91200")) {
                if (nRealCnt <= 4) {
                    String msg = String.format("거래비밀번호가 틀립니다.\n(오류횟수 : %d회)\n\n거래비밀번호 %d회 오류 시 모든 거래가 제한됩니다.\n한영자 또는 대소 문자를 확인하세요.", nRealCnt, 5);

                    m_oFormMgr.showAlert("거래비밀번호 오류", msg);
                } else {
                    m_oFormMgr.openDialog("X12m9400", "", "");
                }
            } else if (m_strMsgCode.equals("92300"))
            {
                m_oFormMgr.openDialog("X12m9400", "", "");
            }
            else if (m_strMsgCode.equals("92550")) //거래비밀번호 변경 안내
            {
                String msg = String.format("거래비밀번호가 변경 되었습니다.\n정상적인 거래를 위해서는 반드시 로그아웃 후 다시 로그인하셔야 합니다.");
                m_oFormMgr.showAlert("거래비밀번호 변경 알림", msg);
            }

            m_nTranIdFailReq = -1;
        }

        NetSession.releaseRequest(nTranId);
    }

    @Override
    public void onRequestTimeout(int nTranId) {
        m_nTranIdFailReq = -1;
        NetSession.releaseRequest(nTranId);
    }

    @Override
    public void onRecvPacket(int nType, int nLength) {
    }

    @Override
    public void input(int nKeyType) {
        // Each key on the secure keypad fires OnEditChar with the current input length as <<n>>
        // and marks input as entered.
        String strEventData = "<<" + String.format("%d", m_transKeyCtrl.getInputLength()) + ">>";
        fireEvent("OnEditChar", "S", strEventData);
        mEnterTranskey = true;
    }

    //Field data Importer
    @Override
    public void onChangeParentSize(int width, int height, int oWidth, int oHeight) {

    }

    @Override
    public boolean updateInputData(final BlockInfo blockInfo) {
        // Writes the caption into the export field. In secure modes with encrypted input enabled,
        // the ciphertext is written instead of the plain text.
        TRInfo.TRBlockField field = m_oExport.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);

        if (field != null) {
            DataManager dm = m_oFormMgr.getDataManager();
            String caption = m_isUseEncInput && m_nPwdMode != 0 ? m_sCipherCaption : getCaption();

            dm.setFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, caption);
            return true;
        }

        return false;
    }

    @Override
    public boolean updateOutputData(final BlockInfo blockInfo) {
        // Reads the import field into m_oData and shows it, using the record's attribute color
        // when it has one and the normal color otherwise. Returns false when no field or no data
        // applies.
        if (m_oImport == null)
            return false;

        int nFgColor = m_nFgColor;
        TRInfo.TRBlockField field = m_oImport.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);

        if (field == null)
            return false;

        if (m_oData == null) {
            m_oData = new FieldValue();
        }

        DataManager dm = m_oFormMgr.getDataManager();

        if (dm.getFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oData)) {
            if (CameraDevice2.isAttrColor(m_oData.bAttrValue))
                setTextColor(CameraDevice2.getAttrColor(m_oData.bAttrValue, m_nFgColor, m_oFormMgr.getThemeMode()));
            else
                setTextColor(nFgColor);

            setCaption(m_oData.strData);
            invalidate();
        } else return false;

        return true;
    }

    @Override
    public void updateRealData(final BlockInfo blockInfo) {
        if (m_oRealImport == null)
            return;

        int nFgColor = m_nFgColor;
        TRInfo.TRBlockField field = m_oRealImport.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);

        if (field == null)
            return;

        if (m_oData == null)
            m_oData = new FieldValue();

        DataManager dm = m_oFormMgr.getDataManager();
        if (dm.getFieldData(true, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oData)) {
            if (CameraDevice2.isAttrColor(m_oData.bAttrValue))
                setTextColor(CameraDevice2.getAttrColor(m_oData.bAttrValue, Color.BLACK, m_oFormMgr.getThemeMode()));
            else
                setTextColor(nFgColor);

            setCaption(m_oData.strData);
        }

        invalidate();
    }

    //Style setter

    public void setBgImg(String strFileName) {
        // Stores the image name and reapplies the background at once.
        m_strBackImage = strFileName;
        setBgImg();
    }

    public void setBgImg() {
        // Uses the named image for the current theme, or the default edit shape for the design
        // type when no image is set.
        if (!(m_strBackImage == null || m_strBackImage.isEmpty())) {
            setBackgroundDrawable(ResourceManager.getAutoImage(m_strBackImage, true, m_oFormMgr.getThemeMode()));
        } else {
            ShapeAdapter shapeAdapter = new ShapeAdapter(m_oFormMgr);
            shapeAdapter.applyDefaultEditShape(m_nDesignType ,this);
        }
        // Padding is set again because replacing the background can reset the view's padding.
        setPadding(m_nLeftPadding, m_nTopPadding, m_nRightPadding, m_nBottomPadding);
    }

    public void setHintCaption(String strHint) {
        // A literal backslash-n in the attribute becomes a line break in the hint, while the
        // secure keypad's hint has those sequences removed.
        setHint(strHint.replace("\\n", "\n"));
        if(m_transKeyCtrl != null) { // 보안키가 활성
            m_transKeyCtrl.setOption(strHint.replace("\\n", ""),"");
        }
    }

    public void setDesignType(String strDesignType) {
        // Type 0 uses hint color 21 and any other type color 96. A non-numeric value throws.
        m_nDesignType = Integer.valueOf(strDesignType);

        if(m_nDesignType == 0){
            // 밀림 타입
            setHintTextColor(m_oFormMgr.getColor(21));
        }else{
            // 일반 타입
            setHintTextColor(m_oFormMgr.getColor(96));
        }
    }

    public void initSecKeyBoard() {
        // Builds the mode-1 overlay: a horizontal scroll view with a row inside, added to the same
        // parent as the edit and positioned over it. It returns without building anything when the
        // control has no parent yet.
        ViewParent p = getParent();
        FixedLayout parent = (FixedLayout) p;
        if (parent == null) {
            Log.d("CtlEDT", "viewParent null");
            return;
        }

        // Mode 2 defaults the maximum length to 8 when it is 0.
        if (m_nPwdMode == 2) {
            if (m_nMaxLength == 0)
                m_nMaxLength = 8;
        }

        m_HScrollView = new HorizontalScrollView(getContext());
        m_HScrollView.setClickable(true);
        // A release on the scroll view opens the keypad at once when the control is enabled; the
        // inner row opens it after 10 ms.
        m_HScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    Log.d("CtlEDT", "m_HScrollView onClick in focus");
                    Log.d(CtlEditText.class.getSimpleName(), String.format("isEnabled=[%s]", isEnabled() ? "true" : "false"));
                    if (true == isEnabled()) {
                        showSecKeyPad();
                    }
                }

                return false;
            }
        });

        // Must run before the scroll view is shown, so it sits over the edit's padded area.
        setSecHScrollLayout();

        m_LLView = new LinearLayout(getContext());
        m_LLView.setOrientation(LinearLayout.HORIZONTAL);
        m_LLView.setClickable(true);
        m_LLView.setGravity(Gravity.CENTER_VERTICAL);
        m_LLView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    Log.d("CtlEDT", "m_LLView onClick in focus");
                    if (true == isEnabled()) {
                        showSecKeyPadDelay();
                    }
                }
                return false;
            }
        });

        m_HScrollView.addView(m_LLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        parent.addView(m_HScrollView);

        try {
            String strHint = (String) getHint();
            if (strHint != null && strHint.length() > 0) {

            }

            // The keypad controller reports input, completion and cancel back to this control
            // through both listener interfaces. Construction failures are only printed, leaving it
            // null.
            m_transKeyCtrl  = new TransKeyCtrl(getContext());
            m_transKeyCtrl.setTransKeyListener(this);
            m_transKeyCtrl.setTransKeyListenerEx(this);
        }catch (Exception e){ e.printStackTrace();}

        // Overlays start hidden when the control itself is hidden.
        if (!m_oLayout.isVisible()) {
            m_HScrollView.setVisibility(View.GONE);
            m_LLView.setVisibility(View.GONE);
        }
    }

    public void initProperty(TBXML tbXML, XmlAttribute attr) {
        // Import, export and realrec attributes become TRInfo descriptors; only realrec is marked
        // realtime. Every other attribute goes through the reflection setters.
        if (tbXML.isAttributeName(attr, "import")) {
            m_oImport = new TRInfo(tbXML.chars, attr.value, false);
        } else if (tbXML.isAttributeName(attr, "export")) {
            m_oExport = new TRInfo(tbXML.chars, attr.value, false);
        } else if (tbXML.isAttributeName(attr, "realrec")) {
            m_oRealImport = new TRInfo(tbXML.chars, attr.value, true);
        } else {
            setPropMethod(tbXML.attributeName(attr), tbXML.attributeValue(attr));
        }
    }

    @Override
    public void initProperty(String strName, String value) {
        // String form used outside XML parsing. It routes through setProperty so a caption change
        // also ends active input, and null values for the data attributes are ignored.
        if (strName != null) {
            if (strName.equalsIgnoreCase("import")) {
                if (value != null) {
                    m_oImport = new TRInfo(value, false);
                }
            } else if (strName.equalsIgnoreCase("export")) {
                if (value != null) {
                    m_oExport = new TRInfo(value, false);
                }
            } else if (strName.equalsIgnoreCase("realrec")) {
                if (value != null) {
                    m_oRealImport = new TRInfo(value, true);
                }
            } else {
                setProperty(strName, value);
            }
        }
    }

    public static void createScriptMap() {
        // Registers the script-facing properties and functions for control type 2, "EDIT", by
        // method name. This list is kept apart from the static reflection maps, so a property
        // added to one is not reachable through the other.
        ScriptBinder binder = new ScriptBinder(2, "EDIT", CtlEditText.class);

        binder.addProperty("left", "getLeftPos", "setLeftPos");
        binder.addProperty("top", "getTopPos", "setTopPos");
        binder.addProperty("width", "getWidthVal", "setWidthVal");
        binder.addProperty("height", "getHeightVal", "setHeightVal");
        binder.addProperty("visible", "getVisible", "setVisible");
        binder.addProperty("caption", "getCaption", "setCaption");
        binder.addProperty("encdata", "getEncData", "setEncData");
        binder.addProperty("dispcaption", "getDisplayCaption", null);
        binder.addProperty("iscorrectpwd", "getPasswordCorrect", null);
        binder.addProperty("hashdata", "getHashData", null);
        binder.addProperty("isempty", "isEmptyStr", null);

        binder.addProperty("ly_vert", null, "setLayoutVert");
        binder.addProperty("ly_horz", null, "setLayoutHorz");
        binder.addProperty("fgalpha", null, "setFgAlpha");
        binder.addProperty("fgcolor", null, "setFgColor");
        binder.addProperty("fonttype", null, "setFontType");
        binder.addProperty("fontsize", null, "setFontSize");
        binder.addProperty("fontstyle", null, "setFontStyle");
        binder.addProperty("fontbold", null, "setFontBold");
        binder.addProperty("multiline", null, "setMultiLine");
        binder.addProperty("enable", null, "setEnable");
        binder.addProperty("mask", null, "setMaskFormat");
        binder.addProperty("halign", null, "setHorzAlign");
        binder.addProperty("password", null, "setPassword");
        binder.addProperty("imetype", null, "setIMEType");
        binder.addProperty("maxlength", null, "setMaxLength");
        binder.addProperty("minlength", null, "setMinLength");
        binder.addProperty("hintcaption", null, "setHintCaption");
        binder.addProperty("clearall", null, "setClearAll");
        binder.addProperty("imagefilepth", null, "setBgImg");
        binder.addProperty("clear", null, "setClear");
        binder.addProperty("savecheckpwd", null, "setSavePwdCheck");
        binder.addProperty("certname", null, "setCertName");
        binder.addProperty("showkeyboard", null, "showKeyboard");
        binder.addProperty("useencinput", null, "setUseEncInput");

        binder.addProperty("lockcheck", null, "setFiveLockCheck");
        binder.addProperty("disablesymbol", null, "setDisableSymbol");
        binder.addProperty("decimallen", null, "setDecimalLen");
        binder.addProperty("keepdata", null, "setKeepDataFlag");
        binder.addProperty("showseckeypad", null, "showSecKeyboard");

        binder.addFunction("isEmpty", "B", "V");
        binder.addFunction("setFocusOn", "V", "B");
        binder.addFunction("replaceInSelection", "V", "S");
        binder.addFunction("scrollTo", "V", "S");
    }

    public void showSecKeyboard(String strShow) {
        // "1" opens the secure editor after a posted UI-thread hop unless one is already open. "0"
        // finishes an open keypad with OnCompleteForNext suppressed. Other values are ignored.
        if (strShow.equals("1")) {
            if (!m_isShowSecEditor) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        m_oFormMgr.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showKeySecEditor();
                            }
                        });
                    }
                });
            }
        } else if (strShow.equals("0")) {
            if (m_isShowSecEditor) {
                mEnableForNext = false;
                if (m_transKeyCtrl != null) {
                    m_transKeyCtrl.finishTransKey(true);
                }
                mEnableForNext = true;
            }
        }
    }

    public void showKeySecEditor() {
        // Marks the editor open, then uses the order-password dialog for mode 2 and the overlay
        // keypad otherwise.
        m_isShowSecEditor = true;

        if (m_nPwdMode == 2) {
            showOrderPwdSecKeyPad();  //거래비밀번호 보안키
        } else {
            showSecKeyPad();
        }
    }

    private void showOrderPwdSecKeyPad() {
        // Picks the keypad dialog in landscape and the password dialog in portrait; both report
        // back through this control's listener methods.
        if (CoreUtils.isLandscape()) {
            OrderPwdKeypadDialog keypadDialog = new OrderPwdKeypadDialog(m_oFormMgr.getActivity(), m_oFormMgr, false);
            keypadDialog.setTransKeyListener(this);
            keypadDialog.show();

        } else {
            OrderPwdDialog orderPwdDialog = new OrderPwdDialog(m_oFormMgr.getActivity(), m_oFormMgr, false);
            orderPwdDialog.setTransKeyListener(this);
            orderPwdDialog.show();
        }

    }

    /**
     * 보안 키보드의 입력완료 버튼이 눌렸을 때
     */
    @Override
    public void done(Intent oIntent){
        // Mode-1 completions are ignored once the keypad no longer holds focus. Focus is released
        // before the result is read.
        if (m_nPwdMode == 1 && !m_bSecFocusEdit) {
            return;
        }

        m_isShowSecEditor = false;
        Log.e("KEYB", "보안키패드 done");
        clearFocus();
        setSecFocusEdit(false);

        // With no input length, no keypad controller and a shared order password on the form, only
        // the saved placeholder is restored and no events fire.
        final int nTKLen = oIntent.getIntExtra("mTK_dataLength", 0);
        if (nTKLen == 0 && m_transKeyCtrl == null && !m_oFormMgr.getFormSharedData(FormManager.ORDERPWD_KEY).isEmpty()) {
            if (m_oFormMgr != null && !TextUtils.isEmpty(m_oFormMgr.getOrderPassword())) {
                setCaption(TransKeyHelper.makePassword(UserSession.getOrderPwdSize()));
            }
            return;
        }

        // Secure data is taken in mode 2, or when keys were entered: mode 1 stores the decrypted
        // text as the caption, mode 2 the makePassword string for the input length. The ciphertext
        // is stored last, because setCaption clears it.
        if (m_nPwdMode == 2 || mEnterTranskey) {
            final String secureData = oIntent.getStringExtra("mTK_secureData");

            if (m_transKeyCtrl != null) {
                m_transKeyCtrl.ClearAllData();
            }

            if (m_nPwdMode == 1) {
                setCaption(TransKeyCipher.decryptSecureData(secureData));
            } else {
                setCaption(TransKeyHelper.makePassword(nTKLen));
            }

            m_sCipherCaption = secureData;
        } else if (m_transKeyCtrl != null) {
            m_transKeyCtrl.ClearAllData();
        }

        Log.e("KEYB", "보안키패드 OnEditComplete");

        // OnEditComplete fires when input happened or the close was not forced from code;
        // OnCompleteForNext only in the second case.
        if (mEnableForNext || mEnterTranskey)
            fireEvent("OnEditComplete", "", "");

        setFocusableInTouchMode(false);

        if (mEnableForNext) {
            Log.e("KEYB", "보안키패드 OnClickDone");
            fireCompleteEventForNext();
        }
    }

    /**
     * 보안 입력창의 입력 취소
     * (보안 키보드)
     * 보안 키보드의 입력창 (보안 입력창) 이 취소될때.
     */
    @Override
    public void cancel(Intent oIntent){
        // Cancelling clears keypad state and focus and leaves the caption and ciphertext
        // unchanged.
        m_isShowSecEditor = false;
        Log.d("SecEdit", "cancel call");
        clearFocus();
        setSecFocusEdit(false);

        if (m_transKeyCtrl != null) {
            m_transKeyCtrl.ClearAllData();
        }

        setFocusableInTouchMode(false);
    }
}
