/*
 * Shows a list of stock signal rows, each with a code name, current value, rate, signal name and
 * date/time, from a fixed set of seven rows built in onCreate. RowAdapter inflates find_celltype_a
 * rows and keeps a RowHolder in each row's tag so recycled rows skip their view lookups. The back
 * and function buttons get their labels in onCreate and both send clicks to this activity.
 * onCreateDialog builds simple alert dialogs for ids 1 and 2.
 */
package drfn.chart.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SigView extends ListActivity implements View.OnClickListener {
	
	/**
	 * Caches the five text views of one row; each getter finds its view by resource name on first
	 * use and returns the cached view afterwards.
	 */
	class RowHolder {
		private TextView codeNameView;
		private TextView sigNameView;
		private TextView currentView;
		private TextView rateView;
		private TextView dateTimeView;
		View rootView;

		RowHolder(View row) {
			rootView = row;
		}

		TextView getCodeNameView() {
			if (codeNameView == null) {
				codeNameView = (TextView) rootView.findViewById(getApplicationContext().getResources().getIdentifier("fcta_TextViewA01", "id", getApplicationContext().getPackageName()));
			}
			return codeNameView;
		}

		TextView getCurrentView() {
			if (currentView == null) {
				currentView = (TextView) rootView.findViewById(getApplicationContext().getResources().getIdentifier("fcta_TextViewA02", "id", getApplicationContext().getPackageName()));
			}
			return currentView;
		}
		
		TextView getDateTimeView() {
			if (dateTimeView == null) {
				dateTimeView = (TextView) rootView.findViewById(getApplicationContext().getResources().getIdentifier("fcta_TextViewB02", "id", getApplicationContext().getPackageName()));
			}
			return dateTimeView;
		}

		TextView getRateView() {
			if (rateView == null) {
				rateView = (TextView) rootView.findViewById(getApplicationContext().getResources().getIdentifier("fcta_TextViewA03", "id", getApplicationContext().getPackageName()));
			}
			return rateView;
		}

		TextView getSigNameView() {
			if (sigNameView == null) {
				sigNameView = (TextView) rootView.findViewById(getApplicationContext().getResources().getIdentifier("fcta_TextViewB01", "id", getApplicationContext().getPackageName()));
			}
			return sigNameView;
		}
	}

	class RowAdapter extends ArrayAdapter<StockSignalRow> {
		private Context context;
		private ArrayList<StockSignalRow> rows;
		/**
		 * Refers to the holder of whichever row getView handled last.
		 */
		private RowHolder holder = null;

		RowAdapter(Context ctx, ArrayList<StockSignalRow> rowList) {
			super(ctx, ctx.getResources().getIdentifier("find_celltype_a", "layout", ctx.getPackageName()), rowList);
			context = ctx;
			rows = rowList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Rows are inflated only when no convertView is supplied; a reused row carries its
			// RowHolder as the tag, so every row must be created in this branch for the cast below
			// to hold.
			if (row == null) {
				row = ((Activity) context).getLayoutInflater().inflate(context.getResources().getIdentifier("find_celltype_a", "layout", context.getPackageName()), null);
				holder = new RowHolder(row);
				row.setTag(holder);
			} else {
				holder = (RowHolder) row.getTag();
			}

			// Values are set as the strings stored in the row, so they appear exactly as written,
			// for example "12,550" and "4.58".
			StockSignalRow srow = rows.get(position);

			holder.getCodeNameView().setText(srow.getCodeName());
			getResources();

			holder.getCurrentView().setText(srow.getCurrent());
			
			holder.getRateView().setText(srow.getRate());
			holder.getSigNameView().setText(srow.getstrSigname());
			holder.getDateTimeView().setText(srow.getDateTime());
			
			return row;
		}
	}

	ArrayList<StockSignalRow> rows;
	RowAdapter adapter;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    setContentView(getApplicationContext().getResources().getIdentifier("find_frame_a", "layout", getApplicationContext().getPackageName()));
		Button btnBack = (Button)findViewById(getApplicationContext().getResources().getIdentifier("frameaBtnBack", "id", getApplicationContext().getPackageName()));
		Button btnFunction = (Button)findViewById(getApplicationContext().getResources().getIdentifier("frameaBtnFunction", "id", getApplicationContext().getPackageName()));
		TextView txtTitle = (TextView)findViewById(getApplicationContext().getResources().getIdentifier("frameaTitle", "id", getApplicationContext().getPackageName()));
		
		btnBack.setText("지우기");
		btnFunction.setText("전체종목");
		txtTitle.setText("신호수신목록");
		
	    // All seven rows are built here from constant values.
	    rows = new ArrayList<StockSignalRow>();
	    StockSignalRow r0 = new StockSignalRow(1, "097780", "에스맥", "12,550", "4.58", "이동평균 정배열(5,20,60)", "11.30", "12:10");
	    StockSignalRow r1 = new StockSignalRow(1, "030790", "동양시스템스", "1,440", "4.73", "현재가이상", "11.30", "12:10");
	    StockSignalRow r2 = new StockSignalRow(1, "095910", "에스에너지", "14,900", "1.71", "이동평균 정배열(5,20,60)", "11.30", "12:10");
	    StockSignalRow r3 = new StockSignalRow(1, "054620", "AP시스템", "8,840", "1.84", "이동평균 정배열(5,20,60)", "11.30", "12:10");
	    StockSignalRow r4 = new StockSignalRow(1, "041520", "이라이콤", "10,350", "-0.96", "이동평균 정배열(5,20,60)", "11.30", "12:10");
	    StockSignalRow r5 = new StockSignalRow(1, "009150", "삼성전기", "125,500", "-0.40", "이동평균 정배열(5,20,60)", "11.30", "12:10");
	    StockSignalRow r6 = new StockSignalRow(1, "068270", "셀트리온", "32,250", "0.78", "이동평균 정배열(5,20,60)", "11.30", "12:10");
	    rows.add(r0);
	    rows.add(r1);
	    rows.add(r2);
	    rows.add(r3);
	    rows.add(r4);
	    rows.add(r5);
	    rows.add(r6);
	    
	    
	    // The adapter wraps this same rows list, so a change to rows appears after
	    // notifyDataSetChanged on the adapter field.
	    setListAdapter(adapter = new RowAdapter(this, rows));
	    
	    // Both buttons share this activity as their click listener.
	    btnBack.setOnClickListener(this);
		btnFunction.setOnClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case 1:
				dialog = new AlertDialog.Builder(SigView.this)
				.setTitle("신호수신목록")
				.setMessage("지우기")
				.setIcon(getApplicationContext().getResources().getIdentifier("icon_drfn", "drawable", getApplicationContext().getPackageName()))
				.setPositiveButton("닫기", null)
				.create();
				break;
			case 2:
				dialog = new AlertDialog.Builder(SigView.this)
				.setTitle("신호수신목록")
				.setMessage("전체종목")
				.setIcon(getApplicationContext().getResources().getIdentifier("icon_drfn", "drawable", getApplicationContext().getPackageName()))
				.setPositiveButton("닫기", null)
				.create();
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
	}
}
