package com.ixteza.library.helper;

import android.view.View;

/**
 * Page transformations for the home slider.
 */
public class SliderAnimation {

    /** The centred page at full size; its neighbours shrink with their distance from the centre. */
    public static void ScaleSliderAnimation(View page, float position) {
        float scale = Math.max(0.85f, 1 - Math.abs(position) * 0.15f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
