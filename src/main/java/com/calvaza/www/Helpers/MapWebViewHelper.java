/*
 * Checks that the device can supply a location and that the app holds location permission before a
 * map view uses it. handleMapWebView runs the flow. With location off, it sends the user to the
 * system location settings. With permission already granted, it reports success straight to
 * LocationPermissionResultImpl. Otherwise it asks the system, and the answer comes back to the
 * hosting activity under Constants.LEAFLET_LOCATION_PERMISSION.
 */
package com.calvaza.www.Helpers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Interfaces.LocationPermissionResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;

public class MapWebViewHelper {

    /**
     * Used for system services, permission checks and toasts; requestPermission casts it to
     * MainActivity, so it must be that activity.
     */
    private final Context context;

    public MapWebViewHelper(Context context) {
        this.context = context;
    }

    /**
     * Only PERMISSION_HANDLER has a branch, so a null state does nothing; location is checked
     * before permission because permission is of no use while every provider is off.
     */
    public void handleMapWebView(MapWebViewHelper.MapWebViewCurrentState currentState, Object data) {
        if (currentState == MapWebViewHelper.MapWebViewCurrentState.PERMISSION_HANDLER) {
            if (isLocationEnabled()) {
                if (checkPermission()) {
                    try {
                        LocationPermissionResult locationPermissionResult = new LocationPermissionResultImpl(context);
                        // The granted case is reported as true without any system dialog; any
                        // exception from the handler is printed and swallowed.
                        locationPermissionResult.onLocationPermissionResult(true, LocationPermissionResult.Type.LEAFLET_LOCATION_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The outcome is not returned here but delivered later to the activity's
                    // permission callback.
                    requestPermission();
                }
            } else {
                Toast.makeText(context, "لطفا مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_LONG).show();
                // Opens the system screen where providers are switched on; nothing here waits for
                // the user to come back, so the flow must be started again afterwards.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // The user device does not support the location settings activity.
                    Toast.makeText(context, "لطفا به صورت دستی مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Location counts as available when either the GPS or the network provider is on, so a device
     * with only network location enabled passes.
     */
    private boolean isLocationEnabled() {
        boolean isGpsProviderEnabled = false;
        boolean isNetworkProviderEnabled = false;

        //Checking GPS if enabled or not using Location manager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return isGpsProviderEnabled || isNetworkProviderEnabled;
    }

    /**
     * Fine and coarse permission must both be granted; with coarse alone this returns false and a
     * new request is made.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Asks for both permissions in one dialog; the request code lets the activity tell this
        // result apart from others.
        ActivityCompat.requestPermissions((MainActivity) context, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                Constants.LEAFLET_LOCATION_PERMISSION);
    }

    public enum MapWebViewCurrentState {
        PERMISSION_HANDLER
    }
}
