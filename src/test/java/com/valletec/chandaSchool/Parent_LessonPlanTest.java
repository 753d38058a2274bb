/*
 * Loads the lesson plan for the saved student's class and checks how Parent_LessonPlan lays it
 * out. There is one row per day, newest day first. Each day holds a row per subject with a letter
 * badge, start and end times, and its plan lines. Subject rows start hidden, and a touch on the
 * day's header toggles them.
 */
package com.valletec.chandaSchool;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletec.chandaSchool.views.RoundedLetterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Parent_LessonPlanTest extends AppTestSupport {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void classPlanShowsNewestDayFirstAndHeadersToggle() throws Exception {
        saveStudent();
        Parent_LessonPlan plan = Robolectric.buildActivity(Parent_LessonPlan.class).setup().get();
        ViewGroup days = plan.findViewById(R.id.linear_listview);
        // Day rows are added once the server answers; its data holds two days.
        waitFor(() -> days.getChildCount() == 2);
        View newest = days.getChildAt(0);
        assertEquals("15-12-2026", text(newest, R.id.textViewName));
        assertEquals("14-12-2026", text(days.getChildAt(1), R.id.textViewName));

        ViewGroup subjects = newest.findViewById(R.id.linear_scroll);
        assertEquals(2, subjects.getChildCount());
        View science = subjects.getChildAt(1);
        assertEquals("science", text(science, R.id.textViewTitle));
        // Times are shown in 12-hour form with AM or PM.
        assertEquals("02:05 PM until 02:50 PM", text(science, R.id.time) + " until " + text(science, R.id.end_time));
        RoundedLetterView badge = science.findViewById(R.id.rlv_name_view);
        // The badge holds the subject's first letter upper-cased, on a background the test expects
        // to be #ff9800 for this subject.
        assertEquals("S", badge.getText().toString());
        assertEquals(Color.parseColor("#ff9800"), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        ViewGroup items = science.findViewById(R.id.linear_scroll_third);
        // The first line joins the start time, end time and teacher with " - "; the second line is
        // the plan text.
        assertEquals("02:05 PM - 02:50 PM - Farah", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("Plants and light", ((TextView) items.getChildAt(1)).getText().toString());

        assertEquals(View.GONE, subjects.getVisibility());
        View header = newest.findViewById(R.id.linearFirst);
        // A single ACTION_DOWN, with no up event, toggles the rows, and a second one hides them
        // again.
        header.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, subjects.getVisibility());
        header.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, subjects.getVisibility());
    }
}
