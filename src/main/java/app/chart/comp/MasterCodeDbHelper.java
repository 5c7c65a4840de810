/*
 * Opens the local Mastercode.db and defines the mastercode table that CodeHelperView fills and
 * searches.
 */
package app.chart.comp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MasterCodeDbHelper extends SQLiteOpenHelper {
	
    public MasterCodeDbHelper(Context context) {
        // Raising the version from 1 makes onUpgrade drop the table. CodeHelperView then finds no
        // rows and fills it again.
        super(context, "Mastercode.db", null, 1);
    }

    // mastercode 테이블을 만든다.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order fixes the cursor indices read elsewhere: 1 is name, 2 is code and 3 is
        // chosung.
        db.execSQL("CREATE TABLE mastercode" +
        			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        			"name TEXT, code TEXT, chosung TEXT, position INTEGER);");
    }
    
    // 버전이 업데이트 되었을 경우 DB를 다시 만들어 준다.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS mastercode");
        onCreate(db);
    }
}
