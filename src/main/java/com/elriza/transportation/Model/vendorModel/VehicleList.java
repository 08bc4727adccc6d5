package com.elriza.transportation.Model.vendorModel;

/**
 * One vehicle row of the vendor's vehicle list, all as text from optString. driver_id holds the
 * vehicle's own id (the name follows DriverList); the adapter opens and deletes the vehicle by it.
 */
public class VehicleList {
    String driver_id,vehicle_no,vehicle_make,vehicle_model,vehicle_photo;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getVehicle_make() {
        return vehicle_make;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_photo() {
        return vehicle_photo;
    }

    public void setVehicle_photo(String vehicle_photo) {
        this.vehicle_photo = vehicle_photo;
    }
}
