/*
 * Holds the table of message codes and string keys shared across the app, plus wrappers that post
 * those codes to an Android Handler. Each wrapper returns silently when the handler is null.
 * Otherwise it obtains a Message with the code in what and optional arg1, arg2 and obj, then
 * queues it at once or after a delay. Any receiver switching on what depends on the codes staying
 * distinct, and no two int codes here share a value.
 */
package com.cyvera.corelib.util;

import android.os.Handler;

public class HandlerMessages {
    /**
     * Five String constants, each equal to its own name, unlike the int codes below; nothing in
     * this file reads them.
     */
    public static final String PER_CHECK = "PER_CHECK";
    public static final String PER_NEED = "PER_NEED";
    public static final String PER_NEED_CHECK = "PER_NEED_CHECK";
    public static final String PER_PROCESS = "PER_PROCESS";
    public static final String PER_TYPE = "PER_TYPE";

    /**
     * Codes are declared roughly by name, not by value, and the values are sparse, from 0 up to
     * 9230. A new code must be checked against every existing value rather than appended after the
     * last number.
     */
    public static final int INIT_SESSION_SECKEY = 0;
    public static final int INIT_SESSION_FINISH = 10;
    public static final int FIDO_AUTH = 400;
    /**
     * Low values are spread over constants declared far apart, e.g. MESSAGE_INIT_APP is 1 and
     * MESSAGE_CHECK_VACCINE is 2, so declaration order does not reveal which numbers are free.
     */
    public static final int MESSAGE_UPDATE_VACCINE = 3;
    public static final int MESSAGE_FINISH_VACCINE = 4;
    public static final int MESSAGE_ADDREMOVE_FORMPOPUP = 65;
    /**
     * The four STEP codes are 111, 115, 116 and 117, not consecutive, so a step code must not be
     * derived by adding to STEP1; 112 to 114 belong to other constants.
     */
    public static final int MESSAGE_ALLONE_STEP1 = 111;
    public static final int MESSAGE_ALLONE_STEP2 = 115;
    public static final int MESSAGE_ALLONE_STEP3 = 116;
    public static final int MESSAGE_ALLONE_STEP4 = 117;
    /**
     * Codes in the 9100 to 9230 band are declared throughout the list; values such as 9113, 9206
     * and 9215 to 9219 are not taken by any constant here.
     */
    public static final int MESSAGE_APPLY_PUSH_CONFIG = 9111;
    public static final int MESSAGE_APPLY_SCREEN_CONFIG = 9112;
    public static final int MESSAGE_BLOCK_UPDATE = 303;
    public static final int MESSAGE_CERT_EVENT_EX = 85;
    public static final int MESSAGE_CERT_IMPORTAUTHCODE = 9100;
    public static final int MESSAGE_CERT_IMPORTCERTIFICATE = 9101;
    public static final int MESSAGE_CERT_PWDERRORCOUNT = 9102;
    public static final int MESSAGE_CGTASK_ALERT = 216;
    /**
     * The CGTASK codes occupy 211 to 216 but are declared out of numeric order: 216, 213, 215,
     * 212, 214, 211.
     */
    public static final int MESSAGE_CGTASK_INIT = 213;
    public static final int MESSAGE_CGTASK_RECONNECT_READY = 215;
    public static final int MESSAGE_CGTASK_RETRY = 212;
    public static final int MESSAGE_CGTASK_START_READY = 214;
    public static final int MESSAGE_CGTASK_TOKEN_READY = 211;
    public static final int MESSAGE_CHANGE_MENUSIDE = 9114;
    public static final int MESSAGE_CHANGE_USERMENU = 25;
    public static final int MESSAGE_CHECK_AFTER_START_MAIN2 = 9;
    public static final int MESSAGE_CHECK_APPSTATUS = 55;
    public static final int MESSAGE_CHECK_PERMISSION = 1050;
    public static final int MESSAGE_CHECK_RETRYAPPSTATUS = 90;
    public static final int MESSAGE_CHECK_VACCINE = 2;
    public static final int MESSAGE_CLEAR_LASTPAUSEDATE = 59;
    public static final int MESSAGE_CLEAR_PREV_SCREEN = 30;
    public static final int MESSAGE_CLOSE_ALL_OVERLAP = 37;
    public static final int MESSAGE_CLOSE_ALL_SUBVIEW = 38;
    public static final int MESSAGE_CLOSE_SCREEN_BY_SCRIPT = 39;
    public static final int MESSAGE_COMMON_FIRE_EVENT = 500;
    public static final int MESSAGE_COMMON_PLAN_PROCESS_FINISH = 504;
    public static final int MESSAGE_COMMON_PLAN_STATE_LIST = 503;
    public static final int MESSAGE_FIND_VOICE = 64;
    public static final int MESSAGE_FIND_VOICE_EX = 66;
    public static final int MESSAGE_FINISH_UPDATE = 305;
    public static final int MESSAGE_FIRE_EVENT = 9207;
    public static final int MESSAGE_FORCE_BACK_PRESSED = 402;
    public static final int MESSAGE_FORCE_UPDATE_CANCEL = 304;
    public static final int MESSAGE_FORM_CLEARREQUEST = 61;
    public static final int MESSAGE_FORM_REFRESHREQUEST = 62;
    public static final int MESSAGE_FUTOPT_ADDMONEY = 97;
    public static final int MESSAGE_GLOBAL_DELAY = 9208;
    public static final int MESSAGE_GLOBAL_NOTICE = 9209;
    public static final int MESSAGE_GTS_MULTI_CONNECT_KILLED = 113;
    public static final int MESSAGE_GTS_SISE_MULTI_CONNECT_RESTRICT = 112;
    public static final int MESSAGE_ID_DELETED = 96;
    public static final int MESSAGE_INIT_APP = 1;
    public static final int MESSAGE_INIT_SESSION = 14;
    public static final int MESSAGE_INSTANT_ACCOUNT_ADD = 401;
    /**
     * INTR_CLOUD codes span 73 to 83 with holes: 80 and 82 are free and 81 is
     * MESSAGE_UPDATE_ORIENTATION. The group is therefore not a contiguous range that a receiver
     * could test with bounds.
     */
    public static final int MESSAGE_INTR_CLOUD_EXP_COMPLET = 74;
    public static final int MESSAGE_INTR_CLOUD_GRPITEM_RECEIVE = 83;
    public static final int MESSAGE_INTR_CLOUD_GRPLIST_RECEIVE = 79;
    public static final int MESSAGE_INTR_CLOUD_GRP_RECEIVE = 78;
    public static final int MESSAGE_INTR_CLOUD_GRP_REFRESH = 77;
    public static final int MESSAGE_INTR_CLOUD_GRP_RESET = 76;
    public static final int MESSAGE_INTR_CLOUD_IMP_COMPLET = 73;
    public static final int MESSAGE_INTR_CLOUD_KILL = 75;
    public static final int MESSAGE_KAKAOPAY_CHECKCERTIFICATE = 1100;
    public static final int MESSAGE_LINK_ALLONE = 110;
    public static final int MESSAGE_LINK_MOTU = 95;
    public static final int MESSAGE_LINK_MUGSMART = 92;
    public static final int MESSAGE_LINK_MUGSMART2 = 98;
    public static final int MESSAGE_LINK_PENSION = 94;
    public static final int MESSAGE_LINK_TXSMART = 99;
    public static final int MESSAGE_LOGIN_CERT_CHECKPWDERROR = 124;
    public static final int MESSAGE_LOGIN_CERT_CHECKSIGN = 125;
    public static final int MESSAGE_LOGIN_CERT_CHECKUSER = 123;
    /**
     * The DIFFERENT variants are 128, 135, 138 and 139, interleaved with other login codes, so the
     * suffix number does not map to an offset.
     */
    public static final int MESSAGE_LOGIN_CERT_DIFFERENT = 128;
    public static final int MESSAGE_LOGIN_CERT_DIFFERENT2 = 135;
    public static final int MESSAGE_LOGIN_CERT_DIFFERENT3 = 138;
    public static final int MESSAGE_LOGIN_CERT_DIFFERENT4 = 139;
    public static final int MESSAGE_LOGIN_CERT_REGPUBKEY = 126;
    public static final int MESSAGE_LOGIN_CERT_SERIAL = 122;
    public static final int MESSAGE_LOGIN_CERT_SERIAL_PROCESS = 130;
    /**
     * Login codes fall between 101 and 199, but that range is shared with non-login codes such as
     * 110 to 117, which includes 114 for MESSAGE_PROC_STARTSCREEN.
     */
    public static final int MESSAGE_LOGIN_ERROR = 199;
    public static final int MESSAGE_LOGIN_ETC_REGPUBKEY = 133;
    public static final int MESSAGE_LOGIN_FIDO_REG = 134;
    public static final int MESSAGE_LOGIN_FIDO_START = 136;
    public static final int MESSAGE_LOGIN_FINISH = 190;
    public static final int MESSAGE_LOGIN_GTSSISE_FINISH = 193;
    public static final int MESSAGE_LOGIN_KAKAOPAY_SYSTEMERR = 9230;
    public static final int MESSAGE_LOGIN_LOGIN_USER = 102;
    public static final int MESSAGE_LOGIN_MISC_MESSAGE = 191;
    public static final int MESSAGE_LOGIN_REGULAR_NOTCERT = 129;
    public static final int MESSAGE_LOGIN_REQUEST_MANDATE = 192;
    public static final int MESSAGE_LOGIN_START = 101;
    public static final int MESSAGE_LOGIN_USER_PUSHSTATE = 106;
    public static final int MESSAGE_MISC_NOLOGIN_EVENT_START = 9212;
    public static final int MESSAGE_MISC_SPECIAL_EVENT = 9202;
    public static final int MESSAGE_MISC_SPECIAL_EVENT_NOLOGIN = 9203;
    public static final int MESSAGE_MISC_SPECIAL_EVENT_START = 9211;
    public static final int MESSAGE_MISC_STOPMIT = 9204;
    public static final int MESSAGE_MOTU_LOGIN = 86;
    public static final int MESSAGE_MULTI_CONNECT_KILLED = 88;
    public static final int MESSAGE_MULTI_CONNECT_RESTRICT = 87;
    public static final int MESSAGE_NETWORK_CONNECT = 11;
    public static final int MESSAGE_NETWORK_DISCONNECT = 26;
    public static final int MESSAGE_NETWORK_GTS_CONNECT = 223;
    public static final int MESSAGE_NETWORK_RECONNECT = 18;
    public static final int MESSAGE_NOTI_CLOSED_FORMDIALOG = 41;
    public static final int MESSAGE_NOTI_CLOSED_FORMPOPUP = 40;
    public static final int MESSAGE_OPEN_SCREEN = 31;
    public static final int MESSAGE_OPEN_SCREEN_BY_BOTTOMMENU = 43;
    public static final int MESSAGE_OPEN_SCREEN_BY_CAPTIONBUTTON = 32;
    public static final int MESSAGE_OPEN_SCREEN_BY_SCRIPT = 35;
    public static final int MESSAGE_OPEN_SCREEN_WITH_DATA = 33;
    public static final int MESSAGE_PDF_DOWNLOADED = 63;
    public static final int MESSAGE_PLAY_SOUND = 51;
    public static final int MESSAGE_POPUP_FUTOPTMIS = 91;
    public static final int MESSAGE_POPUP_MOTP = 100;
    public static final int MESSAGE_POST_LINK_DATA = 36;
    public static final int MESSAGE_PROC_STARTSCREEN = 114;
    public static final int MESSAGE_RECV_QUICKLOAN = 9210;
    public static final int MESSAGE_RECV_REQCLOUD = 70;
    public static final int MESSAGE_REFRESH_SESSION = 9213;
    public static final int MESSAGE_RELOAD_USERMENU = 20;
    public static final int MESSAGE_RUN_CERTMANAGER = 27;
    public static final int MESSAGE_RUN_CONFIG = 24;
    public static final int MESSAGE_RUN_FIRSTINFO = 53;
    public static final int MESSAGE_RUN_GLOBAL_PROCESS = 2000;
    public static final int MESSAGE_RUN_LOGIN = 28;
    public static final int MESSAGE_RUN_POPUPWINDOW = 29;
    public static final int MESSAGE_SELECT_UPDATE = 306;
    public static final int MESSAGE_SEND_REQCLOUD = 72;
    public static final int MESSAGE_SEND_SAVECLOUD = 71;
    public static final int MESSAGE_SET_ACCOUNTDSPINFO = 34;
    public static final int MESSAGE_SET_MAINVIEW = 19;
    public static final int MESSAGE_SHOW_ALARMPOPUP = 60;
    public static final int MESSAGE_SHOW_BILLING_ACTIVITY = 9220;
    public static final int MESSAGE_SHOW_MAINMENU = 22;
    public static final int MESSAGE_SHOW_STARTSCREEN = 21;
    public static final int MESSAGE_SHOW_TICKER = 23;
    public static final int MESSAGE_SHOW_TOAST = 42;
    public static final int MESSAGE_SMS_RECEIVE = 9205;
    public static final int MESSAGE_START_MAIN = 6;
    public static final int MESSAGE_START_MAIN2 = 8;
    public static final int MESSAGE_UPDATE_APP = 301;
    public static final int MESSAGE_UPDATE_ORIENTATION = 81;
    public static final int MESSAGE_UPDATE_PROGRESS = 302;
    public static final int MESSAGE_URGENT_NOTICE = 9214;
    public static final int MESSAGE_VGUARD_PROC_RESULT = 137;
    public static final int REQUEST_FOR_DORLATO = 202;
    public static final int SMARTOTP_AUTH = 403;

