/*
 * Tests the home grid, GridActivity, against the local API with one saved student. It covers the
 * module menu the server returns, the storage permission gate before a module opens, the school
 * name, banners and update dialog, the transport check against the bus state, and the student
 * switcher. Tests change the server's data through school or api.data() before a step. The
 * activity then reads the changed data when it loads or when a tap sends a request.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest extends AppTestSupport {
    /**
     * The controller is kept so that a test can drive the later lifecycle steps: pause, stop and
     * destroy.
     */
    private ActivityController<GridActivity> controller;
    private GridActivity grid;
    private GridView menu;

    @Before
    public void saveAsha() throws Exception {
        saveStudent();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(GridActivity.class).setup();
        grid = controller.get();
        menu = grid.findViewById(R.id.gridview);
        // The menu adapter is set only after the server answers, so it is null until then.
        waitFor(() -> menu.getAdapter() != null);
        // Drops anything started while loading, so nextScreen reports only what the test's own
        // taps opened.
        shadowOf(grid).clearNextStartedActivities();
    }

    private String label(int position) {
        // Builds a fresh cell instead of reading the grid's children, so it works for positions
        // that are not laid out.
        View cell = menu.getAdapter().getView(position, null, menu);
        return ((TextView) cell.findViewById(R.id.imgnames)).getText().toString();
    }

    private static void tap(AdapterView<?> list, int position) {
        // Fires the view's item click listener directly, with the position also passed as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private String nextScreen() {
        Intent next = shadowOf(grid).getNextStartedActivity();
        // Returns a short class name such as .Fees_Act, or null when nothing was started. Each
        // call consumes one started intent.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private JSONObject school() throws Exception {
        // The first school in the server's data. Changes made to it are what the app sees on its
        // next request.
        return api.data().getJSONArray("schools").getJSONObject(0);
    }

    @Test
    public void serverMenuKeepsItsOrderAndOpensModules() throws Exception {
        open();
        // The server's module list gives eight cells, and the first five labels show that its
        // order is kept.
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals("NOTIFICATIONS HOMEWORK CALENDAR FEES TRANSPORT", label(0) + " " + label(1) + " " + label(2) + " " + label(3) + " " + label(4));

        tap(menu, 1);
        // Without the storage permission, the homework tap only asks for it, with request code 1,
        // and opens nothing.
        assertEquals(1, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertEquals("denied storage opens nothing", null, nextScreen());
        // Answering that request with a grant opens the screen the tap was for.
        grid.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(".HomeWorkTabsActivity", nextScreen());

        // With storage already granted, the fees tap opens at once. The last request is still the
        // earlier one with code 1, so no new request was made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(menu, 3);
        assertEquals(".Fees_Act", nextScreen());
        assertEquals(1, shadowOf(grid).getLastRequestedPermission().requestCode);
        tap(menu, 2);
        assertEquals(".Callendar_updated", nextScreen());
    }

    @Test
    public void schoolWithNoKnownModuleGetsTheFullGrid() throws Exception {
        // Module 99 matches none the app knows, so all fourteen cells appear, with homework first.
        // Positions 6, 12 and 13 open the calendar, lesson plan and online classes.
        school().put("modules", new JSONArray().put(99));
        open();
        assertEquals(14, menu.getAdapter().getCount());
        assertEquals("HOMEWORK", label(0));
        tap(menu, 6);
        assertEquals(".Callendar_updated", nextScreen());
        tap(menu, 12);
        assertEquals(".Parent_LessonPlan", nextScreen());
        tap(menu, 13);
        assertEquals(".OnlineClasses.OnlineActivity", nextScreen());
    }

    @Test
    public void grantedStorageShowsSchoolDetailsBannersAndUpdateDialog() throws Exception {
        school().put("school_name", "Chanda Public School Main").put("app_version", "2");
        open();
        ViewPager banners = grid.findViewById(R.id.viewPager);
        // Granting request code 11 lets the screen go on to load school details. The name is shown
        // upper-cased, two banners appear, and app_version 2 brings up the update dialog.
        grid.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> banners.getAdapter() != null);
        assertEquals("CHANDA PUBLIC SCHOOL MAIN", ((TextView) grid.findViewById(R.id.sc_name)).getText().toString());
        assertEquals(2, banners.getAdapter().getCount());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.ocp_tv2)).getText().toString().startsWith("You have an app Update"));

        // After destroy the test runs the looper for 1.5 seconds. bvp_pos staying 0 shows that the
        // banner slide did not move after the screen was gone.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("no slide after the screen is gone", 0, grid.bvp_pos);
    }

    @Test
    public void transportOpensOnlyWhenTheBusRuns() throws Exception {
        open();
        // The transport tap asks the server about the bus first, so the screen starts only after
        // the reply.
        tap(menu, 4);
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(".Transport", nextScreen());

        // With bus_running false on the first student, the same tap shows the not-started dialog
        // and opens nothing.
        api.data().getJSONArray("students").getJSONObject(0).put("bus_running", false);
        tap(menu, 4);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ocp_tv2)).getText().toString().startsWith("Bus has not started yet."));
        assertEquals(null, nextScreen());
    }

    @Test
    public void studentSwitcherChangesTheCurrentStudentOrAddsOne() throws Exception {
        SharedPreferences users = app.getSharedPreferences("Users", Context.MODE_PRIVATE);
        JSONArray saved = new JSONArray(users.getString("user_data", ""));
        // Adds a copy of the saved student with new ids, so the switcher lists two students plus
        // the ADD tile: three items.
        saved.put(new JSONObject(saved.getJSONObject(0).toString()).put("student_id", "ST102")
                .put("student_name", "Ravi").put("class_id", "CL7").put("uemail", "CPS002"));
        users.edit().putString("user_data", saved.toString()).commit();
        open();
        assertEquals("Asha", ((TextView) grid.findViewById(R.id.std_name)).getText().toString());

        // Tapping the photo shows the switcher panel.
        grid.findViewById(R.id.circularImageView).performClick();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.root_layout).getVisibility());
        AdapterView<?> switcher = grid.findViewById(R.id.users_list);
        assertEquals(3, switcher.getAdapter().getCount());
        assertEquals("ADD", ((TextView) switcher.getAdapter().getView(2, null, switcher).findViewById(R.id.user_name)).getText().toString());

        // The ADD tile, last in the list, opens ParentLogin with a home extra.
        tap(switcher, 2);
        Intent add = shadowOf(grid).getNextStartedActivity();
        assertEquals(ParentLogin.class.getName(), add.getComponent().getClassName());
        assertTrue(add.hasExtra("home"));

        // Choosing the second student has three effects. It starts GridActivity again, finishes
        // this one, and writes that student's ids into row 1 of SchoolParent, giving ST102 CL7.
        tap(switcher, 1);
        assertEquals(".GridActivity", nextScreen());
        assertTrue(grid.isFinishing());
        SQLiteDatabase db = app.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor current = db.rawQuery("select student_id,class_id from SchoolParent where id=1", null);
        current.moveToFirst();
        assertEquals("ST102 CL7", current.getString(0) + " " + current.getString(1));
        current.close();
        db.close();
    }
}
