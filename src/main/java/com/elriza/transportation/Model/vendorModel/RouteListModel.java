/*
 * Holds one route's name, start, end, date, number, details, completion flag and status, all as
 * strings. Instances come without a constructor, so each field is null until its setter runs, and
 * nothing checks or converts the values.
 */
package com.elriza.transportation.Model.vendorModel;

public class RouteListModel {
    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    String route_name,route_start,route_end,route_date,route_no,route_details,route_iscompleted,route_status;

    public String getRoute_status() {
        return route_status;
    }

    public void setRoute_status(String route_status) {
        this.route_status = route_status;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getRoute_start() {
        return route_start;
    }

    public void setRoute_start(String route_start) {
        this.route_start = route_start;
    }

    public String getRoute_end() {
        return route_end;
    }

    public void setRoute_end(String route_end) {
        this.route_end = route_end;
    }

    public String getRoute_date() {
        return route_date;
    }

    public void setRoute_date(String route_date) {
        this.route_date = route_date;
    }

    public String getRoute_no() {
        return route_no;
    }

    public void setRoute_no(String route_no) {
        this.route_no = route_no;
    }

    public String getRoute_details() {
        return route_details;
    }

    public void setRoute_details(String route_details) {
        this.route_details = route_details;
    }

    /**
     * The completion flag is kept as a String rather than a boolean, so callers must compare its
     * text themselves; a field never set yields null here.
     */
    public String getRoute_iscompleted() {
        return route_iscompleted;
    }

    public void setRoute_iscompleted(String route_iscompleted) {
        this.route_iscompleted = route_iscompleted;
    }
}
