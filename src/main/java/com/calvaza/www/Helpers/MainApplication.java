package com.calvaza.www.Helpers;

import android.app.Application;
import android.util.Log;

import com.calvaza.www.BuildConfig;
import com.orhanobut.hawk.Hawk;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;
import io.appmetrica.analytics.ValidationException;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * Sets up, once per process and before any activity runs, what the activities rely on: Hawk
 * storage (the splash screen reads it first), ViewPump with the default Persian font that every
 * activity's ViewPumpContextWrapper applies, and the AppMetrica client that OtpTextWatcher reports
 * the user profile to. The explicit import makes AppMetrica the SDK class, not Helpers.AppMetrica.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any Hawk read or write. Application.onCreate runs before any
        // activity starts.
        Hawk.init(this).build();

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/shabnam.ttf")
                                .build()))
                .build());

        // BuildConfig ships a placeholder key, which the SDK refuses: analytics then stays off.
        try {
            AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(BuildConfig.YAM_KEY).build();
            AppMetrica.activate(this, config);
        } catch (ValidationException e) {
            // Only ValidationException is caught. The app keeps running without analytics.
            Log.w("MainApplication", "AppMetrica not activated: " + e.getMessage());
        }
    }
}
