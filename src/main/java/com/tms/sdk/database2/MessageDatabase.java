/*
 * Stores push messages, their groups, SDK logs and key/value settings in one SQLite database
 * reached through a single shared instance. Four tables are created on first open: TBL_MSG_GRP
 * holds one summary row per group code, TBL_MSG holds the messages, and TBL_LOGS and TBL_DATA hold
 * logs and settings. A group row's NEW_MSG_CNT is derived from unread TBL_MSG rows that share its
 * MSG_GRP_CD, so it is only current after insertMsgGrp, updateRecentMsgGrp or updateNewMsgCnt run
 * after the message changes. Deleting by message id only sets DEL_YN to 'Y', while the group,
 * expiry and bulk deletes remove rows. Cursor-returning queries leave closing to the caller; the
 * scalar and model lookups close their own cursor.
 */
package com.tms.sdk.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tms.sdk.database.DatabaseHelper;
import com.tms.sdk.db.DataEntry;
import com.tms.sdk.db.LogEntry;
import com.tms.sdk.db.MsgEntry;
import com.tms.sdk.db.MsgGroup;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.StringUtil;

import java.util.ArrayList;

/**
 * Extends DatabaseHelper, whose insert, update, delete, query, rawQuery and executeStatement calls
 * carry out every read and write here.
 */
public class MessageDatabase extends DatabaseHelper {
    
    /**
     * Holds the single shared instance; it stays null until the first getInstance call.
     */
    private static MessageDatabase instace;
    
    /**
     * Builds the instance on the first call with that call's context and hands the same object
     * back on every later call.
     */
    public static MessageDatabase getInstance(Context context) {
        if ( instace == null ) instace = new MessageDatabase(context);
        return instace;
    }
    
    /**
     * Sets the inherited database file name and schema version after super(context) has run.
     */
    private MessageDatabase(Context context) {
        super(context);
        databaseName = "tms_1.0.db";
        databaseVersion = 1;
    }
    
    /**
     * Reads the named column of the cursor's current row as text; a column name absent from the
     * result makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static String getStringFromCursor(Cursor c, String columnName) {
        return c.getString(c.getColumnIndexOrThrow(columnName));
    }

    /**
     * Logs the exception message through Logger and prints the stack trace.
     */
    @Override
    protected void handleError(Exception e) {
        Logger.e("printError:" + e.getMessage());
        e.printStackTrace();
    }

    /**
     * Creates all four tables; every date and flag column is TEXT, and the Y/N columns hold 'Y' or
     * 'N'.
     */
    @Override
    protected void onDBCreate(SQLiteDatabase db) {
        Logger.i("onDBCreate");
        // MSG_GRP_CD is not declared unique, so one row per group relies on callers; every update
        // that matches on it changes all rows sharing the code.
        String sql = "CREATE TABLE TBL_MSG_GRP"
                + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "USER_MSG_ID INTEGER, "
                + "MSG_GRP_NM TEXT, "
                + "MSG_TEXT TEXT, "
                + "MSG_GRP_CD TEXT, "
                + "MSG_ID INTEGER, "
                + "MSG_TYPE TEXT, "
                + "NEW_MSG_CNT INTEGER DEFAULT 0, "
                + "REG_DATE TEXT"
                + ", SEND_ID TEXT, SCHD_ID TEXT, TRACKING_CLOSE TEXT, MEMBER TEXT, WC TEXT"
                + ");";
        db.execSQL(sql);
        // USER_MSG_ID has INTEGER affinity, so text bound against it in range queries is compared
        // as a number.
        sql = "CREATE TABLE TBL_MSG"
                + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "USER_MSG_ID INTEGER, "
                + "MSG_GRP_NM TEXT, "
                + "APP_LINK TEXT, "
                + "ICON_NAME TEXT, "
                + "MSG_ID INTEGER, "
                + "PUSH_TITLE TEXT, "
                + "PUSH_MSG TEXT, "
                + "PUSH_IMG TEXT, "
                + "MSG_TEXT TEXT, "
                + "MAP1 TEXT, "
                + "MAP2 TEXT, "
                + "MAP3 TEXT, "
                + "MSG_TYPE TEXT, "
                + "READ_YN TEXT, "
                + "DEL_YN TEXT, "
                + "EXPIRE_DATE TEXT, "
                + "REG_DATE TEXT, "
                + "MSG_GRP_CD TEXT"
                + ", SEND_ID TEXT, SCHD_ID TEXT, TRACKING_CLOSE TEXT, MEMBER TEXT, WC TEXT"
                + ");";
        db.execSQL(sql);
        // insertLog fills API, PARAM and RESULT for flag 'A' and PRIVATELOG for flag 'P'.
        sql = "CREATE TABLE TBL_LOGS(_ID INTEGER PRIMARY KEY AUTOINCREMENT, _DATE TEXT, _TIME TEXT, LOG_TYPE_FLAG TEXT, API TEXT, PARAM TEXT, RESULT TEXT, PRIVATELOG TEXT );";
        db.execSQL(sql);
        // TBL_DATA has no primary key or unique constraint, so the same KEY can be inserted more
        // than once.
        sql = "CREATE TABLE TBL_DATA( KEY TEXT, VALUE TEXT );";
        db.execSQL(sql);

    }

