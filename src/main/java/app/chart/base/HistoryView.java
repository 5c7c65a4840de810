/*
 * Shows stored symbol history as a row of text buttons inside a fixed-size container that the
 * constructor adds to the given parent layout. addHistoryItem reads all rows from the history
 * database, highest _id first, and rebuilds the item list and the buttons together so that each
 * button's id is its item's index. A click copies that item into the static ChartUtil fields and
 * sends a chart request, or a compare request in compare mode. In compare mode historyMove uses
 * parentChart, so setParent must be called before such a click.
 */
package app.chart.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Vector;

import drfn.chartview.util.ChartUtil;

public class HistoryView extends HorizontalScrollView {
    LinearLayout parentLayout = null;
    public View viewUI = null;
    LinearLayout buttonLayout = null;
    ChartBase parentChart;

    RelativeLayout.LayoutParams buttonParams;
    SQLiteDatabase database = null;
    Cursor cursor = null;

    private Context context = null;
    Vector<Hashtable<String, String>> historyItems = null;

    View selectedButton = null;

    public HistoryView(Context context, LinearLayout layout) {
        super(context);
        parentLayout = layout;
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        buttonLayout = new LinearLayout(context);
        viewUI = buttonLayout;

        RelativeLayout rltHistoryLayout = new RelativeLayout(context);

        rltHistoryLayout.setTag("historyLayout");
        buttonParams = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(428.0F), (int) ChartUtil.getPixel(36.0F));

        rltHistoryLayout.setLayoutParams(buttonParams);
        rltHistoryLayout.addView(viewUI);

        // Only the container holding the button row is added to the parent layout; the constructor
        // does not place this scroll view itself there.
        parentLayout.addView(rltHistoryLayout);
    }

    // 히스토리 리스트뷰에 추가되는것
    public void addHistoryItem() {
        String lcode, symbol, codeName;
        try {
            HistoryDbHelper dbHelper = ChartUtil.getHDBHelper(getContext());
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("SELECT * FROM historydata order by _id desc", null);
            cursor.moveToPosition(0);
            if (historyItems == null) {
                historyItems = new Vector<Hashtable<String, String>>();
            }
            // Clearing the list and the buttons together means a repeated call rebuilds from the
            // database instead of appending, and ids keep matching list indexes.
            if (historyItems != null && historyItems.size() > 0) {
                historyItems.clear();
                buttonLayout.removeAllViews();
            }
            // With an empty table the loop does nothing and the row stays empty.
            int historyItemsMax = cursor.getCount();

            for (int i = 0; i < historyItemsMax; i++) {
                if (cursor.moveToPosition(i)) {
                    // Column indexes follow the table definition, where 0 is _id, then lcode,
                    // symbol and codename.
                    lcode = cursor.getString(1);
                    symbol = cursor.getString(2);
                    codeName = cursor.getString(3);

                    Hashtable<String, String> item = new Hashtable<String, String>();
                    item.put("LCODE", lcode);
                    item.put("SYMBOL", symbol);
                    item.put("CODENAME", codeName);

                    historyItems.add(item);

                    Button newButton = new Button(context);
                    // The id is the loop index, which historyMove uses to find this entry in
                    // historyItems; for example, the button with id 2 maps to the third row
                    // returned, the third highest _id.
                    newButton.setId(i);
                    newButton.setTextColor(Color.WHITE);
                    newButton.setBackgroundDrawable(null);
                    newButton.setTextSize(11);
                    newButton.setText(codeName);
                    buttonParams = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(100), (int) ChartUtil.getPixel(30.0F));
                    buttonParams.leftMargin = 8;
                    newButton.setLayoutParams(buttonParams);
                    newButton.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            historyMove(v);
                        }
                    });

                    newButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();

                            return false;
                        }
                    });
                    buttonLayout.addView(newButton);

                    //구분선을 위한 버튼
                    Button separator = new Button(context);
                    buttonParams = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(2.0F), (int) ChartUtil.getPixel(25.0F));
                    buttonParams.leftMargin = (int) ChartUtil.getPixel(105) * i + 4;
                    separator.setLayoutParams(buttonParams);
                    buttonLayout.addView(separator);
                }
            }
            // The cursor and database are closed only when no SQLiteException occurs; on an
            // exception the message is printed and the items and buttons already added stay in
            // place.
            cursor.close();
            database.close();
        } catch (SQLiteException ex) {
            System.out.println("HistoryView Exception : " + ex.getMessage());
        }
    }

    public void historyMove(View view) {
        selectButton(view);
        int id = view.getId();
        Hashtable<String, String> item = historyItems.get(id);
        // The selection is published through ChartUtil's static fields before any request is sent.
        ChartUtil.lcode = item.get("LCODE");
        ChartUtil.symbol = item.get("SYMBOL");
        ChartUtil.codeName = item.get("CODENAME");

        // In compare mode a request is sent only when parentChart accepts the code; in any other
        // mode a chart request is always sent.
        if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART) {
            if (parentChart.addCompareCode(ChartUtil.symbol, ChartUtil.codeName)) {
                ChartUtil.sendTR(ChartUtil.TR_COMPARE_STOCK);
            }
        } else {
            ChartUtil.sendTR(ChartUtil.TR_CHART_STOCK);
        }
        ChartUtil.selectedDataType = "StockType";
        selectedButton = view;
    }

    public void selectButton(View view) {
        // The first call only records the view; on later calls the previously selected button's
        // background is cleared.
        if (selectedButton == null)
            selectedButton = view;
        else selectedButton.setBackgroundDrawable(null);
    }

    public void setParent(ChartBase parent) {
        parentChart = parent;
    }
}
