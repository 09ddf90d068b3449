/*
 * A Runnable on a main-looper Handler advances the pager every INTERVAL_MILLIS, wrapping to page
 * 0, and posts itself again. The autoScroll flag remembers the request, so detaching cancels the
 * pending post and reattaching starts it again.
 */
package calrivo.hungkimminhcorp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page by itself once startAutoScroll() is called, going back
 * to the first page after the last. Scrolling pauses while the view is off the window.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL_MILLIS = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages and the current item at 2, next is 3, which is not below 3, so the
                // pager goes back to 0.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // It posts again even when there is nothing to scroll, so the loop runs until its
            // callbacks are removed.
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a single chain; otherwise a second call would scroll at twice the
        // rate.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, INTERVAL_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
