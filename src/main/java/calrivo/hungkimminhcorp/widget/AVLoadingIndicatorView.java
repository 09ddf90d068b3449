/*
 * Draws a row of bars in the padded area and animates them without any stored state: every draw
 * works out each bar's height from the uptime clock, then asks for the next animation frame.
 */
package calrivo.hungkimminhcorp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" sign of the audio lists: a few bars rising and falling while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final int BARS = 4;
    private static final long PERIOD_MILLIS = 800;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(0xFF2196F3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each bar gets an equal slot of the inner width and fills 60% of it, centred; with a
        // width of 100, the slot is 25, the bar is 15 and its left edge sits 5 px into the slot.
        float slot = (float) width / BARS;
        float barWidth = slot * 0.6f;
        float bottom = getPaddingTop() + height;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // Each bar runs the same wave, a quarter of a period behind the one before it.
            double phase = 2 * Math.PI * ((now + i * PERIOD_MILLIS / BARS) % PERIOD_MILLIS) / PERIOD_MILLIS;
            // The sine's 0..1 range maps to 0.3..1.0 of the height, so a bar never vanishes; at
            // phase 0 the scale is 0.65.
            float scale = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(phase));
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            canvas.drawRect(left, bottom - height * scale, left + barWidth, bottom, barPaint);
        }
        // Scheduling a frame from onDraw keeps the animation running for as long as the view keeps
        // being drawn.
        postInvalidateOnAnimation();
    }
}