    /**
     * Posts an empty message carrying only the code. A null handler drops it with no signal, and
     * the boolean from sendEmptyMessage, false when the looper is quitting, is discarded.
     */
    public static void sendMessage(Handler handler, int message) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(message);
    }

    /**
     * delayMillis is an int widened to long and counted on SystemClock.uptimeMillis, so time in
     * deep sleep does not count toward the delay; negative delays act as zero.
     */
    public static void sendMessageDelayed(Handler handler, int message, int delayMillis) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(message, delayMillis);
    }

    /**
     * Carries two int payloads in arg1 and arg2 without allocating an object; obtainMessage takes
     * a pooled Message and sets its target to this handler.
     */
    public static void sendMessage(Handler handler, int message, int param1, int param2) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(message, param1, param2));
    }

    /**
     * Same as the two-int form but delayed; example: delayMillis 500 queues the message to run no
     * earlier than half a second of uptime later.
     */
    public static void sendMessageDelayed(Handler handler, int message, int param1, int param2, int delayMillis) {
        if (handler == null) {
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(message, param1, param2), delayMillis);
    }

    /**
     * Passing a boxed Integer selects this overload rather than an int one, so the value arrives
     * in obj and arg1 and arg2 stay 0.
     */
    public static void sendMessage(Handler handler, int message, Object object) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(message, object));
    }

    /**
     * Combines both payload forms, so the receiver reads arg1, arg2 and obj from a single Message.
     */
    public static void sendMessage(Handler handler, int message, int param1, int param2, Object object) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(message, param1, param2, object));
    }
}
