/*
 * Collects secure keypad input one key at a time. Each press becomes a 16-byte block, encrypted
 * with the supplied TransKeyCipher and appended to the KeypadState's cipherData, while the visible
 * field shows only key images, blank text views or mask images. Every constructor ends in one of
 * two init methods, which inflate a tablet or phone layout, build the starting KeypadView, wire
 * the buttons and redraw any input the state already holds. Each KeypadView reports presses
 * through onKey and onDrawPopup, and onKey sends them on to backspace, shift, keypad switching,
 * character, done or cancel handling. Finishing paths build an Intent in setIntentData and hand it
 * to the listener from setTransKeyListener. A window from setWindow is needed before the first key
 * popup, and a shared Handler runs HideTimerTask to mask the last shown character after a delay.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.codec.TextDecoder;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Implements View.OnClickListener for the done, cancel and clear buttons, and
 * IKeypadActionListener so that each KeypadView built here reports key presses and popup requests
 * back through onKey and onDrawPopup.
 */
public class TransKeyView extends LinearLayout implements View.OnClickListener, IKeypadActionListener {
    private static final String LOG_TAG = "";
    private LinearLayout imageKeyContainer;
    private HorizontalScrollView keyscrollView;
    /**
     * context and resources are filled in by init from the view itself and are read by nearly
     * every helper, so no helper may run before init has finished.
     */
    Context context = null;
    Resources resources = null;
    /**
     * The four popup backdrops are loaded by getPopupRes before any keypad is shown; TouchZoomDown
     * picks one of them by keypad type and by the pressed key's column.
     */
    private Drawable m_dLeftQuertyPopup;
    private Drawable m_dMidQuertyPopup;
    private Drawable m_dRightQuertyPopup;
    private Drawable m_dNumberPopup;
    /**
     * Holds the magnified-key popup; TouchZoomDown keeps at most one Button tagged 0 for the
     * backdrop and one tagged 1 for the enlarged key image in it, and reuses them on later
     * presses.
     */
    private RelativeLayout m_containerZoom;
    /**
     * The keypad currently visible; its keypadType (4 for the number pad, 5 to 9 for the others)
     * drives handleShift and onKey, and it becomes byte 0 of each plaintext block written by
     * handleCharacter.
     */
    private KeypadView curKeyPad = null;
    /**
     * Slots 0 to 4 hold the keypads built for types 5 to 9, so showKeypad indexes them with
     * keypadType minus 5; the number pad lives only in curKeyPad.
     */
    private KeypadView[] normalKeypad;
    private FrameLayout keypadContainer = null;
    private ImageButton m_btnClearAll = null;
    ImageButton m_buttonDone = null;
    ImageButton m_buttonCancel = null;
    Window kWindow = null;
    /**
     * Status bar height in pixels, subtracted from the popup's vertical position; m_isGetStatusBar
     * makes getStatusBarHeight measure it only once per view.
     */
    int m_iStatusBarHeight = 0;
    boolean m_isGetStatusBar = false;
    ITransKeyActionListener listener;
    /**
     * The display's scaledDensity, multiplied into the right margin of each text character in
     * addText and displayText.
     */
    private float m_iScale;
    /**
     * Placed in front of a key image name when looking up the larger last-input image; an empty
     * prefix means the plain key image name is looked up.
     */
    String m_CustomNaviLastInputImage_Prefix = "";
    /**
     * The parameter-based init methods copy this into the state while the constructor runs, before
     * any caller can set it, so they always store its initial false; the restoring init instead
     * loads it from the state.
     */
    public boolean m_isUpperFixMode = false;
    boolean m_useClearButton = true;
    /**
     * Image name of the most recent input, kept so that reloadLastInput can rebuild the navigation
     * image from it.
     */
    String m_lastImageStr = null;
    /**
     * Seconds before HideTimerTask masks the last shown character; the handler is posted with this
     * value times 1000, so 2 gives 2000 ms.
     */
    int m_hideTimerDelay = 2;
    /**
     * When true, handleCharacter fills bytes 2 to 15 of each plaintext block with fresh random
     * salt, so two presses of the same key do not give the same plaintext; when false those bytes
     * stay zero.
     */
    boolean m_SameKeyEncryptEnable = true;
    /**
     * Passed to every KeypadView built here as its last constructor argument.
     */
    boolean m_UseNumpadCancelBtn = false;
    String popupTitleMsg = "";
    /**
     * These paddings arrive in scaled units and are converted to pixels in init before showKeypad
     * passes them to the keypads it builds.
     */
    int m_line3Padding = 0;
    int m_topPadding = 0;
    int m_highestTopPadding = 0;
    private final String passwordChar = "";
    private EditText editText;
    private ImageView m_lastInputView;
    /**
     * Reused for every max-length warning, so repeated presses update one toast rather than
     * stacking new ones; setIntentData and the clear button cancel it.
     */
    Toast m_toast = null;
    /**
     * Encrypts each key block, decrypts stored blocks when restored input is redrawn, and supplies
     * the secure key that setIntentData puts into the result.
     */
    TransKeyCipher transKeyCipher;
    /**
     * Restores a view from saved state; it passes isNew as true, so for the number pad the
     * restoring init builds a fresh KeypadView instead of one from the saved key sequence.
     */
    TransKeyView(Context context, TransKeyCipher transKeyCipher, KeypadState aData)
            throws Exception {
        super(context);
        init(transKeyCipher, aData, true);
    }


    /**
     * Full-option constructor; every argument lands in a new KeypadState, and any exception thrown
     * during init reaches the caller.
     */
    public TransKeyView(Context context, TransKeyCipher transKeyCipher, int keypadType, int inputType, String titleText,
                        int maxLength, int minLength, int uniqueIdMode, boolean keypadSwitchDisabled,
                        boolean spaceKeyDisabled, boolean shiftEnabled, String hintText, String maxLengthMessage,
                        String minLengthMessage, int line3Padding, int topPadding, int highestTopPadding,
                        int imageShrinkRate, boolean useCursor, String keypadSwitchMessage, int textSize,
                        boolean useSound, int layoutOption, int qwertyLayoutOption, boolean layoutFlag,
                        boolean styleFlag, boolean keepShift, int buttonStyle, boolean useClearButton,
                        boolean useNumpadCancelButton, boolean sameKeyEncrypt, String popupTitle)
            throws Exception {
        super(context);
        init(transKeyCipher, keypadType, inputType, titleText, maxLength, minLength, uniqueIdMode,
                keypadSwitchDisabled, spaceKeyDisabled, shiftEnabled, hintText, maxLengthMessage, minLengthMessage,
                line3Padding, topPadding, highestTopPadding,
                imageShrinkRate, useCursor, keypadSwitchMessage, textSize, useSound, layoutOption, qwertyLayoutOption,
                layoutFlag, styleFlag, keepShift, buttonStyle, useClearButton, useNumpadCancelButton, sameKeyEncrypt,
                popupTitle);
    }

    /**
     * Shorter constructor; the options it does not take keep whatever defaults KeypadState gives
     * them.
     */
    public TransKeyView(Context context, TransKeyCipher transKeyCipher, int keypadType, int inputType,
                        String titleText, int maxLength, int minLength, int uniqueIdMode,
                        boolean keypadSwitchDisabled, boolean spaceKeyDisabled, boolean shiftEnabled, String hintText,
                        String maxLengthMessage, String minLengthMessage, boolean sameKeyEncrypt, String popupTitle)
            throws Exception {
        super(context);
        init(transKeyCipher, keypadType, inputType, titleText, maxLength, minLength, uniqueIdMode,
                keypadSwitchDisabled, spaceKeyDisabled, shiftEnabled, hintText, maxLengthMessage, minLengthMessage,
                sameKeyEncrypt, popupTitle);
    }

    /**
     * The Serializable must be a KeypadState; any other type fails the cast with
     * ClassCastException before a view is built.
     */
    public static TransKeyView copyFromData(Context context, TransKeyCipher transKeyCipher,Serializable aData) throws Exception {
        TransKeyView view = new TransKeyView(context, transKeyCipher, (KeypadState)aData);
        return view;
    }

    /**
     * Copies each argument into a new KeypadState and hands it to init(cipher, state);
     * currentKeypad starts out equal to keypadType, so the first keypad shown is the one
     * requested.
     */
    private void init(TransKeyCipher transKeyCipher, int keypadType, int inputType, String titleText, int maxLength,
                      int minLength, int uniqueIdMode, boolean keypadSwitchDisabled, boolean spaceKeyDisabled,
                      boolean shiftEnabled, String hintText, String maxLengthMessage, String minLengthMessage,
                      int line3Padding, int topPadding, int highestTopPadding, int imageShrinkRate, boolean useCursor,
                      String keypadSwitchMessage, int textSize, boolean useSound, int layoutOption,
                      int qwertyLayoutOption, boolean layoutFlag, boolean styleFlag, boolean keepShift,
                      int buttonStyle, boolean useClearButton, boolean useNumpadCancelButton, boolean sameKeyEncrypt,
                      String popupTitle)
            throws Exception {

        KeypadState state = new KeypadState();
        state.keypadType = keypadType;
        state.inputType = inputType;
        state.label = titleText;
        state.currentKeypad = keypadType;
        state.maxLength = maxLength;
        state.minLength = minLength;
        state.uniqueIdMode = uniqueIdMode;
        state.disableSymbol = keypadSwitchDisabled;
        state.disableSpace = spaceKeyDisabled;
        state.useShiftOption = shiftEnabled;
        state.hint = hintText;
        state.maxLengthMessage = maxLengthMessage;
        state.minLengthMessage = minLengthMessage;
        state.line3Padding = line3Padding;
        state.topMargin = topPadding;
        state.highestTopMargin = highestTopPadding;
        // imageShrinkRate becomes editCharReduceRate, the percentage by which input images and
        // text shrink; 25 draws them at 75 percent, before the keypad's scale rate is applied.
        state.editCharReduceRate = imageShrinkRate;
        state.showCursor = useCursor;
        state.disableSymbolMessage = keypadSwitchMessage;
        state.hintTextSize = textSize;
        state.playSound = useSound;
        state.layoutOption = layoutOption;
        state.qwertyLayoutOption = qwertyLayoutOption;
        state.layoutFlag = layoutFlag;
        state.styleFlag = styleFlag;
        state.keepShift = keepShift;
        state.buttonStyle = buttonStyle;
        state.useClearButton = useClearButton;
        state.upperFixMode = m_isUpperFixMode;
        state.useNumpadCancelButton = useNumpadCancelButton;
        state.sameKeyEncrypt = sameKeyEncrypt;
        state.alertTitle = popupTitle;

        init(transKeyCipher, state);


    }

