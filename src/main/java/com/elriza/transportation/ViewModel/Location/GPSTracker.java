/*
 * Does one location lookup from the constructor, storing the Location and its coordinates in
 * fields. Later calls only read those fields, so a newer position needs a new GPSTracker. Each
 * address getter repeats the Geocoder query for the stored coordinates, so reading several fields
 * makes several lookups.
 */
package com.elriza.transportation.ViewModel.Location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Takes the last known location once, when it is created: GPS first, else the network
 * provider. Tracking counts as enabled only when one of them gave a location. The address
 * fields come from the Geocoder for that position and are null when it finds none.
 */
public class GPSTracker {

    private final Context mContext;

    /**
     * Stays false when location permission is missing or neither provider had a last location.
     */
    boolean isGPSTrackingEnabled = false;

    Location location;
    /**
     * Left at 0.0 when no location was found; the address lookup checks location, not these
     * values.
     */
    double latitude;
    double longitude;

    LocationManager locationManager;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            // GPS is tried first; the network provider is asked only when GPS is off or had no
            // last location.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Returns a cached fix, which may be old; no new position is requested.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null) {
                // Set only here, so the flag means that a location exists, not just that a
                // provider is switched on.
                isGPSTrackingEnabled = true;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // location permission not granted: tracking stays disabled
            e.printStackTrace();
        }
    }

    public boolean getIsGPSTrackingEnabled() {
        return this.isGPSTrackingEnabled;
    }

    /**
     * Offers the location settings screen; used when no location could be had.
     */
    public void showSettingsAlert() {
        // mContext is the dialog's parent and also starts the settings screen, so it needs to be
        // an Activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * The first address the Geocoder gives for the location, or null.
     */
    private Address getGeocoderAddress(Context context) {
        if (location != null) {
            // Locale.ENGLISH makes the Geocoder return place names in English whatever the device
            // language.
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            try {
                // Asks for at most one result; getFromLocation is a blocking call and may go over
                // the network.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAddressLine(Context context) {
        Address address = getGeocoderAddress(context);
        // Only the first line of the address is returned.
        return address != null ? address.getAddressLine(0) : null;
    }

    public String getLocality(Context context) {
        Address address = getGeocoderAddress(context);
        return address != null ? address.getLocality() : null;
    }

    public String getPostalCode(Context context) {
        Address address = getGeocoderAddress(context);
        return address != null ? address.getPostalCode() : null;
    }

    public String getCountryName(Context context) {
        Address address = getGeocoderAddress(context);
        return address != null ? address.getCountryName() : null;
    }
}
