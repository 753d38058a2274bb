package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The school bus. A plain screen that shows only its title.
 */
public class Transport extends AppCompatActivity {
}
