package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The school's showcase. A plain screen: the first commit holds none of its content.
 */
public class ShowCase_updated extends AppCompatActivity {
}
