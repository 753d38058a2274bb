package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The student's attendance. A plain screen that shows only its title.
 */
public class Attendance extends AppCompatActivity {
}
