/*
 * Shows a received notification as a screen with the school name and today's date, and
 * acknowledges it when the user taps submit. The message text and notification id come from the
 * launching intent, and the school id and name come from the first row of the local table that the
 * login screen fills. On tap, when online, the id "showcase" opens the showcase screen and any
 * other id is posted with the school id to the notification status endpoint. When offline, the
 * request body is saved in default shared preferences and the screen closes.
 */
package com.valletec.chandaSchool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.tasks.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification_popup extends AppCompatActivity {
    TextView schoolNameView, dateView;
    Button submitButton;
    String notificationId, schoolId,schoolName;
    JSONObject jsonParams;
    SQLiteDatabase database;
    TextView messageView;
    /**
     * The directory is filled in onCreate, and the database name is also used as the table name in
     * the query.
     */
    String dbDirectory = "", dbPath;
    String databaseName = "SchoolParent";
    /**
     * The empty body makes the back key do nothing, so the screen is left only through the submit
     * flow.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_popup);

        messageView = findViewById(R.id.message);
        messageView.setLinkTextColor(Color.BLUE);
        schoolNameView = findViewById(R.id.schoolname);
        dateView = findViewById(R.id.date);
        submitButton = findViewById(R.id.submit);


        // Each part is formatted on its own with zero padding. A day of 7 and a month of 9 become
        // "07" and "09", giving "Date - 07/09/" followed by the four-digit year.
        Date cDate = Calendar.getInstance().getTime();
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        String day = dayFormat.format(cDate);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        String month = monthFormat.format(cDate);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        String year = yearFormat.format(cDate);

        try {
            if (dateView != null) {
                dateView.setText("Date - " + day + "/" + month + "/" + year);
            } else {
                dateView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        messageView.setText(getIntent().getStringExtra("msg"));
        notificationId = getIntent().getStringExtra("notification_id");

        // From API 17 the data directory comes from ApplicationInfo, and on older versions it is
        // taken as the parent of the files directory. Both branches append "/databases/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbPath = dbDirectory + databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        // Only the first row is read, which is the first student stored at login.
        Cursor cursor = database.rawQuery("select school_id,school_name from " + databaseName, null);
        cursor.moveToFirst();
        schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
        schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
        cursor.close();
        database.close();
        schoolNameView.setText(schoolName+" - Notification");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, not when the screen opened.
                ConnectionChecker connectionChecker = new ConnectionChecker(Notification_popup.this);
                boolean isConnected = connectionChecker.isConnected();
                try {
                    // The body is built before the connectivity branch because both branches use
                    // it: it is posted when online and stored when offline.
                    jsonParams = new JSONObject();
                    jsonParams.put("school_id", schoolId);
                    jsonParams.put("notification_id", notificationId);
                } catch (JSONException e) {
                e.printStackTrace(); }
                if (isConnected) {
                    if (notificationId.equals("showcase")) {
                        Intent intent1 = new Intent(getApplicationContext(), ShowCase_updated.class);
                        startActivity(intent1);
                    } else {
                        Log.e("Json_dta_Id", jsonParams.toString());
                        String url = getString(R.string.Link) + ApiEndpoints.notificationStatus;
                        submitNotification(jsonParams, url);
                    }
                } else {
                    // The body is stored under the key "jsonobject". Each offline tap overwrites
                    // the previous value, so only one pending acknowledgment is kept.
                    SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(Notification_popup.this);
                    SharedPreferences.Editor editor = preferences1.edit();
                    editor.putString("jsonobject", jsonParams.toString());
                    editor.apply();
                    Log.e("sharedpref", preferences1.getString("jsonobject", "num"));
                    Log.e("jsonobj",jsonParams.toString());
                    finish();
                    // finishAndRemoveTask exists only from API 21, so older devices just finish.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    }
                    finish();
                }

            }
        });
    }

    /**
     * Runs the post through JsonPostTask and handles the reply in its listener. A null, empty or
     * unparsable reply, or one without "status", shows "Please Retry" and leaves the screen open
     * so the user can tap again.
     */
    private void submitNotification(JSONObject jsonParams, String url){
        JsonPostTask jsonPostTask = new JsonPostTask(Notification_popup.this,jsonParams,url, new JsonResponseListener() {
            @Override
            public void onResponse(String resp) {
                try{
                    if(resp == null || resp.equals("")){
                        Toast.makeText(Notification_popup.this,"Please Retry",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        JSONObject jsonObject = new JSONObject(resp);
                        String response = jsonObject.getString("status");
                        // On success the popup's task is closed and the notifications tab screen
                        // is opened. Any other status text is shown to the user as it was
                        // received.
                        if(response .equals("success")){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                finishAndRemoveTask();
                            }
                            finish();
                            Intent i=new Intent(Notification_popup.this,NotifTabsActivity.class);
                            startActivity(i);
                        }else {
                            Toast.makeText(Notification_popup.this, ""+response, Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(Notification_popup.this,"Please Retry",Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }

}
