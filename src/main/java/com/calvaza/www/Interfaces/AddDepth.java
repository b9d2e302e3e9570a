/*
 * Single no-argument callback for listeners notified of an add-depth action.
 */
package com.calvaza.www.Interfaces;

public interface AddDepth {
    void onAddDepth();
}
