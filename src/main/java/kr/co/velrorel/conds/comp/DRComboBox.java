/*
 * Builds a tap-to-open choice box that shows one selected text and lets the user pick another from
 * a list. The list can appear as a sliding bottom sheet, a dropdown anchored under the box, or a
 * separate bottom dialog. Parallel key and value arrays feed buildView, which maps keys to values,
 * builds the list and its adapter, and wires the click and focus handlers. Every presenter ends a
 * pick the same way: it updates the shown text, the optional edit field and the selected key and
 * value, then calls the change listener. buildView needs values to be set first, so the
 * layout-inflation constructor leaves the box inert until setValues or setKeys runs.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cond.util.CondUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds comboText and, after useComboEdit, an EditText that replaces it on screen.
 */
public class DRComboBox extends LinearLayout
{
    /**
     * OpenPrevView is called from the sheet's back area and from the dialog's previous-view
     * button; OpenAddNewGroupOrStrategy receives whatever title the dialog's add button passes.
     */
    public interface PrevViewListener
    {
        public void OpenPrevView( Object p);
        public void OpenAddNewGroupOrStrategy( String bottomStrategyTitle);
    }

    /**
     * Called only after a user pick in a popup or dialog; setSelectedKey, setSelectedValue and
     * setSelectedValueByKey never call it.
     */
    public interface ValueChangeListener
    {
        public void comboBoxValueChanged( String key, String value, Object target);
    }

    /**
     * The click and focus handlers treat any value other than BOTTOM_POPUP or BOTTOMDIALOG_POPUP
     * as the anchored dropdown.
     */
    public enum PopupType
    {
        NORMAL,
        BOTTOM_POPUP,
        BOTTOMDIALOG_POPUP,
    }

    /**
     * The row count is the map size, and row i reads keys[i] and looks its text up in the map.
     * When keys repeat, the map has fewer entries than values, so the list has fewer rows.
     */
    private class ComboAdapter extends BaseAdapter
    {
        /**
         * This is the keyValueMap of the buildView call that made this adapter, so a later
         * buildView leaves it with the old map.
         */
        private HashMap< String, String > mArrValues;

        /**
         * This field is needed because getView's own parent parameter hides it; its width sizes
         * the dropdown rows.
         */
        DRComboBox parent;

        class ViewHolder {
            private TextView title;
        }

        public ComboAdapter( HashMap< String, String > arrValues, DRComboBox parent )
        {
            super();

            mArrValues = arrValues;
            this.parent = parent;
        }

        /**
         * A null map gives an empty list instead of an exception.
         */
        public int getCount()
        {
            if ( mArrValues == null )
            {
                return 0;
            }
            else
            {
                return mArrValues.size();
            }
        }

        public Object getItem(int position)
        {
            return mArrValues.get( position );
        }

        public long getItemId( int position )
        {
            return position;
        }

