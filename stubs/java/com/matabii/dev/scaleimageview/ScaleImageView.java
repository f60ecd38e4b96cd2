/*
 * Stand-in for the ScaleImageView library view, which no package registry serves. The overview
 * popup inflates it and sets its bitmap; it shows the image as a plain ImageView, without zoom.
 */
package com.matabii.dev.scaleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
