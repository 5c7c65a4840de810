/*
 * Models one stored message of the TBL_MSG table and provides that table's schema. An entry is
 * built either from the current row of a database Cursor or from a server JSON object, such as
 * each element of the "msgs" array that NewMsgRequest saves. Every field is a String defaulting to
 * "", so a missing JSON key leaves an empty value. Public fields and setters let callers such as
 * NewMsgRequest change the group code, delete flag and text before the entry is written.
 */
package com.tms.sdk.db;

import android.database.Cursor;

import org.json.JSONObject;

public class MsgEntry {

    public static final String TABLE_NAME = "TBL_MSG";

    public static final String _ID = "_id";
    public static final String USER_MSG_ID = "USER_MSG_ID";
    public static final String MSG_GRP_NM = "MSG_GRP_NM";
    public static final String APP_LINK = "APP_LINK";
    public static final String ICON_NAME = "ICON_NAME";
    public static final String MSG_ID = "MSG_ID";
    public static final String PUSH_TITLE = "PUSH_TITLE";
    public static final String PUSH_MSG = "PUSH_MSG";
    public static final String PUSH_IMG = "PUSH_IMG";
    public static final String MSG_TEXT = "MSG_TEXT";
    public static final String MAP1 = "MAP1";
    public static final String MAP2 = "MAP2";
    public static final String MAP3 = "MAP3";
    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String READ_YN = "READ_YN";
    public static final String DEL_YN = "DEL_YN";
    public static final String EXPIRE_DATE = "EXPIRE_DATE";
    public static final String REG_DATE = "REG_DATE";
    public static final String MSG_GRP_CD = "MSG_GRP_CD";
    public static final String SEND_ID = "SEND_ID";
    public static final String SCHD_ID = "SCHD_ID";
    public static final String TRACKING_CLOSE = "TRACKING_CLOSE";
    public static final String MEMBER = "MEMBER";
    public static final String WC = "WC";

    /**
     * _id is an autoincrement key, and USER_MSG_ID and MSG_ID are INTEGER columns. All other
     * columns are TEXT, so dates and the group code are stored as text even though NewMsgRequest
     * parses the dates as numbers.
     */
    public static final String CREATE_MSG = "CREATE TABLE " + TABLE_NAME + "( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_MSG_ID + " INTEGER, "
            + MSG_GRP_NM + " TEXT, "
            + APP_LINK + " TEXT, "
            + ICON_NAME + " TEXT, "
            + MSG_ID + " INTEGER, "
            + PUSH_TITLE + " TEXT, "
            + PUSH_MSG + " TEXT, "
            + PUSH_IMG + " TEXT, "
            + MSG_TEXT + " TEXT, "
            + MAP1 + " TEXT, "
            + MAP2 + " TEXT, "
            + MAP3 + " TEXT, "
            + MSG_TYPE + " TEXT, "
            + READ_YN + " TEXT, "
            + DEL_YN + " TEXT, "
            + EXPIRE_DATE + " TEXT, "
            + REG_DATE + " TEXT, "
            + MSG_GRP_CD + " TEXT, "
            + SEND_ID + " TEXT, "
            + SCHD_ID + " TEXT, "
            + TRACKING_CLOSE + " TEXT, "
            + MEMBER + " TEXT, "
            + WC + " TEXT"
            + ");";


    public static final int ROW_COUNT = 50;

    public static final String CODE_DEFAULT = "00000";
    /**
     * Message type codes. NewMsgRequest gives H and L messages their own negative group code and
     * appends the add-script to their text when they are first inserted.
     */
    public static final String TYPE_H = "H";
    public static final String TYPE_L = "L";
    public static final String TYPE_T = "T";
    public static final String TYPE_A = "A";
    /**
     * Y/N values for READ_YN and DEL_YN; NewMsgRequest inserts new messages with DEL_YN set to N.
     */
    public static final String FLAG_Y = "Y";
    public static final String FLAG_N = "N";

