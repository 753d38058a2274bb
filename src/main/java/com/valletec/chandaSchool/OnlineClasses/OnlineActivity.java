package com.valletec.chandaSchool.OnlineClasses;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Online classes. A plain screen that shows only its title.
 */
public class OnlineActivity extends AppCompatActivity {
}
