/*
 * Plain holder for one address: nine String fields, each with a getter and a setter that store and
 * return the value unchanged, with no checks or conversion. Since there is no constructor, each
 * field stays null until its setter runs.
 */
package com.elriza.transportation.Model;

/**
 * One address of the employee, all as text. isPickupAddress and requestedForChange hold "true" or
 * "false" as optString gives them.
 */
public class AddressModel {
    /**
     * All fields are package-private, so code in this package can also reach them without the
     * accessors. id and pincode are text too, so a pincode with leading zeros keeps them.
     */
    String id,addressLine1,addressLine2,city,state,country,pincode,isPickupAddress,requestedForChange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    /**
     * Returns text, not a boolean, so callers test it with a string comparison such as
     * "true".equals(...) rather than as a flag.
     */
    public String getIsPickupAddress() {
        return isPickupAddress;
    }

    public void setIsPickupAddress(String isPickupAddress) {
        this.isPickupAddress = isPickupAddress;
    }

    public String getRequestedForChange() {
        return requestedForChange;
    }

    public void setRequestedForChange(String requestedForChange) {
        this.requestedForChange = requestedForChange;
    }
}
