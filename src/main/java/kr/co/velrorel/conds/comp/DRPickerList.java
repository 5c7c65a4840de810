/*
 * Shows the current choice in a single TextView and, on click or on gaining focus, opens a
 * PopupWindow holding a ListView of the string values. The popup sits below the control or is
 * pushed up to fit inside a parent view. buildView creates the list and its adapter and
 * precomputes listHeight from one measured row, which openPopupListView uses to place the popup.
 * Tapping a row dismisses the popup and reports the position and text to the ItemClickListener.
 * The displayed text changes only through setText or a rebuild.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Set;

import app.cond.util.CondUtil;

public class DRPickerList extends LinearLayout {

	/**
	 * Choices for the list; the values constructor and both setValues reject an empty collection
	 * with NegativeArraySizeException.
	 */
	private String[] values;
	private TextView selectedText;
	private final int textColor = Color.parseColor("#000000");
	private final int backgroundColor = Color.parseColor("#f5f5f5");
	private final int itemTextColor = Color.parseColor("#000000");
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Pixel height estimate from buildView that openPopupListView uses to decide placement.
	 */
	private int listHeight;
	/**
	 * View the popup is shown in and measured against; CondUtil.getMainLayout() fills it on the
	 * first open if setParent was not called.
	 */
	private View parentView = null;
	/**
	 * Chooses which status-bar correction openPopupListView applies to y.
	 */
	private boolean onWindow = false;
	private ListView listView;
	int listTopMargin = (int)CondUtil.getPixel(2);
	int listItemWidth = (int)CondUtil.getPixel(60);
	int listItemHeight = (int)CondUtil.getPixel(30);
	int dividerSize = (int)CondUtil.getPixel(1);
	int listBorder = (int)CondUtil.getPixel(1);
	private ItemClickListener itemClickListener;



	public DRPickerList(Context context, String[] values) {
		super(context);
		if (values.length <= 0) throw new NegativeArraySizeException();
		this.context = context;
		this.values = values;
		buildView();
	}

	/**
	 * Builds nothing; setValues has to run before the control shows a value or a list.
	 */
	public DRPickerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setValues(Set<String> list) {

		if (list.size() <= 0) throw new NegativeArraySizeException();
		Object[] objs = list.toArray();
		// The set's iteration order decides the list order and which value is shown first.
		this.values = Arrays.copyOf(objs, objs.length, String[].class);
		buildView();
	}

	public void setValues(String[] values) {
		if (values.length <= 0) throw new NegativeArraySizeException();
		this.values = values;
		buildView();
	}

	/**
	 * Runs on every setValues: the TextView is made once, while the ListView, adapter and click
	 * and focus listeners are replaced, and the shown text resets to the first value.
	 */
	private void buildView() {


		this.setBackgroundResource(context.getResources().getIdentifier("cond_ctl_cmb_o", "drawable", context.getPackageName()));
		this.setGravity(Gravity.CENTER);

		if (selectedText == null) {
			selectedText = new TextView(context);
			selectedText.setPadding(0, 0, 0, 0);
			selectedText.setGravity(Gravity.CENTER);
			selectedText.setTextColor(textColor);
			CondUtil.setTextSize(selectedText, 13);
			selectedText.setMaxLines(1);
			addView(selectedText);
		}

		if (values != null && values.length > 0) {
			selectedText.setText(values[0]);
		} else {
			selectedText.setText("편집");
		}

		listView = new ListView(context);
		ItemAdapter adapter = new ItemAdapter(values);
		listView.setAdapter(adapter);
		listHeight = LayoutParams.WRAP_CONTENT;

		// Measures the first row unconstrained to get one row height. With more than 6 items the
		// list gets a fixed 6-row height and scrolls: row 40, divider 1 and border 1 give 6 * 41 +
		// 1 = 247. With fewer, listHeight is still computed for placement, but the list wraps its
		// content.
		View tempView = adapter.getView(0, null, listView);
		tempView.measure(0, 0);
		if(adapter.getCount() > 6) {
			listHeight = ((tempView.getMeasuredHeight() + dividerSize) * 6) + listBorder;
			ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(listItemWidth, listHeight);
			listView.setLayoutParams(listParams);
		}else{
			listHeight = (adapter.getCount() * (tempView.getMeasuredHeight() + dividerSize)) + listBorder;
			ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(listItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(listParams);
		}

		int resId = context.getResources().getIdentifier("cond_pop_back", "drawable", context.getPackageName());
		listView.setBackgroundResource(resId);
		listView.setPadding((int)CondUtil.getPixel(1), (int)CondUtil.getPixel(1), (int)CondUtil.getPixel(1), (int)CondUtil.getPixel(1));
		listView.setCacheColorHint(Color.WHITE);
		listView.setScrollingCacheEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(new ColorDrawable(backgroundColor));
		// Divider height is 0, yet dividerSize is still counted per row in listHeight.
		listView.setDividerHeight(0);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openPopupListView();
			}
		});
		// Gaining focus opens the popup just as a click does.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				System.out.println("DRPickerList Focus : " + b);
				if(b)
					openPopupListView();
			}
		});
		CondUtil.setGlobalFont(this);
	}

	public  void openPopupListView() {
		InputMethodManager imm = (InputMethodManager)CondUtil.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);

		if (parentView == null) parentView = CondUtil.getMainLayout();
		int y = 0;
		// Status bar height, or 0 when the dimen is missing, corrects between screen coordinates
		// and the parent's measured height.
		int statusBarID = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarPaddingTop = 0;
		if (statusBarID > 0) statusBarPaddingTop = getResources().getDimensionPixelSize(statusBarID);

		int[] location = new int[2];
		this.getLocationOnScreen(location);

		int popupWidth = LayoutParams.WRAP_CONTENT;
		int popupHeight = LayoutParams.WRAP_CONTENT;
		// Centers the list under the control: at x 100 with width 80 and listItemWidth 60, x is
		// 100 - 30 + 40 = 110, so both centers fall at 140.
		int x = location[0] - (listItemWidth / 2) + (getWidth() / 2);
		// The list goes below the control when it fits and is otherwise aligned to the parent's
		// bottom. Outside window mode, parent height 1000, control top 900, height 50, margin 2
		// and listHeight 200 leave 1000 - 1152 < 0, so y is 800 plus the status bar height.
		if (onWindow) {
			int px = (parentView.getMeasuredHeight() + statusBarPaddingTop) - (location[1] + getHeight() + listTopMargin + listHeight);
			y = px > 0 ? (location[1] + getHeight() + listTopMargin - statusBarPaddingTop) : parentView.getMeasuredHeight() - listHeight;
		} else {
			int popupTopMargin = location[1] + getHeight() + listTopMargin + listHeight;
			popupTopMargin = parentView.getMeasuredHeight() - popupTopMargin;
			y = popupTopMargin > 0 ? (location[1] + getHeight() + listTopMargin) : parentView.getMeasuredHeight() - listHeight + statusBarPaddingTop;
		}
		boolean focusable = true;
		RelativeLayout popupLayout = new RelativeLayout(context);
		LayoutParams pParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupLayout.setLayoutParams(pParams);
		// The same ListView is reused across openings, so it is added only while it has no parent.
		if (listView != null && (ViewGroup) listView.getParent() == null) popupLayout.addView(listView);

		// A new PopupWindow is made on every open and kept in the field so row clicks can dismiss
		// it.
		popupWindow = new PopupWindow(popupLayout, popupWidth, popupHeight, focusable);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Gravity 0 places the popup at absolute x and y in the parentView's window.
		popupWindow.showAtLocation(parentView, 0, x, y);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches outside close the popup and are consumed; all others pass through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					popupWindow.dismiss();
					return true;

				}

				return false;
			}

		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Detaches the ListView so the next open can add it to a fresh layout.
				popupLayout.removeAllViews();

			}
		});
	}

	private class ItemAdapter extends BaseAdapter {

		private String[] items;

		public ItemAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("RtlHardcoded")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Recycled rows arrive as TextViews built below; new rows take listItemWidth and
			// listItemHeight as they are at creation.
			TextView textView = (TextView) v;

			if (v == null) {
				textView = new TextView(getContext());
				textView.setTextColor(itemTextColor);
				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setSingleLine();
				CondUtil.setTextSize(textView, 13);
				textView.setWidth(listItemWidth);
				textView.setHeight(listItemHeight);
				textView.setPadding((int)CondUtil.getPixel(5), 0, 0, 0);
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTypeface(CondUtil.typeface);
			}

			if (items != null) textView.setText(items[position]);

			// Set on every bind so it captures this row's position; it dismisses the popup before
			// notifying and does not change the shown text.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String selectedItem = items[position];

					popupWindow.dismiss();
					popupWindow = null;
					if(itemClickListener != null)
						itemClickListener.onClick(v, position, selectedItem);
				}
			});

			return textView;
		}

	}


	public void setListTopMargin(int listTopMargin) {
		this.listTopMargin = listTopMargin;
	}

	/**
	 * Also resizes the current list to listHeight, which for 6 or fewer items replaces
	 * WRAP_CONTENT with the computed height; rows already built keep their old width.
	 */
	public void setListItemWidth(int listItemWidth) {
		this.listItemWidth = listItemWidth;
		if(listView != null){
			ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(this.listItemWidth, listHeight);
			listView.setLayoutParams(listParams);
		}
	}

	public void setIsOnWindow(boolean onWindow) {
		this.onWindow = onWindow;
	}

	public void setParent(View view) {
		parentView = view;
	}

	/**
	 * Used only by rows created afterwards and not fed back into listHeight until the next
	 * setValues, so it belongs before setValues.
	 */
	public void setListItemHeight(int listItemHeight) {
		this.listItemHeight = listItemHeight;
	}

	public void setText(String text){
		if(selectedText!=null)
			selectedText.setText(text);
	}

	public void setOnClickListItemListener(ItemClickListener listener){
		this.itemClickListener = listener;
	}

	public interface ItemClickListener{
		void onClick(View view, int position, String item);
	}
}
