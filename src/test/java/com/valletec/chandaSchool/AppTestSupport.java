/*
 * Base class for the Robolectric tests. Before each test it starts a SchoolApiServer on the port
 * of the app's Link string resource, so the app's requests reach it, and it stops the server after
 * the test. Subclasses call saveStudent to store a logged-in parent in both the SchoolParent
 * database and the Users preferences. They call waitFor to run the main looper until work done on
 * other threads has answered. Through the api field, tests read and change the server's data
 * between their own steps.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolapi.SchoolApiServer;

/**
 * Starts the school's API stand-in on the port of the Link string resource for each test, and
 * stops it after.
 */
public abstract class AppTestSupport {
    protected SchoolApiServer api;
    protected Application app;

    @Before
    public void startApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The port is read from the app's own Link URL, so the server listens where the app sends
        // its requests.
        api = new SchoolApiServer(Uri.parse(app.getString(R.string.Link)).getPort(), "stubs/api/school-data.json");
        api.start();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds, as the app's tasks answer from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds from now; once it passes while the condition is still false,
        // the assert fails the test with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling runs the main-thread work that has been posted, such as callbacks. The short
            // sleep gives other threads time to reply before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Saves Asha (ST101, class CL5 of SC1006) as the logged-in student, as ParentLogin would. */
    protected void saveStudent() throws Exception {
        // ParentLogin is created and destroyed first, so whatever it sets up on creation is in
        // place before the database is opened below.
        Robolectric.buildActivity(ParentLogin.class).create().destroy();
        ContentValues row = new ContentValues();
        JSONObject user = new JSONObject();
        String[][] values = {{"school_id", "SC1006"}, {"school_name", "Chanda Public School"}, {"student_name", "Asha"},
                {"student_id", "ST101"}, {"class_id", "CL5"}, {"class_type", "primary"}, {"uemail", "CPS001"},
                {"upwd", "asha123"}, {"utype", "parent"}, {"mute", "1"}, {"ulogin", "1"}, {"gcm_id", ""}};
        // Each pair goes into both the database row and the JSON user, so the two stores hold the
        // same values.
        for (String[] value : values) {
            row.put(value[0], value[1]);
            user.put(value[0], value[1]);
        }
        SQLiteDatabase db = app.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        db.insert("SchoolParent", null, row);
        db.close();
        // Only the preferences copy gets student_profile; the database row has no photo URL.
        user.put("student_profile", "http://127.0.0.1:1/st101.jpg");
        // commit writes synchronously, so the stored list is in place before the test opens any
        // screen.
        app.getSharedPreferences("Users", Context.MODE_PRIVATE).edit()
                .putString("user_data", new JSONArray().put(user).toString()).commit();
    }
}
