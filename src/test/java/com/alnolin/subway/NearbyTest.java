/*
 * Tests the nearby-station search. A shadow LocationManager is given a last-known fix at 강남
 * station, and the location button then goes through a consent dialog to a list of the ten nearest
 * stations within 10 km, sorted by distance. Other cases cover tied distances, the replacement of
 * the update listener, consent asked only once, automatic opening of the nearest station when the
 * preferences allow it, and the settings prompt when every provider is off.
 */
package com.alnolin.subway;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.alnolin.subway.common.SortByCurrentLocation;
import com.alnolin.subway.common.adapter.StationInfo;
import com.alnolin.subway.ui.StationTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /** The device's fix, at 강남 station, from both providers. */
    static void fixAtGangnam() {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // Only the network provider is enabled here; the GPS provider keeps whatever state the
        // shadow starts with.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers get the same fix, so whichever one the app reads, the nearest station
        // comes out as 강남.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(37.497942);
            fix.setLongitude(127.027621);
            lm.setLastKnownLocation(provider, fix);
        }
    }

    static void locationSearch(MainActivity a) {
        a.findViewById(R.id.locationButton).performClick();
        idle();
    }

    @Test
    public void afterConsentTheStationsWithin10kmAreListedNearestFirst() throws Exception {
        MainActivity a = startMain().get();
        fixAtGangnam();
        locationSearch(a);
        click(dialogTitled(a.getString(R.string.mnu_location_using_confirm)), AlertDialog.BUTTON_POSITIVE);
        ListView list = a.findViewById(android.R.id.list);
        // The rows are filled asynchronously, so the test loops the main looper until the adapter
        // holds exactly ten rows.
        waitFor(() -> list.getAdapter().getCount() == 10);

        List<String> names = rows(list, R.id.bottomtext);
        assertEquals("강남", names.get(0));
        assertFalse(names.contains("신도림"));
        List<String> distances = rows(list, R.id.location);
        // The fix matches the station's coordinates exactly, so the first distance formats as zero
        // with two decimals and an m suffix.
        assertEquals("0.00m", distances.get(0));
        for (int i = 1; i < distances.size(); i++)
            assertTrue(Float.parseFloat(distances.get(i - 1).replace("m", "")) <= Float.parseFloat(distances.get(i).replace("m", "")));
        // The tenth and last row must still lie under 10000 m.
        assertTrue(Float.parseFloat(distances.get(9).replace("m", "")) < 10000);
        // two stations at one place are equally near
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Two StationInfo rows with the same Location must compare as 0, so neither sorts ahead of
        // the other.
        assertEquals(0, new SortByCurrentLocation(here).compare(new StationInfo("강남", "0222", "2호선", "0.00m", here),
                new StationInfo("강남", "D07", "신분당선", "0.00m", here)));

        // a provider's new status moves the updates to a new listener, and the old one is dropped
        ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // A status change is sent by hand to the first registered listener, as the provider would
        // send it.
        lm.getLocationUpdateListeners().get(0).onStatusChanged(LocationManager.GPS_PROVIDER, 2, null);
        // Counting through a HashSet ignores repeated registrations of one listener, so the check
        // is that exactly one distinct listener remains.
        assertEquals(1, new java.util.HashSet<>(lm.getLocationUpdateListeners()).size());

        // consent is asked once
        locationSearch(a);
        // The second search runs after consent was given, and no consent dialog may be showing.
        assertNull(dialogTitled(a.getString(R.string.mnu_location_using_confirm)));
    }

    @Test
    public void withAutoLocationTheNearestStationOpens() throws Exception {
        MainActivity a = startMain().get();
        // Both flags are committed before the search: consent counts as given, and the nearest
        // station opens by itself.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("location_info_use_preference", true)
                .putBoolean("auto_location_checkbox_preference", true).commit();
        a.onNavigationDrawerItemSelected(0);
        idle();
        fixAtGangnam();
        locationSearch(a);
        // Waits until a start is recorded. peekNextStartedActivity leaves it in place for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(StationTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The opened screen's static station name tells which station was chosen.
        assertEquals("강남", StationTabActivity.strStationName);
    }

    @Test
    public void withNoProviderTheSettingsPromptShows() throws Exception {
        MainActivity a = startMain().get();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("location_info_use_preference", true).commit();
        ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // All three providers are disabled, so no location source is left.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            lm.setProviderEnabled(provider, false);
        locationSearch(a);
        assertNotNull(dialogTitled(a.getString(R.string.mnu_gps_setting)));
    }
}
