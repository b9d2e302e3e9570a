/*
 * Callback for a location permission request. Type tells the receiver which feature asked, so one
 * handler can route the result.
 */
package com.calvaza.www.Interfaces;

public interface LocationPermissionResult {

    enum Type{
        STATION,
        BOUNDARY_GEO_POINT,
        SAMPLING_LOCATION,
        LEAFLET_LOCATION_PERMISSION,
        NAVIGATOR
    }

    void onLocationPermissionResult(boolean permissionIsGranted, LocationPermissionResult.Type type);

}
