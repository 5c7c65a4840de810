/*
 * Lets the user switch signal items on or off for one code entry, chosen from SignalStore's user
 * list by the "listIndex" extra. onCreate reads that entry, builds a fixed catalogue of key/label
 * pairs, seeds the entry's signal settings from the catalogue if they are empty, and binds an
 * adapter whose rows draw a checkbox icon from isSignalOn. A list tap calls toggleSignal, which
 * flips the matching CodeSetting in the entry's own list, and then refreshes the adapter. The
 * function button swaps which of two frames is visible.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SigSetupSignal extends ListActivity {
	
	/**
	 * Caches a row's child views so each lookup runs once per inflated row; each getter resolves
	 * its view id from a resource name on first call and reuses the result afterwards.
	 */
	class SignalItemHolder {
		private TextView itemText;
		View rootView;
		ImageView icon;
		
		SignalItemHolder(View row) {
			rootView = row;
		}
		
		TextView getItemText() {
			if(itemText==null){
				// getIdentifier resolves the id by name at run time and returns 0 when no resource
				// has that name.
				itemText = (TextView)rootView.findViewById(getApplicationContext().getResources().getIdentifier("fctc_TextViewA01", "id", getApplicationContext().getPackageName()));
			}
			return itemText;
		}
		ImageView getIcon() {
			if(icon == null){
				icon = (ImageView)rootView.findViewById(getApplicationContext().getResources().getIdentifier("fctc_ImageView01", "id", getApplicationContext().getPackageName()));
			}
			return icon;
		}
	}
	
	/**
	 * Binds catalogue pairs to rows of the find_celltype_c layout; the checkbox state is not
	 * stored in the pair but read from the selected entry's signal list each time a row is drawn.
	 */
	class SignalItemAdapter extends ArrayAdapter<ItemKeyPair> {
		private Context context;
		private ArrayList<ItemKeyPair> items;
		/**
		 * Holds only the holder of the row drawn last; getView reassigns it on every call.
		 */
		private SignalItemHolder holder = null;
		
	    SignalItemAdapter(Context ctx, ArrayList<ItemKeyPair> itemList) {
	    	super(ctx, ctx.getResources().getIdentifier("find_celltype_c", "layout", ctx.getPackageName()), itemList);
	    	context = ctx;
	    	items = itemList;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View row = convertView;
	    	// A null convertView means there is no row to reuse, so one is inflated and its holder
	    	// stored as the tag; a reused row must have come through this branch, or the tag cast
	    	// below would fail.
	    	if (row==null){
		    	row = ((Activity)context).getLayoutInflater().inflate(context.getResources().getIdentifier("find_celltype_c", "layout", context.getPackageName()), null);
		    	holder = new SignalItemHolder(row);
		    	row.setTag(holder);
	    	}
	    	else {
	    		holder = (SignalItemHolder)row.getTag();
	    	}
	
	    	ItemKeyPair item = items.get(position);
	    	
	    	holder.getItemText().setText(item.getItemName());
	    	// A key with no matching CodeSetting shows as off.
	    	if(isSignalOn(item.getKey()))
	    		holder.getIcon().setImageResource(context.getResources().getIdentifier("checkbox_on", "drawable", context.getPackageName()));
	    	else
	    		holder.getIcon().setImageResource(context.getResources().getIdentifier("checkbox_off", "drawable", context.getPackageName()));
	    	
	    	return row;
	    }
	    
	}

	/**
	 * User code entries from SignalStore; selectedIndex picks the one being edited.
	 */
	ArrayList<CodeItem> groups;
	/**
	 * Set to -1 in onCreate and then to the extra's value; a negative value means the activity is
	 * closing.
	 */
	int selectedIndex;
	
	private void initHeader() {
		groups = SignalStore.getUserSignalItems();
		
		Intent intent = getIntent();
    	Bundle extras = intent.getExtras();
    	
    	// Bundle.getInt yields 0 when the key is missing, so a missing extra selects the first
    	// entry; only a negative value ends the activity.
    	selectedIndex = extras.getInt("listIndex");
    	if (selectedIndex<0){
    		// finish() does not stop onCreate, so onCreate checks selectedIndex again after this
    		// returns.
    		finish();
    		return;
    	}
    	
    	CodeItem codeItem = groups.get(selectedIndex);
    	// For example, an entry named N with code 123 is shown as "N(123)".
    	String codeTag = codeItem.getCodeName()+"("+codeItem.getCode()+")";
    	
    	TextView codeTagView = (TextView)findViewById(getApplicationContext().getResources().getIdentifier("usf_CodeTag", "id", getApplicationContext().getPackageName()));
    	codeTagView.setText(codeTag);
    	
	}
	
	/**
	 * Catalogue of selectable signals in display order; list positions index into it, and its keys
	 * are matched against CodeSetting codes.
	 */
	ArrayList<ItemKeyPair> items;
	
	/**
	 * Seeds an empty signal list with one CodeSetting per catalogue key, all off and with an empty
	 * third value, so every row has a setting to toggle. A non-empty list is kept as it is, so a
	 * catalogue key missing from it reads as off and cannot be toggled.
	 */
	void fillSignalList() {
		ArrayList<CodeSetting> signalList = groups.get(selectedIndex).getSignalList();
		
		if(signalList.size() > 0)
			return;  // User has existing signal setting. Keep it.
		
		for(int i=0, nItems=items.size(); i<nItems; i++){
    		ItemKeyPair pair = items.get(i);
    		signalList.add(new CodeSetting(false, pair.getKey(), ""));
    	}
	}
	
	/**
	 * Linear search comparing the key exactly against each CodeSetting code; the first match
	 * decides, and no match returns false.
	 */
	boolean isSignalOn(String key){
		ArrayList<CodeSetting> signalList = groups.get(selectedIndex).getSignalList();
		boolean onOff = false;
		
		for(int i=0, nSize=signalList.size(); i<nSize; i++){
			CodeSetting cs = signalList.get(i);
			if(key.compareTo(cs.getCode()) == 0){
				onOff = cs.getOnOff();
				break;
			}

		}
		
		return onOff;
	}
	
	/**
	 * Maps the tapped list position to its catalogue key, then flips the first CodeSetting with
	 * that code in the selected entry's list; if no setting matches, nothing changes.
	 */
	void toggleSignal(int index){
		ArrayList<CodeSetting> signalList = groups.get(selectedIndex).getSignalList();
		
		if(signalList.size() == 0)
			return;  // User has no selected signal item. Toggle cannot be done.
		
		// index comes from a list position, which is always within items because the adapter is
		// built on items.
		String key = items.get(index).getKey();
		
		for(int i=0, nSize=signalList.size(); i<nSize; i++){
			CodeSetting cs = signalList.get(i);
			if(key.compareTo(cs.getCode()) == 0){
				cs.setOnOff(!cs.getOnOff());
				break;
			}
		}
	}
	
	/**
	 * 1 while mainFrame01 is shown, 2 while mainFrame02 is shown; each press of the function
	 * button flips between them.
	 */
	int mode;
	SignalItemAdapter adapter;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    setContentView(getApplicationContext().getResources().getIdentifier("find_usersetupframe", "layout", getApplicationContext().getPackageName()));

		Button btnBack = (Button)findViewById(getApplicationContext().getResources().getIdentifier("frameaBtnBack", "id", getApplicationContext().getPackageName()));
		Button btnFunction = (Button)findViewById(getApplicationContext().getResources().getIdentifier("frameaBtnFunction", "id", getApplicationContext().getPackageName()));
		TextView txtTitle = (TextView)findViewById(getApplicationContext().getResources().getIdentifier("frameaTitle", "id", getApplicationContext().getPackageName()));
		
		mode = 1;
		selectedIndex = -1;
		
		btnBack.setText("Back");
		btnFunction.setText("시세설정");
		txtTitle.setText("신호추가(지표)");
		
		// initHeader must run before the catalogue and adapter, since fillSignalList and
		// isSignalOn both index groups with selectedIndex.
		initHeader();
		if (selectedIndex<0)
			return;
		
		// Keys are what settings are matched on; labels are only displayed. The order of the add
		// calls below is the on-screen order.
		items = new ArrayList<ItemKeyPair>();
		ItemKeyPair i001 = new ItemKeyPair("2013", "이동평균 정배열(5,20,60)");
		ItemKeyPair i002 = new ItemKeyPair("2002", "5일이평 하향돌파");
		ItemKeyPair i003 = new ItemKeyPair("1001", "상한가");					 		
		ItemKeyPair i004 = new ItemKeyPair("2014", "이동평균 역배열(5,20,60)");
		ItemKeyPair i005 = new ItemKeyPair("2003", "5일이평 상승반전 ");
		ItemKeyPair i006 = new ItemKeyPair("1002", "하한가");					 		
		ItemKeyPair i007 = new ItemKeyPair("2015", "5일 매물대 상향돌파");
		ItemKeyPair i008 = new ItemKeyPair("2004", "5일이평 하락반전");
		ItemKeyPair i009 = new ItemKeyPair("1003", "5일 최고거래량 갱신");	
		ItemKeyPair i010 = new ItemKeyPair("2016", "5일 매물대 하향돌파");
		ItemKeyPair i011 = new ItemKeyPair("2005", "20일이평 상향돌파");
		ItemKeyPair i012 = new ItemKeyPair("1004", "3% 시가갭 발생 ");			 
		ItemKeyPair i013 = new ItemKeyPair("2017", "20일 매물대 상향돌파");
		ItemKeyPair i014 = new ItemKeyPair("2006", "20일이평 하향돌파");
		ItemKeyPair i015 = new ItemKeyPair("1005", "전일저가 갱신");		
		ItemKeyPair i016 = new ItemKeyPair("2018", "20일 매물대 하향돌파");
		ItemKeyPair i017 = new ItemKeyPair("2007", "20일이평 상승반전 ");
		ItemKeyPair i018 = new ItemKeyPair("1006", "전일고가 갱신");			 
		ItemKeyPair i019 = new ItemKeyPair("2019", "60일 매물대 상향돌파");
		ItemKeyPair i020 = new ItemKeyPair("2008", "20일이평 하락반전");
		ItemKeyPair i021 = new ItemKeyPair("1007", "5일 신고가 갱신");		
		ItemKeyPair i022 = new ItemKeyPair("2009", "이평 골든크로스(5, 20)");
		ItemKeyPair i023 = new ItemKeyPair("1008", "5일 신저가 갱신");		
		ItemKeyPair i024 = new ItemKeyPair("2020", "60일 매물대 하향돌파");
		ItemKeyPair i025 = new ItemKeyPair("2021", "5분 이평 골든크로스(5, 20)");
		ItemKeyPair i026 = new ItemKeyPair("2010", "이평 골든크로스(20, 60)");
		ItemKeyPair i027 = new ItemKeyPair("3001", "외국계회원 순매도 1만주 이상");	 		
		ItemKeyPair i028 = new ItemKeyPair("2011", "이평 데드크로스(5, 20)");	 	 		
		ItemKeyPair i029 = new ItemKeyPair("2022", "10분 이평 골든크로스(5, 20)");
		ItemKeyPair i030 = new ItemKeyPair("3002", "외국계회원 순매수 1만주 이상");  		
		ItemKeyPair i031 = new ItemKeyPair("2012", "이평 데드크로스(20, 60)");	 		 		
		ItemKeyPair i032 = new ItemKeyPair("2023", "30분 이평 골든크로스(5, 20)");
		ItemKeyPair i033 = new ItemKeyPair("2001", "5일이평 상향돌파");	
		
		items.add(i001);
		items.add(i002);
		items.add(i003);
		items.add(i004);
		items.add(i005);
		items.add(i006);
		items.add(i007);
		items.add(i008);
		items.add(i009);
		items.add(i010);
		items.add(i011);
		items.add(i012);
		items.add(i013);
		items.add(i014);
		items.add(i015);
		items.add(i016);
		items.add(i017);
		items.add(i018);
		items.add(i019);
		items.add(i020);
		items.add(i021);
		items.add(i022);
		items.add(i023);
		items.add(i024);
		items.add(i025);
		items.add(i026);
		items.add(i027);
		items.add(i028);
		items.add(i029);
		items.add(i030);
		items.add(i031);
		items.add(i032);
		items.add(i033);
		
	    // Seeding comes before the adapter is created so the first draw and the first tap already
	    // find settings.
	    fillSignalList();
	    adapter = new SignalItemAdapter(this, items);
		setListAdapter(adapter);

		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		
		// Looks its views up again on each click and swaps the two frames; INVISIBLE keeps the
		// hidden frame's layout space, unlike GONE.
		btnFunction.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					Button btnFunction = (Button)SigSetupSignal.this.findViewById(getApplicationContext().getResources().getIdentifier("frameaBtnFunction", "id", getApplicationContext().getPackageName()));
					View mainFrame01 = SigSetupSignal.this.findViewById(getApplicationContext().getResources().getIdentifier("usf_mainFrame01", "id", getApplicationContext().getPackageName()));
					View mainFrame02 = SigSetupSignal.this.findViewById(getApplicationContext().getResources().getIdentifier("usf_mainFrame02", "id", getApplicationContext().getPackageName()));
					
					switch(mode){
					case 1:
						btnFunction.setText("지표설정");
						mode = 2;
						mainFrame01.setVisibility(View.INVISIBLE);
						mainFrame02.setVisibility(View.VISIBLE);
						break;
					case 2:
						btnFunction.setText("시세설정");
						mode = 1;
						mainFrame01.setVisibility(View.VISIBLE);
						mainFrame02.setVisibility(View.INVISIBLE);
						break;
					}
				}
				catch(Exception e){
					// do nothing.
				}
			}
		});
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Toggle the checkbox
		toggleSignal(position);
		
		// Redrawing the rows calls isSignalOn again, so the tapped row's icon follows the flipped
		// setting.
		adapter.notifyDataSetChanged();
		
		return;
	}
}
