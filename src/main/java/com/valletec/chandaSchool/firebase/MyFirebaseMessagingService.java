/*
 * Turns Firebase push data into a system notification and, for some targets, an immediate popup
 * screen. onMessageReceived hands the message to parsePayload, which reads a JSON string from the
 * "message" data key and posts to the main thread. There the parsed text, target and id are copied
 * into instance fields and showNotification runs. showNotification picks the activity to open from
 * the target, wraps it in a PendingIntent and builds the notification in one of three ways,
 * depending on the Android version. onNewToken stores each new token in shared preferences.
 */
package com.valletec.chandaSchool.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valletec.chandaSchool.Attendance;
import com.valletec.chandaSchool.Callendar_updated;
import com.valletec.chandaSchool.Examtimetable;
import com.valletec.chandaSchool.GridActivity;
import com.valletec.chandaSchool.Notification_popup;
import com.valletec.chandaSchool.Parent_Homework;
import com.valletec.chandaSchool.Progress_Report;
import com.valletec.chandaSchool.R;
import com.valletec.chandaSchool.SplashActivity;
import com.valletec.chandaSchool.Transport;

import org.json.JSONObject;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Title shown on every notification; the channel created for Android O and later is given the
     * same text as its name.
     */
    String channelTitle = "Chanda Public School";
    /**
     * Every notification is posted with this same id, so a new message replaces the one still
     * showing instead of adding another.
     */
    int notifyId = 1;
    /**
     * Serves as both the id of the channel that is created and the channel the Android O builder
     * posts to.
     */
    String channelId = "1";
    /**
     * The Runnable in parsePayload writes these three on the main thread just before
     * showNotification reads them.
     */
    String messageText;
    String notificationId;
    String target;

    /**
     * Both are reassigned on every showNotification call; intent ends up holding the activity the
     * notification opens.
     */
    NotificationManager notificationManager;
    Intent intent;

    /**
     * Firebase hands each new token here; ParentLogin sends it as gcm_id with every login.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stored under the key "Notification" in the "FCM_Token" preferences file; apply updates
        // the in-memory value at once and writes to disk in the background.
        getSharedPreferences("FCM_Token", Context.MODE_PRIVATE).edit().putString("Notification", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data map of the message drives what follows; no other part of the message is
        // read.
        if (remoteMessage.getData() != null) {
            parsePayload(remoteMessage);
        }

    }

    /**
     * The values are read into locals and handed to the instance fields on the main thread, just
     * before showNotification, so a later message cannot change them first. A message that is
     * missing or fails to parse shows nothing.
     */
    private void parsePayload(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // The "message" value is itself a JSON string, for example {"message":"Fees
        // due","target":"homework","notification_id":"42"}; all three keys are required, since
        // getString throws on a missing one.
        String message = data.get("message");
        final String text, messageTarget, messageId;
        try {
            JSONObject jsonObject = new JSONObject(message);

            text = jsonObject.getString("message");
            messageTarget = jsonObject.getString("target");
            messageId = jsonObject.getString("notification_id");


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (remoteMessage.getData() != null) {
            // Posting to the main looper runs showNotification on the main thread; the locals are
            // final so that the Runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    messageText = text;
                    target = messageTarget;
                    notificationId = messageId;
                    showNotification(messageText);
                }
            });

        }
    }

    private void showNotification(String messageBody) {
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens the splash screen unless the target names a screen below.
        intent = new Intent(this, SplashActivity.class);

        // Matching is exact and case-sensitive, and target must be non-null; for example
        // "Homework" falls through to GridActivity.
        if (target.equals("homework")) {
            intent = new Intent(this, Parent_Homework.class);
        } else if (target.equals("trip")) {
            intent = new Intent(this, Transport.class);
        } else if (target.equals("attendence")) {
            intent = new Intent(this, Attendance.class);
        } else if (target.equals("showcase")) {
            // For the showcase and notification targets the popup starts at once and intent stays
            // SplashActivity, so the notification posted below still opens the splash screen when
            // tapped; NEW_TASK is required because a service is not an activity.
            Intent popupIntent = new Intent(this, Notification_popup.class);
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            popupIntent.putExtra("msg", messageBody);
            popupIntent.putExtra("notification_id", "showcase");
            startActivity(popupIntent);
        } else if (target.equals("event")) {
            // Events and holidays open the same calendar screen.
            intent = new Intent(this, Callendar_updated.class);
        } else if (target.equals("holiday")) {
            intent = new Intent(this, Callendar_updated.class);
        } else if (target.equals("notification")) {
            Intent popupIntent = new Intent(this, Notification_popup.class);
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            popupIntent.putExtra("msg", messageBody);
            // The popup gets the server's notification_id here, whereas the showcase branch passes
            // the literal "showcase".
            popupIntent.putExtra("notification_id",notificationId);
            startActivity(popupIntent);


        } else if (target.equals("progress_report")) {
            intent = new Intent(this, Progress_Report.class);

        } else if (target.equals("exam")) {
            intent = new Intent(this, Examtimetable.class);

        } else {
            // Any other target, including an empty string, opens the grid screen.
            intent = new Intent(this, GridActivity.class);

        }

        // setFlags replaces any flags set earlier; with CLEAR_TOP and SINGLE_TOP, an instance of
        // the activity already in the task is reused and receives the intent instead of a new
        // instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 and no flags are used for every notification; the intent carries no
        // extras, so the screen that opens is not told which message was tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Android O and later need a channel; API 23 alone gets the compat builder with a large
        // icon, and every other older level, for example API 24 or 25, gets it without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification n = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(channelTitle)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(messageBody))
                    .setContentText(messageBody)

                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .build();

            // IMPORTANCE_HIGH allows heads-up display; creating a channel that already exists does
            // not change its importance, so editing this value has no effect on a device where the
            // channel was already created.
            NotificationChannel mChannel = new NotificationChannel(channelId, "Chanda Public School", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(notifyId, n);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // The single-argument compat builder sets no channel, which versions before O do not
            // use.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.ic_launcher));
            mBuilder.setContentTitle(channelTitle);
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(messageBody);
            mBuilder.setStyle(bigText);
            mBuilder.setContentText(messageBody);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(notifyId, mBuilder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle(channelTitle);
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(messageBody);
            mBuilder.setStyle(bigText);
            mBuilder.setContentText(messageBody);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);

            notificationManager.notify(notifyId, mBuilder.build());
        }
    }
}
