package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The student's progress report. A plain screen: the first commit holds none of its content.
 */
public class Progress_Report extends AppCompatActivity {
}
