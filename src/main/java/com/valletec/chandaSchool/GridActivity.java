/*
 * Runs the parent home screen. It reads the active school and student from the first row of the
 * local SchoolParent table, and it takes the student's name and photo from the Users preferences.
 * It asks the server for the school's menu, keeps only module ids found in menuDetailsMap, and
 * shows them as grid tiles whose clicks open the matching screen; if no usable module comes back,
 * setupMenuGrid shows the full fixed menu by position. Storage permission is requested in
 * onCreate, and only a grant leads to fetchSchoolDetails, which fills bannerUrls, starts the
 * banner slideshow and may show an update dialog. The profile image toggles a student switcher
 * that rewrites the database row and restarts the activity.
 */
package com.valletec.chandaSchool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valletec.chandaSchool.OnlineClasses.OnlineActivity;
import com.valletec.chandaSchool.model.BannerItem;
import com.valletec.chandaSchool.widget.BannerPageTransformer;
import com.valletec.chandaSchool.model.MenuItem2;
import com.valletec.chandaSchool.model.StudentInfo;
import com.valletec.chandaSchool.widget.CardPagerAdapter;
import com.valletec.chandaSchool.widget.StudentListAdapter;
import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.tasks.JsonPostTask;
import com.valletec.chandaSchool.tasks.MenuFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Implements View.OnClickListener, but its onClick only logs the view id; the listeners that
 * navigate are anonymous classes set on the grid, the profile image, the overlay and the student
 * list.
 */
public class GridActivity extends AppCompatActivity implements View.OnClickListener {

    // Allows vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Full path of the SchoolParent database file; set in onCreate and again in getStudents, and
     * the student switcher reopens the database from it before writing the chosen account.
     */
    String databaseFile;
    /**
     * Shared handle that each user opens, uses and closes again in the same block, so it is closed
     * between uses and must be reopened before any new query.
     */
    SQLiteDatabase db;
    private CardPagerAdapter mCardAdapter;
    private ViewPager viewPager;

    ArrayList<String> bannerUrls;

    /**
     * Databases directory of this app, computed at run time from the application data directory;
     * it is static, so every instance of the activity shares the last value written.
     */
    private static String DB_PATH = "";

    /**
     * File name of the database, which is also the name of the table every query here reads and
     * updates.
     */
    private static String DB_NAME = "SchoolParent";

    /**
     * Index of the next banner page to show; the slideshow runnable resets it to zero once it
     * equals the page count, which makes the pages wrap around.
     */
    int bvp_pos;
    /**
     * Timer of the most recent slideshow; onDestroy cancels it, and it stays null until a
     * school-details reply has started a slideshow.
     */
    Timer swipeTimer;
    private BannerPageTransformer bvp;

    /**
     * Container of the banner slideshow; checkConnectionAndFetch hides it when there is no
     * connection for the school-details request.
     */
    View bannerPager;

    TextView sc_name, std_name;

    /**
     * These three fields are filled from the first SchoolParent row in onCreate; if that read
     * fails they stay empty, and the menu, details and transport requests then send an empty id.
     */
    String school_name = "";
    String school_id = "";
    String student_id = "";

    /**
     * Overlay holding the student switcher list; hidden at start and toggled by the profile image.
     */
    LinearLayout root_layout;
    RelativeLayout rl;

    StudentListAdapter userAdapter;
    TwoWayView users_list;

    GridView gridView;

