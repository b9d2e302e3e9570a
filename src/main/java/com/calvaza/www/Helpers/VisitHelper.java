/*
 * Runs an expert's field visit from farmer lookup and checklist download, through base questions,
 * plot questions, stage and shape choice and station capture, to pausing, resuming, deleting and
 * uploading. Each handleVisit case reads or writes SharedPrefManager keys and then starts at most
 * one next action: a dialog, a fragment swap in R.id.fragment_container, a Retrofit call or a
 * database task. Database tasks go to a single-thread executor, and the caller waits on each
 * Future. So a write always ends before the next method reads the row it wrote, and row updates
 * find their row by the visit code held in preferences. Network replies refresh session cookies
 * kept in Hawk and pass parsed models or null to delegates. Many paths cast the context to
 * MainActivity, so every instance must be built with that activity.
 */
package com.calvaza.www.Helpers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.ChecklistBaseQuestionsAdapter;
import com.calvaza.www.Adapters.ChecklistPlotInformationAdapter;
import com.calvaza.www.Adapters.MainChecklistOneSubCategoryViewHolder;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Fragments.ExtraDescriptionFragment;
import com.calvaza.www.Fragments.FarmerInfoFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.SelectFarmOrchardFragment;
import com.calvaza.www.Fragments.SelectPlotShapeFragment;
import com.calvaza.www.Fragments.SelectStageFragment;
import com.calvaza.www.Fragments.StationListFragment;
import com.calvaza.www.Fragments.VisitFragment;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Interfaces.CameraPermissionResultImpl;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.DownloadProgressListener;
import com.calvaza.www.Interfaces.GetExpertIncompleteVisitFromDBResponse;
import com.calvaza.www.Interfaces.GetExpertSavedChecklistsFromDBResponse;
import com.calvaza.www.Interfaces.GetFarmerFieldsResponse;
import com.calvaza.www.Interfaces.GetVisitChecklistInfoResponse;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.LocationPermissionResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.RealTimeLocationResult;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SaveExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.StationsListProcessResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.UpdateFarmerResponse;
import com.calvaza.www.Interfaces.UploadProgressListener;
import com.calvaza.www.Interfaces.VerifyOtpResponse;
import com.calvaza.www.Interfaces.VerifyPhoneNumberResponse;
import com.calvaza.www.Interfaces.VisitMissionCollectorResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistAnswerSetterFeed;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistDataAndVoronoiPolygons;
import com.calvaza.www.Models.ChecklistFilesEndPointAndVersion;
import com.calvaza.www.Models.ChecklistModels;
import com.calvaza.www.Models.Child;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FarmerFields;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.PlotsAndStations;
import com.calvaza.www.Models.SampleInfo;
import com.calvaza.www.Models.ServerResponse;
import com.calvaza.www.Models.UTM;
import com.calvaza.www.Models.VisitMission;
import com.calvaza.www.Models.VisitMissions;
import com.calvaza.www.R;
import com.calvaza.www.Utils.AnswerSetter;
import com.calvaza.www.Utils.Deg2UTM;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.calvaza.www.Utils.VisitCalculator;
import com.google.gson.Gson;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.orhanobut.hawk.Hawk;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one optional delegate per async result type. Each constructor fills only the set its
 * screen uses, so any delegate that constructor does not assign stays null. Where the helper
 * implements a result interface itself, some constructors point that delegate back at this
 * instance, so results come back through the helper's own methods.
 * <p>
 * Drives a single field visit as a state machine. Callers report a VisitCurrentState through
 * handleVisit, and the visit data lives in SharedPrefManager, so every step reads what earlier
 * steps wrote there. This class also receives the DB, network, upload and send callbacks from the
 * operations it starts.
 * <p>
 * Bridges several asynchronous callbacks of a visit workflow: saving, sending, deleting and
 * clearing a visit, then choosing the next fragment. Callbacks may arrive off the main thread, so
 * UI-bound upload events are re-posted through a main-looper handler.
 */
