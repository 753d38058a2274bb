package com.valletec.chandaSchool.OnlineClasses;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Online classes. A plain screen: the first commit holds none of its content.
 */
public class OnlineActivity extends AppCompatActivity {
}
