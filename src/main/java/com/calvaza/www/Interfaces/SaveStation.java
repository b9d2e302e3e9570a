/*
 * Callback invoked when a station should be saved.
 */
package com.calvaza.www.Interfaces;

public interface SaveStation {
    void onSaveStation();
}
