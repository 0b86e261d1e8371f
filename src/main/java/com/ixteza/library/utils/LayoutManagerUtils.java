/*
 * Each method creates a layout manager, attaches it to the given RecyclerView and returns it to
 * the caller.
 */
package com.ixteza.library.utils;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Sets a list's layout manager: a two-column grid or a vertical list.
 */
public class LayoutManagerUtils {

    /**
     * This gives two columns; isFixedSize goes to setHasFixedSize, which lets the RecyclerView
     * skip resizing itself when its adapter's contents change.
     */
    public static GridLayoutManager setGridLayoutManager(Activity activity, RecyclerView recyclerView, boolean isFixedSize) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setHasFixedSize(isFixedSize);
        recyclerView.setLayoutManager(gridLayoutManager);
        return gridLayoutManager;
    }

    /**
     * This gives a vertical list and, unlike the grid, leaves the fixed-size setting as it was.
     */
    public static LinearLayoutManager setLinerLayoutManager(Activity activity, RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        return linearLayoutManager;
    }

    /**
     * This scrolls sideways, with items in adapter order from the start edge, not reversed.
     */
    public static LinearLayoutManager setHorizontalLayoutManager(Activity activity, RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        return linearLayoutManager;
    }
}
