/*
 * Callback invoked when the navigator should be shown.
 */
package com.calvaza.www.Interfaces;

public interface ShowNavigator {
    void onShowNavigator();
}
