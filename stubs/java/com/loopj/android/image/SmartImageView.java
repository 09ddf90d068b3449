// Stand-in for loopj's SmartImageView (com.loopj.android.image), which no registry here serves: an
// ImageView that shows the image at the URL it is given, loaded with Glide 4.
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // The application's request manager, so a load started from a timer after the activity
        // is gone does not throw.
        Glide.with(getContext().getApplicationContext()).load(url).into(this);
    }
}
