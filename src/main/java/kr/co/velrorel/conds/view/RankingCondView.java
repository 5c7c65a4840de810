/*
 * Shows the controller's ranking condition list, with a favorite checkbox on each row, and opens a
 * description view when a row is tapped. The adapter works on the controller's g_rankingCondList
 * itself, not on a copy. Each row's checkbox state is read from the controller every time the row
 * is bound. A tap on the checkbox calls addFavorite, which updates the controller's favorite list,
 * saves it and then adjusts the section named "즐겨찾기". If the save fails, the checkbox is set back
 * to its previous state.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.cond.model.CondItem;
import app.cond.model.CondSection;
import app.cond.util.CondUtil;

public class RankingCondView extends PopupBaseView {
	
	RankingCondAdapter adapter;
	Context context = null;
	View contentView = null;
	ListView listView = null;
	
	public RankingCondView(Context c, RelativeLayout parentLayout) {
		super(c);
		
		context = c;
		layout = parentLayout;
		
		int findId = getContext().getResources().getIdentifier("ranking_cond_listview", "layout", getContext().getPackageName());
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(findId, null);
		parentLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		findId = c.getResources().getIdentifier("title_back","id",c.getPackageName());
		btnBack = (Button)contentView.findViewById(findId);
		
		findId = c.getResources().getIdentifier("tv_title","id", c.getPackageName());
		TextView tvTitle = (TextView) contentView.findViewById(findId);
		
		initCondListView();
	}
	
	private void initCondListView(){
		if(this.listView == null){
			int findId = this.context.getResources().getIdentifier("lv_ranking_cond","id", this.context.getPackageName());
			this.listView = (ListView) contentView.findViewById(findId);
			
			// The controller's list is passed in directly, so the adapter always reads that list's
			// current contents.
			List<CondItem> list = this.getCondTabBarController().g_rankingCondList;
			
			adapter = new RankingCondAdapter(getContext(), list);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Marks the item as a favorite when checked is true, or removes it when false. In both cases
	 * the change is saved through the controller. The section list and its count are updated only
	 * when the save succeeds. A failed save flips the checkbox back, so the row stays in its old
	 * state.
	 */
	public void addFavorite(boolean checked, CompoundButton button, CondItem item){
		List<CondSection> sections = getCondTabBarController().sections;
		CondSection favorite = null;
		// Finds the section by its exact name; if none matches, only the controller's list and
		// storage are changed.
		for(CondSection item1 : sections){
			if(item1.name.equals("즐겨찾기")){
				favorite = item1;
				break;
			}
		}
		
		if(checked){
			// The item is added to the controller's list before saving, because
			// saveFavoriteStorage stores that list.
			getCondTabBarController().g_favoriteCondList.add(item);
			boolean success = getCondTabBarController().saveFavoriteStorage();
			if(success){
				if(favorite != null){
					favorite.add(item);
					// The count is kept as a string of the section's size, so a section holding 3
					// items gets "3".
					favorite.count = ""+favorite.items.size();
				}
			}else{
				// setChecked from code does not fire the checkbox's click listener, so undoing the
				// check does not call addFavorite again.
				button.setChecked(false);
			}
		}else {
			// Removal is by title, so any favorite sharing this title is treated as the same item.
			getCondTabBarController().removeFavorite(item.title);
			boolean success = getCondTabBarController().saveFavoriteStorage();
			if(success){
				if(favorite != null){
					List<CondItem> items = favorite.items;
					for(int i=0; i<items.size(); i++){
						CondItem item2 = items.get(i);
						// Section entries are matched by title, the same key used by
						// removeFavorite and containsFavorite.
						if(item2.title.equals(item.title)){
							items.remove(i);
						}
					}
					favorite.count = ""+favorite.items.size();
				}
			}else{
				button.setChecked(true);
			}
		}
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	public void reload(){
		// Forces initCondListView to look up the list view again and attach a new adapter over the
		// controller's current ranking list.
		this.listView = null;
		initCondListView();
	}
	
	public void selectListRow(Object obj){
		CondItem item = (CondItem) obj;
		getCondTabBarController().openDescriptionView(item, null,false,0);
	}

	class RankingCondAdapter extends BaseAdapter{
		private List<CondItem> items = new ArrayList<CondItem>();
		private Context context;
		
		RankingCondAdapter(Context context, List<CondItem> items){
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			RankingViewHolder holder;
			// Inflates a row only when there is no recycled view; the title, icon and checkbox are
			// found once and cached in a holder stored as the row's tag.
			if(view == null){
				int findId = context.getResources().getIdentifier("ranking_cond_listview_item","layout",context.getPackageName());
				view = LayoutInflater.from(context).inflate(findId, null);
			
				holder = new RankingViewHolder();
				findId = context.getResources().getIdentifier("tv_cond_title", "id",context.getPackageName());
				holder.titleView = (TextView)view.findViewById(findId);
				findId = context.getResources().getIdentifier("iv_cond_desc","id",context.getPackageName());
				holder.iconView = (ImageView)view.findViewById(findId);
				findId = context.getResources().getIdentifier("chk_favorite","id",context.getPackageName());
				holder.checkBox = (CheckBox)view.findViewById(findId);
				view.setTag(holder);
			}else{
				holder = (RankingViewHolder) view.getTag();
			}
			
			CondItem item = items.get(position);
			holder.titleView.setText(item.title);
			
			// The check state is set on every bind, because a recycled row still holds the state
			// of the item it showed before.
			if(getCondTabBarController().containsFavorite(item.title)){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			
			if(items != null){
				// The title's tag holds the bound item, and both the row-tap handlers and the
				// checkbox handler read it from there.
				holder.titleView.setTag(item);
			}
			
			final RankingViewHolder finalHolder = holder;
			holder.titleView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					selectListRow(finalHolder.titleView.getTag());
				}
			});
			
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					selectListRow(finalHolder.titleView.getTag());
				}
			});
			
			// A click listener is used here, not a checked-change listener, so the setChecked
			// calls during binding and in addFavorite do not trigger another save.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox c = (CheckBox)v;
					// By the time the click listener runs, isChecked already returns the new
					// state, which becomes the checked argument of addFavorite.
					addFavorite(c.isChecked(), c, (CondItem) finalHolder.titleView.getTag());
				}
			});
			
			return view;
		}
		
	}
	
	static class RankingViewHolder {
		private TextView titleView;
        private ImageView iconView;
        private CheckBox checkBox;
	}
}
