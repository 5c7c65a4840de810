/*
 * Holds one row of the TBL_MSG_GRP table and defines that table's name, column names and CREATE
 * statement. An instance is either built empty and filled through setters, or read from the
 * current row of a Cursor. Every field is a String, including the columns declared INTEGER.
 * Callers use the static column constants both to build the table and to address its columns.
 */
package com.tms.sdk.db;

import android.database.Cursor;
import android.provider.BaseColumns;

public class MsgGroup {

    /**
     * Starts as "-1" rather than empty, and the Cursor constructor replaces it with the row's _id.
     */
    public String id = "-1";

    public String userMsgId = "";

    public String msgGrpNm = "";

    public String msgText = "";

    public String msgGrpCd = "";

    public String msgId = "";

    public String msgType = "";

    /**
     * Starts as "0", the same value as the column's DEFAULT 0 in CREATE_MSG_GRP.
     */
    public String newMsgCnt = "0";

    public String regDate = "";

    public String sendId = "";

    public String schdId = "";

    public String trackingClose = "";

    public String member = "";

    public String wc = "";

    /**
     * Leaves every field at its default so that callers can set only the fields they need.
     */
    public MsgGroup() {
    }

    public void setId(String id) {
        this.id = id;
    }

	public void setUserMsgId(String userMsgId) {
		this.userMsgId = userMsgId;
	}

	public void setMsgGrpNm(String msgGrpNm) {
		this.msgGrpNm = msgGrpNm;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public void setMsgGrpCd(String msgGrpCd) {
		this.msgGrpCd = msgGrpCd;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setNewMsgCnt(String newMsgCnt) {
		this.newMsgCnt = newMsgCnt;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public void setSchdId(String schdId) {
		this.schdId = schdId;
	}

	public void setTrackingClose(String trackingClose) {
		this.trackingClose = trackingClose;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setWc(String wc) {
		this.wc = wc;
	}

    @Override
    public String toString() {
        return "MsgGrp{" +
        		"id='" + id + '\'' +
        		", userMsgId='" + userMsgId + '\'' +
        		", msgGrpNm='" + msgGrpNm + '\'' +
        		", msgText='" + msgText + '\'' +
        		", msgGrpCd='" + msgGrpCd + '\'' +
        		", msgId='" + msgId + '\'' +
        		", msgType='" + msgType + '\'' +
        		", newMsgCnt='" + newMsgCnt + '\'' +
        		", regDate='" + regDate + '\'' +
        		", sendId='" + sendId + '\'' +
        		", schdId='" + schdId + '\'' +
        		", trackingClose='" + trackingClose + '\'' +
        		", member='" + member + '\'' +
        		", wc='" + wc + '\'' +
                '}';
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first.
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the fourteen columns is
     * missing from the projection, so the query must select them all. INTEGER columns come back as
     * text, for example a NEW_MSG_CNT of 3 becomes "3", and a SQL NULL replaces the field's
     * default with null.
     */
    public MsgGroup(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
        this.userMsgId = cursor.getString(cursor.getColumnIndexOrThrow(USER_MSG_ID));
        this.msgGrpNm = cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_NM));
        this.msgText = cursor.getString(cursor.getColumnIndexOrThrow(MSG_TEXT));
        this.msgGrpCd = cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_CD));
        this.msgId = cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
        this.msgType = cursor.getString(cursor.getColumnIndexOrThrow(MSG_TYPE));
        this.newMsgCnt = cursor.getString(cursor.getColumnIndexOrThrow(NEW_MSG_CNT));
        this.regDate = cursor.getString(cursor.getColumnIndexOrThrow(REG_DATE));
        this.sendId = cursor.getString(cursor.getColumnIndexOrThrow(SEND_ID));
        this.schdId = cursor.getString(cursor.getColumnIndexOrThrow(SCHD_ID));
        this.trackingClose = cursor.getString(cursor.getColumnIndexOrThrow(TRACKING_CLOSE));
        this.member = cursor.getString(cursor.getColumnIndexOrThrow(MEMBER));
        this.wc = cursor.getString(cursor.getColumnIndexOrThrow(WC));
    }

    // 테이블
    public static final String TABLE_NAME = "TBL_MSG_GRP";
    public static final int ROW_COUNT = 30;

    // 칼럼
    public static final String _ID = BaseColumns._ID;
    public static final String USER_MSG_ID = "USER_MSG_ID";
    public static final String MSG_GRP_NM = "MSG_GRP_NM";
    public static final String MSG_TEXT = "MSG_TEXT";
    public static final String MSG_GRP_CD = "MSG_GRP_CD";
    public static final String MSG_ID = "MSG_ID";
    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String NEW_MSG_CNT = "NEW_MSG_CNT";
    public static final String REG_DATE = "REG_DATE";
    public static final String SEND_ID = "SEND_ID";
    public static final String SCHD_ID = "SCHD_ID";
    public static final String TRACKING_CLOSE = "TRACKING_CLOSE";
    public static final String MEMBER = "MEMBER";
    public static final String WC = "WC";
    
    /**
     * _ID uses AUTOINCREMENT, so an insert that leaves it out receives a new id larger than any
     * used before. USER_MSG_ID, MSG_ID and NEW_MSG_CNT have INTEGER affinity, so SQLite stores a
     * numeric string such as "12" from the String fields as the integer 12.
     */
    public static final String CREATE_MSG_GRP =
    		"CREATE TABLE " +
    				TABLE_NAME + "( " +
    				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
    				USER_MSG_ID + " INTEGER, " +
    				MSG_GRP_NM + " TEXT, " +
    				MSG_TEXT + " TEXT, " +
    				MSG_GRP_CD + " TEXT, " +
    				MSG_ID + " INTEGER, " +
    				MSG_TYPE + " TEXT, " +
    				NEW_MSG_CNT + " INTEGER DEFAULT 0, " +
    				REG_DATE + " TEXT, " +
    				SEND_ID + " TEXT, " +
    				SCHD_ID + " TEXT, " +
    				TRACKING_CLOSE + " TEXT, " +
    				MEMBER + " TEXT, " +
    				WC + " TEXT" +
    				");";
}
