/*
 * Shows a full-screen translucent dialog with a secure on-screen keypad for entering an order
 * password, checks the entry, reports the outcome and syncs it with the server. The constructor
 * calls initDialog, which inflates the layout, sizes the bar and binds a TransKeyCtrl to the edit
 * field with this dialog as its listener; onCreate then shows the keypad. When the keypad
 * finishes, done() either reuses the form's stored password (empty entry while the field shows
 * text) or decrypts and hashes the entry in verifyPassword against the stored hash. Each result
 * goes through onPwdResult, which posts key/value notices to the main view and fires the form's
 * callback, and requestOrderPwd sends an E0940 request whose response code may update the fail
 * count, lock the user and close the form. Dismissal clears the change notice and releases the
 * form callback.
 */
package com.cyvera.corelib.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;
import com.cyvera.corelib.data.transaction.E0940;
import com.cyvera.corelib.data.tr.base.Transaction;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.dialog.MessageDialog;

import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import app.login.LoginTranProc;
import app.cert.SecureChannelManager;
import app.cert.TransKeyHelper;
import app.account.list.LinkData;
import app.account.KeyValueData;
import app.account.UserSession;

public class OrderPwdKeypadDialog extends Dialog implements View.OnClickListener, android.view.View.OnTouchListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, ITransKeyActionListener, ITransKeyActionListenerEx
{
    /**
     * Keypad height in pixels measured by the last showTransKeyPad; static, so it is shared by
     * every instance, and -1 until first measured.
     */
    static int keypadHeight = -1;
    FormManager formManager = null;
    FrameLayout rootFrame = null;
    View orderPwdBar = null;
    FrameLayout keypadContainer = null;
    LinearLayout keypadLayout = null;
    EditText passwordEdit = null;
    CheckBox saveCheckBox = null;
    TextView titleText = null;
    boolean keypadShown = false;
    TransKeyCtrl transKeyCtrl = null;
    /**
     * When true, fireOrderPwdCallback sends nothing to the form callback.
     */
    boolean skipCallback = false;
    /**
     * Set on the first key input so the prefilled text and saved password are cleared only once
     * per dialog.
     */
    boolean inputCleared = false;
    ITransKeyActionListener userKeyListener = null;
    /**
     * Save-checkbox state last posted as ORDER_PWD_SAVE; onPwdResult compares against it so a
     * failure does not repost an unchanged value.
     */
    boolean lastSaveChecked = false;
    /**
     * Read once in the constructor from &LOGIN_TYPE; enables the save checkbox and picks which
     * lock dialog opens.
     */
    boolean isLoginTypeTwo = false;
    /**
     * True once a password check has succeeded, seeded from the OrderPwdSecFirstSuccess link value
     * and set again by onPwdResult.
     */
    boolean hasFirstSuccess = false;
    /**
     * Encrypted keypad output from the latest done() call; requestOrderPwd sends it for work code
     * 05, and the response handler resets it to empty.
     */
    String lastSecureData = "";

