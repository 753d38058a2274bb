package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Composes a new notification. A plain screen that shows only its title.
 */
public class ComposeNotf extends AppCompatActivity {
}
