package com.calvaza.www;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calvaza.device.Device;
import com.calvaza.www.Activities.MainActivity;

/** What the account and portal jobs' tests both do on the device stand-in. */
class JobRun {

    /** Signs in from the sign-up screen with the code the server texted, and returns the home screen. */
    static MainActivity signIn(Device device, String phone) {
        device.type("input_phone_number", phone);
        device.tap("signup_button");
        device.waitIdle(10_000);
        device.sms(null);
        device.waitIdle(10_000);
        return (MainActivity) foreground(device, MainActivity.class);
    }

    /** The activity in the foreground, which must be of the expected class. */
    static Activity foreground(Device device, Class<? extends Activity> expected) {
        // Comparing classes, with null when nothing is in the foreground, makes a missing screen
        // fail this assertion with a message instead of a NullPointerException.
        assertEquals(expected, device.foreground() == null ? null : device.foreground().getClass());
        return device.foreground();
    }
}
