package com.brararo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain image view used as an image-loader target in the app's layouts.
 */
public final class BrararoImageView extends ImageView {

    public BrararoImageView(Context context) {
        super(context);
    }

    public BrararoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrararoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
