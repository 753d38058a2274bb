/*
 * Fetches the school's events once, when the screen is created, and shows them both as coloured
 * dots on a CompactCalendarView and as rows in a RecyclerView. The current student's school_id is
 * posted to the EVENTS endpoint. Each entry in the reply becomes one Event, carrying a
 * CalendarEvent, and is stored in the shared events list, which is then handed to the calendar. A
 * tap on a day passes that day, formatted as yyyy-MM-dd, to the adapter's markSelectedDate.
 */
package com.valletec.chandaSchool;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.valletec.chandaSchool.api.ApiEndpoints;
import com.valletec.chandaSchool.listeners.JsonResponseListener;
import com.valletec.chandaSchool.model.CalendarEvent;
import com.valletec.chandaSchool.tasks.JsonPostTask;
import com.valletec.chandaSchool.widget.CalendarEventAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school's events on a month calendar and in a list below it. Choosing a day highlights that
 * day's events in the list.
 */
public class Callendar_updated extends AppCompatActivity implements CompactCalendarView.CompactCalendarViewListener {
    /**
     * The colours of event codes "1" to "4", as the event_shape drawables: yellow, red, green, blue.
     */
    static final List<String> CODES = Arrays.asList("1", "2", "3", "4");
    /**
     * Each colour sits at the same index as its code in CODES, so code "3" is at index 2 and gets
     * "#43A047".
     */
    static final String[] CODE_COLORS = {"#F9A825", "#E53935", "#43A047", "#1E88E5"};
    /**
     * The same pattern parses event_date and formats tapped days, so both come out as yyyy-MM-dd
     * strings. Locale.US keeps the digits ASCII. Both uses run on the main thread.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Filled by the reply; the same list is passed to the adapter and then to
     * calendarView.addEvents.
     */
    final List<Event> events = new ArrayList<>();
    CompactCalendarView calendarView;
    CalendarEventAdapter eventAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_gradient));
        actionBar.setTitle("CALENDAR");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        calendarView = findViewById(R.id.calendar_view);
        RecyclerView eventList = findViewById(R.id.event_list);
        eventList.setLayoutManager(new LinearLayoutManager(this));
        // Created with the still-empty list, so the screen shows an empty list until the reply
        // arrives.
        eventAdapter = new CalendarEventAdapter(this, events);
        eventList.setAdapter(eventAdapter);
        // Without this, onDayClick would never be called.
        calendarView.setListener(this);

        // Offline, the views are already set up, so the screen stays empty and no request is sent.
        if (!new ConnectionChecker(this).isConnected()) {
            Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Throws when no student is saved; the catch at the end only prints the stack trace.
            JSONObject data = CurrentStudent.read(this, "school_id");
            new JsonPostTask(this, data, getString(R.string.Link) + ApiEndpoints.EVENTS, new JsonResponseListener() {
                @Override
                public void onResponse(String response) {
                    // JsonPostTask gives null on a failed request or a non-200 status; an empty
                    // body is treated the same way.
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(Callendar_updated.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // The key of the status field comes from the resp string resource. Only
                        // "1" goes on; any other value is itself shown as the toast text.
                        String status = json.getString(getString(R.string.resp));
                        if (!status.equals("1")) {
                            Toast.makeText(Callendar_updated.this, status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray list = json.getJSONArray("events");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject event = list.getJSONObject(i);
                            // A date that doesn't match yyyy-MM-dd makes parse throw. Control then
                            // jumps to the catch, so neither the calendar nor the list is
                            // refreshed for this reply.
                            String date = event.getString("event_date");
                            String code = event.getString("color_code");
                            // Unknown codes fall back to grey. For example, code "7" gives
                            // Color.GRAY, and code "2" gives "#E53935".
                            int color = CODES.contains(code) ? Color.parseColor(CODE_COLORS[CODES.indexOf(code)]) : Color.GRAY;
                            // eventInfo is built as "name,code", so name "Sports Day" with code
                            // "2" becomes "Sports Day,2". Status "1" marks the event as not on the
                            // selected day.
                            events.add(new Event(color, dateFormat.parse(date).getTime(), new CalendarEvent(date,
                                    event.getString("description"), event.getString("event_name") + "," + code, "1")));
                        }
                        // The calendar gets all events in one call, once the whole loop has
                        // finished.
                        calendarView.addEvents(events);
                        eventAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDayClick(Date day) {
        // The day is formatted with the same dateFormat used for event_date, so it can match the
        // stored date strings.
        eventAdapter.markSelectedDate(0, dateFormat.format(day));
    }

    @Override
    public void onMonthScroll(Date firstDayOfMonth) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
