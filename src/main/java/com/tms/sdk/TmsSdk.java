/*
 * Exposes one shared object that gives the app its message store, settings and launcher badge
 * controls. getInstance creates the object once, points it at the latest Context on every call,
 * and, when no push token is stored, asks Firebase for one and saves the result asynchronously.
 * The constructor seeds default flags in DbKeyStore; most instance methods then forward straight
 * to MessageDatabase or to the SdkSettings and DbKeyStore stores, while the badge methods send a
 * broadcast to PushReceiver. clear() drops the object so the next getInstance builds a new one.
 */
package com.tms.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.db.MsgEntry;
import com.tms.sdk.push.PushReceiver;

import java.io.Serializable;

/**
 * Sdk 용 클래스.
 *
 */
public class TmsSdk implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set by getInstance on every call, never by the constructor; since getInstance is the only
     * place an object is created, it has been set before any instance method runs.
     */
    private Context context = null;
    private static TmsSdk instance;
    /**
     * Bound once, in the constructor, to the database for the Context of the first call; later
     * getInstance calls replace context but not this.
     */
    private MessageDatabase msgDatabase = null;

    /**
     * Static, so it outlives clear(); it stays null until setPopupSetting assigns it.
     */
    private static PopupHelper popUpInstance;

    private TmsSdk(Context ctx) {
        msgDatabase = MessageDatabase.getInstance(ctx);

        // These strings only feed the log line below.
        String version = "3.7.5";
        String updateDate = "201911211619";
        String msg = "Version:" + version + ",UpdateDate:" + updateDate;
        Logger.i(msg);
        // Seeding takes ctx as an argument because the context field is still null at this point;
        // getInstance sets it only after construction.
        initDefaultFlags(ctx);
    }

    /**
     * Writes a default only where the stored value is empty, so values already saved, such as
     * ring_flag set to N through setRingMode, survive a new instance built after clear(). Defaults
     * are ring_flag and vibe_flag Y, alert_flag and logined_state N, max_user_msg_id -1.
     */
    private void initDefaultFlags(Context ctx){
        if (StringUtil.isEmpty(DbKeyStore.getDBKey(ctx,"ring_flag"))) {
            DbKeyStore.setDBKey(ctx,"ring_flag", "Y");
        }

        if (StringUtil.isEmpty(DbKeyStore.getDBKey(ctx,"vibe_flag"))) {
            DbKeyStore.setDBKey(ctx,"vibe_flag", "Y");
        }

        if (StringUtil.isEmpty(DbKeyStore.getDBKey(ctx,"alert_flag"))) {
            DbKeyStore.setDBKey(ctx,"alert_flag", "N");
        }

        if (StringUtil.isEmpty(DbKeyStore.getDBKey(ctx,"logined_state"))) {
            DbKeyStore.setDBKey(ctx,"logined_state", "N");
        }

        if (StringUtil.isEmpty(DbKeyStore.getDBKey(ctx,"max_user_msg_id"))) {
            DbKeyStore.setDBKey(ctx,"max_user_msg_id", "-1");
        }
    }

    /**
     * Marks the device certificate status as pending, then drops the object so the next
     * getInstance constructs a new one. With no instance, instance.context throws a
     * NullPointerException that is caught and false is returned; any exception before the null
     * assignment leaves instance in place.
     */
    public static boolean clear(){
        try {
            SdkSettings.setDeviceCertStatus(instance.context,"devicecert_pending");
            instance = null;
            return true;
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Called only from the Firebase success listener in getInstance.
     */
    private void saveRegistrationId(String userToken) {
        DbKeyStore.setDBKey(context, "registration_id", userToken);
    }

    private void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Builds the object only when none exists, so the ctx of the first call decides the database;
     * every call then replaces context with its own ctx and checks the stored token again.
     */
    public static TmsSdk getInstance(Context ctx) {

        Logger.d("getInstance:projectId="+ SdkSettings.getGCMProjectId(ctx));
        if (instance == null) {
            instance = new TmsSdk(ctx);
        }

        instance.setContext(ctx);
        String token =SdkSettings.getGCMToken(ctx);
        // no stored token yet: fetch one from Firebase and save it as the registration id
        if (TextUtils.isEmpty(token) || "noToken".equals(token)) {
            // The result is not returned to the caller; it is written under "registration_id". The
            // listener uses the object this call returns, even if clear() has run since.
            final TmsSdk sdk = instance;
            // Only a success result is handled; on failure nothing is stored, and each later
            // getInstance that still finds no token starts another request.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override public void onSuccess(InstanceIdResult instanceIdResult) {
                    String userToken = instanceIdResult.getToken();
                    sdk.saveRegistrationId(userToken);
                }
            });

        }
        return instance;
    }

    @Deprecated
    public static PopupHelper getPopUpInstance() {
        return popUpInstance;
    }

    /**
     * Sends an explicit broadcast to PushReceiver instead of changing anything here; badge type 4
     * carries a boolean extra, whereas setLauncherBadgeValue sends type 3 with an int.
     */
    public void clearLauncherBadgeValue(boolean flag){
        Intent intent=new Intent(context, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type",4);
        intent.putExtra("pushreceiver.badge.extra",flag);
        context.sendBroadcast(intent);
    }
    public void deleteAll() {
        msgDatabase.deleteAll();
    }

    public void deleteEmptyMsgGrp() {
        msgDatabase.deleteEmptyMsgGrp();
    }

    public long deleteExpireMsg() {
        return msgDatabase.deleteExpireMsg();
    }

    public int getAllOfUnreadCount() {
        return msgDatabase.getAllOfUnreadMsgCount();
    }

    public String getCustId() {
        return SdkSettings.getCustId(context);
    }

    /**
     * Reads the stored count directly; it is not ordered after the badge broadcasts, which Android
     * delivers asynchronously, so a read right after a set or clear may come first.
     */
    public int getLauncherBadgeValue(){
        PrefStore pref=new PrefStore(context);
        return pref.getInt("pref_badge_count");
    }

    /**
     * Comes from the message database, not from the max_user_msg_id key that initDefaultFlags
     * seeds with -1.
     */
    public String getMaxUserMsgId() { return msgDatabase.selectLastUserMsgId(); }

    public String getMktFlag() {
        return DbKeyStore.getDBKey(context, "mkt_flag");
    }

    public String getNotiFlag() {
        return DbKeyStore.getDBKey(context, "noti_flag");
    }

    public String getPushToken() {
        return SdkSettings.getGCMToken(context);
    }

    public String getUUID() {
        return SdkSettings.getUUID(context);
    }

    public int getUnreadCountByMsgGrpCode(String msgGrpCode) {
        return msgDatabase.getUnreadMsgCountByMsgGrpCode(msgGrpCode);
    }

    public Cursor searchMsgListOnAllFieldWithGrpCode(String keyword, String msgGrpCode) {
        return msgDatabase.searchMsgListOnAllFieldWithGrpCode(keyword, msgGrpCode);
    }

    public Cursor searchMsgListOnMsgTextWithGrpCode(String keyword, String msgGrpCode) {
        return msgDatabase.searchMsgListOnMsgTextWithGrpCode(keyword, msgGrpCode);
    }

    public Cursor searchMsgListOnTitleWithGrpCode(String keyword, String msgGrpCode) {
        return msgDatabase.searchMsgListOnTitleWithGrpCode(keyword, msgGrpCode);
    }

    public Cursor selectAllOfMsg() {
        return msgDatabase.selectAllOfMsg();
    }

    public Cursor selectAllOfMsgByMsgGrpCode(String msgGrpCode) {
        return msgDatabase.selectAllOfMsgByMsgGrpCode(msgGrpCode);
    }

    public Cursor selectAllOfMsgGrp() {
        return msgDatabase.selectAllOfMsgGrp();
    }

    public Cursor selectMsgGrpList() {
        return msgDatabase.selectMsgGrpList();
    }

    public Cursor selectMsgList(int offSet, int limit) {
        return msgDatabase.selectMsgList(offSet, limit);
    }

    public MsgEntry selectMsgWhereMsgId(String msgId) {
        return msgDatabase.selectMsgWhereMsgId(msgId);
    }

    public MsgEntry selectMsgWhereUserMsgId(String msgUserMsgId) {
        return msgDatabase.selectMsgWhereUserMsgId(msgUserMsgId);
    }

    public void setCustId(String custId) {
        SdkSettings.setCustId(context, custId);
    }

    /**
     * Uses the ctx argument, not the stored context, as setDoNotDisturbTime below also does.
     */
    public void setDoNotDisturb(Context ctx, boolean doNotDisturb) {
        DbKeyStore.setDBKey(ctx, "do_not_disturb_flag", doNotDisturb ? "Y" : "N");
    }
    /**
     * The two times are joined with no separator, so a reader must split them by length: fromTime
     * "2200" and toTime "0700" are stored as "22000700".
     */
    public void setDoNotDisturbTime(Context ctx, String fromTime, String toTime) {
        DbKeyStore.setDBKey(ctx, "do_not_disturb_time", fromTime + toTime);
    }

    @Deprecated
    public void setIsPopupActivity(Boolean isPopup) {
        SdkSettings.setShowPopupActivityWhenForeground(context,isPopup);
    }

    public void setLauncherBadgeValue(int badgeNum){
        Intent intent=new Intent(context, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtra("pushreceiver.badge.type",3);
        intent.putExtra("pushreceiver.badge.extra",badgeNum);
        context.sendBroadcast(intent);
    }

    @Deprecated
    public void setNotiOrPopup(Boolean flag) {
        SdkSettings.setNotiOrPopup(context,flag);
    }

    @Deprecated
    public void setPopupNoti(boolean alertFlag) {
        // Writes the alert_flag key that initDefaultFlags seeds with N; true stores Y.
        DbKeyStore.setDBKey(context, "alert_flag", alertFlag ? "Y" : "N");
    }

    @Deprecated
    public void setPopupSetting(Boolean changeBgOnly, String linkType) {
        // Replaces the static popUpInstance with a PopupHelper built from the current context and
        // its package name; getPopUpInstance returns it until the next call.
        popUpInstance = PopupHelper.getInstance(context, context.getPackageName(), changeBgOnly,
                linkType);
    }

    @Deprecated
    public void setRingMode(boolean ringFlag) {
        // ring_flag, like vibe_flag below, is seeded to Y at construction, so this setter matters
        // for turning it off or back on.
        DbKeyStore.setDBKey(context, "ring_flag", ringFlag ? "Y" : "N");
    }

    @Deprecated
    public void setVibeMode(boolean vibeFlag) {
        DbKeyStore.setDBKey(context, "vibe_flag", vibeFlag ? "Y" : "N");
    }

    public long updateMsgGrp(String msgGrpCode, ContentValues values) {
        return msgDatabase.updateMsgGrp(msgGrpCode, values);
    }

    public long updateReadMsg(String userMsgId, String msgGrpCode, String cust_id) {
        return msgDatabase.updateReadMsg(userMsgId, msgGrpCode,cust_id);
    }

    public long updateReadMsgWhereMsgId(String msgId) {
        return msgDatabase.updateReadMsgWhereMsgId(msgId);
    }

    public long updateReadMsgWhereUserMsgId(String userMsgId) {
        return msgDatabase.updateReadMsgWhereUserMsgId(userMsgId);
    }

    public Cursor selectMsgList(String msgGrpCode) {
        return msgDatabase.selectMsgList(msgGrpCode);
    }

    public Cursor selectMsgList(String msgGrpCode, int offSet, int limit) {
        return msgDatabase.selectMsgList(msgGrpCode, offSet, limit);
    }
}
