package com.calvaza.www;

import static com.calvaza.www.JobRun.foreground;
import static com.calvaza.www.JobRun.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.device.Device;
import com.calvaza.server.StubServer;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Activities.OtpActivity;
import com.calvaza.www.Activities.SignUpActivity;
import com.calvaza.www.Fragments.LabFragment;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Utils.CustomAuthenticator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

/** Sign-in, roles, identity and session jobs (J1–J6), each run from the launcher on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /** A farmer of the server's seed (FKSAZ001002). */
    private static final String FARMER = "09120000002";
    /** A user of the seed who is farmer FKSAZ001001 and expert E2001. */
    private static final String FARMER_AND_EXPERT = "09120000001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Device device;
    /** The server the phone reaches now: a test may take the device's down and start another. */
    private StubServer server;

    @Before
    public void startPhone() throws Exception {
        device = Device.start();
        server = device.server();
    }

    @After
    public void stopPhone() throws Exception {
        if (server == device.server()) {
            device.stop();
        } else if (server != null) {
            server.stop();
        }
    }

    /** The server goes down; the phone's calls to it fail until startServer. */
    private void stopServer() throws Exception {
        server.stop();
        server = null;
    }

    /** A server comes up at the address the app calls, with the seed in the folder. */
    private void startServer(File seed) throws Exception {
        server = new StubServer(seed).start(URI.create(System.getProperty(StubServer.SETTING)).getPort());
    }

    /** J1: once the countdown ends, the link asks for a new code, and that one signs the user in. */
    @Test
    public void resendAfterCountdownSendsANewCode() {
        device.type("input_phone_number", FARMER);
        device.tap("signup_button");
        device.waitIdle(10_000);
        OtpActivity otp = (OtpActivity) foreground(device, OtpActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        device.tap("request_otp_link");
        device.waitIdle(10_000);

        assertEquals(View.VISIBLE, otp.findViewById(R.id.counter_container).getVisibility());
        assertEquals(View.GONE, otp.findViewById(R.id.request_otp_link_container).getVisibility());
        typeCode(server.lastCode(FARMER));
        foreground(device, MainActivity.class);
        assertEquals("FKSAZ001002", Hawk.get("FarmerCode"));
    }

    /** J1: when the server names another app version, the launcher blocks sign-up with the update dialog. */
    @Test
    public void anotherAppVersionForcesTheUpdate() throws Exception {
        Path seed = folder.newFolder("seed").toPath();
        try (Stream<Path> files = Files.list(Path.of("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, seed.resolve(file.getFileName()));
            }
        }
        JsonObject statics = JsonParser.parseString(Files.readString(seed.resolve("statics.json"))).getAsJsonObject();
        statics.getAsJsonObject("appVersion").addProperty("version", "1.0.7");
        Files.writeString(seed.resolve("statics.json"), statics.toString());
        stopServer();
        startServer(seed.toFile());
        device.back();
        assertNull("the app is closed", device.foreground());

        openAppAgain();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("به روز رسانی", dialog.getTitleView().getText().toString());
        device.back();
        assertTrue("the dialog cannot be dismissed", dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.farm-portal.example/app.apk", download.getDataString());
    }

    /** J2: the drawer header's switch button turns the expert into the farmer he also is, and back. */
    @Test
    public void drawerHeaderSwitchesToTheOtherRole() throws Exception {
        signIn(device, FARMER_AND_EXPERT);
        assertEquals("E2001", Hawk.get("ExpertCode"));

        openDrawer();
        device.tap("switch_role_button");
        device.waitIdle(10_000);

        MainActivity home = (MainActivity) foreground(device, MainActivity.class);
        assertEquals("FKSAZ001001", Hawk.get("FarmerCode"));
        assertFalse(Hawk.contains("ExpertCode"));
        assertEquals("کشاورز سبزینه", ((TextView) home.findViewById(R.id.txt_identity)).getText().toString());
        assertEquals("E2001", SharedPrefManager.getAnotherRoleCode(home));

        openDrawer();
        device.tap("switch_role_button");
        device.waitIdle(10_000);

        assertEquals("E2001", Hawk.get("ExpertCode"));
        assertEquals("FKSAZ001001", SharedPrefManager.getAnotherRoleCode(device.foreground()));

        // without a network the switch fails, and the expert's keys are cleared, his phone too
        device.network(false);
        openDrawer();
        device.tap("switch_role_button");
        device.waitIdle(10_000);
        assertFalse(Hawk.contains("ExpertCode"));
        assertFalse(Hawk.contains("ExpertPhoneNumber"));
    }

    /** J3: another person's expert code is confirmed with the code texted to that person's phone. */
    @Test
    public void expertCodeOfAnotherPhoneChangesIdentity() {
        signIn(device, FARMER);

        openDrawer();
        device.tap("تغییر هویت");
        device.type("input", "E2002");
        device.tap("تغییر");
        device.waitIdle(10_000);

        OtpActivity otp = (OtpActivity) foreground(device, OtpActivity.class);
        assertEquals("09120000004", ((TextView) otp.findViewById(R.id.phone_number)).getText().toString());
        typeCode(server.lastCode("09120000004"));

        MainActivity home = (MainActivity) foreground(device, MainActivity.class);
        assertEquals("E2002", Hawk.get("ExpertCode"));
        assertFalse(Hawk.contains("FarmerCode"));
        assertEquals("1004", SharedPrefManager.getUserId(home));
    }

    /** J4: logging out ends the server session, clears what the phone kept and returns to sign-up. */
    @Test
    public void logOutEndsTheSessionAndClearsThePhone() throws Exception {
        MainActivity home = signIn(device, FARMER);
        String cookie = Hawk.get("CookieToken");
        assertEquals(200, roleStatus(cookie, "1002"));

        openDrawer();
        device.tap("خروج از حساب");
        device.waitIdle(10_000);

        foreground(device, SignUpActivity.class);
        assertEquals(401, roleStatus(cookie, "1002"));
        assertFalse(Hawk.contains("CookieToken"));
        assertFalse(Hawk.contains("FarmerCode"));
        assertNull(SharedPrefManager.getUserId(home));
        assertTrue(SharedPrefManager.isFirstTimeLogin(home));
    }

    /** J4: a session the server no longer knows answers 401, and the app goes back to sign-up. */
    @Test
    public void sessionEndedOnTheServerReturnsToSignUp() throws Exception {
        signInAndLoseTheSession(FARMER);

        foreground(device, SignUpActivity.class);
        assertTrue(SharedPrefManager.isFirstTimeLogin(device.foreground()));
    }

    /** J1: a new user who signs in after an expert's session ended on this phone is not taken for that expert. */
    @Test
    public void newUserAfterAnExpertsEndedSessionIsNoExpert() throws Exception {
        signInAndLoseTheSession(FARMER_AND_EXPERT);

        device.type("input_phone_number", "09121234567");
        device.tap("signup_button");
        device.waitIdle(10_000);
        device.sms(server.lastSms("09121234567"));
        device.waitIdle(10_000);
        MainActivity home = (MainActivity) foreground(device, MainActivity.class);
        assertFalse(Hawk.contains("ExpertCode"));
        assertEquals("مهمان سبزینه", ((TextView) home.findViewById(R.id.txt_identity)).getText().toString());
    }

    /** J1: a new user opens the app again with an expert's code still on the phone; he is still no expert. */
    @Test
    public void newUserOpensTheAppAgainWithAnExpertsCodeLeft() {
        signIn(device, "09121234567");
        closeApp();
        Hawk.put("ExpertCode", "E2001");
        openAppAgain();
        device.tap("ادامه");
        device.waitIdle(10_000);

        MainActivity home = (MainActivity) foreground(device, MainActivity.class);
        assertFalse(Hawk.contains("ExpertCode"));
        assertEquals("مهمان سبزینه", ((TextView) home.findViewById(R.id.txt_identity)).getText().toString());
    }

    /** Signs in, then the server restarts and forgets its sessions; the app is opened again and goes on. */
    private void signInAndLoseTheSession(String phone) throws Exception {
        // CustomAuthenticator keeps the context of the first call of the process; this test's app
        // is a new process, as on a phone, not the one an earlier test left behind
        ReflectionHelpers.setStaticField(CustomAuthenticator.class, "INSTANCE", null);
        signIn(device, phone);
        closeApp();
        // the server restarts and forgets its sessions
        stopServer();
        startServer(new File("stubs/server/data"));

        openAppAgain();
        device.tap("ادامه");
        device.waitIdle(10_000);
    }

    /** J5: with no network the app starts offline on what it kept; the home toggle goes back online. */
    @Test
    public void startsOfflineOnCachedDataAndGoesBackOnline() throws Exception {
        signIn(device, FARMER);
        closeApp();
        device.network(false);

        openAppAgain();

        MainActivity home = (MainActivity) foreground(device, MainActivity.class);
        assertFalse(SharedPrefManager.isOnlineMode(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.toggle_online).getVisibility());

        device.network(true);
        device.tap("toggle_online_btn");
        device.waitIdle(15_000);

        assertTrue(SharedPrefManager.isOnlineMode(home));
        assertTrue("home restarted", home.isDestroyed());
        assertEquals(View.GONE, foreground(device, MainActivity.class).findViewById(R.id.toggle_online).getVisibility());
    }

    /** J5: the user leaves home while the toggle still checks the network; the answer comes to no screen. */
    @Test
    public void leavingHomeWhileTheToggleChecksTheNetwork() throws Exception {
        signIn(device, FARMER);
        closeApp();
        device.network(false);
        openAppAgain();
        device.network(true);
        // the server takes its time to answer the check
        server.disconnect();
        try (ServerSocket slow = new ServerSocket(server.port(), 50, InetAddress.getLoopbackAddress())) {
            slow.setSoTimeout(15_000);
            device.tap("toggle_online_btn");
            device.tap("agro_lab_card");
            try (Socket check = slow.accept()) {
                check.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
        }
        server.reconnect();
        device.waitIdle(10_000);

        MainActivity home = (MainActivity) foreground(device, MainActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LabFragment);
    }

    /** J6: five taps on the toolbar logo and a yes send the app's database file to the server. */
    @Test
    public void fiveLogoTapsUploadTheDatabase() throws Exception {
        MainActivity home = signIn(device, FARMER);
        // the database the app keeps its visits and lab requests in
        home.openOrCreateDatabase("Checklists", Context.MODE_PRIVATE, null).close();

        for (int i = 0; i < 5; i++) {
            device.tap("calvaza_logo");
        }
        device.tap("بله");
        device.waitIdle(10_000);

        File[] received = new File(server.dataDir(), "files/1002").listFiles();
        assertEquals(1, received.length);
        assertTrue(received[0].getName().endsWith("Checklists"));
        assertArrayEquals(Files.readAllBytes(home.getDatabasePath("Checklists").toPath()), Files.readAllBytes(received[0].toPath()));
    }

    /** Types a code into the four boxes of the code screen, as the user does. */
    private void typeCode(String code) {
        device.type("input_first_otp", code.substring(0, 1));
        device.type("input_second_otp", code.substring(1, 2));
        device.type("input_third_otp", code.substring(2, 3));
        device.type("input_fourth_otp", code.substring(3, 4));
        device.waitIdle(10_000);
    }

    /** The user leaves the app from its home screen: back, then yes to the exit question. */
    private void closeApp() {
        device.back();
        device.tap("بله");
        device.waitIdle(10_000);
        assertNull("the app is closed", device.foreground());
    }

    /** The user opens the app again from its icon. */
    private void openAppAgain() {
        device.launch();
        device.waitIdle(15_000);
    }

    private void openDrawer() {
        device.tap("باز کردن منو");
        device.waitIdle(5_000);
    }

    /** The status the server answers the role call of the user with this session cookie. */
    private int roleStatus(String cookie, String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(StubServer.SETTING)
                + "auth/users/" + userId + "/role").openConnection();
        connection.setRequestProperty("Cookie", cookie);
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
