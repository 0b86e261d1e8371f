package com.ixteza.library.utils;

import android.app.Activity;
import android.view.View;

import com.ixteza.library.R;

/**
 * Shows one screen's progress block (ll_progressbar_main) in place of its content view.
 */
public class ProgressUtils {
    private static View sProgressView;
    private static View sContentView;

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
}
