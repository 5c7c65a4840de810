/*
 * Lists signal settings per stock code, each row showing a name, a code and two title lines, under
 * a header with Edit and add-stock buttons. onCreate takes the list from
 * SignalStore.getUserSignalItems, appends seven fixed CodeItem rows and binds it through
 * SignalAdapter. Tapping a row starts SigSetupSignal with the row index under request code 2, and
 * onActivityResult uses that index to update the row's two titles. A result for request code 1
 * instead adds a row whose titles are both the title_noselection string. Both result paths call
 * notifyDataSetChanged so the list redraws from the shared items list.
 */
package drfn.chart.find;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import drfn.chartview.util.ChartUtil;

public class SigChoiceView extends ListActivity implements View.OnClickListener {
	
	/**
	 * Holds the four TextViews of one find_celltype_b row, looked up by name once when the row is
	 * created.
	 */
	class SignalHolder
	{
		private TextView  nameView = null;
		private TextView  codeView = null;
		private TextView  siseTitleView = null;
		private TextView  signalTitleView = null;
		
		SignalHolder(View row){
			Context ctx = row.getContext();
			nameView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctb_TextViewA01", "id", ctx.getPackageName()));
			codeView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctb_TextViewA02", "id", ctx.getPackageName()));
			siseTitleView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctb_TextViewB01", "id", ctx.getPackageName()));
			signalTitleView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctb_TextViewB02", "id", ctx.getPackageName()));
		}
		   
		TextView getNameView(){
			return this.nameView;
		}
		
		TextView getCodeView(){
			return this.codeView;
		}

		TextView getSiseTitleView(){
			return this.siseTitleView;
		}

		TextView getSignalTitleView(){
			return this.signalTitleView;
		}
	}

	class SignalAdapter extends ArrayAdapter<CodeItem>
	{
		private Context context;
		private ArrayList<CodeItem> items;
		private SignalHolder holder = null; 

		SignalAdapter(Context context, ArrayList<CodeItem> items)
		{
			// The row layout is found by name at runtime.
			super(context, context.getResources().getIdentifier("find_celltype_b", "layout", context.getPackageName()), items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflation and the holder lookup happen only for new rows; a recycled row already
			// carries its SignalHolder as its tag.
			if( convertView == null ){
				convertView = ((Activity)this.context).getLayoutInflater().inflate(context.getResources().getIdentifier("find_celltype_b", "layout", context.getPackageName()), null); 
				convertView.setTag( holder = new SignalHolder(convertView) );
			}
			else{
				holder = (SignalHolder)convertView.getTag();
			}

			CodeItem item = this.items.get(position);
			// The fields are rewritten on every bind, so a recycled row never keeps another item's
			// text.
			holder.getNameView().setText(item.getCodeName());
			holder.getCodeView().setText(item.getCode());
			holder.getNameView().setText(item.getCodeName());
			holder.getSiseTitleView().setText(item.getTitleSise());
			holder.getSignalTitleView().setText(item.getTitleSignal());

			return convertView;
		}

	}

	
	/**
	 * Shared list of rows: SignalAdapter reads it, and onActivityResult adds to it or edits its
	 * entries.
	 */
	ArrayList<CodeItem> items;
	SignalAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);       

        Context ctx = this.getApplicationContext();
        setContentView(ctx.getResources().getIdentifier("find_frame_a", "layout", ctx.getPackageName()));
        Button						button_Back;
        Button						button_Function;
        TextView					textview_Title;
        button_Back = (Button)findViewById(ctx.getResources().getIdentifier("frameaBtnBack", "id", ctx.getPackageName()));
        button_Function = (Button)findViewById(ctx.getResources().getIdentifier("frameaBtnFunction", "id", ctx.getPackageName()));
        textview_Title = (TextView)findViewById(ctx.getResources().getIdentifier("frameaTitle", "id", ctx.getPackageName()));
        // Show edit button
        button_Back.setText("Edit");
        button_Function.setText("종목추가");
        textview_Title.setText("신호설정");

        // Only the function button gets a click listener here; the back button gets a label but no
        // listener.
        button_Function.setOnClickListener(this);
        
        // The seven fixed rows are appended to whatever list the store returns, after any items it
        // already holds.
        items = SignalStore.getUserSignalItems();
        CodeItem item1 = new CodeItem(2, "097780", "에스맥", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        CodeItem item2 = new CodeItem(1, "030790", "동양시스템스", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        CodeItem item3 = new CodeItem(2, "095910", "에스에너지", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        CodeItem item4 = new CodeItem(2, "054620", "AP시스템", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        CodeItem item5 = new CodeItem(2, "041520", "이라이콤", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        CodeItem item6 = new CodeItem(1, "009150", "삼성전기", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        CodeItem item7 = new CodeItem(2, "068270", "셀트리온", "현재가 이상(+1)", "이동평균 정배열(5,20,60)(+32건)");
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);

        adapter = new SignalAdapter(this, items);
        setListAdapter(adapter);
	}

    public void onClick(View v)
    {
    	int id = v.getId();
    	Context ctx = v.getContext();
    	int res_id = ctx.getResources().getIdentifier("find_celltype_d", "layout", ctx.getPackageName());
    }
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		String selectCode; String selectCodeName;
		Context ctx = this.getApplicationContext();
		// Request code 1 adds a row and 2 updates one; any other code goes to the superclass.
		if(requestCode == 1)
		{
			switch (resultCode) 
			{
			case Activity.RESULT_OK:
				selectCode = data.getExtras().getString("selectCode");
				selectCodeName = data.getExtras().getString("selectCodeName");
					// The new entry uses the returned code and name, with title_noselection for
					// both titles.
					CodeItem item = new CodeItem(1, selectCode, selectCodeName, getString(ctx.getResources().getIdentifier("title_noselection", "string", ctx.getPackageName())), getString(ctx.getResources().getIdentifier("title_noselection", "string", ctx.getPackageName())));
					items.add(item);
					adapter.notifyDataSetChanged();
				break;
			default:
				break;			
			}
		}
		else if(requestCode == 2) // From Signal Setup View
		{	
			switch (resultCode) 
			{
			case Activity.RESULT_OK:
				String titleSise = data.getExtras().getString("SiseTitle");
				String titleSignal = data.getExtras().getString("SignalTitle");
				// listIndex is the position that onListItemClick put into the request. items.get
				// throws IndexOutOfBoundsException if it falls outside the list.
				int index = data.getExtras().getInt("listIndex");
				CodeItem item = items.get(index);
				item.setTitleSise(titleSise);
				item.setTitleSignal(titleSignal);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;			
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

   
    public void onListItemClick(ListView parent, View v, int position, long id) {
    	
    	ChartUtil.showMessage(this, "SigChoiceView clicked");

        Intent signalEditIntent = new Intent(this, SigSetupSignal.class);
       	// The row position travels as listIndex and comes back in the result, so onActivityResult
       	// updates the matching row under request code 2.
       	signalEditIntent.putExtra("listIndex", position);
       	startActivityForResult(signalEditIntent, 2);
    }

        
}
