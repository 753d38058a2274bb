package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The student's progress report. A plain screen that shows only its title.
 */
public class Progress_Report extends AppCompatActivity {
}
