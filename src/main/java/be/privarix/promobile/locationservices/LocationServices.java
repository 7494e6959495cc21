/*
 * Answers a Cordova "getStatus" call by checking on the UI thread whether the GPS or network
 * location provider is enabled. It resolves the JavaScript callback with success if either is on,
 * or with error if both are off. Any other action returns false.
 */
package be.privarix.promobile.locationservices;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LocationServices extends CordovaPlugin {

    private static final String TAG = "LocationServices";

    /**
     * Created from the application context on the first status check and reused afterwards.
     */
    private LocationManager locationManager;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        try {
            if ("getStatus".equals(action)) {

                // The check runs later on the UI thread, so execute returns true at once and the
                // callback stays pending until run finishes.
                cordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG, "Checking Location Services status...");

                        if (locationManager == null) {
                            final Context context = cordova.getActivity().getApplicationContext();

                            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        }

                        boolean gps_enabled = false;
                        boolean network_enabled = false;

                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            gps_enabled = true;
                        }

                        // The network provider is only queried when GPS is off
                        if (!gps_enabled && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            network_enabled = true;
                        }

                        // For example, GPS off and network on gives true, while both off gives
                        // false.
                        boolean isEnabled = gps_enabled || network_enabled;

                        if (isEnabled) {
                            Log.d(TAG, "Location Services are ON");
                        } else {
                            Log.d(TAG, "Location Services are OFF");
                        }

                        // The error carries an empty message, so callers can tell the outcomes
                        // apart only by which callback fires.
                        if (isEnabled) callbackContext.success();
                        else callbackContext.error("");
                    }
                });
            } else {
                return false;
            }
            return true;
        } catch (final Exception e) {
            System.err.println("Exception: " + e.getMessage());
            return false;
        }
    }

}
