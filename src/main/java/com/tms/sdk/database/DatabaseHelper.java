/*
 * Wraps common SQLiteDatabase calls (insert, update, delete, query, raw SQL and bound statements)
 * for subclasses that supply the schema and the error handling. Each wrapper first calls
 * openDatabase, which builds an OpenHelper and opens a writable database only when no open handle
 * exists, then delegates the call and passes any exception to handleError. On failure a wrapper
 * returns -1 or null, or for the void wrappers nothing. The handle is kept in a field and reused,
 * and closeDatabase leaves it open.
 */
package com.tms.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public abstract class DatabaseHelper {

    /**
     * Both fields are static, so one name and version are shared by every subclass and instance.
     * They are read only when openDatabase builds a new OpenHelper, so a change takes effect at
     * the next open.
     */
    protected static String databaseName = "default.db";
    protected static int databaseVersion = 1;

    private final Context appContext;
    private OpenHelper openHelper;
    private SQLiteDatabase database;

    /**
     * Declared as an inner, non-static class so that its SQLiteOpenHelper callbacks can reach the
     * enclosing instance's abstract onDBCreate and onDBUpgrade hooks.
     */
    public class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this from getWritableDatabase only when the database file
            // does not yet exist.
            onDBCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Called from getWritableDatabase when the stored version is lower than
            // databaseVersion.
            onDBUpgrade(db, oldVersion, newVersion);
        }
    }

    protected DatabaseHelper(Context appContext) {
        this.appContext = appContext;
    }

    // database.insert()
    protected long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            openDatabase(appContext);
            // SQLiteDatabase.insert returns the new row id, or -1 on a constraint error. The catch
            // below also returns -1, so a caller sees the same value for both kinds of failure.
            return database.insert(table, nullColumnHack, values);
        } catch (Exception ex) {
            handleError(ex);
            return -1;
        } finally {
            closeDatabase();
        }
    }

    // database.update()
    protected long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Stays -1 if opening or updating throws; otherwise it holds the number of rows changed,
        // which may be 0.
        long resultLong = -1;
        try {
            openDatabase(appContext);
            resultLong = database.update(table, values, whereClause, whereArgs);
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            closeDatabase();
        }
        return resultLong;
    }

    // database.delete()
    protected long delete(String table, String whereClause, String[] whereArgs) {
        long resultLong = -1;
        try {
            openDatabase(appContext);
            resultLong = database.delete(table, whereClause, whereArgs);
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            closeDatabase();
        }
        return resultLong;
    }

    // query()
    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Stays null if opening or querying throws, so callers must check for null before reading
        // the cursor, and must close it themselves.
        Cursor result = null;
        try {
            openDatabase(appContext);
            result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            // closeDatabase leaves the database open, which is why the returned cursor can still
            // be read after this method returns.
            closeDatabase();
        }
        return result;
    }

    // rawQuery()
    protected Cursor rawQuery(String query, String[] selectionArgs) {
        // Like query, this yields null on any exception. Each ? in query is bound in order from
        // selectionArgs.
        Cursor result = null;
        try {
            openDatabase(appContext);
            result = database.rawQuery(query, selectionArgs);
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            closeDatabase();
        }
        return result;
    }

    // execSQL()
    protected void execSql(String query) {
        try {
            openDatabase(appContext);
            database.execSQL(query);
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            closeDatabase();
        }
    }

    // bindString & execute
    protected void executeStatement(String sql, ArrayList<String> params) {
        // Placeholders are bound 1-based: for "UPDATE t SET a=? WHERE b=?" with params ["x","y"],
        // index 1 gets "x" and index 2 gets "y". A null params list throws inside the try and goes
        // to handleError.
        try {
            openDatabase(appContext);
            SQLiteStatement transUpdate = database.compileStatement(sql);
            for (int i = 0; i < params.size(); i++)
                transUpdate.bindString(i + 1, params.get(i));
            transUpdate.execute();
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            closeDatabase();
        }
    }

    // open
    protected void openDatabase(Context context) {
        // The context argument is used only when a new helper is built; while the cached handle is
        // open the call returns at once.
        if (database == null || !database.isOpen()) {
            openHelper = new OpenHelper(context, databaseName, databaseVersion);
            database = openHelper.getWritableDatabase();
        }
    }

    // Does nothing; the database stays open
    private void closeDatabase() {
    }

    // 추상메소드
    protected abstract void onDBCreate(SQLiteDatabase db);
    protected abstract void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    protected abstract void handleError(Exception ex);
}
