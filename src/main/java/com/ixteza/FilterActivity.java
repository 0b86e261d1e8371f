/*
 * Shows the filter screen by setting its layout and passing the filter list container and the
 * apply and clear views to the inherited initializeView.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.ixteza.library.FilterBaseActivity;
import com.ixteza.library.views.TextView;

public class FilterActivity extends FilterBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // This must come after setContentView, because findViewById only finds views in the layout
        // already set.
        initializeView((LinearLayout) findViewById(R.id.ll_filter_list),
                (TextView) findViewById(R.id.tv_filter_apply),
                (TextView) findViewById(R.id.tv_filter_clear));
    }
}