        /**
         * popupType is read on every bind, so the row style follows the current type and not the
         * type in force when the list was built. The click handler is set again on every bind
         * because each one captures its own position.
         */
        @SuppressLint( "RtlHardcoded" )
        public View getView( final int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder;
            View view = convertView;

            if( getOuter().popupType == PopupType.BOTTOM_POPUP )
            {
                if ( view == null )
                {
                    // The layout and the id are found by name at run time. A name that is not
                    // found gives 0, and inflating 0 throws Resources.NotFoundException.
                    view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("dr_combo_bottom_listview_item", "layout", context.getPackageName()), null);

                    holder = new ViewHolder();
                    holder.title =  view.findViewById(context.getResources().getIdentifier("tv_title", "id", context.getPackageName()));
                    view.setTag( holder );
                }
                else
                {
                    holder = (ViewHolder)view.getTag();
                }

                if ( mArrValues != null )
                {
                    String key = keys[position];
                    String value = mArrValues.get( key );
                    String currentValue = comboText.getText().toString();

                    holder.title.setText(value);

                }

                // The order is text, then dismiss, then selection fields, then listener, so the
                // listener already sees the new selectedKey and selectedValue.
                view.setOnClickListener( new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The shown text comes from the values array by position, while
                            // selectedValue comes from the map by key.
                            String value = values[position];
                            comboText.setText( value );

                            if ( tf_editable != null )
                            {
                                tf_editable.setText( value );
                            }

                            // Dismissing runs the dismiss listener, which takes listView out of
                            // its container so the next open can add it again.
                            popupWindow.dismiss();
                            popupWindow = null;
                            selectedKey = keys[position];
                            selectedValue = mArrValues.get( selectedKey );

                            if ( valueListener != null )
                            {
                                valueListener.comboBoxValueChanged( selectedKey, selectedValue, this );
                            }
                        }
                    } );
            }
            else
            {
                // In this mode every row is a bare TextView, so a recycled convertView can be cast
                // directly. Its styling is set only when the row is created; text and colours are
                // set again on each bind.
                TextView item = (TextView)view;

                if ( item == null )
                {
                    item = new TextView( getContext() );
                    item.setTextColor( itemTextColor );
                    item.setBackgroundColor( Color.TRANSPARENT );
                    item.setSingleLine();
                    CondUtil.setTextSize( item, 13 );
                    // width of the combo box itself, not of the list
                    item.setWidth( this.parent.getWidth() );
                    // listItemHeight is read only here, so setListItemHeight affects only rows
                    // created after it.
                    item.setHeight( listItemHeight );
                    item.setPadding( (int)CondUtil.getPixel(5), 0, 0, 0 );
                    item.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
                    item.setTypeface( CondUtil.typeface );
                }

                if ( mArrValues != null )
                {
                    String key = keys[position];
                    String value = mArrValues.get( key );
                    String currentValue = comboText.getText().toString();

                    item.setText( value );

                    // The row whose text equals the box's current text is drawn in selectedColor.
                    // After notUseList, rows keep the itemTextColor they were given when created.
                    if ( highlightSelected == true )
                    {
                        if ( value != null && value.equals( currentValue ) )
                        {
                            item.setTextColor( selectedColor );
                            item.setBackgroundColor( Color.TRANSPARENT );
                        }
                        else
                        {
                            item.setTextColor( itemTextColor );
                            item.setBackgroundColor( Color.TRANSPARENT );
                        }
                    }
                }

                // This does the same selection steps as the bottom-sheet row handler.
                item.setOnClickListener( new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            String value = values[position];
                            comboText.setText( value );

                            if ( tf_editable != null )
                            {
                                tf_editable.setText( value );
                            }

                            popupWindow.dismiss();
                            popupWindow = null;
                            selectedKey = keys[position];
                            selectedValue = mArrValues.get( selectedKey );

                            if ( valueListener != null )
                            {
                                valueListener.comboBoxValueChanged( selectedKey, selectedValue, this );
                            }
                        }
                    } );

                view = item;
            }

            return view;
        }

        final DRComboBox getOuter()
        {
            return DRComboBox.this;
        }
    }

    /**
     * Set by setGroupNo and parsed by getGroupNo.
     */
    private String groupId;

    private Context context;
    private TextView comboText;

    /**
     * values and keys are parallel by index. buildView guarantees keys is at least as long as
     * values whenever values is not empty.
     */
    private String[] values;
    private String[] keys;

    /**
     * Rebuilt from scratch on every buildView, so stale pairs never survive a setValues or
     * setKeys.
     */
    private HashMap<String, String> keyValueMap;

    private ListView listView;

    /**
     * Stays WRAP_CONTENT (a negative constant) in bottom-sheet mode; in dropdown mode it holds a
     * pixel height that openPopupListView uses to place the list.
     */
    private int listHeight;

    private final int textColor = Color.parseColor("#000000");
    /**
     * This default of 17 is used when buildView first creates comboText; the key-and-value
     * constructor lowers it to 14, and setComboTextSize stores here only before the build.
     */
    private int textSize = 17;
    private final int dividerColor = Color.parseColor("#ffffff");
    private final int itemTextColor = Color.parseColor("#000000");
    private final int selectedColor = Color.parseColor("#ff0000");

    private PopupWindow popupWindow;
    /**
     * A full-screen dimming layer shown under the bottom sheet and dismissed with it.
     */
    private PopupWindow backgroundPopup;
    /**
     * Anchor for showAtLocation. When no parent has been set, it falls back to
     * CondUtil.getMainLayout() on the first open.
     */
    private View parentView = null;

    private ValueChangeListener valueListener;

    /**
     * Chooses which status-bar correction openPopupListView applies when placing the dropdown.
     */
    private boolean isOnWindow = false;

    private PrevViewListener prevViewListener;

    private String bottomTitle = "";
    private String bottomButtonTitle = "";

    private PopupType popupType = PopupType.BOTTOM_POPUP;

    private String selectedKey = "";
    private String selectedValue = "";

    /**
     * These pixel sizes are computed once, when the object is built, through CondUtil.getPixel.
     */
    int gapTop = (int)CondUtil.getPixel(2);

    int listItemHeight = (int)CondUtil.getPixel(30);
    int dividerHeight = (int)CondUtil.getPixel(1);
    int popupPadding = (int)CondUtil.getPixel(15);

    private boolean highlightSelected = true;

    /**
     * Null until useComboEdit; every selection path copies the chosen text into it when present.
     */
    public EditText tf_editable = null;

    /**
     * 0 hides the sheet's back area and 1 shows it; it is also passed to BottomDialog as its list
     * type.
     */
    int comboType = 0;

    public BottomDialog drBottom;
    Boolean useAutoTextSize = true;

    /**
     * Needs values to be non-null, because values.length is read directly. It may run many times.
     * comboText is created only once, but the map, ListView, adapter and both listeners are
     * replaced on every call. The selection fields are not touched, so after a rebuild the text
     * shows values[0] while selectedKey keeps its old value.
     */
    private void buildView()
    {
    	if( CondUtil.isTX ){
    		this.setBackgroundResource(context.getResources().getIdentifier("cond_btn_combo_namuh", "drawable", context.getPackageName()));	
    	}else{
    		this.setBackgroundResource(context.getResources().getIdentifier("cond_btn_combo", "drawable", context.getPackageName()));	
    	}
        
        this.setVerticalGravity( Gravity.CENTER_VERTICAL );

        // This guard keeps repeated builds from adding a second TextView.
        if ( comboText == null )
        {
            comboText = new TextView( context );
            comboText.setTextColor( CondUtil.getColorStateList( textColor ) );
            comboText.setPadding(0, 0, 0, 0);
            comboText.setMaxLines(1);
            CondUtil.setTextSize( comboText, textSize );
            // Auto-sizing exists only from API 26, so older devices keep the fixed size set just
            // above.
            if( useAutoTextSize == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
	            comboText.setAutoSizeTextTypeUniformWithConfiguration(
	                    (int)CondUtil.getFontSize(-4),
	                    (int)CondUtil.getFontSize(4), // maximum text size
	                    (int)CondUtil.getPixel(1), // step granularity
	                    TypedValue.COMPLEX_UNIT_PX);
            }
            comboText.setTypeface( CondUtil.typeface );
            comboText.setEnabled(isEnabled());

            addView( comboText );
        }

        // value와 key가 다를 때도 같은 방식으로 매핑
    		keyValueMap = new HashMap<String, String>();
    		
    		// With an empty array the map stays empty and keys is left as it was.
    		if ( values.length > 0 )
    		{
    			comboText.setText( values[0] );
    			
    			// Keys pair with values by index; keys shorter than values are replaced by index keys. A
    			// duplicate key keeps only the later value, and every row with that key shows it.
    			if ( keys != null && keys.length > 0 && keys.length >= values.length )
    			{
    				for ( int i = 0; i < values.length; i++ )
    				{
    					keyValueMap.put( keys[i], values[i] );
    				}
    			}
    			else
    			{
    				// Index keys let setSelectedValueByKey work with positions. For example,
    				// values {"A","B","C"} with null keys give keys {"0","1","2"} and the map 0→A,
    				// 1→B, 2→C.
    				keys = new String[values.length];
    				
    				for ( int i = 0; i < values.length; i++ )
    				{
    					String key = String.valueOf( i );
    					keys[i] = key;
    					keyValueMap.put( key, values[i] );
    				}
    			}
    		}
    		
        // A new ListView on each build drops the old one, together with its adapter and map.
        listView = new ListView( context );

        ComboAdapter adapter;
        adapter = new ComboAdapter( keyValueMap, this );

        listView.setAdapter( adapter );

        listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Only the popupType in force at build time picks this styling; a later setComboPopupType
        // does not restyle the list.
        if( popupType == PopupType.BOTTOM_POPUP ) {
            listView.setBackgroundColor(Color.WHITE);

            listView.setDivider(new ColorDrawable(Color.parseColor("#d8d8d8")));
            listView.setDividerHeight((int) CondUtil.getPixel(1));
        }
        else
        {
            // The first row is measured to size the dropdown. At 3 px/dp a row measures 90, the
            // divider 3 and the padding 45. With more than 6 rows the list is fixed at (90+3)*6+45
            // = 603 px and scrolls. With 4 rows listHeight is 4*93 = 372 and the list wraps its
            // content.
            if ( values.length > 0)
            {
                // This row is built only for measuring and is never shown.
                View listItem = adapter.getView(0, null, listView);
                listItem.measure(0, 0);

                // Only the over-six case fixes the list's own height. The smaller case still
                // records listHeight, because placement needs it.
                if (adapter.getCount() > 6)
                {
                    listHeight = (listItem.getMeasuredHeight() + dividerHeight) * 6 + popupPadding;

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                    listView.setLayoutParams(params);
                } else {
                    listHeight = adapter.getCount() * (listItem.getMeasuredHeight() + dividerHeight);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    listView.setLayoutParams(params);
                }
            }

            int res = context.getResources().getIdentifier("cond_pop_back", "drawable", context.getPackageName());
            listView.setBackgroundResource(res);
            listView.setPadding((int) CondUtil.getPixel(1), (int) CondUtil.getPixel(1), (int) CondUtil.getPixel(1), (int) CondUtil.getPixel(1));

            listView.setCacheColorHint( Color.WHITE );
            listView.setScrollingCacheEnabled( false );
            listView.setVerticalFadingEdgeEnabled( false );
            listView.setDivider( new ColorDrawable( dividerColor ) );
            // The divider height is 0 here, but the dividerHeight field still enters the height
            // arithmetic above.
            listView.setDividerHeight( 0 );
        }

        // The presenter is picked by popupType at tap time.
        this.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if( popupType == PopupType.BOTTOM_POPUP )
                        {
                            openBottomPopupListView();
                        }
                        else if( popupType == PopupType.BOTTOMDIALOG_POPUP )
                        {
                            toggleComboList( comboType );
                        }
                        else
                        {
                            openPopupListView();
                        }
                    }
                }
        );

        // Gaining focus opens the same presenter as a tap, so moving focus onto the box also opens
        // its list.
        this.setOnFocusChangeListener( new OnFocusChangeListener()
        {
            public void onFocusChange( View v, boolean hasFocus )
            {
                System.out.println( "DRComboBox Focus : " + hasFocus );

                if ( hasFocus == true )
                {
                    if( popupType == PopupType.BOTTOM_POPUP )
                    {
                        openBottomPopupListView();
                    }
                    else if( popupType == PopupType.BOTTOMDIALOG_POPUP )
                    {
                        toggleComboList( comboType );
                    }
                    else
                    {
                        openPopupListView();
                    }

                }
            }
        });
    }

    /**
     * Unlike setKeys, this constructor does not check array lengths; buildView swaps in index keys
     * when keys is shorter than values.
     */
    public DRComboBox( Context context, String[] keys, String[] values )
    {
        super( context );

        this.context = context;

        this.keys = keys;
        this.values = values;
        this.textSize = 14;
        buildView();
    }

    /**
     * An empty array throws NegativeArraySizeException before anything is built; a null array
     * throws NullPointerException when its length is read.
     */
    public DRComboBox( Context context, String[] values )
    {
        super( context );

        if ( values.length <= 0 )
        {
            throw new NegativeArraySizeException();
        }

        this.context = context;
        this.values = values;
        buildView();
    }

    /**
     * Used when the view is inflated from a layout. It does not run buildView, so comboText, the
     * list and the click handling are absent until setValues or setKeys is called, and until then
     * the comboText-guarded setters do nothing.
     */
    public DRComboBox( Context context, AttributeSet attrs )
    {
        super( context, attrs );

        this.context = context;
    }

    /**
     * Works only after useComboEdit; before that tf_editable is null.
     */
    public String getComboEdit(){
    		return tf_editable.getText().toString();
    }
    
    /**
     * Parses the text after the first underscore. "grp_12" gives 12. Without an underscore,
     * indexOf returns -1 and the whole string is parsed, so "7" gives 7. Text that is not numeric,
     * and a null id, give -1.
     */
    public int getGroupNo()
    {
    	    int groupNo = -1;
        String sGroupId = this.groupId;
        
	    if(sGroupId == null)
	    		return groupNo;
	  
        int nPos = sGroupId.indexOf("_");
        
        try
        {
            groupNo = Integer.parseInt(sGroupId.substring(nPos+1));
        }
        catch(Exception ne)
        {
        }

        return groupNo;
    }

    /**
     * Empty until a pick or a setSelected call; buildView alone never sets it.
     */
    public String getSelectedKey()
    {
        return selectedKey;
    }

    public String getSelectedValue()
    {
        return selectedValue;
    }

    /**
     * This only turns off highlighting of the current row; the list still opens.
     */
    public void notUseList()
    {
        highlightSelected = false;
    }

    /**
     * Hides the keyboard, inflates the sheet layout and puts listView in its content area. It
     * shows the dimming popup first and then the sheet from the bottom, so the sheet sits above
     * the dim layer. Closing the sheet by any route empties the content area and removes the dim
     * layer.
     */
    public void openBottomPopupListView() {

        InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService( Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        Display display = null;

        if (parentView == null) {
            parentView = CondUtil.getMainLayout();
        }

        // Only popupWindow is dismissed here; the sheet's dismiss listener takes down
        // backgroundPopup.
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };

        int id = getContext().getResources().getIdentifier("dr_combo_bottom_dialog", "layout", getContext().getPackageName());
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(id, null);

        // Taps on the sheet's root close it, but list rows handle their own clicks first.
        linearLayout.setOnClickListener(closeListener);

        TextView tv_title = linearLayout.findViewById(context.getResources().getIdentifier("tv_combo_title", "id", context.getPackageName()));
        tv_title.setText(bottomTitle);

        LinearLayout linear_close = linearLayout.findViewById(context.getResources().getIdentifier("linear_close", "id", context.getPackageName()));
        linear_close.setOnClickListener(closeListener);

        final LinearLayout contentLayout = linearLayout.findViewById(context.getResources().getIdentifier("ll_content", "id", context.getPackageName()));
        final LinearLayout backLayout = linearLayout.findViewById(context.getResources().getIdentifier("linear_back", "id", context.getPackageName()));
        // This does nothing unless prevViewListener is set. The object passed on is this anonymous
        // click listener, and the sheet closes only after the callback returns.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prevViewListener != null)
                {
                    prevViewListener.OpenPrevView(this);

                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // The button forwards to the back area so both share one code path.
        Button btn_back = linearLayout.findViewById(context.getResources().getIdentifier("btn_back", "id", context.getPackageName()));
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backLayout.performClick();
            }
        });

        // Values other than 0 and 1 leave the visibility the layout declares.
        if(comboType == 0) {
            backLayout.setVisibility(View.GONE);
        }else if(comboType == 1) {
            backLayout.setVisibility(View.VISIBLE);
        }

        // The parent check stops a second add, which would throw while the list still has a
        // parent.
        if (listView != null && ( ViewGroup)listView.getParent() == null) {
            contentLayout.addView(listView);
        }


        float ll_height = CondUtil.getPixel(56) + (keyValueMap.size() * CondUtil.getPixel(52));

        display = CondUtil.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        int popup_height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Height is 56dp of header plus 52dp per entry, capped at two thirds of the screen.
        // Example: at 3 px/dp, 30 entries give 168 + 4680 = 4848 px, which exceeds
        // 1280 on a 1920 px screen, so the sheet is 1280 px tall.
        if(screenHeight / 3 * 2 < ll_height) {
            popup_height = screenHeight / 3 * 2;
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.parseColor("#33000000"));
        relativeLayout.setOnClickListener(closeListener);

        // Non-focusable and full screen, so it only dims and catches taps; a tap on it closes the
        // sheet through closeListener.
        backgroundPopup = new PopupWindow( relativeLayout,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                false );

        backgroundPopup.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        // Focusable, so the sheet receives key events, including back, while it is open.
        popupWindow = new PopupWindow( linearLayout,
                LinearLayout.LayoutParams.MATCH_PARENT, popup_height,
                true );

        popupWindow.setAnimationStyle( context.getResources().getIdentifier("AnimationComboPopupStyle", "style", context.getPackageName()));


        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Clearing the content area detaches listView so the next open can add it again.
        popupWindow.setOnDismissListener( new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        contentLayout.removeAllViews();
                        backgroundPopup.dismiss();
                    }
                }
        );

    }

    /**
     * Places the list directly under the box, with the box's own width, and moves it up when it
     * would run past the bottom of parentView.
     */
    public void openPopupListView()
    {
        InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService( Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        if ( parentView == null )
        {
            parentView = CondUtil.getMainLayout();
        }

        // Read from the system dimension by name; it stays 0 when the resource is absent.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if ( resourceId > 0 )
        {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int location[] = new int[2];
        this.getLocationOnScreen( location );

        final int width = getWidth();
        final int left = location[0];
        final int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        int top;

        // For example, outside window mode with the box at y 1500, height 120, gap 6, listHeight
        // 603 and parent height 1800: 1500+120+6+603 = 2229 is not below 1800, so top =
        // 1800-603+72 = 1269 with a 72 px status bar. Without the overflow, top would be 1626. In
        // window mode the status bar is taken off the below-the-box position instead.
        if ( isOnWindow == true )
        {
            top = location[1]+getHeight()+gapTop+listHeight-statusBarHeight < parentView.getMeasuredHeight()?location[1]+getHeight()+gapTop-statusBarHeight:(parentView.getMeasuredHeight() - listHeight);
        }
        else
        {
            top = (location[1]+getHeight()+gapTop+listHeight) < parentView.getMeasuredHeight()?(location[1] + getHeight() + gapTop):(parentView.getMeasuredHeight() - listHeight+statusBarHeight);
        }

        final RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams( new LinearLayout.LayoutParams(
                width, height ) );

        // This skips the add if an earlier popup still holds the list.
        if (listView != null && ( ViewGroup)listView.getParent() == null) {
            relativeLayout.addView( listView );
        }

        popupWindow = new PopupWindow( relativeLayout,
                width, LinearLayout.LayoutParams.WRAP_CONTENT,
                true );

        popupWindow.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );

        popupWindow.setFocusable( true );
        popupWindow.setOutsideTouchable( true );
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, left, top);

        // A touch outside dismisses and is consumed; every other touch reaches the list.
        popupWindow.setTouchInterceptor( new OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                if ( event.getAction() == MotionEvent.ACTION_OUTSIDE )
                {
                    popupWindow.dismiss();
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        // Detaching the list on every dismissal keeps the parent check above true on the next
        // open.
        popupWindow.setOnDismissListener( new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                relativeLayout.removeAllViews();
            }
        });



    }

    /**
     * Closes only the dialog presenter; the popup windows and the selection are left alone.
     */
    public void resetList()
    {
        if( drBottom != null )
        {
            drBottom.dismiss();
            drBottom = null;
        }
    }

    /**
     * When this stays empty, toggleComboList builds a default label around bottomTitle.
     */
    public void setBottomViewBottomBtnTitle( String title ){
        bottomButtonTitle = title;
    }

    public void setBottomViewTitle( String title )
    {
        bottomTitle = title;
    }

    /**
     * This takes effect on the next tap or focus, but list styling follows the type in force at
     * the last buildView.
     */
    public void setComboPopupType (PopupType type )
    {
        popupType = type;
    }

    public void setComboTextColor( int color )
    {
        if ( comboText != null )
        {
            comboText.setTextColor( color );
        }
    }

    public void setComboTextPadding( int left, int top, int right, int bottom )
    {
        if ( comboText != null )
        {
            comboText.setPadding( left, top, right, bottom );
        }
    }

    /**
     * Before the build, the size is stored for buildView; after it, the size is applied directly
     * and textSize is not updated, so a later useComboEdit uses the older size. The float is
     * truncated, so 13.7 becomes 13.
     */
    public void setComboTextSize( float fSize )
    {
        if ( comboText != null )
        {
            CondUtil.setTextSize( comboText, (int)fSize );
        }
        else
        {
            textSize = (int)fSize;
        }
    }

    /**
     * Read when the sheet or dialog next opens.
     */
    public void setComboType( int type )
    {
        comboType = type;
    }

    /**
     * Keeps the inner text's enabled look in step with the box.
     */
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );

        if ( comboText != null )
        {
            comboText.setEnabled( enabled );
        }
    }

    public void setGroupNo( String groupId )
    {
    	    this.groupId = groupId;
    }

    public void setIsOnWindow( boolean flag )
    {
        isOnWindow = flag;
    }

    /**
     * Unequal lengths throw NegativeArraySizeException. Otherwise both arrays are replaced and the
     * box is rebuilt.
     */
    public void setKeys( String[] keys, String[] values )
    {
        if ( keys.length != values.length )
        {
            throw new NegativeArraySizeException();
        }

        this.keys = keys;
        this.values = values;
        buildView();
    }

    /**
     * Affects only dropdown rows created after the call, including those from the next buildView.
     */
    public void setListItemHeight( int height )
    {
        listItemHeight = height;
    }

    public void setOnChangeValueListener( ValueChangeListener listener )
    {
        valueListener = listener;
    }

    public void setOpenPrevViewListener( PrevViewListener listener )
    {
        prevViewListener = listener;
    }

    /**
     * Sets the anchor used by both popup presenters in place of the main layout.
     */
    public void setParent( View view )
    {
        parentView = view;
    }

    /**
     * Only the field changes; the shown text and the map stay as they are.
     */
    public void setSelectedKey( String key )
    {
        selectedKey = key;
    }

    /**
     * Scans every value and keeps the key of the last match. With no match, or when the matched
     * key is empty, it logs all values and falls back to the first pair: keys {"k1","k2"}, values
     * {"A","B"} and input "C" give k1 and A. A null input throws NullPointerException, and the
     * change listener is not called.
     */
    public void setSelectedValue( String value )
    {
        String key = "";

        for ( int i = 0; i < values.length; i++ )
        {
            if( value.equals( values[i] ) )
            {
                key = keys[i];
            }
        }

        if( key == null || key.equals("") )
        {
            for ( int i = 0; i < values.length; i++ )
            {
                String colorTemp = values[i];
                Log.e(CondUtil.getTag(), "mArrValues[" + i + "] = " + colorTemp);
            }

            Log.e(CondUtil.getTag(), "inputValue : " + value );

            key = keys[0];
            value = values[0];
        }

        selectedKey = key;
        selectedValue = value;
        comboText.setText( value );
    }

    /**
     * A null key is ignored. An empty key becomes "0", which matches the first index key that
     * buildView makes when no keys were given.
     */
    public void setSelectedValueByKey( String key )
    {
        if ( key == null )
        {
            return;
        }

        if ( key.length() == 0 )
            key = "0";

        String value = keyValueMap.get( key );

        // key가 9.00000000E8 같은 실수 표기일 경우 정수 문자열로 다시 조회
        if ( value == null )
        {
            // For example, "3.0" parses to 3.0, is cast to 3 and is looked up again as "3"; text
            // that does not parse leaves value null.
            try {
                Double ky = Double.parseDouble(key);
                int kyy = (int) ky.doubleValue();
                key = String.format("%d", kyy);
                value = keyValueMap.get(key);
            }
            catch(Exception e){

            }
        }

        // A missing or empty value falls back to the first key's value, and the change listener is
        // not called.
        if ( value == null || value.equals( "" ) )
        {
            System.out.println( "key : "+value );
            value = keyValueMap.get( keys[0] );
        }

        selectedKey = key;
        selectedValue = value;
        comboText.setText( value );


    }

    /**
     * Changes only what is shown; selectedKey and selectedValue stay as they were.
     */
    public void setText( String title )
    {
        if ( comboText != null )
        {
            comboText.setText( title );
        }
    }

    /**
     * Bolds from start to the end of the string; for example, "Name (3)" with start 5 bolds "(3)".
     * A start beyond the length makes setSpan throw, and an empty string is ignored.
     */
    public void setTextSpanStyle ( String str, int start ) {
        if( comboText != null && str.length() > 0 )
        {
            SpannableStringBuilder sb = new SpannableStringBuilder(str);
            StyleSpan style = new StyleSpan (Typeface.BOLD);
            sb.setSpan ( style, start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comboText.setText( sb );
        }
    }

    /**
     * Read only when buildView first creates comboText, so it must be called before the first
     * build.
     */
    public void setUseAutoTextSize(Boolean useAutoTextSize) {
        this.useAutoTextSize = useAutoTextSize;
    }

    public void setValues( Set<String> data )
    {
        if ( data.size() <= 0 )
        {
            throw new NegativeArraySizeException();
        }

        // Value order follows the set's iteration order. Existing keys are kept only if they are
        // at least as long as the new values.
        Object[] keys = data.toArray();

        this.values = Arrays.copyOf( keys, keys.length, String[].class );
        buildView();
    }

    /**
     * An empty array throws before anything changes; existing keys are kept only when they are at
     * least as long as the new values.
     */
    public void setValues( String[] values )
    {
        if ( values.length <= 0 )
        {
            throw new NegativeArraySizeException();
        }

        this.values = values;
        buildView();
    }

    /**
     * Closes any open dialog and opens a new BottomDialog listing values in order. The title, the
     * add-button label and the callbacks are wired after construction. When values is null, it
     * returns after closing the old dialog.
     */
    public void toggleComboList(int comboListType)
    {

        if( drBottom != null )
        {
            drBottom.dismiss();
        }

        ArrayList<String> strArr = new ArrayList<>();

        if ( values == null )
        {
            return;
        }

        for ( int i = 0; i < values.length; i++ )
        {
            strArr.add(values[i]);
        }

        // comboListType is passed on, so the open path uses comboType.
        drBottom = new BottomDialog( CondUtil.getActivity(), comboListType );
        drBottom.setTitle( bottomTitle );
        drBottom.setCondListView( strArr );

        if(!bottomButtonTitle.equals("")) {
            drBottom.setAddButton( bottomButtonTitle );
        }
        else {
            drBottom.setAddButton( "신규 " + bottomTitle + " 만들기" );
        }
        
        drBottom.show();
        
        // The previous-view button is wired only for this one fixed title, and only after show.
        if( bottomTitle.equals("전략") ){
            drBottom.setOpenPrevViewButton( new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    if( drBottom != null )
                    {
                        drBottom.dismiss();
                    }

                    if ( prevViewListener != null )
                    {
                        prevViewListener.OpenPrevView( this );
                    }
                }
            } );
        }

        // The dialog supplies the title passed to the listener.
        drBottom.setOnClickAddNewGroup( new BottomDialog.AddGroupListener()
        {
            @Override
            public void onClick( String title )
            {
                if ( prevViewListener != null )
                {
                    prevViewListener.OpenAddNewGroupOrStrategy( title );
                }
            }
        });

    	// position indexes values and keys directly. The texts, the selection fields and the
    	// listener are updated before the dialog closes and the reference is cleared.
    	drBottom.setOnClickListItemListener( new BottomDialog.OnClickListItemListener()
    	{
    		@Override
    		public void onClick( View view, int position, String value )
    		{
                String v = values[position];
                comboText.setText( v );
                if ( tf_editable != null )
                {
                    tf_editable.setText( v );
                }
                selectedKey = keys[position];
                selectedValue = v;

                if ( valueListener != null )
                {
                    valueListener.comboBoxValueChanged( selectedKey, selectedValue, this );
                }

    			drBottom.dismiss();

                drBottom = null;
    		}
    	});

    }

    /**
     * Runs once. It adds an EditText and hides comboText, and later picks keep writing into the
     * edit field. Its width is the box width less 30 dp, falling back to 100 dp before layout:
     * width 0 at 3 px/dp gives -90, so 300 px is used.
     */
    public void useComboEdit()
    {
        if ( tf_editable == null )
        {
           tf_editable = new EditText( context );

           int width = getWidth() - (int)CondUtil.getPixel(30);
           if ( width < 0 )
           {
               width = (int)( CondUtil.getPixel(100) );
           }

           ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( width, LinearLayout.LayoutParams.MATCH_PARENT );
           tf_editable.setLayoutParams( params );
           tf_editable.setBackgroundColor( Color.TRANSPARENT );
           tf_editable.setTextColor( textColor );
           CondUtil.setTextSize( tf_editable, textSize );
           tf_editable.setPadding( 0, (int)CondUtil.getPixel(5), 0, 0 );
           tf_editable.setHint( "ID 입력" );
           tf_editable.setHintTextColor( Color.parseColor( "#888888" ) );
           tf_editable.setSelectAllOnFocus( true );
		   tf_editable.setTypeface( CondUtil.typeface );


           addView( tf_editable );

           // Hidden but kept: selection code still writes to comboText.
           comboText.setVisibility( GONE );

           OnKeyListener onKey = new OnKeyListener()
           {
               public boolean onKey(View v, int keyCode, KeyEvent event)
               {
                   // Enter on key-down clears focus from the box and hides the keyboard, and the
                   // event is consumed; all other keys go on to the EditText.
                   if ( event.getAction() == KeyEvent.ACTION_DOWN )
                   {
                       switch ( keyCode )
                       {
                           case KeyEvent.KEYCODE_ENTER:
                               clearFocus();
                               InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                               imm.hideSoftInputFromWindow( getWindowToken(), 0 );
                               return true;
                       }
                   }

                   return false;
               }
           };

           tf_editable.setOnKeyListener( onKey );
        }
    }

}
