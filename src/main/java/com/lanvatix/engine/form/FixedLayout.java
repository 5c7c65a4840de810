package com.lanvatix.engine.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 겹쳐진 View를 이동할 수 있게 하기위한 Layout이다.
 */
public class FixedLayout extends ViewGroup {

    public FixedLayout(Context context) {
        super(context);
    }

    public FixedLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixedLayout(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
    }

    /**
     * Only FixedLayoutParams are accepted, so any other params given to addView are first
     * converted by generateLayoutParams(LayoutParams).
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams layoutParam) {
        return layoutParam instanceof FixedLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params is wrap-content and sits at margin (0, 0), the top-left
        // corner inside the padding.
        return new FixedLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParam) {
        // Only width and height are taken from the given params; the margins start at 0, so the
        // child lands at the padding corner.
        return new FixedLayoutParams(layoutParam);
    }

    /**
     * Every child is placed independently at its own margins, so children can overlap. Later
     * children are drawn on top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Go through our children
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // check that the view is not null and is visible
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            try {
                if (child.getLayoutParams() == null) {
                    continue; 
                }
                // Position is padding plus margin. For example, paddingLeft 4 with leftMargin 10
                // and width 100 spans x 14 to 114. The size comes from the raw params width and
                // height, or from the measured size for wrap-content or match-parent.
                int startPosX = getPaddingLeft();
                int startPosY = getPaddingTop();

                if(child.getLayoutParams() instanceof MarginLayoutParams){
                    MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                    startPosX += params.leftMargin;
                    startPosY += params.topMargin;
                }

                // Children are placed at their margins with the size given in their layout params.
                LayoutParams lp = child.getLayoutParams();
                int width = lp.width >= 0 ? lp.width : child.getMeasuredWidth();
                int height = lp.height >= 0 ? lp.height : child.getMeasuredHeight();
                child.layout(startPosX, startPosY,
                        startPosX + width,
                        startPosY + height);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * The measured size is the largest single child's measured size, at least the suggested
     * minimum, then fitted to the spec by resolveSize. Child margins are not added to this size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // check that the view is not null and is visible
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins casts to MarginLayoutParams. checkLayoutParams ensures every
            // child has FixedLayoutParams, which extends it.
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        int widthSize = maxWidth;
        int heightSize = maxHeight;
        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec),
                resolveSize(heightSize, heightMeasureSpec));
    }

    public static class FixedLayoutParams extends MarginLayoutParams {

        public FixedLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * xPos and yPos are stored as the left and top margins, and onLayout reads them back as
         * the child's position.
         */
        public FixedLayoutParams(int width, int height, int xPos, int yPos) {
            super(width, height);
            leftMargin = xPos;
            topMargin = yPos;
        }

        public FixedLayoutParams(LayoutParams params) {
            super(params);
        }

    }

}
