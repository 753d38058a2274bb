package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Homework tabs. A plain screen that shows only its title.
 */
public class HomeWorkTabsActivity extends AppCompatActivity {
}