    /**
     * Only logs the version pair; no table is altered, so raising databaseVersion changes no
     * schema by itself.
     */
    @Override
    protected void onDBUpgrade(SQLiteDatabase x, int oldVersion, int newVersion) {
        Logger.i( "onUpgrade:Upgrading database from version " + oldVersion + " to " + newVersion );
    }

    
    /**
     * Clears groups, messages and logs but leaves TBL_DATA, so stored settings survive.
     */
    public void deleteAll() {
        delete("TBL_MSG_GRP", null, null);
        delete("TBL_MSG", null, null);            
        delete("TBL_LOGS", null, null);
    }

    /**
     * For each group row, recounts that group's unread messages into NEW_MSG_CNT. The count looks
     * only at READ_YN, so soft-deleted unread messages are still counted, unlike
     * getUnreadMsgCountByMsgGrpCode.
     */
    public void updateNewMsgCnt() {
        Cursor rs = selectMsgGrpList();
        try {
            rs.moveToFirst();
            while ( !rs.isAfterLast() ) {
                String msg_grp_cd = getStringFromCursor(rs, "MSG_GRP_CD");
                ArrayList<String> params = new ArrayList<String>();
                // The first bound code feeds the counting subquery and the second the outer WHERE,
                // matching the order of the two placeholders.
                params.add(msg_grp_cd);
                params.add(msg_grp_cd);
                String sql = "UPDATE TBL_MSG_GRP SET NEW_MSG_CNT = CAST ("
                        + "( SELECT COUNT(0) " 
                        + " FROM TBL_MSG WHERE READ_YN = 'N' AND MSG_GRP_CD =? ) "
                        + "AS INTEGER) WHERE MSG_GRP_CD=?";
                executeStatement(sql, params);
                
                rs.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null && rs.isClosed() == false) {
                rs.close();
            }
        }
    }
    
    /**
     * Removes each group row that no TBL_MSG row points to. Soft-deleted messages still count, so
     * a group whose messages all have DEL_YN='Y' is kept.
     */
    public void deleteEmptyMsgGrp() {
        Cursor rs = selectMsgGrpList();
        rs.moveToFirst();
        while ( !rs.isAfterLast() ) {
            String msg_grp_cd = getStringFromCursor(rs, "MSG_GRP_CD");
            ArrayList<String> params = new ArrayList<String>();
            params.add(msg_grp_cd);
            params.add(msg_grp_cd);
            String sql = "DELETE FROM TBL_MSG_GRP"
                    + " WHERE (SELECT COUNT(0) FROM TBL_MSG WHERE MSG_GRP_CD = ?) <= 0 "
                    + " AND MSG_GRP_CD = ?";
            executeStatement(sql, params);
            
            rs.moveToNext();
        }
        if (rs != null && rs.isClosed() == false) {
            rs.close();
        }
    }
    
    /**
     * Drops the last two digits from both the current date and each EXPIRE_DATE, then hard-deletes
     * messages whose result is smaller. With 14-digit values, an expiry of 20140224000000 becomes
     * 201402240000 and is removed once the trimmed current time passes it.
     */
    public long deleteExpireMsg() {
        String date = DateUtil.getNowDate();
        // Long.parseLong throws NumberFormatException if getNowDate returns anything but digits.
        long expireDate = Long.parseLong(date) / 100;
        // LONG gives NUMERIC affinity in SQLite, so digit strings become integers and /100 is
        // integer division. A NULL EXPIRE_DATE makes the comparison NULL, so such rows are never
        // deleted here.
        return delete("TBL_MSG", "CAST(EXPIRE_DATE AS LONG) / 100 < CAST(? AS LONG)", new String[] { expireDate + "" });
    }

