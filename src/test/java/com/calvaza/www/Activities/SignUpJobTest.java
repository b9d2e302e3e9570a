package com.calvaza.www.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.calvaza.device.Device;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sign-up from the launcher on the device stand-in: the phone number, then the code the server
 * sent, delivered as the SMS the retriever hands to OtpActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpJobTest {

    private Device device;

    @Before
    public void startPhone() throws Exception {
        // Each test starts and stops its own device; stopPhone runs even after a failed assertion,
        // so the next test never finds this one's device running.
        device = Device.start();
    }

    @After
    public void stopPhone() throws Exception {
        device.stop();
    }

    private void askCode(String phone) {
        device.type("input_phone_number", phone);
        device.tap("signup_button");
        // Waits up to ten seconds for the code request to settle, so the SMS below is delivered
        // once the code screen is up.
        device.waitIdle(10_000);
    }

    private void assertHome() {
        assertTrue(device.foreground() instanceof MainActivity);
        Fragment home = ((MainActivity) device.foreground()).getSupportFragmentManager().findFragmentByTag("MainMenuFirstFragment");
        assertTrue(home instanceof com.calvaza.www.Fragments.MainMenuFirstFragment && home.isVisible());
        // Reaching home is not enough: the first-time flag must be cleared too, while the
        // wrong-code test checks that it stays set.
        assertFalse(SharedPrefManager.isFirstTimeLogin(device.foreground()));
    }

    /** A new phone becomes a draft farmer: home opens, the number is stored (no name is asked on this path). */
    @Test
    public void newPhoneLandsOnHome() {
        askCode("09121234567");
        // A null message delivers the code the server sent, unlike the wrong code built in the
        // last test.
        device.sms(null);
        device.waitIdle(10_000);

        assertHome();
        assertEquals("09121234567", Hawk.get("PhoneNumber"));
        // A draft farmer has no farmer code yet, so none is stored.
        assertFalse(Hawk.contains("FarmerCode"));
    }

    /** A farmer the server knows lands on home with the name stored. */
    @Test
    public void farmerLandsOnHomeWithName() {
        askCode("09120000002");
        device.sms(null);
        device.waitIdle(10_000);

        assertHome();
        assertEquals("مریم", Hawk.get("FarmerFirstName"));
        assertEquals("احمدی", Hawk.get("FarmerLastName"));
    }

    /** A wrong code keeps the user on the code screen, with the server's message. */
    @Test
    public void wrongCodeStaysOnCodeScreen() {
        askCode("09121234567");
        // Takes whichever of two codes differs from the one sent, so the test can never send the
        // right code by chance.
        String wrong = "1111".equals(device.server().lastCode("09121234567")) ? "2222" : "1111";
        device.sms("code " + wrong);
        device.waitIdle(10_000);

        assertTrue(device.foreground() instanceof OtpActivity);
        assertTrue(device.screen().contains("کد تایید نادرست است"));
        assertTrue(SharedPrefManager.isFirstTimeLogin(device.foreground()));
    }
}
