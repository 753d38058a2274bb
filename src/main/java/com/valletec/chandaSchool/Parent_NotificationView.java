/*
 * Shows one notification opened from either the inbox or the sent list, and for inbox items
 * reports to the server that the notification was viewed. onCreate reads school_id from the first
 * SchoolParent row, then branches on the "fromAct" extra. For "inbox" it renders from, subject and
 * body with bold HTML labels, links web URLs, and posts school_id and notification_id when online.
 * For "sent" it shows the recipient, subject and body as plain text. Back and the Up arrow both
 * start NotifTabsActivity.
 */
package com.valletec.chandaSchool;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.tasks.MenuFetchTask;

import org.json.JSONObject;

public class Parent_NotificationView extends AppCompatActivity {
    TextView fromView, subjectView, messageView;

    String notificationId;
    boolean isOnline;
    SQLiteDatabase database;
    String dataDirPath = "", dbFilePath;
    String databaseName = "SchoolParent";
    String schoolId;

    /**
     * Sends the request with MenuFetchTask. The reply matters only on failure: a status other than
     * "success" is shown in a toast, a null or empty body asks for a retry, and a parse error is
     * only printed.
     */
    private void postNotificationRequest(JSONObject jsonRequest, String url) {
        new MenuFetchTask(this, jsonRequest, url, new MenuResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !(response.equals(""))) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String sStatus = json.getString("status");
                        if (!sStatus.equals("success"))
                            Toast.makeText(Parent_NotificationView.this, "" + sStatus, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(Parent_NotificationView.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Parent_NotificationView.this,NotifTabsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationview);
        fromView = findViewById(R.id.tvViewfrom);
        subjectView = findViewById(R.id.tvViewforsub);
        messageView = findViewById(R.id.tvViewforMes);

        // The link color is set before Linkify adds URL spans to the message.
        messageView.setLinkTextColor(Color.BLUE);
        ConnectionChecker connectionChecker = new ConnectionChecker(getApplicationContext());
        // Connectivity is checked once here; only the inbox branch depends on it.
        this.isOnline = connectionChecker.isConnected();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_gradient));
        actionBar.setTitle("View Notifications");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.dataDirPath = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            this.dataDirPath = this.getFilesDir().getParentFile().getPath() + "/databases/";
        }

        this.dbFilePath = this.dataDirPath + this.databaseName;
        this.database = SQLiteDatabase.openOrCreateDatabase(this.dbFilePath, null);
        // Only the first row's school_id is used. With no rows, getString throws here, outside the
        // try below.
        Cursor sRead = this.database.rawQuery("select school_id from SchoolParent", null);
        sRead.moveToFirst();
        this.schoolId = sRead.getString(sRead.getColumnIndex("school_id"));

        sRead.close();
        this.database.close();


        try {

            Intent fromIntent = getIntent();
            // If the fromAct extra is missing, equals throws a NullPointerException, which the
            // catch below shows as a toast. Any value other than "inbox" or "sent" leaves the
            // views empty.
            String fromAct = fromIntent.getStringExtra("fromAct");
            String to, from, subject, message;
            if (fromAct.equals("inbox")) {
                if (isOnline) {

                    from = fromIntent.getStringExtra("from");

                    notificationId = fromIntent.getStringExtra("ntf");
                    subject = fromIntent.getStringExtra("subject");
                    message = fromIntent.getStringExtra("body");

                    // The labels are bolded through HTML, and from, subject and body are inserted
                    // as they are, so any tags in them are rendered as HTML too.
                    String froms = "<b>From :</b> " + from;
                    String subjects = "<b>Subject :</b> " + subject;
                    String messages = "<b>Description :</b> " + message;

                    fromView.setText(Html.fromHtml(froms));
                    subjectView.setText(Html.fromHtml(subjects));
                    messageView.setText(Html.fromHtml(messages));
                    Log.e("MessageBody", messageView.getText().toString());
                    Log.e("Id", notificationId);
                    Linkify.addLinks(messageView, Linkify.WEB_URLS);

                    // The request carries the school id and this notification's id.
                    JSONObject data = new JSONObject();
                    data.put("school_id", this.schoolId);
                    data.put("notification_id", notificationId);
                    Log.e("Json_dta_Id", data.toString());

                    String url = getString(R.string.Link) + ApiEndpoints.NOTIFICATION_VIEW;
                    postNotificationRequest(data, url);

                } else {
                    // When offline, an inbox item shows only this toast and its texts stay empty.
                    Toast.makeText(getApplicationContext(), "Please check your Internent Connection", Toast.LENGTH_SHORT).show();
                }
            }
            else if (fromAct.equals("sent"))
            {
                    // The sent branch needs no connection and sends no request.
                    to = fromIntent.getStringExtra("to");
                    subject = fromIntent.getStringExtra("subject");
                    message = fromIntent.getStringExtra("body");
                    fromView.setText("To : " + to);
                    subjectView.setText(subject);
                    messageView.setText(message);

            }
        } catch (Exception e) {
            // Any exception from either branch, including JSON put, is shown as a toast with its
            // text.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up goes through onBackPressed, so it also opens the tabs screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
