/*
 * Gives a RelativeLayout the theme's selectableItemBackground as its foreground, so taps draw the
 * theme's press feedback, and reports each accepted click to an OnRippleCompleteListener after the
 * ordinary click handling has run.
 */
package com.ixteza.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that ripples when tapped and then tells its listener. While not clickable it ignores
 * taps.
 */
public class LayoutRipple extends RelativeLayout {
    private OnRippleCompleteListener onRippleCompleteListener;

    public LayoutRipple(Context context) {
        this(context, null);
    }

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the drawable of the current theme's selectableItemBackground attribute; recycle()
        // releases the TypedArray once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(typedArray.getDrawable(0));
        typedArray.recycle();
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onRippleCompleteListener = listener;
    }

    @Override
    public boolean performClick() {
        // After setClickable(false) the click returns false, and neither the click listener nor
        // onComplete runs.
        if (!isClickable()) {
            return false;
        }
        super.performClick();
        if (onRippleCompleteListener != null) {
            onRippleCompleteListener.onComplete(this);
        }
        return true;
    }

    public interface OnRippleCompleteListener {
        void onComplete(LayoutRipple rippleView);
    }
}
