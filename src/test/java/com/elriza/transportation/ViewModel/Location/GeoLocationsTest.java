/*
 * Runs GeoLocations on Robolectric with a fake location service and a replacement Geocoder, then
 * checks the six text fields it fills from a position and its address. The shadow location manager
 * decides which provider is enabled and what last-known fix it holds, while KnownPlacesGeocoder
 * answers only coordinates a test registered through place(). The update the polling thread would
 * post is triggered directly through GpsConnect. pollingThreads() finds that thread by its stack,
 * so the @After method can end it and the last test can see it exit.
 */
package com.elriza.transportation.ViewModel.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GeoLocations is started by nothing in the app; it runs when its intent starts it. Each start
 * also starts its 15 s polling thread, which runs until the screen is destroyed; left running, it
 * would post GpsConnect (and its settings alert) into whatever test runs next, so each test stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoLocationsTest.KnownPlacesGeocoder.class)
public class GeoLocationsTest {

    /** Geocoder answering from the places a test registered; GPSTracker makes a new Geocoder per call. */
    @Implements(Geocoder.class)
    public static class KnownPlacesGeocoder {
        /**
         * Keyed by the two doubles joined with a comma, e.g. "12.9716,77.5946"; place() builds the
         * same key, so a lookup needs exactly the same double values.
         */
        static final Map<String, Address> PLACES = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = PLACES.get(latitude + "," + longitude);
            // Coordinates nobody registered get an empty list instead of an error.
            return place == null ? Collections.emptyList() : Collections.singletonList(place);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Before
    public void setUp() {
        // PLACES is static and outlives each test, so it is emptied before every test.
        KnownPlacesGeocoder.PLACES.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopPolling() throws InterruptedException {
        for (Thread thread : pollingThreads()) {
            // stop() ends the thread even while it sleeps in its loop; join then waits at most
            // 5000 ms for it to finish.
            thread.stop();
            thread.join(5000);
        }
    }

    @Test
    public void showsCoordinatesAndAddressAndRefreshesThem() {
        place(12.9716, 77.5946, "1, MG Road, Bengaluru", "Bengaluru", "560001");
        place(13.0827, 80.2707, "2, Anna Salai, Chennai", "Chennai", "600002");
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The first fix comes from GPS at the Bengaluru coordinates registered above.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 12.9716, 77.5946));

        GeoLocations geo = Robolectric.buildActivity(GeoLocations.class, new Intent(app, GeoLocations.class)).setup().get();
        assertShows(geo, "12.9716", "77.5946", "India", "Bengaluru", "560001", "1, MG Road, Bengaluru");
        // Exactly one polling thread exists after a single start, because @After ended those of
        // earlier tests.
        assertEquals(1, pollingThreads().size());

        // the refresh the polling thread posts every 15 s; GPS is off now, the network has a new fix
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 13.0827, 80.2707));
        // GpsConnect is called straight away; with GPS now disabled, the network fix and its
        // Chennai address must replace the Bengaluru values.
        geo.GpsConnect();
        assertShows(geo, "13.0827", "80.2707", "India", "Chennai", "600002", "2, Anna Salai, Chennai");
    }

    @Test
    public void withoutAFixOffersTheLocationSettings() {
        // GPS is enabled but no last-known fix is set, so there is no position to show.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeoLocations geo = Robolectric.buildActivity(GeoLocations.class, new Intent(app, GeoLocations.class)).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage().toString());
        // The latitude field stays empty when no fix is found.
        assertEquals("", ((TextView) geo.findViewById(R.id.fieldLatitude)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button queued, which must start the location settings
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(geo).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheScreenStopsItsPolling() {
        // Going through pause, stop and destroy must end the polling thread; the wait below ends
        // only once no such thread remains.
        Robolectric.buildActivity(GeoLocations.class, new Intent(app, GeoLocations.class)).setup().pause().stop().destroy();
        Flow.waitFor(() -> pollingThreads().isEmpty());
    }

    /** GeoLocations' polling threads: those running its anonymous Runnable (asleep inside its loop). */
    private static List<Thread> pollingThreads() {
        List<Thread> found = new ArrayList<>();
        // Every live thread's stack is searched; a thread counts when any frame belongs to a class
        // nested in GeoLocations, such as its anonymous Runnable.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(GeoLocations.class.getName() + "$")
                        && thread.getKey() != Thread.currentThread()) {
                    found.add(thread.getKey());
                    // break stops at the first matching frame, so a thread is added once.
                    break;
                }
            }
        }
        return found;
    }

    private static void place(double lat, double lng, String line, String city, String zip) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, line);
        address.setLocality(city);
        address.setPostalCode(zip);
        address.setCountryName("India");
        KnownPlacesGeocoder.PLACES.put(lat + "," + lng, address);
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * texts match the ids by position: latitude, longitude, country, city, postal code, address
     * line; passing fewer than six throws ArrayIndexOutOfBoundsException.
     */
    private static void assertShows(GeoLocations geo, String... texts) {
        int[] ids = {R.id.fieldLatitude, R.id.fieldLongitude, R.id.fieldCountry, R.id.fieldCity,
                R.id.fieldPostalCode, R.id.fieldAddressLine};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) geo.findViewById(ids[i])).getText().toString());
        }
    }
}
