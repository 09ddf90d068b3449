/*
 * Keeps the pull-to-refresh layout from taking over horizontal drags. It stores the X of the down
 * event and, on each move, compares the sideways distance from that point with the system touch
 * slop. Past the slop it declines to intercept, so a child view keeps the gesture; otherwise the
 * stock refresh logic decides.
 */
package calrivo.hungkimminhcorp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    /**
     * X of the last down event; move events measure against it, and it is not updated while the
     * finger moves.
     */
    private float mPrevX;
    private int mTouchSlop;


    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);
                // Example: with a 16 px slop, a 20 px sideways drift returns false and the drag
                // stays with the child, while a 10 px drift still runs the parent's check.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
