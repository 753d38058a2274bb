/*
 * Shows a list of calendar events, each a library Event carrying a CalendarEvent as its data.
 * markSelectedDate gives the events on a chosen date status "2" and all others "1", then refreshes
 * the list. onBindViewHolder reads that status to highlight a row, and reads the event info to
 * pick a colour shape. The events list is the caller's own object, not a copy, so setData and
 * markSelectedDate share it with whoever passed it in.
 */
package com.valletec.chandaSchool.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.valletec.chandaSchool.R;
import com.valletec.chandaSchool.model.CalendarEvent;

import java.util.List;

public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.EventViewHolder> {

    Context context;
    public List<Event> events;


    public CalendarEventAdapter(Context context, List<Event> events) {
        this.events = events;
        this.context = context;


    }


    @Override
    public int getItemCount() {
        return events.size();
    }


    /**
     * Each event's date string is compared with s exactly, so both must use the same format; a
     * date written differently, for example with or without leading zeros, never matches.
     */
    public void markSelectedDate(int pos, String s) {
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent temp = (CalendarEvent) events.get(i).getData();
            Log.e("getDate", temp.getDate() + "sdsdadsd" + s);
            // "2" marks the event on the chosen date, "1" all others
            if (temp.getDate().equals(s)) {
                temp.setStatus("2");
            } else {
                temp.setStatus("1");
            }

            // Each entry is replaced by a new Event with the same colour and time and the updated
            // CalendarEvent; events.set writes into the list the caller supplied.
            Event updated = new Event(events.get(i).getColor(), events.get(i).getTimeInMillis(), temp);
            events.set(i, updated);

        }

        // A full refresh is used because any number of rows may have changed status.
        notifyDataSetChanged();

    }

    public void setData(Context context, List<Event> events) {

        this.context = context;
        // After this call, markSelectedDate writes into the new list rather than the old one.
        this.events = events;
        notifyDataSetChanged();

    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Log.e("data", "sdsdadsd");
    }

    @Override
    public void onViewRecycled(EventViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(EventViewHolder viewHolder, int position) {
        final Event ev = events.get(position);
        CalendarEvent event = (CalendarEvent) events.get(position).getData();
        viewHolder.description.setText(event.getDescription());
        // event info is "text,colorCode"
        viewHolder.eventDescription.setText(event.getEventInfo().split(",")[0]);
        if (event.getEventInfo().split(",")[1].equals("1"))
            viewHolder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_yellow));
        else if (event.getEventInfo().split(",")[1].equals("2"))
            viewHolder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_red));
        else if (event.getEventInfo().split(",")[1].equals("3"))
            viewHolder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_green));
        else if (event.getEventInfo().split(",")[1].equals("4"))
            viewHolder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_blue));

        // Both branches set the background and text colour so that a recycled row never keeps an
        // earlier highlight.
        if (event.getStatus().equals("2")) {
            // A highlighted row takes the Event's own colour as its background.
            viewHolder.container.setBackgroundColor(ev.getColor());
            viewHolder.eventDescription.setTextColor(Color.WHITE);
        } else {
            viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.eventDescription.setTextColor(Color.parseColor("#0f243f"));

        }

    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.calendar_event_list_item, viewGroup, false);
        return new EventViewHolder(view);
    }

    /**
     * Holds the four views of calendar_event_list_item, looked up once for each inflated row.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        TextView eventDescription;
        TextView description;
        View colorView;
        LinearLayout container;

        public EventViewHolder(View view) {
            super(view);
            eventDescription = view.findViewById(R.id.event_description);
            description = view.findViewById(R.id.description);
            colorView = view.findViewById(R.id.event_color);
            container = view.findViewById(R.id.linear);
        }
    }
}
