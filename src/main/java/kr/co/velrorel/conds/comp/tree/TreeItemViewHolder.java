package kr.co.velrorel.conds.comp.tree;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 클래스 설명: 트리 아이템 뷰 홀더
 */
public class TreeItemViewHolder {
    public ImageView arrow;
    public ImageView arrow_right;

    public TextView content;
    /**
     * This is set at inflation only and is not updated when the row is reused.
     */
    public int position;
}
