/*
 * Shows a fixed list of thirteen labels under a header whose back button is hidden. Each row has a
 * text label and a checkbox icon. onCreate first downloads an XML list from a URL built from a
 * string resource and pulls text out of it. It then builds the ItemLabel list and hands it to
 * ItemAdapter. ItemAdapter creates or reuses row views and keeps each row's child views in a
 * CheckHolder stored as the row's tag, with every layout, id and drawable looked up by name at
 * runtime.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OneclickItemChoiceView extends ListActivity {

	class ItemAdapter extends ArrayAdapter<ItemLabel>
	{
		private Context context;
        private ArrayList<ItemLabel> items;
        /**
         * Holds the holder of the row being bound. It is reassigned on every getView call, so it
         * carries nothing from one call to the next.
         */
        private CheckHolder holder = null; 
		
		ItemAdapter(Context context, ArrayList<ItemLabel> items)
		{
			super(context, context.getResources().getIdentifier("find_celltype_c", "layout", context.getPackageName()), items);
			this.context = context;
			this.items = items;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
 
			 // A new row is inflated and gets its CheckHolder as its tag once. Recycled rows reuse
			 // that tag, so findViewById runs only when a row is created.
			 if( convertView == null ){
				  convertView = ((Activity)this.context).getLayoutInflater().inflate(context.getResources().getIdentifier("find_celltype_c", "layout", context.getPackageName()), null);
				  convertView.setTag( holder = new CheckHolder(convertView) );
			 }
			 else{
				  holder = (CheckHolder)convertView.getTag();
			 }
			 
			 ItemLabel item = this.items.get(position);
			 holder.getLabel().setText(item.getItemName());
			 // Integer division makes position/2 zero only for positions 0 and 1, so those two
			 // rows get checkbox_on. Every later row gets checkbox_off; for example, position 2
			 // gives 2/2 = 1.
			 if(position/2 == 0)
			 {
				 holder.getIcon().setImageResource(context.getResources().getIdentifier("checkbox_on", "drawable", context.getPackageName()));
			 }
			 else{
				 holder.getIcon().setImageResource(context.getResources().getIdentifier("checkbox_off", "drawable", context.getPackageName()));
			 }
			 
			return convertView;
		}

	}
	
	/**
	 * Caches the icon and label views of one row. Both ids are resolved by name through the row's
	 * own context.
	 */
	class CheckHolder
	{
		ImageView icon;
		private TextView label;
		
		CheckHolder(View row){
			Context ctx = row.getContext();
			icon = (ImageView) row.findViewById(ctx.getResources().getIdentifier("fctc_ImageView01", "id", ctx.getPackageName()));
			label = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctc_TextViewA01", "id", ctx.getPackageName()));
		}
		
		 ImageView getIcon()
		{
			return icon;
		}
		
		 TextView getLabel()
		{
			return label;
		}
	}

	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = this.getApplicationContext();
        setContentView(ctx.getResources().getIdentifier("find_frame_a", "layout", ctx.getPackageName()));
        Button						button_Back;
        Button						button_Function;
        TextView					textview_Title;
        button_Back = (Button)findViewById(ctx.getResources().getIdentifier("frameaBtnBack", "id", ctx.getPackageName()));
        button_Function = (Button)findViewById(ctx.getResources().getIdentifier("frameaBtnFunction", "id", ctx.getPackageName()));
        textview_Title = (TextView)findViewById(ctx.getResources().getIdentifier("frameaTitle", "id", ctx.getPackageName()));

        button_Back.setVisibility(View.INVISIBLE);
        button_Function.setText("선택");
        textview_Title.setText("원클릭/급변종목");

        
        URL url;
		try {
			// The feed address is the chart_sample_url string resource with
			// oneclick/oneclklist.xml appended. Any exception from building the URL, opening the
			// stream or parsing goes to the catch below.
			url = new URL(getString(ctx.getResources().getIdentifier("chart_sample_url", "string", ctx.getPackageName())) + "oneclick/oneclklist.xml");
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser xmlPullParser = factory.newPullParser(); 

	        xmlPullParser.setInput(url.openStream(), null);
	        int eventType = xmlPullParser.getEventType();
	        boolean isItem = false;
	        boolean isSubject = false;
	        String result = "";
	        
	        // Two flags track whether the parser is inside item and inside subject, and text is
	        // appended only while both are set. So
	        // <item><subject>A</subject></item><item><subject>B</subject></item> yields "AB", with
	        // no separator. The flags are plain booleans rather than depth counters, so the first
	        // closing tag of either name clears its flag.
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
        
        // Row order here decides the checkbox state in getView: only the first two labels show
        // checkbox_on.
        ArrayList<ItemLabel> items = new ArrayList<ItemLabel>();
        ItemLabel item1 = new ItemLabel("5분 내 급등종목");
        ItemLabel item2 = new ItemLabel("가격급등(10분봉)");
        ItemLabel item3 = new ItemLabel("가격급등(1분봉)");
        ItemLabel item4 = new ItemLabel("가격급등(3분봉)");
        ItemLabel item5 = new ItemLabel("가격급등(5분봉)");
        ItemLabel item6 = new ItemLabel("가격급락(10분봉)");
        ItemLabel item7 = new ItemLabel("가격급락(1분봉)");
        ItemLabel item8 = new ItemLabel("가격급락(3분봉)");
        ItemLabel item9 = new ItemLabel("가격급락(5분봉)");
        ItemLabel item10 = new ItemLabel("거래량 급증(10분봉)");
        ItemLabel item11 = new ItemLabel("거래량 급증(1분봉)");
        ItemLabel item12 = new ItemLabel("거래량 급증(3분봉)");
        ItemLabel item13 = new ItemLabel("거래량 급증(5분봉)");
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);
        items.add(item8);
        items.add(item9);
        items.add(item10);
        items.add(item11);
        items.add(item12);
        items.add(item13);
        
        // The activity itself is passed rather than the application context, because getView casts
        // its context to Activity to reach the layout inflater.
        ItemAdapter adapter = new ItemAdapter(this, items);
       setListAdapter(adapter);

    }
}
