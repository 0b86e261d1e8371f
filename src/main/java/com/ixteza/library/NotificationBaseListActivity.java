/*
 * Base class for notification list screens whose subclasses provide the layout, the RecyclerView
 * and its adapter. The setContentView override applies the stored theme before the layout is
 * inflated. initializeView stores the view and adapter, then bindViews appends the notifications
 * read from NotificationDataBase to the public notificationList. It then either notifies the
 * adapter or shows a no-data layout. The adapter is expected to read notificationList, since
 * nothing here passes the data to it.
 */
package com.ixteza.library;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixteza.library.database.NotificationDataBase;
import com.ixteza.library.dto.NotificationDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for the notification list
 */

public abstract class NotificationBaseListActivity extends AppCompatActivity {
    private Activity mActivity;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter notificationListAdapter;
    /**
     * Public so that a subclass can hand this same list to its adapter; bindViews fills it and
     * then only calls notifyDataSetChanged.
     */
    public List<NotificationDTO> notificationList = new ArrayList<>();

    /**
     * Activity Framework
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Subclasses get the theme by calling setContentView, because the theme is applied here
        // before super.setContentView inflates the layout.
        mActivity = this;
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(NotificationBaseListActivity.this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Initialize Views
     *
     * @param recyclerView
     * @param notificationListAdapter
     */
    public void initializeView(RecyclerView recyclerView, RecyclerView.Adapter notificationListAdapter) {
        // Should be called after setContentView, since bindViews sets up the toolbar from the
        // inflated layout.
        this.recyclerView = recyclerView;
        this.notificationListAdapter = notificationListAdapter;
        bindViews();
    }

    /**
     * sets up the toolbar and shows the stored notifications
     */
    private void bindViews() {
        try {
            mActivity = this;
            ToolbarViewUtils.SetToolBar(NotificationBaseListActivity.this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_notification), false);
            // addAll appends to the list, so calling initializeView a second time adds every
            // stored notification again.
            notificationList.addAll(new NotificationDataBase(this).getData());
            if (notificationList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                notificationListAdapter.notifyDataSetChanged();
            } else {
                // With no stored notifications, a 100dp icon and the login-required message are
                // shown in place of the list.
                int imagesize = (int) this.getResources().getDimension(R.dimen.dmn_dp_100);
                Utils.NoDataFoundLayout(this, imagesize, imagesize, R.drawable.ic_menu_notification_flat, getString(R.string.label_notification_login_required), "", "", recyclerView, View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