    /**
     * Builds the view from a state that may already hold input: it inflates the layout, creates
     * the starting keypad, wires the buttons, redraws the stored input and only then sets the
     * cursor and the hint.
     */
    private void init(TransKeyCipher transKeyCipher, KeypadState aData)
            throws Exception {
        // The state is kept by reference, so later key presses also change the KeypadState object
        // the caller passed in.
        this.transKeyViewData = aData;
        this.transKeyCipher = transKeyCipher;

        context = getContext();

        resources = getResources();
        String packageName  = context.getPackageName();

        // getIdentifier returns 0 when the resource is absent, so the background is applied only
        // when the app provides one.
        int backgroundId = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        if(backgroundId>0)
            setBackgroundResource(backgroundId);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(TextDecoder.decode(""));

        DeviceFeatureChecker deviceFeatureChecker = new DeviceFeatureChecker();
        deviceFeatureChecker.init(context);

        // A tablet gets one layout and other devices another; every findViewById below searches
        // whichever layout was inflated and added here.
        View view = deviceFeatureChecker.isTablet()?

                inflater.inflate(resources.getIdentifier(KeyCodec.decode(""),TextDecoder.decode(""), packageName), null):
                inflater.inflate(resources.getIdentifier(KeyCodec.decode(""),TextDecoder.decode(""), packageName), null);

        addView(view);

        m_useClearButton = this.transKeyViewData.useClearButton;


        float scaleDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        m_iScale = scaleDensity;

        // Converts the caller's paddings to pixels with scaledDensity and truncates: a
        // line3Padding of 10 at scaledDensity 2.5 gives 25 pixels, and 3 at 1.5 gives 4.
        m_line3Padding = (int)(transKeyViewData.line3Padding*scaleDensity);
        m_topPadding = (int)(transKeyViewData.topMargin*scaleDensity);
        m_highestTopPadding = (int)(transKeyViewData.highestTopMargin*scaleDensity);

        m_UseNumpadCancelBtn = aData.useNumpadCancelButton;
        m_SameKeyEncryptEnable = aData.sameKeyEncrypt;
        keypadContainer = (FrameLayout)findViewById(resources.getIdentifier(KeyCodec.decode(""),
                TextDecoder.decode(""), packageName));
        // One slot for each of keypad types 5 to 9; showKeypad fills them as they are needed.
        normalKeypad = new KeypadView[5];
        popupTitleMsg = aData.alertTitle;

        // Type 4 is the number pad, built here directly instead of through showKeypad; a saved
        // sequence in keySequences[0] is handed to the KeypadView constructor when present,
        // otherwise the keypad gets a new one.
        if (this.transKeyViewData.keypadType == 4) {
            getPopupRes();
            if (this.transKeyViewData.keySequences[0] == null)
                this.curKeyPad = new KeypadView(this.context, 4, 2, this.transKeyViewData.inputLength,
                        this.transKeyViewData.useShiftOption, this.transKeyViewData.playSound,
                        this.transKeyViewData.layoutOption,
                        this.transKeyViewData.topMargin, this.transKeyViewData.highestTopMargin,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag,
                        this.transKeyViewData.buttonStyle, m_isUpperFixMode,false,false,m_UseNumpadCancelBtn);
            else {
                this.curKeyPad = new KeypadView(this.context, 4, 2, this.transKeyViewData.keySequences[0],
                        this.transKeyViewData.inputLength, this.transKeyViewData.useShiftOption,
                        this.transKeyViewData.playSound,
                        this.transKeyViewData.layoutOption, this.transKeyViewData.layoutFlag,
                        this.transKeyViewData.styleFlag, this.transKeyViewData.buttonStyle,
                        m_isUpperFixMode,false,false,m_UseNumpadCancelBtn);
            }

            this.curKeyPad.setKeypadActionListener(this);
            // Stores the keypad's sequence back into the state, so a later view built from this
            // state finds it in keySequences[0].
            this.transKeyViewData.keySequences[0] = this.curKeyPad.keySequence;
            this.keypadContainer.addView(this.curKeyPad);
        } else {
            // Other types go through showKeypad, which also records currentKeypad and runs
            // FetchComplete; a type it does not support leaves curKeyPad null.
            showKeypad(this.transKeyViewData.currentKeypad);
        }
        int layoutId = resources.getIdentifier(KeyCodec.decode(""), TextDecoder.decode(""), packageName);
        TextView tmpLayout = (TextView)findViewById(layoutId);
        // The inflated layout must contain this title TextView, otherwise setText throws
        // NullPointerException.
        tmpLayout.setText(transKeyViewData.label);

        int doneImageId = resources.getIdentifier(KeyCodec.decode(""), TextDecoder.decode(""), packageName);
        if(doneImageId != 0) {
            m_buttonDone = (ImageButton)findViewById(doneImageId);

            // The done button's image name is a base name plus a suffix chosen by buttonStyle 1 to
            // 7; any other style keeps the base name.
            String postFix = KeyCodec.decode("");
            switch(transKeyViewData.buttonStyle) {
                case 1:
                    postFix+=TextDecoder.decode("");
                    break;
                case 2:
                    postFix+=KeyCodec.decode("");
                    break;
                case 3:
                    postFix+=TextDecoder.decode("");
                    break;
                case 4:
                    postFix+=TextDecoder.decode("");
                    break;
                case 5:
                    postFix+=KeyCodec.decode("");
                    break;
                case 6:
                    postFix+=TextDecoder.decode("");
                    break;
                case 7:
                    postFix+= KeyCodec.decode("");
                    break;
                default :
                    break;
            }
            // An image that does not resolve yields id 0, and setBackgroundResource with 0 removes
            // the background.
            int n = resources.getIdentifier(postFix, KeyCodec.decode(""), packageName);
            if(m_buttonDone != null) {
                m_buttonDone.setBackgroundResource(n);
                m_buttonDone.setOnClickListener(this);
            }
        }

        //cancel버튼 이미지 적용
        int cancelImageId = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        if(cancelImageId != 0) {
            m_buttonCancel = (ImageButton)findViewById(cancelImageId);

            String postFix = TextDecoder.decode("");
            // Same suffix scheme as the done button, applied to the cancel button image.
            switch(transKeyViewData.buttonStyle) {
                case 1:
                    postFix+=KeyCodec.decode("");
                    break;
                case 2:
                    postFix+=TextDecoder.decode("");
                    break;
                case 3:
                    postFix+=KeyCodec.decode("");
                    break;
                case 4:
                    postFix+=KeyCodec.decode("");
                    break;
                case 5:
                    postFix+=TextDecoder.decode("");
                    break;
                case 6:
                    postFix+=KeyCodec.decode("");
                    break;
                case 7:
                    postFix+= TextDecoder.decode("");
                    break;
                default :
                    break;
            }
            int n = resources.getIdentifier(postFix, TextDecoder.decode(""), packageName);
            if(m_buttonCancel != null) {
                m_buttonCancel.setBackgroundResource(n);
                m_buttonCancel.setOnClickListener(this);
            }
        }

        // background image for the selected button style
        String postFix = KeyCodec.decode("");
        int frameImageId = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        // All seven styles add the same suffix to the frame image name, so only styles outside 1
        // to 7 use the base frame image.
        switch(transKeyViewData.buttonStyle) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                postFix+=TextDecoder.decode("");
                break;
            default :
                break;
        }
        int frameBackgroundId = resources.getIdentifier(postFix, KeyCodec.decode(""), packageName);
        ImageView frameView = (ImageView)findViewById(frameImageId);
        if(frameView != null)
            frameView.setBackgroundResource(frameBackgroundId);

        int clearImageId = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        m_btnClearAll = (ImageButton)findViewById(clearImageId);
        // The clear button is wired only when its id resolves; when m_useClearButton is false it
        // is taken out of the layout with GONE, otherwise FetchComplete switches it between
        // VISIBLE and INVISIBLE.
        if(clearImageId != 0) {
            if(m_useClearButton==true) {
                m_btnClearAll.setOnClickListener(this);
            } else {
                m_btnClearAll.setVisibility(View.GONE);
            }
        }

