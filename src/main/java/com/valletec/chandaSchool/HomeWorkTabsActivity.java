package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Homework tabs. A plain screen: the first commit holds none of its content.
 */
public class HomeWorkTabsActivity extends AppCompatActivity {
}
