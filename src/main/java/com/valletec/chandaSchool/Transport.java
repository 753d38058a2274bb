package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The school bus. A plain screen: the first commit holds none of its content.
 */
public class Transport extends AppCompatActivity {
}
