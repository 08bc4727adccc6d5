package com.elriza.transportation.Model.vendorModel;

/**
 * One vehicle row of the vendor's vehicle list, all as text from optString; the adapter opens and
 * deletes the vehicle by its vehicle_id.
 */
public class VehicleList {
    String vehicle_id,vehicle_no,vehicle_make,vehicle_model,vehicle_photo;

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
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