    /**
     * Server module ids, matched index by index with menuNames, imageId, menuBgColors and
     * menuColors; onCreate walks the five arrays together by the index of mid, so they must keep
     * the same length and order. For example id "27" sits at index 4 and so maps to EXAM TIMETABLE
     * with the ic_exam_time_table icon.
     */
    String[] mid = {"23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "38", "47"};
    /**
     * Keyed by module id as a string, because fetchMenu builds its lookup key by joining the
     * integer module_id onto an empty string.
     */
    HashMap<String, MenuItem2> menuDetailsMap = new HashMap<>();

    /**
     * Tile labels; fetchMenu's click handler picks the screen by comparing these exact strings,
     * and setupMenuGrid routes by their positions, so renaming or reordering one here means
     * changing both handlers too.
     */
    String[] menuNames = {
            "HOMEWORK",
            "NOTIFICATIONS",
            "SHOWCASE",
            "TIMETABLE",
            "EXAM TIMETABLE",
            "PROFILE",
            "CALENDAR",
            "ATTENDANCE",
            "SETTINGS",
            "TRANSPORT",
            "FEES",
            "PROGRESS REPORT",
            "LECTURES SCHEDULER",
            "ONLINE CLASSES"

    };
    /**
     * Icon for each tile, in the same order as menuNames and mid.
     */
    Integer[] imageId = {
            R.drawable.ic_homework,
            R.drawable.ic_notification,
            R.drawable.ic_showcase,
            R.drawable.ic_timetable,
            R.drawable.ic_exam_time_table,
            R.drawable.ic_user,
            R.drawable.ic_calendar,
            R.drawable.ic_attendance,
            R.drawable.ic_settings,
            R.drawable.ic_school_bus,
            R.drawable.rupee1,
            R.drawable.ic_preport,
            R.drawable.lecture_scheduler,
            R.drawable.parent_online
    };
    /**
     * Per-tile background colors, copied into each MenuItem2 in onCreate and passed along with the
     * other tile arrays.
     */
    String[] menuBgColors = {
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064",
            "#FF484064"
    };
    String[] menuColors = {
            "#CD3539",
            "#945287",
            "#00AEEC",
            "#41A65E",
            "#F2CB3F",
            "#DC853D",
            "#CD3539",
            "#664E88",
            "#945287",
            "#00AEEC",
            "#41A65E",
            "#CD3539",
            "#F2CB3F",
            "#CD3539"
    };

    /**
     * Grid adapter over parallel label and icon arrays; the item count is the label array's
     * length, so the icon array must be at least that long or getView throws on the last
     * positions. getItem and getItemId both return the position itself.
     */
    private class MenuAdapter extends BaseAdapter {
        Context context;
        String[] menuNames;
        Integer[] img;

        /**
         * Keeps references to the passed arrays, so the label and icon of a position are read from
         * them at each bind.
         */
        public MenuAdapter(Context ctx, String[] menuNames, int layoutResourceId, Integer[] img, String[] menuBgColors, String[] menuColors) {

            context = ctx;
            this.menuNames = menuNames;
            this.img = img;
        }

        @Override
        public int getCount() {
            return menuNames.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.gridview_layout, parent, false);

                holder.iconView = convertView.findViewById(R.id.images);

                holder.labelView = convertView.findViewById(R.id.imgnames);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, new or recycled, so each tile is white whatever the recycled view
            // held before.
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));

            holder.iconView.setImageResource(img[position]);

            holder.labelView.setText(menuNames[position]);

