/*
 * Shows a flat list of tree nodes held in the shared TreeState.displayNodes, one recycled row view
 * per visible node. Tapping a row or its arrow calls onArrowClick, which flips that node's
 * expanded flag, has TreeBuilder rebuild the shared display list, refreshes the list and then
 * tells the listener. getView styles each row from its node's level, children and strategy item,
 * and highlights the current selection held in the static strGroupName, strStrategyName and bUser
 * fields. getCount, getItem and getView all read TreeState.displayNodes, so that list must be
 * built before the adapter is attached.
 */
package kr.co.velrorel.conds.comp.tree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;

/**
 * 클래스 설명: 트리 어댑터
 */
public class TreeAdapter extends ArrayAdapter<TreeNode> {
    /**
     * Taken from the context's system service once and reused for every row that is inflated.
     */
    private final LayoutInflater inflater;

    /**
     * These static fields are shared by every adapter instance and drive the highlighting in
     * getView; a change here only shows after the list is redrawn.
     */
    public static String strGroupName;
    public static String strStrategyName;
    public static boolean bUser = true;

    /**
     * Optional; it is called only after a toggle has rebuilt and refreshed the list.
     */
    TreeSelectionListener listener;

    /**
     * 생성자: 트리 어댑터 생성자
     *
     * @param context - TreeView 내용
     */
    public TreeAdapter(Context context) {
        // getView is overridden and inflates its own layout, so this built-in layout id is not
        // used to draw rows.
        super(context, android.R.layout.simple_gallery_item);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 메소드 설명: 트리 항목의 열림 상태를 전환한다.
     *
     * @param conView - 트리 항목 (위치가 태그로 저장됨)
     */
    private void onArrowClick(View conView) {
        // The tag is the display position that getView stores on the arrow on each bind.
        int position = (Integer) conView.getTag();
        if (position != -1) {
            TreeNode node = TreeState.displayNodes.get((position));
            if (node.getIsExpanded() == TreeState.TRUE) {
                node.setIsExpanded(TreeState.FALSE);
            } else {
                // A node with a null child list is never marked expanded, so tapping it only
                // notifies the listener.
                if (node.getNodeChildren() != null) {
                    node.setIsExpanded(TreeState.TRUE);
                }
            }
            // The shared display list has to be rebuilt before notifyDataSetChanged, or the
            // adapter would redraw the old rows and count.
            TreeBuilder.LoadDisplayList();
            notifyDataSetChanged();

            // The position passed here is the one from before the rebuild; the node object is the
            // one that was toggled.
            if (listener != null) {
                listener.OnSelectionChanged(node, position);
            }
        }
    }

    /**
     * 메소드 설명: 트리 화살표 클릭 리스너
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View conView) {
            onArrowClick(conView);
        }
    };

    /**
     * 메소드 설명: 트리 아이템 개수 반환
     *
     * @return 트리 아이템 개수
     */
    @Override
    public int getCount() {
        // The count comes from the shared display list, not from ArrayAdapter's own storage, which
        // is never filled.
        return TreeState.displayNodes.size();
    }

    /**
     * 메소드 설명: TreeView Item 생성 및 View Holder 세팅
     * (Item Data Link, Click et...)
     *
     * @param position    - TreeView Position
     * @param conView     - 아이템 View
     * @param viewGroup   - Parent View
     * @return            - 생성된 아이템 View
     */
    @Override
    public View getView(final int position, View conView, ViewGroup viewGroup) {
        TreeItemViewHolder holder;

        if (conView == null) {
            // The layout, ids and drawables are all looked up by name at runtime from the app's
            // package.
            int nListItemId = getContext().getResources().getIdentifier(
                    "single_item", "layout", getContext().getPackageName());

            conView = inflater.inflate(nListItemId, viewGroup, false);

            holder = new TreeItemViewHolder();
            holder.content = (TextView) conView.findViewById(getContext().getResources().getIdentifier(
                    "text", "id", getContext().getPackageName()));
            holder.arrow = (ImageView) conView.findViewById(getContext().getResources().getIdentifier(
                    "arrow", "id", getContext().getPackageName()));
            holder.arrow_right = (ImageView) conView.findViewById(getContext().getResources().getIdentifier(
                    "arrow_right", "id", getContext().getPackageName()));
            holder.position = position;

            // A tap anywhere on the row is sent through holder.arrow, so it reads the same
            // position tag as an arrow tap.
            conView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onArrowClick(holder.arrow);
                }
            });

            holder.arrow.setOnClickListener(arrowClickListener);

