package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The parent's settings. A plain screen that shows only its title.
 */
public class Parent_Settings extends AppCompatActivity {
}
