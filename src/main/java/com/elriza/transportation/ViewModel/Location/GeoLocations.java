/*
 * Shows the device's latitude, longitude, country, city, postal code and address line in fields of
 * its layout, read from a new GPSTracker on each refresh, or shows the tracker's settings alert
 * when tracking is off. onCreate calls GpsConnect, which sets locationlog to true, so the check
 * that follows always passes and LocationUpdate starts a thread that posts another GpsConnect to
 * the main thread every 15 seconds. onDestroy interrupts that thread, which ends the loop.
 * updatelatlang compares a given fix with the shown one at four decimal places.
 */
package com.elriza.transportation.ViewModel.Location;

import android.app.Activity;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.elriza.transportation.R;

import java.text.DecimalFormat;

public class GeoLocations extends Activity {

    private LocationManager mLocationManagerGPS;
    private LocationListener mLocationListenerGPS;

    /**
     * strlat and strlng are assigned only in GpsConnect, and only when tracking is enabled.
     * updatelatlang reads them, so calling it before such a refresh dereferences null.
     */
    TextView strlat, strlng,textview,textView1;

    boolean locationlog = false;

    Thread mythread1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        GpsConnect();

        if(locationlog){
            LocationUpdate();
        }
    }

    /**
     * Both pairs are rounded with "#.####", so 12.345678 becomes "12.3457" and 12.5 stays "12.5".
     * The shown text is parsed back with Double.valueOf, so a non-numeric field throws
     * NumberFormatException.
     */
    public void updatelatlang(Double latupdate, Double lngupdate) {
        System.out.println("DATA : " + latupdate + " long: " + lngupdate);
        DecimalFormat df2 = new DecimalFormat("#.####");

        String newLat = df2.format(latupdate);
        String newLng = df2.format(lngupdate);

        String shownLat = df2.format(Double.valueOf(strlat.getText().toString()));
        String shownLng = df2.format(Double.valueOf(strlng.getText().toString()));

        System.out.println("DATAR : " + newLat + " long: " + newLng);
        System.out.println("DATAS : " + shownLat + " long: " + shownLng);

        System.out.println("DATAW : ULAT : " + newLat + " ULONG : " + newLng + "  SLAT : " + shownLat + " SLONG : " + shownLng);
        Toast.makeText(getApplicationContext(),"ULAT : " + newLat + " ULONG : " + newLng + "  SLAT : " + shownLat + " SLONG : " + shownLng,
                Toast.LENGTH_LONG).show();

    }

    public void LocationUpdate() {
        // The Handler is bound to the thread that calls this method, which is the main thread when
        // called from onCreate, so the posted GpsConnect updates views there rather than on the
        // worker thread.
        final Handler mHandler1 = new Handler();
        mythread1 = new Thread(new Runnable() {
            public void run() {
                // The loop has no exit condition and ends only through interruption. sleep reports
                // an interrupt even if it arrived between two sleeps, and the wait comes before
                // each post, so the first refresh follows 15 seconds after start.
                while (true) {
                    try {
                        Thread.sleep(15000);
                        mHandler1.post(new Runnable() {
                            @Override
                            public void run() {
                                GpsConnect();
                            }
                        });
                    } catch (final InterruptedException ex) {
                        return;  // interrupted in onDestroy
                    } catch (final Exception ex) {
                        // keep polling
                    }
                }
            }
        });
        mythread1.start();
    }

    public void GpsConnect() {
        locationlog = true;
        GPSTracker gpsTracker = new GPSTracker(this);
        System.out.println("RUNNING");

        if (gpsTracker.getIsGPSTrackingEnabled()) {

            String stringLatitude = String.valueOf(gpsTracker.latitude);
            strlat = (TextView) findViewById(R.id.fieldLatitude);
            strlat.setText(stringLatitude);

            String stringLongitude = String.valueOf(gpsTracker.longitude);
            strlng = (TextView) findViewById(R.id.fieldLongitude);
            strlng.setText(stringLongitude);

            String country = gpsTracker.getCountryName(this);
            textview = (TextView) findViewById(R.id.fieldCountry);
            textview.setText(country);


            String city = gpsTracker.getLocality(this);
            textview = (TextView) findViewById(R.id.fieldCity);
            textview.setText(city);


            String zipcode = gpsTracker.getPostalCode(this);
            textview = (TextView) findViewById(R.id.fieldPostalCode);
            textview.setText(zipcode);


            String Line = gpsTracker.getAddressLine(this);
            textview = (TextView) findViewById(R.id.fieldAddressLine);
            textview.setText(Line);

        } else {
            gpsTracker.showSettingsAlert();

        }
    }

    @Override
    public void onDestroy() {
        // mythread1 stays null until LocationUpdate runs, hence the check before interrupting.
        if (mythread1 != null) mythread1.interrupt();
        super.onDestroy();
    }
}
