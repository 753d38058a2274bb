package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Homework. A plain screen that shows only its title.
 */
public class Parent_Homework extends AppCompatActivity {
}