            // The holder is stored as the tag so a recycled view can skip inflating and looking up
            // its children again.
            conView.setTag(holder);
        } else {
            holder = (TreeItemViewHolder) conView.getTag();
        }

        TreeNode currentNode = TreeState.displayNodes.get(position);

        holder.content.setText(currentNode.getNodeName());
        // This is set again on every bind, because a recycled view may have shown a different
        // position before.
        holder.arrow.setTag(position);

        int level = currentNode.getNodeLevel();

        // Default shading: level 0 is grey and deeper rows are lighter; the leaf branch below may
        // overwrite this.
        if (level == 0)
            conView.setBackgroundColor(Color.parseColor("#efefef"));

        else
            conView.setBackgroundColor(Color.parseColor("#f8f8f8"));

        // A row is treated as a leaf when it is at level 2, carries a strategy item, or has no
        // children; a leaf gets a white background and the right-pointing arrow instead of the
        // expand arrow.
        if (level == 2 || currentNode.getStrategeItem() != null || currentNode.getNodeChildren() == null || currentNode.getNodeChildren().size() < 1) {
            conView.setBackgroundColor(Color.parseColor("#ffffff"));

            holder.arrow_right.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);

            if(currentNode.getStrategeItem() != null){
                StrategyItem item = currentNode.getStrategeItem();

                // A strategy row is highlighted only when both its group and its title match the
                // selection. Every branch sets typeface and colour, so a recycled view never keeps
                // an old highlight.
                if(strStrategyName != null && item.strGroupName.equals(strGroupName) && item.strTitle.equals(strStrategyName)){
                    holder.content.setTypeface(CondUtil.typefaceBold);
                    holder.content.setTextColor(Color.parseColor("#f37274"));

                }else{
                    holder.content.setTypeface(CondUtil.typeface);
                    holder.content.setTextColor(Color.parseColor("#000000"));
                }
            }else{
                // With no group selected, every level-0 leaf counts as highlighted; otherwise the
                // group name must match.
                if((strGroupName != null && currentNode.getGroupNM().equals(strGroupName)) || (strGroupName == null && level == 0)){
                    holder.content.setTypeface(CondUtil.typefaceBold);
                    holder.content.setTextColor(Color.parseColor("#f37274"));
                }else{
                    holder.content.setTypeface(CondUtil.typeface);
                    holder.content.setTextColor(Color.parseColor("#000000"));
                }
            }

            // A childless top-level row other than the 전체전략 one goes back to grey and plain text,
            // overriding the styling above.
            if(level == 0 && !currentNode.getGroupNM().equals("전체전략")){
                conView.setBackgroundColor(Color.parseColor("#efefef"));

                holder.content.setTypeface(CondUtil.typeface);
                holder.content.setTextColor(Color.parseColor("#000000"));
            }
        }else{
            // The up icon marks an expanded node and the down icon a collapsed one.
            if (currentNode.getIsExpanded() == TreeState.TRUE) {
                int nImgResId = getContext().getResources().getIdentifier(
                        "icon_up_a", "drawable", getContext().getPackageName());

                holder.arrow.setBackgroundResource(nImgResId);
            } else {
                int nImgResId = getContext().getResources().getIdentifier(
                        "icon_down_a", "drawable", getContext().getPackageName());

                holder.arrow.setBackgroundResource(nImgResId);
            }

            // A group row is highlighted when its group matches the selection. A top-level row is
            // also highlighted, but only when some group is selected, if it is the one that goes
            // with bUser: 나의전략 or 전체전략 when bUser is true, the third top-level name when it is
            // false.
            if((strGroupName != null && currentNode.getGroupNM().equals(strGroupName)) || (strGroupName != null && level == 0 && bUser && currentNode.getGroupNM().equals("나의전략"))
                    ||(strGroupName != null && level == 0 && !bUser && currentNode.getGroupNM().equals("유진전략"))||(strGroupName != null && level == 0 && bUser && currentNode.getGroupNM().equals("전체전략"))){
                holder.content.setTypeface(CondUtil.typefaceBold);
                holder.content.setTextColor(Color.parseColor("#f37274"));
            }else{
                holder.content.setTypeface(CondUtil.typeface);
                holder.content.setTextColor(Color.parseColor("#000000"));
            }

            holder.arrow_right.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // The indent grows by level: the 15 is passed through CondUtil.getPixel, truncated to an
        // int, then multiplied by level. If that truncated value is 30, a level-2 row gets 60, and
        // the spacer width becomes 61.
        int margin = level * (int) CondUtil.getPixel(15);
        int nSpacerId = getContext().getResources().getIdentifier(
                "spacer", "id", getContext().getPackageName());

        ((TextView) conView.findViewById(nSpacerId)).getLayoutParams().width = margin + 1;
        ((TextView) conView.findViewById(nSpacerId)).requestLayout();

        return conView;
    }

    /**
     * 메소드 설명: 트리 선택 변경 리스너
     */
    public void setOnTreeSelectionListener(TreeSelectionListener treeSelectionListener) {
        this.listener = treeSelectionListener;
    }

    /**
     * 메소드 설명: 트리 아이템 반환
     */
    @Override
    public TreeNode getItem(int index) {
        // Reads the same shared list as getCount, so an index is a current display position.
        return TreeState.displayNodes.get(index);
    }

    /**
     * 메소드 설명: 아이템 ID 반환
     */
    @Override
    public long getItemId(int index) {
        // The display position doubles as the id, so ids move whenever nodes are expanded or
        // collapsed.
        return index;
    }
}
