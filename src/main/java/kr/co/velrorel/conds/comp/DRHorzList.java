/*
 * A row of text tabs inside a horizontal scroll view, with a thin divider along the bottom. addTab
 * appends a Button to the inner LinearLayout and makes this view its click handler. onClick marks
 * the clicked tab selected, unselects the other plain Buttons and reports its child index to the
 * TabChangeListener. selectTabByIndex and selectTabByName go through onClick, so selecting a tab
 * from code also notifies the listener.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cond.util.CondUtil;

@SuppressLint("NewApi")
public class DRHorzList extends RelativeLayout implements View.OnClickListener {
	private Context context;

	private HorizontalScrollView scrollView;
	private LinearLayout tabContainer;
	private View div;

	private final int unselectedTextColor = Color.parseColor("#999999");
	private final int selectedBlueTextColor = Color.parseColor("#112C74");
	private final int selectedGreenTextColor = Color.parseColor("#009978");
	private final int dividerColor = Color.parseColor("#DDDDDD");

	public DRHorzList(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}

	public DRHorzList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}

	private void setupViews() {
		int lyBottomH = (int)CondUtil.getPixel(1);

		LayoutParams scvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The bottom margin equals the divider height, so the scroll view ends just above the
		// divider placed at the parent's bottom.
		scvParams.setMargins(0, 0, 0, lyBottomH);

		scrollView = new HorizontalScrollView(context);
		scrollView.setLayoutParams(scvParams);
		scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        
        tabContainer = new LinearLayout(context);
        // Wrap-content width lets the row grow wider than the view and scroll horizontally.
        tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

		scrollView.addView(tabContainer);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, lyBottomH);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		div = new View(context);
		div.setBackgroundColor(dividerColor);
        div.setLayoutParams(params);
        
        addView(scrollView);
        addView(div);
	}

	public void addTab(String caption) {
		Button btn = new Button(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        btn.setText(caption);
        // Drops any text transformation, such as all-caps, so the caption shows as given.
        btn.setTransformationMethod(null);

        CondUtil.setTextSize(btn, 15);

        btn.setTextColor(unselectedTextColor);
        String drName = "btn_cond_tab_change";
		if(CondUtil.isTX) drName = "btn_cond_tab_change_tx";
        btn.setBackgroundResource(context.getResources().getIdentifier(drName, "drawable", context.getPackageName()));

		// 라니포 대응
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			btn.setStateListAnimator(null);

        btn.setPadding((int)CondUtil.getPixel(10),
        		0,
        		(int)CondUtil.getPixel(10),
        		(int)CondUtil.getPixel(1));

        // Removes the Button's default minimum width, so a short caption gets a tab sized by its
        // text and padding.
        btn.setMinWidth(0);
        btn.setOnClickListener(this);


		tabContainer.addView(btn);
	}

	@Override
	public void onClick(View v) {
		for(int i = 0; i < tabContainer.getChildCount(); i++) {
			View tabView = tabContainer.getChildAt(i);
			// Exact class match: only plain Buttons, such as those addTab creates, are reset;
			// subclasses and other children are skipped.
			if(tabView.getClass() == Button.class) {
				Button btnTab = (Button) tabView;
				btnTab.setSelected(false);
				btnTab.setTextColor(unselectedTextColor);
			}
		}

		Button btn = (Button)v;
		btn.setSelected(true);

		if(CondUtil.isTX)
			btn.setTextColor(selectedGreenTextColor);
		else
			btn.setTextColor(selectedBlueTextColor);

		// The index is the position among all children of the container, which follows the order
		// of addTab calls.
		int index = tabContainer.indexOfChild(btn);

		notifyTabChange(index, btn);
	}

	private void notifyTabChange(int index, Button btn) {
		if(tabChangeListener != null)
			tabChangeListener.onTabChange(index, btn);
	}

	public void selectTabByIndex(int index) {
		// Indices at or past the child count are ignored.
		if(index >= tabContainer.getChildCount())
			return;

		View tabView = tabContainer.getChildAt(index);
		if(tabView.getClass() == Button.class) {
			onClick(tabView);
		}
	}
	
	public void selectTabByName(String name) {
		for(int i = 0; i < tabContainer.getChildCount(); i++) {
			View tabView = tabContainer.getChildAt(i);
			if(tabView.getClass() == Button.class) {
				Button btn = (Button)tabView;
				// The first tab whose text equals name is selected; with no match nothing changes.
				if(btn.getText().equals(name)) {
					onClick(tabView);
					return;
				}
			}
		}
	}

	public interface TabChangeListener{
    	public void onTabChange(int index, Button btn);
    }
    private TabChangeListener tabChangeListener;

    public void setOnChangeListener(TabChangeListener changeListener){
    	this.tabChangeListener = changeListener;
    }
}
