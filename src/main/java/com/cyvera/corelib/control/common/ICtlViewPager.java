package com.cyvera.corelib.control.common;

import android.view.View;

/** The pages a CtlPagerAdapter shows: a control that holds a list of page views. */
public interface ICtlViewPager {
    int getPageCount();

    /** The page view at nIndex, loaded if need be. */
    View getPage(int nIndex);

    /** The position of a page view, or -1 when it is no longer among the pages. */
    int getItemPosition(Object object);

    /** Called when the pager has finished an update of its pages. */
    void onFinishPageUpdate(View page);
}
