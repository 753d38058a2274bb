package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The student's attendance. A plain screen: the first commit holds none of its content.
 */
public class Attendance extends AppCompatActivity {
}
