package com.calvaza.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calvaza.device.Device;
import com.calvaza.www.Activities.AgroLabSuccessActivity;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.DatabaseClient;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Models.IncompleteLabRequest;
import com.calvaza.www.Models.LabSample;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The lab jobs (J23–J25), run on the device stand-in from the launcher against the server
 * stand-in, on the phone DeviceRun sets up. The user signs in as 09120000001, an expert (E2001)
 * who also farms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LabJobsTest {

    private static final String OFFLINE = "اتصال به اینترنت برقرار نیست";

    private Device device;

    @Before
    public void startDevice() throws Exception {
        device = Device.start();
        does("wait", "type input_phone_number 09120000001", "tap signup_button", "wait", "sms", "wait");
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    /**
     * J23: a request from the home card to the success screen, which shows the codes the server
     * gave: two stations of two depths each, the second deleted and taken again; the server keeps
     * each station's own depths.
     */
    @Test
    public void requestALabTest() throws Exception {
        int drafts = drafts().size();
        startRequest();
        chooseField();
        assertEquals(drafts + 1, drafts().size());
        does("tap continue_button");
        station("37.388 46.2325", "1", true);
        station("37.3875 46.233", "2", false);
        does("tap delete_station#2", "tap بله", "wait");
        station("37.3876 46.2331", "2", false);
        Activity success = submit();

        String experimentCode = text(success, R.id.experiment_code);
        assertTrue(experimentCode, experimentCode.startsWith("EX"));
        assertEquals(experimentCode + "-1\n" + experimentCode + "-2\n" + experimentCode + "-3\n" + experimentCode + "-4\n",
                text(success, R.id.sample_list_codes));
        assertEquals("FKSAZ001002", text(success, R.id.applicant_code));
        assertEquals("E2001", text(success, R.id.expert_code));
        assertEquals(drafts, drafts().size());
        HttpURLConnection http = (HttpURLConnection) new URL(device.server().baseUrl() + "farmers/"
                + success.getIntent().getStringExtra("farmerId") + "/experiments/" + success.getIntent().getStringExtra("experimentId")).openConnection();
        http.setRequestProperty("Cookie", Hawk.get("GuestCookieToken"));
        JsonArray stations = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonObject("data").getAsJsonObject("experiment").getAsJsonArray("stations");
        assertEquals("[[1,2],[1,3]]", depths(stations));
    }

    /** J23, a new applicant: the one-time code the farmer gets, then the draft's registration. */
    @Test
    public void newApplicantConfirmsByCodeAndRegisters() {
        startRequest();
        does("type input_farmer_code_or_phone_number 09120000077", "tap login_as_guest_button", "wait", "sms", "wait",
                "type input_firstname رضا", "type input_lastname نوری", "type input_national_code 0081234562",
                "choose province_spinner آذربایجان شرقی", "choose city_spinner مراغه", "tap register_farmer_button", "wait");

        assertEquals("رضا نوری", text(device.foreground(), R.id.farmer_name));
        assertTrue(text(device.foreground(), R.id.farmer_code).startsWith("F"));
        // the request paused: the receiver that waited for the code goes with its screen
        does("tap pause_sampling_button", "tap بله", "wait");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.getIntentFilter().hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)));
    }

    /** J23: the expert goes back home while the request is on its way; its answer opens nothing. */
    @Test
    public void leavingWhileTheRequestIsSent() {
        startRequest();
        chooseField();
        does("tap continue_button");
        station("37.388 46.2325", "1", true);
        does("tap finish_sampling_button", "tap نیتروژن");
        MainActivity main = (MainActivity) device.foreground();
        main.findViewById(R.id.continue_calculate_cost_button).performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        does("wait");
        assertEquals(MainActivity.class, device.foreground().getClass());
    }

    /** J23, the request's checks: each refusal in turn, and nothing is sent. */
    @Test
    public void requestIsRefusedUntilComplete() {
        startRequest();
        refusedWith("زمین انتخاب نشده است");
        does("tap اطلاعات متقاضی");
        chooseField();
        refusedWith("حداقل یک ایستگاه باید ثبت شود");
        ShadowToast.reset();
        does("tap نمونه برداری", "tap finish_sampling_button");
        assertEquals("حداقل یک ایستگاه باید ثبت شود", ShadowToast.getTextOfLatestToast());
        does("tap add_station_button");
        // no view removes a station's first sample, so only a stored draft can lack one
        List<LabSample> samples = ExperimentHelper.labRequest.getStations().get(0).getSamples();
        LabSample first = samples.remove(0);
        refusedWith("حداقل یک نمونه باید ثبت شود");
        samples.add(first);
        refusedWith("لطفا وضعیت آخرین ایستگاه را مشخص کنید (ثبت یا حذف)");
        does("tap نمونه برداری");
        does("type input_gps_data 37.40000, 46.30000", "tap save_station_button");
        refusedWith("حداقل یک فاکتور آزمایش باید انتخاب شود");
        does("tap نیتروژن");
        refusedWith("ایستگاه های شماره 1 خارج از محدوده زمین هستند.");
        assertEquals(MainActivity.class, device.foreground().getClass());
    }

    /** J24: a paused request is listed, resumes offline, goes online with refresh, and is deleted. */
    @Test
    public void resumeAndDeleteAPausedRequest() {
        int drafts = drafts().size();
        startRequest();
        chooseField();
        does("tap pause_sampling_button", "tap بله", "wait");
        assertEquals("آزمایش خاک", text(device.foreground(), R.id.experiment_category_text));

        does("tap resume_lab_request_link", "wait");
        assertTrue(device.screen().contains(OFFLINE));
        does("tap refresh_button", "wait");
        assertTrue(!device.screen().contains(OFFLINE) && text(device.foreground(), R.id.farmer_name).equals("مریم احمدی"));

        does("tap pause_sampling_button", "tap بله", "wait", "tap delete_lab_request_link", "tap بله", "wait");
        assertEquals("عملیات حذف موفقیت آمیز بود.", ShadowToast.getTextOfLatestToast());
        assertEquals(drafts, drafts().size());
    }

    /**
     * J25: nothing opens the cost and payment sheet, but the return link its payment page ends on
     * opens the success screen with the request's details, unpaid.
     */
    @Test
    public void paymentReturnLinkShowsTheRequestUnpaid() {
        startRequest();
        chooseField();
        Activity submitted = sampleAndSubmit();
        String experimentCode = text(submitted, R.id.experiment_code);
        String codes = text(submitted, R.id.sample_list_codes);
        does("tap back_to_main_page", "wait");

        // the link as ExperimentHelper.getPaymentInfo builds it, decoded once by the page's redirect
        String returnTo = "app://lab-success?experimentId=" + submitted.getIntent().getStringExtra("experimentId")
                + "%26farmerId=" + submitted.getIntent().getStringExtra("farmerId");
        device.foreground().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(returnTo, StandardCharsets.UTF_8))));
        does("wait");

        Activity returned = device.foreground();
        assertEquals(AgroLabSuccessActivity.class, returned.getClass());
        assertEquals(experimentCode, text(returned, R.id.experiment_code));
        assertEquals(codes, text(returned, R.id.sample_list_codes));
        assertEquals("پرداخت نشده", text(returned, R.id.payment_status));
    }

    // ---- steps shared by the jobs ----

    /** Home → lab → soil, farm type: the request's tabs open on the applicant. */
    private void startRequest() {
        does("tap agro_lab_card", "tap start_sampling_button", "tap select_button", "tap type_card", "wait");
    }

    /** Applicant 09120000002, a farmer with fields; her first field. */
    private void chooseField() {
        does("type input_farmer_code_or_phone_number 09120000002", "tap login_as_guest_button", "wait",
                "tap select_field_button", "wait");
    }

    /** One station inside the field with two depths, the nitrogen test, sent: returns the success screen. */
    private Activity sampleAndSubmit() {
        does("tap continue_button");
        station("37.388 46.2325", "1", true);
        return submit();
    }

    /**
     * A new station: its point taken twice, the second time at the GPS fix (on the first station
     * the location permission is asked and granted in between, and its answer asks to press
     * again), a second depth, saved.
     */
    private void station(String fix, String secondDepth, boolean asksLocation) {
        does("tap add_station_button", "tap get_gps_data_button", "tap بله");
        if (asksLocation) {
            does("grant");
        }
        does("gps " + fix, "wait", "tap get_gps_data_button", "tap بله", "wait",
                "tap add_depth_button", "choose second_depth_spinner " + secondDepth, "tap save_station_button", "wait");
    }

    /** The nitrogen test, sent: returns the success screen. */
    private Activity submit() {
        does("tap finish_sampling_button", "tap نیتروژن", "tap continue_calculate_cost_button", "wait");
        assertEquals(AgroLabSuccessActivity.class, device.foreground().getClass());
        return device.foreground();
    }

    /** The depth ids of each station's samples, as [[1,2],...]. */
    private static String depths(JsonArray stations) {
        JsonArray all = new JsonArray();
        for (JsonElement station : stations) {
            JsonArray ids = new JsonArray();
            station.getAsJsonObject().getAsJsonArray("samples").forEach(s -> ids.add(s.getAsJsonObject().get("samplingDepthId")));
            all.add(ids);
        }
        return all.toString();
    }

    private void refusedWith(String toast) {
        ShadowToast.reset();
        does("tap پارامترهای آزمایش");
        does("tap continue_calculate_cost_button");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void does(String... commands) {
        for (String command : commands) {
            assertTrue(command + "\n" + device.screen(), device.run(command));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drafts in the app's database (Room refuses the main thread). */
    private static List<IncompleteLabRequest> drafts() {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> DatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                    .getAppDatabase().incompleteLabRequestDao().getAll()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