public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult,
        InternetConnectionCheckResult, SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks,
        SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {

    /**
     * Events passed to handleVisit together with an entity whose runtime type depends on the
     * event. A VisitMission comes with START_VISIT_MISSION_BUTTON_IS_CLICKED and a GuestLogin with
     * the phone and OTP steps. A ChecklistAnswerSetterFeed comes with the two answer steps,
     * ChecklistData with the stage step and ChecklistDataAndVoronoiPolygons with the shape step.
     * Each case casts the entity without checking, so a mismatched entity throws
     * ClassCastException at that cast.
     */
    public enum VisitCurrentState {
        IN_VISIT_FRAGMENT,
        DO_VISIT_BUTTON_CLICKED,
        START_VISIT_MISSION_BUTTON_IS_CLICKED,
        PHONE_NUMBER_ENTERED,
        APPLICANT_IS_FARMER,
        APPLICANT_IS_NOT_FARMER,
        REGISTER_FARMER,
        VERIFY_OTP,
        FIELD_IS_SELECTED,
        CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT,
        GET_VISIT_CHECKLIST_INFO,
        DOWNLOAD_CHECKLIST_FILES,
        CHECKLIST_ALREADY_DOWNLOADED,
        VISIT_IS_OFFLINE,
        VISIT_MISSION_IS_OFFLINE,
        VISIT_MISSION_IS_ONLINE,
        PRODUCT_IS_SELECTED_IN_OFFLINE_MODE,
        BASE_QUESTIONS_WERE_ANSWERED,
        PLOT_QUESTIONS_WERE_ANSWERED,
        STAGE_IS_SELECTED,
        PLOT_SHAPE_IS_SELECTED,
        IN_STATION_LIST_FRAGMENT,
        ADD_STATION_BUTTON_IS_CLICKED,
        ADD_BOUNDARY_GEO_POINT_BUTTON_IS_CLICKED,
        RECORD_VOICE_BUTTON_IS_CLICKED,
        TAKE_PHOTO_BUTTON_IS_CLICKED,
        SAVE_STATION_BUTTON_IS_CLICKED,
        PAUSE_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED,
        FINISH_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED,
        SEND_VISIT_TO_SERVER_BUTTON_IS_CLICKED,
        SEND_SAVED_VISIT_TO_SERVER_BUTTON_IS_CLICKED,
        FARMER_AND_FIELD_IS_SELECTED_IN_OFFLINE_MODE,
        BACK_FROM_BASE_QUESTIONS,
        BACK_FROM_PLOT_QUESTIONS,
        BACK_FROM_STAGE_SELECT,
        BACK_FROM_SHAPE_SELECT,
        RESUME_VISIT_BUTTON_IS_CLICKED,
        DELETE_VISIT_BUTTON_IS_CLICKED,
        SHOW_NAVIGATOR_BUTTON_IS_CLICKED,
        BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED
    }

    /**
     * A single-thread executor runs background tasks one at a time, in the order they were
     * submitted. Work that must finish before later work starts depends on this ordering.
     * <p>
     * A single-thread executor runs every database task one at a time in submission order, so a
     * write submitted before a read is finished before that read starts.
     */
    private final ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that results produced on the executor thread can be posted back
     * to the UI thread. That is where views such as progressBar and touchDisabler must be touched.
     * <p>
     * Delegate callbacks are posted through this handler so they run on the main thread even when
     * the blocking get() ran elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives upload start, progress and finish events. This class gets them as
     * ProgressRequestBody callbacks from every file part built in sendChecklist and
     * sendSavedChecklist, and re-posts each one through handler before it reaches this listener.
     */
    private UploadProgressListener uploadProgressListenerDelegate;
    /**
     * Only the single-argument constructor points this at the instance itself. So only such an
     * instance continues from processPlotForFinishingVisit into finishVisitValidation once the
     * quorum check has run.
     */
    private PlotProcessingForFinishVisitResult plotProcessingForFinishVisitResultDelegate;
    /**
     * The visit-list and station-list constructors set this to the instance itself. Pause writes
     * report here with a what code: 1 from updateUnsavedExpertIncompleteVisitInDB and 2 from the
     * station-list pause update, and onUpdateExpertIncompleteVisitInDBResult uses it to pick the
     * next screen.
     */
    private UpdateExpertIncompleteVisitInDBResult updateExpertIncompleteVisitInDBResultDelegate;
    private SendSavedVisitResult sendSavedVisitResultDelegate;
    private DeleteExpertIncompleteVisitByUidFromDBResult deleteExpertIncompleteVisitByUidFromDBResultDelegate;
    /**
     * Receives the SampleInfo parsed from the checklist-info request. The boolean beside it is
     * true only when the request failed in transport; both a good reply and a server error reply
     * pass false, with the SampleInfo or null.
     */
    private GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate;
    /**
     * Told when a checklist download starts, as each progress event arrives, when it finishes or
     * fails, and once more from unZip after extraction ends, before the flow moves to the next
     * screen or row insert.
     */
    private DownloadProgressListener downloadProgressListenerDelegate;
    private StationsListProcessResult stationsListProcessResultDelegate;
    /**
     * Only the upload constructor sets this, and always to this instance. The connectivity probe
     * started from the send dialog therefore always continues in onInternetConnectionCheckResult.
     */
    private InternetConnectionCheckResult internetConnectionCheckResultDelegate;
    private SaveChecklistInDBResult saveChecklistInDBResultDelegate;
    private SendVisitResult sendVisitResultDelegate;
    private GetExpertIncompleteVisitFromDBResponse getExpertIncompleteVisitFromDBResponseDelegate;
    private GetExpertSavedChecklistsFromDBResponse getExpertSavedChecklistsFromDBResponseDelegate;
    private VisitMissionCollectorResponse visitMissionCollectorResponseDelegate;
    private VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate;
    private GetFarmerFieldsResponse getFarmerFieldsResponseDelegate;
    private UpdateFarmerResponse updateFarmerResponseDelegate;
    private VerifyOtpResponse verifyOtpResponseDelegate;
    /**
     * Shown together with progressBar while an upload runs, and hidden on the paths that end or
     * abandon one. Only the two constructors that take these views assign them, so any path that
     * toggles them needs an instance built by one of those constructors.
     */
    private LinearLayout touchDisabler;
    private CardView progressBar;
    /**
     * Latest download progress record seen by the listener from getDownloadListener. It is held on
     * the helper, not in the listener, so it carries over between downloads started by the same
     * instance until a record with a higher id replaces it.
     */
    private ProgressInfo downloadingInfo;
    /**
     * Kept so that BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED can stop the location updates that
     * SHOW_NAVIGATOR_BUTTON_IS_CLICKED started. Both events must therefore reach the same helper
     * instance.
     */
    private LocationPermissionResultImpl lprImpl;
    /**
     * Told after a new incomplete-visit row is inserted, on the main thread, with the offline and
     * paid flags that row was stored with, so the receiver can choose the next step from them.
     */
    private SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate;
    // Contexts
    private final Context context;
    /**
     * Starts true, so the first connectivity result on this instance inserts the finished
     * checklist locally before anything else. onSaveChecklistInDBResult flips it to false. A later
     * confirmation from the same instance then skips the insert and goes straight to sending, or
     * to the offline cleanup.
     */
    private boolean needToSaveChecklistInDB = true;

    /**
     * Minimal helper for the finish-plot path. It routes the plot-processing result back to this
     * instance and leaves every other delegate and both overlay views null.
     */
    public VisitHelper(Context context){
        this.context = context;
        plotProcessingForFinishVisitResultDelegate = this;
    }

    /**
     * Helper for the farmer-info sheet. It carries the phone, field-list, registration and OTP
     * delegates plus checklist-info, download and incomplete-save delegates, so one instance can
     * take the flow from a phone number to a stored incomplete visit. Saved-visit send results
     * return to this instance.
     */
    public VisitHelper(Context context, VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate,
                       GetFarmerFieldsResponse getFarmerFieldsResponseDelegate,
                       UpdateFarmerResponse updateFarmerResponseDelegate,
                       VerifyOtpResponse verifyOtpResponseDelegate,
                       GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate,
                       DownloadProgressListener downloadProgressListenerDelegate,
                       SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate){
        this.context = context;
        this.verifyPhoneNumberResponseDelegate = verifyPhoneNumberResponseDelegate;
        this.getFarmerFieldsResponseDelegate = getFarmerFieldsResponseDelegate;
        this.updateFarmerResponseDelegate = updateFarmerResponseDelegate;
        this.verifyOtpResponseDelegate = verifyOtpResponseDelegate;
        this.getVisitChecklistInfoResponseDelegate = getVisitChecklistInfoResponseDelegate;
        this.downloadProgressListenerDelegate = downloadProgressListenerDelegate;
        this.saveExpertIncompleteVisitInDBResultDelegate = saveExpertIncompleteVisitInDBResultDelegate;
        this.sendSavedVisitResultDelegate = this;
    }

    /**
     * Helper for the visit list screen. It hands unsent checklists, incomplete visits and visit
     * missions to the screen. Pause-update, saved-send and delete-by-uid results come back to this
     * instance, so resuming, resending a saved visit and deleting all work from one object.
     */
    public VisitHelper(Context context,
                       GetExpertIncompleteVisitFromDBResponse getExpertIncompleteVisitFromDBResponseDelegate,
                       GetExpertSavedChecklistsFromDBResponse getExpertSavedChecklistsFromDBResponseDelegate,
                       VisitMissionCollectorResponse visitMissionCollectorResponseDelegate,
                       UploadProgressListener uploadProgressListenerDelegate,
                       CardView progressBar, LinearLayout touchDisabler){
        this.context = context;
        this.getExpertSavedChecklistsFromDBResponseDelegate = getExpertSavedChecklistsFromDBResponseDelegate;
        this.getExpertIncompleteVisitFromDBResponseDelegate = getExpertIncompleteVisitFromDBResponseDelegate;
        this.visitMissionCollectorResponseDelegate = visitMissionCollectorResponseDelegate;
        this.uploadProgressListenerDelegate = uploadProgressListenerDelegate;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.updateExpertIncompleteVisitInDBResultDelegate = this;
        this.sendSavedVisitResultDelegate = this;
        this.deleteExpertIncompleteVisitByUidFromDBResultDelegate = this;
    }

    /**
     * Helper for steps that need only checklist info, the checklist file download and inserting a
     * new incomplete visit, with no farmer lookup delegates.
     */
    public VisitHelper(Context context,
                       GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate,
                       SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate,
                       DownloadProgressListener downloadProgressListenerDelegate){
        this.context = context;
        this.getVisitChecklistInfoResponseDelegate = getVisitChecklistInfoResponseDelegate;
        this.saveExpertIncompleteVisitInDBResultDelegate = saveExpertIncompleteVisitInDBResultDelegate;
        this.downloadProgressListenerDelegate = downloadProgressListenerDelegate;
    }

    /**
     * Helper for the station list screen. Station-list processing goes to the screen, and the
     * pause update returns here, where the visit keys are cleared and the main menu opens.
     */
    public VisitHelper(Context context, StationsListProcessResult stationsListProcessResultDelegate){
        this.context = context;
        this.stationsListProcessResultDelegate = stationsListProcessResultDelegate;
        this.updateExpertIncompleteVisitInDBResultDelegate = this;
    }

    /**
     * Helper for the final send. The connectivity check, the local save, the send and
     * delete-by-uid results all return to this instance. One confirmation thus runs probe, save,
     * decision and upload as a chain, while upload progress goes to the given listener and the two
     * views act as a busy overlay.
     */
    public VisitHelper(Context context, UploadProgressListener uploadProgressListenerDelegate, CardView progressBar, LinearLayout touchDisabler){
        this.context = context;
        this.uploadProgressListenerDelegate = uploadProgressListenerDelegate;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.internetConnectionCheckResultDelegate = this;
        this.saveChecklistInDBResultDelegate = this;
        this.sendVisitResultDelegate = this;
        this.deleteExpertIncompleteVisitByUidFromDBResultDelegate = this;
    }

    /**
     * Single entry point for visit events. Every case first updates preferences and then starts at
     * most one follow-up. Database work blocks the calling thread until the executor has run it.
     * Network calls return at once and continue in their callbacks, which call delegates or
     * further helper methods.
     */
    public <T> void handleVisit(VisitCurrentState currentState, T entity) {
        switch (currentState) {
            case IN_VISIT_FRAGMENT:
                // get previous saved checklists
                getExpertSavedChecklistsFromDB();

                // When neither a station list nor a finished-plot list is stored, leftover farm
                // data is dropped and the incomplete visits are listed. Otherwise the unfinished
                // visit in preferences is first written into its row. The update result then
                // clears preferences and lists the visits, through
                // onUpdateExpertIncompleteVisitInDBResult with what 1.
                if (thereIsNotIncompleteVisit()) {
                    SharedPrefManager.setFarmerId(context, "");
                    SharedPrefManager.setFarmId(context, "");
                    SharedPrefManager.setFarmName(context, "");
                    SharedPrefManager.setFarmArea(context, 0);
                    SharedPrefManager.setFieldPolygon(context, "");
                    SharedPrefManager.setFieldCenter(context, "");
                    SharedPrefManager.setVoronoiPolygons(context, "");
                    getExpertIncompleteVisitsFromDB();
                } else {
                    processIncompleteVisit();
                }

                // set visit available missions
                if(!SharedPrefManager.getVisitMissions(context).isEmpty()) {
                    // Stored missions are a serialized VisitMissions string. An empty string means
                    // none are stored, and then the mission delegate is not called at all.
                    VisitMissions visitMissions = ToStringAndStringTo.stringToVisitMissions(SharedPrefManager.getVisitMissions(context));
                    visitMissionCollectorResponseDelegate.onVisitMissionCollectorResponse(visitMissions);
                }
                break;
            case DO_VISIT_BUTTON_CLICKED:
                // A free visit starts by resetting the flags that later steps test: no plot saved
                // yet, station list empty, online mode and pid 0. The paid flag and visit code
                // keep their earlier values until a later step overwrites them.
                SharedPrefManager.setSavePlotClicked(context, false);
                SharedPrefManager.setStationListEmpty(context, true);
                SharedPrefManager.setOfflineVisit(context, false);
                SharedPrefManager.setPid(context, 0);
                // The answer maps are static fields on the adapters and can be null before those
                // adapters are used. If the first is null, the NullPointerException is swallowed
                // and the second clear is skipped as well.
                try{
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.clear();
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.clear();
                } catch (NullPointerException e) {

                }
                // Shown as a dialog through MainActivity's fragment manager; a context that is not
                // that activity fails at the cast.
                FarmerInfoFragment.newInstance().show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                break;
            case START_VISIT_MISSION_BUTTON_IS_CLICKED:
                // Same clearing of the static answer maps as a free visit, but any exception is
                // swallowed here, not only NullPointerException.
                try{
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.clear();
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.clear();
                } catch (Exception e) {

                }
                SharedPrefManager.setBoundaryGeoPoints(context, "");
                SharedPrefManager.setSavePlotClicked(context, false);
                // A mission is always treated as paid. That later sends
                // CHECKLIST_ALREADY_DOWNLOADED and unZip straight to the base questions instead of
                // inserting a new incomplete row with a generated code.
                SharedPrefManager.setPaid(context, true);
                VisitMission visitMission = (VisitMission) entity;
                SharedPrefManager.setPid(context, visitMission.getFarm().getProduct().getPid());
                // The product's Latin name becomes both the checklist name and the files folder.
                // Checklist archives therefore land under checklists/<name>/ and recorded visit
                // files under visit/<name>/<visit code>/.
                SharedPrefManager.setWhatChecklist(context, visitMission.getFarm().getProduct().getProduct());
                SharedPrefManager.setFilesFolder(context, visitMission.getFarm().getProduct().getProduct());
                SharedPrefManager.setProductPersianName(context, visitMission.getFarm().getProduct().getPersianName());
                SharedPrefManager.setFarmerId(context, visitMission.getFarmer().getUserId());
                SharedPrefManager.setFarmerCode(context, visitMission.getFarmer().getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visitMission.getFarmer().getFirstName());
                SharedPrefManager.setFarmerLastName(context, visitMission.getFarmer().getLastName());
                SharedPrefManager.setFarmerAvatarUrl(context, visitMission.getFarmer().getAvatarUrl());
                SharedPrefManager.setVisitCode(context, visitMission.getVisitCode());
                SharedPrefManager.setVisitId(context, visitMission.getId());
                // Area is written before the farm-id check, so getFarm() must be non-null even for
                // a mission without a farm id. Inside the block the same value is written again
                // along with the other farm fields.
                SharedPrefManager.setFarmArea(context, visitMission.getFarm().getArea());
                if(visitMission.getFarmId() != null)
                {
                    SharedPrefManager.setFarmId(context, visitMission.getFarm().getId());
                    SharedPrefManager.setFarmName(context, visitMission.getFarm().getName());
                    SharedPrefManager.setFarmArea(context, visitMission.getFarm().getArea());
                    SharedPrefManager.setFarmerProvince(context, visitMission.getFarm().getProvince());
                    SharedPrefManager.setFarmCity(context, visitMission.getFarm().getCity());
                    SharedPrefManager.setFieldPolygon(context, ToStringAndStringTo.polygonToString(visitMission.getFarm().getPolygon()));
                    SharedPrefManager.setFieldCenter(context, ToStringAndStringTo.centerCoordinatesToString(visitMission.getFarm().getCenterCoordinates()));
                }
                // Must follow the preference writes above, because the request reads the pid from
                // preferences rather than from the mission object.
                getVisitChecklistInfoForMission(visitMission);
                break;
            case PHONE_NUMBER_ENTERED:
                verifyPhoneNumber((GuestLogin) entity);
                break;
            case APPLICANT_IS_FARMER:
                // Three entity shapes are accepted. A GuestData from a fresh lookup marks the
                // visit unpaid and copies the farmer into preferences. A saved checklist row
                // supplies only its farmer id and leaves preferences alone. Anything else, null
                // included, falls back to the farmer id already stored.
                if(entity instanceof GuestData) {
                    SharedPrefManager.setPaid(context, false);
                    GuestData guestData = (GuestData) entity;

                    SharedPrefManager.setFarmerId(context, guestData.getFarmer().getUserId());
                    SharedPrefManager.setFarmerCode(context, guestData.getFarmer().getFarmerCode());
                    SharedPrefManager.setFarmerFirstName(context, guestData.getFarmer().getFirstName());
                    SharedPrefManager.setFarmerLastName(context, guestData.getFarmer().getLastName());
                    SharedPrefManager.setFarmerPhoneNumber(context, guestData.getFarmer().getPhoneNumber());
                    SharedPrefManager.setFarmerAvatarUrl(context, guestData.getFarmer().getAvatarUrl());

                    // The field list is requested by the farmer's user id. Its parsed result, or
                    // null on any error, goes to getFarmerFieldsResponseDelegate.
                    getFarmerFields(guestData.getFarmer().getUserId());
                } else if(entity instanceof ExpertSavedCheckList) {
                    ExpertSavedCheckList savedCheckList = (ExpertSavedCheckList) entity;
                    getFarmerFields(savedCheckList.getFarmerId());
                } else {
                    getFarmerFields(SharedPrefManager.getFarmerId(context));
                }
                break;
            case APPLICANT_IS_NOT_FARMER:
                // Only the farmer id is stored; no request is made and the paid flag keeps its
                // previous value.
                SharedPrefManager.setFarmerId(context, ((GuestData) entity).getFarmer().getUserId());
                break;
            case REGISTER_FARMER:
                // Sends the registration form to updateDraftFarmer under the farmer id that an
                // earlier step already stored.
                updateFarmer((Farmer) entity);
                break;
            case VERIFY_OTP:
                verifyOtp((GuestLogin) entity);
                break;
            case FIELD_IS_SELECTED:
                // Nothing reaches the database here. The chosen field lives only in preferences
                // until a later save, such as CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT,
                // copies it into a row. The field's product sets pid, checklist name and files
                // folder all at once.
                FieldsChild selectedField = (FieldsChild) entity;
                SharedPrefManager.setFarmId(context, selectedField.getFarmerFieldId());
                SharedPrefManager.setFarmName(context, selectedField.getFarmName());
                SharedPrefManager.setFarmArea(context, selectedField.getFarmArea());
                SharedPrefManager.setFarmerProvince(context, selectedField.getProvince());
                SharedPrefManager.setFarmCity(context, selectedField.getCity());
                SharedPrefManager.setPid(context, selectedField.getPid());
                SharedPrefManager.setProductPersianName(context, selectedField.getProductPersianName());
                SharedPrefManager.setWhatChecklist(context, selectedField.getProductLatinName());
                SharedPrefManager.setFilesFolder(context, selectedField.getProductLatinName());
                SharedPrefManager.setFieldPolygon(context, selectedField.getPolygonCoordinates());
                SharedPrefManager.setFieldCenter(context, selectedField.getCenterCoordinates());
                break;
            case CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT:
                // Inserts the incomplete-visit row built from preferences. It is stored as paid
                // and online whatever the paid preference holds. The insert result reaches
                // saveExpertIncompleteVisitInDBResultDelegate on the main thread.
                saveExpertIncompleteVisitInDB(true, false, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), SharedPrefManager.getVisitCode(context), SharedPrefManager.getVisitId(context));
                break;
            case GET_VISIT_CHECKLIST_INFO:
                getVisitChecklistInfo();
                break;
            case DOWNLOAD_CHECKLIST_FILES:
                // The entity carries the archive endpoint and its version. The version is recorded
                // only after a successful download response, so a failed download leaves the
                // earlier recorded version in place.
                ChecklistFilesEndPointAndVersion checklistFilesEndPointAndVersion = (ChecklistFilesEndPointAndVersion) entity;
                String endPoint = checklistFilesEndPointAndVersion.getEndpoint();
                int version = checklistFilesEndPointAndVersion.getVersion();
                downloadChecklistFiles(endPoint, version);
                break;
            case CHECKLIST_ALREADY_DOWNLOADED:
                // A paid visit was already stored by an earlier step, so it goes straight to the
                // base questions. An unpaid visit gets its row inserted first, and the insert
                // delegate decides what opens next.
                if(SharedPrefManager.isPaid(context)) {
                    ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
                    FragmentTransaction fragmentTransaction1 = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.fragment_container, checklistBaseQuestionsFragment);
                    fragmentTransaction1.commit();
                    break;
                } else {
                    // generateVisitCode also writes the new code into preferences. The row updates
                    // of the following steps select the row by that stored code.
                    saveExpertIncompleteVisitInDB(false, false, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), generateVisitCode(SharedPrefManager.getFarmerCode(context)), SharedPrefManager.getVisitId(context));
                }
                break;
            case VISIT_IS_OFFLINE:
                // An offline free visit starts with no farmer, farm or product. Its code is
                // generated without a farmer code, so it takes the fixed fallback prefix. The
                // inserted row holds only that code, pid 0 and the offline flag.
                SharedPrefManager.setOfflineVisit(context, true);
                SharedPrefManager.setVisitCode(context, generateVisitCode(null));
                saveExpertIncompleteVisitInDB(false, true, null, null, 0, null, null, null, null, null, null, null, 0, null, null, SharedPrefManager.getVisitCode(context), null);
                break;
            case VISIT_MISSION_IS_OFFLINE:
                // An offline mission keeps the farm, farmer and product written at mission start
                // and stores them as a paid, offline row under the mission's own visit code.
                SharedPrefManager.setOfflineVisit(context, true);
                saveExpertIncompleteVisitInDB(true, true, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), SharedPrefManager.getVisitCode(context), SharedPrefManager.getVisitId(context));
                break;
            case VISIT_MISSION_IS_ONLINE:
                // An empty farm id means the mission came without a field. The farmer-info sheet
                // then opens with the fetched sample info instead of a row being saved.
                if(SharedPrefManager.getFarmId(context).equals("")) {
                    FarmerInfoFragment.newInstanceForFieldLessOnlineMission(context, (SampleInfo) entity).show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                } else {
                    saveExpertIncompleteVisitInDB(true, false, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), SharedPrefManager.getVisitCode(context), SharedPrefManager.getVisitId(context));
                }
                break;
            case PRODUCT_IS_SELECTED_IN_OFFLINE_MODE:
                Child selectedChild = (Child) entity;
                // In offline mode the product is chosen only now. Preferences are updated first,
                // then the row with the current visit code is patched, and the base questions open
                // when at least one row changed.
                SharedPrefManager.setPid(context, selectedChild.getPid());
                SharedPrefManager.setWhatChecklist(context, selectedChild.getProduct());
                SharedPrefManager.setFilesFolder(context, selectedChild.getProduct());
                SharedPrefManager.setProductPersianName(context, selectedChild.getChildTitle());
                updateExpertIncompleteVisitInDB_SelectFarmOrChard(selectedChild.getPid(), selectedChild.getProduct(), selectedChild.getChildTitle());
                break;
            case BASE_QUESTIONS_WERE_ANSWERED:
                // Both counters start at 1 for the first plot. PLOT_QUESTIONS_WERE_ANSWERED later
                // lowers the plot number to 0, and BACK_FROM_PLOT_QUESTIONS compares the two to
                // decide whether going back returns to the base questions.
                SharedPrefManager.setPlotNumber(context, 1);
                SharedPrefManager.setH(context, 1);
                ChecklistAnswerSetterFeed feed1 = (ChecklistAnswerSetterFeed) entity;
                // The new checklist holds only the basic questions. Plots are attached later by
                // checklistFactory from the plot and station keys.
                Checklist checklist = processChecklist(feed1);
                SharedPrefManager.setChecklist(context, ToStringAndStringTo.checklistToString(checklist));
                // The base answer map is saved with the row so resumeVisit can refill the
                // adapter's static map. When the update changes a row, plot information opens with
                // the same checklist data.
                updateExpertIncompleteVisitInDB_BaseQuestions(SharedPrefManager.getPlotNumber(context), SharedPrefManager.getH(context), SharedPrefManager.getChecklist(context),
                        ToStringAndStringTo.hashMapToString(ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList), feed1.getChecklistData());
                break;
            case BACK_FROM_BASE_QUESTIONS:
                areYouSureToGoBackDialog();
                break;
            case PLOT_QUESTIONS_WERE_ANSWERED:
                Checklist.Plot plot = new Checklist.Plot();
                ChecklistAnswerSetterFeed feed2 = (ChecklistAnswerSetterFeed) entity;
                plot.setPlotQuestions(
                        AnswerSetter.extraQuestionSetCheckListAnswer(
                                feed2.getDataSet(), feed2.getAnswers(),
                                feed2.getVoiceFileNames(), feed2.getUuids(), feed2.getUnits()));
                // The area comes from the plot-information answer map under key 1xrb, parsed as a
                // float. A missing answer throws NullPointerException and a non-numeric one
                // NumberFormatException, both before anything is saved.
                SharedPrefManager.setFarmArea(context, Float.parseFloat(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get("1xrb")));
                SharedPrefManager.setChecklistPlot(context, ToStringAndStringTo.plotToString(plot));
                // For the first plot this lowers the plot number from 1 to 0. It runs before the
                // row update, so the row stores the lowered number.
                minusPlotNumberByOne();
                // The serialized plot answer map travels in the argument named polygonsString.
                // When a row changes, the stage selection screen opens.
                updateExpertIncompleteVisitInDB_PlotQuestions(SharedPrefManager.getFarmArea(context), SharedPrefManager.getPlotNumber(context), SharedPrefManager.getChecklistPlot(context),
                        ToStringAndStringTo.hashMapToString(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList), feed2.getChecklistData());
                break;
            case BACK_FROM_PLOT_QUESTIONS:
                // Worked case with the stored H value 1. Right after the base questions the plot
                // number is also 1, so 1 - 1 = 0 and back returns to the base questions. After the
                // plot questions it is 0, so 1 - 0 = 1 and the event does nothing.
                if (SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context) == 0) {
                    manageFragment(new ChecklistBaseQuestionsFragment(), "ChecklistBaseQuestionsFragment");
                }
                break;
            case STAGE_IS_SELECTED:
                // -1 in STAGE_ITEM means nothing is selected. The stage is stored as index plus
                // one, so index 0 becomes 1 and 0 stays free to mean not chosen, which resumeVisit
                // tests. The static is reset to -1 so the next screen starts with no choice.
                if (Constants.STAGE_ITEM != -1) {
                    Checklist.Plot plot1 = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                    plot1.setGrowthStage(Constants.STAGE_ITEM + 1);
                    Constants.STAGE_ITEM = -1;
                    SharedPrefManager.setChecklistPlot(context, ToStringAndStringTo.plotToString(plot1));
                    // The stage step passes no polygon string. Passing STAGE_IS_SELECTED makes the
                    // update open the plot shape screen next instead of the station list.
                    updateExpertIncompleteVisitInDB_StageAndShapeSelection(SharedPrefManager.getChecklistPlot(context), null, (ChecklistData) entity, VisitCurrentState.STAGE_IS_SELECTED);
                } else {
                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                }
                break;
            case BACK_FROM_STAGE_SELECT:
                // Goes back to plot information with the checklist data the stage screen was
                // given; nothing is saved.
                manageFragment(new ChecklistPlotInformationFragment((ChecklistData) entity), "ChecklistPlotInformationFragment");
                break;
            case PLOT_SHAPE_IS_SELECTED:
                // Same index-plus-one rule as the stage: shape index 2 is stored as 3, and the
                // static returns to -1 afterwards.
                if (Constants.PLOT_SHAPE_ITEM != -1) {
                    Checklist.Plot plot2 = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                    plot2.setPlotShape(Constants.PLOT_SHAPE_ITEM + 1);
                    Constants.PLOT_SHAPE_ITEM = -1;
                    SharedPrefManager.setChecklistPlot(context, ToStringAndStringTo.plotToString(plot2));
                    ChecklistDataAndVoronoiPolygons checklistDataAndVoronoiPolygons = (ChecklistDataAndVoronoiPolygons) entity;
                    // The Voronoi polygons from the entity are saved in preferences and then
                    // passed to the row update. When a row changes, the station list opens.
                    SharedPrefManager.setVoronoiPolygons(context, checklistDataAndVoronoiPolygons.getVoronoiPolygons());
                    updateExpertIncompleteVisitInDB_StageAndShapeSelection(SharedPrefManager.getChecklistPlot(context), SharedPrefManager.getVoronoiPolygons(context), checklistDataAndVoronoiPolygons.getChecklistData(), VisitCurrentState.PLOT_SHAPE_IS_SELECTED);
                } else {
                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                }
                break;
            case BACK_FROM_SHAPE_SELECT:
                // Goes back to stage selection with the same checklist data; the shape choice
                // already stored on the plot stays as it is.
                manageFragment(new SelectStageFragment((ChecklistData) entity), "SelectStageFragment");
                break;
            case IN_STATION_LIST_FRAGMENT:
                processStationsList();
                break;
            case ADD_STATION_BUTTON_IS_CLICKED:
                showAddStationDialog();
                break;
            case ADD_BOUNDARY_GEO_POINT_BUTTON_IS_CLICKED:
                showAddBoundaryGeoPointDialog();
                break;
            case TAKE_PHOTO_BUTTON_IS_CLICKED:
                // With camera permission the launcher from the entity is used at once. Without it
                // the permission is requested with code 300 and nothing else happens in this call.
                if (checkCameraPermission()) {
                    try {
                        // The entity is cast to an activity-result launcher; a wrong type is
                        // caught by the generic catch and printed, not thrown to the caller.
                        CameraPermissionResultImpl cpri = new CameraPermissionResultImpl(
                                context, (ActivityResultLauncher<Intent>) entity);
                        cpri.onCameraPermissionResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestCameraPermission();
                }
                break;
            case SAVE_STATION_BUTTON_IS_CLICKED:
                showSaveStationDialog();
                break;
            case PAUSE_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED:
                // Pausing is refused when there is nothing to keep. Example with the stored H
                // value 1, plot number 0, one finished plot stored and no stations. The first
                // clause fails because the plot list is not empty, but the second holds because 0
                // < 1 and there are no stations, so the toast appears.
                if ((SharedPrefManager.getStationList(context).isEmpty() && SharedPrefManager.getChecklistPlotList(context).isEmpty()) ||
                        (SharedPrefManager.getPlotNumber(context) < SharedPrefManager.getH(context) && SharedPrefManager.getStationList(context).isEmpty())) {
                    Toast.makeText(context, "\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0627\u06cc\u0633\u062a\u06af\u0627\u0647\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.", Toast.LENGTH_SHORT).show();
                } else {
                    // completePlots is the size of the rebuilt checklist's plot list, which
                    // includes the current plot. One finished plot plus a current plot with
                    // stations gives 2.
                    Checklist builtChecklist = checklistFactory();
                    // The station flag is set before the update. The result handler, called with
                    // what 2, clears the other visit keys and opens the main menu but leaves this
                    // flag as set here.
                    SharedPrefManager.setStationListEmpty(context, false);
                    updateExpertIncompleteVisitInDB_StationListFragmentPauseButton(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context),
                            SharedPrefManager.getFarmArea(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                            SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getProductPersianName(context), builtChecklist.getPlots().size(),
                            SharedPrefManager.getChecklist(context), SharedPrefManager.getChecklistPlotList(context), SharedPrefManager.getChecklistPlot(context), SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context),
                            SharedPrefManager.getH(context), SharedPrefManager.getFilesFolder(context), false, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
                }
                break;
            case FINISH_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED:
                processPlotForFinishingVisit((PlotsAndStations) entity);
                break;
            case SEND_VISIT_TO_SERVER_BUTTON_IS_CLICKED:
                showSaveToServerDialog();
                break;
            case SEND_SAVED_VISIT_TO_SERVER_BUTTON_IS_CLICKED:
                // The saved row's own paid, offline and farm fields decide between the farmer-info
                // sheet, the payment notice and a direct upload.
                ExpertSavedCheckList expertSavedCheckList = (ExpertSavedCheckList) entity;
                sendSavedChecklistDecision(expertSavedCheckList);
                break;
            case RESUME_VISIT_BUTTON_IS_CLICKED:
                ExpertIncompleteVisit expertIncompleteVisit = (ExpertIncompleteVisit) entity;
                resumeVisit(expertIncompleteVisit);
                break;
            case DELETE_VISIT_BUTTON_IS_CLICKED:
                ExpertIncompleteVisit expertIncompleteVisitFromFrag = (ExpertIncompleteVisit) entity;
                // Deletion waits for the confirmation dialog. Files and the row are removed only
                // on the positive answer.
                showDeleteVisitWarningDialog(expertIncompleteVisitFromFrag);
                break;
            case SHOW_NAVIGATOR_BUTTON_IS_CLICKED:
                // Live location needs the location service on and both location permissions. The
                // real-time listener comes from the entity, and the created handler is kept in
                // lprImpl so the back event can stop it later.
                if(isLocationEnabled()) {
                    if(checkPermission()) {
                        try {
                            lprImpl = new LocationPermissionResultImpl(context, (RealTimeLocationResult) entity, null);
                            lprImpl.onLocationPermissionResult(true, LocationPermissionResult.Type.NAVIGATOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // LEAFLET_LOCATION_PERMISSION is the request code that the permission result is matched against.
                        requestLocationPermission(Constants.LEAFLET_LOCATION_PERMISSION);
                    }
                } else {
                    // With location off the user is sent to the system location settings. When no
                    // activity handles that intent, a second toast asks for it to be switched on
                    // by hand.
                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0645\u06a9\u0627\u0646 (\u062c\u06cc \u067e\u06cc \u0627\u0633) \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent ( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    try {
                        context.startActivity ( intent );
                    } catch ( ActivityNotFoundException e ) {
                        Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u062f\u0633\u062a\u06cc \u0645\u06a9\u0627\u0646 (\u062c\u06cc \u067e\u06cc \u0627\u0633) \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED:
                // Null when the navigator was never started on this instance, for example when
                // permission was missing at that time.
                if(lprImpl != null) {
                    lprImpl.removeLocationUpdates();
                }
                break;
            default:
                break;
        }
    }

    // Stores the paused visit in the database; the plot is marked complete only when the station
    // list is empty or its quorum is passed
    private void processIncompleteVisit(){
        // The stored farm area and station count decide the quorum. Plot number 0 keeps the stored
        // strings and marks the plot incomplete whatever the quorum says, and so does a quorum
        // that is not met. A met quorum, or no stations at all, rebuilds the checklist through
        // checklistFactory. Every branch ends in updateUnsavedExpertIncompleteVisitInDB.
        String stationListString = SharedPrefManager.getStationList(context);
        if (!stationListString.isEmpty()) {
            List<Checklist.Plot.Stations> stationList = ToStringAndStringTo.stringToListOfStations(stationListString);
            VisitCalculator.Quorum quorum;
            // The quorum is computed before the branch below, although the first branch never
            // reads it.
            quorum = VisitCalculator.checkStationQuorum(SharedPrefManager.getFarmArea(context), stationList.size());

            // Example: the stored H value 2 and plot number 0 give 2 - 0 == 2, so this branch
            // runs, while plot number 1 gives 1 and falls through to the quorum check.
            if ((SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context)) == SharedPrefManager.getH(context)) { // plot number is zero
                Checklist checklist = checklistFactory();

                SharedPrefManager.setStationListEmpty(context, false);
                updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                        SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                        SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                        SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(),
                        SharedPrefManager.getChecklist(context), SharedPrefManager.getChecklistPlotList(context),
                        SharedPrefManager.getChecklistPlot(context),
                        SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                        SharedPrefManager.getFilesFolder(context),
                        false, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
            } else {
                Checklist checklist = checklistFactory();
                // An unmet quorum keeps the raw checklist and plot-list strings from preferences,
                // and the station flag stays false so the stations are still shown on resume.
                if (!(quorum.isPassed())) { // in this case, the plot is not completed
                    SharedPrefManager.setStationListEmpty(context, false);
                    updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                            SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                            SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                            SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(),
                            SharedPrefManager.getChecklist(context), SharedPrefManager.getChecklistPlotList(context),
                            SharedPrefManager.getChecklistPlot(context),
                            SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                            SharedPrefManager.getFilesFolder(context),
                            false, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
                } else {
                    // A met quorum closes the current plot. The station flag returns to empty, and
                    // the checklist and plot list written to the row come from checklistFactory,
                    // so the current plot and its stations are folded into the plot list.
                    SharedPrefManager.setStationListEmpty(context, true);
                    updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                            SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                            SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                            SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(), ToStringAndStringTo.checklistToString(checklist),
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklist.getPlots()),
                            SharedPrefManager.getChecklistPlot(context),
                            SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                            SharedPrefManager.getFilesFolder(context),
                            true, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
                }
            }
        } else {
            // With no stations stored, the visit is saved as plot complete using the rebuilt
            // checklist; checklistFactory still appends the current plot when its string is not
            // empty.
            Checklist checklist = checklistFactory();
            SharedPrefManager.setStationListEmpty(context, true);
            updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                    SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                    SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                    SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(),
                    ToStringAndStringTo.checklistToString(checklist),
                    ToStringAndStringTo.listOfChecklistPlotsToString(checklist.getPlots()), SharedPrefManager.getChecklistPlot(context),
                    SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                    SharedPrefManager.getFilesFolder(context),
                    true, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
        }

    }

    /**
     * Copies the finished visit into a saved-checklist row, with the send flag passed by the
     * caller, which is false from onInternetConnectionCheckResult. The insert runs on the executor
     * and this method waits for it. It then calls the result delegate directly on the calling
     * thread and passes on the connectivity result, so the decision after saving uses the same
     * probe outcome. A failed insert is only printed, and no callback follows.
     */
    private void saveChecklistInDB(String farmId, float farmArea, String farmerId,
                                   String farmerFirstName, String farmerLastName, String farmerCode, String farmCity,
                                   String productPersianName, String visitDate, String checklistString,
                                   String filesFolderName, String visitCode, String visitId, boolean offlineVisit, int pid, String extraDescriptionText, Boolean isSend, boolean isPaid, boolean internetStatus) {
        ExpertSavedCheckList expertSavedCheckList = new ExpertSavedCheckList();
        expertSavedCheckList.setFarmId(farmId);
        expertSavedCheckList.setFarmArea(farmArea);
        expertSavedCheckList.setFarmerId(farmerId);
        expertSavedCheckList.setFarmerFirstName(farmerFirstName);
        expertSavedCheckList.setFarmerLastName(farmerLastName);
        expertSavedCheckList.setFarmerCode(farmerCode);
        expertSavedCheckList.setFarmCity(farmCity);
        expertSavedCheckList.setProductPersianName(productPersianName);
        expertSavedCheckList.setVisitDate(visitDate);
        expertSavedCheckList.setChecklistJson(checklistString);
        expertSavedCheckList.setFilesFolderName(filesFolderName);
        expertSavedCheckList.setVisitCode(visitCode);
        expertSavedCheckList.setVisitId(visitId);
        expertSavedCheckList.setOfflineVisit(offlineVisit);
        expertSavedCheckList.setPid(pid);
        expertSavedCheckList.setExtraDescriptionText(extraDescriptionText);
        expertSavedCheckList.setSend(isSend);
        expertSavedCheckList.setPaid(isPaid);

        Future<?> future = executors.submit(
                () -> DatabaseClient.getInstance(((MainActivity)context).getApplicationContext())
                        .getAppDatabase()
                        .expertSavedCheckListDao()
                        .insert(expertSavedCheckList));

        try{
            // Waiting here keeps the order fixed: the saved row exists before the delegate starts
            // the send decision that may upload and then mark rows as sent.
            future.get();
            saveChecklistInDBResultDelegate.onSaveChecklistInDBResult(internetStatus);
        }catch (InterruptedException | ExecutionException ie){
            ie.printStackTrace();
        }
    }

    // get all un send checklists
    private void getExpertSavedChecklistsFromDB() {
        // Passes false to getAllUnSend. The rows found are handed to the list screen on the main
        // thread through handler.
        Future<List<ExpertSavedCheckList>> future = executors.submit(
                () -> DatabaseClient.getInstance(context).getAppDatabase()
                        .expertSavedCheckListDao()
                        .getAllUnSend(false)
        );

        try {
            List<ExpertSavedCheckList> checkList = future.get();
            handler.post(() -> getExpertSavedChecklistsFromDBResponseDelegate.onExpertSavedChecklistsProvided(checkList));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    private void getExpertIncompleteVisitsFromDB() {
        // Reads every incomplete-visit row and hands the list to the visit screen on the main
        // thread. It runs both when the visit screen opens and after a pause has been written with
        // what 1.
        Future<List<ExpertIncompleteVisit>> future = executors.submit(
                () -> DatabaseClient.getInstance(context).getAppDatabase()
                        .expertIncompleteVisitDao()
                        .getAll()
        );

        try {
            List<ExpertIncompleteVisit> expertIncompleteVisits = future.get();
            handler.post(() -> getExpertIncompleteVisitFromDBResponseDelegate.onExpertIncompleteVisitsProvided(expertIncompleteVisits));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Inserts a new incomplete-visit row and waits for the insert. The delegate then gets the
     * offline and paid flags on the main thread so it can choose the next screen. A failed insert
     * is printed and no callback runs.
     */
    private void saveExpertIncompleteVisitInDB(boolean isPaid, boolean offlineVisit , String farmId, String farmName, float farmArea, String fieldPolygon, String fieldCenter, String farmerId, String farmerCode,
                                               String farmerFirstName, String farmerLastName,
                                               String farmCity, int pid, String whatChecklist, String productPersianName, String visitCode, String visitId) {
        ExpertIncompleteVisit expertIncompleteVisit = new ExpertIncompleteVisit();
        expertIncompleteVisit.setPaid(isPaid);
        expertIncompleteVisit.setOfflineVisit(offlineVisit);
        expertIncompleteVisit.setFarmId(farmId);
        expertIncompleteVisit.setFarmName(farmName);
        expertIncompleteVisit.setFarmArea(farmArea);
        expertIncompleteVisit.setFieldPolygon(fieldPolygon);
        expertIncompleteVisit.setFieldCenter(fieldCenter);
        expertIncompleteVisit.setFarmerId(farmerId);
        expertIncompleteVisit.setFarmerCode(farmerCode);
        expertIncompleteVisit.setFarmerFirstName(farmerFirstName);
        expertIncompleteVisit.setFarmerLastName(farmerLastName);
        expertIncompleteVisit.setFarmCity(farmCity);
        expertIncompleteVisit.setPid(pid);
        expertIncompleteVisit.setWhatChecklist(whatChecklist);
        // whatChecklist fills both the checklist name and the files folder name, so both point at
        // the same product directory.
        expertIncompleteVisit.setFilesFolderName(whatChecklist);
        expertIncompleteVisit.setProductPersianName(productPersianName);
        expertIncompleteVisit.setVisitCode(visitCode);
        expertIncompleteVisit.setVisitId(visitId);

        Future<?> future = executors.submit(() ->
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .expertIncompleteVisitDao()
                        .insert(expertIncompleteVisit)
        );
        try {
            future.get();
            // The flags passed back are the ones just stored, not values read again from the row.
            handler.post(() -> saveExpertIncompleteVisitInDBResultDelegate.onSaveExpertIncompleteVisitInDBResult(offlineVisit, isPaid));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    // Update checklist to save (that user paused) pass false for isPlotComplete when you want edit without complete the plot
    private void updateUnsavedExpertIncompleteVisitInDB(String farmId, String farmName, float farmArea, String farmerId,
                                                        String farmerFirstName, String farmerLastName,
                                                        String farmCity, String productPersianName,
                                                        int completePlots, String checklist, String plotList ,
                                                        String plotObject, String polygonString, String starPoints,
                                                        int h, String filesFolderName, boolean isPlotComplete,
                                                        String visitCode, boolean isPaid, boolean offlineVisit, int pid) {
        // Writes the whole paused state into the row selected by visit code. The affected-row
        // count reaches the delegate with what 1, even when it is 0. With this instance as
        // delegate, that clears the visit keys and reloads the incomplete visit list.
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitPause(farmId, farmName, farmArea, farmerId,
                        farmerFirstName, farmerLastName, farmCity, productPersianName, completePlots, checklist, plotList,
                        plotObject, starPoints, h, filesFolderName, isPlotComplete, visitCode, isPaid, offlineVisit, pid));

        try {
            int res = future.get();
            handler.post(() -> updateExpertIncompleteVisitInDBResultDelegate.onUpdateExpertIncompleteVisitInDBResult(res, 1));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * The visit code is read inside the task, so it is the value in preferences when the executor
     * runs it. An update that changes no row, such as when no row carries that code, leaves the
     * screen unchanged and shows no message.
     */
    private void updateExpertIncompleteVisitInDB_SelectFarmOrChard(int pid, String whatChecklist, String productPersianName) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitSelectFarmOrChard(pid, whatChecklist, productPersianName, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            // Only the count decides the screen change, so the fragment swap runs on the thread
            // that called this method.
            if (res > 0) { // more than 0 means the update succeeded
                ChecklistBaseQuestionsFragment openFragmentFragment = new ChecklistBaseQuestionsFragment();
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, openFragmentFragment);
                transaction.commit();
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Writes the plot number, the stored H value, the checklist and the base answer map to the row
     * with the current visit code. When at least one row changes, plot information opens.
     */
    private void updateExpertIncompleteVisitInDB_BaseQuestions(int plotNumber, int h, String checklist, String starPoints, ChecklistData checklistData) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitBaseQuestions(plotNumber, h, checklist, starPoints, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            if (res > 0) { // more than 0 means the update succeeded
                ChecklistPlotInformationFragment checklistPlotInformationFragment = new ChecklistPlotInformationFragment(checklistData);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, checklistPlotInformationFragment);
                transaction.commit();
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Writes the parsed area, the lowered plot number, the plot with its questions and the plot
     * answer map to the row. When a row changes, stage selection opens.
     */
    private void updateExpertIncompleteVisitInDB_PlotQuestions(float farmArea, int plotNumber, String checklistPlot, String polygonsString, ChecklistData checklistData) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitPlotQuestions(farmArea, plotNumber, checklistPlot, polygonsString, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            if (res > 0) { // success
                // Open another fragment
                SelectStageFragment selectStageFragment = new SelectStageFragment(checklistData);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, selectStageFragment);
                transaction.commit();
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Shared by the stage and shape steps. currentState chooses the next screen: plot shape after
     * a stage, the station list after a shape. The stage step passes null as its polygon string.
     */
    private void updateExpertIncompleteVisitInDB_StageAndShapeSelection(String checklistPlot, String polygonsString, ChecklistData checklistData, VisitCurrentState currentState) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateSelectStageAndShape(checklistPlot, polygonsString, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            if (res > 0) { // more than 0 means the update succeeded
                // SelectPlotShapeFragment or StationListFragment
                if(currentState.equals(VisitCurrentState.STAGE_IS_SELECTED)){
                    SelectPlotShapeFragment selectPlotShapeFragment = new SelectPlotShapeFragment(checklistData);
                    FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, selectPlotShapeFragment);
                    transaction.commit();
                }else {
                    StationListFragment stationListFragment = new StationListFragment(checklistData);
                    FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, stationListFragment);
                    transaction.commit();
                }
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Uses the same updateVisitPause call as updateUnsavedExpertIncompleteVisitInDB. The delegate
     * is told only when at least one row changed, and with what 2, so the result handler opens the
     * main menu instead of the visit list.
     */
    private void updateExpertIncompleteVisitInDB_StationListFragmentPauseButton(
            String farmId, String farmName, float farmArea, String farmerId,
            String farmerFirstName, String farmerLastName, String farmCity,
            String productPersianName, int completePlots, String checklistString,
            String listOfPlotsString, String checklistPlotString, String boundaryGeoPointList,
            String listOfStationsString, int h,
            String visitFilesFolder, boolean isPlotComplete,
            String visitCode, boolean isPaid, boolean offlineVisit, int pid) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao().updateVisitPause(farmId, farmName, farmArea,
                        farmerId, farmerFirstName, farmerLastName, farmCity,
                        productPersianName, completePlots, checklistString, listOfPlotsString, checklistPlotString,
                        listOfStationsString, h,
                        visitFilesFolder, isPlotComplete, visitCode, isPaid, offlineVisit, pid));
        try {
            // number of updated rows
            int uidD = (int) future.get();
            // Zero updated rows ends the pause silently: preferences are not cleared and the
            // station screen stays open.
            if (uidD > 0) {
                handler.post(() -> updateExpertIncompleteVisitInDBResultDelegate
                        .onUpdateExpertIncompleteVisitInDBResult(uidD, 2));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes true to updateLastChecklistStatus after a successful upload. When a row changes, the
     * incomplete-visit row for the visit code still in preferences is deleted and the success
     * dialog follows. onSendVisitResult does not clear the visit code, so this deletion can still
     * find the row.
     */
    private void updateLastChecklistStatusInDB() {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertSavedCheckListDao()
                .updateLastChecklistStatus(true));
        try {
            // number of updated rows
            int count = (int) future.get();
            if (count > 0) {

                deleteExpertIncompleteVisitByVisitCodeFromDB(true);
            }
        } catch (InterruptedException | ExecutionException e) {
            // Views are touched only through handler because this method may run on a thread that
            // is not the main one.
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }

    /**
     * Marks the saved-checklist row with this visit code as sent. When a row changes, the overlay
     * is hidden and the success dialog appears; with zero rows nothing further happens.
     */
    private void updateChecklistStatusInDbByVisitCode(String visitCode) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertSavedCheckListDao()
                .updateChecklistStatusByVisitCode(visitCode, true));
        try {
            // number of updated rows
            int count = (int) future.get();
            if (count > 0) {

                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                });
                showGoodLuckDialog();

            }
        } catch (InterruptedException | ExecutionException e) {
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }


    /**
     * Removes the incomplete visit whose code is in preferences, read when the task runs.
     * isSendChecklist picks the dialog: the sent dialog after an upload, the saved-offline dialog
     * after an offline finish. Both dialogs open the main menu when closed.
     */
    private void deleteExpertIncompleteVisitByVisitCodeFromDB(boolean isSendChecklist) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context)
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .deleteVisitByVisitCode(SharedPrefManager.getVisitCode(context)));
        try {
            // number of deleted rows
            int count = (int) future.get();
            if (count > 0) {
                // The visit code is the last visit key cleared, and only after its row is gone;
                // earlier cleanups keep it so this lookup still works.
                SharedPrefManager.setVisitCode(context, "");
                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                });
                if (isSendChecklist) {
                    showGoodLuckDialog();
                } else {
                    showVisitSavedDialog();
                }

            }
        } catch (InterruptedException | ExecutionException e) {
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }

    /**
     * Deletes by the row's uid rather than by visit code, so any listed visit can be removed, not
     * just the one in preferences. The caller code is passed on unchanged, and the result handler
     * maps it to the next screen.
     */
    private void deleteExpertIncompleteVisitByUidFromDB(long uid, int caller) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context)
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .deleteVisitByUid(uid)
        );
        try {
            // number of deleted rows
            int count = (int) future.get();
            if (count > 0) {
                // Called directly, not through handler, so the fragment swap in the handler runs
                // on the thread that started the deletion.
                deleteExpertIncompleteVisitByUidFromDBResultDelegate.onDeleteExpertIncompleteVisitByUidFromDBResult(caller);

            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the archive to checklists/<name>/<name>.zip on the executor. Errors are caught and
     * logged inside the task, so future.get returns normally and unZip runs even after a failed
     * write. The checklist name is read from preferences when the task runs, and
     * downloadChecklistFiles makes sure the folder exists first.
     */
    private void writeResponseBodyToDisc(ResponseBody body) {
        Future future = executors.submit(() -> {


            try {

                File futureStudioIconFile = new File(context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/" + SharedPrefManager.getWhatChecklist(context) + ".zip");

                InputStream inputStream = null;
                OutputStream outputStream = null;
                @SuppressWarnings("unused") long fileSize = body.contentLength();

                inputStream = body.byteStream();
                // false opens the file for overwriting, so an earlier archive of the same name is
                // replaced, not appended to.
                outputStream = new FileOutputStream(futureStudioIconFile, false);
                byte[] fileReader = new byte[4096];


                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 only at end of stream; any other count, even a short one, is
                    // written as it is.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
        });
        try {
            // Extraction starts only after the write task has finished, because both use the same
            // single-thread executor and this call waits.
            future.get();
            unZip();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts the archive into the folder it was written to, then reports completion and moves
     * the flow on. A paid visit opens the base questions, and a free visit inserts a new
     * incomplete row with a generated code. Extraction errors are logged inside the task, so these
     * next steps run even when nothing was extracted.
     */
    private void unZip() {

        Future future = executors.submit(() -> {
            String zipFile_path = context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/" + SharedPrefManager.getWhatChecklist(context) + ".zip";
            String unzipDirectory = context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/";
            try {
                FileInputStream fin = new FileInputStream(zipFile_path);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;

                byte[] buffer = new byte[1024];
                int count;
                // Every resolved entry must start with the folder's canonical path plus a
                // separator. The separator keeps a sibling such as <name>x from matching the
                // prefix.
                String unzipDirectoryCanonical = new File(unzipDirectory).getCanonicalPath() + File.separator;
                while ((ze = zin.getNextEntry()) != null) {
                    File outFile = new File(unzipDirectory, ze.getName());
                    // Entries that resolve outside the folder, for example through ../ segments,
                    // are skipped, and the rest of the archive is still extracted.
                    if (!outFile.getCanonicalPath().startsWith(unzipDirectoryCanonical)) {
                        Log.e("Decompress", "skipping entry outside target directory: " + ze.getName());
                        zin.closeEntry();
                        continue;
                    }
                    //create dir if required while unzipping
                    if (ze.isDirectory()) {
                        // Directory entries only create folders. dirChecker joins the folder path
                        // and the entry name as plain strings, which works because unzipDirectory
                        // ends with a slash.
                        dirChecker(unzipDirectory, ze.getName());
                        zin.closeEntry();
                        continue;
                    }

                    // A file entry is written to its own path. If its parent folder does not exist
                    // yet, this constructor throws and the outer catch ends the whole extraction.
                    FileOutputStream fout = new FileOutputStream(outFile);
                    // The buffered stream wraps the zip stream itself and is never closed, since
                    // closing it would close zin. ZipInputStream returns -1 at the end of each
                    // entry, so the copy stops at the entry boundary.
                    BufferedInputStream in = new BufferedInputStream(zin);
                    BufferedOutputStream out = new BufferedOutputStream(fout);

                    while ((count = in.read(buffer, 0, 1024)) >= 0) {
                        out.write(buffer, 0, count);
                    }

                    zin.closeEntry();
                    out.close();
                }

                zin.close();
            } catch (Exception e) {
                Log.e("Decompress", "unzip", e);
            }
        });
        try {
            future.get();
            // Completion is posted to the main thread, while the screen change or row insert below
            // runs at once on the calling thread.
            handler.post(() -> {
                downloadProgressListenerDelegate.onFilesProcessingFinish();
            });

            // The paid flag, set earlier by mission start or lookup, decides whether a row still
            // has to be created for this visit.
            if (SharedPrefManager.isPaid(context)) {
//                Paid visit: the visit is not saved in the local DB here.

//                Go to ChecklistBaseQuestionsFragment
                ChecklistBaseQuestionsFragment nextPage = new ChecklistBaseQuestionsFragment();
                FragmentTransaction fragmentManager = ((MainActivity) context).getSupportFragmentManager().beginTransaction();

                fragmentManager.replace(R.id.fragment_container, nextPage);
                fragmentManager.commit();

            } else {
//                Free visit
                saveExpertIncompleteVisitInDB(
                        false, false,
                        SharedPrefManager.getFarmId(context),
                        SharedPrefManager.getFarmName(context),
                        SharedPrefManager.getFarmArea(context),
                        SharedPrefManager.getFieldPolygon(context),
                        SharedPrefManager.getFieldCenter(context),
                        SharedPrefManager.getFarmerId(context),
                        SharedPrefManager.getFarmerCode(context),
                        SharedPrefManager.getFarmerFirstName(context),
                        SharedPrefManager.getFarmerLastName(context),
                        SharedPrefManager.getCity(context),
                        SharedPrefManager.getPid(context),
                        SharedPrefManager.getWhatChecklist(context),
                        SharedPrefManager.getProductPersianName(context),
                        generateVisitCode(SharedPrefManager.getFarmerCode(context)),
                        SharedPrefManager.getVisitId(context));
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the guest login with the current guest cookie. The parsed GuestData reaches the
     * delegate with false. A server error reply gives null with false, and only a transport
     * failure gives null with true.
     */
    private void verifyPhoneNumber(GuestLogin guestLogin) {
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("GuestCookieToken"),
                context).loginAsGuest(guestLogin).enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // The first Set-Cookie header is cut at its first semicolon before storing, so
                    // SESSION=abc; Path=/ is stored as SESSION=abc.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken",
                                response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        // Round-tripping the result data through Gson JSON turns whatever object
                        // getData returns into a GuestData.
                        GuestData guestData = gson.fromJson(gson.toJson(serverResponse.getResult().getData()), GuestData.class);
                        verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(guestData, false);
                    }
                } else {
                    ErrorUtils.CalvazaServerResponseParseError(response);
                    verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(null, false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context,
                            "\u0628\u0627\u0632\u062f\u06cc\u062f \u0622\u0641\u0644\u0627\u06cc\u0646 \u0627\u062f\u0627\u0645\u0647 \u067e\u06cc\u062f\u0627 \u062e\u0648\u0627\u0647\u062f \u06a9\u0631\u062f.",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                // A failed toast is only logged, so the delegate is always told. The true flag is
                // what separates this case from a server error reply.
                verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(null, true);
            }
        });
    }

    /**
     * Asks for the fields of the given farmer with the guest cookie and refreshes that cookie from
     * the reply. Parsed FarmerFields go to the delegate.
     */
    private void getFarmerFields(String farmerId) {
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("GuestCookieToken"),
                context).getFarmerFields(farmerId).enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken",
                                response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        FarmerFields farmerFields = gson.fromJson(gson.toJson(serverResponse.getResult().getData()),
                                FarmerFields.class);
                        getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(farmerFields);
                    }
                } else {
                    // A server error shows the first error message from the parsed error body, and
                    // both error paths deliver null to the delegate.
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, errorResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(null);
            }
        });
    }

    /**
     * Sends the registration under the farmer id from preferences. The reply is parsed into
     * GuestData for the delegate, and null is sent on any error.
     */
    private void updateFarmer(Farmer farmer) {
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("GuestCookieToken"),
                context).updateDraftFarmer(SharedPrefManager.getFarmerId(context), farmer)
                .enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken",
                                response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        GuestData guestData = gson.fromJson(gson.toJson(serverResponse.getResult().getData()), GuestData.class);
                        updateFarmerResponseDelegate.onUpdateFarmerResponse(guestData);
                    }
                } else {
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, errorResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    updateFarmerResponseDelegate.onUpdateFarmerResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                updateFarmerResponseDelegate.onUpdateFarmerResponse(null);
            }
        });
    }

    /**
     * Uses the same loginAsGuest endpoint as the phone step but passes an empty cookie instead of
     * the stored guest cookie.
     */
    private void verifyOtp(GuestLogin guestLogin){
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "",context);
        Call<CalvazaServerResponse> call = userApi.loginAsGuest(guestLogin);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        // Stores the returned session as the guest cookie, which the later field
                        // and registration calls send.
                        Hawk.put("GuestCookieToken", split[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        Gson gson = new Gson();

                        String calvazaResponseString = gson.toJson(calvazaResponse.getResult().getData());
                        GuestData guestData = gson.fromJson(calvazaResponseString, GuestData.class);
                        verifyOtpResponseDelegate.onVerifyOtpResponse(guestData);

                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    verifyOtpResponseDelegate.onVerifyOtpResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                verifyOtpResponseDelegate.onVerifyOtpResponse(null);
            }
        });
    }

    /**
     * Unlike the guest calls, this one uses the session stored under CookieToken and refreshes
     * that key. The product is named only by the pid in preferences, sent as a string.
     */
    private void getVisitChecklistInfo(){
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"),context);
        Call<CalvazaServerResponse> call = userApi.getVisitChecklistInfo(String.valueOf(SharedPrefManager.getPid(context)));
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        Gson gson = new Gson();

                        String calvazaResponseString = gson.toJson(calvazaResponse.getResult().getData());
                        SampleInfo sampleInfo = gson.fromJson(calvazaResponseString, SampleInfo.class);
                        getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(sampleInfo, false);

                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, true);
            }
        });
    }

    /**
     * Sends the same request as getVisitChecklistInfo. It reads the pid written by the
     * mission-start case, so it must run after those preference writes.
     */
    private void getVisitChecklistInfoForMission(VisitMission visitMission){
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"),context);
        Call<CalvazaServerResponse> call = userApi.getVisitChecklistInfo(String.valueOf(SharedPrefManager.getPid(context)));
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        Gson gson = new Gson();

                        String calvazaResponseString = gson.toJson(calvazaResponse.getResult().getData());
                        SampleInfo sampleInfo = gson.fromJson(calvazaResponseString, SampleInfo.class);
                        getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(sampleInfo, false);

                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, true);
            }
        });
    }

    /**
     * Rebuilds the full checklist and stores it before sending, so the data part matches what
     * checklistFactory makes from the current keys. The text parts are the extra description,
     * checklist JSON, farm id and expert id.
     */
    private void sendChecklist(boolean isMission) {
        Checklist checklist = checklistFactory();
        SharedPrefManager.setChecklist(context, ToStringAndStringTo.checklistToString(checklist));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("extraDescriptionText", createPartFromString(SharedPrefManager.getChecklistExtraDescriptionText(context)));
        map.put("data", createPartFromString(SharedPrefManager.getChecklist(context)));
        map.put("farmId", createPartFromString(SharedPrefManager.getFarmId(context)));
        map.put("expertId", createPartFromString(SharedPrefManager.getUserId(context)));
        // Only mission sends carry a visit id. sendChecklistDecision calls this with true for paid
        // visits, and the payment notice calls it with false.
        if (isMission) {
            map.put("visitId", createPartFromString(SharedPrefManager.getVisitId(context)));
        }

        // The folder is visit/<files folder>/<visit code>/, the same path deleteAllVisitFiles
        // removes after a successful send.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(context) + "/" + SharedPrefManager.getVisitCode(context) + "/");
        File[] files = file.listFiles();

        // Form field names are derived from the parts of each recorded file name
        MultipartBody.Part[] fileToUpload;
        int i = 0;
        // A missing folder gives null from listFiles and an empty one gives zero files; either way
        // the request goes out with an empty file array.
        if (files != null && files.length > 0) {
            fileToUpload = new MultipartBody.Part[files.length];
            for (File value : files) {
                ProgressRequestBody fileBody = new ProgressRequestBody(value, "multipart/form-data", this);
                // Names are split on underscores. If the second part contains BQ, the field is
                // basicQuestions0voiceFileName. If it contains CP, its third character picks the
                // question, so a_CP3_b.mp3 gives plots0plotQuestions3voiceFileName.
                if (value.getName().split("_")[1].contains("BQ")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("basicQuestions0voiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("_")[1].contains("CP")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots0plotQuestions" + value.getName().split("_")[1].charAt(2) + "voiceFileName", value.getName(), fileBody);
                } else if (value.getName().contains("_edv_")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("extraDescriptionVoiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("\\.")[1].contains("mp3")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "voices" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                } else {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "images" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                }
                i++;
            }
        } else {
            fileToUpload = new MultipartBody.Part[0];

        }

        // Sent with the client variant without logging and with the session cookie; the farmer id
        // goes as its own argument beside the multipart map.
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvazaWithoutLog(ApiClient.class, Hawk.get("CookieToken"), context);
        Call<ServerResponse> call = userApi.sendCheckList(SharedPrefManager.getFarmerId(context), map, fileToUpload);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    ServerResponse serverResponse = response.body();
                    // Success is reported only when a body arrives. An error reply and a transport
                    // failure both report false with the same mission flag.
                    if (serverResponse != null) {
                        sendVisitResultDelegate.onSendVisitResult(true, isMission);
                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);

                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    sendVisitResultDelegate.onSendVisitResult(false, isMission);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }

                sendVisitResultDelegate.onSendVisitResult(false, isMission);
            }
        });
    }

    /**
     * Builds the same multipart upload from a stored row instead of from preferences. The result
     * returns with the row, so the handler can delete that row's files and mark it sent by its own
     * visit code.
     */
    private void sendSavedChecklist(ExpertSavedCheckList expertSavedCheckList) {


        Map<String, RequestBody> map = new HashMap<>();
        map.put("extraDescriptionText", createPartFromString(expertSavedCheckList.getExtraDescriptionText()));
        map.put("data", createPartFromString(expertSavedCheckList.getChecklistJson()));
        // An empty farm id on the row falls back to the one in preferences. The farmer id argument
        // further down works the same way.
        map.put("farmId", createPartFromString(expertSavedCheckList.getFarmId().equals("") ? SharedPrefManager.getFarmId(context) : expertSavedCheckList.getFarmId()));
        map.put("expertId", createPartFromString(SharedPrefManager.getUserId(context)));
        // The row's paid flag, not the current preference, decides whether a visit id is attached.
        if (expertSavedCheckList.isPaid()) {
            map.put("visitId", createPartFromString(expertSavedCheckList.getVisitId()));
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + expertSavedCheckList.getFilesFolderName() + "/" + expertSavedCheckList.getVisitCode() + "/");
        File[] files = file.listFiles();

        MultipartBody.Part[] fileToUpload;
        int i = 0;
        if (files != null && files.length > 0) {
            fileToUpload = new MultipartBody.Part[files.length];
            for (File value : files) {
                ProgressRequestBody fileBody = new ProgressRequestBody(value, "multipart/form-data", this);
                if (value.getName().split("_")[1].contains("BQ")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("basicQuestions0voiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("_")[1].contains("CP")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots0plotQuestions" + value.getName().split("_")[1].charAt(2) + "voiceFileName", value.getName(), fileBody);
                } else if (value.getName().contains("_edv_")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("extraDescriptionVoiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("\\.")[1].contains("mp3")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "voices" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                } else {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "images" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                }
                i++;
            }
        } else {
            fileToUpload = new MultipartBody.Part[0];

        }

        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvazaWithoutLog(ApiClient.class, Hawk.get("CookieToken"), context);
        // Uses the same name-to-field mapping as sendChecklist, but reads the row's own folder and
        // visit code.
        Call<ServerResponse> call = userApi.sendCheckList(expertSavedCheckList.getFarmerId().equals("") ? SharedPrefManager.getFarmerId(context) : expertSavedCheckList.getFarmerId(), map, fileToUpload);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        sendSavedVisitResultDelegate.onSendSavedVisitResult(true, expertSavedCheckList);
                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);

                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    sendSavedVisitResultDelegate.onSendSavedVisitResult(false, expertSavedCheckList);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }


                sendSavedVisitResultDelegate.onSendSavedVisitResult(false, expertSavedCheckList);
            }
        });
    }

    /**
     * Clears the files directly inside checklists/<name>/, registers a progress listener, then
     * downloads the archive. On success it ensures the folder exists, records the new version for
     * this checklist, and writes and extracts the archive.
     */
    private void downloadChecklistFiles(String aws, int updatedVersion) {
        File destinationFile = new File(context.getFilesDir().getAbsolutePath() + "/checklists/" +
                SharedPrefManager.getWhatChecklist(context));
        //delete previous checklist
        if (destinationFile.exists() && destinationFile.listFiles() != null) {
            File[] files = destinationFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only direct files are removed. File.delete fails on a folder that still has
                    // contents, so subfolders from an earlier extraction stay.
                    file.delete();
                }
            }
        }
        // The listener is registered under CHECKLIST_DOWNLOAD_API_BASE_URL plus the endpoint.
        String Url = Constants.CHECKLIST_DOWNLOAD_API_BASE_URL + aws;
        // getDownloadListener fires onDownloadStart right here, before the request is queued.
        ProgressManager.getInstance().addResponseListener(Url, getDownloadListener());
        ApiClient apiService = ServiceGenerator.createChecklistDownloadServiceWithAuth(ApiClient.class, context);
        Call<ResponseBody> call = apiService.downloadChecklistSample(aws);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (!destinationFile.exists()) {
                        // If the folder cannot be created, nothing is recorded or written and no
                        // delegate hears anything more. If it already exists, the version is
                        // recorded and the archive written at once.
                        boolean makeDirectory = destinationFile.mkdirs();
                        if (makeDirectory) {
                            SharedPrefManager.setChecklistDynamicVersion(context,
                                    SharedPrefManager.getWhatChecklist(context), updatedVersion);
                            writeResponseBodyToDisc(response.body());
                        }
                    } else {
                        SharedPrefManager.setChecklistDynamicVersion(context,
                                SharedPrefManager.getWhatChecklist(context), updatedVersion);
                        writeResponseBodyToDisc(response.body());
                    }
                } else {
                    // An error reply only shows its message in a toast, and a transport failure
                    // below only shows a toast; the download delegate hears no more than the start
                    // already sent.
                    ServerResponse message = ErrorUtils.ServerResponseParseError(response);
                    Toast.makeText(context, message.getData().getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * The returned checklist holds only the basic questions, built from the feed's data set,
     * answers, voice names, uuids and units.
     */
    private Checklist processChecklist(ChecklistAnswerSetterFeed checklistAnswerSetterFeed) {
        Checklist checklist = new Checklist();
        checklist.setBasicQuestions(AnswerSetter.setCheckListAnswer(checklistAnswerSetterFeed.getDataSet(), checklistAnswerSetterFeed.getAnswers(),
                checklistAnswerSetterFeed.getVoiceFileNames(), checklistAnswerSetterFeed.getUuids(),
                checklistAnswerSetterFeed.getUnits()));
        return checklist;
    }

    /**
     * Builds the plot list and station list for the station screen from two facts: whether the
     * station-list flag says empty, and whether finished plots are stored. Each case appends the
     * current plot from preferences as the last plot, except the fallback at the end.
     */
    private void processStationsList() {
        if (SharedPrefManager.isStationListEmpty(context)) {
            // Empty stations and no finished plots: the current plot is the only one, and its own
            // station list is shown.
            if (SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                List<Checklist.Plot> plots = new ArrayList<>();
                Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plots.add(plot);
                stationsListProcessResultDelegate.onStationsListProcessResult(plots, plot.getStations());
            } else {
                // Empty stations with finished plots: the current plot is appended to them, and
                // again its own stations are shown.
                List<Checklist.Plot> plots =
                        ToStringAndStringTo.stringToListOfChecklistPlots(SharedPrefManager.getChecklistPlotList(context));
                Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plots.add(plot);
                stationsListProcessResultDelegate.onStationsListProcessResult(plots, plot.getStations());
            }
        } else {
            //station is not empty
            if (SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                // Stations stored but no finished plot: the stored stations are shown, while the
                // single plot keeps whatever stations its own string holds.
                List<Checklist.Plot.Stations> stations =
                        ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context));
                List<Checklist.Plot> plots = new ArrayList<>();
                Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plots.add(plot);
                stationsListProcessResultDelegate.onStationsListProcessResult(plots, stations);
            } else {
                // Both exist: the stored stations are attached to the current plot, which is then
                // appended to the finished ones.
                try {
                    List<Checklist.Plot.Stations> stations =
                            ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context));
                    List<Checklist.Plot> plots =
                            ToStringAndStringTo.stringToListOfChecklistPlots(SharedPrefManager.getChecklistPlotList(context));
                    Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                    plot.setStations(stations);
                    plots.add(plot);
                    stationsListProcessResultDelegate.onStationsListProcessResult(plots, stations);
                } catch (NullPointerException e) {
                    // On NullPointerException the helper copies saved by
                    // processPlotForFinishingVisit are used, that plot is not appended again, and
                    // only the stored plot list is reported.
                    List<Checklist.Plot.Stations> stations =
                            ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationListHelper(context));
                    List<Checklist.Plot> plots =
                            ToStringAndStringTo.stringToListOfChecklistPlots(SharedPrefManager.getChecklistPlotList(context));
                    Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlotHelper(context));
                    plot.setStations(stations);
                    stationsListProcessResultDelegate.onStationsListProcessResult(plots, stations);
                }
            }
        }
    }

    /**
     * Checks the station count against the quorum. On success it moves the current plot into the
     * finished list, keeps copies of the current plot and stations in helper keys, and empties the
     * working keys so the next plot starts fresh. The pass or fail result goes to
     * plotProcessingForFinishVisitResultDelegate.
     */
    private void processPlotForFinishingVisit(PlotsAndStations plotsAndStations) {
        final List<Checklist.Plot> checklistPlot = plotsAndStations.getPlotsList();
        List<Checklist.Plot.Stations> Stations = plotsAndStations.getStationsList();

        int stations_size;
        boolean miniStationCheck;

        //save plot in plot helper and if necessary add station in station
        //calculate mini station number
        if (Stations == null) stations_size = 0;
        else stations_size = Stations.size();

        // The area for the quorum is the answer to the second plot question of the first plot,
        // parsed as a float; a null station list counts as zero stations.
        if (VisitCalculator.checkStationQuorum
                (Float.parseFloat(checklistPlot.get(0).getPlotQuestions().get(1).getAnswer()), stations_size).isPassed()) {
            miniStationCheck = true;
            //save in shared pref helper
            try {
                //save final plots list with stations in helper
                //move plot from plot to helper
                Checklist.Plot plot =
                        ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plot.setStations(Stations);
                // If finished plots already exist, the caller's list is stored as given.
                if (!SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setChecklistPlot(context, "");
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                } else {
                    // Otherwise the caller's own list object is cleared and refilled with only the
                    // current plot, so the PlotsAndStations passed in changes too.
                    checklistPlot.clear();
                    checklistPlot.add(plot);
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setChecklistPlot(context, "");
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                }
            } catch (NullPointerException e) {
                // Fallback when the working plot cannot be read: the helper copy of the plot is
                // used instead. Its second branch leaves the working plot key as it was.
                Checklist.Plot plot =
                        ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlotHelper(context));
                plot.setStations(Stations);
                if (!SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setChecklistPlot(context, "");
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                } else {
                    checklistPlot.clear();
                    checklistPlot.add(plot);
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                }
            }
            // Set on any met quorum: the finish button now counts as pressed, which
            // finishVisitValidation reads next, and boundary points start over for the next plot.
            SharedPrefManager.setSavePlotClicked(context, true);
            SharedPrefManager.setBoundaryGeoPoints(context, "");
        } else {
            miniStationCheck = false;
            Toast.makeText(context,
                    "تعداد ایستگاه ها به حدنصاب نرسیده است.", Toast.LENGTH_SHORT).show();
        }
        // With the single-argument constructor the delegate is this instance, so a pass continues
        // straight into finishVisitValidation.
        plotProcessingForFinishVisitResultDelegate.onPlotProcessingForFinishVisitResult(miniStationCheck);
    }

    /**
     * Four cases on station-list emptiness and the finish flag. Empty without finish warns. Empty
     * with finish warns while plots remain and otherwise opens the extra description screen.
     * Stations present without finish warns, with wording chosen by whether plots remain. Stations
     * present with finish is only logged.
     */
    private void finishVisitValidation() {
        int plot_number = SharedPrefManager.getPlotNumber(context);
        boolean isStationListEmpty = SharedPrefManager.getStationList(context).isEmpty();

        // Example with the stored H value 1: after the plot questions the plot number is 0, and
        // processPlotForFinishingVisit has just emptied the stations and set the flag. The second
        // case runs, 0 is not above 0, and the extra description screen opens.
        if (isStationListEmpty && !SharedPrefManager.isSavePlotClicked(context)) {
            Toast.makeText(context,
                    "ایستگاهی ثبت نشده است و یا قطعه اتمام نشده است.",
                    Toast.LENGTH_LONG).show();
        } else if (isStationListEmpty && SharedPrefManager.isSavePlotClicked(context)) {
            if (plot_number > 0) {
                Toast.makeText(context, "تعداد قطعات ثبت شده به حد نصاب نرسیده است.", Toast.LENGTH_LONG).show();
            } else {
                manageFragment(new ExtraDescriptionFragment(), "ExtraDescriptionsFragment");
            }
        } else if (!isStationListEmpty && !SharedPrefManager.isSavePlotClicked(context)) {
            if (plot_number > 0) {
                Toast.makeText(context, "تعداد قطعات ثبت شده به حد نصاب نرسیده است.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context,
                        "در صورت پایان یافتن قطعه، لطفا روی دکمه اتمام قطعه کلیک کنید.",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d("ANOTHER WAY!!!", "sendChecklistValidation: another way is possible");
        }
    }

    /**
     * Appends one station built from the stored latitude and longitude, the pending image and
     * voice lists, and the answers in the static map of MainChecklistOneSubCategoryViewHolder. It
     * then stores the longer list and marks it not empty.
     */
    private void saveStation(final List<ChecklistModels> checklistModels) {
        List<Checklist.Plot.Stations> Stations = new ArrayList<>();
        //clear previous data
        Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER = 0;
        // Picture and voice counters restart at zero for the next station before this one is
        // saved.
        Constants.VOICE_NUMBER = 0;
        List<String> reservedAnswer = new ArrayList<>();
        List<String> reservedVoices = new ArrayList<>();
        List<String> reservedUuid = new ArrayList<>();
        // Answers are read from the static map under keys 0, 1, 2 and so on up to
        // CHECKLIST_QUESTION_NUMBER minus one, and a missing key adds null. Voice names and uuids
        // are always null for station questions.
        for (int i = 0; i < Constants.CHECKLIST_QUESTION_NUMBER; i++) {
            reservedAnswer.add(MainChecklistOneSubCategoryViewHolder.mainEditedMapList1.get(String.valueOf(i)));
            reservedVoices.add(null);
            reservedUuid.add(null);
        }

        //make object from checklistModels
        Checklist.Plot.Stations stationModels = new Checklist.Plot.Stations();
        //convert the saved coordinates to UTM
        UTM utm = Deg2UTM.deg2UTM(Double.parseDouble(SharedPrefManager.getLatitude(context)),
                Double.parseDouble(SharedPrefManager.getLongitude(context)));
        // The position is stored both as the original strings and as UTM easting, northing, zone
        // number and zone letter. An empty or non-numeric stored value makes parseDouble throw
        // before anything is saved.
        stationModels.setEasting(String.valueOf(utm.getEasting()));
        stationModels.setNorthing(String.valueOf(utm.getNorthing()));
        stationModels.setLatitude(SharedPrefManager.getLatitude(context));
        stationModels.setLongitude(SharedPrefManager.getLongitude(context));
        stationModels.setZone(utm.getZoneNumber());
        stationModels.setZoneLetter(utm.getZoneLetter());
        // Pending images and voices are taken into the station and then cleared, so they do not
        // carry over into the next station.
        stationModels.setImages(ToStringAndStringTo.stringToListOfStrings(SharedPrefManager.getStationImages(context)));
        SharedPrefManager.setStationImages(context, "");
        stationModels.setVoices(ToStringAndStringTo.stringToListOfStrings(SharedPrefManager.getStationVoices(context)));
        SharedPrefManager.setStationVoices(context, "");
        stationModels.setStationQuestions(AnswerSetter.setCheckListAnswer(checklistModels, reservedAnswer, reservedVoices, reservedUuid, null));
        // An empty station-list string starts a new list instead of being parsed.
        if (!SharedPrefManager.getStationList(context).isEmpty()) {
            Stations = ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context));
        }
        // The new station always goes last, and later steps only add to this list, never edit it.
        Stations.add(stationModels);
        SharedPrefManager.setStationList(context, ToStringAndStringTo.listOfStationsToString(Stations));
        SharedPrefManager.setStationListEmpty(context, false);
    }

    /**
     * Restores an incomplete-visit row into preferences and the static answer maps, then opens the
     * screen where the visit stopped. The tests run in this order: an H value of 0, then H set but
     * no plot string, then the plot's stage and shape, then how many plots remain by the row's
     * counts.
     */
    private void resumeVisit(ExpertIncompleteVisit visit) {
        //Is StationList Empty?
        if (!(visit.getListOfStationsString() == null || visit.getListOfStationsString().isEmpty()))
            SharedPrefManager.setStationListEmpty(context, false);


        // Example: a row with the stored H value 3 and 1 complete plot reaches the append branch,
        // because 3 - 1 = 2 is above 0.
        int h = visit.getH(), completePlots = visit.getCompletePlots();

        // BASE_QUESTIONS_WERE_ANSWERED is the step in this class that sets H to 1 in the row, so 0
        // sends the visit back to the base questions. Once H is set but no plot string exists, the
        // plot information screen comes next.
        boolean preBaseManageFragment = visit.getVisitCode() != null && visit.getH() == 0;
        boolean baseToPlotManageFragment = h > 0 && visit.getChecklistPlotString() == null;

        boolean belowH = false, belowD = false, aboveD = false;

        // Stage and shape are both stored as index plus one. Stage 0 means no stage chosen, and a
        // stage with shape 0 means no shape chosen. A shape with the station flag still empty
        // means stations had not started. If stringToPlot gives null, all three stay false.
        Checklist.Plot plot = ToStringAndStringTo.stringToPlot(visit.getChecklistPlotString());

        if (plot != null) {
            belowH = plot.getGrowthStage() == 0;
            belowD = plot.getGrowthStage() > 0 && plot.getPlotShape() == 0;
            aboveD = plot.getPlotShape() > 0 && SharedPrefManager.isStationListEmpty(context);
        }

        // Before the base questions there are three kinds of restore, and all end at the base
        // questions.
        if (preBaseManageFragment) {
            // Pre-base manageFragment
            if (visit.isPaid()) {
                // A paid visit restores product, farmer and visit identifiers, and farm data only
                // when the row has a non-empty farm id.
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, true);
                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());

                SharedPrefManager.setVisitCode(context, visit.getVisitCode());
                SharedPrefManager.setVisitId(context, visit.getVisitId());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                if (!visit.getFarmId().equals("")) {
                    SharedPrefManager.setFarmId(context, visit.getFarmId());
                    SharedPrefManager.setFarmName(context, visit.getFarmName());
                    SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                    SharedPrefManager.setFarmCity(context, visit.getFarmCity());
                    SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                    SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());
                }

            } else if (visit.isOfflineVisit()) {
                // An offline free visit has only product and code to restore, because its farmer
                // and farm are chosen only at send time.
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, visit.isPaid());
                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());
            } else {

                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, visit.isPaid());


                SharedPrefManager.setFarmId(context, visit.getFarmId());
                SharedPrefManager.setFarmName(context, visit.getFarmName());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
                SharedPrefManager.setFarmCity(context, visit.getFarmCity());

                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());
            }

            // manageFragment also records the tag in CURRENT_FRAGMENT_TAG, unlike the direct
            // transactions in the last two branches.
            manageFragment(new ChecklistBaseQuestionsFragment(), "ChecklistBaseQuestionsFragment");

        } else if (baseToPlotManageFragment) {
            // Base to Plot manageFragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            // Base answered but no plot yet: farm, farmer and product are restored together with
            // the plot counters and the checklist string.
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            // The visit id is restored only for paid visits; for other visits the value already in
            // preferences stays.
            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            // The base answers go back into the adapter's static map, because the base-question
            // and plot steps read that map directly rather than the row.
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            // The screen gets checklist data parsed from the bundled JSON, not from the row.
            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            manageFragment(new ChecklistPlotInformationFragment(checklistData), "ChecklistPlotInformationFragment");

        } else if (belowH) {
            // Below H manageFragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            // Stage not yet chosen: the current plot and both answer maps are restored, then stage
            // selection opens.
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getPlotMapList());
            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            manageFragment(new SelectStageFragment(checklistData), "SelectStageFragment");

        } else if (belowD) {
            // Select Plot Shape Fragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            // Stage chosen but no shape: same restore as the stage case, then plot shape selection
            // opens.
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getPlotMapList());
            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            manageFragment(new SelectPlotShapeFragment(checklistData), "SelectPlotShapeFragment");

        } else if (aboveD) {
            // Station List Fragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            // Shape chosen and stations not started: the Voronoi polygons are restored as well.
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());
            // The Voronoi polygons are restored only in the branches that open the station list,
            // the screens that follow the shape step.
            SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getPlotMapList());

            // StationListFragment is created here without checklist data, unlike the append and
            // final branches.
            manageFragment(new StationListFragment(), "StationListFragment");

        } else if (h - completePlots > 0) {
            // Append
            if (visit.isPlotComplete()) {
                // Station List Fragment
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                // Plots remain. If the last saved plot was complete, only the finished plot list
                // is restored, so the next plot starts with no current plot or stations.
                SharedPrefManager.setPaid(context, visit.isPaid());

                SharedPrefManager.setFarmId(context, visit.getFarmId());
                SharedPrefManager.setFarmName(context, visit.getFarmName());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

                SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
                SharedPrefManager.setFarmCity(context, visit.getFarmCity());

                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());

                if (visit.isPaid())
                    SharedPrefManager.setVisitId(context, visit.getVisitId());

                SharedPrefManager.setChecklist(context, visit.getChecklistString());

                // Clearing the finish flag makes finishVisitValidation ask for the next plot to be
                // finished before it accepts the visit.
                SharedPrefManager.setSavePlotClicked(context, false);
                SharedPrefManager.setChecklistPlotList(context, visit.getListOfPlotsString());

                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

                StationListFragment stationListFragment = new StationListFragment(checklistData);
                // This is committed directly, not through manageFragment, so CURRENT_FRAGMENT_TAG
                // keeps its old value; the tag given is ChecklistPlotInformationFragment.
                transaction.replace(R.id.fragment_container, stationListFragment, "ChecklistPlotInformationFragment");
                transaction.commit();
            } else {
                // Station List Fragment
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                // An unfinished plot restores the current plot and its stations too, and the
                // station flag is set to not empty.
                SharedPrefManager.setPaid(context, visit.isPaid());

                SharedPrefManager.setFarmId(context, visit.getFarmId());
                SharedPrefManager.setFarmName(context, visit.getFarmName());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

                SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
                SharedPrefManager.setFarmCity(context, visit.getFarmCity());

                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());

                if (visit.isPaid())
                    SharedPrefManager.setVisitId(context, visit.getVisitId());

                SharedPrefManager.setChecklist(context, visit.getChecklistString());
                SharedPrefManager.setChecklistPlotList(context, visit.getListOfPlotsString());
                SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
                SharedPrefManager.setStationList(context, visit.getListOfStationsString());
                SharedPrefManager.setStationListEmpty(context, false);

                // The plot number is rebuilt from the row counts: the stored H value 3 with 1
                // complete plot gives 2.
                SharedPrefManager.setPlotNumber(context, visit.getH() - visit.getCompletePlots());
                SharedPrefManager.setH(context, visit.getH());

                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

                StationListFragment stationListFragment = new StationListFragment(checklistData);
                transaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
                transaction.commit();
            }
        } else {
            // h-completePlots<=0
            // Station List Fragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            // No plots remain by the row's counts, for example the stored H value 1 with 1
            // complete plot. Everything is restored and the station list opens, where finishing
            // can go on.
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlotList(context, visit.getListOfPlotsString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            SharedPrefManager.setStationList(context, visit.getListOfStationsString());
            SharedPrefManager.setStationListEmpty(context, false);

            // For the example above, 1 - 1 gives plot number 0, the value finishVisitValidation
            // treats as no plots left.
            SharedPrefManager.setPlotNumber(context, visit.getH() - visit.getCompletePlots());
            SharedPrefManager.setH(context, visit.getH());
            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            StationListFragment stationListFragment = new StationListFragment(checklistData);
            transaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
            transaction.commit();
        }

    }

    /**
     * Runs after a pause has been written to the row. It empties the visit keys, since the row now
     * holds them. The plot number, the H value, the station flag and the finish flag are left as
     * they are.
     */
    @Override
    public void onUpdateExpertIncompleteVisitInDBResult(int numberOfAffectedRows, int what) {
        SharedPrefManager.setPaid(context, false);
        SharedPrefManager.setFarmId(context, "");
        SharedPrefManager.setFarmName(context, "");
        SharedPrefManager.setFarmArea(context, (float) 0);
        SharedPrefManager.setFieldPolygon(context, "");
        SharedPrefManager.setFieldCenter(context, "");
        SharedPrefManager.setVoronoiPolygons(context, "");
        SharedPrefManager.setFarmerId(context, "");
        SharedPrefManager.setFarmerCode(context, "");
        SharedPrefManager.setFarmerFirstName(context, "");
        SharedPrefManager.setFarmerLastName(context, "");
        SharedPrefManager.setFarmerPhoneNumber(context, "");
        SharedPrefManager.setFarmerProvince(context, "");
        SharedPrefManager.setFarmCity(context, "");
        SharedPrefManager.setFarmerAvatarUrl(context, "");
        SharedPrefManager.setChecklistPlot(context, "");
        SharedPrefManager.setChecklistPlotList(context, "");
        SharedPrefManager.setChecklist(context, "");
        SharedPrefManager.setStationList(context, "");
        SharedPrefManager.setBoundaryGeoPoints(context, "");
        SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context, "");
        SharedPrefManager.setChecklistExtraDescriptionText(context, "");

        SharedPrefManager.setOfflineVisit(context, false);
        SharedPrefManager.setPid(context, 0);
        SharedPrefManager.setWhatChecklist(context, "");

        SharedPrefManager.setFilesFolder(context, "");
        SharedPrefManager.setProductPersianName(context, "");
        SharedPrefManager.setVisitCode(context, "");

        SharedPrefManager.setVisitId(context, "");

        // what 1 comes from the visit screen's own processIncompleteVisit, so the list reloads in
        // place. Any other value means a pause from the station screen, which goes to the main
        // menu and confirms the temporary save in a toast.
        if (what == 1) {
            getExpertIncompleteVisitsFromDB();
        } else {
            Constants.CURRENT_FRAGMENT_TAG = "MainMenuFirstFragment";
            MainMenuFirstFragment mainMenuFirstFragment = new MainMenuFirstFragment();
            FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, mainMenuFirstFragment, "MainMenuFirstFragment");
            fragmentTransaction.commit();

            Toast.makeText(((MainActivity) context).getApplicationContext(), "بازدید به طور موقت ذخیره شد و از قسمت بازدید قابل دسترس است." , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only a met quorum goes on to validation; on failure processPlotForFinishingVisit has already
     * shown its warning.
     */
    @Override
    public void onPlotProcessingForFinishVisitResult(boolean isSuccess) {
        if (isSuccess)
            finishVisitValidation();
    }

    /**
     * Start of the send chain. The first result on this instance inserts the finished checklist
     * locally with send false and passes on the probe result. onSaveChecklistInDBResult then flips
     * the flag and calls sendChecklistDecision with that same result.
     */
    @Override
    public void onInternetConnectionCheckResult(boolean result) {
        Checklist checklist = checklistFactory();
        // The checklist is rebuilt before the branch, so the saved row holds all plots, the
        // current one with its stations included.
        if (needToSaveChecklistInDB) {
            saveChecklistInDB(
                    SharedPrefManager.getFarmId(context),
                    SharedPrefManager.getFarmArea(context),
                    SharedPrefManager.getFarmerId(context),
                    SharedPrefManager.getFarmerFirstName(context),
                    SharedPrefManager.getFarmerLastName(context),
                    SharedPrefManager.getFarmerCode(context),
                    SharedPrefManager.getFarmCity(context),
                    SharedPrefManager.getProductPersianName(context),
                    SharedPrefManager.getVisitDate(context),
                    ToStringAndStringTo.checklistToString(checklist),
                    SharedPrefManager.getFilesFolder(context),
                    SharedPrefManager.getVisitCode(context),
                    SharedPrefManager.getVisitId(context),
                    SharedPrefManager.isOfflineVisit(context),
                    SharedPrefManager.getPid(context),
                    SharedPrefManager.getChecklistExtraDescriptionText(context),
                    false,
                    SharedPrefManager.isPaid(context),
                    result);
        } else {
            // Reached when the checklist was already saved by an earlier confirmation on this
            // instance. Online goes straight to the send decision.
            if (result) {
                sendChecklistDecision(true);
            } else {
                // Offline clears the visit keys but keeps the visit code, which the deletion below
                // needs to find the incomplete row.
                SharedPrefManager.setPaid(context, false);
                SharedPrefManager.setFarmId(context, "");
                SharedPrefManager.setFarmName(context, "");
                SharedPrefManager.setFarmArea(context, (float) 0);
                SharedPrefManager.setFieldPolygon(context, "");
                SharedPrefManager.setFieldCenter(context, "");
                SharedPrefManager.setVoronoiPolygons(context, "");
                SharedPrefManager.setFarmerId(context, "");
                SharedPrefManager.setFarmerCode(context, "");
                SharedPrefManager.setFarmerFirstName(context, "");
                SharedPrefManager.setFarmerLastName(context, "");
                SharedPrefManager.setFarmerPhoneNumber(context, "");
                SharedPrefManager.setFarmerProvince(context, "");
                SharedPrefManager.setFarmCity(context, "");
                SharedPrefManager.setFarmerAvatarUrl(context, "");
                SharedPrefManager.setChecklistPlot(context, "");
                SharedPrefManager.setChecklistPlotList(context, "");
                SharedPrefManager.setChecklist(context, "");
                SharedPrefManager.setStationList(context, "");
                SharedPrefManager.setBoundaryGeoPoints(context, "");
                SharedPrefManager.setStationListEmpty(context, true);
                SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context, "");
                SharedPrefManager.setChecklistExtraDescriptionText(context, "");

                SharedPrefManager.setOfflineVisit(context, false);
                SharedPrefManager.setPid(context, 0);
                SharedPrefManager.setWhatChecklist(context, "");

                SharedPrefManager.setFilesFolder(context, "");
                SharedPrefManager.setProductPersianName(context, "");
                SharedPrefManager.setVisitId(context, "");

                // Removing the incomplete row ends with the saved-offline dialog, so the visit
                // remains only as the saved-checklist row.
                deleteExpertIncompleteVisitByVisitCodeFromDB(false);
            }
        }
    }

    /**
     * Called after the local insert. Clearing the flag makes any later connectivity result on this
     * instance skip the insert, and the probe result passed in chooses between sending and the
     * offline path.
     */
    @Override
    public void onSaveChecklistInDBResult(boolean result) {
        needToSaveChecklistInDB = false;
        sendChecklistDecision(result);
    }

    /**
     * Clears the visit keys after an upload, success or failure, except the visit code and the
     * files folder, which the steps below still read.
     */
    @Override
    public void onSendVisitResult(boolean result, boolean isMissionTable) {
        SharedPrefManager.setPaid(context, false);
        SharedPrefManager.setFarmId(context, "");
        SharedPrefManager.setFarmName(context, "");
        SharedPrefManager.setFarmArea(context, (float) 0);
        SharedPrefManager.setFieldPolygon(context, "");
        SharedPrefManager.setFieldCenter(context, "");
        SharedPrefManager.setVoronoiPolygons(context, "");
        SharedPrefManager.setFarmerId(context, "");
        SharedPrefManager.setFarmerCode(context, "");
        SharedPrefManager.setFarmerFirstName(context, "");
        SharedPrefManager.setFarmerLastName(context, "");
        SharedPrefManager.setFarmerPhoneNumber(context, "");
        SharedPrefManager.setFarmerProvince(context, "");
        SharedPrefManager.setFarmCity(context, "");
        SharedPrefManager.setFarmerAvatarUrl(context, "");
        SharedPrefManager.setChecklistPlot(context, "");
        SharedPrefManager.setChecklistPlotList(context, "");
        SharedPrefManager.setChecklist(context, "");
        SharedPrefManager.setStationList(context, "");
        SharedPrefManager.setBoundaryGeoPoints(context, "");
        SharedPrefManager.setStationListEmpty(context, true);
        SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context, "");
        SharedPrefManager.setChecklistExtraDescriptionText(context, "");

        SharedPrefManager.setOfflineVisit(context, false);
        SharedPrefManager.setPid(context, 0);
        SharedPrefManager.setWhatChecklist(context, "");

        SharedPrefManager.setProductPersianName(context, "");
        SharedPrefManager.setVisitId(context, "");


        // A mission send empties the whole stored mission list, not only the mission just sent.
        if (isMissionTable)
            SharedPrefManager.setVisitMissions(context, "");

        // On success the files are deleted with null folder and code arguments, so the current
        // visit's folder and code, which are cleared only afterwards. On failure the
        // incomplete-visit deletion runs instead.
        if (result) {
            deleteAllVisitFiles(null,null);
            updateLastChecklistStatusInDB();
        } else {
            deleteExpertIncompleteVisitByVisitCodeFromDB(false);
        }
        SharedPrefManager.setFilesFolder(context, "");
    }

    /**
     * Only success is handled here; on failure sendSavedChecklist has already shown a toast. On
     * success, farmer, farm and visit identifiers are emptied in preferences.
     */
    @Override
    public void onSendSavedVisitResult(boolean result, ExpertSavedCheckList expertSavedCheckList) {
        if (result) {
            SharedPrefManager.setFarmerId(context, "");
            SharedPrefManager.setFarmerCode(context, "");
            SharedPrefManager.setFarmerFirstName(context, "");
            SharedPrefManager.setFarmerLastName(context, "");
            SharedPrefManager.setFarmerPhoneNumber(context, "");
            SharedPrefManager.setFarmerAvatarUrl(context, "");

            SharedPrefManager.setFarmId(context, "");
            SharedPrefManager.setFarmName(context, "");
            SharedPrefManager.setFarmArea(context, (float) 0);
            SharedPrefManager.setFarmerProvince(context, "");
            SharedPrefManager.setFarmCity(context, "");
            SharedPrefManager.setFieldPolygon(context, "");
            SharedPrefManager.setFieldCenter(context, "");
            SharedPrefManager.setVoronoiPolygons(context, "");

            SharedPrefManager.setVisitCode(context, "");
            SharedPrefManager.setVisitId(context, "");

            // The row's own folder and code are used, so the files removed are those of the resent
            // visit, whatever visit is in preferences.
            deleteAllVisitFiles(expertSavedCheckList.getFilesFolderName(), expertSavedCheckList.getVisitCode());
            updateChecklistStatusInDbByVisitCode(expertSavedCheckList.getVisitCode());
        }
    }

    /**
     * Start is re-posted to the main thread before the listener sees it.
     */
    @Override
    public void onUploadStart() {
        handler.post(() -> uploadProgressListenerDelegate.onUploadStart());
    }


    @Override
    public void onUploadProgressUpdate(int percentage) {
        // Each update carries the same fixed title and message strings beside the percentage.
        handler.post(() -> uploadProgressListenerDelegate.onUploadProgress(percentage,
                "\u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                "\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u062f\u0627\u062f\u0647 \u0647\u0627 \u0648 \u0641\u0627\u06cc\u0644 \u0647\u0627\u06cc \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0634\u062f\u0647\u060c \u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f..."));
    }


    @Override
    public void onUploadFinish() {
        handler.post(() -> uploadProgressListenerDelegate.onUploadFinish());
    }

    /**
     * Maps the caller code from deleteExpertIncompleteVisitByUidFromDB to the next screen: 0 farm
     * or orchard selection, 1 base questions, 3 stage, 4 shape, and 8 the visit list.
     */
    @Override
    public void onDeleteExpertIncompleteVisitByUidFromDBResult(int action) {
        // The bundled checklist data is parsed for every code, even those whose screen does not
        // take it.
        ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

        FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        // Codes 2 and 6 both open plot information, and 5 and 7 both open the station list. A code
        // outside 0 to 8 leaves the transaction uncommitted and the screen unchanged.
        if (action == 0) {
            SelectFarmOrchardFragment farmOrchardFragment = new SelectFarmOrchardFragment();
            fragmentTransaction.replace(R.id.fragment_container, farmOrchardFragment, "SelectFarmOrchardFragment");
            fragmentTransaction.commit();
        }
        if (action == 1) {
            ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
            fragmentTransaction.replace(R.id.fragment_container, checklistBaseQuestionsFragment, "ChecklistBaseQuestionsFragment");
            fragmentTransaction.commit();
        }
        if (action == 2) {
            ChecklistPlotInformationFragment plotInformationFragment = new ChecklistPlotInformationFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, plotInformationFragment, "ChecklistPlotInformationFragment");
            fragmentTransaction.commit();
        }
        if (action == 3) {
            SelectStageFragment selectStageFragment = new SelectStageFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, selectStageFragment, "SelectStageFragment");
            fragmentTransaction.commit();
        }
        if (action == 4) {
            SelectPlotShapeFragment selectPlotShapeFragment = new SelectPlotShapeFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, selectPlotShapeFragment, "SelectPlotShapeFragment");
            fragmentTransaction.commit();
        }

        if (action == 5) {
            StationListFragment stationListFragment = new StationListFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
            fragmentTransaction.commit();
        }

        if (action == 6) {
            ChecklistPlotInformationFragment plotInformationFragment = new ChecklistPlotInformationFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, plotInformationFragment, "ChecklistPlotInformationFragment");
            fragmentTransaction.commit();
        }
        if (action == 7) {
            StationListFragment stationListFragment = new StationListFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
            fragmentTransaction.commit();
        }

        // 8 is the code the delete confirmation passes; it returns to the visit list and confirms
        // the deletion in a toast.
        if (action == 8) {
            VisitFragment visitFragment = new VisitFragment();
            fragmentTransaction.replace(R.id.fragment_container, visitFragment, "VisitFragment");
            fragmentTransaction.commit();

            Toast.makeText(context.getApplicationContext(), "عملیات حذف موفقیت آمیز بود.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving only changes the screen to the visit list. Nothing is written here, so the list
     * shows whatever the incomplete-visit row already holds.
     */
    private void areYouSureToGoBackDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER).buttonsGravity(GravityEnum.CENTER).btnStackedGravity(GravityEnum.CENTER)
                .title("خروج از بازدید")
                .content("در صورتی که می خواهید از بازدید خارج شوید روی گزینه خروج کلیک کنید. بازدید ناتمام شما ذخیره خواهد شد.")
                .positiveText("خروج")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .cancelListener(DialogInterface::dismiss)
                .onPositive((dialog, which) -> {
                    manageFragment(new VisitFragment(), "VisitFragment");
                })
                .show();
    }

    /**
     * Asks the user to stand at the new station's spot before its position is taken. Accepting
     * follows the same checks as the navigator: location on, then permission, then a STATION
     * position request.
     */
    private void showAddStationDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هشدار!!!")
                .content("لطفا مکان (جی پی اس) را روشن نمایید. برای ثبت ایستگاه جدید باید هم اکنون در نقطه مکانی ایستگاه جدید مستقر باشید تا نقطه GPS به درستی ذخیره گردد.")
                .positiveText("تایید")
                .negativeText("هنوز نه")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    // Each location action uses its own request code: 100 here, 200 for boundary
                    // points and LEAFLET_LOCATION_PERMISSION for the navigator, while the camera
                    // uses 300. Whatever handles the permission result can therefore tell the
                    // requests apart.
                    if (isLocationEnabled()) {
                        if (checkPermission()) {
                            try {
                                new LocationPermissionResultImpl(context).onLocationPermissionResult(true, LocationPermissionResult.Type.STATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When permission is missing, the station is not captured in this
                            // call; only the permission request goes out.
                            requestLocationPermission(100);
                        }
                    } else {
                        Toast.makeText(context, "لطفا مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            Toast.makeText(context, "لطفا به صورت دستی مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Same checks as adding a station, but the position request is of type BOUNDARY_GEO_POINT and
     * a missing permission is requested with code 200.
     */
    private void showAddBoundaryGeoPointDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هشدار!!!")
                .content("آیا از ثبت این نقطه به عنوان مرز قطعه اطمینان دارید؟")
                .positiveText("تایید")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    if (isLocationEnabled()) {
                        if (checkPermission()) {
                            try {
                                new LocationPermissionResultImpl(context).onLocationPermissionResult(true, LocationPermissionResult.Type.BOUNDARY_GEO_POINT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            requestLocationPermission(200);
                        }
                    } else {
                        Toast.makeText(context, "لطفا مکان (جی پی اس) را روشن کنید.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            Toast.makeText(context, "لطفا به صورت دستی مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Saving is final once confirmed. The station's questions come from the bundled checklist for
     * the current plot's growth stage, and the screen is rebuilt afterwards.
     */
    private void showSaveStationDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ثبت ایستگاه")
                .content("در صورت تایید ثبت ایستگاه، این ایستگاه ذخیره شده و پس از آن قابل ویرایش نخواهد بود.")
                .positiveText("ثبت")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    // Stage 1 reads Stage1 and stage 2 reads Stage2; every other value, 3 and 0
                    // included, reads Stage3.
                    int growthStage = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context)).getGrowthStage();
                    ChecklistData checklistModels;
                    if (growthStage == 1) {
                        checklistModels = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Stage1"));
                    } else if (growthStage == 2) {
                        checklistModels = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Stage2"));
                    } else {
                        checklistModels = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Stage3"));
                    }
                    // The four model lists are joined in a fixed order: physiologic, pests,
                    // disease, performance. That order decides which model sits at each index of
                    // the list passed to saveStation, whose answers are indexed from map key 0
                    // upward.
                    List<ChecklistModels> data = new ArrayList<>();
                    for (int i = 0; i < checklistModels.getMainDataPhysiologicModelList().size(); i++) {
                        data.add(checklistModels.getMainDataPhysiologicModelList().get(i));
                    }
                    for (int i = 0; i < checklistModels.getMainDataPestsModelList().size(); i++) {
                        data.add(checklistModels.getMainDataPestsModelList().get(i));
                    }
                    for (int i = 0; i < checklistModels.getMainDataDiseaseModelList().size(); i++) {
                        data.add(checklistModels.getMainDataDiseaseModelList().get(i));
                    }
                    for (int i = 0; i < checklistModels.getMainDataPerformanceModelList().size(); i++) {
                        data.add(checklistModels.getMainDataPerformanceModelList().get(i));
                    }

                    // The answer map is cleared only after saveStation has copied it, so the next
                    // station starts with no answers.
                    saveStation(data);
                    MainChecklistOneSubCategoryViewHolder.mainEditedMapList1.clear();
                    manageFragment(new StationListFragment(), "StationListFragment");
                })
                .show();
    }

    /**
     * Confirming runs internetConnectionCheck, which waits for the network probe on the thread
     * that handled the click.
     */
    private void showSaveToServerDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("تایید نهایی")
                .content("در صورت دسترسی به اینترنت، بازدید به سرور ارسال خواهد شد (لطفا اینترنت را روشن نمایید). در غیر اینصورت بازدید ذخیره شده و قابل ارسال خواهد بود.")
                .positiveText("تایید")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, action) -> internetConnectionCheck())
                .show();
    }

    /**
     * Shown for unpaid visits before upload. In both paths a missing farm or farmer leads to the
     * farmer-info sheet instead of an upload.
     */
    private void showPayVisitAnalysisCostDialog(@Nullable ExpertSavedCheckList expertSavedCheckList) {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هزینه تحلیل بازدید")
                .content("برای دریافت تحلیل بازدید، لطفا پس از اتمام ارسال بازدید به سرور به بخش تراکنش مراجعه و اقدام به پرداخت فاکتور نمایید.")
                .positiveText("متوجه شدم")
                .negativeText("لغو ارسال")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    // A row means a stored visit being resent from the list; null means the visit
                    // just finished, which is read from preferences.
                    if (expertSavedCheckList != null) {
                        // Sending goes through the farmer-info sheet instead of directly in two
                        // cases. The first is an offline visit whose uid differs from
                        // Constants.VISIT_UID. The second is when neither shared preferences nor
                        // the saved visit hold a farm id. Because && binds tighter than ||, the
                        // condition reads (offline && other uid) || (no farm chosen && none saved).
                        if ((expertSavedCheckList.isOfflineVisit() && expertSavedCheckList.getUid() != Constants.VISIT_UID) || SharedPrefManager.getFarmId(context).isEmpty() && expertSavedCheckList.getFarmId().isEmpty()) {
                            FarmerInfoFragment farmerInfoFragment = FarmerInfoFragment.newInstanceForOfflineModeVisit(expertSavedCheckList);
                            farmerInfoFragment.show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                        } else {
                            handler.post(() -> {
                                progressBar.setVisibility(View.VISIBLE);
                                touchDisabler.setVisibility(View.VISIBLE);
                            });
                            sendSavedChecklist(expertSavedCheckList);
                        }
                    } else {
                        // Live visit: offline with no farm and no farmer stored opens the sheet.
                        // Otherwise the overlay is shown and the visit is sent without a visit id.
                        if (SharedPrefManager.isOfflineVisit(context) && SharedPrefManager.getFarmId(context).isEmpty() && SharedPrefManager.getFarmerId(context).isEmpty()) {
                            FarmerInfoFragment farmerInfoFragment = FarmerInfoFragment.newInstanceForOfflineModeVisit(null);
                            farmerInfoFragment.show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                        } else {
                            handler.post(() -> {
                                progressBar.setVisibility(View.VISIBLE);
                                touchDisabler.setVisibility(View.VISIBLE);
                            });
                            sendChecklist(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Greets the expert by the first and last names stored in Hawk. Closing it sets the current
     * fragment tag and opens the main menu.
     */
    private void showGoodLuckDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ثبت بازدید")
                .content("کارشناس گرامی " + Hawk.get("ExpertFirstName") + " " + Hawk.get("ExpertLastName") + " خدا قوت و خسته نباشید. بازدید شما با موفقیت ارسال شد.")
                .positiveText("بستن")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, action) -> {
                    dialog1.dismiss();
                    Constants.CURRENT_FRAGMENT_TAG = "MainMenuFirstFragment";
                    Fragment mMainMenuFirstFragment = new MainMenuFirstFragment();
                    FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.fragment_container, mMainMenuFirstFragment, "MainMenuFirstFragment");
                    transaction.commit();
                })
                .show();
    }

    /**
     * Shown when the visit was kept locally for lack of internet; closing it opens the main menu
     * through manageFragment.
     */
    private void showVisitSavedDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ثبت بازدید")
                .content("به دلیل عدم دسترسی به اینترنت، بازدید ذخیره شد. برای ارسال بازدید می توانید به بخش بازدید، قسمت در انتظار ارسال مراجعه کنید.")
                .positiveText("بستن")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, action) -> {
                    dialog1.dismiss();
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
                })
                .show();
    }

    /**
     * Confirms deletion of one listed incomplete visit. Cancelling only closes the dialog.
     */
    private void showDeleteVisitWarningDialog(ExpertIncompleteVisit expertIncompleteVisit) {
        new MaterialDialog.Builder(context)
            .title("\u062d\u0630\u0641 \u0628\u0627\u0632\u062f\u06cc\u062f")
            .typeface("shabnambold.ttf", "shabnam.ttf")
            .itemsGravity(GravityEnum.CENTER)
            .btnStackedGravity(GravityEnum.CENTER)
            .titleGravity(GravityEnum.CENTER)
            .buttonsGravity(GravityEnum.CENTER)
            .contentGravity(GravityEnum.CENTER)
            .content("\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f")
            .positiveText("\u0628\u0644\u0647")
            .negativeText("\u062e\u06cc\u0631")
            .canceledOnTouchOutside(false)
            .onPositive((dialog, which) -> {
                // The folder comes from the row's own folder name and code, so a visit other than
                // the current one can be deleted. Files go before the row.
                deleteAllVisitFiles(expertIncompleteVisit.getFilesFolderName(), expertIncompleteVisit.getVisitCode());
                deleteExpertIncompleteVisitByUidFromDB(expertIncompleteVisit.getUid(), 8);
            })
            .onNegative((dialog, which) -> dialog.dismiss())
            .show();
    }

    /**
     * Either the GPS or the network provider is enough to count location as on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Both fine and coarse location must be granted; requestLocationPermission asks for the two
     * together.
     */
    private boolean checkPermission() {
        int firstPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return firstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests are made through MainActivity, so the result arrives in that activity, matched by
     * the request code given.
     */
    private void requestLocationPermission(int REQUEST_CODE) {
        ActivityCompat.requestPermissions(
            (MainActivity) context,
            new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            },
            REQUEST_CODE
        );
    }

    /**
     * Checks only the camera permission; requestCameraPermission asks for it with code 300.
     */
    private boolean checkCameraPermission() {
        int CameraPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return CameraPermissionResult == PackageManager.PERMISSION_GRANTED;

    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(
            (MainActivity) context,
            new String[]{Manifest.permission.CAMERA},
            300
        );

    }


    /**
     * Runs the HTTP probe on the same single-thread executor as the database work, so it starts
     * only after queued tasks finish, and waits for its answer. The result reaches the delegate on
     * the calling thread; a failure only hides the overlay.
     */
    private void internetConnectionCheck() {
        Callable<Boolean> internetCheckTask = this::hasActiveInternetConnection;

        Future<Boolean> future = executors.submit(internetCheckTask);

        try {
            boolean hasInternet = future.get();
            internetConnectionCheckResultDelegate.onInternetConnectionCheckResult(hasInternet);
        } catch (InterruptedException | ExecutionException e) {
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }

    /**
     * A device-level network is necessary but not sufficient. A real HTTP round trip decides.
     * Any status below 400 counts as online, and an IOException counts as offline. The connect
     * step and the wait for the answer have a 10 second timeout each.
     */
    private boolean hasActiveInternetConnection() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL(Constants.API_CALVAZA_URL + "statics/products").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(10000);
                urlc.setReadTimeout(10000);
                urlc.connect();
                return (urlc.getResponseCode() < 400);
            } catch (IOException e) {
                Log.e("TAG", "Error checking internet connection", e);
            }
        } else {
            return false;
        }
        // Reached only after an IOException, which is logged; a missing network returns false
        // earlier.
        return false;
    }

    private boolean isNetworkAvailable() {
        // Any non-null active network counts here, connected or not; the HTTP probe decides real
        // reachability.
        ConnectivityManager connectivityManager = (ConnectivityManager) ((MainActivity) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Builds the complete checklist from four keys: the base checklist, the finished plot list,
     * the current plot and the current station list. Example: two finished plots, a current plot
     * and three stations give three plots, the last one holding those three stations.
     */
    private Checklist checklistFactory() {
        Checklist checklist = ToStringAndStringTo.stringToChecklist(SharedPrefManager.getChecklist(context));
        String checklistPlot = SharedPrefManager.getChecklistPlot(context);
        String stationList = SharedPrefManager.getStationList(context);
        String checklistList = SharedPrefManager.getChecklistPlotList(context);
        // With no current plot and no stations, the checklist holds only the finished plots and
        // nothing is appended.
        if (checklistPlot.isEmpty() && stationList.isEmpty()) {
            checklist.setPlots(ToStringAndStringTo.stringToListOfChecklistPlots(checklistList));
        } else {
            Checklist.Plot plot = ToStringAndStringTo.stringToPlot(checklistPlot);
            plot.setStations(ToStringAndStringTo.stringToListOfStations(stationList));
            List<Checklist.Plot> list;
            if (checklistList.isEmpty()) {
                list = new ArrayList<>();
                list.add(plot);
            } else {
                list = ToStringAndStringTo.stringToListOfChecklistPlots(checklistList);
                list.add(plot);
            }
            checklist.setPlots(list);
        }
        return checklist;
    }


    /**
     * True only when both the station list and the finished-plot list are empty. A visit that has
     * not yet reached its stations counts as none here.
     */
    private boolean thereIsNotIncompleteVisit() {
        return SharedPrefManager.getStationList(context).isEmpty()
            && SharedPrefManager.getChecklistPlotList(context).isEmpty();
    }

    /**
     * Fires onDownloadStart as soon as it is called, then returns the listener that
     * downloadChecklistFiles registers.
     */
    public ProgressListener getDownloadListener() {
        downloadProgressListenerDelegate.onDownloadStart();
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (downloadingInfo == null) {
                    downloadingInfo = progressInfo;
                }
                // Records are compared by id: with id 7 stored, an event with id 6 is ignored and
                // one with id 8 replaces it. An event with the same id does not replace the stored
                // record, and the percentage is always read from the stored record.
                if (progressInfo.getId() < downloadingInfo.getId()) {
                    return;
                }
                if (progressInfo.getId() > downloadingInfo.getId()) {
                    downloadingInfo = progressInfo;
                }
                int progress = downloadingInfo.getPercent();
                downloadProgressListenerDelegate.onDownloadProgress(progress, "دانلود", "دانلود پیش نیازها، لطفا منتظر بمانید...");
                // Progress and finish are reported on the thread the listener is called on, while
                // errors go through handler to the main thread.
                if (downloadingInfo.isFinish()) {
                    downloadProgressListenerDelegate.onDownloadFinish();
                }
            }

            @Override
            public void onError(long that, Exception e) {
                // that is passed on to the delegate unchanged with the exception.
                handler.post(() -> downloadProgressListenerDelegate.onDownloadError(that, e));
            }
        };
    }


    /**
     * Joins location and name as plain strings, so location must end with a separator. mkdirs also
     * creates any missing parents.
     */
    private void dirChecker(String location, String name) {
        File f = new File(location + name);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Builds two random capital letters and twelve random digits, then adds the farmer code and a
     * hyphen in front. With farmer code F1 the result looks like F1-KD503918274660. The code is
     * also stored in preferences, which the callers' following row writes rely on.
     */
    private String generateVisitCode(String farmerCode) {
        StringBuilder randomVisitCode = new StringBuilder();
        Random rnd = new Random();
        String CHAR_LIST = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String NUMERIC_LIST = "0123456789";
        for (int i = 0; i < 2; i++) {
            randomVisitCode.append(CHAR_LIST.charAt(rnd.nextInt(CHAR_LIST.length())));
        }
        for (int i = 0; i < 12; i++) {
            randomVisitCode.append(NUMERIC_LIST.charAt(rnd.nextInt(NUMERIC_LIST.length())));
        }
        // A null farmer code, as for an offline free visit, takes the fixed prefix instead.
        if (farmerCode == null) {
            farmerCode = "FKSAZ900051";
        }
        // The random part alone allows 26 × 26 × 10^12 different values per prefix.
        String visitCode = "" + farmerCode + "-" + randomVisitCode;
        SharedPrefManager.setVisitCode(context, visitCode);
        return visitCode;
    }


    /**
     * Lowers the stored plot number by one, so 1 becomes 0; nothing keeps it from going below
     * zero.
     */
    private void minusPlotNumberByOne() {
        int plotNumber = SharedPrefManager.getPlotNumber(context);
        SharedPrefManager.setPlotNumber(context, --plotNumber);
    }

    /**
     * Every text part of the multipart upload is sent with the application/json media type,
     * including plain ids and the description text.
     */
    private static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
            descriptionString, MediaType.parse("application/json"));
    }


    /**
     * A null folder or code falls back to the value in preferences, which is why onSendVisitResult
     * clears the folder only after calling this.
     */
    private void deleteAllVisitFiles(String filesFolderName, String visitCode) {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + (filesFolderName == null ? SharedPrefManager.getFilesFolder(context) : filesFolderName) + "/" + (visitCode == null ? SharedPrefManager.getVisitCode(context) : visitCode) + "/");
        if (file.exists()) {
            if (file.listFiles() != null) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
            // The folder is deleted last. Only its direct files were removed first, and
            // File.delete fails on a folder that still has subfolders.
            file.delete();
        }
    }


    /**
     * Called with the connectivity result once the local save is done. Online and paid goes to
     * upload, unless an offline visit has no farm yet, in which case the farmer-info sheet opens.
     * Online and unpaid shows the payment notice first.
     */
    private void sendChecklistDecision(boolean isSuccessful) {
        if (isSuccessful) {
            if (SharedPrefManager.isPaid(context)) {
                // The overlay is hidden before the sheet opens, because the upload waits until
                // farm and farmer are chosen there.
                if (SharedPrefManager.isOfflineVisit(context) && SharedPrefManager.getFarmId(context).isEmpty()) {
                    handler.post(() -> {
                        progressBar.setVisibility(View.GONE);
                        touchDisabler.setVisibility(View.GONE);
                    });
                    (FarmerInfoFragment.newInstanceForOfflineModeVisit(null)).show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                }else {
                    sendChecklist(true);
                }

            } else {
                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                });
                showPayVisitAnalysisCostDialog(null);
            }

        } else {
            // Offline: every visit key except the visit code is cleared, then the incomplete row
            // is deleted by that code and the saved-offline dialog follows.
            SharedPrefManager.setPaid(context, false);
            SharedPrefManager.setFarmId(context,"");
            SharedPrefManager.setFarmName(context,"");
            SharedPrefManager.setFarmArea(context,0.0F);
            SharedPrefManager.setFieldPolygon(context,"");
            SharedPrefManager.setFieldCenter(context,"");
            SharedPrefManager.setVoronoiPolygons(context,"");
            SharedPrefManager.setFarmerId(context,"");
            SharedPrefManager.setFarmerCode(context,"");
            SharedPrefManager.setFarmerFirstName(context,"");
            SharedPrefManager.setFarmerLastName(context,"");
            SharedPrefManager.setFarmerPhoneNumber(context,"");
            SharedPrefManager.setFarmerProvince(context,"");
            SharedPrefManager.setFarmCity(context,"");
            SharedPrefManager.setFarmerAvatarUrl(context,"");
            SharedPrefManager.setChecklistPlot(context,"");
            SharedPrefManager.setChecklistPlotList(context,"");
            SharedPrefManager.setChecklist(context,"");
            SharedPrefManager.setStationList(context,"");
            SharedPrefManager.setBoundaryGeoPoints(context,"");
            SharedPrefManager.setStationListEmpty(context,true);
            SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context,"");
            SharedPrefManager.setChecklistExtraDescriptionText(context,"");
            SharedPrefManager.setOfflineVisit(context,false);
            SharedPrefManager.setPid(context,0);
            SharedPrefManager.setWhatChecklist(context,"");
            SharedPrefManager.setFilesFolder(context,"");
            SharedPrefManager.setProductPersianName(context,"");
            SharedPrefManager.setVisitId(context,"");
            deleteExpertIncompleteVisitByVisitCodeFromDB(false);

        }
    }

    /**
     * Same decision as sendChecklistDecision, but it reads paid, offline and farm id from the
     * saved row; there is no offline branch, because the row already exists locally.
     */
    private void sendSavedChecklistDecision(ExpertSavedCheckList expertSavedCheckList) {
            if (expertSavedCheckList.isPaid()) {
                if (expertSavedCheckList.isOfflineVisit() && expertSavedCheckList.getFarmId().isEmpty()) {
                    handler.post(() -> {
                        progressBar.setVisibility(View.GONE);
                        touchDisabler.setVisibility(View.GONE);
                    });
                    (FarmerInfoFragment.newInstanceForOfflineModeVisit(expertSavedCheckList)).show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                } else {
                    sendSavedChecklist(expertSavedCheckList);
                }

            } else {
                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                });
                showPayVisitAnalysisCostDialog(expertSavedCheckList);
            }
    }


    /**
     * Records the tag in CURRENT_FRAGMENT_TAG before replacing the container's fragment, so other
     * code can read which screen is showing.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;

        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }


    /**
     * Returns the Persian-calendar date as year, month and day with the last two padded to two
     * digits. getPersianMonth counts from 0, hence the +1: index 8 becomes 09, and day 7 becomes
     * 07.
     */
    private String getCurrentDate() {
        PersianCalendar persianCalendar = new PersianCalendar();
        String year = String.valueOf(persianCalendar.getPersianYear());
        int temp = persianCalendar.getPersianMonth()+1;
        String month = (temp<10)?"0"+temp:String.valueOf(temp);
        int temp2 = persianCalendar.getPersianDay();
        String day = (temp2<10)?"0"+temp2:String.valueOf(temp2);
        return year + month + day;
    }

    /**
     * Inserts slashes after the fourth and sixth characters, so 12345678 becomes 1234/56/78. Input
     * shorter than six characters, or null, ends in the catch and returns an empty string.
     */
    private String convertDateToUserFriendlyFormat(String date) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(date.substring(0, 4));
            sb.append("/");
            sb.append(date.substring(4, 6));
            sb.append("/");
            sb.append(date.substring(6));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
