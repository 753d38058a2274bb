/*
 * Signs a parent in against the server and stores the returned students on the device. onCreate
 * makes sure the SchoolParent table exists, records how many rows it holds, keeps a database
 * handle open until onDestroy and, if online, fetches the school list that feeds the school
 * autocomplete. The login button maps the typed school name to its id and blocks a username
 * already saved in the "Users" preferences. Otherwise it calls registerStudents, which posts the
 * credentials. On success, registerStudents writes each student both to the table and to a JSON
 * array in preferences, then opens the change-password screen.
 */
package com.valletec.chandaSchool;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.tasks.JsonPostTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentLogin extends Activity {
    EditText usernameField, passwordField;
    AutoCompleteTextView schoolField;
    Button loginButton;
    String username, password, schoolId, selectedSchool;
    ConnectionChecker networkChecker;
    /**
     * Set once in onCreate. The login button reads this value and never rechecks connectivity.
     */
    boolean online = false;
    /**
     * Maps trimmed school name to school id and is filled by loadSchoolList. The login button
     * looks up the trimmed autocomplete text here, so a name that matches no entry gives a null
     * id.
     */
    HashMap<String, String> schoolIds = new HashMap<String, String>();
    private static String dbDirectory = "";
    String dbPath;
    private static String databaseName = "SchoolParent";
    ArrayList<String> schoolNames = new ArrayList<String>();
    SharedPreferences usersPrefs;
    SharedPreferences tokenPrefs;
    String gcmId;
    /**
     * The table's row count, taken in onCreate. registerStudents uses it to choose between insert
     * and update, and no method changes it afterwards.
     */
    int existingCount;
    /**
     * Used only in onCreate to create the table and count its rows, then closed. parentDb stays
     * open for the writes in registerStudents and is closed in onDestroy.
     */
    SQLiteDatabase schoolDb;
    SQLiteDatabase parentDb;


    /**
     * Builds the login body from the values the login button set (username, school id, password),
     * plus the push token saved under "Notification" in the "FCM_Token" preferences, which
     * defaults to an empty string. The body is then posted asynchronously.
     */
    public void registerStudents() {
        try {
            gcmId = tokenPrefs.getString("Notification", "");
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("reg_id", username);
            jsonParams.put("school_id", schoolId);
            jsonParams.put("password", password);
            jsonParams.put("gcm_id", gcmId);

            String url = getString(R.string.Link) +  ApiEndpoints.parentLogin;
            Log.e("url", url);
            JsonPostTask jsonPostTask = new JsonPostTask(ParentLogin.this, jsonParams, url, new JsonResponseListener() {
                @Override
                public void onResponse(String resp) {
                    try {
                        if (resp == null || TextUtils.isEmpty(resp)) {
                            Toast.makeText(ParentLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response",resp);
                            JSONObject jsonObject = new JSONObject(resp);
                            // The key of the status field is read from a string resource rather
                            // than written as a literal.
                            String response = jsonObject.getString(getString(R.string.resp));
                            // flag becomes "1" once at least one student has been written to the
                            // table, and it decides the routing at the end. A success reply with
                            // an empty student array therefore falls through to the
                            // invalid-credentials message.
                            String flag = "0";
                            if (response.equals("success")) {
                                try {
                                    // Hashed once per login, so every student in this reply is
                                    // stored with the same salted string.
                                    String storedPassword = hashPassword(password);
                                    JSONArray studentDataArray = jsonObject.getJSONArray("student_details");

                                    for (int i = 0; i < studentDataArray.length(); i++) {
                                        JSONObject jsonObject1 = studentDataArray.getJSONObject(i);
                                        String firstName = jsonObject1.getString("first_name");
                                        String id = jsonObject1.getString("school_id");
                                        String classId = jsonObject1.getString("class_id");
                                        String utype = jsonObject1.getString("user_type");
                                        String classType = jsonObject1.getString("class_type");
                                        String studentId = jsonObject1.getString("student_id");
                                        String schoolName = jsonObject1.getString("school_name");
                                        Log.e("schoolname",schoolName+"   "+jsonObject1.getString("school_name"));
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("school_id",id);
                                        contentValues.put("uemail", usernameField.getText().toString().trim());
                                        contentValues.put("upwd", storedPassword);
                                        contentValues.put("utype", utype);
                                        contentValues.put("mute", "1");
                                        contentValues.put("ulogin", "1");
                                        contentValues.put("school_name", schoolName);
                                        contentValues.put("student_name", firstName);
                                        contentValues.put("student_id", studentId);
                                        contentValues.put("class_id", classId);
                                        contentValues.put("class_type", classType);
                                        contentValues.put("gcm_id", gcmId);
                                        // existingCount stays fixed for the whole loop. With an
                                        // empty table, each student is inserted as a new row;
                                        // otherwise every student updates the row with id 1, so
                                        // that row ends up holding the last student in the array.
                                        if (existingCount == 0) {
                                            parentDb.insert("SchoolParent", null, contentValues);
                                        } else {
                                            parentDb.update("SchoolParent", contentValues, "id=1", null);
                                        }
                                        flag = "1";
                                        try {
                                            SharedPreferences.Editor editor = usersPrefs.edit();
                                            // "user_data" holds a JSON array with one object per
                                            // student, and the default "empty" means nothing is
                                            // stored yet. In that case a new array is started;
                                            // otherwise the stored one is parsed and the new
                                            // object appended. Both branches build the same
                                            // object.
                                            if (usersPrefs.getString("user_data", "empty").equals("empty")) {
                                                JSONArray jsonArray = new JSONArray();
                                                JSONObject jsonObject2 = new JSONObject();
                                                jsonObject2.put("school_id",id);
                                                jsonObject2.put("uemail", usernameField.getText().toString().trim());
                                                jsonObject2.put("upwd", storedPassword);
                                                jsonObject2.put("utype", utype);
                                                jsonObject2.put("mute", "1");
                                                jsonObject2.put("ulogin", "1");
                                                jsonObject2.put("school_name", schoolName);
                                                jsonObject2.put("student_name", firstName);
                                                jsonObject2.put("student_id", studentId);
                                                jsonObject2.put("class_id", classId);
                                                jsonObject2.put("class_type", classType);
                                                jsonObject2.put("gcm_id", gcmId);
                                                // The profile entry joins a fixed base address, the
                                                // school id and the image file name from the reply.
                                                jsonObject2.put("student_profile", "https://campus-app.example/uploads/schools/"+ id + "/"+ jsonObject1.getString("image"));
                                                jsonArray.put(jsonObject2);
                                                editor.putString("user_data", jsonArray.toString());
                                                editor.apply();
                                            } else {
                                                JSONArray jsonArray = new JSONArray(usersPrefs.getString("user_data", "empty"));
                                                JSONObject jsonObject2 = new JSONObject();
                                                jsonObject2.put("school_id",id);
                                                jsonObject2.put("uemail", usernameField.getText().toString().trim());
                                                jsonObject2.put("upwd", storedPassword);
                                                jsonObject2.put("utype", utype);
                                                jsonObject2.put("mute", "1");
                                                jsonObject2.put("ulogin", "1");
                                                jsonObject2.put("school_name", schoolName);
                                                jsonObject2.put("student_name", firstName);
                                                jsonObject2.put("student_id", studentId);
                                                jsonObject2.put("class_id", classId);
                                                jsonObject2.put("class_type", classType);
                                                jsonObject2.put("gcm_id", gcmId);
                                                jsonObject2.put("student_profile", "https://campus-app.example/uploads/schools/"+ id + "/"+ jsonObject1.getString("image"));
                                                jsonArray.put(jsonObject2);
                                                editor.putString("user_data", jsonArray.toString());
                                                editor.apply();

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A failure while updating preferences stops the loop,
                                            // so later students in the reply go to neither the
                                            // table nor preferences. flag is already "1" by then,
                                            // so the change-password screen still opens.
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (response.equals("3")) {
                                final Dialog dialog1 = new Dialog(ParentLogin.this);
                                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog1.setContentView(R.layout.miss);
                                dialog1.setCancelable(false);
                                dialog1.setCanceledOnTouchOutside(false);
                                dialog1.show();
                                TextView mtext = dialog1.findViewById(R.id.mtextView);
                                mtext.setText("Your School has been deactivated. Please contact School Admin");
                                Linkify.addLinks(mtext, Linkify.PHONE_NUMBERS);
                                Button doneButton = dialog1.findViewById(R.id.mbutton);
                                doneButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog1.dismiss();
                                        Intent i = new Intent(Intent.ACTION_MAIN);
                                        i.addCategory(Intent.CATEGORY_HOME);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                });
                                dialog1.show();
                            }
                            // If any student was stored, the raw status is toasted and the
                            // change-password screen opens. If none was stored and the status is
                            // not "3", the invalid-credentials message is shown. Status "3" shows
                            // only the dialog.
                            if (!flag.equals("0")) {
                                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(ParentLogin.this, Changepassword.class);
                                startActivity(i);
                            } else if (!response.equals("3")) {
                                Toast.makeText(getApplicationContext(), "Invalid Password/UserName Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (JSONException e) {
            // Only building the request body can throw here; errors in the reply are handled
            // inside the listener.
            e.printStackTrace();
        }
    }

    /** What is kept of the password on the device: a salted PBKDF2 hash, never the password itself. */
    static String hashPassword(String password) throws Exception {
        // A fresh 16-byte salt is drawn on each call, so hashing the same password twice gives
        // different strings. Checking a password later means splitting at the colon, decoding the
        // salt and deriving again with 10000 iterations and a 256-bit key. Base64 without wrapping
        // turns the 16 salt bytes into 24 characters and the 32 hash bytes into 44, so the result
        // is 69 characters including the colon.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Posts an empty JSON body to the school list endpoint. On success with a nonzero "count",
     * each school's trimmed name is mapped to its id and its name is added to the suggestion list.
     */
    public void loadSchoolList() {
        try {

            JSONObject jsonParams = new JSONObject();
            String url = getString(R.string.Link) +  ApiEndpoints.schoolList;
            Log.e("url", url);
            Log.e("sending", jsonParams.toString());
            JsonPostTask jsonPostTask = new JsonPostTask(ParentLogin.this, jsonParams, url, new JsonResponseListener() {
                @Override
                public void onResponse(String resp) {
                    try {
                        if (resp == null || TextUtils.isEmpty(resp)) {
                            Toast.makeText(ParentLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response",resp);
                            JSONObject jsonObject = new JSONObject(resp);
                            String response = jsonObject.getString(getString(R.string.resp));
                            if (response.equals("success")) {
                                String schoolCount = jsonObject.getString("count");
                                // A count of "0" leaves the map and the list empty, so the
                                // autocomplete offers nothing and any typed school gives a null
                                // id.
                                if (schoolCount.equals("0")) {
                                } else
                                    try {
                                        JSONArray schoolsArray = jsonObject.getJSONArray("schools");
                                        String name;
                                        for (int i = 0; i < schoolsArray.length(); i++) {
                                            JSONObject jsonObjects = schoolsArray.getJSONObject(i);
                                            name = jsonObjects.getString("school_name");
                                            String id = jsonObjects.getString("school_id");
                                            schoolIds.put(name.trim(), id);
                                            // Inserting at index i appends here, because the list
                                            // starts empty and grows by one each pass.
                                            schoolNames.add(i, name);
                                            // The adapter is rebuilt and reattached on each pass,
                                            // so the field ends up with one adapter over the full
                                            // list. A threshold of 1 shows suggestions after a
                                            // single typed character.
                                            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
                                                    R.layout.act, R.id.ac_textView1, schoolNames);
                                            schoolField.setAdapter(adapter);
                                            schoolField.setThreshold(1);
                                        }

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                            } else {
                                // Any status other than success is shown to the user as it was
                                // received.
                                Toast.makeText(ParentLogin.this, "" + response, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With a "home" extra in the launching intent the screen just closes. Otherwise the device
        // home screen is opened and this activity is left in place.
        if (getIntent().hasExtra("home")) {
            finish();
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate, which stays open for the activity's whole life so
        // registerStudents can write through it.
        parentDb.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The table has the same name as the database. Its columns are the ones
            // registerStudents fills, plus an autoincrement id that the update in registerStudents
            // targets as id 1.
            schoolDb = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
            schoolDb.execSQL("CREATE TABLE IF NOT EXISTS "
                    + databaseName
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id varchar)");


            // count(*) returns a single row, so column 0 after moveToFirst is the current row
            // total.
            Cursor cursor = schoolDb.rawQuery("select count(*) from " + databaseName, null);
            cursor.moveToFirst();
            existingCount = cursor.getInt(0);
            cursor.close();
            schoolDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds a full path under the app's data directory, in its "/databases/" folder, so
        // parentDb can be opened directly by path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbPath = dbDirectory + databaseName;
        parentDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        networkChecker = new ConnectionChecker(getApplicationContext());
        online = networkChecker.isConnected();
        setContentView(R.layout.paren_newlogin1);
        usersPrefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        tokenPrefs = getSharedPreferences("FCM_Token", Context.MODE_PRIVATE);

        usernameField = findViewById(R.id.etparenUsername1);
        passwordField = findViewById(R.id.etparenpwd1);
        schoolField = findViewById(R.id.mrng1);
        loginButton = findViewById(R.id.login_parensub1);

        // The school list is fetched only if the device is online at creation. If it is offline,
        // the autocomplete stays empty for the life of this screen.
        if (online) {
            loadSchoolList();
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the connectivity result from onCreate.
                if (!online) {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    // The length checks use the raw text, so a field of only spaces passes here
                    // and is trimmed to empty just below.
                    if (usernameField.length() > 0 && passwordField.length() > 0) {
                        selectedSchool = schoolField.getText().toString().trim();
                        schoolId = schoolIds.get(selectedSchool);
                        username = usernameField.getText().toString().trim();
                        password = passwordField.getText().toString().trim();
                        // The stored emails and the typed username are both lowercased, so
                        // "Parent" and "parent" count as the same user. A match stops before any
                        // request is sent.
                        if (!usersPrefs.getString("user_data", "empty").equals("empty")) {
                            try {
                                JSONArray jsonArray = new JSONArray(usersPrefs.getString("user_data", "empty"));
                                ArrayList<String> uemal = new ArrayList<String>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    uemal.add(jsonObject.getString("uemail").toLowerCase());
                                    Log.e("dataaa", jsonObject.getString("uemail") + "   " + username);
                                }
                                if (uemal.contains(username.toLowerCase())) {
                                    Toast.makeText(ParentLogin.this, "Student Already Added !", Toast.LENGTH_SHORT).show();
                                } else {
                                    registerStudents();
                                }
                            } catch (JSONException e) {
                                // If the stored array cannot be parsed, the error is logged and
                                // the tap sends nothing.
                                e.printStackTrace();
                            }
                        } else {
                            registerStudents();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


}
