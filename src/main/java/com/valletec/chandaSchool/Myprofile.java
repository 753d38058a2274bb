package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The student's profile. A plain screen that shows only its title.
 */
public class Myprofile extends AppCompatActivity {
}
