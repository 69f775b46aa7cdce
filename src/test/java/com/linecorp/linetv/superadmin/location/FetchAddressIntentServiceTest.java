/*
 * Calls FetchAddressIntentService.onHandleIntent directly with request intents whose extras use
 * the KEY prefix. The KnownAddresses shadow replaces Geocoder.getFromLocation with a copy of a
 * static list. The ResultReceiver built in request writes the result code and bundle into the
 * test's fields. The test asserts on those fields after each of three calls: one address with two
 * lines, no location, and an empty address list.
 */
package com.linecorp.linetv.superadmin.location;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The admin settings' address lookup: a location comes back as its address lines, a missing one as an error. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FetchAddressIntentServiceTest.KnownAddresses.class)
public class FetchAddressIntentServiceTest {
    /** A geocoder that knows the addresses the test gives it. */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        /**
         * Static so the test can fill it before the service runs; it is cleared before each use so
         * that no earlier contents remain.
         */
        static final List<Address> ADDRESSES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns a copy, so the service cannot
            // change the list the test holds.
            return new ArrayList<>(ADDRESSES);
        }
    }

    private static final String KEY = "com.google.android.gms.location.sample.locationaddress.";

    /**
     * -99 marks that no result has arrived yet; every onReceiveResult call overwrites both code
     * and data.
     */
    private int code = -99;
    private Bundle data;

    private Intent request(Location location) {
        Intent intent = new Intent();
        // A null Handler makes send call onReceiveResult on the calling thread, so code and data
        // are set before onHandleIntent returns.
        intent.putExtra(KEY + "RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                data = resultData;
            }
        });
        // Leaving out the location extra is how the test reaches the no-location result.
        if (location != null) {
            intent.putExtra(KEY + "LOCATION_DATA_EXTRA", location);
        }
        return intent;
    }

    @Test
    public void sendsTheAddressOfTheLocationOrAnError() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setAddressLine(1, "Springfield");
        KnownAddresses.ADDRESSES.clear();
        KnownAddresses.ADDRESSES.add(address);
        Location location = new Location("test");
        location.setLatitude(35.5);
        location.setLongitude(139.7);

        FetchAddressIntentService service = Robolectric.setupService(FetchAddressIntentService.class);
        service.onHandleIntent(request(location));
        assertEquals(0, code);
        // The service joins the address lines with the system line separator.
        assertEquals("1 Main St" + System.getProperty("line.separator") + "Springfield", data.getString(KEY + "RESULT_DATA_KEY"));
        assertEquals(139.7, data.getDouble(KEY + "RESULT_LNG_KEY"), 0.0);

        service.onHandleIntent(request(null));
        // 1 is the result code for this failure, where 0 above marked success.
        assertEquals(1, code);
        assertEquals("NO_LOCATION_DATA_PROVIDED", data.getString(KEY + "RESULT_DATA_KEY"));

        KnownAddresses.ADDRESSES.clear();
        service.onHandleIntent(request(location));
        assertEquals("NO_ADDRESS_FOUND", data.getString(KEY + "RESULT_DATA_KEY"));
        // With no address found, the bundle carries -1.0 as latitude instead of the requested
        // 35.5.
        assertEquals(-1.0, data.getDouble(KEY + "RESULT_LAT_KEY"), 0.0);
    }
}
