/*
 * Pages reuse views: destroyItem detaches a page's view onto a scrap stack, and instantiateItem
 * offers the newest one to getView as convertView. Each page's object is its own view, as
 * isViewFromObject requires.
 */
package calrivo.hungkimminhcorp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;

/**
 * A PagerAdapter whose pages are plain views, built by getView(position, convertView, container)
 * as in a list adapter: views of destroyed pages are kept and handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ArrayDeque<View> scrapViews = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when no scrap view exists. Otherwise convertView may come from any
        // earlier position and must be fully rebound.
        View view = getView(position, scrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
