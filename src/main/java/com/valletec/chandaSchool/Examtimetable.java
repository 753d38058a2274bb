package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The exam timetable. A plain screen that shows only its title.
 */
public class Examtimetable extends AppCompatActivity {
}
