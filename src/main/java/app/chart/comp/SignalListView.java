/*
 * Shows a list of signal rows, each a time and an item name, inside a given LinearLayout. The
 * constructor inflates the layout and binds a SignalAdapter to the items list. It then adds the
 * view to the container. Row clicks go through onListItemClick to callFinish.
 */
package app.chart.comp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SignalListView extends View {
	Context context;
	LinearLayout container = null;
	ArrayList<SignalItem> items;
	View view = null;
		
	public SignalListView(Context context, LinearLayout container) {
		super(context);
		this.context = context;
		this.container = container;
        int resID = context.getResources().getIdentifier("signalview", "layout", context.getPackageName());
        view = LayoutInflater.from(context).inflate(resID, null);
        resID = context.getResources().getIdentifier("sigList", "id", context.getPackageName());
        ListView itemList = (ListView)view.findViewById(resID);
        itemList.setBackgroundColor(Color.DKGRAY);
        items = new ArrayList<SignalItem>();
        // The adapter is given this same items list as its data, so rows added to items appear
        // once the adapter is notified.
        SignalAdapter adapter = new SignalAdapter(getContext(), items);
        itemList.setAdapter(adapter);

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				onListItemClick(null, itemView, position, id);
			}
		});
        this.container.addView(view);
	}

	class SignalAdapter extends ArrayAdapter<SignalItem>{
		private Context context;
		private ArrayList<SignalItem> items;
		private ViewHolder holder = null;
		SignalAdapter(Context _context, ArrayList<SignalItem> objects){
			// The find_celltype_e row layout is passed to the base adapter, and getView also
			// inflates it itself for each new row.
			super(_context, _context.getResources().getIdentifier("find_celltype_e", "layout", _context.getPackageName()), objects);
			this.context = _context;
			this.items = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				// context must be an Activity, because its inflater is taken through a cast. A
				// recycled row reuses the ViewHolder kept in its tag, so the TextView lookups are
				// not repeated.
				convertView = ((Activity)context).getLayoutInflater().inflate(context.getResources().getIdentifier("find_celltype_e", "layout", context.getPackageName()), null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			SignalItem item = (SignalItem)items.get(position);
			holder.getFirstText().setText(item.getStrTime());
			holder.getSecondText().setText(item.getItemName());

			return convertView;
		}
	}
	/**
	 * Finds each row's two TextViews by resource name on first use and keeps them, using the
	 * enclosing view's context for the lookup.
	 */
	class ViewHolder {
		View rowView;
		private TextView firstText;
		private TextView secondText;
		ViewHolder(View rowview) {
			this.rowView = rowview;
		}
		TextView getFirstText() {
			if (firstText == null)
				firstText = (TextView) rowView.findViewById(context.getResources().getIdentifier("fcte_TextViewA01", "id", context.getPackageName()));
			return firstText;
		}
		TextView getSecondText() {
			if (secondText == null)
				secondText = (TextView) rowView.findViewById(context.getResources().getIdentifier("fcte_TextViewA02", "id", context.getPackageName()));
			return secondText;
		}
	}
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.v("CodeHelperView", "onListItemClick="+position);

		callFinish(l, v, position, id);		
	}
	public void callFinish(ListView code, View detracted, int position, long id) {
		
	}
}
