/*
 * Adapts the flattened tree in the shared TreeState.displayNodes list to list rows. getView picks
 * a layout per node: conditions without children go to createRowView, and other nodes get an arrow
 * row whose clicks call toggleExpansion. That method flips the node's expansion, rebuilds the
 * display list through TreeBuilder, refreshes the list and reports the change. Selecting a
 * condition or strategy goes through selectTreeRow, which drives the CondTabBarView controller's
 * recent list, favorites, popup and description view. The controller must be set before rows are
 * bound or selected. getPositionForSection maps a section index to the first row whose title
 * starts with a digit, a Latin letter or a Hangul consonant group.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.cond.model.CondItem;
import app.cond.model.CondSection;
import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.tree.TreeBuilder;
import kr.co.velrorel.conds.comp.tree.TreeItemViewHolder;
import kr.co.velrorel.conds.comp.tree.TreeNode;
import kr.co.velrorel.conds.comp.tree.TreeSelectionListener;
import kr.co.velrorel.conds.comp.tree.TreeState;

import java.util.List;

public class CondTreeAdapter extends ArrayAdapter<TreeNode> implements SectionIndexer {

	final public static int HANGUL_BEGIN_UNICODE = 44032;	 // 가 
	final public static int HANGUL_END_UNICODE = 55203;	 // 힣 
	
	final public static int HANGUL_BASE_UNIT = 588;//각자음 마다 가지는 글자수 
	
	final public static int NUMBER_BEGIN_UNICODE = 0x30; // 숫자0
	final public static int NUMBER_END_UNICODE = 0x39; // 숫자 9
	
	final public static int ALPHABET_BEGIN_UNICODE = 0x41; // 대문자 A
	final public static int ALPHABET_END_UNICODE = 0x5A;// 대문자 Z
	
	private final LayoutInflater inflater;
	
	/**
	 * Must be set before any condition row is created or any row is selected, since createRowView,
	 * selectTreeRow and the favorite and delete handlers dereference it without a null check.
	 */
	CondTabBarView condTabBarController;
	/**
	 * Optional; toggleExpansion skips it when null.
	 */
	TreeSelectionListener selectionListener;

	
	/**
	 * Views of one condition row, stored as that row's tag so the click handlers can reach them.
	 */
	class TreeRowHolder {
		
		private TextView titleView;
		private RelativeLayout favoriteRow;
		private CheckBox favoriteCheck;
		private RelativeLayout configRow;
		private RelativeLayout deleteRow;
	}
	/**
	 * Creates the tree adapter.
	 * @param context
	 */
	public CondTreeAdapter(Context context) {
		// The layout passed to the superclass does not shape the rows, because getView inflates
		// its own layouts; row data comes from TreeState.displayNodes, not from the ArrayAdapter's
		// own list.
		super(context, android.R.layout.simple_gallery_item);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CondTabBarView getCondTabBarController() {
		return condTabBarController;
	}

	public void setCondTabBarController(CondTabBarView condTabBarController) {
		this.condTabBarController = condTabBarController;
	}

	/* (non-Javadoc)
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// Count and items both read the shared displayNodes, so TreeBuilder.LoadDisplayList must
		// run before notifyDataSetChanged for the list to see a new expansion state.
		return TreeState.displayNodes.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public TreeNode getItem(int position) {
		return TreeState.displayNodes.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids change whenever expansion reshapes the list.
		return arg0;
	}

	/* (non-Javadoc)
	 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TreeNode treeNode = TreeState.displayNodes.get(position);
		TreeItemViewHolder holder;
	 
		CondItem condItem = treeNode.getCondItem();

		// nodeLevel drives the indent and the background; passing nodeType 1 to createRowView
		// skips that method's child-count and group-name branch.
		int nodeLevel = treeNode.getNodeLevel();
		// condition items without children use the condition row layout
		if (condItem != null && (condItem.items != null && condItem.items.size() != 0) == false) 
			return createRowView(position, convertView, parent, condItem, 1, nodeLevel);
		
        // A recycled view is reused only if its tag is a TreeItemViewHolder; condition rows carry
        // a TreeRowHolder tag and so are never reused here.
        if (convertView != null && convertView.getTag() instanceof TreeItemViewHolder) {
            holder = (TreeItemViewHolder) convertView.getTag();
        } else {
        	// Layouts, ids and drawables are looked up by name at runtime through getIdentifier
        	// rather than through generated R constants.
        	int C_listViewItem = getContext().getResources().getIdentifier(
					"single_item", "layout", getContext().getPackageName());

			convertView = inflater.inflate(C_listViewItem, parent, false);
            
            holder = new TreeItemViewHolder();
            
            holder.content  = (TextView)convertView.findViewById(getContext().getResources()
        			.getIdentifier("text", "id", getContext().getPackageName()));
            
            holder.arrow    = (ImageView)convertView.findViewById(getContext().getResources()
        			.getIdentifier("arrow", "id", getContext().getPackageName()));
            
            holder.arrow_right = (ImageView)convertView.findViewById(getContext().getResources()
        			.getIdentifier("arrow_right", "id", getContext().getPackageName()));
            
            holder.position = position;
			convertView.setTag(holder);
			
			CondUtil.setGlobalFont((ViewGroup) convertView);
        }
 
        holder.content.setText(treeNode.getNodeName());
        // The arrow's tag is refreshed on every bind, so toggleExpansion reads the row's current
        // position even when the view was recycled from another position.
        holder.arrow.setTag(position);
 
        final TreeItemViewHolder finalHolder = holder;
        
        // Both a click on the whole row and a click on the arrow end in toggleExpansion with the
        // arrow view, whose tag holds the position.
        convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				toggleExpansion(finalHolder.arrow);
			}
		});
        holder.arrow.setOnClickListener(itemClickListener);
        
        // Level 0 rows get the darker grey; the branch below overrides both greys with white for
        // any row that cannot expand.
        if (nodeLevel == 0) {
        	convertView.setBackgroundColor(Color.parseColor("#f2f2f2")); //cond item color
        } else {
        	convertView.setBackgroundColor(Color.parseColor("#fafafa")); //cond item color
        }
        
        // A row counts as expandable only if it is not at level 2, holds no strategy item and has
        // at least one child; it then shows the up or down arrow, and all other rows show the
        // right arrow instead.
        if (nodeLevel != 2 && treeNode.getStrategeItem() == null && treeNode.getNodeChildren() != null && treeNode.getNodeChildren().size() >= 1) {
			if (treeNode.getIsExpanded() == TreeState.TRUE) {
				
				int C_up_arrow = getContext().getResources().getIdentifier(
						"icon_up_a", "drawable", getContext().getPackageName());
				holder.arrow.setBackgroundResource(C_up_arrow);
			} else {
				
				int C_down_arrow = getContext().getResources().getIdentifier(
						"icon_down_a", "drawable", getContext().getPackageName());
				holder.arrow.setBackgroundResource(C_down_arrow);
			}
			holder.arrow_right.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff")); //cond item color
			holder.arrow_right.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
		}
        
        // The cast binds to getPixel(15) before the multiply, so if getPixel returns 30.7 a level
        // 2 row gets 30 * 2 + 1 = 61 pixels of indent.
        int leftspace = (int) CondUtil.getPixel(15) * nodeLevel + 1;
        int C_spacer_cell = getContext().getResources().getIdentifier(
				"spacer", "id", getContext().getPackageName());
		((TextView)convertView.findViewById(C_spacer_cell)).getLayoutParams().width = leftspace;
		((TextView)convertView.findViewById(C_spacer_cell)).requestLayout();

 
        return convertView;
	}
	
	@Override
	public int getPositionForSection(int sectionIndex) {
		
		if (sectionIndex == 35) return 0; // 선택된 섹션이 #인 경우 
		// Rows are scanned in display order and the first match wins; rows without a CondItem are
		// skipped, and -1 is returned when nothing matches.
		for (int i = 0; i < TreeState.displayNodes.size(); i++) {
			
			CondItem nodeItem = TreeState.displayNodes.get(i).getCondItem();
			if (nodeItem == null) continue;
			// Uppercasing lets lowercase Latin titles fall inside the A to Z range; a title that
			// is empty would make charAt(0) throw.
			char targetChar = nodeItem.title.toUpperCase().charAt(0);
			
			if (sectionIndex == 0 && targetChar >= NUMBER_BEGIN_UNICODE
					&& targetChar <= NUMBER_END_UNICODE)// 선택된 섹션이
														// 시작 글자가 숫자인 경우
				return i;
			if (sectionIndex == 1 && targetChar >= ALPHABET_BEGIN_UNICODE
					&& targetChar <= ALPHABET_END_UNICODE)// 선택된 섹션이
														// 시작 글자가 영문자인 경우
				return i;
			// Each Hangul initial consonant spans 588 syllables, offset by 2 past the digit and
			// Latin sections: a title starting with the syllable at code 44620 gives (44620 -
			// 44032) / 588 + 2 = 3.
			if ((((targetChar - HANGUL_BEGIN_UNICODE) / HANGUL_BASE_UNIT) + 2) == sectionIndex)
				return i;
		}				
		return -1;	
	}

	@Override
	public int getSectionForPosition(int position) {
		
		return 0;
	}
	 
	@Override
	public Object[] getSections() {
		
		return null;
	}
	 
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			toggleExpansion(v);
		}
	};
	 
	private void toggleExpansion(View v) {
		
		// The tag must be an Integer position, as getView sets on the arrow; -1 marks a row with
		// no node.
		int index = (int) v.getTag();
		
		if(index == -1) return;
		
		TreeNode treeNode = TreeState.displayNodes.get(index);
		
		if (treeNode.getIsExpanded() == TreeState.TRUE) {
			
			treeNode.setIsExpanded(TreeState.FALSE);
		} else {
			
			// The guard covers only the next statement, so a node with null children is never
			// marked expanded.
			if(treeNode.getNodeChildren() != null) 
			 
			treeNode.setIsExpanded(TreeState.TRUE);
		}
		 
        // The display list is rebuilt before notifying, because getCount and getView read
        // TreeState.displayNodes directly.
        TreeBuilder.LoadDisplayList();
        
        this.notifyDataSetChanged();
        
        // A strategy node also acts as a selection after the list is refreshed.
        if(treeNode.getStrategeItem() != null) selectTreeRow(treeNode.getStrategeItem());
 
        if (selectionListener != null) {
        	
        	// The reported index is the position before the rebuild, which may no longer match the
        	// node in the new list.
        	selectionListener.OnSelectionChanged(treeNode, index);
        }
	}

	public void setOnTreeSelectionListener(TreeSelectionListener listener) {
 
        this.selectionListener = listener;
    }

	
	/**
	 * A strategy item triggers the popup's back button with the compound view's loadingStrategy
	 * set; a condition is recorded as recent and its description opened.
	 */
	public void selectTreeRow(Object item) {
		
		// The two checks are independent, so an item that is neither type does nothing.
		if(item instanceof StrategyItem) {
			
			getCondTabBarController().condListView.loadingStrategy = true;
			getCondTabBarController().listPopup.btnBack.performClick();
		}
		
		if(item instanceof CondItem) {
			
			getCondTabBarController().listPopup.filterEdit.hideKeyboard();
			
			CondItem condItem = (CondItem)item;
			addToRecentList(condItem);
			getCondTabBarController().openDescriptionView(condItem, null, false, 0);
		}
	}
	
	private void addToRecentList(CondItem el) {

		// Trims the list to 29 entries so the insertion below leaves at most 30: with 30 entries,
		// index 29 is dropped, then the new item makes 30 again.
		if (getCondTabBarController().g_recentCondList.size() >= 30) {
			for (int i = getCondTabBarController().g_recentCondList
					.size() - 1; i >= 29; i--)
				getCondTabBarController().g_recentCondList.remove(i);
		}

		// Iterates backwards so removals do not shift entries still to be visited; entries are
		// matched by condGbn, so reselecting a condition moves it to the front rather than
		// duplicating it.
		for (int i = getCondTabBarController().g_recentCondList
				.size() - 1; i >= 0; i--) {
			CondItem item = getCondTabBarController().g_recentCondList.get(i);
			if (item.condGbn.equals(el.condGbn))
				getCondTabBarController().g_recentCondList.remove(item);
		}

		// Newest entry goes first, and the list is persisted before the section is updated.
		getCondTabBarController().g_recentCondList.add(0, el);
		getCondTabBarController().saveRecentStorage();
		for (CondSection sec : getCondTabBarController().sections) {
			if (sec.name.equals("최근")) {
				// The section named "최근" shares the controller's list object, and its count is
				// kept as a string.
				sec.items = getCondTabBarController().g_recentCondList;
				sec.count = "" + sec.items.size();
				break;
			}
		}
	}

	/**
	 * A fresh row is inflated on every call; convertView and position are not used.
	 */
	private View createRowView(final int	 position,	
			final View	convertView,
			final ViewGroup	 parent, final CondItem condItem, final int nodeType, final int nodeLevel) {

		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		int C_listViewItem = context.getResources().getIdentifier(
				"cond_listview_item", "layout", context.getPackageName());

		View rowView = inflater.inflate(C_listViewItem, parent, false);

		final TreeRowHolder holder = new TreeRowHolder();
		
		int C_tv_title = context.getResources().getIdentifier(
				"tv_cond_title", "id", context.getPackageName());

		holder.titleView = (TextView) rowView.findViewById(C_tv_title);

		int C_rl_favorite = context.getResources().getIdentifier(
				"rl_favorite", "id", context.getPackageName());

		holder.favoriteRow = (RelativeLayout) rowView
				.findViewById(C_rl_favorite);
		
		int C_chk_favorite = context.getResources().getIdentifier(
				"chk_favorite", "id", context.getPackageName());
		holder.favoriteCheck = (CheckBox) rowView
				.findViewById(C_chk_favorite);

		int C_config = context.getResources().getIdentifier(
				"rl_config", "id", context.getPackageName());

		holder.configRow = (RelativeLayout) rowView
				.findViewById(C_config);
		
		int C_rl_Delete = context.getResources().getIdentifier(
				"rl_Delete", "id", context.getPackageName());
		holder.deleteRow = (RelativeLayout) rowView
				.findViewById(C_rl_Delete);

		int C_imgCheck_deleteIcon = context.getResources().getIdentifier(
				"imgDelete", "id", context.getPackageName());

		ImageView img_delete = (ImageView) rowView
				.findViewById(C_imgCheck_deleteIcon);

		// The delete icon is sized to 18 units through the width and height scaling helpers.
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
				(int) (CondUtil.getPixel_W(18)),
				(int) (CondUtil.getPixel_H(18)));

		img_delete.setLayoutParams(imageParam);
		
		// The delete row starts hidden; the recent-section check below decides its final
		// visibility.
		holder.deleteRow.setVisibility(View.GONE);
		
		rowView.setTag(holder);

		CondUtil.setGlobalFont((ViewGroup) rowView);
		
		String strTitle = condItem.title;

		
		// For nodeType 0, a parent item shows its child count in the title and hides the favorite
		// control, as does an item with a group name.
		if(nodeType == 0) {
			if (condItem.items != null && condItem.items.size() > 0) {
				
				strTitle += "("+condItem.items.size()+")";
				holder.favoriteRow.setVisibility(View.GONE);
			}
			
			if(condItem.strGroupName != null) {
				
				holder.favoriteRow.setVisibility(View.GONE);
			}
		} 
		
		// The title is parsed as HTML, so markup in condItem.title is rendered rather than shown
		// literally.
		holder.titleView.setText(Html.fromHtml(strTitle));
		// The CondItem is kept on the title view, and every handler below reads it back from
		// there.
		holder.titleView.setTag(condItem);

		holder.titleView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				selectTreeRow(holder.titleView.getTag());
			}
		});

		holder.configRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				selectTreeRow(holder.titleView.getTag());
			}
		});

		holder.favoriteCheck
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						addFavorite(
								holder.favoriteCheck.isChecked(),
								holder.favoriteCheck,
								(CondItem) holder.titleView
										.getTag());
					}
				});

		holder.favoriteRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Forwards to the checkbox so it toggles first and its own listener then runs with
				// the new checked state.
				holder.favoriteCheck.performClick();
			}
		});

		// Favorites are matched by title, not by object.
		if (getCondTabBarController().containsFavorite(condItem.title)) {
			holder.favoriteCheck.setChecked(true);

		} else {

			holder.favoriteCheck.setChecked(false);
		}

		// In the recent section with no active filter, the delete control replaces the config
		// control.
		if (getCondTabBarController().listPopup.currentSection.name
				.equals("최근")
				&& getCondTabBarController().listPopup.bIsFiltered == false) { // 최근 섹션이고 필터가 없는 경우 

			holder.deleteRow
					.setVisibility(View.VISIBLE);
			holder.configRow.setVisibility(View.GONE);

		} else {

			holder.deleteRow
					.setVisibility(View.GONE);
			holder.configRow.setVisibility(View.VISIBLE);
		}

		holder.deleteRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				didTapDeleteBtn(
						holder.favoriteCheck.isChecked(),
						null, (CondItem) holder.titleView
								.getTag());
			}
		});
		
		// Same indent rule as getView: the truncated pixel value times the level, plus 1.
		int space = (int) CondUtil.getPixel(15) * nodeLevel + 1;
		int C_spacer_cell = context.getResources().getIdentifier(
				"spacer", "id", context.getPackageName());
		((TextView)rowView.findViewById(C_spacer_cell)).getLayoutParams().width = space;
		((TextView)rowView.findViewById(C_spacer_cell)).requestLayout();
		
		return rowView;
	}

	public void addFavorite(final boolean checked, CompoundButton v,
			final CondItem item) {

		// The favorites section is optional; without it only the controller's list and storage
		// change.
		CondSection favoriteSec = null;
		for (CondSection cs : getCondTabBarController().sections) {
			// The section is found by its name "즐겨찾기".
			if (cs.name.equals("즐겨찾기")) {
				favoriteSec = cs;
				break;
			}
		}

		if (checked == true) {

			getCondTabBarController().g_favoriteCondList.add(item);
			
			// The section copy changes only after storage saves; if the save fails the checkbox is
			// set back to unchecked.
			if(getCondTabBarController().saveFavoriteStorage())
			{
				if (favoriteSec != null) { 

					favoriteSec.add(item);
					favoriteSec.count = "" + favoriteSec.items.size();
				}
			}
			else
			{
				v.setChecked(false);
			}

		} else {

			// Removal goes by title in both the controller and the section; on a failed save the
			// checkbox is set back to checked.
			getCondTabBarController().removeFavorite(item.title);
			if(getCondTabBarController().saveFavoriteStorage())
			{
				if (favoriteSec != null) {
					List<CondItem> items = favoriteSec.items;
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).title.equals(item.title)) {
							items.remove(i);
						}
					}
					favoriteSec.count = "" + favoriteSec.items.size();
				}
			}
			else
			{
				v.setChecked(true);
			}
		}
	}

	public void didTapDeleteBtn(final boolean checked, CompoundButton v,
			final CondItem item) {

		// Removes the item from the shared recent list, then points the section at that list,
		// updates its count and redraws the popup list.
		getCondTabBarController().g_recentCondList.remove(item);

		CondSection recentSec = null;
		for (CondSection cs : getCondTabBarController().sections) {
			if (cs.name.equals("최근")) {
				recentSec = cs;
				break;
			}
		}

		if (recentSec != null) {
			recentSec.items = getCondTabBarController().g_recentCondList;
			recentSec.count = "" + recentSec.items.size();
		}

		getCondTabBarController().listPopup.refreshList();
	}
	
}
