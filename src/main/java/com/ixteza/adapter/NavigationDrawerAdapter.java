package com.ixteza.adapter;

import android.app.Activity;

import com.ixteza.library.adapter.NavigationDrawerBaseAdapter;
import com.ixteza.library.dto.NavigationDTO;

import java.util.List;

/**
 * The app's drawer menu rows, as the library's drawer adapter draws them.
 */
public class NavigationDrawerAdapter extends NavigationDrawerBaseAdapter {

    public NavigationDrawerAdapter(Activity mActivity, List<NavigationDTO> mNavigationList, NavigationBaseViewHolder.ClickListener mClickListener) {
        super(mActivity, mNavigationList, mClickListener);
    }
}
