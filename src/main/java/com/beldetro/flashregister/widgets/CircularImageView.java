/*
 * ImageView that adds no behaviour of its own; its one constructor is the one used when inflating
 * from XML.
 */
package com.beldetro.flashregister.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The doctor's avatar.
 */
public class CircularImageView extends ImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
