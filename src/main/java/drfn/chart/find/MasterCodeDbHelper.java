/*
 * Opens the local SQLite file Mastercode.db at schema version 1 and creates the mastercode table,
 * with name, code, chosung and position columns, on first use.
 */
package drfn.chart.find;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MasterCodeDbHelper extends SQLiteOpenHelper {
    public MasterCodeDbHelper(Context context) {
        super(context, "Mastercode.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mastercode(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, code TEXT, chosung TEXT, position INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all its rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS mastercode");
        onCreate(db);
    }
}
