/*
 * Tests the nearest-stop screen and the address service under Robolectric, using a fixed fix at
 * latitude 13.06, longitude 80.25 and a Geocoder shadow whose answers each test sets. Most tests
 * launch the home screen, give the shadowed LocationManager a last known location or simulate one,
 * open the nearest-stop screen and then wait for its stop cards. Robolectric only records started
 * services, so the tests run FetchAddressIntentService themselves before they read the address
 * text. The Geocoder answers live in a static field, so start resets them before every test.
 */
package com.brineno.mybus.mtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrovik.model.FetchAddressIntentService;
import com.ralrovik.ui.Maps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearestStopTest.GivenGeocoder.class)
public class NearestStopTest {

    /**
     * Prefix shared by the address service's request extras and its result key; the tests build
     * requests and read results with it.
     */
    private static final String EXTRA = "com.google.android.gms.location.sample.locationaddress.";
    private MyBusHome home;
    private Location here;

    @Before
    public void start() throws Exception {
        home = AppDriver.launch();
        here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.06);
        here.setLongitude(80.25);
        here.setTime(1);
        // Resets the static answers to an empty list, so a test that sets none gets no address
        // rather than an earlier test's addresses or the IOException that null causes.
        geocoderGives();
    }

    private LocationManager locationManager() {
        return (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The service makes its own Geocoder, out of a test's reach through Robolectric's own shadow:
     * this one answers every Geocoder with the addresses that the test gives, or fails as a
     * Geocoder without its service does when given none.
     */
    @Implements(Geocoder.class)
    public static class GivenGeocoder {
        /**
         * Static so that whatever shadow instance backs a Geocoder sees it: null makes lookups
         * throw IOException, and an empty list makes them return no addresses.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // A latitude outside -90 to 90 throws here; the service test uses latitude 100 and
            // expects the invalid coordinates message.
            if (latitude < -90 || latitude > 90) {
                throw new IllegalArgumentException("latitude == " + latitude);
            }
            if (addresses == null) {
                throw new IOException("no geocoder service");
            }
            return addresses;
        }
    }

    private void geocoderGives(String... lines) {
        GivenGeocoder.addresses = new ArrayList<>();
        if (lines.length > 0) {
            Address address = new Address(Locale.US);
            for (int i = 0; i < lines.length; i++) {
                address.setAddressLine(i, lines[i]);
            }
            GivenGeocoder.addresses.add(address);
        }
    }

    private void awaitCards(int count) throws Exception {
        ViewGroup cards = home.findViewById(R.id.nearest_cards);
        // Cards are filled asynchronously, so this polls until exactly count of them are shown.
        AppDriver.await(() -> cards.getChildCount() == count);
    }

    /** Robolectric records started services without running them: run the address service. */
    private void runStartedAddressService() throws Exception {
        // Takes the next recorded start, so each call handles the services in the order the screen
        // started them.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().handleIntent();
        // Lets the result that the service sends back reach the screen before the test reads the
        // address.
        AppDriver.settle();
    }

    private String address() {
        return ((TextView) home.findViewById(R.id.txt_address)).getText().toString();
    }

    @Test
    public void showsTheStopsWithinFiveKilometresNearestFirstAndTheAddress() throws Exception {
        // With a last known location the screen can list stops at once, without waiting for an
        // update.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        geocoderGives("Pantheon Road", "Egmore, Chennai");
        AppDriver.choose(home, R.id.nav_near_stop);
        awaitCards(3);
        // The cards flatten to a name and a distance in km for each stop, nearest first.
        assertEquals(Arrays.asList("Egmore", "1.88", "Teynampet", "2.22", "Central [CST]", "3.7"),
                AppDriver.texts(home.findViewById(R.id.nearest_cards)));
        runStartedAddressService();
        // The address lines are joined with a newline.
        assertEquals("Pantheon Road\nEgmore, Chennai", address());
    }

    @Test
    public void withNoLocationItSaysSoAndWaitsForUpdates() throws Exception {
        AppDriver.choose(home, R.id.nav_near_stop);
        // Without any fix the screen shows location_unknown until an update arrives.
        assertEquals(home.getString(R.string.location_unknown), address());

        // The simulated update goes to the screen's listener, which then lists the same three
        // stops.
        shadowOf(locationManager()).simulateLocation(here);
        awaitCards(3);
        runStartedAddressService();
        // start left the Geocoder with an empty list, so the service reports no_address_found.
        assertEquals(home.getString(R.string.no_address_found), address());

        // Leaving the screen ends the updates.
        AppDriver.choose(home, R.id.nav_about);
        // Nothing is asserted after this update; the test passes as long as delivering it after
        // leaving raises nothing.
        shadowOf(locationManager()).simulateLocation(here);
        AppDriver.settle();
    }

    @Test
    public void withoutTheLocationPermissionNothingIsReported() throws Exception {
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.choose(home, R.id.nav_near_stop);
        // With both permissions denied, the address stays empty and no cards are added.
        assertEquals("", address());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.nearest_cards)).getChildCount());

        // Coarse location alone is enough; leaving and choosing the screen again makes it check
        // the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.choose(home, R.id.nav_about);
        AppDriver.choose(home, R.id.nav_near_stop);
        awaitCards(3);
    }

    @Test
    public void theMapShowsEachNearbyStopAndYouAreHereWithTheCameraOnIt() throws Exception {
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppDriver.choose(home, R.id.nav_near_stop);
        awaitCards(3);
        home.findViewById(R.id.btn_show_map).performClick();
        // Robolectric only records the start, so the test builds the Maps activity itself from the
        // recorded intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Maps.class.getName(), intent.getComponent().getClassName());

        FragmentActivity maps = Robolectric.buildActivity(Maps.class, intent).setup().get();
        AppDriver.settle();
        // A one-element array lets the callback lambda hand the map back to the test.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppDriver.settle();
        List<String> markers = new ArrayList<>();
        // Reads the markers the map was given straight from its fields, as "title | snippet".
        for (MarkerOptions marker : map[0].markers) {
            markers.add(marker.getTitle() + " | " + marker.getSnippet());
        }
        // One marker per nearby stop with its distance, then the user's own marker last with no
        // snippet; the camera is centred on here at zoom 12.
        assertEquals(Arrays.asList("Egmore | Distance 1.88 km", "Teynampet | Distance 2.22 km",
                "Central [CST] | Distance 3.7 km", "You Are Here | null"), markers);
        assertEquals(13.06, map[0].camera.target.latitude, 1e-9);
        assertEquals(80.25, map[0].camera.target.longitude, 1e-9);
        assertEquals(12, map[0].camera.zoom, 0);
    }

    @Test
    public void theAddressServiceReportsAnAddressBadCoordinatesAFailureOrNoAddress() throws Exception {
        final List<String> results = new ArrayList<>();
        // The Handler is bound to the test thread's looper, so results only arrive when the looper
        // runs, which is why settle comes before the assertion.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                // Result code 0 means an address and 1 a failure message, as the expected list
                // shows.
                results.add(resultCode + " " + data.getString(EXTRA + "RESULT_DATA_KEY"));
            }
        };
        // A copy of here with an out-of-range latitude of 100.
        Location nowhere = new Location(here);
        nowhere.setLatitude(100);
        geocoderGives("Pantheon Road");
        handleAddressRequest(receiver, here);
        handleAddressRequest(receiver, nowhere);
        // null makes the shadow throw IOException, which the service reports as
        // service_not_available.
        GivenGeocoder.addresses = null;
        handleAddressRequest(receiver, here);
        // An empty list makes the service report no_address_found.
        geocoderGives();
        handleAddressRequest(receiver, here);
        AppDriver.settle();
        assertEquals(Arrays.asList("0 Pantheon Road", "1 " + home.getString(R.string.invalid_lat_long_used),
                "1 " + home.getString(R.string.service_not_available),
                "1 " + home.getString(R.string.no_address_found)), results);
    }

    /**
     * Builds a request carrying the receiver and location extras and runs the service
     * synchronously on the test thread.
     */
    private void handleAddressRequest(ResultReceiver receiver, Location location) {
        Intent intent = new Intent(home, FetchAddressIntentService.class)
                .putExtra(EXTRA + "RECEIVER", receiver)
                .putExtra(EXTRA + "LOCATION_DATA_EXTRA", location);
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
    }
}
