package com.valletec.chandaSchool.model;

/**
 * The data of one calendar Event. eventInfo is "text,colourCode"; status "2" marks an event on the
 * selected day, "1" any other.
 */
public class CalendarEvent {
    private final String date;
    private final String description;
    private final String eventInfo;
    private String status;

    public CalendarEvent(String date, String description, String eventInfo, String status) {
        this.date = date;
        this.description = description;
        this.eventInfo = eventInfo;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
