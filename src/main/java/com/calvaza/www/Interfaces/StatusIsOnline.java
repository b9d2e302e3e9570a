/*
 * Callback invoked when the status becomes online.
 */
package com.calvaza.www.Interfaces;

public interface StatusIsOnline {
    void onStatusIsOnline();
}
