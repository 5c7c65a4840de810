/*
 * Shows the controller's favorite conditions as a list that fills the given parent layout, and
 * opens a description view when a row is tapped. The constructor inflates the layout, finds the
 * back button and then builds the list through initCondListView. The adapter gets its own copy of
 * g_favoriteCondList, taken when the list is built, so later changes to the controller's list show
 * up only after reload builds a new adapter. Taps on the title text or on the whole row both go
 * through selectListRow, which passes the item to the controller.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.cond.model.CondItem;
import app.cond.util.CondUtil;

public class FavoriteCondView extends PopupBaseView {
	
	/**
	 * Kept for the resource lookups in initCondListView, which run after the constructor has
	 * finished.
	 */
	Context context = null;
	View contentView = null;
	ListView listView = null;
	FavoriteCondAdapter adapter;
	
	public FavoriteCondView(Context c, RelativeLayout parentLayout) {
		super(c);
		context = c;
		layout = parentLayout;
		
		// Resources are looked up by name at run time, so a layout or id name missing from the
		// package gives 0 here rather than a build error.
		int findId = getContext().getResources().getIdentifier("favorite_cond_listview", "layout", getContext().getPackageName());
		// Inflated with no parent and then added with explicit MATCH_PARENT parameters, so the
		// list view fills parentLayout.
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(findId, null);
		parentLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		findId = c.getResources().getIdentifier("title_back","id",c.getPackageName());
		btnBack = (Button)contentView.findViewById(findId);
		
		findId = c.getResources().getIdentifier("tv_title","id", c.getPackageName());
		TextView tvTitle = (TextView) contentView.findViewById(findId);
		
		// Must run after contentView is inflated, because the list view is looked up inside it.
		initCondListView();
	}

	private void initCondListView(){
		// Builds only when listView is null, so repeated calls do nothing until reload clears the
		// field.
		if(this.listView == null){
			int findId = this.context.getResources().getIdentifier("lv_favorite_cond","id", this.context.getPackageName());
			this.listView = (ListView) contentView.findViewById(findId);
			// Copies the favorites item by item, so the adapter keeps the entries present now even
			// if the controller's list changes later.
			ArrayList<CondItem> list = new ArrayList<CondItem>();
			List<CondItem> favorites = getCondTabBarController().g_favoriteCondList;
			for(int i=0; i<favorites.size(); i++){
				CondItem item = favorites.get(i);
				list.add(item);
			}
			adapter = new FavoriteCondAdapter(getContext(), list);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Asks the input method service to hide the soft keyboard for the window this view belongs to.
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	public void reload(){
		// Clearing the field is what lets initCondListView pass its null check and attach a fresh
		// adapter with the current favorites.
		this.listView = null;
		initCondListView();
	}
	
	public void selectListRow(Object obj){
		// The argument comes from the title view's tag, which getView always sets to a CondItem.
		CondItem item = (CondItem) obj;
		// Only the item is passed; the other three arguments are fixed at null, false and 0 for
		// this list.
		getCondTabBarController().openDescriptionView(item, null,false,0);
	}
	
	class FavoriteCondAdapter extends BaseAdapter{
		private List<CondItem> items = new ArrayList<CondItem>();
		private Context context;
		
		FavoriteCondAdapter(Context context, List<CondItem> items){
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
			// The row position doubles as the item id, so ids are not stable across changes to the
			// list.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			FavoriteViewHolder holder;
			// A new row is inflated only when the list has no recycled view to offer; its child
			// views are found once and kept in a holder stored as the row's tag.
			if(view == null){
				int findId = context.getResources().getIdentifier("favorite_cond_listview_item","layout",context.getPackageName());
				view = LayoutInflater.from(context).inflate(findId, null);
			
				holder = new FavoriteViewHolder();
				findId = context.getResources().getIdentifier("tv_cond_title", "id",context.getPackageName());
				holder.titleView = (TextView)view.findViewById(findId);
				findId = context.getResources().getIdentifier("iv_cond_desc","id",context.getPackageName());
				holder.iconView = (ImageView)view.findViewById(findId);
				view.setTag(holder);
			}else{
				// A recycled row already carries the holder created when it was first inflated.
				holder = (FavoriteViewHolder) view.getTag();
			}
			
			CondItem item = items.get(position);
			holder.titleView.setText(item.title);
			if(items != null){
				// The bound item is stored on the title view, so the click handlers read whichever
				// item the reused row shows now, not the one it showed when first created.
				holder.titleView.setTag(item);
			}
			
			final FavoriteViewHolder finalHolder = holder;
			// Listeners are set again on every bind, which replaces those from the row's earlier
			// position.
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
			
			return view;
		}
		
	}
	
	/**
	 * Caches a row's child views, so rebinding a recycled row does not search its view tree again.
	 */
	static class FavoriteViewHolder {
		private TextView titleView;
        private ImageView iconView;
	}
}
