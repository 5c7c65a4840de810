/*
 * Adapts the shared static TreeState.displayNodes list, not the adapter's own array, to a ListView
 * of tree rows. getView builds or reuses a row and stores the current position in the arrow's and
 * text's tags. It shows a checkbox on level 1 nodes and on nodes that carry a StrategyItem. A
 * click on the row, arrow or text reaches toggleNode, which flips the node's expanded flag,
 * rebuilds the display list through TreeBuilder, refreshes the list and tells the selection
 * listener. Checkbox states live in a set of nodes so that recycled rows show the right state.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.tree.TreeBuilder;
import kr.co.velrorel.conds.comp.tree.TreeSelectionListener;
import kr.co.velrorel.conds.comp.tree.TreeNode;
import kr.co.velrorel.conds.comp.tree.TreeState;

public class CondMngTreeAdapter extends ArrayAdapter<TreeNode>  {
	Context context;
	TreeSelectionListener selectionListener;
	/**
	 * Starts at 0, so row 0 gets the selected background until some text is clicked, provided that
	 * row shows a checkbox.
	 */
	int selectedPosition;
	
	/**
	 * Filled by toggleNode from the neighbouring row when that row has no children. A neighbour
	 * with children leaves the earlier value in place.
	 */
	StrategyItem prevStrategy;
	StrategyItem nextStrategy;
	
	/**
	 * Keyed by the node itself, not by its row, so a check survives scrolling and the row
	 * positions that shift on expand or collapse.
	 */
	private final Set<TreeNode> checkedNodes = new HashSet<TreeNode>();
	
	private final LayoutInflater inflater;
	public CondMngTreeAdapter(Context context) {
		super(context, android.R.layout.simple_gallery_item);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The tag must be an Integer position; a null tag throws when unboxed. -1 means no row and
	 * does nothing. Example: clicking row 3 when row 2 is a leaf sets prevStrategy to row 2's item
	 * before the toggle.
	 */
	private void toggleNode(View v) {
		int position = (Integer)v.getTag();
		if (position != -1)
		{
			TreeNode node = TreeState.displayNodes.get(position);
			
			if (position > 0){
				TreeNode nodePrev = TreeState.displayNodes.get(position-1);
				if (nodePrev.getNodeChildren() == null){
					prevStrategy = nodePrev.getStrategeItem();
				}
			}
			
			if (position < TreeState.displayNodes.size()-1){
				TreeNode nodeNext = TreeState.displayNodes.get(position+1);
				if (nodeNext.getNodeChildren() == null){
					nextStrategy = nodeNext.getStrategeItem();
				}					
			}
			
			// Collapsing happens whatever the node holds, but expanding needs a non-null child
			// list, so a leaf stays collapsed. The display list is still reloaded and the listener
			// is still told.
			if (node.getIsExpanded() == TreeState.TRUE) {
				node.setIsExpanded(TreeState.FALSE);
			} 
			else
			{
				if (node.getNodeChildren() != null) {
					node.setIsExpanded(TreeState.TRUE);
				}
			}
			// reloads the display list and refresh adapter
			TreeBuilder.LoadDisplayList();
			// Must follow LoadDisplayList so that getCount and getView read the rebuilt list.
			this.notifyDataSetChanged();
			if (selectionListener != null) {
				selectionListener.OnSelectionChanged(node, position);
			}
		}
	}
	
	private View.OnClickListener arrowClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			toggleNode(v);
		}
	};

	@Override
	public int getCount() {
		// Every adapter reading TreeState shows the same static list, so replacing that list
		// changes what this adapter shows.
		return TreeState.displayNodes.size();
	}

	@Override
	public TreeNode getItem(int position) {
		return TreeState.displayNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes for a node whenever rows above it expand or
		// collapse.
		return position;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		final CondMngViewHolder holder;

		// check if the view already exists
		if (convertView != null) {
			// if yes, get the viewHolder from the view
			view = convertView;
			holder = (CondMngViewHolder) view.getTag();
		} else {
			// if no, inflate the view get the new viewHolder and set it as tag to view.
			int resId = getContext().getResources().getIdentifier("cond_mng_single_item", "layout", getContext().getPackageName());
			view = inflater.inflate(resId, parent, false);
			holder = new CondMngViewHolder();
			
			int resCheckId = getContext().getResources().getIdentifier("check", "id", getContext().getPackageName());
			holder.check = (CheckBox) view.findViewById(resCheckId);
			
			int resContentId = getContext().getResources().getIdentifier("text", "id", getContext().getPackageName());
			holder.content = (TextView) view.findViewById(resContentId);
			
			int resArrowId = getContext().getResources().getIdentifier("arrow", "id", getContext().getPackageName());
			holder.arrow = (ImageView) view.findViewById(resArrowId);
			
			// Set only when the row is inflated and not refreshed on reuse. The click paths read
			// positions from the view tags set on every bind.
			holder.position = position;
			
			// A click anywhere on the row passes the arrow view, because the arrow's tag holds the
			// row's current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleNode(holder.arrow);
				}
			});
			
			holder.arrow.setOnClickListener(arrowClickListener);
			// Marks this row as selected and redraws it before toggling. toggleNode refreshes the
			// list once more after reloading.
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer)v.getTag();
					selectedPosition = pos;
					notifyDataSetChanged();
					toggleNode(v);
				}
			});
			view.setTag(holder);
			
			// Applied once per inflated row; reused rows already have the font.
			CondUtil.setGlobalFont((ViewGroup)view);
		}

		// set the node name and tag
		final TreeNode node = TreeState.displayNodes.get(position);
		
		holder.content.setText(node.getNodeName());
		// The tags are rewritten on every bind so a recycled row never reports the position it had
		// before.
		holder.arrow.setTag(position);
		holder.content.setTag(position);
		
		int level = node.getNodeLevel();
		// Level 1 nodes and nodes holding a StrategyItem get a checkbox and a white background,
		// with a drawable background on the selected row. All other nodes get a gray background
		// and no checkbox.
		if (level == 1 || node.getStrategeItem() != null)
		{
			holder.check.setVisibility(View.VISIBLE);
			if (selectedPosition == position)
			{
				view.setBackgroundResource(context.getResources().getIdentifier("btn_white_n", "drawable", context.getPackageName()));
			}
			else
			{
				view.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			// Holds the node's StrategyItem, which is null for a level 1 node without one;
			// addCheckedList then receives null.
			holder.check.setTag(node.getStrategeItem());
			holder.check.setChecked(checkedNodes.contains(node));
			// A new listener is set on each bind so that it captures this bind's node. A listener
			// kept from an earlier bind would update the node the recycled row used to show.
			holder.check.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (holder.check.isChecked()) {
						checkedNodes.add(node);
					} else {
						checkedNodes.remove(node);
					}
					// Runs after the set is updated, so checkedNodes already shows the new state
					// during this call.
					addCheckedList(holder.check.isChecked(), holder.check, (StrategyItem)holder.check.getTag());
				}
			});
			holder.check.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.check.setVisibility(View.GONE);
			view.setBackgroundColor(Color.parseColor("#f8f8f8"));
		}

		// set the arrow image
		if (level == 2 || node.getStrategeItem() != null){
			// Level 2 nodes and strategy nodes never show an arrow, even if they have children.
			holder.arrow.setVisibility(View.GONE);
		}
		else if ((node.getNodeChildren() != null) && (node.getNodeChildren().size()>=1)){
			// The arrow icon follows the expanded flag: the up icon when expanded, the down icon
			// when collapsed.
			if (node.getIsExpanded() == TreeState.TRUE) {
				// Replace with up arrow image
				int resArrowIconId = getContext().getResources().getIdentifier("icon_up_a", "drawable", getContext().getPackageName());
				holder.arrow.setBackgroundResource(resArrowIconId);
				
			} else {
				// Replace with down arrow image
				int resArrowIconId = getContext().getResources().getIdentifier("icon_down_a", "drawable", getContext().getPackageName());
				holder.arrow.setBackgroundResource(resArrowIconId);
				
			}
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.GONE);
		}

		// set the node padding
		TextView ll;

		// calculate the pixel
		int pixel = node.getNodeLevel() * (int) CondUtil.getPixel(15.0f) + 1;
		
		// The spacer width is level × (int)getPixel(15) + 1. The cast truncates before the
		// multiply. Example: if getPixel(15.0f) gives 30.0, level 2 gives 2 × 30 + 1 = 61 px.
		int resId = getContext().getResources().getIdentifier("spacer", "id", getContext().getPackageName());
		ll = (TextView) view.findViewById(resId);

		// set to the layout
		ll.getLayoutParams().width = pixel;
		// The width was changed on the existing params object, so a new layout pass must be
		// requested for it to take effect.
		ll.requestLayout();

		return view;
	}

	public void addCheckedList(boolean checked, final CompoundButton box, final StrategyItem node){
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so findViewById runs only when a
	 * row is inflated.
	 */
	public class CondMngViewHolder {
		public int position;
		public CheckBox check;
		public TextView content;
		public ImageView arrow; // the arrow image
		public ImageView arrow_right;
	}
	
	/**
	 * Set the tree node on selection listener
	 * */
	public void setOnTreeSelectionListener(TreeSelectionListener thisListener) {
		// Only one listener is held; a later call replaces the earlier one.
		this.selectionListener = thisListener;
	}
}
