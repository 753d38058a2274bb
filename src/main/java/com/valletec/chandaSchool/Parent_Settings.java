package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The parent's settings. A plain screen: the first commit holds none of its content.
 */
public class Parent_Settings extends AppCompatActivity {
}
