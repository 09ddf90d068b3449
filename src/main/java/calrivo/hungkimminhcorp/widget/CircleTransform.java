/*
 * Has only a constructor that passes the context to GlideCircleTransform; all cropping comes from
 * that class.
 */
package calrivo.hungkimminhcorp.widget;

import android.content.Context;

import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;

/**
 * Glide transformation that crops the image to a circle: the same as GlideCircleTransform, under the name
 * that the portal and the profile use.
 */
public class CircleTransform extends GlideCircleTransform {

    public CircleTransform(Context context) {
        super(context);
    }
}
