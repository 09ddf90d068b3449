/*
 * Draws a 270-degree arc whose start angle is worked out from the uptime clock on every frame, so
 * the spin needs no animator and no stored angle. onSizeChanged fits the square, padded and inset
 * box that onDraw uses. onDraw draws and posts the next frame only while spinning is true, so
 * stopSpinning ends the loop and spin restarts it through invalidate().
 */
package calrivo.hungkimminhcorp.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round spinner: an arc turning around the centre. It spins from the start (the layouts show it
 * as a loading sign); stopSpinning() clears the arc and spin() brings it back.
 */
public class ProgressWheel extends View {

    private static final long TURN_MILLIS = 1000;
    private static final float SWEEP = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = true;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is three density-independent pixels wide, so on a screen with density 2 it is
        // 6 px.
        barPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        barPaint.setColor(0xFF2196F3);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = barPaint.getStrokeWidth() / 2;
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        // Insetting by half the stroke keeps the stroke inside the view. For example, with w 100,
        // h 60, no padding and a 6 px stroke, size is 60 and left is 20, so the arc box runs from
        // 23,3 to 77,57.
        bounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        // The angle follows the clock, so the wheel goes on where it should after being hidden.
        float start = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        // At uptime 12 250 ms the turn is 250 ms in, so the arc starts at 90 degrees and sweeps
        // 270 degrees on from there.
        canvas.drawArc(bounds, start, SWEEP, false, barPaint);
        postInvalidateOnAnimation();
    }
}
