/*
 * No-argument callback fired when a station is to be deleted.
 */
package com.calvaza.www.Interfaces;

public interface DeleteStation {
    void onDeleteStation();
}
