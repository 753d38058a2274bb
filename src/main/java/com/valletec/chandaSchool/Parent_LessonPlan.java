/*
 * Shows a class's lesson plan as a list of days, each of which expands to show its subjects and
 * their note lines. onCreate reads the school and class ids from the first row of the local
 * SchoolParent table and checks connectivity. It calls fetchLessonPlan only when the device is
 * online and both ids are non-empty. fetchLessonPlan posts the ids, parses the reply into
 * LessonDay objects ordered newest date first, and passes them to populateLessonList. That method
 * inflates one header per day, one row per subject inside it, and one line per item inside each
 * subject. Every day header reads and writes the single expanded flag.
 */
package com.valletec.chandaSchool;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.tasks.JsonPostTask;
import com.valletec.chandaSchool.views.RoundedLetterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_LessonPlan extends AppCompatActivity {
    /**
     * populateLessonList reassigns these view fields for every row it builds, so afterwards they
     * point only at the last day, subject or item views.
     */
    TextView dateView, nameView, timeView, itemNameView;
    /**
     * Holds the raw comma-split "dates" value from the last successful reply; the day rows are
     * built from the sorted Date list instead.
     */
    String[] dates;
    /**
     * Scratch values set per row while the list is built; once building ends they hold the last
     * row's values.
     */
    String currentDate, currentSubjectName, currentItemName;
    String databasePath;
    /**
     * One LessonDay per date, newest first. It is created in onCreate before any fetch, and
     * fetchLessonPlan appends to it without clearing it.
     */
    public ArrayList<LessonDay> days;
    SQLiteDatabase database;
    /**
     * Static, and rewritten from the app's data directory on each onCreate.
     */
    private static String databasesPath = "";
    private static String schoolDbName = "SchoolParent";
    ConnectionChecker connectionChecker;
    /**
     * Shared by all day headers. It starts false, so headers built before any touch start
     * collapsed.
     */
    boolean expanded = false;
    boolean connected = false;
    String schoolId = "", classId = "";
    private LinearLayout listContainer;
    /**
     * Indexed by a subject's position within its day. populateLessonList bounds the index by
     * alphabet's length, 26, which equals this array's length. Subjects 0 to 25 get a palette
     * color and later ones get dark gray.
     */
    String[] colorPalette = new String[]{"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4",
            "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4", "#c2185b", "#ff9800", "#00bcd4",
            "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7",
            "#00bcd4"};
    /**
     * Only its length is read, as the bound for indexing colorPalette.
     */
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds three nested levels of inflated views from days and appends each day header to
     * listContainer, keeping views already there. Inflating with a null parent leaves each
     * layout's root params unapplied until addView, which is why the InflateParams lint check is
     * suppressed.
     */
    @SuppressLint("InflateParams")
    private void populateLessonList() {
        for (int i = 0; i < days.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View listItemView = layoutInflater.inflate(R.layout.p_homewrk_listitem, null);

            dateView = listItemView.findViewById(R.id.textViewName);
            RelativeLayout layout2 = listItemView.findViewById(R.id.linearFirst);
            ImageView imageFirstArrow = listItemView.findViewById(R.id.imageFirstArrow);
            LinearLayout scrollLayout = listItemView.findViewById(R.id.linear_scroll);

            // The header's arrow and body visibility start from the shared expanded flag: a right
            // arrow with the body gone means collapsed, and a down arrow with the body visible
            // means expanded.
            int arrowImgRowsId = R.drawable.ic_right_arrow;
            if (!expanded) {
                scrollLayout.setVisibility(View.GONE);
                arrowImgRowsId = R.drawable.ic_right_arrow;
            } else {
                scrollLayout.setVisibility(View.VISIBLE);
                arrowImgRowsId = R.drawable.ic_down_arrow;
            }

            imageFirstArrow.setImageResource(arrowImgRowsId);
            // A touch on a day header opens or closes that day's body, as it stands, and sets the
            // shared expanded flag to match. Returning false leaves the touch unconsumed, so the
            // layout's own handling still runs.
            layout2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (scrollLayout.getVisibility() != View.VISIBLE) {
                        expanded = true;
                        imageFirstArrow.setImageResource(R.drawable.ic_down_arrow);
                        scrollLayout.setVisibility(View.VISIBLE);
                    } else {
                        expanded = false;
                        imageFirstArrow.setImageResource(R.drawable.ic_right_arrow);
                        scrollLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            // Dates are stored as yyyy-MM-dd and shown as dd-MM-yyyy. If a date fails to parse,
            // the header keeps its layout text and the day's subjects are still built.
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");

            currentDate = days.get(i).getDate();
            try {
                dateView.setText(newFormat.format(originalFormat.parse(currentDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            for (int j = 0; j < days.get(i).getSubjects().size(); j++) {
                LayoutInflater layoutInflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View listItemView1 = layoutInflater1.inflate(R.layout.lesson_plan_chilslist, null);

                RoundedLetterView rlv_profile = listItemView1.findViewById(R.id.rlv_name_view);
                nameView = listItemView1.findViewById(R.id.textViewTitle);
                timeView = listItemView1.findViewById(R.id.time);
                TextView end_time = listItemView1.findViewById(R.id.end_time);
                LinearLayout scrollLayout1 = listItemView1.findViewById(R.id.linear_scroll_third);

                currentSubjectName = days.get(i).getSubjects().get(j).getName();
                // The first item line starts with "start - end - ", as fetchLessonPlan builds it.
                String[] currentTimes = days.get(i).getSubjects().get(j).getItems().get(0).getText().split(" - ");
                // For a first line "09:00 AM - 09:45 AM - name", index 0 is the start time and
                // index 1 the end time. The name at index 2 is not read here, but it stays visible
                // because the whole line is shown again as the first item below.
                String currentTime = currentTimes[0];
                nameView.setText(currentSubjectName);
                timeView.setText(currentTime);
                end_time.setText(currentTimes[1]);

                Log.e("mItemName", "itemName   " + currentSubjectName);
                String firstLetter;
                // An empty subject name falls back to "A", because substring(0, 1) would throw on
                // an empty string.
                if (currentSubjectName.length() == 0) {
                    firstLetter = "A";
                } else {
                    firstLetter = currentSubjectName.substring(0, 1).toUpperCase();
                }
                rlv_profile.setTitleText(firstLetter);
                // Colors follow the position j within the day, not the subject, so the same
                // subject can get different colors on different days.
                if (j < alphabet.length()) {
                    rlv_profile.setBackgroundColor(Color.parseColor(colorPalette[j]));
                } else {
                    rlv_profile.setBackgroundColor(Color.DKGRAY);
                }

                // Every item is listed, including the time line already split above, so each
                // subject shows its "start - end - name" line followed by its notes.
                for (int k = 0; k < days.get(i).getSubjects().get(j).getItems().size(); k++) {
                    LayoutInflater layoutInflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View listItemView2 = layoutInflater2.inflate(R.layout.p_homework_listitem2, null);

                    itemNameView = listItemView2.findViewById(R.id.textViewItemName);
                    currentItemName = days.get(i).getSubjects().get(j).getItems().get(k).getText();
                    itemNameView.setText(currentItemName);

                    scrollLayout1.addView(listItemView2);
                }
                // A subject row joins its day's body only after all its items are added. The day
                // header is added to listContainer last, after its body is complete.
                scrollLayout.addView(listItemView1);
            }
            listContainer.addView(listItemView);
        }
    }

    /**
     * Posts school_id and class_id to the lesson plan endpoint. On success it fills days newest
     * first and then builds the list. Any parse failure is logged and shown in a toast.
     */
    public void fetchLessonPlan() {
        try {
            JSONObject data = new JSONObject();
            data.put("school_id", schoolId);
            data.put("class_id", classId);

            // The address is the base URL from the Link string resource followed by the endpoint
            // path.
            String url = getString(R.string.Link) + ApiEndpoints.LESSON_PLAN;
            Log.e("url", url);
            Log.e("sending", data.toString());

            // The listener receives the raw reply body; a null or empty body is treated as a
            // failed contact with the server.
            new JsonPostTask(this, data, url, new JsonResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response", response);
                            try {
                                JSONObject jsonRootObject = new JSONObject(response);
                                Log.v("job", "job" + jsonRootObject);
                                // The name of the status key comes from the resp string resource;
                                // only the value "success" is parsed further.
                                String respStatus = jsonRootObject.getString(getString(R.string.resp));

                                List<Date> list = new ArrayList<>();
                                if (respStatus.equals("success")) {
                                    // Expected shape: "subjects" is an object keyed by yyyy-MM-dd
                                    // strings, each holding an array of subject entries, and
                                    // "dates" lists those same keys separated by commas. A key
                                    // missing from subjects, or a date that fails to parse, throws
                                    // and ends in the read-failure toast.
                                    JSONObject jobj = jsonRootObject.getJSONObject("subjects");
                                    dates = jsonRootObject.getString("dates").split(",");

                                    // This first pass checks that each date's array exists and
                                    // collects parsed Dates for sorting; the inner loop only logs
                                    // the entries.
                                    for (int j = 0; j < dates.length; j++) {
                                        JSONArray subData = jobj.getJSONArray(dates[j]);
                                        list.add(new SimpleDateFormat("yyyy-MM-dd").parse(dates[j]));
                                        for (int m = 0; m < subData.length(); m++) {
                                            Log.e("ThesubData", "380    " + subData.getJSONObject(m).toString());
                                        }
                                    }
                                    Log.v("jobj", "jobj" + jobj);

                                    if (!list.isEmpty()) {
                                        // Reverse order puts the newest date first, so it appears
                                        // at the top of the list.
                                        Collections.sort(list, Collections.reverseOrder());
                                        Log.v("jobadsort", list.toString());

                                        for (int i = 0; i < list.size(); i++) {
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

                                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                                            SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm a");

                                            // Formatting the Date back with the same pattern
                                            // rebuilds the key for the lookup below. A key written
                                            // without zero padding would format to a different
                                            // string and fail that lookup.
                                            String id = sdf1.format(list.get(i));
                                            Log.v("jobadval", id);

                                            JSONArray subData1 = jobj.getJSONArray(id);
                                            ArrayList<LessonDay.LessonSubject> subNameList = new ArrayList<>();
                                            for (int j = 0; j < subData1.length(); j++) {
                                                JSONObject subjectJson = subData1.getJSONObject(j);

                                                String subName = subjectJson.getString("subject_name");

                                                String desc = subjectJson.getString("notes");
                                                String st = subjectJson.getString("start_time");
                                                String et = subjectJson.getString("end_time");
                                                // Times arrive in 24-hour HH:mm:ss and are shown in
                                                // 12-hour form, for example "14:30:00" becomes
                                                // "02:30 PM".
                                                String st_first = sdf3.format(sdf2.parse(st));
                                                String et_first = sdf3.format(sdf2.parse(et));

                                                // Builds the "start - end - first_name" line that
                                                // populateLessonList splits on " - ". If first_name
                                                // itself contains " - ", the extra parts go beyond
                                                // index 1 and are not read.
                                                st_first = st_first + " - " + et_first + " - " + subjectJson.getString("first_name");
                                                Log.e("titme", st_first);

                                                ArrayList<LessonDay.LessonSubject.LessonItem> dataList = new ArrayList<>();
                                                // Each subject gets exactly two items, the time line
                                                // and then the notes, each with an empty second
                                                // value.
                                                dataList.add(new LessonDay.LessonSubject.LessonItem(st_first, ""));
                                                dataList.add(new LessonDay.LessonSubject.LessonItem(desc, ""));

                                                subNameList.add(new LessonDay.LessonSubject(subName, dataList));
                                            }
                                            days.add(new LessonDay(id, subNameList));
                                        }
                                        // Runs only after every listed date has been added to
                                        // days.
                                        populateLessonList();

                                    } else {
                                        Toast.makeText(Parent_LessonPlan.this, "Empty", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Parent_LessonPlan.this, respStatus + " else", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("exception ", e.toString());
                                Toast.makeText(Parent_LessonPlan.this, "Unable to read the lesson plan", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Parent_LessonPlan.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_homework);
        // Must be set before any fetch, because populateLessonList adds its views to this
        // container.
        listContainer = findViewById(R.id.linear_listview);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_gradient));
        actionBar.setTitle("LESSON PLAN");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // On API 17 and later the data directory comes from ApplicationInfo; on earlier
            // versions it is the parent of the files directory. Both paths end in "databases/".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasesPath = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databasesPath = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databasesPath + schoolDbName;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // throws on the missing table and falls into the outer catch, leaving both ids as "".
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor sRead;
            // Only the first row is used. With an empty table, moveToFirst fails and getString
            // throws into the catch, after both are closed. schoolId and classId then stay "" and
            // no fetch is started.
            sRead = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            try {
                sRead.moveToFirst();
                schoolId = sRead.getString(sRead.getColumnIndex("school_id"));
                classId = sRead.getString(sRead.getColumnIndex("class_id"));
            } finally {
                sRead.close();
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the database read and before any fetch; the response callback appends to
        // it later.
        days = new ArrayList<>();

        connectionChecker = new ConnectionChecker(getApplicationContext());
        // Connectivity is checked once. When offline, only a toast is shown. When online with an
        // empty id, nothing is fetched and no message appears.
        connected = connectionChecker.isConnected();
        if (connected) {
            if ((classId.length() > 0) && (schoolId.length() > 0)) {
                fetchLessonPlan();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
