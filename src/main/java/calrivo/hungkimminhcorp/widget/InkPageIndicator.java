/*
 * Follows a ViewPager through a page-change listener, which gives the current page, and through a
 * DataSetObserver on its adapter, which gives the page count. Both trigger a redraw; a count
 * change also triggers a new layout, because the width depends on the number of dots. Nothing is
 * drawn until setViewPager wires it up, since the count starts at 0.
 */
package calrivo.hungkimminhcorp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float gap;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int pageCount;
    private int currentPage;

    /**
     * Reads the adapter field, so it reports the count of whichever adapter setViewPager
     * registered it on.
     */
    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setPageCount(adapter.getCount());
        }
    };

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = 8 * density;
        gap = 12 * density;
        unselectedPaint.setColor(0x80FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager and adapter first, so an old pager can no longer move
        // the filled dot.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(pagesObserver);
        }
        this.viewPager = viewPager;
        // The adapter is read once here; an adapter set on the pager later is not observed until
        // setViewPager is called again.
        adapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(this);
        if (adapter != null) {
            adapter.registerDataSetObserver(pagesObserver);
            setPageCount(adapter.getCount());
        } else {
            setPageCount(0);
        }
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private void setPageCount(int count) {
        pageCount = count;
        // The measured width depends on the count, so layout must be redone, not only the drawing.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float dotsWidth() {
        // Dots plus the gaps between them: 3 pages at density 2 give 3*16 + 2*24 = 96 px, and no
        // pages give 0.
        return pageCount > 0 ? pageCount * dotDiameter + (pageCount - 1) * gap : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec caps or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = dotDiameter / 2;
        // Centres the row in the inner width and starts at the first dot's centre, then steps one
        // diameter plus one gap per dot.
        float x = getPaddingLeft() + (innerWidth - dotsWidth()) / 2 + radius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < pageCount; i++) {
            // When currentPage is outside 0..pageCount-1, for example after the count shrinks, no
            // dot is filled.
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : unselectedPaint);
            x += dotDiameter + gap;
        }
    }
}