    public OrderPwdKeypadDialog(Context context, FormManager form, boolean skipCallback)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.formManager = form;
        this.skipCallback = skipCallback;
        this.isLoginTypeTwo = LinkData.getData("&LOGIN_TYPE").equals("2");
        this.hasFirstSuccess = !LinkData.getData("OrderPwdSecFirstSuccess").isEmpty();
        initDialog(context);
    }

    public void setTransKeyListener(ITransKeyActionListener listener)
    {
        this.userKeyListener = listener;
    }

    /**
     * Left empty so callers cannot replace the listener; initDialog registers this dialog through
     * super, so onDismiss stays the dismiss handler.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener)
    {
    }

    /**
     * Same as above for cancel: outside listeners are ignored and this dialog's own onCancel stays
     * registered.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener)
    {
    }

    /**
     * Forgets the saved encrypted password in link data and in the form's shared data; after a
     * first success it also unchecks save and marks the stored password as not correct.
     */
    private void clearOrderPwd()
    {
        LinkData.setData("&ORDER_ENCPWD", "");
        this.formManager.setFormSharedData(FormManager.ORDERPWD_KEY, "");
        if(hasFirstSuccess)
        {
            this.saveCheckBox.setChecked(false);
            LinkData.setOrderPwdCorrect(false);
        }
    }

    /**
     * A count of zero or less leaves the title untouched. Otherwise the title turns red and gets
     * three joined spans: the count in black at getFontSize(0), a white line end at the same size,
     * and the limit notice in white at getFontSize(-4).
     */
    private void showFailCount(int cnt)
    {
        if(cnt <= 0)
            return;

        String msgString = String.format("거래비밀번호%d회오류입니다.\n5회오류시모든거래가제한됩니다.", cnt);
        this.titleText.setTextColor(Color.rgb(255, 0, 0));

        String failString = String.format(" %d회오류 ", cnt);
        String msg1 = "입니다.\n";
        String msg2 = "(5회오류시 거래제한)";
        float f1 = ResourceManager.getFontSize(0);
        float f2 = ResourceManager.getFontSize(-4);
        SpannableString s1 = new SpannableString(failString);
        s1.setSpan(new AbsoluteSizeSpan((int)f1), 0, failString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, failString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString s2 = new SpannableString(msg1);
        s2.setSpan(new AbsoluteSizeSpan((int)f1), 0, msg1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, msg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString s3 = new SpannableString(msg2);
        s3.setSpan(new AbsoluteSizeSpan((int)f2), 0, msg2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, msg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CharSequence str = TextUtils.concat(s1, s2, s3);
        this.titleText.setText(str);
    }

    /**
     * Fires only when a callback id is registered (non-zero) and skipCallback is false. Example:
     * result true with data X sends parameter <<1>><<X>> with type BS.
     */
    private void fireOrderPwdCallback(boolean result, String encData)
    {
        if(this.formManager != null)
        {
            if(formManager.m_orderPwdReqCallback !=0 && !this.skipCallback)
            {
                String param = String.format("<<%d>><<%s>>", result ? 1: 0, encData);
                this.formManager.fireCallback(formManager.m_orderPwdReqCallback, "BS", param);
            }
        }


    }

    /**
     * Uses the root frame's height once laid out; before layout (height 0) it falls back to the
     * handset height, so initial Y positions put the keypad below the visible area.
     */
    private int getFrameHeight()
    {
        if(rootFrame != null && rootFrame.getHeight() > 0)
        {
            return rootFrame.getHeight();
        }else
        {
            return CoreUtils.GetHandsetHeight();
        }
    }

    /**
     * Posts the entering notice and the data (empty on failure) before the callback. On success
     * the save state is always posted; on failure it is posted only after a first success and only
     * if the checkbox changed since the last post.
     */
    private void onPwdResult(boolean result, String encData)
    {
        sendNotify("ORDER_PWD_CHANGE_NOTIFY", "entering");
        sendNotify("ORDER_PWD_DATA", encData);
        if(result)
        {
            this.hasFirstSuccess = true;
            LinkData.setData("OrderPwdSecFirstSuccess", "1");
            sendNotify("ORDER_PWD_SAVE", this.saveCheckBox.isChecked() ? "1" : "0");
            this.lastSaveChecked = this.saveCheckBox.isChecked();
        }else
        {
            if(this.hasFirstSuccess && this.lastSaveChecked != this.saveCheckBox.isChecked())
            {
                sendNotify("ORDER_PWD_SAVE", this.saveCheckBox.isChecked() ? "1" : "0");
                this.lastSaveChecked = this.saveCheckBox.isChecked(); 
            }
        }
        fireOrderPwdCallback(result, encData);
    }

    /**
     * Wraps the pair in KeyValueData with no send object and posts it as a link-data message to
     * the main view.
     */
    private void sendNotify(String key, String value)
    {
        KeyValueData data = new KeyValueData();
        data.sKey = key;
        data.sValue = value;
        data.sendObject = null;
        CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_POST_LINK_DATA, data);
    }

    /**
     * Reports the check result to the server with E0940. By default the session's order password
     * goes with a blank type; for work code 05 the type becomes E and lastSecureData from done()
     * is sent instead. A null or empty work code is sent as a single space.
     */
    private void requestOrderPwd(boolean result)
    {
        String workcode = this.formManager.getSharedData("ORDERPWD_WORKGB", 0);
        final E0940 trans = new E0940();
        E0940.INPUT input = (E0940.INPUT)trans.input;
        input.data_gbz1 = "1";
        input.useridz13 = UserSession.getUserID();
        input.trad_pswd_gb_1z1 = " ";
        input.trad_pswd_no_1z300 = UserSession.getOrderPwd();
        input.tf_gbz1 = result ? "T" : "F";
        if(workcode != null && workcode.length() > 0)
        {
            input.work_cdz1 = workcode;
            if(workcode.equals("05"))
            {
                input.trad_pswd_gb_1z1 = "E";
                input.trad_pswd_no_1z300 = lastSecureData;
            }
        }else
        {
            input.work_cdz1 = " ";
        }

        input.com_gbz2 = SystemInfo.getConnMediaCode();
        input.ip_addrz15 = SystemInfo.getPhoneNo();
        input.mac_addrz12 = SystemInfo.getMacAddress();

        trans.requestData(new Transaction.OnReceivedListener()
        {
            @Override
            public void onReceived(boolean bError)
            {
                if(bError == false)
                {
                    E0940.OUTPUT output = (E0940.OUTPUT)trans.output;
                    // These three codes carry a fail count; an empty count field is taken as zero,
                    // and the count is both stored in the session and shown in the title.
                    if(output.messagez5.equals("91000") || output.messagez5.equals("91200") || output.messagez5.equals("92300"))
                    {
                        int nCount = 0;
                        if(!output.fail_cntz8.isEmpty())
                        {
                            nCount = Integer.parseInt(output.fail_cntz8);
                        }else
                            nCount = 0;

                        UserSession.setOrderPwdFailCount(nCount);
                        showFailCount(nCount);
                    }

                    // 92300 takes the lock path: lock command, OrderPwdLock link data, the lock
                    // dialog chosen by login type, closing the form if it has a frame view, then
                    // dismissing.
                    if(output.messagez5.equals("92300"))
                    {
                        LoginTranProc.sendPwdLockCommand(true);
                        formManager.onLinkData("OrderPwdKeypad", "OrderPwdLock", null);
                        if(isLoginTypeTwo)
                        {
                            formManager.openDialog("X12m9400", "", "");
                        }else
                        {
                            formManager.openDialog("X12m9401", "", "");
                        }

                        if(formManager.getFrameView() != null)
                            formManager.closeForm();

                        dismiss();
                    }

                    // Code 92400 only closes things for work code "05". Responses other than 92400
                    // and 92300 send the unlock command.
                    if(output.messagez5.equals("92400"))
                    {
                        // Constant first so a null work code just skips this branch.
                        if("05".equals(workcode))
                        {
                            formManager.openDialog("X12m9401", "", "");
                            if(formManager.getFrameView() != null)
                                formManager.closeForm();

                            dismiss();
                        }
                    }else if(!output.messagez5.equals("92300"))
                    {
                        LoginTranProc.sendPwdLockCommand(false);
                    }
                }else
                {
                    // Transport errors only show an alert; fail count and lock state are left
                    // unchanged.
                    CoreUtils.showAlert(formManager.getActivity(), "알림", trans.getErrorMessage());
                }
                // Cleared in both outcomes so an old encrypted entry is not sent with a later
                // request.
                lastSecureData = "";
            }
        });
    }

    /**
     * Decrypts the keypad output to bytes, hashes them with the user id through getHashText2(3,
     * ...), and compares with the stored hash. With no stored hash it returns false without
     * reporting a result or sending a request.
     */
    private boolean verifyPassword(String encData)
    {
        byte[] nData = null;

        try {
            nData = TransKeyCipher.decryptSecureData(encData).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String orderPwd = LinkData.getOrderPwd();
        if(orderPwd.equals("")) return false;

        String encPassword = SecureChannelManager.getHashText2(3, LinkData.getData("&USER_ID"), nData);

        // On a match the entry becomes the form's order password, the correct flag follows the
        // save box, and the encrypted entry is kept in link data only if save is checked.
        if(orderPwd.equals(encPassword))
        {
            this.formManager.setFormSharedData(FormManager.ORDERPWD_KEY, encData);
            LinkData.setOrderPwdCorrect(this.saveCheckBox.isChecked());
            if(this.saveCheckBox.isChecked())
                LinkData.setData("&ORDER_ENCPWD", encData);
            else
                LinkData.setData("&ORDER_ENCPWD", "");

            onPwdResult(true, encData);
            requestOrderPwd(true);
            return true;
        }else
        {
            // Clears saved data first, so after a first success onPwdResult already sees the save
            // box unchecked.
            clearOrderPwd();
            onPwdResult(false, "");
            requestOrderPwd(false);
        }
        return false;
    }

    private void setRoundedBackground(View v)
    {
        GradientDrawable roundedBackground = new GradientDrawable();
        roundedBackground.setColor(Color.WHITE);
        roundedBackground.setCornerRadius(CoreUtils.calcHResize(6));
        v.setBackground(roundedBackground);
    }

    /**
     * Starts the keypad at the frame's bottom edge and slides it up by height over 200 ms.
     * Example: frame 1080 and height 400 end with the keypad top at Y 680.
     */
    private void animateKeypadUp(int height)
    {
        this.keypadLayout.setVisibility(View.VISIBLE);
        this.keypadLayout.setY(getFrameHeight());
        this.keypadLayout.animate().x(0).y(getFrameHeight() + height*(-1)).setDuration(200)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animator arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animator arg0)
            {

            }

            @Override
            public void onAnimationStart(Animator arg0)
            {
            }
        }).start();
    }

    public static void cleanInstance()
    {

    }

    @Override
    public void onBackPressed()
    {
        // While the keypad is open, back closes the keypad without a result instead of closing the
        // dialog.
        if(this.keypadShown)
        {
            this.transKeyCtrl.finishTransKey(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Keypad cancel callback: hides the bar, wipes keypad data and the saved password, reports a
     * failure with empty data, cancels the dialog (which also dismisses it), then passes the
     * intent to the user listener.
     */
    @Override
    public void cancel(Intent arg0)
    {
        this.keypadShown = false;
        this.orderPwdBar.setVisibility(View.GONE);
        this.transKeyCtrl.ClearAllData();
        clearOrderPwd();
        onPwdResult(false, "");
        this.cancel();
        if(this.userKeyListener != null)
            this.userKeyListener.cancel(arg0);
    }

    @Override
    public void dismiss()
    {
        // Closes the keypad first if still open so it does not outlive the dialog.
        if(this.keypadShown)
            this.transKeyCtrl.finishTransKey(false);
        super.dismiss();
    }

    @Override
    public void done(Intent arg0)
    {
        this.keypadShown = false;
        // A null intent skips every check: it is passed to the user listener and the dialog
        // closes.
        if(arg0 == null)
        {
            if(this.userKeyListener != null)
                this.userKeyListener.done(arg0);
            this.dismiss();
            return;
        }
        // At five or more recorded failures the entry is not checked; the lock link data and lock
        // dialog follow as in the server lock response, without the lock command or closing the
        // form.
        if(UserSession.getOrderPwdFailCount() >= 5)
        {
            if(this.userKeyListener != null)
                this.userKeyListener.cancel(arg0);
            this.formManager.onLinkData("OrderPwdKeypad", "OrderPwdLock", null);
            if(this.isLoginTypeTwo)
            {
                this.formManager.openDialog("X12m9400", "", "");
            }else
            {
                this.formManager.openDialog("X12m9401", "", "");
            }

            this.dismiss();
            return;
        }

        String secData = arg0.getStringExtra("mTK_secureData");
        int len = arg0.getIntExtra("mTK_dataLength", 0);

        this.lastSecureData = secData;
        // Zero length means nothing was typed. If the field still shows text, such as the mask set
        // by initPasswordInfo, the form's stored order password is accepted as a success without a
        // server request; otherwise the user is warned and the keypad reopens in place.
        if(len == 0)
        {
            if(TextUtils.isEmpty(this.passwordEdit.getText()) == false)
            {
                if(this.userKeyListener != null)
                    this.userKeyListener.done(arg0);
                
                LinkData.setOrderPwdCorrect(this.saveCheckBox.isChecked());
                if(this.saveCheckBox.isChecked())
                    LinkData.setData("&ORDER_ENCPWD", formManager.getOrderPassword());
                else
                    LinkData.setData("&ORDER_ENCPWD", "");
                
                onPwdResult(true, formManager.getOrderPassword());
                this.dismiss();
            }else
            {
                MessageDialog.showConfirmAlert(getContext(), "알림", "거래 비밀번호를 입력하세요.");
                showTransKeyPad(false);
            }
        }else
        {
            // A typed entry is checked by verifyPassword; on failure the keypad reopens without
            // animation for another try.
            if(verifyPassword(secData))
            {
                if(this.userKeyListener != null)
                    this.userKeyListener.done(arg0);
                this.dismiss();
            }else
            {
                showTransKeyPad(false);
            }
        }
    }

    /**
     * Packs keypad options as intent extras for TransKeyCtrl.init; the options not passed in as
     * arguments are fixed here.
     */
    public Intent getIntentParam(int keypadType, int inputType, String title, String hintText, int dataLength, String errMsg, int margin, int reduceRate)
    {
        Intent intent = new Intent(getContext(), TransKeyActivity.class);

        intent.putExtra("mTK_keypadType", keypadType);
        intent.putExtra("mTK_inputType", inputType);
        intent.putExtra("mTK_label", title);
        intent.putExtra("mTK_disableSpace", true);

        intent.putExtra("mTK_maxLength", dataLength);
        intent.putExtra("mTK_maxLengthMessage", errMsg);

        intent.putExtra("mTK_cryptType", 0);
        intent.putExtra("mTK_setHint", hintText);
        intent.putExtra("mTK_setHintTextSize", 0);

        intent.putExtra("mTK_showCursor", true);
        intent.putExtra("mTK_SetEditCharReduceRate", reduceRate);

        intent.putExtra("mTK_disableSymbol", false);
        intent.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");

        // for setKeypadMargin
        intent.putExtra("mTK_SetKeypadMargin", margin);
        intent.putExtra("mTK_LeftRightMargin", 2);
        intent.putExtra("mTK_SetKeypadHighestTopMargin", 7);

        intent.putExtra("mTK_UseTalkBack", false);
        intent.putExtra("mTK_SupportSpeakPassword", true);
        intent.putExtra("mTK_UseShiftOption", true);
        intent.putExtra("mTK_Use_ClearButton", true);

        // use keypad animation
        intent.putExtra("mTK_Use_Keypad_Animation", false);

        return intent;
    }

    /**
     * Views are looked up here before initTransKeyPad, which hands them to the keypad control, so
     * this order must hold.
     */
    public void initDialog(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootFrame = (FrameLayout)inflater.inflate(LayoutIds.orderpwd_seckeypad_land, null);
        super.setContentView(rootFrame);

        // Alpha 76 of 255 dims whatever lies behind the bar.
        this.rootFrame.setBackgroundColor(Color.argb(76, 0, 0, 0));
        this.orderPwdBar = findViewById(ViewIds.orderPwdBar);
        this.orderPwdBar.setBackgroundColor(ResourceManager.getColor(22));
        this.keypadContainer = (FrameLayout) findViewById(ViewIds.keypadContainer);
        final FrameLayout editContainer = (FrameLayout) findViewById(ViewIds.editContainer);
        this.keypadLayout = (LinearLayout) findViewById(ViewIds.keypadLayout);
        // Parks the keypad at the bottom edge until showTransKeyPad moves it up.
        this.keypadLayout.setY(getFrameHeight());
        this.passwordEdit = (EditText) findViewById(ViewIds.transEditText);
        this.passwordEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View noused, MotionEvent event)
            {
                switch(event.getAction())
                {
                    default:
                }
                return false;
            }
        });
        this.passwordEdit.setLongClickable(false);
        this.saveCheckBox = (CheckBox) findViewById(ViewIds.saveCheckBox);
        this.saveCheckBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.saveCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));

        Drawable img = ResourceManager.getAutoImage("ms_btn_check", true);
        this.saveCheckBox.setButtonDrawable(img);
        // Before API 17 the left padding counts from the view edge, so the check image width is
        // added to keep the text clear of it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            int size = img.getMinimumWidth();
            this.saveCheckBox.setPadding(size + CoreUtils.calcHResize(5), 0, 0, 0);
        }else
        {
            this.saveCheckBox.setPadding(CoreUtils.calcHResize(5), 0, 0, 0);
        }
        this.saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton noused, boolean isChecked)
            {
            }
        });

        this.titleText = (TextView) findViewById(ViewIds.orderPwdTitle);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        this.titleText.setTypeface(ResourceManager.getFont());

        ImageView keyImage = (ImageView) findViewById(ViewIds.keyImage);
        keyImage.setImageDrawable(ResourceManager.getSingleImage("ss_img_key"));

        setRoundedBackground(findViewById(ViewIds.editContainer));

        setEditBarFrameLayout();
        initTransKeyPad(context);
        // Only login type 2 can use the save box and gets the prefilled state.
        if(this.isLoginTypeTwo)
        {
            this.saveCheckBox.setEnabled(true);
            initPasswordInfo();
        }else
        {
            this.saveCheckBox.setEnabled(false);
        }

        super.setOnDismissListener(this);
        super.setOnCancelListener(this);
        sendNotify("ORDER_PWD_CHANGE_NOTIFY", "entering");
    }

    /**
     * Before any success the save box starts checked; afterwards it mirrors the stored correct
     * flag. If the form holds an order password, a mask of the saved length fills the field so
     * done() can accept an empty keypad entry.
     */
    public void initPasswordInfo()
    {
        this.lastSaveChecked = LinkData.isOrderPwdCorrect();
        if(!this.hasFirstSuccess)
        {
            this.saveCheckBox.setChecked(true);
        }else
        {
            this.saveCheckBox.setChecked(LinkData.isOrderPwdCorrect());
        }

        String orderPwd = this.formManager.getOrderPassword();
        if(orderPwd == null || orderPwd.isEmpty())
            return;

        String msg = TransKeyHelper.makePassword(UserSession.getOrderPwdSize());
        this.passwordEdit.setText(msg);
    }

    /**
     * Creates the control once and reuses it on later calls. Keypad type 5 matches showKeypad(5);
     * the limit is 8 characters with reduce rate 20. A setup exception is only printed.
     */
    public void initTransKeyPad(Context ctx)
    {
        try
        {
            if(this.transKeyCtrl == null)
                this.transKeyCtrl = new TransKeyCtrl(ctx);
            Intent intent = getIntentParam(5, 2, "텍스트입력 8자", "", 8, "최대 글자 8자를 입력하셨습니다.", 0, 20);
            this.transKeyCtrl.init(intent, 
                    this.keypadContainer, 
                    this.passwordEdit, 
                    (HorizontalScrollView)findViewById(ViewIds.editContainer).findViewById(ViewIds.transKeyscroll),
                    (LinearLayout)findViewById(ViewIds.transKeylayout),
                    (ImageButton)findViewById(ViewIds.transClearall),
                    (RelativeLayout)findViewById(ViewIds.keypadBallon), 
                    null);
            this.transKeyCtrl.setTransKeyListener(this);
            this.transKeyCtrl.setTransKeyListenerEx(this);

            this.transKeyCtrl.setSecureKey(TransKeyHelper.getSecureKey());
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * The first key press wipes the prefilled mask and any saved password so the new entry
     * replaces them; later presses do nothing here.
     */
    public void input(int arg0)
    {
        if(!this.inputCleared)
        {
            this.inputCleared = true;
            if(TextUtils.isEmpty(this.passwordEdit.getText()) == false)
            {
                String text = "";
                this.passwordEdit.setText(text);
            }

            clearOrderPwd();
            this.passwordEdit.clearFocus();
        }
    }


    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The first show animates the keypad up; shows after a failed entry place it directly.
        showTransKeyPad(true);

        // Pauses and resumes the keypad cursor 300 ms after creation, once the views have had time
        // to lay out.
        orderPwdBar.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                transKeyCtrl.pauseCursor();
                transKeyCtrl.resumeCursor();
            }
        }, 300);

    }


    @Override
    public void onClick(View v)
    {
    }


    @Override
    public void onDismiss(DialogInterface arg0)
    {
        // Clears the entering notice, then releases the form callback once and zeroes its id so
        // fireOrderPwdCallback sends nothing more.
        sendNotify("ORDER_PWD_CHANGE_NOTIFY", "");
        if(this.formManager != null && this.formManager.m_orderPwdReqCallback != 0)
        {
            this.formManager.releaseCallback(this.formManager.m_orderPwdReqCallback);
            this.formManager.m_orderPwdReqCallback = 0;
        }
    }

    @Override
    public void onCancel(DialogInterface arg0)
    {

    }

    @Override
    public boolean onTouch(View noused, MotionEvent event)
    {
        boolean  retValue = false;
        final int id = noused.getId();
        switch(event.getAction())
        {
            default:
        }
        return retValue;
    }

    /**
     * rect holds left, top, width and height in design units, scaled by calcHResize or
     * calcVResize; a width of -1 means the full handset width.
     */
    public void setEditBarControlLayout(View view, int[] rect)
    {
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        param.leftMargin = CoreUtils.calcHResize(rect[0]);
        param.topMargin = CoreUtils.calcVResize(rect[1]);
        param.width = rect[2] ==  -1 ? CoreUtils.GetHandsetWidth() : CoreUtils.calcHResize(rect[2]);
        param.height = CoreUtils.calcVResize(rect[3]);
        view.setLayoutParams(param);
    }

    /**
     * Places the key icon, title, edit box and save box left to right on one row. Example: the
     * edit box starts at 345 and spans 460 units, ending at 805, before the save box at 837.
     */
    public void setEditBarFrameLayout()
    {
        setEditBarControlLayout(findViewById(ViewIds.keyImage),new int[]{68, 31, 37, 37});
        setEditBarControlLayout(findViewById(ViewIds.orderPwdTitle),new int[]{120, 20, 210, 60});
        setEditBarControlLayout(findViewById(ViewIds.editContainer),new int[]{345, 20, 460, 60});
        setEditBarControlLayout(findViewById(ViewIds.saveContainer),new int[]{837, 20, 104, 60});

        this.orderPwdBar.setPadding(0, 0, 0, CoreUtils.calcVResize(20));
    }


    /**
     * The 10 ms delay gives the keypad time to lay out so its height can be measured and stored in
     * the static field. keypadShown is set right away, before the delayed placement runs.
     */
    public void showTransKeyPad(final boolean suppressFirstKeyClick)
    {
        this.transKeyCtrl.showKeypad(5);

        // measure the keypad after layout, then either slide it up or place it directly
        this.keypadLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                int h = keypadLayout.getHeight();
                keypadHeight = h;
                if(suppressFirstKeyClick)
                {
                    animateKeypadUp(h);
                }else
                {
                    // Example: frame 1080 and keypad 400 place the top at 680 with no animation.
                    keypadLayout.setY(getFrameHeight() - keypadHeight);
                }
            }
        }, 10);

        this.keypadShown = true;
    }
}
