/*
 * Creates and versions the SQLite file that stores the symbol history, one row per entry with
 * lcode, symbol and codename, and an autoincrement _id that orders the rows by insertion.
 */
package app.chart.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {
    public HistoryDbHelper(Context context) {
        super(context, "historydata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE historydata(_id INTEGER PRIMARY KEY AUTOINCREMENT, lcode TEXT, symbol TEXT, codename TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored history row before the table is rebuilt empty.
        String sql = "DROP TABLE IF EXISTS historydata";
        db.execSQL(sql);
        onCreate(db);
    }
}
