/*
 * Adapts the shared static TreeState.displayNodes list to tree rows; CondTreeListView2 fills that
 * list and installs this adapter. Each row gets a checkbox whose tag is the TreeNode itself, and
 * checked nodes are kept in a set that survives row recycling. Clicks on the row, arrow or text
 * reach toggleNode, which flips the node's expanded flag, rebuilds the display list through
 * TreeBuilder, refreshes the list and tells the selection listener with the node and its position.
 * getView also records each bound row on its node through setParentView.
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

import kr.co.velrorel.conds.comp.tree.TreeBuilder;
import kr.co.velrorel.conds.comp.tree.TreeSelectionListener;
import kr.co.velrorel.conds.comp.tree.TreeNode;
import kr.co.velrorel.conds.comp.tree.TreeState;

import app.cond.util.CondUtil;

public class CondOftenTreeAdapter extends ArrayAdapter<TreeNode>  {

	TreeSelectionListener selectionListener;
	int selectedPosition;
	private final LayoutInflater inflater;
	/**
	 * Keyed by node, so checks follow the node rather than a row position that shifts when groups
	 * expand or collapse.
	 */
	private final Set<TreeNode> checkedNodes = new HashSet<TreeNode>();
	
	public CondOftenTreeAdapter(Context context) {
		super(context, android.R.layout.simple_gallery_item);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void toggleNode(View v) {
		// The tag must be an Integer set by getView; -1 means no row and does nothing.
		int position = (Integer)v.getTag();
		if (position != -1)
		{
			TreeNode node = TreeState.displayNodes.get(position);
			
			if (position > 0){
				TreeNode nodePrev = TreeState.displayNodes.get(position-1);
				if (nodePrev.getNodeChildren() == null){
				}
			}
			
			if (position < TreeState.displayNodes.size()-1){
				TreeNode nodeNext = TreeState.displayNodes.get(position+1);
				if (nodeNext.getNodeChildren() == null){
				}					
			}
			
			// Collapsing happens whatever the node holds, but expanding needs a non-null child
			// list, so a leaf stays collapsed while the display list is still reloaded.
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
			// Must follow LoadDisplayList so that getCount reads the rebuilt list size.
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
		// All adapters reading TreeState share this static list.
		return TreeState.displayNodes.size();
	}

	@Override
	public TreeNode getItem(int position) {
		return TreeState.displayNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		final CondOftenViewHolder holder;

		// check if the view already exists
		if (convertView != null) {
			// if yes, get the viewHolder from the view
			view = convertView;
			holder = (CondOftenViewHolder) view.getTag();
		} else {
			// if no, inflate the view get the new viewHolder and set it as tag to view.
			int resId = getContext().getResources().getIdentifier("cond_often_single_item", "layout", getContext().getPackageName());
			view = inflater.inflate(resId, parent, false);
			holder = new CondOftenViewHolder();
			
			int resCheckId = getContext().getResources().getIdentifier("check", "id", getContext().getPackageName());
			holder.check = (CheckBox) view.findViewById(resCheckId);
			
			int resContentId = getContext().getResources().getIdentifier("text", "id", getContext().getPackageName());
			holder.content = (TextView) view.findViewById(resContentId);
			
			int resArrowId = getContext().getResources().getIdentifier("arrow", "id", getContext().getPackageName());
			holder.arrow = (ImageView) view.findViewById(resArrowId);
			
			holder.position = position;
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The arrow view is passed because its tag holds the row's current position.
					toggleNode(holder.arrow);
				}
			});
			
			holder.arrow.setOnClickListener(arrowClickListener);
			
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the clicked row as selected, refreshes, then toggles it, which
					// refreshes the list again.
					int pos = (Integer)v.getTag();
					selectedPosition = pos;
					notifyDataSetChanged();
					toggleNode(v);
				}
			});
			
			view.setTag(holder);
			
			CondUtil.setGlobalFont((ViewGroup)view);
		}

		// set the node name and tag
		TreeNode node = TreeState.displayNodes.get(position);
		
		holder.content.setText(node.getNodeName());
		// The tags are rewritten on every bind, so a recycled row refers to its new node and
		// position.
		holder.check.setTag(node);
		holder.check.setChecked(checkedNodes.contains(node));
		holder.arrow.setTag(position);
		holder.content.setTag(position);
		
		int level = node.getNodeLevel();
		// Level 1 rows get a white background and a visible checkbox; deeper rows get a gray
		// background. Rows at both kinds of level get the same check handler.
		if (level == 1) {
			// when this node is the first level in the hierarchy
			holder.check.setVisibility(View.VISIBLE);
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.check.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TreeNode p = (TreeNode)holder.check.getTag();
					addCheckedList(holder.check.isChecked(), holder.check, p);
					// addCheckedList runs before the set is updated, so during that call
					// checkedNodes still holds the state from before the click.
					if (holder.check.isChecked()) checkedNodes.add(p); else checkedNodes.remove(p);
				}
			});
		} else {
			// when it is another level of hierarhcy
			view.setBackgroundColor(Color.parseColor("#f8f8f8"));
			holder.check.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TreeNode p = (TreeNode)holder.check.getTag();
					addCheckedList(holder.check.isChecked(), holder.check, p);
					if (holder.check.isChecked()) checkedNodes.add(p); else checkedNodes.remove(p);
				}
			});
			
		}

		// The arrow shows whenever the node has at least one child, at any level. The icon is up
		// when expanded and down when collapsed.
		if ((node.getNodeChildren() != null) && (node.getNodeChildren().size()>=1)){
			// when the node has child, show the up or the down arrow depending on whether the node is expanded or not
			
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
			// No child then remove the arrow drawable
			holder.arrow.setVisibility(View.GONE);
		}

		// set the node padding
		TextView ll;

		// calculate the pixel
		int pixel = node.getNodeLevel() * (int) CondUtil.getPixel(15.0f) + 1;
		
		// The spacer width is level × (int)getPixel(15) + 1, so a level 0 node gets a 1 px spacer
		// and each deeper level adds one truncated 15-unit step.
		int resId = getContext().getResources().getIdentifier("spacer", "id", getContext().getPackageName());
		ll = (TextView) view.findViewById(resId);

		// set to the layout
		ll.getLayoutParams().width = pixel;
		ll.requestLayout();
		// The node keeps this view only until the list reuses it for another position, because the
		// same row view is bound again when it is recycled.
		node.setParentView(view);
		return view;
	}

	public void addCheckedList(boolean checked, final CompoundButton box, final TreeNode node){

	}

	/**
	 * Cached child views of one row, stored as the row view's tag so lookups run only when a row
	 * is inflated.
	 */
	public class CondOftenViewHolder {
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
		// Only one listener is held; a later call replaces it.
		this.selectionListener = thisListener;
	}

}
