/*
 * Reads a smart OTP card over NFC and reports the outcome to the main view. onCreate checks the
 * phone line number, prompts for NFC to be switched on and builds a single-top PendingIntent.
 * onResume and onPause turn foreground dispatch on and off, so tapped tags arrive in onNewIntent.
 * There the IsoDep link is handed to manager, the card is selected, and its serial and issuer are
 * stored in LinkData. The card status then picks a branch that issues, generates an OTP or reports
 * a result code through HandlerMessages.SMARTOTP_AUTH before finishing.
 */
package com.cyvera.corelib.security.smartotp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.android.nfc.otp.MNOManager;
import com.cyvera.corelib.dialog.alert.CustomDialog;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;

import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StringIds;
import app.account.list.LinkData;

import java.io.IOException;

public class SmartOTPActivity extends Activity {

    /**
     * Parsed as the decimal number 2012 and sent to the card as six upper-case hex digits, 0007DC,
     * in the OTP step of onNewIntent.
     */
    private final static String NH_BANK_CODE = "02012";

    private static MNOManager myManager;
    /**
     * Instance that receives each tapped card's IsoDep link and carries every card command in
     * onNewIntent and isSelect.
     */
    private MNOManager manager = new MNOManager();
    private IsoDep card;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private static Context context;

    private Button button;

    /**
     * Each byte is masked to 0..255 and written as two hex digits, with a leading zero below 0x10,
     * so {0x0A, (byte)0xFF} gives "0AFF"; an empty array gives an empty string.
     */
    private static String asHex(byte buf[]) {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;
        for (i = 0; i < buf.length; i++) {
            if (((int) buf[i] & 0xff) < 0x10) strbuf.append("0");
            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
        }
        return strbuf.toString().toUpperCase();
    }

