/*
 * Draws one row of the recent-menu list as a single-line, ellipsized text view inside a
 * RelativeLayout. The row is configured only through setTag. A MenuTreeNode picks a style by
 * screen type (category, subgroup or normal) and shows its screen name, while null clears the
 * style and text. Since list rows are recycled, each of the three node styles sets background,
 * padding, typeface and colour itself rather than relying on earlier state. The constructor builds
 * the text view first because every style method dereferences lastMenuTextView.
 */
package com.cyvera.mainlib.form.SubClasses.FormQuickMenuSetup;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

import androidx.core.view.ViewCompat;

import app.account.MenuScreenInfo;
import app.account.MenuTreeNode;

public class LastMenuListRowLayout extends RelativeLayout
{
	public TextView lastMenuTextView;
	
	public LastMenuListRowLayout(Context context) {
		super(context);
		
		prepareBasicStyle(context);
	}

	private void applyGroupMenuStyle()
	{
		setBackground(ResourceManager.getSingleNineImage("ss_all_menu_group_lline"));
		// Category rows get top padding and no bottom padding, so with the bottom gravity the text
		// sits low with space above it.
		setPadding(CoreUtils.calcHResize(20),
				CoreUtils.calcVResize(10),
				CoreUtils.calcHResize(20), 0);
		
		lastMenuTextView.setBackground(null);
		lastMenuTextView.setTypeface(ResourceManager.getFontBold());
		lastMenuTextView.setTextColor(ResourceManager.getColor(228));
	}

	private void applySubGroupMenuStyle()
	{
		setBackground(null);
		setPadding(CoreUtils.calcHResize(20), 0, CoreUtils.calcHResize(20), 0);
			
		lastMenuTextView.setBackground(null);
		lastMenuTextView.setTypeface(ResourceManager.getFontBold());
		lastMenuTextView.setTextColor(ResourceManager.getColor(4));
	}
	
	private void clearStyle()
	{
		setBackground(null);
		
		lastMenuTextView.setBackground(null);
		lastMenuTextView.setTypeface(ResourceManager.getFont());
	}
	
	private void prepareBasicStyle(Context context)
	{
		setBackgroundColor(0x00000000);
		setGravity(Gravity.LEFT | Gravity.BOTTOM);
		
		// The guard keeps the text view from being created and added twice if this method runs
		// again.
		if (lastMenuTextView == null)
		{
			lastMenuTextView = new TextView(getContext());
			lastMenuTextView.setBackgroundColor(0x0000000);
			lastMenuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					ResourceManager.getFontSize(0));
			
			lastMenuTextView.setGravity(Gravity.CENTER_VERTICAL);
			lastMenuTextView.setEllipsize(TextUtils.TruncateAt.END);
			lastMenuTextView.setSingleLine(true);
			lastMenuTextView.setId(ViewCompat.generateViewId());
			
			// Row height is fixed at the scaled value and the width fills the row.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, CoreUtils.calcVResize(59));
			
			lastMenuTextView.setLayoutParams(layoutParams);
			
			addView(lastMenuTextView);
		}
	}
	
	protected void applyIndividualStyle(MenuTreeNode treeNode)
	{
		// Any screen type other than category or subgroup falls back to the normal style.
		int screenType = treeNode.m_infoMenu.m_nScreenType;
		 
        if (screenType == MenuScreenInfo.SCREEN_TYPE_CATEGORY) {
            applyGroupMenuStyle();
        } else if (screenType == MenuScreenInfo.SCREEN_TYPE_SUBGROUP) {
            applySubGroupMenuStyle();
        } else {
            applyNormalStyle();
        }
	}
	
	protected void applyNormalStyle()
	{
		setBackground(null);
		setPadding(CoreUtils.calcHResize(20), 0, CoreUtils.calcHResize(20), 0);
		
		lastMenuTextView.setBackground(ResourceManager.getSingleNineImage("ss_all_menu_normal_lline"));
		lastMenuTextView.setTypeface(ResourceManager.getFont());
		lastMenuTextView.setTextColor(ResourceManager.getColor(40));
	}
	
	@Override
	public void setTag(Object tag) {
		// The previous tag is read before it is overwritten so the identity check below can tell
		// whether the node actually changed.
		Object oldTag = getTag();
		
		super.setTag(tag);
		// Null marks a padding row from the adapter, so its style and text are cleared. Setting
		// the same node again, compared by reference, skips restyling. Any other tag type is
		// stored without changing the view.
		if (tag == null)
		{
			clearStyle();
			lastMenuTextView.setText("");
		}
		else if (tag instanceof MenuTreeNode && oldTag != tag)
		{
			MenuTreeNode node = (MenuTreeNode) tag;
			applyIndividualStyle(node);
			
			lastMenuTextView.setText(node.m_infoMenu.m_strScreenName);
		}
	}
	
	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		// Node values are forwarded to setTag(Object), so a keyed tag also restyles the row and
		// replaces the plain tag. Other values, including null, are only stored under the key.
		if (tag instanceof MenuTreeNode)
			setTag(tag);
	}
}
