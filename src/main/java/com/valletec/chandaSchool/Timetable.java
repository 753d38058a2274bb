package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The class timetable. A plain screen that shows only its title.
 */
public class Timetable extends AppCompatActivity {
}
