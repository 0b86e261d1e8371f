package com.ixteza.library.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixteza.library.R;

/**
 * Shows one screen's progress block (ll_progressbar_main) in place of its content view.
 */
public class ProgressUtils {
    private static View sProgressView;
    private static View sContentView;
    private static View sLoadMoreView;

    public static void initProgressbar(Activity activity, View mainLayout, View contentView) {
        sProgressView = mainLayout.findViewById(R.id.ll_progressbar_main);
        sContentView = contentView;
    }

    public static void initProgressbar(Activity activity, View contentView) {
        sProgressView = activity.findViewById(R.id.ll_progressbar_main);
        sContentView = contentView;
    }

    public static void setProgressbar(boolean isShow) {
        if (sProgressView != null) {
            sProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (sContentView != null) {
            sContentView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The footer loader (ll_load_more) shown under the list while a next page loads.
     */
    public static void initLoadMore(Activity activity, View mainLayout, RecyclerView recyclerView) {
        sLoadMoreView = mainLayout.findViewById(R.id.ll_load_more);
    }

    public static void initLoadMore(Activity activity, View contentView) {
        sLoadMoreView = activity.findViewById(R.id.ll_load_more);
    }

    public static void setLoadMore(boolean isShow) {
        if (sLoadMoreView != null) {
            sLoadMoreView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public static void clearProgressData() {
        sProgressView = null;
        sContentView = null;
        sLoadMoreView = null;
    }
}
