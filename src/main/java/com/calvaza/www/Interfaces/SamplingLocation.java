/*
 * Callback invoked after a sampling location has been stored.
 */
package com.calvaza.www.Interfaces;

public interface SamplingLocation {
    void onSamplingLocation();
}
