package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The student's profile. A plain screen: the first commit holds none of its content.
 */
public class Myprofile extends AppCompatActivity {
}
