package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Changes the parent's password. A plain screen: the first commit holds none of its content.
 */
public class Changepassword extends AppCompatActivity {
}
