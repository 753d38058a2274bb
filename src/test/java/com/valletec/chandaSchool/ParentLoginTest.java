/*
 * Tests ParentLogin against the local API. It covers a good login for a parent with two students,
 * and the refusals for empty fields, a wrong password and an already-saved parent. It also covers
 * the dialog for a deactivated school. open waits for the school list; login fills school,
 * registration id and password, then taps submit. Results are read from the SchoolParent database,
 * the Users preferences, toasts, dialogs and the server's data.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.valletec.chandaSchool.firebase.MyFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentLoginTest extends AppTestSupport {

    private ParentLogin open() throws Exception {
        ParentLogin login = Robolectric.buildActivity(ParentLogin.class).setup().get();
        AutoCompleteTextView school = login.findViewById(R.id.mrng1);
        // The school list comes from the server, so the field has no adapter until it answers. Two
        // is the number of schools the tests expect.
        waitFor(() -> school.getAdapter() != null && school.getAdapter().getCount() == 2);
        return login;
    }

    private ParentLogin login(String regId, String password) throws Exception {
        return login("Chanda Public School", regId, password);
    }

    private ParentLogin login(String school, String regId, String password) throws Exception {
        ParentLogin login = open();
        ((AutoCompleteTextView) login.findViewById(R.id.mrng1)).setText(school);
        ((EditText) login.findViewById(R.id.etparenUsername1)).setText(regId);
        ((EditText) login.findViewById(R.id.etparenpwd1)).setText(password);
        login.findViewById(R.id.login_parensub1).performClick();
        return login;
    }

    @Test
    public void goodLoginSavesEveryStudentAndOpensChangePassword() throws Exception {
        // Gives the messaging service a token before login, so the login can store it as gcm_id
        // and send it to the server.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-77");
        // Adds a copy of the first student with id ST103 under the same login, so one login
        // returns two students.
        api.data().getJSONArray("students").put(new JSONObject(api.data().getJSONArray("students").getJSONObject(0).toString())
                .put("student_id", "ST103").put("first_name", "Mira"));
        ParentLogin login = login("CPS001", "asha123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Changepassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SQLiteDatabase db = app.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor row = db.rawQuery("select student_id,student_name,class_id,gcm_id,upwd from SchoolParent order by id", null);
        assertEquals(2, row.getCount());
        row.moveToFirst();
        // Rows come back in id order. The first holds the first student's ids, class and the token
        // given to onNewToken.
        assertEquals("ST101 Asha CL5 tok-77", row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3));
        // The stored password must be present, but it must not contain the plain text typed at
        // login.
        assertFalse(row.getString(4).isEmpty() || row.getString(4).contains("asha123"));
        row.moveToNext();
        assertEquals("ST103 Mira", row.getString(0) + " " + row.getString(1));
        row.close();
        db.close();
        JSONArray users = new JSONArray(app.getSharedPreferences("Users", Context.MODE_PRIVATE).getString("user_data", "[]"));
        assertEquals(2, users.length());
        assertEquals("ST101", users.getJSONObject(0).getString("student_id"));
        // The saved users list must not hold the typed password either. The server's first student
        // now carries the token as gcm_id.
        assertFalse(users.toString().contains("asha123"));
        assertEquals("tok-77", api.data().getJSONArray("students").getJSONObject(0).getString("gcm_id"));
    }

    @Test
    public void refusals() throws Exception {
        // Empty fields are refused at once, so the toast can be checked without waiting.
        login("", "");
        assertEquals("fields should not be empty", ShadowToast.getTextOfLatestToast());

        ParentLogin wrong = login("CPS001", "wrong");
        // The server refuses a wrong password, so this toast appears only after its reply, and no
        // screen starts.
        waitFor(() -> "Invalid Password/UserName Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        // The saved uemail is lowercase while the login types CPS001. The refusal still comes, so
        // the match ignores case, and it needs no wait, so it comes before any request.
        app.getSharedPreferences("Users", Context.MODE_PRIVATE).edit()
                .putString("user_data", "[{\"uemail\":\"cps001\"}]").commit();
        login("CPS001", "asha123");
        assertEquals("Student Already Added !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deactivatedSchoolShowsTheDialog() throws Exception {
        // A login to this school gets the deactivated dialog. Its button starts an intent with the
        // HOME category.
        login("Hill View School", "CPS001", "asha123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your School has been deactivated. Please contact School Admin",
                ((TextView) dialog.findViewById(R.id.mtextView)).getText().toString());
        dialog.findViewById(R.id.mbutton).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
