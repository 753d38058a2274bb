package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The class timetable. A plain screen: the first commit holds none of its content.
 */
public class Timetable extends AppCompatActivity {
}