    /**
     * Returns false without touching the card when manager is not connected. A failure during
     * select is shown as a toast and also yields false, so onNewIntent does nothing more for that
     * tap.
     */
    private boolean isSelect() {
        boolean result = false;
        if (manager != null && manager.isConnected()) {
            try {
                result = manager.select();
            } catch (Exception e) {
                Toast.makeText(this, "스마트 OTP 카드와 통신하던 중 카드 연결이 끊어졌습니다.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Only a null line number counts as unusable; an empty string still passes.
     */
    private boolean isUseablePhoneNumber() {
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getLine1Number() != null) {
            result = true;
        }

        return result;
    }

    /**
     * Shows msg centred in a one-button custom dialog whose OK button dismisses it. The dialog is
     * built on the main activity's context rather than this activity, and callers in onNewIntent
     * show it and then call finish() at once.
     */
    public void MsgBox(String title, String msg) {
        TextView textMsg = new TextView(getBaseContext());
        textMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
        textMsg.setTypeface(ResourceManager.getFont());
        textMsg.setGravity(Gravity.CENTER);
        textMsg.setTextColor(ResourceManager.getColor(4));
        textMsg.setText(msg);

        CustomDialog.Builder builder = new CustomDialog.Builder(CoreUtils.getMainActivity());
        builder.setButtonType(0);
        builder.setShowTitle(true);
        builder.setTitle(title);

        final Dialog dialog = builder.create(textMsg);
        builder.getBtnOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.smartotp_activity_main);

        // context 받아오기
        context = getApplicationContext();

        myManager = new MNOManager();
        myManager.setApplication(getApplication());

        // The alert does not stop the rest of onCreate; the activity ends only when the user
        // confirms it.
        if (!isUseablePhoneNumber()) {
            AlertDialog.Builder phoneAlertBox = new AlertDialog.Builder(this);
            phoneAlertBox.setMessage(StringIds.fail_msg_phonenumber);
            phoneAlertBox.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            phoneAlertBox.setCancelable(false);
            phoneAlertBox.create().show();
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // When the device has NFC but it is switched off, the user is sent to the NFC settings
        // screen. Before Jelly Bean, where that settings action does not exist, the general
        // wireless settings open instead.
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            Toast.makeText(this, StringIds.nfc_msg, Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes tag dispatch reuse this running instance, so tags arrive through
        // onNewIntent instead of starting a new activity; FLAG_MUTABLE lets the system fill in the
        // tag extras.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        button = (Button) findViewById(ViewIds.btn_close);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d(getClass().getSimpleName(), "btn_close");
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        Log.d(getClass().getSimpleName(), "MainActivity.onNewIntent() Action : " + action);
        // Intents with any other action, or tags without IsoDep support, are ignored and the
        // activity stays open.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            card = IsoDep.get(tag);
            if (card != null) {
                manager.setCardConnect(card);
                // A failed connect only closes the card. Whether the card is used afterwards is
                // left to isSelect's check of manager.isConnected().
                try {
                    card.connect();
                } catch (IOException ie) {
                    ie.printStackTrace();
                    try {
                        card.close();
                    } catch (IOException ie2) {
                        ie2.printStackTrace();
                    }
                }
                if (isSelect()) {
                    try {
                        byte serialNum[] = manager.getSerialNum();
                        // A missing serial ends the flow with result (1, 0).
                        if (serialNum == null) {
                            CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 1, 0);
                            finish();
                            return;
                        }
                        LinkData.setData("&SMARTOTP_SERIAL", new String(serialNum));
                        byte byteStatus = manager.getStatus();
                        byte issuer[] = manager.getIssuer();
                        String sissuer = new String(issuer);
                        String svalue = asHex(issuer);
                        LinkData.setData("&SMARTOTP_ISSUER", svalue);

                        Log.d(this.getClass().getSimpleName(), "sIssuer : " + svalue);
                        Log.d(this.getClass().getSimpleName(), "MainActivity  getStatus : " + byteStatus);


                        // Status 2 runs issue() and checks its response. Success reports (2, 0)
                        // and finishes, while a failed check reports (2, 1) and leaves the
                        // activity open for another tap.
                        if (byteStatus == 2) {
                            byte[] response = manager.issue();
                            Toast.makeText(this, StringIds.paring_text, Toast.LENGTH_LONG).show();
                            boolean verify = manager.verifyRespAPDU(response);
                            if (verify) {
                                CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 2, 0);
                                finish();
                                return;
                            } else {
                                CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 2, 1);
                            }
                        } else if (byteStatus == 3) {
                            // Status 3 generates an OTP and needs a stored OPIN; without one it
                            // reports (1, 1) and finishes.
                            String sOPIN = LinkData.getData("&SMARTOTP_OPIN");
                            if (sOPIN == null || sOPIN.length() == 0) {
                                CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 1, 1);
                                finish();
                                return;
                            }

                            // A failed mutual authentication shows the invalid-phone message and
                            // finishes without sending any result message.
                            boolean welcomeChk = manager.mutualAuth();

                            if (!welcomeChk) {
                                MsgBox("알림", getString(StringIds.invalid_phone_msg));
                                finish();
                                return;
                            }

                            // resp is passed to generateOtp and is read only when that call
                            // returns -1.
                            byte[] resp = new byte[2];
                            //회사 코드를 6자리 hex char로 변환
                            String sCorpCode = String.format("%06X", Integer.valueOf(NH_BANK_CODE));

                            // otp 생성
                            int otpI = manager.generateOtp(sOPIN, false, sCorpCode, null, null, resp);

                            // On success the value is zero-padded to six digits, so 4321 becomes
                            // "004321". It is stored as &SMARTOTP_RESP and reported as (0, 0).
                            if (otpI != -1) {
                                // 성공구현
                                String sOTP = String.format("%06d", otpI);
                                LinkData.setData("&SMARTOTP_RESP", sOTP);
                                CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 0, 0);
                                finish();
                                return;
                            } else {

                                String sRespValue = asHex(resp);

                                // When the hex of resp contains "63C", its last hex digit goes as
                                // count into the otp_error text, so "63C2" gives '2', and (1, 4)
                                // is reported. Any other failure sends nothing and keeps the
                                // activity open.
                                if (sRespValue.contains("63C")) {
                                    char count = sRespValue.charAt(sRespValue.length() - 1);
                                    MsgBox("알림", getString(StringIds.otp_error, count));
                                    CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 1, 4);
                                    finish();
                                    return;
                                }
                            }
                        }
                        else if (byteStatus == 4) {
                            // Statuses 4 and 6 report (1, 2) and (1, 3) and finish; any other
                            // status falls through with no message.
                            CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 1, 2);
                            finish();
                            return;
                        }
                        else if (byteStatus == 6) {
                            CoreUtils.getIMainView().sendMessage(HandlerMessages.SMARTOTP_AUTH, 1, 3);
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        // Any card or messaging exception is only logged; no result message is
                        // sent and the activity remains open.
                        Log.e(getClass().getSimpleName(), "Exception", e);
                    }

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is switched off here because Android requires it to be disabled before the
        // activity leaves the foreground.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch with null filters routes every discovered tag to this activity while
        // it is resumed.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

}
