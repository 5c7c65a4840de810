/*
 * Shows a stock-code lookup panel inside a parent RelativeLayout: master codes are loaded into the
 * local mastercode SQLite table, listed through a cursor adapter, and searched by
 * initial-consonant, code or name prefix as the user types. Typing only scrolls the list to the
 * first match. Picking a row, or pressing the future or industry buttons, writes the chosen symbol
 * into ChartUtil's static fields, calls ChartUtil.sendTR with a chart or compare request constant,
 * and closes the panel. close releases the database, cursor and helper and removes the panel, so
 * nothing may touch the cursor after it.
 */
package app.chart.comp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.chart.base.ChartBase;
import drfn.chartview.util.ChartUtil;

public class CodeHelperView extends View {
	/**
	 * Chart that receives compare codes, set through setParent. It is dereferenced whenever
	 * ChartUtil.chartMode is COMPARE_CHART, so it must be set before any selection is made in that
	 * mode.
	 */
	ChartBase parent;
    /** 현재 코드 조회용 화면을 포함할 부모 레이아웃 컨테이너. */
	RelativeLayout container = null;
    /** 코드 조회용 XML 화면 래퍼. */
	View helperLayout = null;

    /** 코드 조회 결과 중 현재 선택한 위치. */
    int selectedIndex = 0;
    /** 최근 검색 입력값. */
    String lastQuery = "";
    /** 초성 검색 모드 사용 여부. */
    boolean chosungMode = false;

    /** 코드/종목 이름 입력 필드. */
	EditText codeField = null;
    /** 검색 결과 목록. */
	ListView codeList = null;

