/*
 * Adapts a ViewPager to pages owned by an ICtlViewPager host. The count, page views and positions
 * come from the host, and the adapter only attaches and detaches the views, using each page view
 * as its own key object.
 */
package com.cyvera.corelib.control.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** A ViewPager adapter over the page views of an ICtlViewPager. */
public class CtlPagerAdapter extends PagerAdapter {
    private final ICtlViewPager m_oHost;

    public CtlPagerAdapter(ICtlViewPager host) {
        m_oHost = host;
    }

    @Override
    public int getCount() {
        return m_oHost.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = m_oHost.getPage(position);
        // A view can have only one parent, so a page still held by another group is removed from
        // it first; a page already in container is not added again.
        if (page.getParent() instanceof ViewGroup && page.getParent() != container)
            ((ViewGroup) page.getParent()).removeView(page);
        if (page.getParent() == null)
            container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int pos = m_oHost.getItemPosition(object);
        // A negative host position becomes POSITION_NONE, which makes the pager remove that page.
        return pos < 0 ? POSITION_NONE : pos;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        m_oHost.onFinishPageUpdate(container);
    }
}