    /**
     * Inserts a group row from a message's fields and counts the group's unread messages into
     * NEW_MSG_CNT in the same statement. Messages must therefore be inserted before the group row
     * for the count to include them.
     */
    public void insertMsgGrp(MsgEntry msg) {
        ArrayList<String> params = new ArrayList<String>();
        params.add(msg.userMsgId);params.add(msg.msgGrpNm);params.add(msg.msgText);params.add(msg.msgGrpCd);
        params.add(msg.msgId);params.add(msg.msgType);params.add(msg.regDate);
        params.add(msg.sendId);params.add(msg.schdId);params.add(msg.trackingClose);params.add(msg.member);params.add(msg.wc);
        // The thirteenth parameter binds the group code again for the counting subquery in the
        // last VALUES slot.
        params.add(msg.msgGrpCd);
        String sql = "INSERT INTO TBL_MSG_GRP"
                + "(USER_MSG_ID,MSG_GRP_NM,MSG_TEXT,MSG_GRP_CD,MSG_ID,MSG_TYPE,REG_DATE"
                + ",SEND_ID,SCHD_ID,TRACKING_CLOSE,MEMBER,WC"
                + ",NEW_MSG_CNT) "
                + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, (SELECT COUNT(0) FROM TBL_MSG WHERE READ_YN = 'N' AND MSG_GRP_CD = ?))";
        executeStatement(sql, params);
    }

    /**
     * Overwrites the group row matching msg.msgGrpCd with this message's fields and recounts its
     * unread messages. When no row has that code nothing is written, so a new group needs
     * insertMsgGrp.
     */
    public void updateRecentMsgGrp(MsgEntry msg) {
        ArrayList<String> params = new ArrayList<String>();
        params.add(msg.userMsgId);params.add(msg.msgGrpNm);params.add(msg.msgText);params.add(msg.msgGrpCd);
        params.add(msg.msgId);params.add(msg.msgType);params.add(msg.regDate);
        params.add(msg.sendId);params.add(msg.schdId);params.add(msg.trackingClose);params.add(msg.member);params.add(msg.wc);
        // Two more copies of the code: the thirteenth parameter feeds the count subquery and the
        // fourteenth the WHERE clause.
        params.add(msg.msgGrpCd);params.add(msg.msgGrpCd);
        String sql = "UPDATE TBL_MSG_GRP SET"
                + " USER_MSG_ID=?"
                + ", MSG_GRP_NM=?"
                + ", MSG_TEXT=?"
                + ", MSG_GRP_CD=?"
                + ", MSG_ID=?"
                + ", MSG_TYPE=?"
                + ", REG_DATE=?"
                + ", SEND_ID=?"
                + ", SCHD_ID=?"
                + ", TRACKING_CLOSE=?"
                + ", MEMBER=?"
                + ", WC=?"
                + ", NEW_MSG_CNT = CAST (( SELECT COUNT(0) FROM TBL_MSG WHERE READ_YN = 'N' AND MSG_GRP_CD =? " + ") AS INTEGER)"
                + " WHERE MSG_GRP_CD=? ";
        executeStatement(sql, params);
    }

    /**
     * Hard-deletes the group row and every message carrying its code, whatever their DEL_YN, and
     * returns the sum of the two delete results.
     */
    public long deleteMsgGrp(String msg_grp_cd) {
        long result = 0;
        result += delete("TBL_MSG_GRP", "MSG_GRP_CD=?", new String[] { msg_grp_cd });
        result += delete("TBL_MSG", "MSG_GRP_CD=?", new String[] { msg_grp_cd });
        return result;
    }

    /**
     * Soft delete: only sets DEL_YN to 'Y', so the row stays in TBL_MSG and still counts for
     * deleteEmptyMsgGrp and NEW_MSG_CNT.
     */
    public long deleteMsgId(String msg_id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DEL_YN", "Y");
        return update("TBL_MSG", contentValues, "MSG_ID=?", new String[] { msg_id });
    }

    /**
     * Same soft delete as deleteMsgId, matched on USER_MSG_ID instead of MSG_ID.
     */
    public long deleteUserMsgId(String user_msg_id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DEL_YN", "Y");
        return update("TBL_MSG", contentValues, "USER_MSG_ID=?", new String[] { user_msg_id });
    }

    /**
     * Deletes logs whose _DATE text equals the argument exactly; no range or prefix matching is
     * done.
     */
    public long deleteLog(String date) {
        return delete("TBL_LOGS", "_DATE=?", new String[] { date });
    }

    public long updateMsgGrp(String msg_grp_cd, ContentValues contentValues) {
        return update("TBL_MSG_GRP", contentValues, "MSG_GRP_CD=?", new String[] { msg_grp_cd });
    }

    public long updateMsg(String user_msg_id, ContentValues contentValues) {
        return update("TBL_MSG", contentValues, "USER_MSG_ID=?", new String[] { user_msg_id });
    }

    /**
     * Writes the eight summary columns and takes NEW_MSG_CNT as given rather than recounting it.
     * SEND_ID, SCHD_ID, TRACKING_CLOSE, MEMBER and WC are left untouched.
     */
    public long updateMsgGrp(MsgGroup msgGrp) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msgGrp.userMsgId);
        values.put("MSG_GRP_NM", msgGrp.msgGrpNm);
        values.put("MSG_TEXT", msgGrp.msgText);
        values.put("MSG_GRP_CD", msgGrp.msgGrpCd);
        values.put("MSG_ID", msgGrp.msgId);
        values.put("MSG_TYPE", msgGrp.msgType);
        values.put("REG_DATE", msgGrp.regDate);
        values.put("NEW_MSG_CNT", msgGrp.newMsgCnt);
        return updateMsgGrp(msgGrp.msgGrpCd, values);
    }

    public long insertMsgGrp(ContentValues contentValues) {
        return insert("TBL_MSG_GRP", null, contentValues);
    }

    /**
     * Rewrites the message row found by USER_MSG_ID. MSG_ID is not in the values, so the stored
     * MSG_ID never changes through this method.
     */
    public long updateMsg(MsgEntry msg) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msg.userMsgId);
        values.put("MSG_GRP_NM", msg.msgGrpNm);
        values.put("APP_LINK", msg.appLink);
        values.put("ICON_NAME", msg.iconName);
        values.put("PUSH_TITLE", msg.pushTitle);
        values.put("PUSH_MSG", msg.pushMsg);
        values.put("PUSH_IMG", msg.pushImg);
        values.put("MSG_TEXT", msg.msgText);
        values.put("MAP1", msg.map1);
        values.put("MAP2", msg.map2);
        values.put("MAP3", msg.map3);
        // MSG_GRP_CD가 존재할때만
        if(!TextUtils.isEmpty(msg.msgGrpCd) && !"-1".equals(msg.msgGrpCd)) {
            values.put("MSG_GRP_CD", msg.msgGrpCd);
        }
        values.put("MSG_TYPE", msg.msgType);
        
        // A missing delete flag becomes "N", which keeps the row visible to the DEL_YN='N' list
        // queries. insertMsg writes delYn as given, so an insert with null delYn stores NULL and
        // those queries skip the row.
        if(StringUtil.isEmpty(msg.delYn)) {
            values.put("DEL_YN", "N");
        } else {
            values.put("DEL_YN", msg.delYn);
        }
        
        values.put("READ_YN", msg.readYn);
        values.put("EXPIRE_DATE", msg.expireDate);
        values.put("REG_DATE", msg.regDate);
        values.put("SEND_ID", msg.sendId);
        values.put("SCHD_ID", msg.schdId);
        values.put("TRACKING_CLOSE", msg.trackingClose);
        values.put("MEMBER", msg.member);
        values.put("WC", msg.wc);
        return updateMsg(msg.userMsgId, values);
    }

    public long insertData(ContentValues contentValues) {
        return insert("TBL_DATA", null, contentValues);
    }

    /**
     * Always inserts a new row; if the key exists already, both rows remain, and updateDataValue
     * later changes every row with that key.
     */
    public long insertDataValue(DataEntry m) {
        ContentValues values = new ContentValues();
        values.put("KEY", m.key);
        values.put("VALUE", m.value);
        return insertData(values);
    }

    public long updateDataValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("VALUE", value);
        return update("TBL_DATA", values, "KEY=?", new String[] { key });
    }

    /**
     * Flag 'A' stores the API call fields and flag 'P' the private log. Any other flag stores only
     * date, time and flag.
     */
    public long insertLog(LogEntry logModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_DATE", logModel.date);
        contentValues.put("_TIME", logModel.time);
        contentValues.put("LOG_TYPE_FLAG", logModel.logFlag);
        if("A".equals(logModel.logFlag)) {
            contentValues.put("API", logModel.api);
            contentValues.put("PARAM", logModel.param);
            contentValues.put("RESULT", logModel.result);
        } else if("P".equals(logModel.logFlag)) {
            contentValues.put("PRIVATELOG", logModel.privateLog);
        }
        return insert("TBL_LOGS", null, contentValues);
    }

    public long insertMsg(ContentValues contentValues) {
        return insert("TBL_MSG", null, contentValues);
    }

    public long insertMsg(MsgEntry msg) {
        ContentValues values = new ContentValues();
        values.put("USER_MSG_ID", msg.userMsgId);
        values.put("MSG_GRP_NM", msg.msgGrpNm);
        values.put("APP_LINK", msg.appLink);
        values.put("ICON_NAME", msg.iconName);
        values.put("MSG_ID", msg.msgId);
        values.put("PUSH_TITLE", msg.pushTitle);
        values.put("PUSH_MSG", msg.pushMsg);
        values.put("PUSH_IMG", msg.pushImg);
        values.put("MSG_TEXT", msg.msgText);
        values.put("MAP1", msg.map1);
        values.put("MAP2", msg.map2);
        values.put("MAP3", msg.map3);
        values.put("MSG_TYPE", msg.msgType);
        values.put("DEL_YN", msg.delYn);
        values.put("READ_YN", msg.readYn);
        values.put("EXPIRE_DATE", msg.expireDate);
        values.put("REG_DATE", msg.regDate);
        values.put("MSG_GRP_CD", msg.msgGrpCd);
        values.put("SEND_ID", msg.sendId);
        values.put("SCHD_ID", msg.schdId);
        values.put("TRACKING_CLOSE", msg.trackingClose);
        values.put("MEMBER", msg.member);
        values.put("WC", msg.wc);
        return insertMsg(values);
    }

    /**
     * Returns the logs of one flag and date in insertion order; the caller closes the cursor.
     * String.valueOf turns a null argument into the text "null" rather than throwing.
     */
    public Cursor selectLog(String logFlag, String date) {
        String sql = "SELECT * "
                + " FROM TBL_LOGS WHERE LOG_TYPE_FLAG=? AND _DATE=? ORDER BY _ID ASC ";
        return rawQuery(sql, new String[] { String.valueOf(logFlag), String.valueOf(date) });
    }

    /**
     * Finds the highest USER_MSG_ID among non-deleted messages outside group code 999999. A NULL
     * group code also fails the != test, so those rows are skipped. Returns "-1" when nothing
     * matches or the query fails.
     */
    public String selectLastUserMsgId() {
        String userMsgId = "";
        Cursor c = rawQuery("SELECT USER_MSG_ID FROM TBL_MSG WHERE DEL_YN='N' AND MSG_GRP_CD!='999999' ORDER BY USER_MSG_ID DESC LIMIT 1", null);
        try {
            if ( c.moveToFirst() ) {
                userMsgId = c.getString(0);
            }
            if(!TextUtils.isEmpty(userMsgId)) {
                return userMsgId;
            } else {
                return "-1";
            }
        } catch (Exception e) {
            return "-1";
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    public Cursor selectKey(String key) {
        String sql = "SELECT * "
                + " FROM TBL_DATA WHERE KEY=?";
        return rawQuery(sql, new String[] { String.valueOf(key) });
    }

    /**
     * Counts TBL_DATA rows with this key; more than 1 is possible because keys are not unique.
     * Returns 0 on failure.
     */
    public int selectKeyData(String key) {
        int count = 0;
        Cursor c = rawQuery("SELECT COUNT(0) FROM TBL_DATA WHERE KEY=?", new String[] { String.valueOf(key) });
        try {
            if ( c.moveToFirst() ) {
                count = c.getInt(0);
            }
            return count;
        } catch (Exception e) {
            return 0;
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    /**
     * Both range ends are inclusive and compared numerically through the column's INTEGER
     * affinity. DEL_YN is not filtered, so soft-deleted messages are returned too.
     */
    public Cursor selectMsgByFirstUserMsgIdAndLastUserMsgId(String msgGrpCd, String firstPosition, String lastPosition) {
        String sql = "SELECT *"
                + " FROM TBL_MSG WHERE MSG_GRP_CD=? AND USER_MSG_ID >= ?"
                + " AND USER_MSG_ID <= ? ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC ";
        return rawQuery(sql, new String[] { String.valueOf(msgGrpCd), String.valueOf(firstPosition), String.valueOf(lastPosition) });
    }

    /**
     * Lists every group, including code 999999; updateNewMsgCnt and deleteEmptyMsgGrp walk this
     * cursor.
     */
    public Cursor selectMsgGrpList() {
        return rawQuery("SELECT * "
                + " FROM TBL_MSG_GRP ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC", null);
    }

    /**
     * page is 1-based: page 3 with nums 20 gives LIMIT 20 OFFSET 40.
     */
    public Cursor selectMsgList(String msgGrpCd, int page, int nums) {
        return rawQuery("SELECT * "
                        + " FROM TBL_MSG WHERE MSG_GRP_CD=?"
                        + " AND DEL_YN='N' ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC LIMIT "
                        + nums + " OFFSET " + (page - 1) * nums
                , new String[] { String.valueOf(msgGrpCd) });
    }

    /**
     * Adds one placeholder per code, so three codes give " AND MSG_GRP_CD IN(?,?,?)" with the
     * array bound as arguments. An empty array adds no group filter and returns every non-deleted
     * message.
     */
    public Cursor selectMsgList(String[] splitCodes) {
        StringBuffer query = new StringBuffer();
        StringBuffer where = new StringBuffer();
        if (splitCodes.length > 0) {
            where.append(String.format(" AND %s IN(", "MSG_GRP_CD"));
            for (int i = 0; i < splitCodes.length; i++) {
                where.append("?,");
            }
            // 마지막 쉼표를 닫는 괄호로 바꾼다
            where.replace(where.length() - 1, where.length(), ")");
        }
        return rawQuery(query.append("SELECT * FROM TBL_MSG").append(String.format(" WHERE %s='%s'", "DEL_YN", "N"))
                .append(where.toString())
                .append(String.format(" ORDER BY %s DESC, CAST(%s AS INTEGER) DESC", "REG_DATE", "USER_MSG_ID"))
                .toString(), splitCodes.length > 0 ? splitCodes : null);
    }

    /**
     * Same filter as the unpaged variant, plus 1-based paging: page 2 with nums 10 appends LIMIT
     * 10 OFFSET 10.
     */
    public Cursor selectMsgList(String[] splitCodes, int page, int nums) {
        StringBuffer query = new StringBuffer();
        StringBuffer where = new StringBuffer();
        if (splitCodes.length > 0) {
            where.append(String.format(" AND %s IN(", "MSG_GRP_CD"));
            for (int i = 0; i < splitCodes.length; i++) {
                where.append("?,");
            }
            // 마지막 쉼표를 닫는 괄호로 바꾼다
            where.replace(where.length() - 1, where.length(), ")");
        }
        return rawQuery(query.append("SELECT * FROM TBL_MSG").append(String.format(" WHERE %s='%s'", "DEL_YN", "N"))
                .append(where.toString())
                .append(String.format(" ORDER BY %s DESC, CAST(%s AS INTEGER) DESC LIMIT %d OFFSET %d", "REG_DATE",
                        "USER_MSG_ID", Integer.valueOf(nums), Integer.valueOf((page - 1) * nums))).toString(),
                splitCodes.length > 0 ? splitCodes : null);
    }
    
    /**
     * Inserts limitCount logs dated 20140204 with time "14122" followed by the loop index, so from
     * index 10 on the time has seven characters.
     */
    public void testInsertLogs(String logFlag, int limitCount){
        for(int i = 0 ; i < limitCount ; i++){
            LogEntry logModel = new LogEntry();
            logModel.date = "20140204";
            logModel.time = "14122"+i;
            logModel.logFlag = logFlag;
            if("A".equals(logFlag)){
                logModel.api = "deviceCert";
                logModel.param = "{\"asdasdasdasdasd\"}";
                logModel.result = "{\"asdasd\":\"asdasdasd\"}";
            }else if("P".equals(logFlag)){
                logModel.privateLog = "1";
            }
            insertLog(logModel);
        }
    }

    /**
     * Inserts limitCount messages into one group, then a group row built from the last message.
     * Its NEW_MSG_CNT is counted by SQL from the unread messages just added. limitCount must be at
     * least 1, since otherwise msg stays null and the group step throws NullPointerException.
     */
    public void testInsertMsgGrp(String msgGrpCd, int limitCount){
        MsgEntry msg = null;
        for(int i = 0 ; i < limitCount ; i++){
            msg = new MsgEntry();
            msg.userMsgId = String.valueOf(i);
            msg.msgGrpNm = "\ud14c\uc2a4\ud2b8";
            msg.pushTitle = "push title";
            msg.pushMsg = "push message" + i;
            msg.msgText = "message text";
            msg.msgGrpCd = msgGrpCd;
            msg.msgId = "1000" + i;
            msg.msgType = "A";
            // Math.random() * 2.0 cast to int is 0 or 1, so about half the messages are marked
            // read.
            if((int) (Math.random() * 2.0) > 0){
                msg.readYn = "Y";
            }else{
                msg.readYn = "N";
            }
            msg.expireDate = "20140224000000";
            msg.regDate = "20140211215500";
            insertMsg(msg);
        }
        MsgGroup msgGrp = new MsgGroup();
        msgGrp.msgGrpNm = msg.msgGrpNm;
        msgGrp.msgText = msg.msgText;
        msgGrp.msgGrpCd = msg.msgGrpCd;
        msgGrp.msgId = msg.msgId;
        msgGrp.msgType = msg.msgType;
        msgGrp.newMsgCnt = "" + limitCount;
        msgGrp.regDate = msg.regDate;
        insertMsgGrp(msg);
    }
    
    public void testDelectLogs(String date){
        deleteLog(date);
    }
    
    /**
     * Logs each matching row with its columns joined by "|", one row per line.
     */
    public void testSelectLogs(String logFlag, String date){
        Cursor c = selectLog(logFlag, date);
        StringBuilder tableValue = new StringBuilder();
        while (c.moveToNext()) {
            StringBuilder rowValue = new StringBuilder();
            for (String columnName : c.getColumnNames()) {
                rowValue.append(MessageDatabase.getStringFromCursor(c, columnName) + "|");
            }
            tableValue.append(rowValue.toString() + "\n");
        }
        Logger.d("========  data  ========");
        Logger.d(tableValue.toString());
    }
    
    /**
     * For each log whose _TIME starts with "24", replaces those two characters with "00": "241530"
     * becomes "001530". indexOf returns the first match only, so "122430" is left alone.
     */
    public void testUpdateLogs(){
        Cursor c = rawQuery("SELECT * "
                + " FROM TBL_LOGS", null);
        Logger.e(c.getCount() + "");
        while(c.moveToNext()){
            LogEntry model = new LogEntry(c);
            Logger.e(model.id + " " + model.time);
            int index = model.time.indexOf("24");
            if(index != -1){
                if(index == 0){
                    String time = model.time;
                    model.time = "00" + time.substring(2, time.length());
                    Logger.e(model.id + " " + model.time);
                    long result = testUpdate(model.id, model.time);
                    Logger.e(result + "");
                }
            }
        }
    }
    
    public long testUpdate(String id, String time){
        ContentValues values = new ContentValues();
        values.put("_TIME", time);
        return update("TBL_LOGS", values, "_ID=?", new String[]{id});
    }

    /**
     * Returns the first non-deleted message with this MSG_ID, or null when none matches or reading
     * the row throws.
     */
    public MsgEntry selectMsgWhereMsgId(String msgId) {
        String sql = "SELECT * "
                + " FROM TBL_MSG WHERE MSG_ID=? AND DEL_YN='N'";
        MsgEntry model = null;
        Cursor c = rawQuery(sql, new String[] { String.valueOf(msgId) });
        try {
            if ( c.moveToFirst() ) {
                model = new MsgEntry(c);
            }
            return model;
        } catch (Exception e) {
            return null;
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    public MsgEntry selectMsgWhereUserMsgId(String userMsgId) {
        String sql = "SELECT * "
                + " FROM TBL_MSG WHERE USER_MSG_ID=? AND DEL_YN='N'";
        MsgEntry model = null;
        Cursor c = rawQuery(sql, new String[] { String.valueOf(userMsgId) });
        try {
            if ( c.moveToFirst() ) {
                model = new MsgEntry(c);
            }
            return model;
        } catch (Exception e) {
            return null;
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    /**
     * Returns the first group row with this code, or null when none exists or on failure.
     */
    public MsgGroup selectMsgGrp(String grpCode) {
        String sql = "SELECT * "
                + " FROM TBL_MSG_GRP WHERE MSG_GRP_CD=?";
        MsgGroup model = null;
        Cursor rs = rawQuery(sql, new String[] { String.valueOf(grpCode) });
        try {
            if( rs.moveToFirst() ) {
                model = new MsgGroup(rs);
            }
            return model;
        } catch (Exception e) {
            return null;
        } finally {
            if ( rs != null && !rs.isClosed() ) {
                rs.close();
            }
        }
    }

    /**
     * Casts each code to an integer and returns the smallest, or -1 when the table is empty.
     * SQLite casts non-numeric text to 0, so such a code counts as 0.
     */
    public int selectMinMsgCode() {
        Cursor c = null;
        int minCode = -1;
        c = rawQuery("SELECT IFNULL(MIN(CAST(MSG_GRP_CD AS INTEGER)), -1) "
                + " FROM TBL_MSG_GRP", null);
        c.moveToFirst();
        minCode = c.getInt(0);
        if ( c != null && !c.isClosed() ) {
            c.close();
        }
        return minCode;
    }

    /**
     * The WHERE condition on b drops unmatched rows, so the LEFT JOIN acts as an inner join. The
     * result is a group code only if both the group row and a message with this MSG_ID exist;
     * otherwise it is "", and null on failure.
     */
    public String getMsgGrpCodeByMsgId(String msgId) {
        String msgGrpCode = "";
        Cursor c = rawQuery("SELECT a.MSG_GRP_CD FROM TBL_MSG_GRP as a LEFT JOIN TBL_MSG as b ON a.MSG_GRP_CD = b.MSG_GRP_CD WHERE b.MSG_ID = ?",
                new String[] { String.valueOf(msgId) });
        try {
            if ( c.moveToFirst() ) {
                msgGrpCode = c.getString(0);
            }
            return msgGrpCode;
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    /**
     * For each named table, logs its column names and then every row with values joined by "|".
     */
    public void showAllTable(String... tableNames) {
        for(String tableName : tableNames){
            Logger.d("-----------------------------------table name:" + tableName + "-----------------------------------");
            Cursor tableCursor = query(tableName, null, null, null, null, null, null);
            Logger.d("======== column ========");
            StringBuilder column = new StringBuilder();
            for(String columnName : tableCursor.getColumnNames()){
                column.append(columnName + "|");
            }
            Logger.d(column.toString());
            
            Logger.d("========  data  ========");
            while (tableCursor.moveToNext()) {
                StringBuilder rowValue = new StringBuilder();
                
                for (String columnName : tableCursor.getColumnNames()) {
                    rowValue.append(MessageDatabase.getStringFromCursor(tableCursor, columnName) + "|");
                }
                
                Logger.d(rowValue.toString() + "\n");
            }
            Logger.d("----------------------------------------------------------------------");
            Logger.d(" ");
        }
        
    }

    public Cursor selectQuery(String sql) {
        return rawQuery(sql, null);
    }

    /**
     * Marks read only; the group's NEW_MSG_CNT stays stale until updateNewMsgCnt or
     * updateRecentMsgGrp recounts it.
     */
    public long updateReadMsgWhereMsgId(String msgId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("READ_YN", "Y");
        return update("TBL_MSG", contentValues, "MSG_ID=?", new String[] { msgId });
    }

    public long updateReadMsgWhereUserMsgId(String userMsgId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("READ_YN", "Y");
        return update("TBL_MSG", contentValues, "USER_MSG_ID=?", new String[] { userMsgId });
    }

    /**
     * All non-deleted messages of one group, newest first, without paging.
     */
    public Cursor selectMsgList(String msgGrpCd) {
        return rawQuery("SELECT * "
                + " FROM TBL_MSG WHERE MSG_GRP_CD=?"
                + " AND DEL_YN='N' ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC"
                , new String[] { String.valueOf(msgGrpCd) });
    }

    /**
     * 읽지 않은 메시지의 갯수를 불러옵니다.
     */
    public int getAllOfUnreadMsgCount() {
        // Spans every group code, including 999999, and skips soft-deleted messages; returns 0 on
        // failure.
        int unreadCount = 0;
        String sql = "SELECT COUNT(0) "
                + " FROM TBL_MSG WHERE READ_YN='N' AND DEL_YN= 'N'";
        Cursor c = rawQuery(sql, null);
        try {
            if ( c.moveToFirst() ) {
                unreadCount = c.getInt(0);
            }
            return unreadCount;
        } catch (Exception e) {
            return 0;
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    /**
     * Unlike NEW_MSG_CNT, this count skips soft-deleted messages, so the two can differ for the
     * same group.
     */
    public int getUnreadMsgCountByMsgGrpCode(String msgGrpCd) {
        int unreadCount = 0;
        String sql = "SELECT COUNT(0) "
                + " FROM TBL_MSG WHERE READ_YN='N' AND DEL_YN= 'N' AND MSG_GRP_CD=?";
        Cursor c = rawQuery(sql, new String[] { String.valueOf(msgGrpCd) });
        try {
            if ( c.moveToFirst() ) {
                unreadCount = c.getInt(0);
            }
            return unreadCount;
        } catch (Exception e) {
            return 0;
        } finally {
            if ( c != null && !c.isClosed() ) {
                c.close();
            }
        }
    }

    /**
     * Includes soft-deleted messages but skips group code 999999 and rows whose group code is
     * NULL.
     */
    public Cursor selectAllOfMsg() {
        return rawQuery("SELECT * "
                + " FROM TBL_MSG WHERE MSG_GRP_CD!='999999' ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC"
                , null);
    }

    /**
     * Includes soft-deleted messages of the group.
     */
    public Cursor selectAllOfMsgByMsgGrpCode(String msgGrpCode) {
        return rawQuery("SELECT * "
                + " FROM TBL_MSG WHERE MSG_GRP_CD=? ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC"
                , new String[] { String.valueOf(msgGrpCode) });
    }

    /**
     * Excludes code 999999; rows with a NULL code are excluded too by the != comparison.
     */
    public Cursor selectAllOfMsgGrp() {
        return rawQuery("SELECT * "
                + " FROM TBL_MSG_GRP WHERE MSG_GRP_CD!='999999' ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC"
                , null);
    }

    /**
     * 타이틀 검색
     */
    public Cursor searchMsgListOnTitleWithGrpCode(String groupCode, String keyword){
        return searchMsg(groupCode, new String[]{"PUSH_TITLE"}, keyword);
    }

    /**
     * 메세지 본문 검색
     */
    public Cursor searchMsgListOnMsgTextWithGrpCode(String groupCode, String keyword){
        return searchMsg(groupCode, new String[]{"MSG_TEXT"}, keyword);
    }

    /**
     * 전체 검색
     */
    public Cursor searchMsgListOnAllFieldWithGrpCode(String groupCode, String keyword){
        // Matches the keyword in either column; because nothing is escaped, % or _ in the keyword
        // act as LIKE wildcards.
        return searchMsg(groupCode, new String[]{"PUSH_TITLE", "MSG_TEXT"}, keyword);
    }

    /**
     * Returns null when no columns are given. The column conditions are joined with OR inside one
     * parenthesized AND group; an empty keyword adds no column condition.
     */
    private Cursor searchMsg(String groupCode, String[] columns, String keyword){
        if(columns == null || columns.length == 0 ) return null;
        String where = "";
        ArrayList<String> args = new ArrayList<String>();
        // A null groupCode searches every group.
        if ( groupCode != null ) {
            where ="AND MSG_GRP_CD = ?";
            args.add(groupCode);
        }
        // The first column opens "AND (" and later ones get "OR ". For group "10", keyword "sale"
        // and both columns, this builds "AND MSG_GRP_CD = ? AND (PUSH_TITLE LIKE ? OR MSG_TEXT
        // LIKE ?)" with args 10, %sale%, %sale%.
        for(String column : columns){
            String prefix = "AND (";
            if ( where.indexOf("AND (") >= 0 ) prefix= "OR ";
            if(!StringUtil.isEmpty(keyword)) {
                where += " " + prefix + column + " LIKE ?";
                args.add("%" + keyword + "%");
            }
        }
        // Closes the group only if one was opened, so an empty keyword produces no stray
        // parenthesis.
        if ( where.indexOf("AND (") >= 0 ) where += ")";
        // Sorts by REG_DATE cast to an integer, unlike the list queries, which sort it as text.
        String sql = "SELECT *"
                + " FROM TBL_MSG WHERE DEL_YN = 'N' " + where + " ORDER BY CAST(REG_DATE AS INTEGER)DESC, USER_MSG_ID DESC";
        return rawQuery(sql, args.isEmpty() ? null : args.toArray(new String[0]));
    }

    /**
     * Pages over non-deleted messages of every group, with page counted from 1.
     */
    public Cursor selectMsgList(int page, int nums) {
        return rawQuery("SELECT *"
                + " FROM TBL_MSG WHERE DEL_YN='N' ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC LIMIT "
                + nums + " OFFSET " + (page - 1) * nums
                , null);
    }

    /**
     * Marks read every message in the group whose USER_MSG_ID lies in the inclusive range, deleted
     * or not. NEW_MSG_CNT is not recounted here.
     */
    public long updateReadMsg(String msgGrpCd, String firstPosition, String lastPosition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("READ_YN", "Y");
        return update("TBL_MSG", contentValues
                , "MSG_GRP_CD=? AND USER_MSG_ID>=? AND USER_MSG_ID<=?"
                , new String[]{msgGrpCd, firstPosition, lastPosition});
    }
}