            return convertView;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; it only caches the two child views of one
     * tile.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView labelView;
    }

    /**
     * Backs the student switcher list; getStudents appends database rows to it, while opening the
     * switcher clears it and refills it from the Users preferences.
     */
    ArrayList<StudentInfo> student_datas = new ArrayList<StudentInfo>();

    /**
     * Recomputes the database path, reads every SchoolParent row into a new list and also appends
     * each row to student_datas, closing the cursor and the database before it returns. The
     * switcher calls it for these side effects and does not use the returned list.
     */
    public List<StudentInfo> getStudents() {
        String dbPath;
        // Below API 17 the data directory is taken as the parent of the files directory; both
        // branches then append the databases folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbPath = getApplicationInfo().dataDir + "/databases/";
        } else {
            dbPath = getFilesDir().getParentFile().getPath()
                    + "/databases/";
        }
        DB_PATH = dbPath;

        databaseFile = DB_PATH + DB_NAME;
        db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        Cursor cursor1 = db.rawQuery("SELECT * FROM SchoolParent", null);

        List<StudentInfo> stList = new ArrayList<>();

        Log.e("getting", "" + cursor1.getCount());

        cursor1.moveToFirst();
        // The do-while reads the row that moveToFirst selected before testing moveToNext, so each
        // row of a non-empty table is read exactly once.
        do {
            StudentInfo stdData = new StudentInfo();
            stdData.setSchoolName(cursor1.getString(cursor1.getColumnIndex("school_name")));
            stdData.setSchoolId(cursor1.getString(cursor1.getColumnIndex("school_id")));
            stdData.setStudentId(cursor1.getString(cursor1.getColumnIndex("student_id")));
            stdData.setStudentName(cursor1.getString(cursor1.getColumnIndex("student_name")));

            student_datas.add(stdData);
            stList.add(stdData);
        } while (cursor1.moveToNext());

        cursor1.close();
        db.close();
        Log.e("student_datas", "" + student_datas.size());
        return stList;
    }

    /**
     * Posts the school id to the school-details endpoint and handles the reply in the listener:
     * when the field named by R.string.resp equals "1", it shows the school name, fills
     * bannerUrls, starts the slideshow and compares the server's app_version with the installed
     * version code. Parse errors are printed and ignored, and an empty reply shows a toast.
     */
    public void fetchSchoolDetails() {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", school_id);
            String url = getString(R.string.Link) + ApiEndpoints.SCHOOL_DETAILS;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            // The task runs asynchronously, so this method returns before the reply arrives and
            // all screen updates happen inside onResponse.
            new JsonPostTask(GridActivity.this, jsonObject, url, new JsonResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response", "" + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getString(getString(R.string.resp)).equals("1")) {

                                    JSONObject json1 = json.getJSONObject("schoolDetails");
                                    // Replaces the name read from the local database with the
                                    // server's name, upper-cased.
                                    sc_name.setText(json1.getString("school_name").toUpperCase());

                                    // banner_images is a comma-separated list of file names, each
                                    // prefixed with the top-level image_url; for example image_url
                                    // "base/" with banner_images "a.jpg,b.jpg" adds "base/a.jpg"
                                    // and then "base/b.jpg". The string is split again on every
                                    // pass of the loop.
                                    if (!json1.isNull("banner_images")) {
                                        for (int i = 0; i < json1.getString("banner_images").split(",").length; i++) {
                                            bannerUrls.add(json.getString("image_url") + json1.getString("banner_images").split(",")[i]);
                                        }
                                        Log.e("arraylist", bannerUrls.toString());
                                    } else {
                                        // Without banner_images the top-level images array is used
                                        // as given, each element converted with toString.
                                        JSONArray resp1 = json.getJSONArray("images");
                                        if (resp1.length() == 0) {
                                            // An empty images array still adds one entry, so the
                                            // slideshow is built with one page.
                                            bannerUrls.add("asdfgg");
                                            Log.e("images", "" + bannerUrls.toString());
                                        } else {
                                            Log.e("images22", "" + bannerUrls.toString());
                                            // A failure on one element stops the loop but keeps
                                            // the entries already added.
                                            try {
                                                for (int i = 0; i < resp1.length(); i++) {
                                                    bannerUrls.add(resp1.get(i).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // bannerUrls is not cleared before it is filled, so if this
                                    // response is handled more than once, banner entries from
                                    // earlier calls stay in the slideshow.
                                    startBannerSlideshow();

                                    // The update check runs only when schoolDetails has
                                    // app_version, and it compares strings, so any difference,
                                    // higher or lower, shows the dialog; an installed version code
                                    // of 12 against "13" or "11" both trigger it.
                                    String vercode = "";
                                    if (json.getJSONObject("schoolDetails").has("app_version")) {
                                        vercode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                        if (!vercode.equals(json.getJSONObject("schoolDetails").getString("app_version"))) {
                                            final Dialog qrDialog = new Dialog(GridActivity.this);
                                            // Back presses and outside touches do not close this
                                            // dialog, and the Download handler does not dismiss it
                                            // either.
                                            qrDialog.setCancelable(false);
                                            qrDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            // requestWindowFeature has to run before
                                            // setContentView, or Android throws when the feature
                                            // is requested.
                                            qrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            qrDialog.getWindow().setGravity(Gravity.CENTER);
                                            qrDialog.setContentView(R.layout.ocnfrm_pop);
                                            Button confirmButton = qrDialog.findViewById(R.id.ocp_button);
                                            confirmButton.setText("Download");
                                            TextView messageView = qrDialog.findViewById(R.id.ocp_tv2);
                                            messageView.setText("You have an app Update please download the latest version from Playstore");
                                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final String appPackageName = getPackageName();
                                                    // Tries the store app's market scheme first; if no
                                                    // activity can handle it, the catch opens the
                                                    // store's web page for the same package.
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    }
                                                }
                                            });
                                            qrDialog.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Shown only for a null or empty reply; a reply whose status is not
                            // "1" is ignored without any message.
                            Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts the school id to the given menu URL and rebuilds the grid from the returned modules.
     * Only modules whose id is a key of menuDetailsMap become tiles, in the server's order, and
     * unknown ids are dropped. If the modules array is empty, or none of its ids is known,
     * setupMenuGrid shows the full fixed menu instead; a non-success status only shows that status
     * in a toast.
     */
    private void fetchMenu(JSONObject jsonObject, String url) {

        new MenuFetchTask(GridActivity.this, jsonObject, url, new MenuResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.e("Get_Menu", response);
                if (response != null && !response.equals("")) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray mod_id = jsonObject.getJSONArray("modules");

                            if (mod_id.length() != 0) {
                                ArrayList<String> menuModule = new ArrayList<>();
                                ArrayList<String> menuBgColor = new ArrayList<>();
                                ArrayList<String> module_id = new ArrayList<>();
                                ArrayList<Integer> menuImage = new ArrayList<>();

                                ArrayList<String> menuColor = new ArrayList<>();

                                for (int i = 0; i < mod_id.length(); i++) {
                                    JSONObject json = mod_id.getJSONObject(i);

                                    // module_id is read as an int and turned back into a string to
                                    // match the map keys; a value that cannot be read as an int
                                    // throws and sends the whole rebuild to the catch below,
                                    // leaving the grid as it was.
                                    if (menuDetailsMap.containsKey("" + json.getInt("module_id"))) {
                                        menuModule.add(menuDetailsMap.get("" + json.getInt("module_id")).getModuleName());
                                        menuBgColor.add(menuDetailsMap.get("" + json.getInt("module_id")).getBgColor());
                                        module_id.add("" + json.getInt("module_id"));
                                        menuImage.add(menuDetailsMap.get("" + json.getInt("module_id")).getImageId());
                                        menuColor.add(menuDetailsMap.get("" + json.getInt("module_id")).getColor());
                                    }
                                }

                                // The five lists grow together, so index i of each array describes
                                // the same tile, and module_ids lets the click handler find a
                                // tile's details again from its grid position.
                                String[] moduleName_s = menuModule.toArray(new String[menuModule.size()]);
                                String[] bgColor_s = menuBgColor.toArray(new String[menuBgColor.size()]);
                                String[] module_ids = module_id.toArray(new String[module_id.size()]);
                                Integer[] img_id = menuImage.toArray(new Integer[menuImage.size()]);
                                String[] color_s = menuColor.toArray(new String[menuColor.size()]);

                                if (moduleName_s.length != 0) {
                                    MenuAdapter adapter2 = new MenuAdapter(GridActivity.this, moduleName_s, R.layout.gridview_layout, img_id, bgColor_s, color_s);
                                    gridView.setAdapter(adapter2);

                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Log.e("position", "" + position + menuDetailsMap.get(module_ids[position]).getModuleName());
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("HOMEWORK")) {
                                                Log.e("position", "" + position + menuDetailsMap.get(module_ids[position]).getModuleName());
                                                // Homework, notifications and fees need storage
                                                // permission; without it they request it with codes
                                                // 1, 2 and 3, and onRequestPermissionsResult opens
                                                // the screen once the user grants it.
                                                if (hasStoragePermission()) {
                                                    Intent intent = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                                                    startActivity(intent);
                                                } else {

                                                    requestStoragePermission(1);
                                                }
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("NOTIFICATIONS")) {

                                                if (hasStoragePermission()) {
                                                    Intent intent = new Intent(GridActivity.this, NotifTabsActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    requestStoragePermission(2);
                                                }
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("SHOWCASE")) {

                                                Intent in = new Intent(GridActivity.this, ShowCase_updated.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("TIMETABLE")) {

                                                Intent in = new Intent(GridActivity.this, Timetable.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("EXAM TIMETABLE")) {

                                                Intent in = new Intent(GridActivity.this, Examtimetable.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("PROFILE")) {

                                                Intent in = new Intent(GridActivity.this, Myprofile.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("CALENDAR")) {

                                                Intent in = new Intent(GridActivity.this, Callendar_updated.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("ATTENDANCE")) {

                                                Intent in = new Intent(GridActivity.this, Attendance.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("SETTINGS")) {

                                                Intent in = new Intent(GridActivity.this, Parent_Settings.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("ONLINE CLASSES")) {

                                                Intent in = new Intent(GridActivity.this, OnlineActivity.class);
                                                startActivity(in);
                                            }

                                            // Transport first checks the connection, then asks the
                                            // server whether the bus is running before any screen
                                            // is opened.
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("TRANSPORT")) {

                                                ConnectionChecker connectionChecker = new ConnectionChecker(GridActivity.this);
                                                if (connectionChecker.isConnectingToInternet()) {
                                                    requestTransport(school_id, student_id);
                                                } else {
                                                    Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                }

                                            }

                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("FEES")) {

                                                if (hasStoragePermission()) {

                                                    Intent in = new Intent(GridActivity.this, Fees_Act.class);
                                                    startActivity(in);
                                                } else {
                                                    requestStoragePermission(3);
                                                }
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("PROGRESS REPORT")) {

                                                Intent in = new Intent(GridActivity.this, Progress_Report.class);
                                                startActivity(in);
                                            }
                                            if (menuDetailsMap.get(module_ids[position]).getModuleName().equals("LECTURES SCHEDULER")) {

                                                Intent in = new Intent(GridActivity.this, Parent_LessonPlan.class);
                                                startActivity(in);
                                            }
                                        }
                                    });
                                } else {
                                    // Every module id was unknown, so the fixed fourteen-tile menu
                                    // is shown instead of an empty grid.
                                    setupMenuGrid();
                                }
                            } else {
                                setupMenuGrid();
                            }
                        } else {
                            // Any status other than "success" is shown as is, and the grid is left
                            // unchanged.
                            Toast.makeText(GridActivity.this, status + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());

                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();
    }

    /**
     * The request code tells onRequestPermissionsResult which screen to open once the user
     * answers.
     */
    private void requestStoragePermission(int i) {
        ActivityCompat.requestPermissions(GridActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                i);
    }

    /**
     * Fetches the school details when a connection is available; otherwise it shows a toast and
     * hides the banner, so no slideshow or update check happens. The argument is only logged.
     */
    private void checkConnectionAndFetch(int i) {
        Log.e("xx", "" + i);
        ConnectionChecker cd = new ConnectionChecker(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            fetchSchoolDetails();
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            bannerPager.setVisibility(View.GONE);
        }
    }

    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }


    }


    /**
     * Only the first result is checked, which fits because each request here asks for a single
     * permission; an empty result array counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 to 3 open the screen that asked for permission once it is granted.
        // Code 11 is the request made in onCreate.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 1: {
                if (granted) {
                    Intent in = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                    startActivity(in);
                }
            }
            break;

            case 2: {
                if (granted) {
                    Intent in = new Intent(GridActivity.this, NotifTabsActivity.class);
                    startActivity(in);
                }
            }

            break;

            case 3: {
                if (granted) {
                    Intent in = new Intent(GridActivity.this, Fees_Act.class);
                    startActivity(in);
                }
            }

            break;

            case 11: {
                if (granted) {
                    // Records the answer under write_sdcard, 1 for granted and 2 for denied, using
                    // commit so the write has finished before the code goes on. Only the granted
                    // path fetches school details, so a denial leaves the banner empty and skips
                    // the update check.
                    SharedPreferences sharedpreferences = getSharedPreferences("Schoolknot_ParentPerms", Context.MODE_PRIVATE);

                    sharedpreferences.edit().putInt("write_sdcard", 1).commit();
                    checkConnectionAndFetch(0);
                } else {
                    SharedPreferences sharedpreferences = getSharedPreferences("Schoolknot_ParentPerms", Context.MODE_PRIVATE);
                    sharedpreferences.edit().putInt("write_sdcard", 2).commit();
                    Toast.makeText(this, "You have denied the permission required to use gallery", Toast.LENGTH_LONG).show();
                }
            }

            break;
        }
    }

    /**
     * Shows the active student's picture; tapping it opens or closes the switcher overlay.
     */
    ImageView profile_im;

    /**
     * Preferences file whose user_data key holds the saved accounts as a JSON array string.
     */
    SharedPreferences Users;


    /**
     * Order matters here: views are found before the database read writes into sc_name,
     * menuDetailsMap is built before the menu reply can use it, and school_id is read before it is
     * sent with the menu request.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Users = getSharedPreferences("Users", MODE_PRIVATE);

        getSupportActionBar().hide();

        bannerPager = findViewById(R.id.cvp);
        gridView = findViewById(R.id.gridview);
        sc_name = findViewById(R.id.sc_name);
        std_name = findViewById(R.id.std_name);

        Typeface tp = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

        sc_name.setTypeface(tp, Typeface.BOLD);
        std_name.setTypeface(tp, Typeface.BOLD);

        viewPager = findViewById(R.id.viewPager);

        // Created before any network call, because fetchSchoolDetails only appends to this list.
        bannerUrls = new ArrayList<>();

        // Walks mid by index, so the other four arrays must have at least as many entries; with
        // the fourteen distinct ids here the map ends with fourteen entries.
        for (int i = 0; i < mid.length; i++) {
            MenuItem2 mdata = new MenuItem2();
            mdata.setImageId(imageId[i]);
            mdata.setModuleName(menuNames[i]);
            mdata.setBgColor(menuBgColors[i]);
            mdata.setColor(menuColors[i]);
            menuDetailsMap.put(mid[i], mdata);
        }
        Log.e("sizzzze", "" + menuDetailsMap.size());


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFile = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Only the first row is read; the switcher updates the row with id 1 and restarts this
            // activity so that this read picks up the chosen account.
            Cursor c = db.rawQuery("select school_name,school_id,student_name,student_id,gcm_id from SchoolParent", null);
            Log.e("schol_name", DatabaseUtils.dumpCursorToString(c));
            // The cursor starts before the first row, so moveToFirst is needed before any
            // getString call.
            c.moveToFirst();

            school_name = c.getString(c.getColumnIndex("school_name"));
            sc_name.setText(school_name.toUpperCase());
            school_id = c.getString(c.getColumnIndex("school_id"));
            student_id = c.getString(c.getColumnIndex("student_id"));
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        profile_im = findViewById(R.id.circularImageView);
        users_list = findViewById(R.id.users_list);

        rl = findViewById(R.id.Relativelayout);
        root_layout = findViewById(R.id.root_layout);
        root_layout .setVisibility(View.GONE);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root_layout .setVisibility(View.GONE);
            }
        });

        try {
            // user_data holds a JSON array of saved accounts; the entry whose student_id matches
            // the active student supplies the header name and the profile picture loaded by Glide.
            JSONArray array = new JSONArray(Users.getString("user_data", ""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (json.getString("student_id").equals(student_id)) {
                    std_name.setText(json.getString("student_name"));
                    RequestBuilder<Drawable> request = Glide.with(GridActivity.this).load(json.getString("student_profile"));
                    request.placeholder(R.drawable.duser);
                    request.into(profile_im);
                }
            }
        } catch (Exception e) {

        }

        profile_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the overlay; the list is built only on the opening branch, so closing it
                // costs nothing.
                if (root_layout .getVisibility() == View.VISIBLE) {
                    root_layout .setVisibility(View.GONE);


                } else {
                    root_layout .setVisibility(View.VISIBLE);
                    try {
                        // Cleared and rebuilt from user_data each time the switcher opens, so its
                        // entries follow the stored accounts and not the earlier database reads.
                        JSONArray array = new JSONArray(Users.getString("user_data", ""));
                        student_datas.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            StudentInfo u = new StudentInfo();

                            u.setStudentProfile(json.getString("student_profile"));
                            u.setStudentName(json.getString("student_name"));

                            student_datas.add(u);

                            Log.e("student_datas", student_datas.get(i).getStudentProfile() + "\n" + student_datas.get(i).getStudentName());
                        }
                        // With fewer than three accounts an ADD entry is appended; for example two
                        // accounts give a list of three whose last entry is ADD, while three or
                        // more accounts show no ADD entry.
                        if (student_datas.size() < 3) {
                            StudentInfo u = new StudentInfo();
                            u.setStudentProfile("add");
                            u.setStudentName("ADD");
                            student_datas.add(u);
                        }

                        userAdapter = new StudentListAdapter(GridActivity.this, R.layout.user_item, student_datas, "");
                        users_list.setAdapter(userAdapter);

                        users_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // ADD is recognised by its name; every other position is also the
                                // index into array, because the list was built from array in order
                                // with ADD only at the end.
                                if (!student_datas.get(position).getStudentName().equals("ADD")) {
                                    // Recomputes databaseFile before the database is reopened
                                    // below, and it also appends the database rows to
                                    // student_datas.
                                    getStudents();
                                    ContentValues cv = new ContentValues();
                                    try {
                                        // Copies the chosen account's fields into the row with id
                                        // 1; a missing field throws JSONException, which skips
                                        // both the update and the restart.
                                        cv.put("school_id", array.getJSONObject(position).getString("school_id"));
                                        cv.put("uemail", array.getJSONObject(position).getString("uemail"));
                                        cv.put("upwd", array.getJSONObject(position).getString("upwd"));
                                        cv.put("utype", array.getJSONObject(position).getString("utype"));
                                        cv.put("mute", array.getJSONObject(position).getString("mute"));
                                        cv.put("ulogin", array.getJSONObject(position).getString("ulogin"));
                                        cv.put("school_name", array.getJSONObject(position).getString("school_name"));
                                        cv.put("student_name", array.getJSONObject(position).getString("student_name"));
                                        cv.put("student_id", array.getJSONObject(position).getString("student_id"));
                                        cv.put("class_id", array.getJSONObject(position).getString("class_id"));
                                        cv.put("class_type", array.getJSONObject(position).getString("class_type"));
                                        cv.put("gcm_id", array.getJSONObject(position).getString("gcm_id"));

                                        db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
                                        db.update("SchoolParent", cv, "id=1", null);
                                        db.close();
                                        getStudents();
                                        // Starts a fresh instance and finishes this one, so
                                        // onCreate reloads the school, student, menu and banners
                                        // for the new account.
                                        startActivity(new Intent(GridActivity.this, GridActivity.class));
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    root_layout.setVisibility(View.GONE);
                                    // ADD opens the login screen with home set to "true" in the
                                    // extras, and this activity keeps running beneath it.
                                    startActivity(new Intent(GridActivity.this, ParentLogin.class).putExtra("home", "true"));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Tapping the overlay itself also closes it; the listener is set again on
                    // every opening.
                    root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            root_layout .setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Requested on every creation with code 11; the school details and banners are fetched
        // only from onRequestPermissionsResult on a grant, and that includes the case where the
        // permission is already held and the system answers at once.
        ActivityCompat.requestPermissions(GridActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

        ConnectionChecker cd = new ConnectionChecker(GridActivity.this);
        // Without a connection the grid stays empty, because setupMenuGrid is reached only from a
        // menu reply.
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("school_id", school_id);

                Log.e("jsonObject", jsonObject.toString());
                // The menu endpoint is named here as a literal file name appended to
                // R.string.Link.
                String url = getResources().getString(R.string.Link) + "get-school-menu.php";
                fetchMenu(jsonObject, url);

            } catch (Exception e) {


                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Please Check your internet connectivity", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Asks the transport endpoint about this school and student: status "1" opens the Transport
     * screen, "2" shows a dialog saying the bus has not started, and any other status or an empty
     * reply shows a retry toast. The keys here are schoolId and studentId, unlike the school_id
     * key of the other requests.
     */
    private void requestTransport(String school_id, String student_id) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", school_id);
            jsonObject.put("studentId", student_id);
            String url = getString(R.string.Link) + ApiEndpoints.TRANSPORT_STATUS;
            new JsonPostTask(GridActivity.this, jsonObject, url, new JsonResponseListener() {
                @Override
                public void onResponse(String response) {

                    if (response != null && !TextUtils.isEmpty(response)) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {
                                Intent ii = new Intent(GridActivity.this, Transport.class);
                                startActivity(ii);
                            } else if (jsonObject.getString("status").equals("2")) {
                                final Dialog qrDialog = new Dialog(GridActivity.this);
                                // This dialog can be cancelled with back or an outside touch, and
                                // its button only dismisses it.
                                qrDialog.setCancelable(true);
                                qrDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                qrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                qrDialog.getWindow().setGravity(Gravity.CENTER);
                                qrDialog.setContentView(R.layout.ocnfrm_pop);

                                Button confirmButton = qrDialog.findViewById(R.id.ocp_button);
                                TextView messageView = qrDialog.findViewById(R.id.ocp_tv2);
                                messageView.setText("Bus has not started yet.\nPlease wait!\nWe will notify you once it starts.");

                                confirmButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        qrDialog.dismiss();
                                    }
                                });
                                qrDialog.show();

                            } else {
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces normal back navigation: the launcher's home screen is started in a new task and
        // this activity is finished.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);


        finish();
    }

    @Override
    public void onClick(View v) {
        Log.e("view_id", "" + v.getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide-left animations for the transition that pauses this screen; onResume sets
        // the slide-right pair when the screen comes back.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a school-details reply has started a slideshow, hence the
        // null check.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }

    /**
     * Shows all fourteen default tiles and routes clicks by fixed position, so positions 0 to 13
     * follow the order of menuNames and reordering that array means changing these branches as
     * well. Unlike the handler in fetchMenu, it opens screens without storage permission checks,
     * and position 0 opens Parent_Homework.
     */
    public void setupMenuGrid() {

        MenuAdapter adapter1 = new MenuAdapter(GridActivity.this, menuNames, R.layout.gridview_layout, imageId, menuBgColors, menuColors);
        gridView.setAdapter(adapter1);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (position == 0) {
                    Intent start = new Intent(GridActivity.this, Parent_Homework.class);
                    startActivity(start);
                }

                if (position == 1) {

                    Intent next = new Intent(GridActivity.this, NotifTabsActivity.class);

                    startActivity(next);
                }

                if (position == 2) {
                    Intent next = new Intent(GridActivity.this, ShowCase_updated.class);
                    startActivity(next);
                }
                if (position == 3) {
                    Intent next = new Intent(GridActivity.this, Timetable.class);
                    startActivity(next);
                }
                if (position == 4) {

                    Intent next = new Intent(GridActivity.this, Examtimetable.class);
                    startActivity(next);

                }
                if (position == 5) {

                    Intent next = new Intent(GridActivity.this, Myprofile.class);
                    startActivity(next);

                }
                if (position == 6) {

                    Intent next = new Intent(GridActivity.this, Callendar_updated.class);
                    startActivity(next);

                }
                if (position == 7) {
                    Intent next = new Intent(GridActivity.this, Attendance.class);
                    startActivity(next);
                }

                if (position == 8) {
                    Intent next = new Intent(GridActivity.this, Parent_Settings.class);
                    startActivity(next);
                }

                // Transport follows the same connection check and server query as in the
                // server-built menu.
                if (position == 9) {

                    ConnectionChecker cd = new ConnectionChecker(GridActivity.this);
                    if (cd.isConnectingToInternet()) {

                        requestTransport(school_id, student_id);
                    } else {
                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                    }
                }

                if (position == 10) {
                    Intent next = new Intent(GridActivity.this, Fees_Act.class);
                    startActivity(next);
                }
                if (position == 11) {
                    Intent next = new Intent(GridActivity.this, Progress_Report.class);
                    startActivity(next);
                }
                if (position == 12) {
                    Intent next = new Intent(GridActivity.this, Parent_LessonPlan.class);
                    startActivity(next);
                }
                if (position == 13) {
                    Intent next = new Intent(GridActivity.this, OnlineActivity.class);
                    startActivity(next);
                }

            }

        });
    }

    /**
     * Builds one banner page per entry of bannerUrls, in list order, and starts the automatic page
     * advance. Each call creates a new adapter and a new Timer, which onDestroy cancels.
     */
    public void startBannerSlideshow() {

        // A fresh adapter on each call, filled from every entry of bannerUrls in order.
        mCardAdapter = new CardPagerAdapter();
        for (int i = 0; i < bannerUrls.size(); i++) {
            mCardAdapter.addItem(new BannerItem(bannerUrls.get(i)));
        }

        bvp = new BannerPageTransformer(viewPager, mCardAdapter);
        viewPager.setAdapter(mCardAdapter);

        viewPager.setPageTransformer(false, bvp);
        // Keeps up to three pages on each side of the current one attached, so nearby banners are
        // not rebuilt while they slide past.
        viewPager.setOffscreenPageLimit(3);

        bvp.enableScaling(true);

        // The Handler binds to the calling thread's Looper; the Timer fires on its own background
        // thread, so each tick posts Update back instead of touching the ViewPager directly.
        final Handler handler = new Handler();

        // Advances the banner one page at a time, wrapping back to the first page
        final Runnable Update = new Runnable() {
            public void run() {

                // Worked through with 3 pages: ticks show items 0, 1 and 2 while bvp_pos climbs to
                // 3, then the fourth tick resets it and shows item 0 again. bvp_pos is a field, so
                // a later slideshow continues from the count the earlier one left.
                int currentPage = mCardAdapter.getCount();
                if (currentPage == bvp_pos) {
                    bvp_pos = 0;
                }
                viewPager.setCurrentItem(bvp_pos++, true);

            }
        };

        swipeTimer = new Timer();
        // First tick after one second, then one every three seconds; both delays are in
        // milliseconds.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 3000);
    }

}
