package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The school's showcase. A plain screen that shows only its title.
 */
public class ShowCase_updated extends AppCompatActivity {
}