    /**
     * Stays "-1" for entries built from JSON; only the Cursor constructor fills it, from _id.
     */
    public String id = "-1";
    /**
     * Numeric in practice: NewMsgRequest parses userMsgId, regDate and expireDate with
     * Long.parseLong. If a key is absent and leaves "" here, the parse throws
     * NumberFormatException and ends that page's save.
     */
    public String userMsgId = "";
    public String msgGrpNm = "";
    public String appLink ="";
    public String iconName = "";
    public String msgId = "";
    public String pushTitle = "";
    public String pushMsg = "";
    public String pushImg = "";
    public String msgText = "";
    public String map1 = "";
    public String map2 = "";
    public String map3 = "";
    public String msgType = "";
    public String readYn = "";
    public String delYn = "";
    public String expireDate = "";
    public String regDate = "";
    /**
     * Group code from the server. NewMsgRequest may replace it with "-1" or a new negative code
     * before saving.
     */
    public String msgGrpCd = "";
    public String sendId = "";
    public String schdId = "";
    public String trackingClose = "";
    public String member = "";
    public String wc = "";

    public MsgEntry() {

    }

    /**
     * Setters assign without checks, so null is stored as given.
     */
    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setDelYn(String delYn) {
        this.delYn = delYn;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMap1(String map1) {
        this.map1 = map1;
    }

    public void setMap2(String map2) {
        this.map2 = map2;
    }

    public void setMap3(String map3) {
        this.map3 = map3;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMsgGrpCd(String msgGrpCd) {
        this.msgGrpCd = msgGrpCd;
    }

    public void setMsgGrpNm(String msgGrpNm) {
        this.msgGrpNm = msgGrpNm;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setReadYn(String readYn) {
        this.readYn = readYn;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setSchdId(String schdId) {
        this.schdId = schdId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setTrackingClose(String trackingClose) {
        this.trackingClose = trackingClose;
    }

    public void setUserMsgId(String userMsgId) {
        this.userMsgId = userMsgId;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    /**
     * Lists every field in declaration order, including message text and push content.
     */
    @Override
    public String toString() {
        return "Msg{" +
                "id='" + id + '\'' +
                ", userMsgId='" + userMsgId + '\'' +
                ", msgGrpNm='" + msgGrpNm + '\'' +
                ", appLink='" + appLink + '\'' +
                ", iconName='" + iconName + '\'' +
                ", msgId='" + msgId + '\'' +
                ", pushTitle='" + pushTitle + '\'' +
                ", pushMsg='" + pushMsg + '\'' +
                ", pushImg='" + pushImg + '\'' +
                ", msgText='" + msgText + '\'' +
                ", map1='" + map1 + '\'' +
                ", map2='" + map2 + '\'' +
                ", map3='" + map3 + '\'' +
                ", msgType='" + msgType + '\'' +
                ", readYn='" + readYn + '\'' +
                ", delYn='" + delYn + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", regDate='" + regDate + '\'' +
                ", msgGrpCd='" + msgGrpCd + '\'' +
                ", sendId='" + sendId + '\'' +
                ", schdId='" + schdId + '\'' +
                ", trackingClose='" + trackingClose + '\'' +
                ", member='" + member + '\'' +
                ", wc='" + wc + '\'' +
                '}';
    }

    /**
     * Reads each column of the current row as a string through getColumnIndexOrThrow, which throws
     * IllegalArgumentException if the cursor lacks any of them. SQL NULL columns give null fields
     * rather than "".
     */
    public MsgEntry(Cursor cs) {
        id = cs.getString(cs.getColumnIndexOrThrow(_ID));
        userMsgId = cs.getString(cs.getColumnIndexOrThrow(USER_MSG_ID));
        msgGrpNm = cs.getString(cs.getColumnIndexOrThrow(MSG_GRP_NM));
        appLink = cs.getString(cs.getColumnIndexOrThrow(APP_LINK));
        iconName = cs.getString(cs.getColumnIndexOrThrow(ICON_NAME));
        msgId = cs.getString(cs.getColumnIndexOrThrow(MSG_ID));
        pushTitle = cs.getString(cs.getColumnIndexOrThrow(PUSH_TITLE));
        pushMsg = cs.getString(cs.getColumnIndexOrThrow(PUSH_MSG));
        pushImg = cs.getString(cs.getColumnIndexOrThrow(PUSH_IMG));
        msgText = cs.getString(cs.getColumnIndexOrThrow(MSG_TEXT));
        msgType = cs.getString(cs.getColumnIndexOrThrow(MSG_TYPE));
        map1 = cs.getString(cs.getColumnIndexOrThrow(MAP1));
        map2 = cs.getString(cs.getColumnIndexOrThrow(MAP2));
        map3 = cs.getString(cs.getColumnIndexOrThrow(MAP3));
        readYn = cs.getString(cs.getColumnIndexOrThrow(READ_YN));
        delYn = cs.getString(cs.getColumnIndexOrThrow(DEL_YN));
        expireDate = cs.getString(cs.getColumnIndexOrThrow(EXPIRE_DATE));
        regDate = cs.getString(cs.getColumnIndexOrThrow(REG_DATE));
        msgGrpCd = cs.getString(cs.getColumnIndexOrThrow(MSG_GRP_CD));
        sendId = cs.getString(cs.getColumnIndexOrThrow(SEND_ID));
        schdId = cs.getString(cs.getColumnIndexOrThrow(SCHD_ID));
        trackingClose = cs.getString(cs.getColumnIndexOrThrow(TRACKING_CLOSE));
        member = cs.getString(cs.getColumnIndexOrThrow(MEMBER));
        wc = cs.getString(cs.getColumnIndexOrThrow(WC));
    }

    /**
     * JSON keys mostly match the field names, but sendId, schdId, trackingClose and member come
     * from "send", "schd", "tc" and "mem". id and delYn are never read from JSON.
     */
    public MsgEntry(JSONObject jo) {
        try {
            // has() guards each key, so an absent key keeps its default instead of throwing.
            if(jo.has("userMsgId")) { userMsgId = jo.getString("userMsgId"); }
            if(jo.has("msgGrpNm")) { msgGrpNm = jo.getString("msgGrpNm"); }
            if(jo.has("appLink")) { appLink = jo.getString("appLink"); }
            if(jo.has("iconName")) { iconName = jo.getString("iconName");}
            if(jo.has("msgId")) { msgId = jo.getString("msgId"); }
            if(jo.has("pushTitle")) { pushTitle = jo.getString("pushTitle") ;}
            if(jo.has("pushMsg")) { pushMsg = jo.getString("pushMsg");}
            if(jo.has("pushImg")) { pushImg = jo.getString("pushImg");}
            if(jo.has("msgText")) { msgText = jo.getString("msgText");}
            if(jo.has("msgType")) { msgType = jo.getString("msgType");}
            if(jo.has("map1")) { map1 = jo.getString("map1");}
            if(jo.has("map2")) { map2 = jo.getString("map2");}
            if(jo.has("map3")) { map3 = jo.getString("map3");}
            if(jo.has("readYn")) { readYn = jo.getString("readYn");}
            if(jo.has("expireDate")) { expireDate = jo.getString("expireDate"); }
            if(jo.has("regDate")) { regDate = jo.getString("regDate"); }
            if(jo.has("msgGrpCd")) { msgGrpCd = jo.getString("msgGrpCd");}
            if(jo.has("send")) { sendId = jo.getString("send");}
            if(jo.has("schd")) { schdId = jo.getString("schd"); }
            if(jo.has("tc")) { trackingClose = jo.getString("tc"); }
            if(jo.has("mem")) { member = jo.getString("mem"); }
            if(jo.has("wc")) { wc = jo.getString("wc"); }

        } catch (Exception e) {
            // If getString throws for any key, parsing stops here, and every key after it keeps
            // its "" default.
            e.printStackTrace();
        }
    }
}
