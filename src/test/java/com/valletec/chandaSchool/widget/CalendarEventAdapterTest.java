/*
 * Opens Callendar_updated for the saved student and checks how CalendarEventAdapter marks events
 * when a day is chosen. The server data gives three events, two of them on one day, and that day
 * also shows two events on the month view. statuses lists each event's date and status in adapter
 * order: events on the chosen day read 2 and all others read 1.
 */
package com.valletec.chandaSchool.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.valletec.chandaSchool.AppTestSupport;
import com.valletec.chandaSchool.Callendar_updated;
import com.valletec.chandaSchool.R;
import com.valletec.chandaSchool.model.CalendarEvent;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventAdapterTest extends AppTestSupport {

    private static String statuses(CalendarEventAdapter adapter) {
        StringBuilder all = new StringBuilder();
        // Reads the adapter's events field directly. Each Event carries a CalendarEvent as its
        // data.
        for (Event event : adapter.events) {
            CalendarEvent data = (CalendarEvent) event.getData();
            all.append(data.getDate()).append(':').append(data.getStatus()).append(' ');
        }
        return all.toString().trim();
    }

    @Test
    public void choosingADayHighlightsThatDaysEventsOnly() throws Exception {
        saveStudent();
        Callendar_updated calendar = Robolectric.buildActivity(Callendar_updated.class).setup().get();
        RecyclerView list = calendar.findViewById(R.id.event_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        CompactCalendarView month = calendar.findViewById(R.id.calendar_view);
        assertEquals(2, month.getEvents(day.parse("2026-12-25")).size());

        CalendarEventAdapter adapter = (CalendarEventAdapter) list.getAdapter();
        // Choosing the later day sets its two events to status 2 and the other event to 1.
        // Choosing the earlier day swaps them, so only the chosen day is marked.
        calendar.onDayClick(day.parse("2026-12-25"));
        assertEquals("2026-12-18:1 2026-12-25:2 2026-12-25:2", statuses(adapter));
        calendar.onDayClick(day.parse("2026-12-18"));
        assertEquals("2026-12-18:2 2026-12-25:1 2026-12-25:1", statuses(adapter));

        // Position 0 is the earlier day's event, which now has status 2. It binds with white text
        // on a #43A047 container.
        CalendarEventAdapter.EventViewHolder sports = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(sports, 0);
        assertEquals("Sports Day Annual sports meet", sports.eventDescription.getText() + " " + sports.description.getText());
        assertEquals(Color.WHITE, sports.eventDescription.getCurrentTextColor());
        assertEquals(Color.parseColor("#43A047"), ((ColorDrawable) sports.container.getBackground()).getColor());
    }
}
