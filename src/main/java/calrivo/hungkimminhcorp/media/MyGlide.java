/*
 * Wraps a Glide bitmap request in a CustomTarget, so callers get a decoded Bitmap through a
 * callback instead of having it bound to a view. The size, cache and null checks are settled here
 * before the request is built.
 */
package calrivo.hungkimminhcorp.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads an image as a Bitmap through Glide and hands it to a listener on the main thread.
 */
public class MyGlide {

    public interface OnHaveBitmapListener {
        void onHaveBitmap(Bitmap bitmap);
    }

    /**
     * A width or height of 0 or less loads the image at its own size. Nothing is reported when
     * the URL is empty or the load fails.
     */
    public static void loadImage(Context context, String url, int width, int height, final OnHaveBitmapListener listener) {
        if (context == null || TextUtils.isEmpty(url)) return;
        // Each side falls back on its own. A width of 200 with a height of 0 asks for 200 wide and
        // the original height.
        int w = width > 0 ? width : Target.SIZE_ORIGINAL;
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>(w, h) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The listener may be null, in which case the load still runs and its
                        // result is dropped.
                        if (listener != null) listener.onHaveBitmap(resource);
                    }

                    // CustomTarget requires this override. No view shows the bitmap here, so there
                    // is nothing to clear.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
