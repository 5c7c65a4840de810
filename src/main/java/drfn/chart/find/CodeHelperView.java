/*
 * Lets the user pick a stock from a searchable list backed by a SQLite table, mastercode, which is
 * filled once from code rows that are either cached in ChartUtil.codeData or fetched over HTTP. A
 * single cursor over that table feeds both the list adapter and the three search methods, and text
 * typed in the code field moves the list selection through one of them. Tapping a row writes the
 * chosen code and name into ChartUtil and returns them in the result Intent. The futures and
 * sector buttons instead close the database objects and send a chart request through ChartUtil.
 * onCreate must open the database and cursor before loadCodeTable or any search runs, since all of
 * them use these fields.
 */
package drfn.chart.find;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.chart.comp.ErrorCode;
import drfn.chartview.util.ChartUtil;

public class CodeHelperView extends ListActivity {

    String type = "";
    RelativeLayout rootLayout = null;
    View findFrame = null;

    /**
     * Position of the last search result, or -1 when nothing matched; a non-negative value is the
     * row passed to listView.setSelection.
     */
    int selectedIndex = 0;
    String lastText = "";
    /**
     * True when the last typed character is one of the 19 initial consonants; findByInitials then
     * uses the input as it is instead of converting it.
     */
    boolean choseongMode = false;
    EditText codeField = null;

    ListView listView = null;

    MasterCodeDbHelper dbHelper = null;
    SQLiteDatabase db = null;
    Cursor cursor = null;

    /**
     * Parallel to fileNames: entry k goes to the loader together with fileNames[k]. This class
     * only uses entry 0.
     */
    int[][] fieldIndexes = { { 14, 44 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 },
            { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 10, 40, 40 },
            { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 }, { 14, 40, 1, 3 } };

    String[] fileNames = { "koreautf.dat", "koreautf.dat", "usa.dat", "forex.dat", "ctype.dat", "kor_inx.dat", "dow30.dat", "nasdaq100.dat",
            "sp500.dat", "wrd_inx.dat", "",
            "usa_inx.dat", "btype.dat", "usa_inx2.dat", "adr.dat", "gdr.dat" };

    /**
     * Code rows in which column 0 is the code and column 1 the name, as loadCodeTable reads them.
     */
    String[][] codeRows = null;

    /**
     * Maps each Hangul syllable (U+AC00 to U+D7A3) to its initial consonant: the syllable's offset
     * from U+AC00, divided by 21 vowels and then by 28 finals, gives an index 0..18 into
     * chouseong. For 나 (0xB098) the offset is 1176, 1176/21 = 56 and 56/28 = 2, which gives ㄴ. A
     * non-syllable such as A adds its code value, 65.
     */
    private String toInitials(String parameterString) {
        String[] chouseong = new String[] { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ",
                "ㅎ" }; // 19초

        String ret = "";
        int parameterStringLength = parameterString.length();
        for (int i = 0; i < parameterStringLength; i++) {
            char ch = parameterString.charAt(i);
            if (ch < 0xAC00 || ch > 0xD7A3) {
                // 한글 음절이 아니면 문자 코드값을 그대로 붙인다.
                ret += (int) ch;
                continue;
            }
            int index = (ch - 0xAC00) / 21 / 28;
            ret += chouseong[index];
        }
        return ret;
    }

    /**
     * Closes the database, cursor and helper, then detaches findFrame when rootLayout is set. Called before leaving for
     * the futures or index chart.
     */
    private void releaseResources() {
        // After these calls the cursor is closed, so the search methods and callFinish should not
        // read it again.
        db.close();
        cursor.close();
        dbHelper.close();
        if (rootLayout != null) {
            rootLayout.removeView(findFrame);
        }
    }

