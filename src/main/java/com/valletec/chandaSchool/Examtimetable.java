package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The exam timetable. A plain screen: the first commit holds none of its content.
 */
public class Examtimetable extends AppCompatActivity {
}
