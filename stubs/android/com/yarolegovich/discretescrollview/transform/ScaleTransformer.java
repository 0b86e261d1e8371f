package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for the discrete-scrollview library's scale transformer: an item is drawn smaller the
 * further it is from the centre, down to the minimum scale one item away.
 */
public class ScaleTransformer {
    private float minScale = 0.8f;

    /**
     * position: the item's distance from the centre in items (0 at the centre).
     */
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
