/*
 * Callback invoked once a sample code has been set.
 */
package com.calvaza.www.Interfaces;

public interface SetSampleCode {
    void onSetSampleCode();
}
