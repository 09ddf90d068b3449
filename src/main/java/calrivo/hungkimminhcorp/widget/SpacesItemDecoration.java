/*
 * Spaces RecyclerView items evenly. Every item gets half the gap on each side, so neighbours sit a
 * full gap apart. The list itself is padded by half a gap, so its outer edges match the gaps
 * between items.
 */
package calrivo.hungkimminhcorp.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int halfSpace;

    public SpacesItemDecoration(int space) {
        // Integer division: a space of 15 gives 7 per side, so an odd space loses one pixel.
        this.halfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Padding is applied only when it differs, so it is not reset for every item. Turning off
        // clip-to-padding lets items scroll through the padded edge.
        if (parent.getPaddingLeft() != halfSpace) {
            parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
            parent.setClipToPadding(false);
        }
        outRect.top = halfSpace;
        outRect.bottom = halfSpace;
        outRect.left = halfSpace;
        outRect.right = halfSpace;
    }
}