        editText = (EditText)findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));
        // A positive hintTextSize sets the edit field's size in sp; 0 keeps the layout's size, and
        // addText and displayText read this size back.
        if (transKeyViewData.hintTextSize > 0)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, transKeyViewData.hintTextSize);

        //Key Navigate뷰
        m_lastInputView = (ImageView)findViewById(resources.getIdentifier( TextDecoder.decode(""), KeyCodec.decode(""), packageName));

        imageKeyContainer = (LinearLayout) findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));

        keyscrollView = (HorizontalScrollView) findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));
        // With no clear button the scroll area gets 8 dp on each side; at a display density of 3
        // that is 24 pixels.
        if (m_useClearButton==false) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) keyscrollView.getLayoutParams();

            int margin = (int)(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            lp.setMargins(margin, 0, margin, 0);
        }
        // Redraws input already held in the state; in this init, input type 4 gets text
        // placeholders and every other type gets images decoded by DisplayImage.
        if (this.transKeyViewData.dummyData.length() > 0) {
            switch (this.transKeyViewData.inputType)
            {
                case 0:
                default:
                    DisplayImage();
                    break;
                case 1:
                    DisplayImage();
                    break;
                case 2:
                    DisplayImage();
                    break;
                case 3:
                    DisplayImage();
                    break;
                case 4:
                    displayText();
                    break;
            }
        }

        // The cursor pair left by the redraw is removed first, so resumeCursor puts a single
        // cursor pair, when showCursor is set, after the last character.
        removeCursorView(imageKeyContainer);
        resumeCursor();
        FetchComplete();

        // The sound pool is created only when sounds are enabled; playBtnEffectOnlyResSound checks
        // playSound before touching it.
        if (this.transKeyViewData.playSound) {
            loadSound(this.context);
        }
    }


    /**
     * Shorter counterpart of the full-option init; the fields it does not set keep KeypadState's
     * defaults, and the state goes through the same init(cipher, state).
     */
    private void init(TransKeyCipher transKeyCipher, int keypadType, int inputType, String titleText, int maxLength,
                      int minLength, int uniqueIdMode, boolean keypadSwitchDisabled, boolean spaceKeyDisabled,
                      boolean shiftEnabled, String hintText, String maxLengthMessage, String minLengthMessage,
                      boolean sameKeyEncrypt, String popupTitle)
            throws Exception {
        KeypadState state = new KeypadState();

        state.keypadType = keypadType;
        state.inputType = inputType;
        state.label = titleText;
        state.currentKeypad = keypadType;
        state.maxLength = maxLength;
        state.minLength = minLength;
        state.uniqueIdMode = uniqueIdMode;
        state.disableSymbol = keypadSwitchDisabled;
        state.disableSpace = spaceKeyDisabled;
        state.useShiftOption = shiftEnabled;
        state.hint = hintText;
        state.maxLengthMessage = maxLengthMessage;
        state.minLengthMessage = minLengthMessage;
        state.upperFixMode = m_isUpperFixMode;
        state.sameKeyEncrypt = sameKeyEncrypt;
        state.alertTitle = popupTitle;

        init(transKeyCipher, state);
    }


    /**
     * Restoring variant used by copyFromData: it reads upper-fix mode from the state, builds the
     * number pad fresh when isNew is true or from keySequences[0] otherwise, and clears the
     * last-input image at the end.
     */
    private void init(TransKeyCipher transKeyCipher, KeypadState aData, boolean isNew)
            throws Exception {
        this.transKeyViewData = aData;
        this.transKeyCipher = transKeyCipher;

        this.context = getContext();
        this.resources = getResources();

        String packageName = context.getPackageName();


        int backgroundId = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        if(backgroundId>0)
            setBackgroundResource(backgroundId);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(TextDecoder.decode(""));

        DeviceFeatureChecker deviceFeatureChecker = new DeviceFeatureChecker();
        deviceFeatureChecker.init(context);

        View view = deviceFeatureChecker.isTablet()?

                inflater.inflate(resources.getIdentifier(KeyCodec.decode(""),TextDecoder.decode(""), packageName), null):
                inflater.inflate(resources.getIdentifier(KeyCodec.decode(""),TextDecoder.decode(""), packageName), null);

        addView(view);

        float scaleDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        m_iScale = scaleDensity;
        m_line3Padding = (int)(transKeyViewData.line3Padding*scaleDensity);
        m_topPadding = (int)(transKeyViewData.topMargin*scaleDensity);
        m_highestTopPadding = (int)(transKeyViewData.highestTopMargin*scaleDensity);
        m_useClearButton = this.transKeyViewData.useClearButton;
        m_SameKeyEncryptEnable = this.transKeyViewData.sameKeyEncrypt;

        this.keypadContainer = (FrameLayout)findViewById(resources.getIdentifier(KeyCodec.decode(""),
                TextDecoder.decode(""), packageName));
        this.normalKeypad = new KeypadView[5];
        // Unlike the other init, this copies the state's upperFixMode into the field, so keypads
        // built later by showKeypad use the restored value.
        m_isUpperFixMode = this.transKeyViewData.upperFixMode;
        popupTitleMsg = aData.alertTitle;

        if (this.transKeyViewData.keypadType == 4) {
            getPopupRes();
            // isNew true ignores any saved sequence; false needs keySequences[0] to be set,
            // because it goes straight to the constructor.
            if (isNew) {
                this.curKeyPad = new KeypadView(this.context, 4, 2, this.transKeyViewData.inputLength,
                        this.transKeyViewData.useShiftOption, this.transKeyViewData.playSound,
                        this.transKeyViewData.layoutOption,
                        this.transKeyViewData.topMargin, this.transKeyViewData.highestTopMargin,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag,
                        this.transKeyViewData.buttonStyle, this.transKeyViewData.upperFixMode,false,false,
                        this.transKeyViewData.useNumpadCancelButton);
            } else {
                this.curKeyPad = new KeypadView(this.context, 4, 2,
                        this.transKeyViewData.keySequences[0], this.transKeyViewData.inputLength,
                        this.transKeyViewData.useShiftOption, this.transKeyViewData.playSound,
                        this.transKeyViewData.layoutOption,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag,
                        this.transKeyViewData.buttonStyle, this.transKeyViewData.upperFixMode,false,false,
                        this.transKeyViewData.useNumpadCancelButton);
            }

            this.curKeyPad.setKeypadActionListener(this);
            this.transKeyViewData.keySequences[0] = this.curKeyPad.keySequence;
            this.keypadContainer.addView(this.curKeyPad);
        } else {
            showKeypad(this.transKeyViewData.currentKeypad);
        }
        int layoutId = resources.getIdentifier(KeyCodec.decode(""), TextDecoder.decode(""), packageName);
        TextView tmpLayout = (TextView)findViewById(layoutId);
        tmpLayout.setText(transKeyViewData.label);


        int doneImageId = resources.getIdentifier(KeyCodec.decode(""), TextDecoder.decode(""), packageName);
        if(doneImageId != 0) {
            m_buttonDone = (ImageButton)findViewById(doneImageId);

            String postFix = KeyCodec.decode("");
            switch(transKeyViewData.buttonStyle) {
                case 1:
                    postFix+=TextDecoder.decode("");
                    break;
                case 2:
                    postFix+=KeyCodec.decode("");
                    break;
                case 3:
                    postFix+=TextDecoder.decode("");
                    break;
                case 4:
                    postFix+=TextDecoder.decode("");
                    break;
                case 5:
                    postFix+=KeyCodec.decode("");
                    break;
                case 6:
                    postFix+=TextDecoder.decode("");
                    break;
                case 7:
                    postFix+= KeyCodec.decode("");
                    break;
                default :
                    break;
            }
            int n = resources.getIdentifier(postFix, KeyCodec.decode(""), packageName);
            doneImageId = n;
            m_buttonDone.setBackgroundResource(n);
        }
        //ok 버튼 처리
        m_buttonDone.setOnClickListener(this);

        String postFix = TextDecoder.decode("");
        switch(transKeyViewData.buttonStyle) {
            case 1:
                postFix+=KeyCodec.decode("");
                break;
            default :
                break;
        }
        int n2 = resources.getIdentifier(postFix, TextDecoder.decode(""), packageName);

        ImageView doneView = (ImageView)findViewById(doneImageId);
        if(doneView != null)
            doneView.setBackgroundResource(n2);


        //cancel버튼 이미지 적용
        int cancelImageId = resources.getIdentifier(KeyCodec.decode(""), TextDecoder.decode(""), packageName);
        if(cancelImageId != 0) {
            m_buttonCancel = (ImageButton)findViewById(cancelImageId);

            // Same buttonStyle suffix scheme as the done button, applied to the cancel image.
            postFix = KeyCodec.decode("");
            switch(transKeyViewData.buttonStyle) {
                case 1:
                    postFix+=TextDecoder.decode("");
                    break;
                case 2:
                    postFix+=KeyCodec.decode("");
                    break;
                case 3:
                    postFix+=TextDecoder.decode("");
                    break;
                case 4:
                    postFix+=TextDecoder.decode("");
                    break;
                case 5:
                    postFix+=KeyCodec.decode("");
                    break;
                case 6:
                    postFix+=TextDecoder.decode("");
                    break;
                case 7:
                    postFix+= KeyCodec.decode("");
                    break;
                default :
                    break;
            }
            n2 = resources.getIdentifier(postFix, KeyCodec.decode(""), packageName);
            m_buttonCancel.setBackgroundResource(n2);
            m_buttonCancel.setOnClickListener(this);
        }

        // The cancel id variable is reused to look up the clear button, which follows the same
        // rules as in the other init.
        cancelImageId = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        m_btnClearAll = (ImageButton)findViewById(cancelImageId);

        if(cancelImageId != 0) {
            if(m_useClearButton==true) {
                m_btnClearAll.setOnClickListener(this);
            } else {
                m_btnClearAll.setVisibility(View.GONE);
            }
        }

        editText = (EditText)findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));
        if (transKeyViewData.hintTextSize > 0)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, transKeyViewData.hintTextSize);

        //Key Navigate뷰
        m_lastInputView = (ImageView)findViewById(resources.getIdentifier( TextDecoder.decode(""), KeyCodec.decode(""), packageName));

        this.imageKeyContainer = (LinearLayout) findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));

        this.keyscrollView = (HorizontalScrollView) findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));
        if (m_useClearButton==false) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) keyscrollView.getLayoutParams();

            int margin = (int)(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            lp.setMargins(margin, 0, margin, 0);
        }
        // Here types 0, 2, 3 and 4 are redrawn as images and type 1 or any other value as text
        // placeholders, the same mapping handleCharacter uses for new keys.
        if (this.transKeyViewData.dummyData.length() > 0) {
            switch (this.transKeyViewData.inputType)
            {
                case 0:
                case 2:
                case 3:
                case 4:
                    DisplayImage();
                    break;
                case 1:
                default:
                    displayText();
                    break;
            }
        }
        removeCursorView(imageKeyContainer);
        resumeCursor();
        FetchComplete();

        if (this.transKeyViewData.playSound)
            loadSound(this.context);


        // Clears the navigation image, so no key from the restored input stays shown there.
        if(m_lastInputView!=null) {
            m_lastInputView.setImageDrawable(null);
        }

    }

    /**
     * Counts encrypted 16-byte blocks, not visible views; handleCharacter, backspace and clear
     * keep cipherData at exactly this many blocks.
     */
    public int getInputLength()	{
        return this.transKeyViewData.inputLength;
    }

    /**
     * Handles a character key: it drops the key when the input is full, otherwise encrypts a
     * 16-byte block describing the key, appends it to cipherData, adds a random dummy character
     * and shows the key in the field.
     */
    private void handleCharacter(KeyButton btn) {

        int b = btn.keyCode;
        // Non-negative codes are character keys and -4 is space; any other negative code reaching
        // here skips straight to the auto-unshift check at the end.
        if (b >= 0 || b == -4) {
            // At maxLength the key is dropped; with no message set nothing is shown, otherwise the
            // reused toast is offset by minus a tenth of the device height, -192 pixels on a
            // device 1920 pixels high.
            if (this.transKeyViewData.maxLength <= this.transKeyViewData.inputLength) {
                String message = this.transKeyViewData.maxLengthMessage;
                if (message == null || message.length() == 0) {
                    return;
                }
                if (m_toast != null) {
                    m_toast.setText(this.transKeyViewData.maxLengthMessage);
                } else {
                    m_toast = Toast.makeText(context, this.transKeyViewData.maxLengthMessage, Toast.LENGTH_LONG);
                }
                int yOffset = 0 - this.curKeyPad.deviceInfo.height / 10;
                m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
                m_toast.show();
                TouchZoomUp();
                return;
            }
            // Block layout: byte 0 is keypad type plus 1, byte 1 is key code plus 1, and bytes 2
            // to 15 hold salt or zeros; key code 3 on keypad 5 starts the block with 6 and 4.
            byte[] plain = new byte[16];
            plain[0] = (byte) (this.curKeyPad.keypadType + 1);
            plain[1] = (byte) (b + 1);

            if (m_SameKeyEncryptEnable == true) {
                try {
                    // The named algorithm is tried first and the platform's default SecureRandom
                    // is the fallback, so salt is still produced when that provider is missing.
                    SecureRandom random = SecureRandom.getInstance(KeyCodec.decode(""));
                    byte[] salt = new byte[14];
                    random.nextBytes(salt);
                    System.arraycopy(salt, 0, plain, 2, 14);
                } catch (NoSuchAlgorithmException e) {
                    SecureRandom randomClass = new SecureRandom();
                    byte[] salt = new byte[14];
                    randomClass.nextBytes(salt);
                    System.arraycopy(salt, 0, plain, 2, 14);
                    e.printStackTrace();
                }
            }

            // Space overwrites the header with 6 and 37 whatever keypad is shown, so DisplayImage
            // reads it back as keypad type 5 and key index 36.
            if (btn.keyCode == -4) {
                plain[0] = 6;
                plain[1] = 37;
            }
            try {
                // cipherData grows by one block per key: with inputLength 2, a 48-byte array
                // receives the old 32 bytes and then the new block at offset 32; the array size
                // assumes encryptData returns exactly 16 bytes.
                byte[] cipher = this.transKeyCipher.encryptData(plain, 16);


                if (this.transKeyViewData.inputLength > 0) {
                    byte[] t = new byte[(this.transKeyViewData.inputLength + 1) * 16];
                    System.arraycopy(this.transKeyViewData.cipherData, 0, t, 0, this.transKeyViewData.cipherData.length);
                    System.arraycopy(cipher, 0, t, this.transKeyViewData.cipherData.length, cipher.length);
                    this.transKeyViewData.cipherData = t;
                } else {
                    this.transKeyViewData.cipherData = cipher;
                }

                // The count rises only after encryption and the append succeed; on failure, done
                // is reported to the listener with the error message and the state is left
                // unchanged.
                this.transKeyViewData.inputLength += 1;
            } catch (Exception e) {
                handleClose(e.getMessage());
                if (Global.debug) {
                    Log.d(TextDecoder.decode(""), e.getStackTrace().toString());
                }
                return;
            }

            if (Global.debug) {
                Log.d(KeyCodec.decode(""), TextDecoder.decode(""));
            }

            // Space skips the internal sound helper, which only logs anyway; onKey plays the
            // resource sound for the key afterwards.
            if (btn.keyCode != -4) {
                playBtnEffectOnlyInternalSound(btn);
            }

            // dummyData gains one random character per accepted key, so its length matches
            // inputLength; backspace and clear shrink both together, and setIntentData masks by
            // this length.
            char dummy = createDummy(btn.keyCode);
            this.transKeyViewData.dummyData += dummy;

            switch (this.transKeyViewData.inputType) {
                case 0:
                case 2:
                case 3:
                case 4:
                    addImage(btn);
                    break;
                case 1:
                default:
                    addText(btn);
                    break;
            }

        }
        // Without keepShift, the uppercase keypad 6 falls back to keypad 5 after one key; this
        // also runs for any negative code other than -4 that reaches this method.
        if ((!this.transKeyViewData.keepShift) && (this.curKeyPad.keypadType == 6)) {
            showKeypad(5);
        }
    }

    /**
     * Returns a random printable character: nextInt(93) gives 0 to 92, and adding 33 maps that to
     * codes 33 to 125; if the named algorithm is missing it returns the character with code 0.
     */
    private char createDummy(int keyCode) {
        int dummy = 32;
        try {
            SecureRandom secureRandom = SecureRandom.getInstance(KeyCodec.decode(""));
            dummy = secureRandom.nextInt(93);
            return (char) (dummy + 33);
        } catch (NoSuchAlgorithmException e) {
            if (Global.debug) {
                Log.d(TextDecoder.decode(""), e.getStackTrace().toString());
            }
            return 0;
        }
    }

    /**
     * Toggles keypads 5 and 6, and keypads 7 and 8, each switch building a new KeypadView through
     * showKeypad; the number pad and keypad 9 ignore shift.
     */
    private void handleShift() {
        switch (this.curKeyPad.keypadType) {
            case 5:
                showKeypad(6);
                break;
            case 6:
                showKeypad(5);
                break;
            case 7:
                showKeypad(8);
                break;
            case 8:
                showKeypad(7);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the last shown character and the last encrypted block; the pending mask timer is
     * cancelled first, so it cannot act on the shortened field.
     */
    private void handleBackspace() {
        switch (this.transKeyViewData.inputType) {
            case 0:
            case 2:
            case 3:
            case 4:
                this.handler.removeCallbacks(this.threadTask);
                // The cursor pair has to go first, otherwise removeViewAt would take the invisible
                // spacer instead of the last character.
                if (this.transKeyViewData.showCursor) {
                    removeCursorView(imageKeyContainer);
                }
                int iChildCount = imageKeyContainer.getChildCount();
                if (iChildCount > 0) {
                    imageKeyContainer.removeViewAt(iChildCount - 1);
                    resumeCursor();
                    setScroll();

                } else if (iChildCount == 0) {
                    resumeCursor();
                }
                break;
            default:
                this.handler.removeCallbacks(this.threadTask);
                if (this.transKeyViewData.showCursor) {
                    removeCursorView(imageKeyContainer);
                }
                int textChildCount = imageKeyContainer.getChildCount();
                if (textChildCount > 0) {
                    imageKeyContainer.removeViewAt(textChildCount - 1);
                    if (this.transKeyViewData.showCursor) {
                        addCursorView(imageKeyContainer);
                    }
                    setScroll();

                } else if (textChildCount == 0) {
                    resumeCursor();
                }
                break;
        }


        // Only non-empty input changes the state: three blocks shrink to their first 32 bytes with
        // inputLength 2, and a single block leaves cipherData null and inputLength 0.
        if (this.transKeyViewData.dummyData.length() > 0) {
            try {
                if (this.transKeyViewData.inputLength > 1) {
                    byte[] t = new byte[(this.transKeyViewData.inputLength - 1) * 16];
                    System.arraycopy(this.transKeyViewData.cipherData, 0, t, 0, (this.transKeyViewData.inputLength -1) * 16);
                    this.transKeyViewData.cipherData = t;
                    this.transKeyViewData.inputLength -= 1;
                } else {
                    this.transKeyViewData.cipherData = null;
                    this.transKeyViewData.inputLength = 0;
                }
            } catch (Exception e) {
                handleClose(e.getMessage());
                if (Global.debug) {
                    Log.d(KeyCodec.decode(""), e.getStackTrace().toString());
                }
                return;
            }

            // Drops the last dummy character, so its length keeps matching inputLength.
            String t = this.transKeyViewData.dummyData;
            this.transKeyViewData.dummyData = t.substring(0, t.length() - 1);

        }

        if(m_lastInputView!=null)
            m_lastInputView.setImageDrawable(null);

    }

    /**
     * Reports completion to the listener: when errorMsg has text, an integer and the message are
     * added as extras before the normal payload from setIntentData; without a listener nothing
     * happens.
     */
    private void handleClose(String errorMsg) {
        if (this.listener != null)	{
            Intent intent = new Intent();
            if ((errorMsg != null) && (errorMsg.length() > 0))
            {
                intent.putExtra("", 0);
                intent.putExtra("", errorMsg);
            }
            setIntentData(intent);
            this.listener.done(intent);
        }
    }

    /**
     * Same as handleClose, but reports through the listener's cancel.
     */
    private void handleCancel(String errorMsg) {
        if (this.listener != null) {
            Intent intent = new Intent();
            if ((errorMsg != null) && (errorMsg.length() > 0))
            {
                intent.putExtra("", 0);
                intent.putExtra("", errorMsg);
            }

            setIntentData(intent);
            this.listener.cancel(intent);
        }
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the view, so HideTimerTask
     * runs there; the single threadTask is removed before each new post, so only one masking is
     * ever pending.
     */
    private Handler handler = new Handler();
    private Runnable threadTask = new HideTimerTask(this);
    private SoundPool sound_pool;
    /**
     * Sound id from SoundPool.load; 0 means nothing was loaded, and playback is then skipped.
     */
    private int soundid;

    /**
     * Needed before the first key popup, because getStatusBarHeight reads the decor view of this
     * window.
     */
    public void setWindow(Window w) {
        this.kWindow = w;
    }

    /**
     * Handles the clear, done and cancel buttons; with no listener set every click is ignored,
     * clear included.
     */
    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // Clear empties the shown field and the state, cancels the toast and the mask timer,
            // then restores the cursor and, through FetchComplete, the hint.
            if ((m_btnClearAll!=null) && (v.getId() == m_btnClearAll.getId())) {

                if(m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);

                this.imageKeyContainer.removeAllViews();
                this.transKeyViewData.cipherData = null;
                this.transKeyViewData.inputLength=0;
                this.transKeyViewData.dummyData = "";

                if(m_toast!=null) {
                    m_toast.cancel();
                }
                this.handler.removeCallbacks(this.threadTask);
                resumeCursor();
                FetchComplete();
                return;
            }
            if (v.getId() == m_buttonDone.getId()) {
                // Done is refused with the minimum-length dialog while the input is shorter than a
                // positive minLength; a minLength of 0 turns the check off.
                if ((transKeyViewData.minLength > 0) && (transKeyViewData.inputLength < transKeyViewData.minLength)) {
                    showMinMessageDialog();
                    return;
                }

                if(m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);

                Intent intent = new Intent();
                setIntentData(intent);
                this.listener.done(intent);
            }
            else if (v.getId() == m_buttonCancel.getId()) {
                if(m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);

                Intent intent = new Intent();
                setIntentData(intent);
                this.listener.cancel(intent);
            }
        }
    }

    /**
     * Image name prefixes used by DisplayImage: index 0 for lowercase letters, 1 for uppercase
     * letters, 2 for digits and key indices 10 to 20, and 3 for other symbols.
     */
    static String KEY_PRE_STRING_INPUT[] = { TextDecoder.decode(""),
            KeyCodec.decode(""), TextDecoder.decode(""), KeyCodec.decode(""), TextDecoder.decode("") };
    /**
     * Resource name of the mask image, used for masked characters and for the invisible spacer
     * placed after the cursor.
     */
    static String KEY_PRE_STRING_INPUT_PASSWORD = "";



    /**
     * Shows a new key as an image. For input types 2 to 4 the previous character is masked first;
     * then the key image is appended, the navigation image is updated and the mask timer is
     * started.
     */
    private void addImage(KeyButton btn) {

        ReplaceLastCharToAsterisk();

        int KeyCode = btn.keyCode;

        String postFix = ITranskeyCommon.getKeyImageName(this.curKeyPad.keypadType, KeyCode);

        int id = this.resources.getIdentifier(postFix,
                KeyCodec.decode(""), getContext().getPackageName());

        Drawable drawable = this.resources.getDrawable(id);

        // Input type 3 never shows the key itself: the mask image replaces it right away.
        if (this.transKeyViewData.inputType == 3) {
            id = this.resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,
                    TextDecoder.decode(""), getContext().getPackageName());
            drawable = this.resources.getDrawable(id);
        }

        if (this.transKeyViewData.showCursor) {
            removeCursorView(this.imageKeyContainer);
        }

        ImageView v = new KeyPressImageView(this,getContext());

        // On the oldest API levels, up to CUPCAKE, the image gets a 7-pixel top margin.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.topMargin = 7;
            v.setLayoutParams(p);
        }

        // Shrinks the image by editCharReduceRate and applies the keypad's scale rate: a 40 by 60
        // image at rate 25 and scale 1.5 becomes 45 by 67 pixels.
        if (this.transKeyViewData.editCharReduceRate > 0) {
            int nWidth = (int)(drawable.getIntrinsicWidth() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
            int nHeight = (int)(drawable.getIntrinsicHeight() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
            v.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
        }

        v.setImageDrawable(drawable);

        this.imageKeyContainer.addView(v);

        m_lastImageStr = postFix;
        if(m_lastInputView!=null) {
            Drawable lastImageDrawable = null;

            // The navigation image is optional: it is set only when the custom prefix plus the
            // key's image name resolves, and otherwise the previous image stays.
            int lastInputImageId = this.resources.getIdentifier(m_CustomNaviLastInputImage_Prefix+postFix,
                    KeyCodec.decode("") ,getContext().getPackageName());

            if(lastInputImageId!=0) {
                lastImageDrawable = this.resources.getDrawable(lastInputImageId);
            }
            if(lastImageDrawable!=null)
                m_lastInputView.setImageDrawable(lastImageDrawable);
        }

        // With maskImmediately the new character is masked at once; otherwise the timer restarts,
        // except for input type 4, which is masked only when the next key arrives.
        if(this.transKeyViewData.maskImmediately) {
            ReplaceLastCharToAsterisk();

        }
        else {
            this.handler.removeCallbacks(this.threadTask);
            if(this.transKeyViewData.inputType!=4) {

                this.handler.postDelayed(this.threadTask, m_hideTimerDelay * 1000);
            }
        }

        resumeCursor();
    }


    /**
     * Creates a SoundPool of up to five streams on the music stream; soundid stays 0 when the
     * sound resource is missing.
     */
    private void loadSound(Context context) {
        this.sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        int resId = this.resources.getIdentifier(KeyCodec.decode(""), TextDecoder.decode(""), context.getPackageName());
        if (resId != 0)
            this.soundid = this.sound_pool.load(context, resId, 1);
    }

    /**
     * Plays no sound; it only writes a debug log when sounds are off and debugging is on.
     */
    private void playBtnEffectOnlyInternalSound(KeyButton btn) {
        if (!this.transKeyViewData.playSound && Global.debug)
            Log.d(KeyCodec.decode(""), TextDecoder.decode(""));
    }

    /**
     * Plays the loaded sound at full volume on both channels, with priority 0, no loop and normal
     * rate.
     */
    private void playBtnEffectOnlyResSound(KeyButton btn) {
        if (this.transKeyViewData.playSound) {
            if (Global.debug) {
                Log.d(KeyCodec.decode(""), TextDecoder.decode(""));
            }
            if (this.soundid != 0)
                this.sound_pool.play(this.soundid, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Restores the navigation image from an image name, such as one kept in m_lastImageStr; a null
     * name is ignored, and a name that does not resolve leaves the image as it was.
     */
    public void reloadLastInput(String strUri) {
        if(strUri ==null)
            return;

        m_lastImageStr = strUri;
        int lastInputImageId = this.resources.getIdentifier(m_CustomNaviLastInputImage_Prefix+m_lastImageStr,
                KeyCodec.decode("") ,context.getPackageName());
        Drawable lastImageDrawable = null;
        if(m_lastInputView!=null && lastInputImageId!=0) {
            lastImageDrawable = this.resources.getDrawable(lastInputImageId);
            m_lastInputView.setImageDrawable(lastImageDrawable);
        }

    }

    /**
     * A null or empty prefix clears it; otherwise the prefix gets a fixed separator from
     * TextDecoder appended before it is used.
     */
    public void setCustumNaviImagePrefix(String prefix) {
        if(prefix==null || prefix.length()==0)
            m_CustomNaviLastInputImage_Prefix = "";
        else
            m_CustomNaviLastInputImage_Prefix = prefix + TextDecoder.decode("");
    }

    /**
     * Reports whether any child of the layout is a CursorView; a null layout counts as having
     * none.
     */
    private boolean existCursorView(LinearLayout layout) {
        if (layout == null)
            return false;
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = layout.getChildAt(i);
            if ((v instanceof CursorView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first CursorView together with the view right after it, which addCursorView
     * makes the invisible spacer; getChildAt past the end returns null, so a cursor in the last
     * slot is removed alone.
     */
    private boolean removeCursorView(LinearLayout layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = layout.getChildAt(i);
            View nextView = layout.getChildAt(i + 1);
            if ((v instanceof CursorView)) {
                layout.removeView(v);
                if (nextView != null) {
                    layout.removeView(nextView);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls the field to its right end so the newest character stays visible; the custom child
     * views call this after each layout.
     */
    final void setScroll() {
        keyscrollView.fullScroll(View.FOCUS_RIGHT);

    }


    /**
     * Appends a cursor pair only when showCursor is set; callers remove any old pair first.
     */
    public void resumeCursor() {
        if (this.transKeyViewData.showCursor) {
            addCursorView(this.imageKeyContainer);
        }
    }




    /**
     * The cursor is a 2-pixel-wide, full-height CursorView followed by an invisible mask image
     * that reserves the width of the next character.
     */
    private void addCursorView(LinearLayout imageKeyContainer) {
        ImageView cursor = new CursorView(this.context);

        LinearLayout.LayoutParams wcp = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        cursor.setLayoutParams(wcp);

        imageKeyContainer.addView(cursor);

        int id = this.context.getResources().getIdentifier(
                KEY_PRE_STRING_INPUT_PASSWORD, TextDecoder.decode(""), this.context.getPackageName());
        Drawable drawable = this.context.getResources().getDrawable(id);
        ImageView v = new ImageView(this.context);
        v.setImageDrawable(drawable);
        if (this.transKeyViewData.editCharReduceRate > 0) {
            int nWidth = (int)(drawable.getIntrinsicWidth() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
            int nHeight = (int)(drawable.getIntrinsicHeight() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
            float fHeight = editText.getHeight();
            // A spacer taller than the edit field is scaled to 75 percent of the field's height:
            // nHeight 80 against a field 60 high gives r 0.5625, so 40 by 80 becomes 22 by 45; a
            // field not yet laid out has height 0, which scales any positive size to 0.
            if (nHeight > fHeight) {
                float r = (float)(fHeight * 0.75D / nHeight);
                nWidth = (int)(nWidth * r);
                nHeight = (int)(r * nHeight);
            }
            v.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
        }
        v.setVisibility(View.INVISIBLE);
        imageKeyContainer.addView(v);
    }

    /**
     * For input types 2, 3 and 4 it swaps the last shown character for an AsteriskImageView
     * holding the mask image, leaving other types alone; the key popup is hidden in every case.
     */
    final void ReplaceLastCharToAsterisk() {
        switch (this.transKeyViewData.inputType) {
            case 2:
            case 3:
            case 4:
                if(this.transKeyViewData.showCursor) {
                    removeCursorView(imageKeyContainer);
                }

                // After removing the last child the count is iChildCount minus 1, so inserting at
                // that index for type 4 puts the mask image at the end, the same place addView
                // uses for types 2 and 3.
                int iChildCount = this.imageKeyContainer.getChildCount();
                if (iChildCount > 0) {

                    if(this.transKeyViewData.inputType == 4){
                        if(iChildCount>=1)
                            imageKeyContainer.removeViewAt(iChildCount - 1);

                    }else{
                        imageKeyContainer.removeViewAt(iChildCount - 1);
                    }

                    int lastImageId = this.resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,
                            TextDecoder.decode(""), getContext().getPackageName());
                    Drawable drawable = this.resources.getDrawable(lastImageId);

                    ImageView v = new AsteriskImageView(this,getContext());

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        p.topMargin = 7;
                        v.setLayoutParams(p);
                    }

                    if (this.transKeyViewData.editCharReduceRate > 0) {
                        int nWidth = (int)(drawable.getIntrinsicWidth() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
                        int nHeight = (int)(drawable.getIntrinsicHeight() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
                        v.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                    }
                    v.setImageDrawable(drawable);
                    if(this.transKeyViewData.inputType == 4){

                        if(iChildCount>=1)
                            imageKeyContainer.addView(v,iChildCount - 1);

                    }else{
                        imageKeyContainer.addView(v);
                    }
                    // Puts the cursor pair back after the masked character.
                    resumeCursor();
                    break;

                }
                break;
            default:
                break;
        }
        TouchZoomUp();
    }

    /**
     * Adds a text character view for text input types, sized from the edit field's text size and
     * shrunk like the images; the mask timer restarts unless maskImmediately is set or the input
     * type is 4.
     */
    private void addText(KeyButton btn) {

        if (this.transKeyViewData.showCursor) {
            removeCursorView(this.imageKeyContainer);
        }
        TextView text = new KeyTextView(this,getContext());
        text.setText("");
        text.setTextColor(android.graphics.Color.BLACK);
        float f = this.editText.getTextSize();
        if (this.transKeyViewData.editCharReduceRate > 0) {
            text.setTextSize(f * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
        } else
            text.setTextSize(f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right margin of three scaled units: at scaledDensity 2 each character is followed by 6
        // pixels.
        params.rightMargin = (int)(this.m_iScale*3);
        text.setLayoutParams(params);

        imageKeyContainer.addView(text);

        int lastInputImageId = this.context.getResources().getIdentifier(
                "", KeyCodec.decode(""), this.context.getPackageName());
        Drawable lastImageDrawable = this.context.getResources().getDrawable(lastInputImageId);


        if(m_lastInputView!=null)
            m_lastInputView.setImageDrawable(lastImageDrawable);
        resumeCursor();

        // Hides the key popup once the character has been placed.
        TouchZoomUp();

        if (this.transKeyViewData.maskImmediately) {
            return;
        }
        this.handler.removeCallbacks(this.threadTask);
        if(this.transKeyViewData.inputType!=4) {
            this.handler.postDelayed(this.threadTask,
                    this.m_hideTimerDelay * 1000);
        }
    }

    /**
     * Rebuilds text placeholders for restored input, one DummyTextView per dummyData character,
     * since the state holds only random dummy characters and encrypted blocks for them.
     */
    private void displayText() {
        if (this.transKeyViewData.dummyData.length() > 0) {
            for (int i = 0; i < this.transKeyViewData.dummyData.length(); i++) {
                TextView text = new DummyTextView(this,this.getContext());
                text.setText("");

                text.setTextColor(android.graphics.Color.BLACK);
                float f = this.editText.getTextSize();
                if (this.transKeyViewData.editCharReduceRate > 0) {
                    text.setTextSize(f * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
                } else
                    text.setTextSize(f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = (int)(this.m_iScale*3);
                text.setLayoutParams(params);
                imageKeyContainer.addView(text);


                // 이미지 키네비게이션 이미지 삽입
                int lastInputImageId = this.context.getResources().getIdentifier(
                        "", KeyCodec.decode(""), this.context.getPackageName());
                Drawable lastImageDrawable = this.context.getResources().getDrawable(lastInputImageId);

                if(m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(lastImageDrawable);
            }
            resumeCursor();
        }
    }

    /**
     * Rebuilds image input from the state: each 16-byte block is copied out of cipherData,
     * decrypted and mapped back to a key image; decryption errors propagate out of init to the
     * constructor's caller.
     */
    private void DisplayImage() throws Exception {
        int drawableId = 0;
        String name = null;
        byte[] enc = new byte[16];
        if (this.transKeyViewData.inputLength > 0) {
            for (int i = 0; i < this.transKeyViewData.inputLength; i++) {

                Drawable drawable = null;
                // For input types 2 and 3 every position shows the mask image without decrypting;
                // the other types decrypt their block.
                if ((this.transKeyViewData.inputType != 2 && this.transKeyViewData.inputType != 3)
                        || i == this.transKeyViewData.inputLength) {
                    System.arraycopy(this.transKeyViewData.cipherData, i * 16, enc, 0, 16);
                    byte[] dec = this.transKeyCipher.decryptData(enc, 16);
                    // Undoes handleCharacter's plus-one header: a block starting with 6 and 4
                    // means keypad 5 and key index 3.
                    int keypadType = dec[0] - 1;
                    int keyIndex = dec[1] - 1;

                    // look up the encoded key code in the table of the keypad the key was typed on
                    int keyCode;
                    // A keypad type missing from these tables gives key code 0.
                    switch (keypadType) {
                        case 4:
                            keyCode = KeypadView.keyCodesType4[keyIndex];
                            break;
                        case 5:
                            keyCode = KeypadView.keyCodesType5[keyIndex];
                            break;
                        case 6:
                            keyCode = KeypadView.keyCodesType6[keyIndex];
                            break;
                        case 7:
                            keyCode = KeypadView.keyCodesType7[keyIndex];
                            break;
                        case 8:
                            keyCode = KeypadView.keyCodesType8[keyIndex];
                            break;
                        case 9:
                            keyCode = KeypadView.keyCodesType9[keyIndex];
                            break;
                        default:
                            keyCode = 0;
                            break;
                    }

                    int nAsc = (char) TransKeyCipher.DEC_WORD(keyCode);
                    char iKeyValue = (char) nAsc;
                    // Letters use their alphabet offset, so 'c' gives suffix 2; digits and indices
                    // 10 to 20 use the key index, and other symbols at index 21 or above move down
                    // by 11, so index 25 becomes 14.
                    if (Character.isLowerCase(iKeyValue)) {
                        name = KEY_PRE_STRING_INPUT[0] + (nAsc - 'a');
                    } else if (Character.isUpperCase(iKeyValue)) {
                        name = KEY_PRE_STRING_INPUT[1] + (nAsc - 'A');
                    } else if (Character.isDigit(iKeyValue)) {
                        name = KEY_PRE_STRING_INPUT[2] + keyIndex;
                    } else if (Character.isWhitespace(iKeyValue)) {
                        name = KeyCodec.decode("");
                    } else if ((keyIndex >= 10) && (keyIndex < 21)) {
                        name = KEY_PRE_STRING_INPUT[2] + keyIndex;
                    } else {
                        if (keyIndex >= 21) {
                            keyIndex -= 11;
                        }
                        name = KEY_PRE_STRING_INPUT[3] + keyIndex;
                    }


                    // getDrawable throws Resources.NotFoundException when the built name does not
                    // resolve, which also ends the redraw.
                    drawableId = this.resources.getIdentifier(name, TextDecoder.decode(""), this.context.getPackageName());
                    drawable = this.resources.getDrawable(drawableId);
                } else {
                    drawableId = this.resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,
                            TextDecoder.decode(""), getContext().getPackageName());
                    drawable = this.resources.getDrawable(drawableId);
                }
                // For types 2 and 3 name stays null, so the navigation image below is not set for
                // mask-only positions.
                m_lastImageStr = name;

                ImageView v = new KeyImageView2(this, getContext());

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    p.topMargin = 7;
                    v.setLayoutParams(p);
                }

                if (this.transKeyViewData.editCharReduceRate > 0) {
                    int nWidth = (int)(drawable.getIntrinsicWidth() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
                    int nHeight = (int)(drawable.getIntrinsicHeight() * (100 - this.transKeyViewData.editCharReduceRate) / 100.0F * this.curKeyPad.getScaleRate());
                    v.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                }

                v.setImageDrawable(drawable);

                imageKeyContainer.addView(v);

                if(m_lastInputView!=null) {
                    int lastInputImageId = this.resources.getIdentifier(m_CustomNaviLastInputImage_Prefix+name,
                            KeyCodec.decode("") ,this.context.getPackageName());
                    Drawable lastImageDrawable = null;
                    if(name!=null && lastInputImageId!=0) {
                        lastImageDrawable = this.resources.getDrawable(lastInputImageId);
                        m_lastInputView.setImageDrawable(lastImageDrawable);
                    }
                }

            }
            // A single cursor pair goes after the whole redraw.
            resumeCursor();

        }
    }

    /**
     * For types 5 to 9, builds a new KeypadView on every call, stores it in slot type minus 5,
     * adds it to the container and makes it the visible keypad; earlier keypads stay in the
     * container, hidden. Other types return before any keypad changes.
     */
    private void showKeypad(int keypadType) {
        getPopupRes();
        switch (keypadType) {
            case 5:
                normalKeypad[0] = new KeypadView(this.context, 5, 5, this.transKeyViewData.inputLength, this.transKeyViewData.useShiftOption
                        , m_line3Padding, m_topPadding, m_highestTopPadding,
                        this.transKeyViewData.disableSymbol, this.transKeyViewData.playSound, this.transKeyViewData.layoutOption, this.transKeyViewData.qwertyLayoutOption
                        , this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag, m_isUpperFixMode,
                        this.transKeyViewData.buttonStyle,false,false,m_UseNumpadCancelBtn);
                normalKeypad[0].setKeypadActionListener(this);
                // Only keypad 5 records its key sequence in keySequences[0].
                this.transKeyViewData.keySequences[0] = normalKeypad[0].keySequence;
                keypadContainer.addView(normalKeypad[0]);
                break;
            case 6:
                normalKeypad[1] = new KeypadView(this.context, 6, 5, this.transKeyViewData.inputLength, this.transKeyViewData.useShiftOption,
                        m_line3Padding, m_topPadding, m_highestTopPadding,
                        this.transKeyViewData.disableSymbol, this.transKeyViewData.playSound, this.transKeyViewData.layoutOption, this.transKeyViewData.qwertyLayoutOption,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag, m_isUpperFixMode,
                        this.transKeyViewData.buttonStyle,false,false,m_UseNumpadCancelBtn);
                normalKeypad[1].setKeypadActionListener(this);
                keypadContainer.addView(normalKeypad[1]);
                break;
            case 7:
                normalKeypad[2] = new KeypadView(this.context, 7, 5, this.transKeyViewData.inputLength, this.transKeyViewData.useShiftOption,
                        m_line3Padding, m_topPadding, m_highestTopPadding,
                        this.transKeyViewData.disableSymbol, this.transKeyViewData.playSound, this.transKeyViewData.layoutOption, this.transKeyViewData.qwertyLayoutOption,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag, m_isUpperFixMode,
                        this.transKeyViewData.buttonStyle,false,false,m_UseNumpadCancelBtn);
                normalKeypad[2].setKeypadActionListener(this);
                keypadContainer.addView(normalKeypad[2]);
                break;
            case 8:
                normalKeypad[3] = new KeypadView(this.context, 8, 5, this.transKeyViewData.inputLength, this.transKeyViewData.useShiftOption,
                        m_line3Padding, m_topPadding, m_highestTopPadding,
                        this.transKeyViewData.disableSymbol, this.transKeyViewData.playSound, this.transKeyViewData.layoutOption, this.transKeyViewData.qwertyLayoutOption,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag, m_isUpperFixMode,
                        this.transKeyViewData.buttonStyle,false,false,m_UseNumpadCancelBtn);
                normalKeypad[3].setKeypadActionListener(this);
                keypadContainer.addView(normalKeypad[3]);
                break;
            case 9:
                normalKeypad[4] = new KeypadView(this.context, 9, 5, this.transKeyViewData.inputLength, this.transKeyViewData.useShiftOption,
                        m_line3Padding, m_topPadding, m_highestTopPadding,
                        this.transKeyViewData.disableSymbol, this.transKeyViewData.playSound, this.transKeyViewData.layoutOption, this.transKeyViewData.qwertyLayoutOption,
                        this.transKeyViewData.layoutFlag, this.transKeyViewData.styleFlag, m_isUpperFixMode,
                        this.transKeyViewData.buttonStyle,false,false,m_UseNumpadCancelBtn);
                normalKeypad[4].setKeypadActionListener(this);
                keypadContainer.addView(normalKeypad[4]);
                break;
            default:
                return;
        }

        // curKeyPad is null only when no keypad has been shown yet.
        if (this.curKeyPad != null) {

            this.curKeyPad.setVisibility(View.INVISIBLE);
        }

        this.curKeyPad = normalKeypad[(keypadType - 5)];
        this.curKeyPad.setVisibility(View.VISIBLE);
        // Saves the shown type, so a view restored from this state starts on the same keypad.
        this.transKeyViewData.currentKeypad = this.curKeyPad.keypadType;
        FetchComplete();

    }

    /**
     * Shows the minimum-length rule: the message is minLength followed by a fixed suffix, or
     * minLengthMessage when that is set; with an alert title the message goes in the body,
     * otherwise it becomes the dialog's title.
     */
    private void showMinMessageDialog() {
        String msg = this.transKeyViewData.minLength + TextDecoder.decode("")  ;
        if ((this.transKeyViewData.minLengthMessage != null) && (this.transKeyViewData.minLengthMessage.length() > 0))
            msg = this.transKeyViewData.minLengthMessage;

        if(popupTitleMsg !=null && popupTitleMsg.length() >0) {

            new AlertDialog.Builder(this.context).setTitle(popupTitleMsg)
                    .setMessage(msg)
                    .setPositiveButton(KeyCodec.decode(""), new MinMessageOkListener(this))
                    .show();
        } else {
            new AlertDialog.Builder(this.context).setTitle(msg)
                    .setPositiveButton(TextDecoder.decode(""), new MinMessageDialogListener(this))
                    .show();
        }
    }

    /**
     * The one state object every method reads and writes; the constructors and copyFromData supply
     * it from outside.
     */
    KeypadState transKeyViewData;

    /**
     * Looks up the zoom container and the four popup backdrops; getDrawable throws
     * Resources.NotFoundException if a backdrop is missing, and showKeypad calls this on every
     * keypad switch.
     */
    private void getPopupRes() {

        String packageName = context.getPackageName();
        m_containerZoom =  (RelativeLayout)findViewById(resources.getIdentifier(TextDecoder.decode(""),KeyCodec.decode(""),packageName));
        int popupNumpad = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        m_dNumberPopup = resources.getDrawable(popupNumpad);
        int popupQuerty = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        m_dLeftQuertyPopup = resources.getDrawable(popupQuerty);
        popupQuerty = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        m_dMidQuertyPopup= resources.getDrawable(popupQuerty);
        popupQuerty = resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName);
        m_dRightQuertyPopup = resources.getDrawable(popupQuerty);
    }

    /**
     * Shows the magnified key above the pressed button using two reusable Buttons in
     * m_containerZoom: tag 0 carries the backdrop and tag 1 the enlarged key image.
     */
    public void TouchZoomDown(int imageId, KeyButton btn) {

        int x = btn.centerX;
        int y = btn.top;
        RelativeLayout.LayoutParams p;

        // On letter keypads btn.col picks the backdrop: column 0 uses the left-edge shape, column
        // 10 the right-edge shape and any other column the middle shape.
        int row = btn.col;
        Drawable d;
        if(this.curKeyPad.keypadType==4)  {
            d = m_dNumberPopup;
        } else {
            if(row == 0) {
                d = m_dLeftQuertyPopup;
            } else if(row == 10) {
                d = m_dRightQuertyPopup;
            } else {
                d = m_dMidQuertyPopup;
            }
        }
        if(m_containerZoom==null) return;

        int nBackgroundExistCount = m_containerZoom.getChildCount();

        Button imgBackground = null;
        if(nBackgroundExistCount>0) {
            for(int i =0;i< nBackgroundExistCount;i++) {
                View v = m_containerZoom.getChildAt(i);
                Object tag = v.getTag();

                if(tag!=null && ((Integer)v.getTag()).intValue()==0) {
                    imgBackground = (Button)v;
                    imgBackground.setVisibility(View.VISIBLE);
                }

            }
        }

        if(imgBackground == null) {
            imgBackground = new Button( context );
            imgBackground.setTag(0);
        }

        if(d==null) return;

        imgBackground.setBackgroundDrawable(d);

        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int standardX, standardY;

        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        w = (int)(w*curKeyPad.getScaleRate());
        h = (int)(h*curKeyPad.getScaleRate());

        // The backdrop rises 80 percent of its scaled height above the key and is shifted up by
        // the status bar: a top of 500, a height of 100 and a 50-pixel bar give y 370.
        standardY = y-(int)(h*0.8)-m_iStatusBarHeight;
        // x aligns the backdrop with the key's left edge in column 0 and with its right edge in
        // column 10, and centres it otherwise: centerX 300 with width 120 gives 240.
        if(row==0) {
            standardX = btn.left;
        } else if(row == 10) {
            standardX = btn.right-w;
        } else {
            standardX = x-(w/2);
        }



        // The number pad shows only the backdrop, placed at the key's left edge and at its top
        // minus the status bar, and returns without the key image layer.
        if(this.curKeyPad.keypadType==4) {
            int qwertyPadding = btn.left;
            p.width = w;
            p.height = h;
            p.setMargins(qwertyPadding, y-m_iStatusBarHeight, 0, 0);
            if(nBackgroundExistCount==0)
                m_containerZoom.addView(imgBackground, p);
            else
                imgBackground.setLayoutParams(p);
            return;
        }

        p.width = w;
        p.height = h;
        p.setMargins(standardX, standardY, 0, 0);
        if(nBackgroundExistCount==0)
            m_containerZoom.addView(imgBackground, p);
        else
            imgBackground.setLayoutParams(p);

        nBackgroundExistCount = m_containerZoom.getChildCount();
        imgBackground = null;
        if(nBackgroundExistCount>0) {
            for(int i =0;i< nBackgroundExistCount;i++) {
                View v = m_containerZoom.getChildAt(i);
                Object tag = v.getTag();
                if(tag!=null && ((Integer)v.getTag()).intValue()==1) {
                    imgBackground = (Button)v;
                    imgBackground.setVisibility(View.VISIBLE);
                }
            }
        }

        if(imgBackground == null) {
            imgBackground = new Button( context );
            imgBackground.setTag(1);
        }

        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable numberDrawable = resources.getDrawable(imageId);
        imgBackground.setBackgroundDrawable(numberDrawable);


        // The key image is drawn at 1.5 times its intrinsic size before the keypad's scale rate,
        // so 40 pixels at scale 1 become 60.
        int keyW = (int)(numberDrawable.getIntrinsicWidth()*1.5);
        int keyH = (int)(numberDrawable.getIntrinsicHeight()*1.5);
        keyW = (int)(keyW*curKeyPad.getScaleRate());
        keyH = (int)(keyH*curKeyPad.getScaleRate());
        p.width = keyW;
        p.height = keyH;

        int frontMargin;
        int backMargin;
        double fFrontx,fBackX,fFrontY;
        // Landscape and portrait use different factors for the horizontal inset and for how far
        // the key image sits below the top of the backdrop.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //LANDSCAPE
            fFrontx = 0.7;
            fBackX = 0.3;
            fFrontY = 1.1;
        } else {
            //PORTRAIT
            fFrontx = 0.65;
            fBackX = 0.38;
            fFrontY = 1.5;
        }
        // Middle keys centre the image: a backdrop of 120 and a key of 60 give a 30-pixel inset,
        // and in portrait 30 times 1.5 gives 45 down. Edge shapes use a narrower base: (120 times
        // 0.65 minus 60) over 2 gives 9.
        if(d==m_dLeftQuertyPopup ||d==m_dRightQuertyPopup ) {
            frontMargin = (int)(w*fFrontx-keyW)/2;
        } else {
            frontMargin = (w-keyW)/2;
        }
        backMargin = (w-keyW)/2;

        // For the right-edge shape x gets the first inset and then a second one of w times fBackX;
        // with w 120 in portrait that adds 9 and then 45.
        if(d==m_dRightQuertyPopup) {
            standardX +=frontMargin;
            frontMargin = (int)(w*fBackX);
        }
        standardX = standardX+frontMargin;
        standardY = standardY+(int)(backMargin*fFrontY);

        p.setMargins(standardX, standardY, 0, 0);
        // The count was taken after the backdrop was placed, so 1 means the key image Button is
        // new and must be added; otherwise the existing one is moved.
        if(nBackgroundExistCount== 1) {
            m_containerZoom.addView(imgBackground, p);
        } else {
            imgBackground.setLayoutParams(p);
        }
    }

    /**
     * Hides every popup child instead of removing it, so TouchZoomDown can reuse them.
     */
    public void TouchZoomUp() {
        if(m_containerZoom==null) return;

        int nBackgroundExistCount = m_containerZoom.getChildCount();

        for(int i =0;i<nBackgroundExistCount;i++) {
            View v = m_containerZoom.getChildAt(i);
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void setTransKeyListener(ITransKeyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the keypad before a key is shown magnified: it measures the status bar once, hides
     * any old popup, and shows none when the button is null or the input is full.
     */
    @Override
    public void onDrawPopup(KeyButton btn) {

        getStatusBarHeight();

        TouchZoomUp();
        if(btn==null) return;

        if(this.transKeyViewData.maxLength<= this.transKeyViewData.inputLength ) return;

        int KeyCode = btn.keyCode;
        String postFix = ITranskeyCommon.getKeyImageName(this.curKeyPad.keypadType, KeyCode);

        int imageId = this.resources.getIdentifier(postFix, TextDecoder.decode(""), getContext().getPackageName());

        TouchZoomDown(imageId,btn);


    }

    /**
     * Dispatches a key by code: -8 backspace, -6 shift, -5 done, -10 cancel, -1 letter and symbol
     * switch, -2 symbol keypad, -3 back from it, -9 ignored; anything else goes to
     * handleCharacter.
     */
    @Override
    public void onKey(KeyButton btn)
    {
        int b = btn.keyCode;
        if (b == -9)
            return;
        if (b == -8) {
            handleBackspace();
        } else if (b == -6) {
            handleShift();
        } else if (b == -5) {

            // Done shows the dialog for short input and otherwise reports done; either way it
            // plays the sound and returns without FetchComplete.
            if ((transKeyViewData.minLength > 0) && (transKeyViewData.inputLength < transKeyViewData.minLength)) {
                showMinMessageDialog();
            }
            else {
                handleClose(null);
            }

            if (Global.debug) {
                Log.d(KeyCodec.decode(""), TextDecoder.decode(""));
            }
            playBtnEffectOnlyResSound(btn);
            return;
        }
        else if (b == -10) {
            // Cancel returns at once, with no sound and no FetchComplete.
            handleCancel(null);
            return;
        } else if(b == -1) {
            // Without the shift option this key rebuilds the current keypad; with it, keypads 5
            // and 6 go to 7, and keypads 7 and 8 go back to 5.
            if(this.transKeyViewData.useShiftOption == false) {
                showKeypad(this.curKeyPad.keypadType);
            } else if(this.curKeyPad.keypadType == 5 || this.curKeyPad.keypadType == 6) {
                showKeypad(7);  //qwerty to #+=
            } else if(this.curKeyPad.keypadType == 7 || this.curKeyPad.keypadType == 8) {
                showKeypad(5);  //#+= to qwerty
            }
        }
        else if (b == -2) {
            // When symbol switching is disabled, a dialog appears instead of the switch; its text
            // is disableSymbolMessage when set, or a fixed default otherwise.
            if (this.transKeyViewData.disableSymbol) {
                String title = KeyCodec.decode("");
                if ((this.transKeyViewData.disableSymbolMessage != null) && (this.transKeyViewData.disableSymbolMessage.length() > 0)) {
                    title = this.transKeyViewData.disableSymbolMessage;
                }
                if(popupTitleMsg != null && popupTitleMsg.length()>0) {
                    new AlertDialog.Builder( context ).setTitle(popupTitleMsg).setMessage(
                            title)
                            .setPositiveButton(TextDecoder.decode(""),
                                    new BackspaceDialogListener(this)).show();
                } else {
                    new AlertDialog.Builder( context ).setTitle(title)
                            .setPositiveButton(KeyCodec.decode(""),
                                    new TitleDialogListener(this)).show();
                }
            } else {
                //현재 키패드의 타입을 저장해 둔다.
                if (this.curKeyPad.keypadType != 9) {

                    // Remembers which keypad -3 should return to.
                    this.transKeyViewData.previousKeypadType = this.curKeyPad.keypadType;

                    showKeypad(9);
                }
            }
        } else if (b == -3) {
            //numpad 모드변경 버튼 사용안할경우 동작안함
            if (!this.transKeyViewData.disableSymbol) {

                // A previous type of 0 means none was recorded, so keypad 5 is used.
                if (this.transKeyViewData.previousKeypadType == 0) {
                    this.transKeyViewData.previousKeypadType = 5;
                }
                showKeypad(this.transKeyViewData.previousKeypadType);
            }
        } else {
            // With space disabled the space key is dropped before handleCharacter, so no sound or
            // FetchComplete follows.
            if ((transKeyViewData.disableSpace == true) && (b == -4)) {
                return;
            }
            handleCharacter(btn);

        }
        if (Global.debug) {
            Log.d(TextDecoder.decode(""), KeyCodec.decode(""));
        }
        // Every key that reaches this point ends with the sound and a refresh of the hint, the
        // clear button and the space key.
        playBtnEffectOnlyResSound(btn);
        FetchComplete();
    }

    /**
     * Measures the status bar once from the visible display frame of kWindow. With a frame top of
     * 63, a left offset of 0 gives 63; a nonzero left offset with a top over 50 pixels gives 0.
     */
    public void getStatusBarHeight() {

        if(m_isGetStatusBar)
            return;

        m_isGetStatusBar = true;

        Rect frame = new Rect();

        kWindow.getDecorView().getWindowVisibleDisplayFrame(frame);

        int statusBarHeight = frame.top;
        if(frame.left != 0)
        {

            if(statusBarHeight > 50 )
                m_iStatusBarHeight = 0;
            else
                m_iStatusBarHeight = statusBarHeight;
        } else {
            m_iStatusBarHeight = statusBarHeight;
        }

    }

    /**
     * Sets the info text; if the layout has no such TextView, nothing happens.
     */
    public void setInfoMessage(String message) {
        String packageName = context.getPackageName();
        TextView messageView = (TextView)findViewById(resources.getIdentifier(KeyCodec.decode(""),TextDecoder.decode(""), packageName));
        if(messageView != null)
            messageView.setText(message);
    }

    /**
     * Sets the notice text; if the layout has no such TextView, nothing happens.
     */
    public void setNoticeMessage(String message) {
        String packageName = context.getPackageName();
        TextView messageView = (TextView)findViewById(resources.getIdentifier(TextDecoder.decode(""), KeyCodec.decode(""), packageName));
        if(messageView != null)
            messageView.setText(message);
    }

    /**
     * Refreshes the field: empty input shows the hint and hides the clear button, any input
     * removes the hint and shows the button; space clickability is updated only while the input is
     * below maxLength.
     */
    public void FetchComplete() {
        if(this.transKeyViewData.inputLength==0) {
            if(editText!=null)
                editText.setHint(this.transKeyViewData.hint);


            if(m_btnClearAll!=null && m_useClearButton)
                m_btnClearAll.setVisibility(View.INVISIBLE);

        } else {
            if(editText!=null)
                editText.setHint("");

            if(m_btnClearAll!=null && m_useClearButton)
                m_btnClearAll.setVisibility(View.VISIBLE);

        }
        if(this.transKeyViewData.maxLength <= this.transKeyViewData.inputLength ) return;

        setSpaceKeyClickable();
    }

    /**
     * The space key stays clickable on the number pad, and on other keypads while inputLength
     * differs from maxLength; it is made unclickable when the two are equal.
     */
    private void setSpaceKeyClickable() {
        if(this.curKeyPad!=null) {
            if(this.transKeyViewData!=null) {
                if(this.curKeyPad.keypadType==4 || (((this.transKeyViewData.maxLength)!= (this.transKeyViewData.inputLength)))) {
                    ImageView spaceBtn = this.curKeyPad.getSpaceKey();
                    if(spaceBtn!=null) spaceBtn.setClickable(true);
                } else {
                    ImageView spaceBtn = this.curKeyPad.getSpaceKey();
                    if(spaceBtn!=null) spaceBtn.setClickable(false);
                }
            }
        }
    }

    /**
     * Public done path with the same minimum-length rule as the done button; a listener must be
     * set first, because it is called without a null check.
     */
    public void completeTranskey() {

        if ((transKeyViewData.minLength> 0) && (transKeyViewData.inputLength <transKeyViewData.minLength)) {
            showMinMessageDialog();
            return;
        }

        if(m_lastInputView!=null) {
            m_lastInputView.setImageDrawable(null);
        }
        Intent intent = new Intent();
        setIntentData(intent);
        this.listener.done(intent);
    }

    /**
     * true finishes with the minimum-length check and false cancels; either way FetchComplete then
     * refreshes the field.
     */
    public void finishTransKey(boolean finished) {
        if(finished) {
            if ((this.transKeyViewData.minLength > 0) && (this.transKeyViewData.inputLength < this.transKeyViewData.minLength)) {
                showMinMessageDialog();
            } else {
                handleClose(null);
            }
        } else {
            handleCancel(null);
        }
        FetchComplete();
    }

    /**
     * Builds the result Intent: the encrypted blocks as hex with a MAC prefix, the same data
     * padded with fake blocks up to maxLength, a masked string, the secure key, the length and,
     * optionally, a device ID.
     */
    public void setIntentData(final Intent intent) {
        if(m_toast!=null) m_toast.cancel();

        if (this.transKeyViewData.dummyData.length() > 0) {

            String rand = TransKeyCipher.asHexString(transKeyViewData.cipherData);
            String total = rand;
            intent.putExtra("", total);
            byte[] stageKey = this.transKeyCipher.getSecureKey();
            // The MAC is computed over the lowercase hex with the cipher's secure key and a length
            // of 16, and its hex form is put in front of the data.
            String c =TransKeyCipher.asHexString(KeyCodec.mac(total.toLowerCase(), stageKey, 16));
            intent.putExtra("",  c+total);

            // Padding blocks have 0 in both header bytes followed by salt and are encrypted like
            // real keys, so the padded value covers maxLength blocks: inputLength 5 with maxLength
            // 8 adds three. Full input gets no padding.
            if ((this.transKeyViewData.inputLength > 0) && (this.transKeyViewData.inputLength < this.transKeyViewData.maxLength)) {
                for (int i = 0; i < this.transKeyViewData.maxLength - this.transKeyViewData.inputLength; i++) {
                    byte[] fake = new byte[16];
                    fake[0] = 0;
                    fake[1] = 0;
                    try {
                        SecureRandom random = SecureRandom.getInstance(KeyCodec.decode(""));
                        byte[] salt = new byte[14];
                        random.nextBytes(salt);
                        System.arraycopy(salt, 0, fake, 2, 14);
                    } catch (NoSuchAlgorithmException e) {
                        SecureRandom randomClass = new SecureRandom();
                        byte[] salt = new byte[14];
                        randomClass.nextBytes(salt);
                        System.arraycopy(salt, 0, fake, 2, 14);
                        e.printStackTrace();
                    }
                    byte[] encFake = this.transKeyCipher.encryptData(fake, 16);
                    String encrypted = Utils.byteArrayToHex(encFake);
                    total += encrypted;
                }
            }

            c =TransKeyCipher.asHexString(KeyCodec.mac(total.toLowerCase(), stageKey, 16));
            intent.putExtra("",  c+total);
            // The masked text has one fixed character per dummy character, so its length equals
            // the input length.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.transKeyViewData.dummyData.length(); i++) {
                sb.append(TextDecoder.decode(""));
            }

            intent.putExtra("",  sb.length() != 0 ? sb.toString() : "");
            intent.putExtra("", this.transKeyCipher.getSecureKey());
            intent.putExtra("",  this.transKeyViewData.inputLength);
            intent.putExtra("", KeyCodec.decode("") + TransKeyCipher.asHexString(this.transKeyCipher.getSecureKey()) + TransKeyCipher.asHexString(this.transKeyViewData.cipherData));

            // With uniqueIdMode 1, the device ID from ITranskeyCommon is added both plain and with
            // its own MAC prefix.
            if (this.transKeyViewData.uniqueIdMode == 1) {
                String uniqueID = GetUniqueID();
                String homb = TransKeyCipher.asHexString(KeyCodec.mac(uniqueID.toLowerCase(), stageKey, 16));
                String total2 = homb + uniqueID;

                intent.putExtra("", uniqueID);
                intent.putExtra("", total2);
            }
        }
        else {
            // With no input, the extras get empty or zero placeholders, plus the secure key.
            intent.putExtra("", "");
            intent.putExtra("", this.transKeyCipher.getSecureKey());
            intent.putExtra("", "");
            intent.putExtra("", 0);
            intent.putExtra("", "");
            intent.putExtra("", "");

            if (this.transKeyViewData.uniqueIdMode == 1) {
                byte[] stageKey = this.transKeyCipher.getSecureKey();
                String uniqueID = GetUniqueID();
                String homb = TransKeyCipher.asHexString(KeyCodec.mac(uniqueID.toLowerCase(), stageKey, 16));
                String total2 = homb + uniqueID;

                intent.putExtra("", uniqueID);
                intent.putExtra("", total2);
            }
        }
    }

    /**
     * Delegates to ITranskeyCommon.getUniqueId with this view's context.
     */
    public String GetUniqueID(){
        String uuid =  ITranskeyCommon.getUniqueId( this.context);
        return  uuid;
    }

    /** Turns the last shown character into an asterisk once the hide delay has passed. */
    static class HideTimerTask implements Runnable {
        /**
         * The view whose last character gets masked; the task is posted on that view's handler.
         */
        private final TransKeyView view;

        HideTimerTask(TransKeyView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.ReplaceLastCharToAsterisk();
        }
    }

    /** OK of a message: closes it. */
    static class MinMessageOkListener implements android.content.DialogInterface.OnClickListener {
        MinMessageOkListener(TransKeyView view) {
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * A separate dialog listener type that shares MinMessageOkListener's dismiss.
     */
    static class MinMessageDialogListener extends MinMessageOkListener {
        MinMessageDialogListener(TransKeyView view) {
            super(view);
        }
    }

    static class BackspaceDialogListener extends MinMessageOkListener {
        BackspaceDialogListener(TransKeyView view) {
            super(view);
        }
    }

    static class TitleDialogListener extends MinMessageOkListener {
        TitleDialogListener(TransKeyView view) {
            super(view);
        }
    }

    /** An input-field image that keeps the input scrolled to its end when it is laid out. */
    static class KeyImageView2 extends ImageView {
        private final TransKeyView view;

        KeyImageView2(TransKeyView view, Context context) {
            super(context);
            this.view = view;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Scrolls only after layout, because the field's new width is known once the child has
            // been laid out.
            view.setScroll();
        }
    }

    /**
     * Mask image placed by ReplaceLastCharToAsterisk; it keeps the same scroll-after-layout
     * behaviour.
     */
    static class AsteriskImageView extends KeyImageView2 {
        AsteriskImageView(TransKeyView view, Context context) {
            super(view, context);
        }
    }

    /**
     * Key image appended by addImage; it keeps the same scroll-after-layout behaviour.
     */
    static class KeyPressImageView extends KeyImageView2 {
        KeyPressImageView(TransKeyView view, Context context) {
            super(view, context);
        }
    }

    /** An input-field character that keeps the input scrolled to its end when it is laid out. */
    static class KeyTextView extends TextView {
        private final TransKeyView view;

        KeyTextView(TransKeyView view, Context context) {
            super(context);
            this.view = view;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Scrolls after layout for the same reason as the image views: the new width is known
            // only then.
            view.setScroll();
        }
    }

    /**
     * Placeholder built by displayText for each character of restored input.
     */
    static class DummyTextView extends KeyTextView {
        DummyTextView(TransKeyView view, Context context) {
            super(view, context);
        }
    }
}