    /** 마스터 코드 조회 로컬 DB. */
	MasterCodeDbHelper dbHelper = null;
    /** 쓰기 가능한 SQLite 데이터베이스. */
	SQLiteDatabase database = null;
    /** 마스터 코드 조회 커서. */
	Cursor cursor = null;
	/** 마스터 코드 파일별로 loadCodeAtHttp에 넘기는 필드 정보. */
	int[][] columnSpecs = new int[][] {
		{14, 44},
		{14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3},
		{14, 40, 1, 3}, {10, 40, 40}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}, {14, 40, 1, 3}};
	/** 마스터 코드 파일명. */
	String[] fileNames = new String[] {"koreautf.dat", "koreautf.dat", "usa.dat", "forex.dat", "ctype.dat",
		"kor_inx.dat", "dow30.dat", "nasdaq100.dat", "sp500.dat", "wrd_inx.dat", "", "usa_inx.dat", "btype.dat", "usa_inx2.dat", "adr.dat", "gdr.dat"};
	/** 읽어온 마스터 코드 배열. 로컬 DB를 채우는 데 사용한다. */
	String[][] codeRows = null;

	
	/**
	 * CodeHelperView 생성자.
	 * 
	 * @param context 현재 화면의 context
	 * @param container 이 View를 포함할 부모 레이아웃.
	 */
	public CodeHelperView(final Context context, RelativeLayout container) {
		super(context);
		this.container = container;

        // The helper and the writable database stay open for the whole life of the panel and are
        // released only in close.
        dbHelper = new MasterCodeDbHelper(context);
        database = dbHelper.getWritableDatabase();
        int resID = context.getResources().getIdentifier("chart_codehelper", "layout", context.getPackageName());
		helperLayout = LayoutInflater.from(context).inflate(resID, null);

        // SQLite 조회.
        cursor = database.rawQuery("SELECT * FROM mastercode", null);
        // Order matters here. loadMasterCodes may replace cursor with a fresh query after filling
        // an empty table, so the cursor is managed and handed to the adapter only after it runs.
        // Otherwise the list would be bound to the first, empty query.
        loadMasterCodes();
        ChartUtil._chartMain.startManagingCursor(cursor);
        ErrorCode adapter = new ErrorCode(context, cursor);


		codeList = (ListView) helperLayout.findViewById(context.getResources().getIdentifier("codelist", "id", context.getPackageName()));
		codeField = (EditText) helperLayout.findViewById(context.getResources().getIdentifier("codefield", "id", context.getPackageName()));
		codeField.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// A press selects the whole text and the release then clears it, so each tap starts a new
		// search. Returning false lets the EditText still handle the event itself, for focus and
		// the keyboard.
		codeField.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN: 
					codeField.selectAll(); 
					break;
				case MotionEvent.ACTION_UP: 
					codeField.setText("");
					break;
				}
				return false;
			}
		});
		codeField.addTextChangedListener(new TextWatcher() {
			String previous;
			public void afterTextChanged(Editable s) {
			}

			// Sets chosungMode from the last character of the text as it was before this edit;
			// onTextChanged then sets it again from the new text.
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				previous = s.toString();
				String codeSymbol = s.toString();
				
				if (codeSymbol.length() > 0 && codeSymbol.charAt(codeSymbol.length()-1) == previous.charAt(previous.length()-1))
					codeSymbol += previous;

				// Text that was empty before the edit returns here and leaves chosungMode
				// unchanged.
				if (codeSymbol.equals("")) {
					if (previous.equals(""))
						return;
					
					codeSymbol = previous;
				}

				char[] chosung = new char[1];
				chosung[0] = codeSymbol.charAt(codeSymbol.length()-1);
				String lastChar = new String(chosung);
				chosungMode = isChosung(lastChar);
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String codeSymbol = s.toString().toUpperCase();

				// Text equal to lastQuery and an empty field do nothing, and the list keeps its
				// position.
				if (codeSymbol.equals(lastQuery))
					return;
				
				if (codeSymbol.equals(""))
					return;
				// The mode is chosen from the last character only. "ㅅ" searches the initials
				// column, while "삼" is a full syllable and goes to the name search. Text that
				// ChartUtil.isDigit accepts searches the code column instead.
				chosungMode = isChosung(codeSymbol.substring(codeSymbol.length() - 1));

				if (chosungMode)
					selectedIndex = findPositionByChosung(codeSymbol);
				else {
					if (ChartUtil.isDigit(codeSymbol))
						selectedIndex = findPositionByCode(codeSymbol);
					else
						selectedIndex = findPositionByName(codeSymbol);
				}

				// A negative index means no row matched, and the list stays where it is.
				if (selectedIndex < 0)
					return;
				codeList.setSelection(selectedIndex);
			}
		});

		Button btnfunction = (Button) helperLayout.findViewById(context.getResources().getIdentifier("frameaBtnFunction", "id", context.getPackageName()));
		btnfunction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					close();
				} catch (Exception err) {
				}
			}
		});

		Button b1 = (Button) helperLayout.findViewById(context.getResources().getIdentifier("Button01", "id", context.getPackageName()));
		Button b2 = (Button) helperLayout.findViewById(context.getResources().getIdentifier("Button02", "id", context.getPackageName()));
		Button b3 = (Button) helperLayout.findViewById(context.getResources().getIdentifier("Button03", "id", context.getPackageName()));
		Button b4 = (Button) helperLayout.findViewById(context.getResources().getIdentifier("Button04", "id", context.getPackageName()));
		// Button01 requests the future chart, and Button02 to Button04 request the industry chart
		// whose code comes from each button's tag. Exceptions from these handlers are swallowed,
		// so a tag that fails to parse just leaves the panel open.
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					onFutureClick(v);
				} catch (Exception err) {
				}
			}
		});
		b2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					onUpjongClick(v);
				} catch (Exception err) {
				}
			}
		});
		b3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					onUpjongClick(v);
				} catch (Exception err) {
				}
			}
		});
		b4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					onUpjongClick(v);
				} catch (Exception err) {
				}
			}
		});

		codeList.setAdapter(adapter);
		// The click is forwarded with a null ListView. callFinish ignores that argument and reads
		// the row from cursor by its position.
		codeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick(null, v, position, id);
			}
		});

		container.addView(helperLayout);
	}

	/**
	 * Maps each Hangul syllable (44032..55203, U+AC00..U+D7A3) to its initial consonant. Each
	 * initial owns 21 vowels × 28 finals = 588 syllables, so '나' (45208) gives (45208-44032)/21/28
	 * = 2, which is "ㄴ". Any other character is appended as its decimal code, so "A1" becomes
	 * "6549". The result is what the chosung column stores.
	 */
	private String toChosung(String key) {
		String[] sound = new String[] { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ" };
		String result = "";

		for (int i = 0, keyLength = key.length(); i < keyLength; i++) {
			char k0 = key.charAt(i);
			if (k0 < 44032 || k0 > 55203)
				result += (int) k0; // 한글이 아닐 경우 문자 코드 값을 그대로 붙인다
			else {
				int cho = ((k0 - 0xac00) / 21) / 28;
				result += sound[cho];
			}
		}

		return result;
	}

	/**
	 * Releases everything the constructor opened and detaches the panel. The cursor is closed
	 * here, so callers must read any row data first, as callFinish does.
	 */
	private void close() {
		database.close();
		ChartUtil._chartMain.stopManagingCursor(cursor);
		cursor.close();
		dbHelper.close();
		container.removeView(helperLayout);
	}

	/**
	 * Scans the cursor row by row for the first row whose chosung column (index 3) starts with the
	 * given initials. It returns that row position, or -1 if none match. When chosungMode is off,
	 * the text is first converted with toChosung.
	 */
	private int findPositionByChosung(String chosung) {
		if (!chosungMode)
			chosung = toChosung(chosung);
		cursor.moveToFirst();
		int len = cursor.getCount();
		for (int i=0; i<len; i++) {
			cursor.moveToPosition(i);
			if (cursor.getString(3).startsWith(chosung))
				return i;
		}

		return -1;
	}
	
	/**
	 * The same prefix scan over the code column (index 2). For example, "005" stops at the first
	 * row whose code starts with those digits.
	 */
	private int findPositionByCode(String codeSymbol) {
		if (codeSymbol == null)
			return -1;

		int len = cursor.getCount();
		cursor.moveToFirst();
		for (int i=0; i<len; i++) {
			cursor.moveToPosition(i);
			if (cursor.getString(2).startsWith(codeSymbol))
				return i;
		}

		return -1;
	}
	
	/**
	 * The same prefix scan over the name column (index 1), using the upper-cased text from
	 * onTextChanged.
	 */
	private int findPositionByName(String codeName) {
		if (codeName == null)
			return -1;
		
		int len = cursor.getCount();
		cursor.moveToFirst();
		for (int i=0; i<len; i++) {
			cursor.moveToPosition(i);
			if (cursor.getString(1).startsWith(codeName))
				return i;
		}

		return -1;
	}
	
	// 	한글 자모음 쌍자음 체크
	private boolean isChosung(String key) {
		String[] sound = new String[] { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ" };
		int i = 0;
		boolean result = false;
		
		for (i = 0; i < 19; i++)
		{
			if (key.equals(sound[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Fills the mastercode table once, and a table that already has rows is reused as is. Rows
	 * come from the static ChartUtil.codeData when it is set. Otherwise the table is dropped and
	 * recreated, the first master file is read with its field spec and sorted, and the result is
	 * cached for later panels. If reading or sorting yields null, the table stays empty and cursor
	 * is not replaced.
	 */
	private void loadMasterCodes() {
		if (cursor.getCount() > 0) {
			ChartUtil.showMessage(ChartUtil._chartMain, "종목코드를 읽고 있습니다.");
			return;
		}

		// static 변수로 관리하고 있는 종목코드가 있는지 확인하고, 있다면 그것을 사용한다.
		// 없을 경우 파일을 읽어 DB를 새로 만든다.
		if (ChartUtil.codeData != null) {
			codeRows = ChartUtil.codeData; 
		} else {
			database.execSQL("DROP TABLE IF EXISTS mastercode");
			dbHelper.onCreate(database);

			ChartUtil.showMessage(ChartUtil._chartMain, "버전처리 중입니다.");
			codeRows = ChartUtil.loadCodeAtHttp(ChartUtil.dataPath + fileNames[0], columnSpecs[0]);
			if (codeRows == null)
				return;
			codeRows = ChartUtil.quickSort(codeRows, 1, 0, codeRows.length - 1, true);// 코드명 이름으로 정렬
			if (codeRows == null)
				return;
			ChartUtil.codeData = codeRows;
		}

		int len = codeRows.length;
		// All inserts run in one transaction. A failing insert is printed and skipped, and the
		// remaining rows are still committed.
		database.beginTransaction();
		for (int i=0; i<len; i++) {
			// Rows with a blank name are skipped, and so are names that come out empty after
			// ChartUtil.toKorean, checked below.
			if (codeRows[i][1].trim().equals(""))
				continue;
			
			String code = ChartUtil.removeString(codeRows[i][1], "*");
			String codeName = ChartUtil.toKorean(code.trim());
			String chosung = toChosung(codeName);
			
			if (codeName.equals(""))
				continue;

			try {
				// The values fill the columns name, code, chosung and position, with _id
				// generated. position stores i, the row's index in codeRows, which counts skipped
				// rows, so it can differ from the cursor position.
				database.execSQL("INSERT INTO mastercode VALUES (null, ?, ?, ?, ?);",
						new Object[] {codeName, codeRows[i][0].trim(), chosung, String.valueOf(i)});
			}
			catch(SQLException e) {
				System.out.println(e.getMessage());
			}
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();

		// The table is queried again so the cursor sees the rows just inserted. The constructor
		// then manages this new cursor and binds it to the adapter.
		cursor = database.rawQuery("SELECT * FROM mastercode", null);
	}
	
	/**
	 * Selects the fixed future symbol and requests its chart. In compare mode the request is sent
	 * only when parent accepts the code. ChartUtil.codeName is left as it was.
	 */
	private void onFutureClick(View v) {
		ChartUtil.symbol = "101G9000";
		close();

		if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART) {
			if (parent.addCompareCode(ChartUtil.symbol, ChartUtil.codeName)) {
				ChartUtil.sendTR(ChartUtil.TR_COMPARE_FUTURE);
			}
		}
		else {
			ChartUtil.sendTR(ChartUtil.TR_CHART_FUTURE);
		}
	}
	
	private void onUpjongClick(View v) {
		// Tags 1001, 2001 and 3001 map to their own strings, and any other number falls back to
		// "1001". A tag that is not a number throws before close runs.
		String sCode = "1001";
		int code = Integer.parseInt(v.getTag().toString());
		switch (code) {
		case 1001:
			sCode = "1001";
			break;
		case 2001:
			sCode = "2001";
			break;
		case 3001:
			sCode = "3001";
			break;
		}

		ChartUtil.symbol = sCode;
		close();
		ChartUtil.selectedDataType = "UpjongType";

		if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART) {
			if (parent.addCompareCode(ChartUtil.symbol, ChartUtil.codeName)) {
				ChartUtil.sendTR(ChartUtil.TR_COMPARE_UPJONG);
			}
		}
		else {
			ChartUtil.sendTR(ChartUtil.TR_CHART_UPJONG);
		}
	}

	/**
	 * Reads the code (index 2) and name (index 1) of the chosen row and hides the keyboard. It
	 * then stores the selection in ChartUtil and sends a stock chart request, or in compare mode a
	 * compare request if parent accepts the code.
	 */
	public void callFinish(ListView code, View detracted, int position, long id) {
		cursor.moveToPosition(position);

		String sItem = cursor.getString(2);
		String codeName = cursor.getString(1);
		
		InputMethodManager inputManager = (InputMethodManager)ChartUtil._chartMain.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(codeField.getWindowToken(), 0);

		ChartUtil.selectedDataType = "StockType";
		ChartUtil.symbol = sItem;
		ChartUtil.codeName = codeName;
		ChartUtil.setCode(sItem);

		if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART) {
			if (parent.addCompareCode(ChartUtil.symbol, ChartUtil.codeName)) {
				ChartUtil.sendTR(ChartUtil.TR_COMPARE_STOCK);
			}
		}
		else {
			ChartUtil.sendTR(ChartUtil.TR_CHART_STOCK);
		}
		// close comes last because it closes the cursor the values above were read from.
		close();
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.v("CodeHelperView", "onListItemClick="+position);

		callFinish(l, v, position, id);		
	}

	public void setParent(ChartBase parent) {
		this.parent = parent;
	}
}
