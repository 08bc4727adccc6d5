package com.elriza.transportation.Model;

/**
 * One trip of the rider as shown in the trip lists. Every field is display text; trip_date keeps
 * the server's createdAt as sent, and start_time and end_time hold times already formatted.
 */
public class TripModel {
    String trip_name,trip_date,trip_start,trip_end,start_time,end_time;

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public String getTrip_date() {
        return trip_date;
    }

    public void setTrip_date(String trip_date) {
        this.trip_date = trip_date;
    }

    public String getTrip_start() {
        return trip_start;
    }

    public void setTrip_start(String trip_start) {
        this.trip_start = trip_start;
    }

    public String getTrip_end() {
        return trip_end;
    }

    public void setTrip_end(String trip_end) {
        this.trip_end = trip_end;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
