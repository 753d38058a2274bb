package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Composes a new notification. A plain screen: the first commit holds none of its content.
 */
public class ComposeNotf extends AppCompatActivity {
}
