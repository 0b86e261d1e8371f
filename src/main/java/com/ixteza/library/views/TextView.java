/*
 * Subclasses AppCompatTextView with only its three constructors, each passing straight to the
 * parent, so it draws text exactly as an AppCompatTextView does.
 */
package com.ixteza.library.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The store front's text view.
 */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
