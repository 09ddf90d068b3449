/*
 * Provides a DefaultItemAnimator subclass that slides each new row in from the left, while
 * removals, moves and changes keep the default animations. The subclass starts its add animation
 * at once inside animateAdd instead of queuing it for runPendingAnimations. It tracks the holders
 * still sliding in its own list so that endAnimation, endAnimations and isRunning count them
 * alongside the parent's animations.
 */
package calrivo.hungkimminhcorp.itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animators for the app's RecyclerViews.
 */
public class ItemAnimatorFactory {

    /**
     * Added items slide in from the left; removals, moves and changes are the default ones.
     */
    public static RecyclerView.ItemAnimator slidein() {
        return new SlideInAnimator();
    }

    private static class SlideInAnimator extends DefaultItemAnimator {

        /**
         * Holds the holders whose slide-in has started and not yet been reported finished. The end
         * listener removes each one, and only a removal that succeeds triggers the finish
         * callbacks.
         */
        private final List<RecyclerView.ViewHolder> adding = new ArrayList<>();

        @Override
        public boolean animateAdd(final RecyclerView.ViewHolder holder) {
            final View view = holder.itemView;
            view.animate().cancel();
            View parent = (View) view.getParent();
            // The row starts one parent width off screen to the left. If the parent is missing or
            // not laid out yet, the row's own width is used. A parent 1080 px wide puts the row at
            // -1080.
            view.setTranslationX(-(parent != null && parent.getWidth() > 0 ? parent.getWidth() : view.getWidth()));
            adding.add(holder);
            view.animate().translationX(0).setDuration(getAddDuration())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            dispatchAddStarting(holder);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled slide snaps the row to its resting place, so an
                            // interrupted add never leaves it off screen.
                            view.setTranslationX(0);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.animate().setListener(null);
                            // The holder is reported finished only if it was still in the list.
                            // The all-done callback goes out only when neither this list nor the
                            // parent has anything running.
                            if (adding.remove(holder)) {
                                dispatchAddFinished(holder);
                                if (!isRunning()) {
                                    dispatchAnimationsFinished();
                                }
                            }
                        }
                    }).start();
            // Returning false tells RecyclerView that no later runPendingAnimations call is needed
            // for this add, because the animation is already running.
            return false;
        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder item) {
            item.itemView.animate().cancel();
            super.endAnimation(item);
        }

        @Override
        public void endAnimations() {
            // Iterates over a copy because cancelling a slide runs its end listener, which removes
            // the holder from adding during the loop.
            for (RecyclerView.ViewHolder holder : new ArrayList<>(adding)) {
                holder.itemView.animate().cancel();
            }
            super.endAnimations();
        }

        @Override
        public boolean isRunning() {
            return !adding.isEmpty() || super.isRunning();
        }
    }
}
