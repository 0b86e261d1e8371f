/*
 * Checks the notification list screen as it is built from the on-device NotificationDataBase, with
 * no server involved. With two saved notifications, the later-added one shows first, the toolbar
 * carries the notifications label, and the back control finishes the screen. With an empty
 * database, the list is gone and the no-data panel shows its message.
 */
package com.ixteza;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixteza.library.database.NotificationDataBase;
import com.ixteza.library.dto.NotificationDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notification list screen, opened as the drawer's Notifications row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /**
     * Reads the text of the view with that id under the given view; a view that is not a TextView
     * throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void savedNotificationsAreListedNewestFirst() {
        NotificationDataBase dataBase = new NotificationDataBase(RuntimeEnvironment.getApplication());
        dataBase.addData(new NotificationDTO("Sale", "Half price today", "", "message", "{}"));
        // This one is added second, and the assertions expect it in row 0.
        dataBase.addData(new NotificationDTO("New shoes", "Just in", "", "product", "{\"pId\":\"p1\"}"));

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view_notification);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 shows the later-added title, and row 1 shows the message of the first-added one.
        assertEquals("New shoes", text(list.getChildAt(0), R.id.tv_notification_title));
        assertEquals("Half price today", text(list.getChildAt(1), R.id.tv_notification_message));
        assertEquals(activity.getString(R.string.label_menu_notification), text(activity.getWindow().getDecorView(), R.id.tv_toolbar_name));

        // The toolbar's back control finishes the screen instead of starting another.
        activity.findViewById(R.id.lr_toolbar_search_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNotificationsShowsTheNoDataMessage() {
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_notification).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data_found_main).getVisibility());
        // The empty list's message is the string named label_notification_login_required.
        assertEquals(activity.getString(R.string.label_notification_login_required), text(activity.getWindow().getDecorView(), R.id.tv_no_data_found_message));
    }
}