    /**
     * Returns the first cursor position whose initials column (index 3, filled by toInitials in
     * loadCodeTable) starts with the input, or -1 if none does. Outside choseong mode the input is
     * converted first, so 삼 becomes ㅅ and matches the first name that starts with that consonant.
     */
    private int findByInitials(String parameterString) {
        if (!choseongMode) {
            parameterString = toInitials(parameterString);
        }

        cursor.moveToFirst();
        String test;
        int cursorCount = cursor.getCount();
        for (int i = 0; i < cursorCount; i++) {
            cursor.moveToPosition(i);
            test = cursor.getString(3);
            if (test.startsWith(parameterString)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Linear scan for the first row whose code column (index 2) starts with the input. A null
     * input gives -1 without touching the cursor.
     */
    private int findByCodePrefix(String parameterString) {
        if (parameterString == null) {
            return -1;
        }

        int cursorCount = cursor.getCount();
        cursor.moveToFirst();
        String test;
        for (int i = 0; i < cursorCount; i++) {
            cursor.moveToPosition(i);
            test = cursor.getString(2);

            if (test.startsWith(parameterString)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same scan as findByCodePrefix, but over the name column (index 1), so the first match in
     * cursor order is chosen.
     */
    private int findByNamePrefix(String parameterString) {
        if (parameterString == null) {
            return -1;
        }

        int cursorCount = cursor.getCount();
        cursor.moveToFirst();
        String test;
        for (int i = 0; i < cursorCount; i++) {
            cursor.moveToPosition(i);
            test = cursor.getString(1);

            if (test.startsWith(parameterString)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * True only when the whole string equals one of the 19 initial consonants, so callers pass a
     * single character. The loop checks all 19 without stopping early, which does not change the
     * result.
     */
    private boolean isInitialConsonant(String parameterString) {
        String[] chouseong = new String[] { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ",
                "ㅎ" }; // 19초
        boolean ret = false;

        for (int i = 0; i < 19; i++) {
            if (parameterString.equals(chouseong[i])) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Fills mastercode once. A non-empty cursor means the rows already exist, so the method only
     * shows a message and returns. Otherwise the rows come from ChartUtil.codeData when another
     * screen has already loaded them, or else from the HTTP file fileNames[0]; in that case the
     * table is dropped and recreated first, and the sorted rows are cached in ChartUtil.codeData
     * for later calls.
     */
    private void loadCodeTable() {

        db = dbHelper.getReadableDatabase();
        if (cursor.getCount() > 0) { // 존재하는 경우 다시 Code 테이블을 작성할 필요가 없습니다.
            ChartUtil.showMessage(ChartUtil._chartMain, "종목코드를 읽고 있습니다.");
            return;
        }

        if (ChartUtil.codeData != null) {
            codeRows = ChartUtil.codeData;
        }

        else { // 다른 곳에서 코드 파일을 로딩하지 않았을 때만 새로 읽는다.
            db.execSQL("DROP TABLE IF EXISTS mastercode");
            dbHelper.onCreate(db);

            ChartUtil.showMessage(ChartUtil._chartMain, "버전처리 중입니다.");

            codeRows = ChartUtil.loadCodeAtHttp(ChartUtil.dataPath + fileNames[0], fieldIndexes[0]);
            // A null sort result stops loading here, which leaves the table empty and codeRows
            // uncached.
            if ((codeRows = ChartUtil.quickSort(codeRows, 1, 0, codeRows.length - 1, true)) == null) {
                return;
            }
            ChartUtil.codeData = codeRows;
        }

        // Each inserted row holds the name, code, initials and source row index as text, with null
        // as its first value. Rows with a blank column 1 are skipped, and a name that becomes
        // empty after removing * and trimming is not inserted either.
        int rowCount = codeRows.length;
        for (int i = 0; i < rowCount; i++) {
            if (codeRows[i][1].trim().equals("")) {
                continue;
            }

            String code;
            String name;
            String initial;

            // 종목코드 항목
            name = ChartUtil.toKorean(ChartUtil.removeString(codeRows[i][1], "*").trim());

            code = codeRows[i][0].trim();

            // 초성 항목
            initial = toInitials(name);

            if (!name.equals("")) {
                db.execSQL("INSERT INTO mastercode VALUES (null, ?, ?, ?, ?);",
                        new Object[] { name, code, initial, String.valueOf(i) });

            }
        }
    }

    /**
     * Sets the fixed futures symbol and the data type in ChartUtil before sendTR, after closing
     * the database objects; this method does not finish the activity.
     */
    private void onFutureClick(View v) {
        ChartUtil.symbol = "101FC000";

        releaseResources();
        ChartUtil.selectedDataType = "FutureType";
        ChartUtil.sendTR("FutureType");
    }

    /**
     * The view tag selects the sector code: 2001 and 3001 map to themselves, and because default
     * falls into case 1001, any other number yields 1001. A non-numeric tag makes parseInt throw
     * NumberFormatException, which the button listeners catch and drop.
     */
    private void onUpjongClick(View v) {
        String upCode = "";
        int idx = Integer.parseInt(v.getTag().toString());
        switch (idx) {
        default:
        case 1001:
            upCode = "1001";
            break;
        case 2001:
            upCode = "2001";
            break;
        case 3001:
            upCode = "3001";
            break;
        }

        ChartUtil.symbol = upCode;

        releaseResources();
        ChartUtil.selectedDataType = "UpjongType";
        ChartUtil.sendTR(ChartUtil.TR_CHART_UPJONG);
    }

    // 리스트항목을 터치하면 호출된다.
    public void callFinish(ListView parent, View v, int position, long id) {
        // The list position is used directly as a cursor position because the list adapter is
        // built on this same cursor.
        cursor.moveToPosition(position);
        String selectCode = cursor.getString(2);

        String selectCodeName = cursor.getString(1);

        // 리스너에서 등록한 리스터에게 종목코드를 전달하고 액티비티 종료
        InputMethodManager imm = (InputMethodManager) ChartUtil._chartMain.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard tied to the code field before the activity closes.
        imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);

        // The code (column 2) and name (column 1) go both into ChartUtil's shared fields and into
        // the result Intent, under selectCode and selectCodeName.
        ChartUtil.selectedDataType = "StockType";
        ChartUtil.symbol = selectCode;
        ChartUtil.codeName = selectCodeName;

        Intent intent = new Intent();
        intent.putExtra("selectCode", selectCode);
        intent.putExtra("selectCodeName", selectCodeName);

        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 삭제
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 전체화면설정

        // The launching Intent is expected to carry a type extra: landscape locks the screen to
        // landscape, and any other value locks it to portrait.
        type = intent.getStringExtra("type");
        if (type.equals("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(getResources().getIdentifier("find_frame_c", "layout", this.getPackageName()));

        // dbHelper starts null in every new instance, so this branch opens a writable database
        // each time onCreate runs.
        if (dbHelper == null) {
            dbHelper = new MasterCodeDbHelper(this);
            db = dbHelper.getWritableDatabase();
        }

        // The cursor is opened before loadCodeTable because that method checks its count to decide
        // whether the table is already filled.
        cursor = db.rawQuery("SELECT * FROM mastercode", null);
        ChartUtil._chartMain.startManagingCursor(cursor);

        // 이 객체가 ListView와 메모리DB를 중개함
        ErrorCode adapter = new ErrorCode(this, cursor);

        // The list, field and buttons below are looked up in the content view set above.
        findFrame = findViewById(android.R.id.content);

        // 종목 코드 등록
        loadCodeTable();
        // Requery lets the cursor see the rows that loadCodeTable has just inserted.
        cursor.requery();

        listView = (ListView) findFrame.findViewById(this.getResources().getIdentifier("list", "id", this.getPackageName()));
        codeField = (EditText) findFrame.findViewById(this.getResources().getIdentifier("codefield", "id", this.getPackageName())); // 종목코드
                                                                                                                                    // 검색창
        codeField.setVisibility(View.VISIBLE);

        // A press selects the text and a release clears it, so each tap starts a fresh search.
        // Returning false leaves the EditText's own touch handling in place.
        codeField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // touched down
                    codeField.selectAll();

                    break;
                case MotionEvent.ACTION_UP:
                    // touched up
                    codeField.setText("");

                    break;
                }

                return false;
            }
        });

        TextWatcher watcher = new TextWatcher() {
            String value = "";

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Sets choseongMode from the last character of the text as it was before this edit;
                // onTextChanged then sets it again from the new text.
                value = s.toString();
                String text = s.toString();
                if (text.length() > 0) {
                    char lastChar = text.charAt(text.length() - 1);
                    if (lastChar == value.charAt(value.length() - 1)) {
                        text = text + value;
                    }
                }
                if (text.equals("")) {
                    if (value.equals("")) {
                        return;
                    }
                    text = value;
                }
                // 마지막 글자가 초성이면 초성검색으로 전환
                char[] lastChars = { text.charAt(text.length() - 1) };
                String lastLetter = new String(lastChars);
                choseongMode = isInitialConsonant(lastLetter);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Chooses the search from the new text: a trailing initial consonant means an
                // initials search, all digits (by ChartUtil.isDigit) a code-prefix search, and
                // anything else a name-prefix search. For example ㅅ goes to findByInitials, 1234
                // to findByCodePrefix and 삼성 to findByNamePrefix.
                String newText = s.toString();

                if (newText.equals(lastText)) {
                    return;
                }
                if (newText.equals("")) {
                    return;
                }
                choseongMode = isInitialConsonant(newText.substring(newText.length() - 1));

                if (choseongMode) { // 초성검색
                    selectedIndex = findByInitials(newText);
                } else {
                    if (ChartUtil.isDigit(newText)) { // 숫자(종목코드)
                        selectedIndex = findByCodePrefix(newText);
                    } else {
                        selectedIndex = findByNamePrefix(newText);
                    }
                }

                // No match leaves the current list selection unchanged.
                if (selectedIndex < 0) {
                    return;
                }
                listView.setSelection(selectedIndex);
            }
        };
        codeField.addTextChangedListener(watcher);

        // Cancel ends the screen with RESULT_CANCELED and no data.
        Button cancelButton = (Button) findFrame.findViewById(this.getResources().getIdentifier("frameaBtnFunction", "id", this.getPackageName())); // 취소
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // 화면 종료.
                    setResult(RESULT_CANCELED);
                    finish();
                } catch (Exception e) {
                }

            }
        });

        // Button01 opens the futures chart, while Button02 to Button04 share onUpjongClick, which
        // reads each button's tag. Exceptions from these handlers are caught and dropped.
        Button btn_stock01 = (Button) findFrame.findViewById(this.getResources().getIdentifier("Button01", "id", this.getPackageName()));
        Button btn_stock02 = (Button) findFrame.findViewById(this.getResources().getIdentifier("Button02", "id", this.getPackageName()));
        Button btn_stock03 = (Button) findFrame.findViewById(this.getResources().getIdentifier("Button03", "id", this.getPackageName()));
        Button btn_stock04 = (Button) findFrame.findViewById(this.getResources().getIdentifier("Button04", "id", this.getPackageName()));
        btn_stock01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onFutureClick(view);
                } catch (Exception e) {

                }
            }
        });

        btn_stock02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onUpjongClick(view);

                } catch (Exception e) {

                }
            }
        });

        btn_stock03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onUpjongClick(view);

                } catch (Exception e) {

                }
            }
        });

        btn_stock04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onUpjongClick(view);

                } catch (Exception e) {

                }
            }
        });

        // The adapter wraps the cursor requeried above, so the list shows the loaded table.
        setListAdapter(adapter);

    }

    @Override
    // 리스트항목을 터치하면 호출된다.
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // Delegates to callFinish, which returns the tapped row as the activity result.
        Log.v("CodeHelperView", "onListItemClick=" + position);
        callFinish(parent, v, position, id);

    }
}
