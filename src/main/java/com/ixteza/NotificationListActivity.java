/*
 * Shows the inherited notificationList in a RecyclerView. onCreate inflates the layout, finds the
 * list view in setIDs, attaches a NotificationListAdapter through a linear layout manager, and
 * then hands the view and adapter to the base class's initializeView.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.ixteza.adapter.NotificationListAdapter;
import com.ixteza.library.NotificationBaseListActivity;
import com.ixteza.library.utils.LayoutManagerUtils;

public class NotificationListActivity extends NotificationBaseListActivity {

    private RecyclerView recyclerView;
    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            mActivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_notification);

            // This must run before the layout manager and adapter are set, because recyclerView
            // stays null until findViewById resolves it here.
            setIDs();
            NotificationListAdapter adapter = new NotificationListAdapter(this, notificationList   );
            LayoutManagerUtils.setLinerLayoutManager(mActivity, recyclerView);
            recyclerView.setAdapter(adapter);
            initializeView(recyclerView,adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIDs() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_notification);
    }
}
