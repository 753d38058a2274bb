package com.valletec.chandaSchool;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens GridActivity when the SchoolParent table holds a saved student, else
 * ParentLogin, and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = ParentLogin.class;
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        try (Cursor cursor = database.rawQuery("select count(*) from SchoolParent", null)) {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                next = GridActivity.class;
            }
        } catch (SQLiteException e) {
            // no table yet: nobody has logged in on this device
        }
        database.close();
        startActivity(new Intent(this, next));
        finish();
    }
}
