/*
 * Tests the parent notification screens against the local API with one saved student. It covers
 * the popup's submit both online and offline, the single-item view for inbox and sent items, and
 * the two tab screens that list inbox and sent items. The acknowledged and viewed states are read
 * back from the server's notifications data. So the checks see what the app reported, not only
 * what it shows.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestSupport {

    @Before
    public void saveAsha() throws Exception {
        saveStudent();
    }

    private JSONObject notification(int index) {
        // Reads the server's live data, so a flag set by an app request shows up on the next call.
        return api.data().optJSONArray("notifications").optJSONObject(index);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void popupSubmitAcknowledgesAndOpensTheTabs() throws Exception {
        Notification_popup popup = Robolectric.buildActivity(Notification_popup.class,
                new Intent(app, Notification_popup.class).putExtra("msg", "Meeting on Friday").putExtra("notification_id", "N501")).setup().get();
        // The title is the saved school name followed by " - Notification", and the body is the
        // msg extra.
        assertEquals("Meeting on Friday", text(popup, R.id.message));
        assertEquals("Chanda Public School - Notification", text(popup, R.id.schoolname));
        popup.findViewById(R.id.submit).performClick();
        // Submit sends the acknowledgement asynchronously, so the test waits for the popup to
        // finish before reading the server data.
        waitFor(popup::isFinishing);
        assertTrue(notification(0).getBoolean("acknowledged"));
        assertEquals(NotifTabsActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSubmitKeepsTheAcknowledgementForLater() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, submit still finishes the popup at once. The request body is
        // kept under the jsonobject key of the default preferences, built from the saved school_id
        // and the notification_id extra. The server's flag stays unset.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Notification_popup popup = Robolectric.buildActivity(Notification_popup.class,
                new Intent(app, Notification_popup.class).putExtra("msg", "Meeting on Friday").putExtra("notification_id", "N501")).setup().get();
        popup.findViewById(R.id.submit).performClick();
        assertTrue(popup.isFinishing());
        assertEquals("{\"school_id\":\"SC1006\",\"notification_id\":\"N501\"}",
                PreferenceManager.getDefaultSharedPreferences(app).getString("jsonobject", null));
        assertFalse(notification(0).optBoolean("acknowledged"));
    }

    @Test
    public void inboxItemIsShownAndReportedViewed() throws Exception {
        // An inbox item shows from, subject and body, each behind a label. The app then reports
        // the item as viewed to the server, which the last wait checks.
        Parent_NotificationView view = Robolectric.buildActivity(Parent_NotificationView.class, new Intent(app, Parent_NotificationView.class)
                .putExtra("fromAct", "inbox").putExtra("from", "Class Teacher").putExtra("ntf", "N501")
                .putExtra("subject", "Parent-teacher meeting").putExtra("body", "Meeting on Friday")).setup().get();
        assertEquals("From : Class Teacher", text(view, R.id.tvViewfrom));
        assertEquals("Subject : Parent-teacher meeting", text(view, R.id.tvViewforsub));
        assertEquals("Description : Meeting on Friday", text(view, R.id.tvViewforMes));
        waitFor(() -> notification(0).optBoolean("viewed"));
    }

    @Test
    public void sentItemIsShown() {
        // A sent item puts a label only on the to field; subject and body are shown as given.
        Parent_NotificationView view = Robolectric.buildActivity(Parent_NotificationView.class, new Intent(app, Parent_NotificationView.class)
                .putExtra("fromAct", "sent").putExtra("to", "Principal").putExtra("subject", "Leave request")
                .putExtra("body", "Asha will be absent on Monday.")).setup().get();
        assertEquals("To : Principal", text(view, R.id.tvViewfrom));
        assertEquals("Leave request", text(view, R.id.tvViewforsub));
        assertEquals("Asha will be absent on Monday.", text(view, R.id.tvViewforMes));
    }

    /** Waits for both tabs' lists, then opens the first item of each and checks the extras. */
    private void bothListsOpenTheirItems(FragmentActivity tabs) throws Exception {
        // Both tab fragments attach after setup, and each list fills with one item once the server
        // answers.
        waitFor(() -> tabs.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            // Each fragment's root view is taken to be the ListView itself.
            ListView list = (ListView) fragment.getView();
            waitFor(() -> list.getAdapter().getCount() == 1);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent item = shadowOf(tabs).getNextStartedActivity();
            assertEquals(Parent_NotificationView.class.getName(), item.getComponent().getClassName());
            // Sent items pass fromAct "sent", to and subject. Inbox items pass fromAct "inbox",
            // from and the ntf id, the extras the view tests above rely on.
            if (fragment instanceof SentFragment) {
                assertEquals("sent Principal Leave request", item.getStringExtra("fromAct") + " " + item.getStringExtra("to") + " " + item.getStringExtra("subject"));
            } else {
                assertEquals("inbox Class Teacher N501", item.getStringExtra("fromAct") + " " + item.getStringExtra("from") + " " + item.getStringExtra("ntf"));
            }
        }
    }

    @Test
    public void notifTabsListInboxAndSent() throws Exception {
        bothListsOpenTheirItems(Robolectric.buildActivity(NotifTabsActivity.class).setup().get());
    }

    @Test
    public void parentNotificationsListInboxAndSent() throws Exception {
        Parent_Notifications tabs = Robolectric.buildActivity(Parent_Notifications.class).setup().get();
        // Parent_Notifications also shows two action bar tabs before the shared list checks run.
        assertEquals(2, tabs.getSupportActionBar().getTabCount());
        bothListsOpenTheirItems(tabs);
    }
}
