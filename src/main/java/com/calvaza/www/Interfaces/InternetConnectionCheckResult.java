/*
 * Callback reporting whether an internet connection check found a connection.
 */
package com.calvaza.www.Interfaces;

public interface InternetConnectionCheckResult {
    void onInternetConnectionCheckResult(boolean internetIsConnected);
}
