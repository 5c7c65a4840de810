package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Vector;

import drfn.chartview.util.ChartUtil;

/**
 * The indicator list of the chart's popup: every indicator of the menu and of the added list by
 * name; a tap adds it to the chart as a new block. It puts itself into the popup's layout, with
 * the close button (frameabtnfunction) the popup wires.
 */
public class JipyoListView extends LinearLayout {
	public JipyoListView(Context context, RelativeLayout layout) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		Button close = new Button(context);
		close.setId(context.getResources().getIdentifier("frameabtnfunction", "id", context.getPackageName()));
		close.setText("닫기");
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		Vector<Hashtable> menu = new Vector<Hashtable>(ChartUtil.getJipyoMenu());
		menu.addAll(ChartUtil.getAddJipyoList());
		final String[] names = new String[menu.size()];
		for (int i = 0; i < names.length; i++) names[i] = (String) menu.get(i).get("name");

		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChartUtil._neoChart.addBlock(names[position]);
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(280), (int) ChartUtil.getPixel(400));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// a tap on the list must not reach the dimmed background, which closes the popup
		setClickable(true);
		layout.addView(this, params);
	}
}
