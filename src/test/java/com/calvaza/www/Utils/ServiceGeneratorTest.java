package com.calvaza.www.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvaza.server.StubServer;
import com.calvaza.www.Activities.SplashScreenActivity;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Products;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calvaza.server setting sends what the app builds to the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts its own server on the setting's address and stops it afterwards.
        server = StubServer.startOnSetting();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** A service for the main API gets the statics the stand-in holds. */
    @Test
    public void calvazaServiceReachesTheServerOfTheSetting() {
        ApiClient client = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", RuntimeEnvironment.getApplication());

        // blockingFirst waits on the test thread for the first item, so no looper idling is needed
        // here.
        CalvazaServerResponse response = client.getProducts().blockingFirst();

        // The result's data is parsed a second time with Gson, into Products.
        Products products = new Gson().fromJson(response.getResult().getData(), Products.class);
        assertEquals("گندم", products.getProducts().get(0).getPersianName());
    }

    /** Splash's connectivity probe gets an answer below 400 from the stand-in, so the app starts online. */
    @Test
    public void splashProbeFindsTheServerOnline() throws InterruptedException {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // the probe runs on a background thread and reports on the main looper
        for (int i = 0; i < 200 && !SharedPrefManager.isOnlineMode(activity); i++) {
            // 200 steps of 50 ms cap the wait at about 10 s before the assertion below fails.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(SharedPrefManager.isOnlineMode(activity));
    }
}
