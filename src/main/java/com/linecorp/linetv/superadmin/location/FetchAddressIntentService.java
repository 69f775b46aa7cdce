package com.linecorp.linetv.superadmin.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the Location passed in the intent and sends one address, or an error message,
 * back through the receiver extra.
 */
public class FetchAddressIntentService extends IntentService {

    private ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        // Get the result receiver passed to this service through an extra.
        resultReceiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");

        // Check if receiver was properly registered.
        if (resultReceiver==null) {
            Log.wtf("FetchAddressIS", "No receiver received. There is nowhere to send the results.");
            // Nothing can be reported without a receiver, and deliverResult would use a null
            // receiver.
            return;
        }

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra(
                "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");

        // If the location is not present, then there is nothing to do
        if (location==null) {
            errorMessage = "no_location_data_provided".toUpperCase();
            Log.wtf("FetchAddressIS", errorMessage);
            // Result code 1 marks failure and 0 success; -1.0 coordinates go with every failure.
            deliverResult(1, errorMessage, -1.0, -1.0);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Address found using the Geocoder.
        List<Address> addresses = null;

        // Either catch leaves addresses null, so the no-address branch below reports the
        // exception's message.
        try {
            // Using getFromLocation() returns an array of Addresses for the area immediately
            // surrounding the given latitude and longitude. The results are a best guess and are
            // not guaranteed to be accurate.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1); // Get just a single address.
        } catch (IOException ioException) {

            // Catch network or other I/O problems.
            AppLogManager.e(AppLogManager.ErrorType.ETC, "service_not_available", ioException);
            errorMessage = "service_not_available".toUpperCase();
            Log.e("FetchAddressIS", errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            AppLogManager.e(AppLogManager.ErrorType.ETC, "invalid_lat_long_used", illegalArgumentException);
            errorMessage = "invalid_lat_long_used".toUpperCase();
            Log.e("FetchAddressIS", errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {
            // Keeps an error set by a catch; the no-address message is used only when no exception
            // occurred.
            if (errorMessage.isEmpty()) {
                errorMessage = "no_address_found".toUpperCase();
                Log.e("FetchAddressIS", errorMessage);
            }
            deliverResult(1, errorMessage, -1.0, -1.0);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the receiver.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }


            Log.i("FetchAddressIS", "address_found".toUpperCase());
            deliverResult(0,
                    TextUtils.join(System.getProperty("line.separator"),
                            addressFragments), location.getLatitude(), location.getLongitude());
        }
    }

    private void deliverResult(int resultCode, String message, double lat, double lng) {
        Bundle bundle = new Bundle();
        // These keys must match the ones the receiving side reads.
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        bundle.putDouble("com.google.android.gms.location.sample.locationaddress.RESULT_LAT_KEY", lat);
        bundle.putDouble("com.google.android.gms.location.sample.locationaddress.RESULT_LNG_KEY", lng);
        resultReceiver.send(resultCode, bundle);
    }
}
