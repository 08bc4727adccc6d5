package com.elriza.transportation.Model;

/**
 * One passenger of a route or trip. Has no constructor, so every field stays null until set.
 * emp_id is the employee's int id; emp_pickup holds the server's pickupTime, or the text "null"
 * while none is set; in vendor screens emp_add1 holds the pickup location.
 */
public class PassengerModel {
    int emp_id;
    String emp_name,emp_code,emp_photo,emp_number,emp_pickup,emp_add1,emp_add2,trip_Current_Status;

    public int getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(int emp_id) {
        this.emp_id = emp_id;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_code() {
        return emp_code;
    }

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    public String getEmp_photo() {
        return emp_photo;
    }

    public void setEmp_photo(String emp_photo) {
        this.emp_photo = emp_photo;
    }

    public String getEmp_number() {
        return emp_number;
    }

    public void setEmp_number(String emp_number) {
        this.emp_number = emp_number;
    }

    public String getEmp_pickup() {
        return emp_pickup;
    }

    public void setEmp_pickup(String emp_pickup) {
        this.emp_pickup = emp_pickup;
    }

    public String getEmp_add1() {
        return emp_add1;
    }

    public void setEmp_add1(String emp_add1) {
        this.emp_add1 = emp_add1;
    }

    public String getEmp_add2() {
        return emp_add2;
    }

    public void setEmp_add2(String emp_add2) {
        this.emp_add2 = emp_add2;
    }

    public String getTrip_Current_Status() {
        return trip_Current_Status;
    }

    public void setTrip_Current_Status(String trip_Current_Status) {
        this.trip_Current_Status = trip_Current_Status;
    }
}
