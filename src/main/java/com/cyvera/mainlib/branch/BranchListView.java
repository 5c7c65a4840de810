/*
 * Shows up to 20 branch records in a ListView, nearest first. setBranchList copies references from
 * the caller's list into its own by insertion sort on m_fDistance, trims it and refreshes the
 * adapter, whose rows are BranchItemViews showing name with distance, address and phone. Tapping a
 * row's phone icon dials the number stored in the icon's tag; tapping the row reports the branch's
 * m_nIndex, kept as the row's view id, to the OnClickBranchInfoListener. releaseView drops the
 * list and adapter, after which setBranchList does nothing.
 */
package com.cyvera.mainlib.branch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.branch.BranchDatabase.BranchInfo;

import java.util.ArrayList;
import java.util.List;

public class BranchListView extends ListView implements View.OnClickListener, AdapterView.OnItemClickListener {
	public interface OnClickBranchInfoListener {
		public void onClickBranchInfo(int index);
	}
	
	private List<BranchInfo> branches;
	private BranchAdapter adapter;
	private OnClickBranchInfoListener listener;
	
	/**
	 * Built in code with sizes scaled by CoreUtils.calcResize; the text column has width 0 and
	 * weight 1, so it takes all width left beside the fixed icon column.
	 */
	private class BranchItemView extends LinearLayout {
		private TextView nameView;
		private TextView addressView;
		private TextView phoneView;
		private ImageView iconView;
		
		public BranchItemView(Context context) {
			super(context);
			
			setOrientation(HORIZONTAL);
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			LinearLayout layText = new LinearLayout(context);
			layText.setOrientation(VERTICAL);
			layText.setPadding(CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), 0, 0, 0);
			
			LinearLayout.LayoutParams paramText = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			
			FrameLayout layIcon = new FrameLayout(context);
			
			LinearLayout.LayoutParams paramIcon = new LinearLayout.LayoutParams(
					CoreUtils.calcResize(51, CoreUtils.HORIZONTAL), LayoutParams.WRAP_CONTENT);
			
			nameView = new TextView(context);
			nameView.setTypeface(ResourceManager.getFont());
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
			nameView.setTextColor(ResourceManager.getColor(67));
			
			addressView = new TextView(context);
			addressView.setTypeface(ResourceManager.getFont());
			addressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
			addressView.setTextColor(ResourceManager.getColor(4));
			
			phoneView = new TextView(context);
			phoneView.setTypeface(ResourceManager.getFont());
			phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
			phoneView.setTextColor(ResourceManager.getColor(4));
			
			layText.addView(nameView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			layText.addView(addressView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			layText.addView(phoneView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			iconView = new ImageView(context);
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					CoreUtils.calcResize(37, CoreUtils.HORIZONTAL), CoreUtils.calcResize(37, CoreUtils.VERTICAL));
			
			lp.gravity = Gravity.CENTER;
			
			iconView.setScaleType(ScaleType.FIT_CENTER);
			iconView.setImageDrawable(ResourceManager.getImage("call_phone"));
			// The click goes to BranchListView.onClick, which dials the number setInfo stores in
			// this view's tag.
			iconView.setOnClickListener(BranchListView.this);
			
			layIcon.addView(iconView, lp);	
			
			addView(layText, paramText);
			addView(layIcon, paramIcon);
			
			int p = CoreUtils.calcResize(8, CoreUtils.HORIZONTAL);
			setPadding(p, p, p, p);
		}
		
		/**
		 * Distances above 1000 show in km with two decimals, others as whole metres truncated:
		 * 1500 gives " (1.50Km)", 999.9 gives " (999m)", 1000 gives " (1000m)". The view id
		 * carries m_nIndex because the sorted row position no longer matches the database index.
		 */
		public void setInfo(BranchInfo info) {
			nameView.setText(info.m_strName + (info.m_fDistance > 1000 ? 
					String.format(" (%.2fKm)", info.m_fDistance / 1000) : 
					String.format(" (%dm)", (int)info.m_fDistance)));
			
			addressView.setText(info.m_strAddress);
			phoneView.setText("\u260e " + info.m_strTelNo);
			
			iconView.setTag(info.m_strTelNo);
			setId(info.m_nIndex);
		}
	}
	
	private class BranchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (branches != null ? branches.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			if (branches != null && position < branches.size()) {
				return branches.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because every row this adapter creates is a BranchItemView.
			BranchItemView itemView = (BranchItemView)convertView;
			
			if (itemView == null) {
				itemView = new BranchItemView(getContext());
			}
			
			BranchInfo info = (BranchInfo)getItem(position);
			itemView.setInfo(info);
			
			return itemView;
		}
	}
	
	public BranchListView(Context context) {
		super(context);
		
		initView(context);
	}
	
	/**
	 * ACTION_CALL places the call directly and needs the CALL_PHONE permission; a failure such as
	 * a SecurityException is printed and otherwise ignored.
	 */
	private void dial(String phoneNum) {
		try {
			getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void initView(Context cxt) {
		branches = new ArrayList<BranchInfo>();
		adapter = new BranchAdapter();
		
		setAdapter(adapter);
		setClickable(true);
		setHorizontalScrollBarEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setCacheColorHint(0);
		setDivider(new ColorDrawable(Color.GRAY));
		setDividerHeight(1);
		
		setBackgroundColor(ResourceManager.getColor(28));
		
		setOnItemClickListener(this);
	}
	
	public void setOnClickBranchInfoListener(OnClickBranchInfoListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null list, or a call after releaseView, leaves the view unchanged. Each item goes before
	 * the first strictly larger distance, so distances 300, 100, 300 become 100, 300, 300 with the
	 * two 300s kept in input order; the work grows with the square of the list size.
	 */
	public void setBranchList(List<BranchInfo> list) {
		if (branches == null || list == null) {
			return;
		}
		
		branches.clear();
		
		// 거리순으로 삽입 정렬한다...
		for (int i = 0; i < list.size(); i++) {
			int insertIdx = -1;
			
			for (int j = 0; j < branches.size(); j++) {
				// i번째 인덱스의 거리가 j번째보다 작으면 j에 삽입...
				if (list.get(i).m_fDistance < branches.get(j).m_fDistance) {
					insertIdx = j;
					break;
				}
			}
			
			if (insertIdx < 0) {
				// 모든 인덱스와 비교한 뒤인데도 넣을 곳이 없다면 뒤에 추가...
				branches.add(list.get(i));
			} else {
				// 그렇지 않으면 해당 인덱스 위치에 삽입
				branches.add(insertIdx, list.get(i));
			}
		}
		
		// 20개로 제한한다...
		while (branches.size() > 20) {
			// Repeatedly removing index 20 drops the farthest entries until 20 remain.
			branches.remove(20);
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		
		if (tag instanceof String) {
			String phoneNum = (String)tag;
			dial(phoneNum);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the id set in setInfo, not the row position, so the listener gets an index valid
		// for BranchDatabase.getBranchInfo.
		if (view instanceof BranchItemView) {
			int index = view.getId();
			
			if (listener != null) {
				listener.onClickBranchInfo(index);
			}
		}
	}

	/**
	 * Afterwards the view has no adapter and setBranchList returns at once because branches is
	 * null.
	 */
	public void releaseView() {
		if (branches != null) {
			branches.clear();
			branches = null;
		}
		
		setAdapter(null);
		adapter = null;
	}
}
