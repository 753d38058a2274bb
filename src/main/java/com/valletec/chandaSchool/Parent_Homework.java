package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Homework. A plain screen: the first commit holds none of its content.
 */
public class Parent_Homework extends AppCompatActivity {
}
