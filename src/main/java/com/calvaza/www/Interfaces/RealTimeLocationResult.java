/*
 * Callback receiving each live fix as latitude, longitude and bearing.
 */
package com.calvaza.www.Interfaces;

public interface RealTimeLocationResult {
    void onRealTimeLocationResult(double latitude, double longitude, float bearing);
}
