/*
 * Feeds data messages to MyFirebaseMessagingService and checks what each target leads to. The
 * notification target starts Notification_popup directly. The exam and homework targets post a
 * system notification whose tap opens the matching screen. Messages without a target post nothing.
 * receive builds a fresh service for each message, then idles the main looper so posted work has
 * run before the checks.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.valletec.chandaSchool.firebase.MyFirebaseMessagingService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static void receive(String key, String message) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData(key, message).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void receive(String target) throws Exception {
        // Puts the text, the target and the notification id into one JSON string, sent under the
        // message data key.
        receive("message", new JSONObject().put("message", "Exams start on Monday").put("target", target)
                .put("notification_id", "N77").toString());
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String tapOpens(Notification notification) {
        // Reads the intent saved in the notification's PendingIntent and returns its short class
        // name.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void notificationTargetOpensThePopup() throws Exception {
        receive("notification");
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Notification_popup.class.getName(), popup.getComponent().getClassName());
        assertEquals("Exams start on Monday", popup.getStringExtra("msg"));
        assertEquals("N77", popup.getStringExtra("notification_id"));
    }

    @Test
    public void messageWithoutTargetShowsNothing() {
        // One message has no target. The other uses a key other than message with a body that is
        // not JSON. Neither may leave a posted notification.
        receive("message", "{\"message\":\"Hello\"}");
        receive("other", "x");
        assertEquals(0, posted().size());
    }

    @Test
    public void otherTargetPostsANotification() throws Exception {
        receive("exam");
        // The exam target starts no activity. It posts one notification that carries the message
        // text and whose tap opens Examtimetable.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, posted().size());
        assertEquals("Exams start on Monday", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(".Examtimetable", tapOpens(posted().get(0)));
        receive("homework");
        // After the homework message, the test expects index 0 of the posted list to open
        // Parent_Homework.
        assertEquals(".Parent_Homework", tapOpens(posted().get(0)));
    }
}
