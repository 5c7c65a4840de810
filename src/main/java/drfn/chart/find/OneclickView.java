/*
 * Shows a list of stock rows beneath two spinners and a button, all laid out in find_frame_b.
 * onCreate creates an OneclickRealDataRelay with this activity, fills the items field with seven
 * fixed StockItem rows and binds them through RowAdapter. It then calls parse to read an XML list
 * from a URL built from a string resource. Finally it fills both spinners from sectorNames and
 * registers this activity as the button's click listener. RowAdapter inflates or recycles rows and
 * binds five text fields of each StockItem through a RowHolder kept as the row's tag.
 */
package drfn.chart.find;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OneclickView extends  ListActivity implements View.OnClickListener {
	/**
	 * Eight fixed labels that serve as the choices of both spinners; the one array backs two
	 * separate adapters.
	 */
	private static final String[] sectorNames = new String[] { "급변종목" , "순위종목", "시세동향", "예상체결", "지표검색", "투자자동향", "관리종목", "추천검색" };
	    
    /**
     * Caches the five TextViews of one find_celltype_d row, resolving each id by name through the
     * row's context. The lookups therefore run once per inflated row.
     */
    class RowHolder
    {
        private TextView  codeView = null;
        private TextView  nameView = null;
        private TextView  currentView = null;
        private TextView  rateView = null;
        private TextView  volumeView = null;
        
        RowHolder(View row){
            Context ctx = row.getContext();
            nameView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA01", "id", ctx.getPackageName()));
            currentView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA02", "id", ctx.getPackageName()));
            rateView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA03", "id", ctx.getPackageName()));
            codeView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA04", "id", ctx.getPackageName()));
            volumeView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewB01", "id", ctx.getPackageName()));
        }
           
        TextView getCodeView(){
            return this.codeView;
        }
        
        TextView getNameView(){
            return this.nameView;
        }

        TextView getCurrentView(){
            return this.currentView;
        }

        TextView getRateView(){
            return this.rateView;
        }

        TextView getVolumeView(){
            return this.volumeView;
        }
    }
    
     
	class RowAdapter extends ArrayAdapter<StockItem>
	{
		private Context context;
        private ArrayList<StockItem> items;
        /**
         * Reassigned on each getView call to the holder of the row being bound; it keeps nothing
         * between calls.
         */
        private RowHolder holder = null; 
		
		RowAdapter(Context context, ArrayList<StockItem> items)
		{
			super(context, context.getResources().getIdentifier("find_celltype_d", "layout", context.getPackageName()), items);
			this.context = context;
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
 
			 // New rows get a RowHolder as their tag. A recycled convertView was created earlier
			 // by this branch, so the cast of its tag to RowHolder holds.
			 if( convertView == null ){
				  convertView = ((Activity)this.context).getLayoutInflater().inflate(context.getResources().getIdentifier("find_celltype_d", "layout", context.getPackageName()), null);
				  holder = new RowHolder(convertView);
				  convertView.setTag(holder);
			 }
			 else{
				  holder = (RowHolder)convertView.getTag();
			 }
			 
			 StockItem item = this.items.get(position);
			 holder.getNameView().setText(item.getCodeName());
			 
			 getResources();
			 // Each view gets one StockItem field: code, name, current, rate and volume. All five
			 // are set on every bind, so a recycled row shows none of its previous item's text.
			 holder.getCodeView().setText(item.getCode());
			 holder.getNameView().setText(item.getCodeName());
			 holder.getCurrentView().setText(item.getCurrent());
			 holder.getRateView().setText(item.getRate());
			 holder.getVolumeView().setText(item.getVolume());
			 
			return convertView;
		}

	}

	
	
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The spinners and the button (ffb_*) are in find_frame_b, round the list.
        setContentView(getResources().getIdentifier("find_frame_b", "layout", getPackageName()));
        
		new OneclickRealDataRelay (this);
       
        // The list is stored in the items field before the adapter is built, and the adapter reads
        // its rows from this same list object.
        items = new ArrayList<StockItem>();
        StockItem item1 = new StockItem(1, "097780", "에스맥", "12,550", "4.58", "1,234,567");
        StockItem item2 = new StockItem(1, "030790", "동양시스템스", "1,440", "4.73", "1,234,567");
        StockItem item3 = new StockItem(1, "095910", "에스에너지", "14,900", "1.71", "1,234,567");
        StockItem item4 = new StockItem(1, "054620", "AP시스템", "8,840", "1.84", "1,234,567");
        StockItem item5 = new StockItem(1, "041520", "이라이콤", "10,350", "-0.96", "1,234,567");
        StockItem item6 = new StockItem(1, "009150", "삼성전기", "125,500", "-0.40", "1,234,567");
        StockItem item7 = new StockItem(1, "068270", "셀트리온", "32,250", "0.78", "1,234,567");
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);
        
        
        // The adapter is set before parse runs, so the seven rows appear even when the download or
        // parse fails and its exception is dropped.
        RowAdapter adapter = new RowAdapter(this, items);
       setListAdapter(adapter);
       
       parse();
       
       Context ctx = this.getApplicationContext();
       // The spinner and button ids come from the application context's resources. findViewById
       // searches the content view set at the top of onCreate.
       Spinner spinner = (Spinner)findViewById(ctx.getResources().getIdentifier("ffb_spinner1", "id", ctx.getPackageName()));
       ArrayAdapter<String> spinadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectorNames);
       spinadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spinner.setAdapter(spinadapter);
       Spinner spinner2 = (Spinner)findViewById(ctx.getResources().getIdentifier("ffb_spinner2", "id", ctx.getPackageName()));
       ArrayAdapter<String> spinadapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectorNames);
       spinadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spinner2.setAdapter(spinadapter2);
       Button button = (Button)findViewById(ctx.getResources().getIdentifier("ffb_Button01", "id", ctx.getPackageName()));
       // Button clicks are delivered to this activity's onClick.
       button.setOnClickListener(this);
        
    }

    public void setTRData(String driqMessageName, byte[] abyData, int nDataLength)
	{
    	
    }
    

    public void setRealData(String driqMessageName, byte[] abyData, int nDataLength)
	{
    	
    }

    public void onClick(View v){
    }



	/**
	 * Holds the rows shown by the list. It is assigned in onCreate and shared with RowAdapter.
	 */
	ArrayList<StockItem> items;
    
    /**
     * Opens oneclick/oneclklist.xml under the chart_sample_url resource and walks its events until
     * END_DOCUMENT. Text is gathered only while the parser is inside both an item and a subject
     * element; for example, two items with subjects A and B give "AB". Any failure ends the walk
     * in the catch and leaves the list untouched.
     */
    public void parse() {
        URL url;
		try {
			url = new URL(getString(getResources().getIdentifier("chart_sample_url", "string", getPackageName())) + "oneclick/oneclklist.xml");
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser xmlPullParser = factory.newPullParser(); 

	        xmlPullParser.setInput(url.openStream(), null);
	        int eventType = xmlPullParser.getEventType();
	        boolean isItem = false;
	        boolean isSubject = false;
	        String result = "";
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.TEXT:
	                String tag_Name   = xmlPullParser.getName();
	                if ((isItem == true) && (isSubject == true)) {
	                	result += xmlPullParser.getText();
	                }
	                break;
	            case XmlPullParser.START_TAG:
	                String startTag   = xmlPullParser.getName();
	                if (startTag.compareTo("item") == 0) {
	                	isItem = true;
	                }
	                if (startTag.compareTo("subject") == 0) {
	                	isSubject = true;
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                String endTag     = xmlPullParser.getName();
	                if (endTag.compareTo("item") == 0) {
	                	isItem = false;
	                }
	                if (endTag.compareTo("subject") == 0) {
	                	isSubject = false;
	                }
	                break;
	            default:
	                break;
	            }
	            eventType = xmlPullParser.next();
	        }
		} catch (Exception e) {
			// a failed download or parse is ignored
		}
    }

}
