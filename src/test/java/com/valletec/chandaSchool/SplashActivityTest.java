/*
 * Checks where SplashActivity sends a launcher start. With no saved student it opens ParentLogin,
 * and once saveStudent has stored one it opens GridActivity. start builds the splash screen with
 * the launcher intent, requires it to finish itself, and returns the class name it started.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    private String start() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The splash screen must finish itself, so Back does not return to it.
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(ParentLogin.class.getName(), start());
    }

    @Test
    public void savedStudentOpensHome() throws Exception {
        saveStudent();
        assertEquals(GridActivity.class.getName(), start());
    }
}
