/*
 * Shows each mastercode row in a list as two lines: the name above the code.
 */
package app.chart.comp;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The rows of the master-code list (the mastercode table: 1 name, 2 code): the name over the
 * code.
 */
public class ErrorCode extends CursorAdapter {
	public ErrorCode(Context context, Cursor cursor) {
		// False leaves auto-requery off, so data changes appear only when a new cursor is swapped
		// in.
		super(context, cursor, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false lets the list attach the row view itself.
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	/**
	 * Reads columns by index, so the query must return name at 1 and code at 2.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
		((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(2));
	}
}
