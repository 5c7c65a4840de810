package com.lanvatix.engine.control;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

public class TouchParentHelper {


    protected static float getVerticalDelta(MotionEvent event) {
        // The delta is computed for the last pointer only.
        int historySize = event.getHistorySize();
        int pointerCount = event.getPointerCount();

        float delta = 0.0f;
        if (historySize > 0 && pointerCount > 0) {
            // A positive value means the finger moved up. For example, a previous Y of 300 and a
            // current Y of 280 give 20. With no history, as on ACTION_DOWN, the delta is 0.
            delta = event.getHistoricalY(pointerCount - 1, historySize - 1) - event.getY(pointerCount - 1);
        }

        return delta;
    }

    /**
     * 부모 View에게 Touch Event 발생을 시키지 않게 한다.
     */
    private static boolean resolveParentIntercept(MotionEvent event, ViewGroup parent) {

        View parentView = parent;

		/*
		 * 최초의 부모가 아닌 최상위 부모 뷰를 찾음.
		 */
        while (parentView.getParent() != null && parentView.getParent() instanceof View) {
            if (parentView.getParent() instanceof ScrollView) {

                ScrollView scrollParent = (ScrollView) parentView.getParent();
                if (scrollParent.getChildCount() > 0) {

                    int contentH = scrollParent.getChildAt(0).getHeight();
                    int scrollH = scrollParent.getHeight();

					/*
					 * scroll의 y값이 실제 content의 height에 다다름.
					 */
                    boolean isScrollTo = (scrollH + scrollParent.getScrollY() == contentH);
					/*
					 * 스크롤 가능한지 여부
					 */
                    boolean isScrollable = (scrollH < contentH);

                    if (isScrollable) {

                        /*
                         * 스크롤이 만료점에 왔으면.
                         */
                        if (isScrollTo) {

							/*
							 * 스크롤이 내려가거나 올라가는 중이면 자식 view에서
							 * touch 이벤트 처리를 함.
							 */
                            boolean isInstance = shouldRequestDisallowIntercept(parent, event);
                            /*
                             * 부모에게 이벤트 전달 여부
                             */

                            scrollParent.requestDisallowInterceptTouchEvent(isInstance);
                            return isInstance;
                        }

                        /*
                         * 스크롤이 만료점에 오지 않았으면..
                         */
                        else {
                            scrollParent.requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                    }

                    /*
                     * 스크롤 가능하지 않은 상태인... 현재 View 꺼를 우선 순위로
                     * 스크롤 하도록 설정
                     */
                    else {
                        scrollParent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            parentView = (View) parentView.getParent();
        }

        // If no scrollable ScrollView ancestor is found, the child keeps the event.
        return true;
    }

    /**
     * 현재 view에게 이벤트 처리를 할지 여부 판단
     */
    protected static boolean shouldRequestDisallowIntercept(ViewGroup parent, MotionEvent event) {

        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return false;
        }
        float delta = getVerticalDelta(event);
        boolean allow = false;

        // This assumes the ListView has an adapter and at least one visible child.
        if (parent instanceof ListView) {

            ListView listView = (ListView) parent;

			/*
			 * 첫 째 Item이 모두 보이는 상태에서 위로 더 당기는 경우,
			 * 마지막 Item이 모두 보이는 상태에서 아래로 더 미는 경우에는 허용하지 않음
			 */
            if (delta < 0) {
                boolean checkTopLimit = (listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= 0);
                allow = !checkTopLimit;
            } else if (delta > 0) {
                boolean checkBottomLimit = (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                        && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight());
                allow = !checkBottomLimit;
            } else {
                // A zero delta leaves the list in charge of the event.
                allow = true;
            }
        } else {

            float offsetY = parent.getScrollY();

            boolean isTop = (offsetY == 0 && delta < 0);
            // At the bottom, a zero delta also counts as an edge, so the event is handed back to
            // the parent.
            boolean isBottom = (offsetY + parent.getHeight() == parent.getChildAt(0).getHeight() && delta >= 0);

            allow = (!isTop && !isBottom);
        }

        Log.e("Scroll", "shouldRequestDisallowIntercept : " + allow);
        return allow;
    }

    /**
     * 부모 View에게 Touch Event 발생을 시키지 않게 한다.
     * false 반환하면 실제 부모 View에게 이벤트가 흐르고,
     * 그렇지 않으면 현재의 스크롤 View에서 모든 처리를 하도록 이벤트 처리를 현재의 View에서 해야한다.
     */
    public static boolean requestDisallowParentIntercept(MotionEvent event, ViewGroup view) {

        boolean intercept = false;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                intercept = resolveParentIntercept(event, view);
                break;
            }
            // Only a plain ACTION_UP clears the flag. ACTION_CANCEL and pointer actions leave it
            // unchanged and return false.
            case MotionEvent.ACTION_UP: {
                view.requestDisallowInterceptTouchEvent(false);
                break;
            }
            default:
                break;
        }
        return intercept;
    }
}
