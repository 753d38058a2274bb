package com.valletec.chandaSchool;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Changes the parent's password. A plain screen that shows only its title.
 */
public class Changepassword extends AppCompatActivity {
}
