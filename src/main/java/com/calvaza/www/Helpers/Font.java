/*
 * Application subclass whose onCreate only defers to MainApplication.
 */
package com.calvaza.www.Helpers;

public class Font extends MainApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
