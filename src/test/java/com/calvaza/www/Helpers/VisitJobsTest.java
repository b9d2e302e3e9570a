package com.calvaza.www.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.device.Device;
import com.calvaza.server.StubServer;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Fragments.ChecklistFragment;
import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Fragments.ExtraDescriptionFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.SelectPlotShapeFragment;
import com.calvaza.www.Fragments.SelectStageFragment;
import com.calvaza.www.Fragments.StationListFragment;
import com.calvaza.www.Fragments.VisitFragment;
import com.calvaza.www.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The expert's field-visit jobs (J18–J22), run on the device stand-in from the launcher as the
 * expert would, against the server stand-in: each ends with what the server or the app's storage
 * then holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class VisitJobsTest {

    /** An expert of the server's seed (he is a farmer too). */
    private static final String EXPERT_PHONE = "09120000001";
    /** A farmer of the seed with two fields, the apple orchard 3002 (1.9 ha) among them. */
    private static final String FARMER_PHONE = "09120000002";

    private Device device;
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUpPhone() {
        // one phone has one files folder; Robolectric gives each test another, which FileProvider must not remember
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopDevice() throws IOException {
        if (device != null) {
            device.stop();
        }
    }

    /** J18: a new visit of a farmer's field, from the farmer's phone to the visit the server holds. */
    @Test
    public void newVisitIsDoneAndSent() throws Exception {
        signInAsExpert();
        chooseFarmerField();
        answerChecklistUpToStations();
        assertTrue(new File(main.getFilesDir(), "checklists/apple/appleBase.txt").exists());
        for (int station = 1; station <= 6; station++) {
            addStation(station, station == 1);
        }
        finishAndSend("برگ‌ها در ضلع شمالی زرد شده‌اند");
        confirm("هزینه تحلیل بازدید");
        confirm("ثبت بازدید");
        waitForFragment(MainMenuFirstFragment.class);

        JsonObject visit = onlyVisitOf("1002");
        assertEquals("3002", visit.get("farmId").getAsString());
        assertEquals("1001", visit.get("expertId").getAsString());
        assertFalse(visit.has("visitId"));
        assertEquals("برگ‌ها در ضلع شمالی زرد شده‌اند", visit.get("extraDescriptionText").getAsString());
        JsonObject plotSent = visit.getAsJsonObject("data").getAsJsonArray("plots").get(0).getAsJsonObject();
        assertEquals(6, plotSent.getAsJsonArray("stations").size());
        assertTrue(plotSent.getAsJsonArray("stations").get(0).getAsJsonObject().has("easting"));
        // the first station's physiologic item (tag "0") as picked; the sprayed answer and its two extras
        assertEquals("40", answer(plotSent.getAsJsonArray("stations").get(0).getAsJsonObject().getAsJsonArray("stationQuestions"), 0));
        assertEquals("بله", answer(plotSent.getAsJsonArray("plotQuestions"), 3));
        assertEquals("مانکوزب:2, روغن ولک:5, ", answer(plotSent.getAsJsonArray("plotQuestions"), 4));
        JsonObject files = visit.getAsJsonObject("files");
        assertTrue(files.toString(), files.has("plots0stations0images0"));
        assertTrue(files.toString(), files.has("plots0stations0voices0"));
        File voice = new File(new File(server.dataDir(), "visits/1002").listFiles()[0], files.get("plots0stations0voices0").getAsString());
        assertTrue("an MP3 frame", (Files.readAllBytes(voice.toPath())[0] & 0xFF) == 0xFF || new String(Files.readAllBytes(voice.toPath()), StandardCharsets.ISO_8859_1).startsWith("ID3"));
        assertEquals(0, new File(main.getFilesDir(), "visit/apple").list().length);
    }

    /** J19: the mission the server assigned at start, done and sent; the server closes the mission. */
    @Test
    public void assignedMissionIsDoneAndSent() throws Exception {
        signInAsExpert();
        tap(R.id.visit_card);
        VisitFragment visits = waitForFragment(VisitFragment.class);
        RecyclerView missions = visits.requireView().findViewById(R.id.missions_recyclerview);
        waitUntil("the missions", () -> missions.getAdapter() != null && missions.getAdapter().getItemCount() == 2);
        tapItem(missions, 0, R.id.start_visit_btn);
        confirm("دانلود پیش نیازهای بازدید");
        answerChecklistUpToStations();
        for (int station = 1; station <= 6; station++) {
            addStation(station, false);
        }
        finishAndSend("");
        confirm("ثبت بازدید");
        waitForFragment(MainMenuFirstFragment.class);

        JsonObject visit = onlyVisitOf("1002");
        assertEquals("5001", visit.get("visitId").getAsString());
        assertEquals("3002", visit.get("farmId").getAsString());
        assertEquals("", SharedPrefManager.getVisitMissions(main));
        assertEquals(1, missionsOnServer().size());
    }

    /** J20: a paused visit resumes at its station list; a deleted one leaves no files and no row. */
    @Test
    public void pausedVisitResumesAndDeletedVisitIsGone() throws Exception {
        signInAsExpert();
        chooseFarmerField();
        answerChecklistUpToStations();
        addStation(1, true);
        String visitCode = SharedPrefManager.getVisitCode(main);
        File visitFiles = new File(main.getFilesDir(), "visit/apple/" + visitCode);
        assertEquals(2, visitFiles.list().length);
        tap(waitForFragment(StationListFragment.class).requireView(), R.id.pause_visit);
        confirm("توقف بازدید");
        waitForFragment(MainMenuFirstFragment.class);

        tap(R.id.visit_card);
        RecyclerView incomplete = waitForFragment(VisitFragment.class).requireView().findViewById(R.id.incomplete_visit_recyclerview);
        waitUntil("the paused visit", () -> incomplete.getAdapter() != null && incomplete.getAdapter().getItemCount() == 1);
        tapItem(incomplete, 0, R.id.resume_visit_link);
        StationListFragment resumed = waitForFragment(StationListFragment.class);
        RecyclerView plots = resumed.requireView().findViewById(R.id.recyclerview);
        idle();
        assertTrue(texts(plots.getChildAt(0)).toString(), texts(plots.getChildAt(0)).contains("1 از 6"));
        assertEquals(visitCode, SharedPrefManager.getVisitCode(main));

        tap(resumed.requireView(), R.id.pause_visit);
        confirm("توقف بازدید");
        waitForFragment(MainMenuFirstFragment.class);
        tap(R.id.visit_card);
        RecyclerView again = waitForFragment(VisitFragment.class).requireView().findViewById(R.id.incomplete_visit_recyclerview);
        waitUntil("the paused visit", () -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1);
        tapItem(again, 0, R.id.delete_visit_link);
        confirm("حذف بازدید");
        RecyclerView after = waitForFragment(VisitFragment.class).requireView().findViewById(R.id.incomplete_visit_recyclerview);
        waitUntil("the emptied list", () -> after.getAdapter() != null && after.getAdapter().getItemCount() == 0);
        assertFalse(visitFiles.exists());
        assertTrue(inBackground(() -> DatabaseClient.getInstance(main).getAppDatabase().expertIncompleteVisitDao().getAll()).isEmpty());
    }

    /** J18: the phone is turned while a station's checklist is open; the app is rebuilt, not closed. */
    @Test
    public void checklistSurvivesTurningThePhone() throws Exception {
        // on the voices tab
        ((androidx.viewpager.widget.ViewPager) openFirstStation().requireView().findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        List<org.robolectric.android.controller.ActivityController<?>> activities = org.robolectric.util.ReflectionHelpers.getField(device, "stack");
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        activities.get(activities.size() - 1).configurationChange();
        main = (MainActivity) device.foreground();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        forgetUnfinishedVisit();
    }

    /** J18: of a station's eleven photos the first is deleted; the others keep their numbers in turn. */
    @Test
    public void photoDeletedAmongElevenLeavesTheOthersNumbered() throws Exception {
        ChecklistFragment checklist = openFirstStation();
        for (int photo = 0; photo < 11; photo++) {
            run("tap take_photo");
            if (photo == 0) {
                run("grant");
            }
            camera();
        }
        ((androidx.viewpager.widget.ViewPager) checklist.requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        tapItem(checklist.requireView().findViewById(R.id.images_tab_recyclerview), 0, R.id.delete_image);
        confirm("حذف فایل");

        java.util.Set<String> numbers = new java.util.TreeSet<>();
        for (String name : new File(main.getFilesDir(), "visit/apple/" + SharedPrefManager.getVisitCode(main)).list()) {
            numbers.add(name.substring(name.lastIndexOf('_') + 1));
        }
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg", "8.jpg", "9.jpg")), numbers);
        forgetUnfinishedVisit();
    }

    /** J18: of a station's two voice notes the first is deleted; the other takes its number. */
    @Test
    public void voiceDeletedOfTwoLeavesTheOther() throws Exception {
        ChecklistFragment checklist = openFirstStation();
        for (int voice = 0; voice < 2; voice++) {
            recordVoice(checklist, voice == 0);
        }
        ((androidx.viewpager.widget.ViewPager) checklist.requireView().findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        tapItem(checklist.requireView().findViewById(R.id.voices_tab_recyclerview), 0, R.id.delete_voice_button);
        confirm("حذف فایل");

        String[] names = new File(main.getFilesDir(), "visit/apple/" + SharedPrefManager.getVisitCode(main)).list((dir, name) -> name.endsWith(".mp3"));
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].endsWith("_0.mp3"));
        forgetUnfinishedVisit();
    }

    /** J18: an orchard checklist of twelve plot questions; the extras' answers are no voice note of the first. */
    @Test
    public void extrasOfALongChecklistAreNoVoice() throws Exception {
        signInAsExpert();
        // six more questions, hidden until the one before is chosen; the extras' key is then "10"
        com.google.gson.JsonArray questions = ((JsonObject) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(server, "store"), "checklists"))
                .getAsJsonObject("apple").getAsJsonArray("plotInformationChecklistData");
        for (int i = 0; i < 6; i++) {
            JsonObject hidden = JsonParser.parseString("{\"type\": 0, \"text\": \"توضیح\", \"required\": false, \"conditional\": true}").getAsJsonObject();
            questions.asList().add(3, hidden);
        }
        chooseFarmerField();
        answerChecklistUpToStage();
        waitForFragment(SelectStageFragment.class);

        JsonObject plot = JsonParser.parseString(SharedPrefManager.getChecklistPlot(main)).getAsJsonObject();
        assertFalse(plot.toString(), plot.getAsJsonArray("plotQuestions").get(0).getAsJsonObject().has("voiceFileName"));
        forgetUnfinishedVisit();
    }

    /**
     * J18 offline and J21: sent without a network, the visit is kept and listed as waiting; with
     * the network back it is sent from the list after the unpaid-visit notice.
     */
    @Test
    public void visitSavedOfflineIsSentLater() throws Exception {
        signInAsExpert();
        chooseFarmerField();
        answerChecklistUpToStations();
        for (int station = 1; station <= 6; station++) {
            addStation(station, station == 1);
        }
        run("network off");
        finishAndSend("");
        confirm("ثبت بازدید");
        waitForFragment(MainMenuFirstFragment.class);
        assertTrue(visitsOf("1002").isEmpty());

        run("network on");
        tap(R.id.visit_card);
        RecyclerView waiting = waitForFragment(VisitFragment.class).requireView().findViewById(R.id.send_waiting_recyclerview);
        waitUntil("the visit waiting to be sent", () -> waiting.getAdapter() != null && waiting.getAdapter().getItemCount() == 1);
        assertTrue(waiting.isShown());
        assertTrue(texts(waiting).toString(), texts(waiting).contains("FKSAZ001002"));
        tapItem(waiting, 0, R.id.send_visit_link);
        confirm("هزینه تحلیل بازدید");
        confirm("ثبت بازدید");
        waitForFragment(MainMenuFirstFragment.class);

        JsonObject visit = onlyVisitOf("1002");
        assertEquals("3002", visit.get("farmId").getAsString());
        assertTrue(visit.getAsJsonObject("files").has("plots0stations0images0"));
        assertTrue(inBackground(() -> DatabaseClient.getInstance(main).getAppDatabase().expertSavedCheckListDao().getAllUnSend(false)).isEmpty());
    }

    /** J18: the phone turned on the stage step; the visit is kept and resumes at that step. */
    @Test
    public void phoneTurnedOnStageStepKeepsTheVisit() throws Exception {
        signInAsExpert();
        chooseFarmerField();
        answerChecklistUpToStage();
        waitForFragment(SelectStageFragment.class).requireActivity().recreate();
        idle();
        main = (MainActivity) device.foreground();
        tap(waitForFragment(MainMenuFirstFragment.class).requireView(), R.id.visit_card);
        RecyclerView incomplete = waitForFragment(VisitFragment.class).requireView().findViewById(R.id.incomplete_visit_recyclerview);
        waitUntil("the visit", () -> incomplete.getAdapter() != null && incomplete.getAdapter().getItemCount() == 1);
        tapItem(incomplete, 0, R.id.resume_visit_link);
        waitForFragment(SelectStageFragment.class);
        forgetUnfinishedVisit();
    }

    /**
     * J18's first step on a phone's screen: the sheet grows with the fields the search brings, so
     * a farmer's only field can be chosen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onlyFieldIsChosenOnAPhoneScreen() {
        signInAsExpert();
        for (String command : new String[]{"tap visit_card", "wait", "tap do_visit_button", "wait",
                "type input_farmer_code_or_phone_number " + EXPERT_PHONE, "tap login_as_guest_button", "wait",
                "tap select_field_button", "tap continue_button"}) {
            run(command);
        }
        confirm("تایید زمین");
    }

    /**
     * J22 (with J18's farmer steps): a phone unknown to the server gets a one-time code, becomes a
     * draft farmer registered with a checked national code, and gets a field whose boundary is
     * drawn on the map; the server holds the field and the sheet lists it.
     */
    @Test
    public void newFarmerGetsFieldDrawnOnTheMap() throws Exception {
        String phone = "09121112233";
        signInAsExpert();
        tap(R.id.visit_card);
        tap(waitForFragment(VisitFragment.class).requireView(), R.id.do_visit_button);
        View sheet = sheet("FarmerInfoFragment");
        type(sheet, R.id.input_farmer_code_or_phone_number, phone);
        tap(sheet, R.id.login_as_guest_button);
        waitUntil("the code boxes", () -> sheet.findViewById(R.id.enter_otp).isShown());
        String code = server.lastCode(phone);
        int[] boxes = {R.id.input_first_otp, R.id.input_second_otp, R.id.input_third_otp, R.id.input_fourth_otp};
        for (int i = 0; i < 4; i++) {
            type(sheet, boxes[i], code.substring(i, i + 1));
        }
        waitUntil("the registration form", () -> sheet.findViewById(R.id.farmer_register).isShown());
        type(sheet, R.id.input_firstname, "رضا");
        type(sheet, R.id.input_lastname, "محمدی");
        choose(sheet, R.id.province_spinner, "آذربایجان شرقی");
        choose(sheet, R.id.city_spinner, "مراغه");
        type(sheet, R.id.input_national_code, "0135423172");
        tap(sheet, R.id.register_farmer_button);
        assertEquals("لطفا کد ملی معتبر وارد کنید", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.input_national_code, "0135423171");
        tap(sheet, R.id.register_farmer_button);
        RecyclerView fields = sheet.findViewById(R.id.recyclerview);
        waitUntil("the farmer's empty field list", () -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 2);
        String farmerId = SharedPrefManager.getFarmerId(main);
        tapItem(fields, 1, R.id.add_field_button);

        com.calvaza.www.Fragments.FieldRegistrationFragment form = waitForFragment(com.calvaza.www.Fragments.FieldRegistrationFragment.class);
        type(form.requireView(), R.id.input_plot_name, "قطعه شمالی");
        choose(form.requireView(), R.id.product_spinner, "گندم");
        choose(form.requireView(), R.id.ownership_type_spinner, 1);
        choose(form.requireView(), R.id.irrigation_source_spinner, 1);
        choose(form.requireView(), R.id.province_spinner, "آذربایجان شرقی");
        choose(form.requireView(), R.id.city_spinner, "مراغه");
        tap(form.requireView(), R.id.add_edit_field_button);

        // index.html: the expert taps four corners, sees the area, confirms
        waitForFragment(com.calvaza.www.Fragments.MapWebViewFragment.class);
        // the map asks for the phone's location
        run("grant");
        page("onPolygonCreated", "(37.3950,46.2400),(37.3950,46.2480),(37.3900,46.2480)", "37.3933,46.2453", "21.93");
        page("onPolygonCreated", "(37.3950,46.2400),(37.3950,46.2480),(37.3900,46.2480),(37.3900,46.2400)", "37.3925,46.2440", "39.16");
        page("onPolygonConfirmClicked");

        form = waitForFragment(com.calvaza.www.Fragments.FieldRegistrationFragment.class);
        assertTrue(texts(form.requireView()).contains("39.16 هکتار"));
        assertEquals("قطعه شمالی", ((EditText) form.requireView().findViewById(R.id.input_plot_name)).getText().toString());
        tap(form.requireView(), R.id.register_field_button);

        View listed = sheet("FarmerInfoFragment");
        RecyclerView newList = listed.findViewById(R.id.recyclerview);
        waitUntil("the new field in the list", () -> newList.getAdapter() != null && newList.getAdapter().getItemCount() == 3);
        idle();
        assertTrue(texts(newList).contains("قطعه شمالی"));
        JsonObject farm = farmsOnServer(farmerId).get(0);
        assertEquals("قطعه شمالی", farm.get("name").getAsString());
        assertEquals(4, farm.getAsJsonArray("polygon").size());
        assertEquals(37.395, farm.getAsJsonArray("polygon").get(0).getAsJsonArray().get(0).getAsDouble(), 1e-9);
        assertEquals(39.16, farm.get("area").getAsDouble(), 1e-4);

        // editing it: the check refuses the product put back on «انتخاب کنید», then the boundary is redrawn and the same field updated
        tapItem(newList, 1, R.id.edit_field_link);
        form = waitForFragment(com.calvaza.www.Fragments.FieldRegistrationFragment.class);
        choose(form.requireView(), R.id.product_spinner, 0);
        tap(form.requireView(), R.id.register_field_button);
        assertEquals("لطفا نام محصول را انتخاب کنید", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(form.requireView(), R.id.add_edit_field_button);
        waitForFragment(com.calvaza.www.Fragments.MapWebViewFragment.class);
        // back leaves the map for the form, as the page's cancel does; then the map again
        run("back");
        form = waitForFragment(com.calvaza.www.Fragments.FieldRegistrationFragment.class);
        tap(form.requireView(), R.id.add_edit_field_button);
        waitForFragment(com.calvaza.www.Fragments.MapWebViewFragment.class);
        page("onPolygonCreated", "(37.3950,46.2400),(37.3950,46.2480),(37.3900,46.2480)", "37.3933,46.2453", "21.93");
        page("onPolygonConfirmClicked");
        com.calvaza.www.Fragments.FieldRegistrationFragment edited = waitForFragment(com.calvaza.www.Fragments.FieldRegistrationFragment.class);
        choose(edited.requireView(), R.id.product_spinner, "گندم");
        // sent without a network first, then again
        run("network off");
        tap(edited.requireView(), R.id.register_field_button);
        waitUntil("the failure", () -> "اشکال در برقراری ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        run("network on");
        tap(edited.requireView(), R.id.register_field_button);
        waitUntil("the field saved", () -> !edited.isAdded());
        List<JsonObject> farms = farmsOnServer(farmerId);
        assertEquals(1, farms.size());
        assertEquals(21.93, farms.get(0).get("area").getAsDouble(), 1e-4);
    }

    // ----- the visit's steps --------------------------------------------------------------------

    /** Home → visit → new visit: the farmer found by phone, the apple orchard chosen, its checklist fetched. */
    private void chooseFarmerField() {
        tap(R.id.visit_card);
        VisitFragment visitFragment = waitForFragment(VisitFragment.class);
        tap(visitFragment.requireView(), R.id.do_visit_button);
        View sheet = sheet("FarmerInfoFragment");
        type(sheet, R.id.input_farmer_code_or_phone_number, FARMER_PHONE);
        tap(sheet, R.id.login_as_guest_button);
        RecyclerView fields = sheet.findViewById(R.id.recyclerview);
        waitUntil("the farmer's fields", () -> fields.getAdapter() != null && fields.getAdapter().getItemCount() > 2);
        tapFieldNamed(fields, "باغ سیب");
        tap(sheet, R.id.continue_button);
        confirm("تایید زمین");
        confirm("دانلود پیش نیازهای بازدید");
    }

    /** Base questions and plot questions, up to the choice of the stage. */
    private void answerChecklistUpToStage() {
        ChecklistBaseQuestionsFragment base = waitForFragment(ChecklistBaseQuestionsFragment.class);
        answerAll(base.requireView().findViewById(R.id.base_questions_recyclerview));
        tap(base.requireView(), R.id.next_step_button);

        ChecklistPlotInformationFragment plot = waitForFragment(ChecklistPlotInformationFragment.class);
        answerAll(plot.requireView().findViewById(R.id.plot_information_recyclerview));
        // yes to the spraying and to recording it: the extras' rows, two of them saved
        for (String command : new String[]{"type input_answer#4 مانکوزب", "type quantity_input_answer 2", "tap save_extra",
                "type input_answer#5 روغن ولک", "type quantity_input_answer#2 5", "tap save_extra"}) {
            run(command);
        }
        tap(plot.requireView(), R.id.next_step_button);
    }

    /** Base questions, plot questions, the first stage, the field's cells from the map page. */
    private void answerChecklistUpToStations() throws Exception {
        answerChecklistUpToStage();
        SelectStageFragment stage = waitForFragment(SelectStageFragment.class);
        tapItem(stage.requireView().findViewById(R.id.stage_recyclerview), 0, R.id.stage_card);
        tap(stage.requireView(), R.id.confirm_button);

        SelectPlotShapeFragment shape = waitForFragment(SelectPlotShapeFragment.class);
        // polygon_generator.html splits the 1.9 ha field into its six station cells and reports them
        page("onVoronoiPlugins", SIX_CELLS);
        tap(shape.requireView(), R.id.confirm_button);
    }

    /** A station at the expert's GPS fix, with a photo and a voice note if asked, saved. */
    private void addStation(int station, boolean photoAndVoice) throws Exception {
        StationListFragment list = waitForFragment(StationListFragment.class);
        // the walk to the next station: the last fix is more than a minute old when he gets there
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        tapItem(list.requireView().findViewById(R.id.recyclerview), 0, R.id.add_station_btn);
        confirm("هشدار!!!");
        if (station == 1) {
            // the phone asks for each permission once: location here, then the camera and the microphone
            run("grant");
        }
        if (station == 2) {
            // where the first station stands: refused, and he walks on
            gps(37.3862 + 0.0005, 46.2325);
            assertEquals("باید حداقل 10 متر از ایستگاه قبلی فاصله داشته باشید.", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
            tapItem(list.requireView().findViewById(R.id.recyclerview), 0, R.id.add_station_btn);
            confirm("هشدار!!!");
        }
        gps(37.3862 + station * 0.0005, 46.2325);
        ChecklistFragment checklist = waitForFragment(ChecklistFragment.class);
        if (station == 1) {
            run("tap view_more_txt#1");
            run("choose percentage_desc#1 40");
        }
        if (photoAndVoice) {
            run("tap take_photo");
            assertFalse("the camera is asked for, not refused at once", "دسترسی تایید نشد.".equals(ShadowToast.getTextOfLatestToast()));
            run("grant");
            camera();
            recordVoice(checklist, true);
        }
        tap(checklist.requireView(), R.id.save_station);
        confirm("ثبت ایستگاه");
    }

    /** A voice note from the station's recorder sheet; the first asks for the microphone, which is granted. */
    private void recordVoice(ChecklistFragment checklist, boolean asksMicrophone) throws Exception {
        tap(checklist.requireView(), R.id.record_voice);
        View recorder = sheet("VoiceRecorderFragment");
        tap(recorder, R.id.start_voice_record);
        if (asksMicrophone) {
            run("grant");
            tap(recorder, R.id.start_voice_record);
        }
        Thread.sleep(300);
        tap(recorder, R.id.start_voice_record);
    }

    /** J18 up to the first station's checklist, at a fix inside the field. */
    private ChecklistFragment openFirstStation() throws Exception {
        signInAsExpert();
        chooseFarmerField();
        answerChecklistUpToStations();
        tapItem(waitForFragment(StationListFragment.class).requireView().findViewById(R.id.recyclerview), 0, R.id.add_station_btn);
        confirm("هشدار!!!");
        run("grant");
        gps(37.3867, 46.2325);
        return waitForFragment(ChecklistFragment.class);
    }

    /** A visit left unfinished stays in the one database and the photo counter; the next test's phone starts without it. */
    private void forgetUnfinishedVisit() throws Exception {
        inBackground(() -> {
            DatabaseClient.getInstance(main).getAppDatabase().clearAllTables();
            return null;
        });
        Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER = 0;
    }

    /** Finish (the quorum is met), the extra description, send and its confirmation. */
    private void finishAndSend(String description) {
        tap(waitForFragment(StationListFragment.class).requireView(), R.id.finish_visit);
        ExtraDescriptionFragment extra = waitForFragment(ExtraDescriptionFragment.class);
        type(extra.requireView(), R.id.input_extra_description, description);
        tap(extra.requireView(), R.id.confirm_and_send_button);
        confirm("تایید نهایی");
    }

    // ----- the user's hands -------------------------------------------------------------------

    /** The phone starts the app from its launcher; the expert signs in with the code the server texts him. */
    private void signInAsExpert() {
        try {
            device = Device.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        server = device.server();
        run("type input_phone_number " + EXPERT_PHONE);
        run("tap signup_button");
        run("wait");
        run("sms");
        run("wait");
        main = (MainActivity) device.foreground();
        waitForFragment(MainMenuFirstFragment.class);
    }

    private void run(String command) {
        assertTrue(command, device.run(command));
    }

    private void tap(int id) {
        tap(main.getWindow().getDecorView(), id);
    }

    private void tap(View root, int id) {
        idle();
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    private void type(View root, int id, String text) {
        idle();
        ((EditText) root.findViewById(id)).setText(text);
        idle();
    }

    private void tapItem(RecyclerView list, int position, int id) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        holder.itemView.findViewById(id).performClick();
        idle();
    }

    /** Taps the select button of the field row that shows this name. */
    private void tapFieldNamed(RecyclerView fields, String name) {
        idle();
        for (int i = 0; i < fields.getChildCount(); i++) {
            View row = fields.getChildAt(i);
            if (texts(row).contains(name)) {
                row.findViewById(R.id.select_field_button).performClick();
                idle();
                return;
            }
        }
        fail("no field " + name);
    }

    /** Answers every question on screen: a word or a number in each box, the first choice of each list. */
    private void answerAll(RecyclerView questions) {
        idle();
        for (int i = 0; i < questions.getChildCount(); i++) {
            View row = questions.getChildAt(i);
            View cover = row.findViewById(R.id.touch_disabler);
            if (cover != null && cover.isShown()) {
                continue;
            }
            EditText answer = row.findViewById(R.id.input_answer);
            if (answer != null && answer.isShown() && answer.getText().length() == 0) {
                boolean number = (answer.getInputType() & android.text.InputType.TYPE_CLASS_NUMBER) != 0;
                answer.setText(number ? "5" : "پاسخ");
            }
            android.widget.RadioButton firstChoice = row.findViewById(R.id.first_rb);
            if (firstChoice != null && firstChoice.isShown() && !firstChoice.isChecked()) {
                firstChoice.performClick();
            }
            Spinner spinner = row.findViewById(R.id.radio_button_spinner);
            if (spinner != null && spinner.isShown()) {
                spinner.setSelection(1);
            }
            idle();
        }
    }

    /** Chooses the spinner's entry with this text. */
    private void choose(View root, int id, String item) {
        idle();
        Spinner spinner = root.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                choose(root, id, i);
                return;
            }
        }
        fail("no " + item + " in " + root.getResources().getResourceEntryName(id));
    }

    private void choose(View root, int id, int position) {
        idle();
        ((Spinner) root.findViewById(id)).setSelection(position);
        idle();
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Presses the positive button of the dialog with this title. */
    private void confirm(String title) {
        MaterialDialog[] found = new MaterialDialog[1];
        waitUntil("the dialog " + title, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof MaterialDialog && dialog.isShowing()
                        && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString())) {
                    found[0] = (MaterialDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        found[0].getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The content of the bottom sheet shown under this tag. */
    private View sheet(String tag) {
        DialogFragment[] found = new DialogFragment[1];
        waitUntil("the sheet " + tag, () -> {
            found[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        });
        return found[0].getDialog().getWindow().getDecorView();
    }

    /** A GPS fix at this place, as the device's receiver reports it. */
    private void gps(double latitude, double longitude) {
        device.gps(latitude, longitude);
        idle();
    }

    /** The expert takes a picture with the phone's camera app, which the app asked for. */
    private void camera() throws IOException {
        File picture = File.createTempFile("station", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        run("camera " + picture.getAbsolutePath());
    }

    /** The page in the WebView calls the app's "Android" object with these values. */
    private void page(String method, String... values) throws Exception {
        device.js(method, values);
        idle();
    }

    /** Room refuses the main thread. */
    private static <T> T inBackground(java.util.concurrent.Callable<T> query) throws Exception {
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return executor.submit(query).get();
        } finally {
            executor.shutdown();
        }
    }

    // ----- waiting ----------------------------------------------------------------------------

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private <T extends Fragment> T waitForFragment(Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            found[0] = fragment;
            return type.isInstance(fragment) && fragment.isResumed();
        });
        return type.cast(found[0]);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // ----- what the server holds --------------------------------------------------------------

    private static String answer(com.google.gson.JsonArray questions, int index) {
        return questions.get(index).getAsJsonObject().get("answer").getAsString();
    }

    private List<JsonObject> visitsOf(String farmerUid) throws IOException {
        File dir = new File(server.dataDir(), "visits/" + farmerUid);
        List<JsonObject> visits = new ArrayList<>();
        if (dir.isDirectory()) {
            for (File upload : dir.listFiles()) {
                String json = new String(Files.readAllBytes(new File(upload, "visit.json").toPath()), StandardCharsets.UTF_8);
                visits.add(JsonParser.parseString(json).getAsJsonObject());
            }
        }
        return visits;
    }

    private JsonObject onlyVisitOf(String farmerUid) throws IOException {
        List<JsonObject> visits = visitsOf(farmerUid);
        assertEquals(1, visits.size());
        return visits.get(0);
    }

    private List<JsonObject> farmsOnServer(String farmerId) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "farmers/" + farmerId + "/farms").openConnection();
        http.setRequestProperty("Cookie", (String) Hawk.get("CookieToken"));
        JsonObject body = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> farms = new ArrayList<>();
        body.getAsJsonObject("result").getAsJsonObject("data").getAsJsonArray("farms").forEach(f -> farms.add(f.getAsJsonObject()));
        return farms;
    }

    private List<JsonObject> missionsOnServer() throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "users/1001/visits").openConnection();
        http.setRequestProperty("Cookie", (String) Hawk.get("CookieToken"));
        JsonObject body = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> missions = new ArrayList<>();
        body.getAsJsonObject("result").getAsJsonObject("data").getAsJsonArray("visits").forEach(v -> missions.add(v.getAsJsonObject()));
        return missions;
    }

    /** The six cells polygon_generator.html makes of the orchard 3002, as it reports them. */
    private static final String SIX_CELLS = "[[[37.39,46.23],[37.39,46.2317],[37.388,46.2317],[37.388,46.23]],"
            + "[[37.39,46.2317],[37.39,46.2333],[37.388,46.2333],[37.388,46.2317]],"
            + "[[37.39,46.2333],[37.39,46.235],[37.388,46.235],[37.388,46.2333]],"
            + "[[37.388,46.23],[37.388,46.2317],[37.386,46.2317],[37.386,46.23]],"
            + "[[37.388,46.2317],[37.388,46.2333],[37.386,46.2333],[37.386,46.2317]],"
            + "[[37.388,46.2333],[37.388,46.235],[37.386,46.235],[37.386,46.2333]]]";
}
