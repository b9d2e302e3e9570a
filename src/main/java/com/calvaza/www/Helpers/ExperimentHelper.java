/*
 * Drives the soil-lab request workflow: it turns UI events into changes on one shared draft
 * LabRequest, saves that draft locally, calls the remote API and reports results back to screen
 * delegates. handleExperiment is the single entry point; it switches on an ExperimentCurrentState
 * value and casts the accompanying data to the type that state expects. Database work and the
 * internet probe run on a single-thread executor, and the caller blocks on each Future, so
 * follow-up steps see the stored result. Retrofit calls run asynchronously, update the stored
 * guest cookie, and then invoke the matching delegate. Fragment navigation replaces the content of
 * the activity's fragment container.
 */
package com.calvaza.www.Helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.LabTypesAdapter;
import com.calvaza.www.Adapters.SampleAdapter;
import com.calvaza.www.Fragments.ExperimentCategoriesFragment;
import com.calvaza.www.Fragments.ExperimentStepsFragment;
import com.calvaza.www.Fragments.LabFragment;
import com.calvaza.www.Fragments.SamplingFragment;
import com.calvaza.www.Interfaces.AddDepth;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Interfaces.CalculateRequestCostResponse;
import com.calvaza.www.Interfaces.DeleteIncompleteLabRequestByUidFromDBResult;
import com.calvaza.www.Interfaces.DeleteSample;
import com.calvaza.www.Interfaces.DeleteStation;
import com.calvaza.www.Interfaces.ExperimentCategories;
import com.calvaza.www.Interfaces.GetExperimentParametersResponse;
import com.calvaza.www.Interfaces.GetFarmerFieldsResponse;
import com.calvaza.www.Interfaces.GetIncompleteLabRequestsFromDBResponse;
import com.calvaza.www.Interfaces.GetPaymentInfoResponse;
import com.calvaza.www.Interfaces.LocationPermissionResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;
import com.calvaza.www.Interfaces.SamplingLocation;
import com.calvaza.www.Interfaces.SaveStation;
import com.calvaza.www.Interfaces.StatusIsOnline;
import com.calvaza.www.Interfaces.SubmitExperimentRequestResponse;
import com.calvaza.www.Interfaces.UpdateFarmerResponse;
import com.calvaza.www.Interfaces.VerifyOtpResponse;
import com.calvaza.www.Interfaces.VerifyPhoneNumberResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Experiment;
import com.calvaza.www.Models.ExperimentParameters;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FarmerFields;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.HolderStationSample;
import com.calvaza.www.Models.IncompleteLabRequest;
import com.calvaza.www.Models.LabRequest;
import com.calvaza.www.Models.LabSample;
import com.calvaza.www.Models.LabStation;
import com.calvaza.www.Models.LabStationAndPosition;
import com.calvaza.www.Models.Payment;
import com.calvaza.www.Models.PaymentInfo;
import com.calvaza.www.Models.SamplingDepthAndPosition;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The helper is also its own SamplingLocation and delete-result listener, so location capture and
 * local deletes call back into this same instance.
 */
public class ExperimentHelper implements SamplingLocation, DeleteIncompleteLabRequestByUidFromDBResult {

    /**
     * Static, so every ExperimentHelper instance on every screen reads and edits the same draft.
     * START_SAMPLING_BUTTON_IS_CLICKED replaces it with an empty request, and
     * RESUME_LAB_REQUEST_BUTTON_IS_CLICKED replaces it with one rebuilt from the database. Most
     * other states assume it is already non-null.
     */
    public static LabRequest labRequest;
    /**
     * Several paths cast this to MainActivity (fragment transactions, the connectivity service,
     * database access and permission requests), so those paths need a context of that exact type.
     */
    private final Context context;
    /**
     * One worker thread, so database writes, reads, deletes and the connectivity probe run one at
     * a time, in the order they are submitted. Callers block on the returned Future instead of
     * using callbacks.
     */
    private final ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; used to post the incomplete-request list to its delegate on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each constructor fills only its own subset of these delegates. An instance should therefore
     * only be driven through the states whose delegates it received; the others stay null.
     */
    private ExperimentCategories experimentCategoriesDelegate;
    private GetExperimentParametersResponse getExperimentParametersResponseDelegate;
    private CalculateRequestCostResponse calculateRequestCostResponseDelegate;
    private SubmitExperimentRequestResponse submitExperimentRequestResponseDelegate;
    /**
     * Set to this by three of the constructors, so deleting a local draft ends in
     * onDeleteIncompleteLabRequestByUidFromDBResult below.
     */
    private DeleteIncompleteLabRequestByUidFromDBResult deleteIncompleteLabRequestByUidFromDBResultDelegate;
    private GetIncompleteLabRequestsFromDBResponse getIncompleteLabRequestsFromDBResponseDelegate;
    private GetPaymentInfoResponse getPaymentInfoResponseDelegate;
    private SaveStation saveStationDelegate;
    private DeleteStation deleteStationDelegate;
    private AddDepth addDepthDelegate;
    private DeleteSample deleteSampleDelegate;
    private StatusIsOnline statusIsOnlineDelegate;
    private VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate;
    private GetFarmerFieldsResponse getFarmerFieldsResponseDelegate;
    private UpdateFarmerResponse updateFarmerResponseDelegate;
    private VerifyOtpResponse verifyOtpResponseDelegate;
    /**
     * Filled by setCategories from the stored static fields; later read by setCategoryAndType and
     * showSubTypeSelect to look up the types that belong to a category.
     */
    private List<FarmersStaticFields.StaticFields.StaticField> types;
    private List<FarmersStaticFields.StaticFields.StaticField> categories;
    /**
     * Filled only by the sampling constructor. Its first entry is the default depth for every new
     * sample, so the ADD_STATION and ADD_DEPTH states need that constructor and a non-empty list.
     */
    private List<FarmersStaticFields.StaticFields.StaticField> depths;
    /**
     * Holds the type-selection dialog so internetConnectionCheck can dismiss it after navigating
     * to the steps screen.
     */
    private MaterialDialog materialDialog;

    /**
     * For the categories screen, which only needs the category list from setCategories.
     */
    public ExperimentHelper(Context context, ExperimentCategories experimentCategoriesDelegate) {
        this.context = context;
        this.experimentCategoriesDelegate = experimentCategoriesDelegate;
    }

    /**
     * For the screens that load parameters, calculate cost and submit. Local delete results come
     * back to this object, which forwards submit results.
     */
    public ExperimentHelper(Context context, GetExperimentParametersResponse getExperimentParametersResponseDelegate,
                            CalculateRequestCostResponse calculateRequestCostResponseDelegate,
                            SubmitExperimentRequestResponse submitExperimentRequestResponseDelegate) {
        this.context = context;
        this.getExperimentParametersResponseDelegate = getExperimentParametersResponseDelegate;
        this.calculateRequestCostResponseDelegate = calculateRequestCostResponseDelegate;
        this.submitExperimentRequestResponseDelegate = submitExperimentRequestResponseDelegate;
        this.deleteIncompleteLabRequestByUidFromDBResultDelegate = this;
    }

    /**
     * For the lab list screen; it lists stored drafts and can delete them. Delete results come
     * back to this object.
     */
    public ExperimentHelper(Context context, GetIncompleteLabRequestsFromDBResponse getIncompleteLabRequestsFromDBResponseDelegate) {
        this.context = context;
        this.getIncompleteLabRequestsFromDBResponseDelegate = getIncompleteLabRequestsFromDBResponseDelegate;
        this.deleteIncompleteLabRequestByUidFromDBResultDelegate = this;
    }

    /**
     * For the payment step, which requests payment info and can submit the request.
     */
    public ExperimentHelper(Context context, GetPaymentInfoResponse getPaymentInfoResponseDelegate,
                            SubmitExperimentRequestResponse submitExperimentRequestResponseDelegate) {
        this.context = context;
        this.getPaymentInfoResponseDelegate = getPaymentInfoResponseDelegate;
        this.submitExperimentRequestResponseDelegate = submitExperimentRequestResponseDelegate;
        this.deleteIncompleteLabRequestByUidFromDBResultDelegate = this;
    }

    /**
     * For the sampling screen. It also loads the sampling depths here, because new stations and
     * samples need depths.get(0) as their default depth.
     */
    public ExperimentHelper(Context context,
                            SaveStation saveStationDelegate,
                            DeleteStation deleteStationDelegate,
                            AddDepth addDepthDelegate,
                            DeleteSample deleteSampleDelegate) {
        this.context = context;
        this.saveStationDelegate = saveStationDelegate;
        this.deleteStationDelegate = deleteStationDelegate;
        this.addDepthDelegate = addDepthDelegate;
        this.deleteSampleDelegate = deleteSampleDelegate;
        // Parses the static-fields string saved in SharedPrefManager and keeps only the experiment
        // sampling depth list.
        this.depths = ToStringAndStringTo.stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(context)).getStaticFields().getExperimentSamplingDepths();
    }

    /**
     * For screens with a refresh button; only the online result of the connectivity probe is
     * reported to this delegate.
     */
    public ExperimentHelper(Context context, StatusIsOnline statusIsOnlineDelegate) {
        this.context = context;
        this.statusIsOnlineDelegate = statusIsOnlineDelegate;
    }

    /**
     * For the applicant screens: phone verification, OTP check, farmer registration and field
     * lookup.
     */
    public ExperimentHelper(Context context, VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate,
                            GetFarmerFieldsResponse getFarmerFieldsResponseDelegate,
                            UpdateFarmerResponse updateFarmerResponseDelegate,
                            VerifyOtpResponse verifyOtpResponseDelegate) {
        this.context = context;
        this.verifyPhoneNumberResponseDelegate = verifyPhoneNumberResponseDelegate;
        this.getFarmerFieldsResponseDelegate = getFarmerFieldsResponseDelegate;
        this.updateFarmerResponseDelegate = updateFarmerResponseDelegate;
        this.verifyOtpResponseDelegate = verifyOtpResponseDelegate;
    }

    /**
     * Central dispatcher. The runtime type of data depends on currentState: IncompleteLabRequest,
     * StaticField, Integer, GuestLogin, GuestData, Farmer, FieldsChild, SamplingDepthAndPosition,
     * HolderStationSample, LabStationAndPosition, View, LabRequest or Boolean. A mismatched type
     * fails at the cast. States that only open a dialog change nothing until the user confirms.
     */
    public void handleExperiment(ExperimentCurrentState currentState, Object data) {
        switch (currentState) {
            case START_SAMPLING_BUTTON_IS_CLICKED:
                // Starts a fresh draft with an empty, mutable station list, so
                // ADD_STATION_BUTTON_IS_CLICKED can append to it. The draft has no uid yet, so its
                // first save inserts a new database row.
                labRequest = new LabRequest();
                List<LabStation> labStations = new ArrayList<>();
                labRequest.setStations(labStations);
                manageFragment(new ExperimentCategoriesFragment(), "ExperimentCategoriesFragment");
                break;
            case IN_LAB_FRAGMENT:
                // Runs a blocking database read, then posts the result to the lab list delegate.
                getIncompleteLabRequestsFromDB();
                break;
            case RESUME_LAB_REQUEST_BUTTON_IS_CLICKED:
                IncompleteLabRequest incompleteLabRequest = ((IncompleteLabRequest) data);
                // Rebuilds the draft from its stored JSON string. Setting the uid from the row
                // makes later saves update this row rather than insert a second copy.
                labRequest = ToStringAndStringTo.stringToLabRequest(incompleteLabRequest.getLabRequest());
                labRequest.setUid(incompleteLabRequest.getUid());
                // Passes false, the same value internetConnectionCheck passes when the probe finds
                // no connection.
                manageFragment(new ExperimentStepsFragment(false), "ExperimentStepsFragment");
                break;
            case DELETE_LAB_REQUEST_BUTTON_IS_CLICKED:
                IncompleteLabRequest incompleteLabRequest1 = ((IncompleteLabRequest) data);
                showDeleteLabRequestWarningDialog(incompleteLabRequest1);
                break;
            case IN_EXPERIMENT_CATEGORIES_FRAGMENT:
                setCategories();
                break;
            case CATEGORY_CARD_IS_CLICKED:
                FarmersStaticFields.StaticFields.StaticField categoryField = (FarmersStaticFields.StaticFields.StaticField) data;
                setCategoryAndType(categoryField);
                break;
            case TYPE_CARD_IS_CLICKED:
                // Types picked from the multi-type dialog arrive here as an int id; the
                // connectivity check then navigates to the steps screen and closes the dialog.
                labRequest.setTypeId((int) data);
                internetConnectionCheck(false);
                break;
            case REFRESH_BUTTON_IS_CLICKED:
                // With true, the probe only reports its result and does not navigate.
                internetConnectionCheck(true);
                break;
            case PHONE_NUMBER_ENTERED:
                GuestLogin guestLogin = (GuestLogin) data;
                verifyPhoneNumber(guestLogin);
                break;
            case APPLICANT_IS_FARMER:
                // With data present, copies the farmer's identity and profile fields from the
                // guest data into the draft. With null, the farmer already on the draft is kept.
                // Either way the fields request below reads labRequest.getFarmer(), so a farmer
                // must be set by one of these routes.
                if (data != null) {
                    Farmer farmer = new Farmer();
                    farmer.setUserId(((GuestData) data).getFarmer().getUserId());
                    farmer.setFirstName(((GuestData) data).getFarmer().getFirstName());
                    farmer.setLastName(((GuestData) data).getFarmer().getLastName());
                    farmer.setFarmerCode(((GuestData) data).getFarmer().getFarmerCode());
                    farmer.setProvince(((GuestData) data).getFarmer().getProvince());
                    farmer.setCity(((GuestData) data).getFarmer().getCity());
                    farmer.setAvatarUrl(((GuestData) data).getFarmer().getAvatarUrl());
                    labRequest.setFarmer(farmer);
                }
                getFarmerFields();
                break;
            case APPLICANT_IS_NOT_FARMER:
                // Only the user id is copied, enough for the userId-scoped API calls that follow
                // (draft update, cost and submit).
                Farmer farmer = new Farmer();
                farmer.setUserId(((GuestData) data).getFarmer().getUserId());
                labRequest.setFarmer(farmer);
                break;
            case REGISTER_FARMER:
                // Sends the entered farmer details for the user id already stored on the draft.
                updateFarmer((Farmer) data);
                break;
            case VERIFY_OTP:
                GuestLogin guestLoginData = (GuestLogin) data;
                verifyOtp(guestLoginData);
                break;
            case FIELD_IS_SELECTED:
                FieldsChild fieldsChildData = (FieldsChild) data;
                // Copies the chosen field's id, city and parsed polygon onto the draft. getFarm()
                // must already return an object, because its polygon is set in place.
                labRequest.setFarmId(fieldsChildData.getFarmerFieldId());
                labRequest.setLocation(fieldsChildData.getCity());
                labRequest.getFarm().setPolygon(ToStringAndStringTo.stringToPolygon(fieldsChildData.getPolygonCoordinates()));
                // Persists the draft so the chosen field survives a pause. This state triggers no
                // follow-up callback in saveOrUpdateLabRequestDecision.
                saveOrUpdateLabRequestDecision(ExperimentCurrentState.FIELD_IS_SELECTED, null);
                break;
            case ADD_STATION_BUTTON_IS_CLICKED:
                // The new station is appended at the end, and then the station at stationPosition
                // gets the sample list. The caller must therefore pass the new station's index,
                // which is the old station count. Example: with two stations, data is 2, and
                // get(2) is the one just added.
                int stationPosition = (int) data;
                labRequest.getStations().add(new LabStation());
                List<LabSample> samples = new ArrayList<>();
                // The uid is the epoch time in tenths of a second; for example, 123456789 ms gives
                // "1234567". Two samples created in the same 100 ms window get the same uid.
                String uid = String.valueOf(System.currentTimeMillis() / 100);
                samples.add(new LabSample(uid, depths.get(0).getId()));
                labRequest.getStations().get(stationPosition).setSamples(samples);
                break;
            case DEPTH_IS_SELECTED_IN_SOIL_SAMPLING:
                SamplingDepthAndPosition depthAndPosition = (SamplingDepthAndPosition) data;
                // Changes only the in-memory draft; nothing is written to the database until the
                // next save step.
                labRequest.getStations().get(depthAndPosition.getStationPosition()).getSamples().get(depthAndPosition.getSamplePosition()).setSamplingDepthId(depthAndPosition.getId());
                break;
            case ADD_DEPTH_BUTTON_IS_CLICKED:
                // The local uid variable declared in the ADD_STATION case is reused here; Java
                // switch cases share one scope.
                int stationPosition1 = (int) data;
                uid = String.valueOf(System.currentTimeMillis() / 100);
                LabSample labSample = new LabSample(uid, depths.get(0).getId());
                labRequest.getStations().get(stationPosition1).getSamples().add(labSample);
                // Lets the sampling screen redraw its sample rows; the new sample is not saved
                // here.
                addDepthDelegate.onAddDepth();
                break;
            case DELETE_SAMPLE_BUTTON_IS_CLICKED:
                HolderStationSample holderStationSample = (HolderStationSample) data;
                showDeleteSample(holderStationSample);
                break;
            case PAUSE_SAMPLING_BUTTON_IS_CLICKED:
                showPauseSamplingDialog();
                break;
            case ADD_SAMPLE_GPS_BUTTON_IS_CLICKED:
                // ADD and EDIT both open the same confirmation dialog and differ only in title and
                // text. After capture, the draft is saved through onSamplingLocation.
                showAddSamplingPoint(((Integer) data), "ثبت نقطه", "آیا از ثبت نقطه مطمئن هستید؟");
                break;
            case EDIT_SAMPLE_GPS_BUTTON_IS_CLICKED:
                showAddSamplingPoint(((Integer) data), "ویرایش نقطه", "آیا می خواهید نقطه را ویرایش کنید؟");
                break;
            case SAVE_STATION_BUTTON_IS_CLICKED:
                LabStationAndPosition labStationInfo = (LabStationAndPosition) data;
                // A station cannot be saved until a sampling point has been captured for it; a
                // null latitude means none was captured.
                if (labStationInfo.getLabStation().getLatitude() == null) {
                    Toast.makeText(context, "ابتدا نقطه نمونه برداری را ثبت کنید.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects stations where two samples share a depth. Only up to the first three
                // samples are compared; see areDepthsSame.
                if (areDepthsSame(labStationInfo.getLabStation().getSamples())) {
                    Toast.makeText(context, "عمق های نمونه برداری نمی تواند مشابه باشد.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marks the station saved and stamps today's date as the sampling date before
                // persisting. After the write, the save-station delegate is called.
                labRequest.getStations().get(labStationInfo.getStationPosition()).setSaved(true);
                labRequest.setSamplingAt(getCurrentDate());
                saveOrUpdateLabRequestDecision(ExperimentCurrentState.SAVE_STATION_BUTTON_IS_CLICKED, null);
                break;
            case DELETE_STATION_BUTTON_IS_CLICKED:
                showDeleteStation(((Integer) data));
                break;
            case IN_SELECT_EXPERIMENT_PARAMETERS_FRAGMENT:
                View view = (View) data;
                // The view is passed through untouched so the delegate can fill it when the
                // parameters arrive.
                getExperimentParameters(view);
                break;
            case CALCULATE_REQUEST_COST_BUTTON_IS_CLICKED:
                // Saves the draft locally first; the cost request is sent only after the write has
                // finished.
                saveOrUpdateLabRequestDecision(ExperimentCurrentState.CALCULATE_REQUEST_COST_BUTTON_IS_CLICKED, null);
                break;
            case PAYMENT_INFO_IS_NEEDED:
                // This local variable shadows the static draft, so payment info is built from the
                // request passed in, not from the shared draft.
                LabRequest labRequest = (LabRequest) data;
                getPaymentInfo(labRequest);
                break;
            case SUBMIT_EXPERIMENT_REQUEST:
                Boolean isOnlinePayment = (Boolean) data;
                // The flag is carried through submit and the local delete, and comes back in the
                // submit delegate's callback.
                submitExperimentRequest(isOnlinePayment);
                break;
        }
    }

    /**
     * Inserts the draft as a new row when it has no uid yet, and records the generated id as its
     * uid. Otherwise it overwrites the existing row. It blocks until the write completes, then
     * runs the follow-up for the given state: refresh the sample row, notify station save, sample
     * delete or station delete, or start the cost calculation. States not listed get no follow-up.
     */
    private void saveOrUpdateLabRequestDecision(ExperimentCurrentState currentState, HolderStationSample holderStationSample) {
        if (labRequest.getUid() != null) {
            // The draft is stored as a single JSON string, keyed by its uid.
            Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(((MainActivity) context).getApplicationContext())
                    .getAppDatabase()
                    .incompleteLabRequestDao()
                    .updateLabRequest(ToStringAndStringTo.labRequestToString(labRequest), labRequest.getUid()));
            try {
                // Waits for the update, so the follow-up below never runs before the row is
                // written.
                future.get();
                // Finds the SamplingFragment through the container fragment's child manager, by a
                // fixed tag, and refreshes the row at SampleAdapter.samplePosition. If no fragment
                // matches that tag, the cast result is null and the call throws.
                if (currentState.equals(ExperimentCurrentState.ADD_SAMPLE_GPS_BUTTON_IS_CLICKED)) {
                    ((SamplingFragment) (((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager()
                            .findFragmentByTag("android:switcher:2131363127:1"))).updateAdapter(SampleAdapter.samplePosition);
                }
                if (currentState.equals(ExperimentCurrentState.SAVE_STATION_BUTTON_IS_CLICKED)) {
                    saveStationDelegate.onSaveStation();
                }
                if (currentState.equals(ExperimentCurrentState.DELETE_SAMPLE_BUTTON_IS_CLICKED)) {
                    deleteSampleDelegate.onDeleteSample(holderStationSample);
                }
                if (currentState.equals(ExperimentCurrentState.DELETE_STATION_BUTTON_IS_CLICKED)) {
                    deleteStationDelegate.onDeleteStation();
                }
                // The cost request is sent only after the draft is stored, whether the row was
                // updated here or inserted below.
                if (currentState.equals(ExperimentCurrentState.CALCULATE_REQUEST_COST_BUTTON_IS_CLICKED)) {
                    calculateRequestCost();
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            // A new row holds just the serialized draft; its uid comes from the database.
            IncompleteLabRequest incompleteLabRequest = new IncompleteLabRequest();
            incompleteLabRequest.setLabRequest(ToStringAndStringTo.labRequestToString(labRequest));
            Future<Long> future = executors.submit(() -> DatabaseClient
                    .getInstance(((MainActivity) context).getApplicationContext())
                    .getAppDatabase()
                    .incompleteLabRequestDao()
                    .insert(incompleteLabRequest)
            );
            try {
                // The generated row id becomes the draft's uid, so later saves of this draft take
                // the update branch.
                long uid = future.get();
                labRequest.setUid(uid);
                if (currentState.equals(ExperimentCurrentState.ADD_SAMPLE_GPS_BUTTON_IS_CLICKED)) {
                    ((SamplingFragment) (((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager()
                            .findFragmentByTag("android:switcher:2131363127:1"))).updateAdapter(SampleAdapter.samplePosition);
                }
                if (currentState.equals(ExperimentCurrentState.SAVE_STATION_BUTTON_IS_CLICKED)) {
                    saveStationDelegate.onSaveStation();
                }
                if (currentState.equals(ExperimentCurrentState.DELETE_SAMPLE_BUTTON_IS_CLICKED)) {
                    deleteSampleDelegate.onDeleteSample(holderStationSample);
                }
                if (currentState.equals(ExperimentCurrentState.DELETE_STATION_BUTTON_IS_CLICKED)) {
                    deleteStationDelegate.onDeleteStation();
                }
                if (currentState.equals(ExperimentCurrentState.CALCULATE_REQUEST_COST_BUTTON_IS_CLICKED)) {
                    calculateRequestCost();
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every stored draft on the worker thread and blocks until the read finishes.
     */
    private void getIncompleteLabRequestsFromDB() {
        Future<List<IncompleteLabRequest>> future = executors.submit(() -> DatabaseClient
                .getInstance(context)
                .getAppDatabase()
                .incompleteLabRequestDao()
                .getAll()
        );
        try {
            List<IncompleteLabRequest> incompleteLabRequests = future.get();
            // Posting defers the delegate to a later turn of the main looper instead of calling it
            // inside this method.
            handler.post(() -> getIncompleteLabRequestsFromDBResponseDelegate.onIncompleteLabRequestsProvided(incompleteLabRequests));
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one stored draft by uid. The action code picks what happens afterwards: 0 returns to
     * the lab list, and 1 forwards a submitted experiment to the submit delegate.
     */
    private void deleteIncompleteLabRequestsFromDB(long uid, int action, Experiment experiment, boolean isOnlinePayment) {
        Future<Integer> future = executors.submit(() -> DatabaseClient
                .getInstance(context)
                .getAppDatabase()
                .incompleteLabRequestDao().deleteLabRequest(uid)
        );
        try {
            int effectedRows = future.get();
            // If no row matched the uid, the result delegate is not called, so there is no
            // navigation and no submit callback.
            if (effectedRows > 0) {
                deleteIncompleteLabRequestByUidFromDBResultDelegate.onDeleteIncompleteLabRequestByUidFromDBResult(action, experiment, isOnlinePayment);
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the phone login with the stored guest cookie, if one exists, and reports the parsed
     * guest data. The second delegate argument is false for a server reply and true for a network
     * failure.
     */
    private void verifyPhoneNumber(GuestLogin guestLogin) {
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), context);
        calvazaService.loginAsGuest(guestLogin).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // Keeps only the part of the first Set-Cookie header before its first ';'; for
                    // example, "a=b; Path=/" is stored as "a=b". All network calls in this helper
                    // except getExperimentParameters refresh the stored cookie this way.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    // A successful reply with an empty body calls no delegate, so the screen gets
                    // neither data nor null.
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        // The result data arrives as a generic object, so it is serialized back to
                        // JSON and parsed again as GuestData.
                        String guestData = gson.toJson(serverResponse.getResult().getData());
                        GuestData guestDataObject = gson.fromJson(guestData, GuestData.class);
                        verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(guestDataObject, false);
                    }
                } else {
                    // Parses the error body and shows its first message, so the error list is
                    // expected to have at least one entry.
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(null, false);
                }
            }


            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                // Any exception from showing the toast is caught and logged instead, so the
                // delegate below is still called.
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                // True marks a transport failure, as opposed to the false sent after a server
                // reply.
                verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(null, true);
            }
        });
    }

    /**
     * Requests the fields of the draft's farmer by user id and reports them, or null on any error
     * or failure.
     */
    private void getFarmerFields() {
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), context);
        calvazaService.getFarmerFields(labRequest.getFarmer().getUserId()).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String farmerFields = gson.toJson(serverResponse.getResult().getData());
                        FarmerFields farmerFieldsObject = gson.fromJson(farmerFields, FarmerFields.class);
                        getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(farmerFieldsObject);
                    }
                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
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
     * Sends the entered farmer details for the draft farmer's user id and reports the returned
     * guest data, or null.
     */
    private void updateFarmer(Farmer farmer) {
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), context);
        // The draft farmer is the one APPLICANT_IS_NOT_FARMER put on labRequest.
        calvazaService.updateDraftFarmer(labRequest.getFarmer().getUserId(), farmer).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String guestData = gson.toJson(serverResponse.getResult().getData());
                        GuestData guestDataObject = gson.fromJson(guestData, GuestData.class);
                        updateFarmerResponseDelegate.onUpdateFarmerResponse(guestDataObject);
                    }
                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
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
     * Uses the same loginAsGuest endpoint as verifyPhoneNumber, but builds the service with an
     * empty string instead of the stored cookie. The cookie from its reply is then stored for the
     * later calls.
     */
    private void verifyOtp(GuestLogin guestLogin) {
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", context);
        calvazaService.loginAsGuest(guestLogin).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String guestData = gson.toJson(serverResponse.getResult().getData());
                        GuestData guestDataObject = gson.fromJson(guestData, GuestData.class);
                        verifyOtpResponseDelegate.onVerifyOtpResponse(guestDataObject);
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
                    // Shows a fixed connection-error text instead of the exception message, and
                    // then still reports null.
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                verifyOtpResponseDelegate.onVerifyOtpResponse(null);
            }
        });
    }

    /**
     * Loads the parameter list for the draft's category and type ids. The reply's cookie is not
     * stored, and the view goes back unchanged with the parameters or with null.
     */
    private void getExperimentParameters(View view) {
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", context);
        calvazaService.getExperimentParameters(labRequest.getCategoryId(), labRequest.getTypeId()).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String experiment = gson.toJson(serverResponse.getResult().getData());
                        ExperimentParameters experimentParameters = gson.fromJson(experiment, ExperimentParameters.class);
                        getExperimentParametersResponseDelegate.onGetExperimentParametersResponse(view, experimentParameters);
                    }
                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    getExperimentParametersResponseDelegate.onGetExperimentParametersResponse(view, null);
                }
            }


            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                getExperimentParametersResponseDelegate.onGetExperimentParametersResponse(view, null);
            }
        });
    }

    /**
     * Public, but within this helper it runs only after a completed local save for the cost state.
     * It posts the whole draft under the farmer's user id and reports the priced Experiment, or
     * null.
     */
    public void calculateRequestCost() {
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), context);
        calvazaService.calculateRequestCost(labRequest.getFarmer().getUserId(), labRequest).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String experiment = gson.toJson(serverResponse.getResult().getData());
                        Experiment experimentObj = gson.fromJson(experiment, Experiment.class);
                        calculateRequestCostResponseDelegate.onCalculateRequestCostResponse(experimentObj);
                    }
                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    calculateRequestCostResponseDelegate.onCalculateRequestCostResponse(null);
                }
            }


            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                calculateRequestCostResponseDelegate.onCalculateRequestCostResponse(null);
            }
        });
    }

    private void getPaymentInfo(LabRequest labRequest) {
        // Only the first invoice is paid, so the request must already carry at least one invoice.
        String[] invoice = {labRequest.getInvoices().get(0).getId()};
        // Builds the payment for that invoice with the farmer's phone number and an app return
        // address. "%26" is the percent-encoded '&', so experimentId and farmerId stay inside the
        // one return-address value.
        Payment payment = new Payment(invoice, "پرداختی آزمایشگاه جامع سبزینه", labRequest.getFarmer().getPhoneNumber(), "", "app://lab-success?experimentId=" + labRequest.getId() + "%26farmerId=" + labRequest.getFarmer().getUserId());
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), context);
        calvazaService.getPaymentInfo(payment).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String paymentInfo = gson.toJson(serverResponse.getResult().getData());
                        PaymentInfo paymentInfoObject = gson.fromJson(paymentInfo, PaymentInfo.class);
                        getPaymentInfoResponseDelegate.onGetPaymentInfoResponse(paymentInfoObject);
                    }
                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    getPaymentInfoResponseDelegate.onGetPaymentInfoResponse(null);
                }
            }


            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                getPaymentInfoResponseDelegate.onGetPaymentInfoResponse(null);
            }
        });
    }

    /**
     * Submits the shared draft under the farmer's user id. On success, the local draft is deleted
     * before the result reaches the submit delegate.
     */
    public void submitExperimentRequest(boolean isOnlinePayment) {
        // When an expert code is stored, the signed-in user's id is attached as the expert on the
        // draft.
        if (Hawk.contains("ExpertCode")) {
            labRequest.setExpertId(SharedPrefManager.getUserId(context));
        }
        ApiClient calvazaService = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), context);
        calvazaService.submitExperimentRequest(labRequest.getFarmer().getUserId(), labRequest).enqueue(new Callback<CalvazaServerResponse>() {

            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String cookie = response.headers().values("Set-Cookie").get(0);
                        Hawk.put("GuestCookieToken", cookie.split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        String experiment = gson.toJson(serverResponse.getResult().getData());
                        Experiment experimentObj = gson.fromJson(experiment, Experiment.class);
                        // Action 1 sends the result through the local delete. The submit delegate
                        // therefore hears of success only if a stored row with this uid was
                        // removed.
                        deleteIncompleteLabRequestsFromDB(labRequest.getUid(), 1, experimentObj, isOnlinePayment);
                    }
                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    // On a server error only a toast is shown; the submit delegate is not called,
                    // and the local draft stays in the database.
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Called once a sampling location is captured. It saves the draft under the add-GPS state,
     * which refreshes the sample row at SampleAdapter.samplePosition.
     */
    @Override
    public void onSamplingLocation() {
        saveOrUpdateLabRequestDecision(ExperimentCurrentState.ADD_SAMPLE_GPS_BUTTON_IS_CLICKED, null);
    }

    /**
     * Action 0 follows a delete from the lab list: it replaces the container with a fresh
     * LabFragment and confirms with a toast. Action 1 follows a submit and forwards the experiment
     * and payment flag. Other codes do nothing.
     */
    @Override
    public void onDeleteIncompleteLabRequestByUidFromDBResult(int action, Experiment experiment, boolean isOnlinePayment) {
        FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        switch (action) {
            case 0:
                transaction.replace(R.id.fragment_container, new LabFragment(), "LabFragment");
                transaction.commit();
                Toast.makeText(context.getApplicationContext(), "عملیات حذف موفقیت آمیز بود.", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                submitExperimentRequestResponseDelegate.onSubmitExperimentRequestResponse(experiment, isOnlinePayment);
                break;
        }
    }

    /**
     * Reads the stored static fields once, keeps the type list for later lookups, and hands the
     * category list to the categories delegate.
     */
    private void setCategories() {
        FarmersStaticFields field = ToStringAndStringTo.stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(context));
        categories = field.getStaticFields().getExperimentCategories();
        types = field.getStaticFields().getExperimentTypes();
        experimentCategoriesDelegate.onExperimentCategoriesReady(categories);
    }

    /**
     * Stores the category on the draft. A multi-type category opens a picker dialog; otherwise the
     * first type of that category is used and navigation follows the connectivity check.
     */
    private void setCategoryAndType(FarmersStaticFields.StaticFields.StaticField categoryField) {
        labRequest.setCategoryId(categoryField.getId());
        labRequest.setCategoryName(categoryField.getCategoryFA());
        if (categoryField.isMultipleType()) {
            showSubTypeSelect(categoryField.getId());
        } else {
            try {
                // findType returns null when no type has this category, so getId() throws
                // NullPointerException. That is caught and shown as a toast, and the screen does
                // not move on.
                labRequest.setTypeId(findType(types, categoryField.getId()).getId());
                internetConnectionCheck(false);
            } catch (NullPointerException e) {
                Toast.makeText(context, "خطا در دریافت typeId", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows only the types of the chosen category in a list dialog that cannot be closed by
     * touching outside it. The adapter receives this helper, and the dialog is kept in
     * materialDialog so internetConnectionCheck can close it.
     */
    private void showSubTypeSelect(int catId) {
        materialDialog = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(false)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .customView(R.layout.fragment_agrolab_types, false)
                .show();
        RecyclerView recyclerView = materialDialog.getCustomView().findViewById(R.id.types_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<FarmersStaticFields.StaticFields.StaticField> typesList = findAllTypes(types, catId);
        recyclerView.setAdapter(new LabTypesAdapter(context, typesList, this));
    }

    /**
     * On confirmation, capture needs location services on and both location permissions granted.
     * If permission is missing, it is requested. If location is off, the location settings screen
     * opens, with a toast fallback when no activity handles that intent.
     */
    private void showAddSamplingPoint(int position, String title, String content) {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title(title)
                .content(content)
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> {
                    if (isLocationEnabled()) {
                        if (checkPermission()) {
                            try {
                                // The sample position is stored statically before capture, because
                                // the later save uses it to refresh the right row.
                                SampleAdapter.samplePosition = position;
                                // Treats the permission as already granted and starts the
                                // sampling-location flow directly, with this helper as the
                                // SamplingLocation callback.
                                new LocationPermissionResultImpl(context, null, this).onLocationPermissionResult(true, LocationPermissionResult.Type.SAMPLING_LOCATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The position is stored before the permission dialog, so the
                            // activity's result handler can continue with the right sample.
                            requestPermission(position);
                        }
                    } else {
                        Toast.makeText(context, "لطفا مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "لطفا به صورت دستی مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * After confirmation, removes the sample at its stored position from its station, saves the
     * draft, and passes the holder to the delete-sample delegate.
     */
    private void showDeleteSample(HolderStationSample holderStationSample) {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هشدار!!!")
                .content("آیا از حذف نمونه مطمئن هستید؟ نمونه حذف شده غیر قابل برگشت است.")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> {
                    labRequest.getStations().get(holderStationSample.getStationPosition()).getSamples().remove(holderStationSample.getSamplePosition());
                    saveOrUpdateLabRequestDecision(ExperimentCurrentState.DELETE_SAMPLE_BUTTON_IS_CLICKED, holderStationSample);
                }).show();
    }

    /**
     * After confirmation, removes the station at this index and saves; later stations shift down
     * by one index.
     */
    private void showDeleteStation(int position) {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هشدار!!!")
                .content("آیا از حذف ایستگاه مطمئن هستید؟ ایستگاه حذف شده غیر قابل برگشت است.")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> {
                    labRequest.getStations().remove(position);
                    saveOrUpdateLabRequestDecision(ExperimentCurrentState.DELETE_STATION_BUTTON_IS_CLICKED, null);
                }).show();
    }

    /**
     * Only navigates back to the lab list and writes nothing itself. What can be resumed later is
     * whatever earlier saves stored in the database.
     */
    private void showPauseSamplingDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ذخیره موقت")
                .content("آیا می خواهید به صورت موقت نمونه برداری را متوقف کنید؟ \n نکته: برای ادامه نمونه برداری می توانید از قسمت درخواست های ناتمام اقدام نمایید.")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> {
                    manageFragment(new LabFragment(), "LabFragment");
                }).show();
    }

    /**
     * Deleting from the list uses action 0, which ends with the lab list rebuilt and a toast. If
     * no row was deleted, nothing visible happens.
     */
    private void showDeleteLabRequestWarningDialog(IncompleteLabRequest incompleteLabRequest) {
        new MaterialDialog.Builder(context)
                .title("حذف درخواست")
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .itemsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .titleGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .content("آیا از حذف درخواست اطمینان دارید؟")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    deleteIncompleteLabRequestsFromDB(incompleteLabRequest.getUid(), 0, null, false);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * Runs the HTTP probe on the worker thread and blocks for its result. As a refresh, only the
     * online case reaches the delegate and offline shows a toast. Otherwise it always navigates to
     * the steps screen with the online flag and closes any type dialog.
     */
    private void internetConnectionCheck(boolean isBtnClicked) {
        Future<Boolean> future = executors.submit(this::hasActiveInternetConnection);
        try {
            boolean isOnline = future.get();
            if (isBtnClicked) {
                if (isOnline) {
                    statusIsOnlineDelegate.onStatusIsOnline();
                } else {
                    Toast.makeText(context, "دستگاه شما به اینترنت دسترسی ندارد.", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isOnline) {
                    manageFragment(new ExperimentStepsFragment(true), "ExperimentStepsFragment");
                } else {
                    manageFragment(new ExperimentStepsFragment(false), "ExperimentStepsFragment");
                }
                // Null when the category had a single type, because no dialog was opened in that
                // case.
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports online only if a network is active and a request to the statics/products endpoint
     * returns a status below 400. For example, 200 and 302 count as online; 404, 500 and any
     * IOException count as offline.
     */
    private boolean hasActiveInternetConnection() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) (new URL(Constants.API_CALVAZA_URL + "statics/products").openConnection());
                urlConnection.setRequestProperty("User-Agent", "Test");
                urlConnection.setRequestProperty("Connection", "close");
                // Limits the connect phase and the wait for the response to 10 seconds each.
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setReadTimeout(10 * 1000);
                urlConnection.connect();
                return (urlConnection.getResponseCode() < 400);
            } catch (IOException e) {
                Log.e("TAG", "Error checking internet connection", e);
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        // A null active network means no connection, so the HTTP probe is skipped.
        ConnectivityManager connectivityManager = (ConnectivityManager) ((MainActivity) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Either the GPS or the network location provider is enough.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Both fine and coarse location must be granted; one alone counts as not granted.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(int position) {
        SampleAdapter.samplePosition = position;
        // The result arrives in the activity's permission callback under SAMPLING_POINT_LOCATION_PERMISSION.
        ActivityCompat.requestPermissions(((MainActivity) context), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, Constants.SAMPLING_POINT_LOCATION_PERMISSION);
    }

    /**
     * Returns the first type whose category id matches, or null when none does.
     */
    private FarmersStaticFields.StaticFields.StaticField findType(List<FarmersStaticFields.StaticFields.StaticField> staticFieldList, int catId) {
        for (FarmersStaticFields.StaticFields.StaticField staticField : staticFieldList) {
            if (staticField.getCategoryId() == catId) {
                return staticField;
            }
        }
        return null;
    }

    /**
     * Collects every matching type in list order; the result is empty, never null, when none
     * match.
     */
    private List<FarmersStaticFields.StaticFields.StaticField> findAllTypes(List<FarmersStaticFields.StaticFields.StaticField> staticFieldList, int catId) {
        List<FarmersStaticFields.StaticFields.StaticField> staticFields = new ArrayList<>();
        for (FarmersStaticFields.StaticFields.StaticField staticField : staticFieldList) {
            if (staticField.getCategoryId() == catId) {
                staticFields.add(staticField);
            }
        }
        return staticFields;
    }

    /**
     * Today's date as yyyy-MM-dd, for example 2000-01-31, using the device's default time zone.
     */
    private String getCurrentDate() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Handles one, two or three samples; with more than three, only the first three are compared.
     * For example, depth ids [5, 7, 5] give true because the first and third match, and [5, 7, 9]
     * give false.
     */
    private boolean areDepthsSame(List<LabSample> samples) {
        if (samples.size() == 1) {
            return false;
        } else {
            if (samples.size() == 2) {
                // The ids are compared with ==, so this is a value comparison only if
                // getSamplingDepthId returns a primitive.
                return samples.get(0).getSamplingDepthId() == samples.get(1).getSamplingDepthId();
            } else return (samples.get(0).getSamplingDepthId() == samples.get(1).getSamplingDepthId())
                    || (samples.get(0).getSamplingDepthId() == samples.get(2).getSamplingDepthId())
                    || (samples.get(1).getSamplingDepthId() == samples.get(2).getSamplingDepthId());
        }
    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG before replacing, so other code reading it
     * sees the screen being shown.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

    /**
     * Each value is one event or screen state that handleExperiment reacts to. It also fixes which
     * data type the caller must pass with it.
     */
    public enum ExperimentCurrentState {
        IN_LAB_FRAGMENT,
        START_SAMPLING_BUTTON_IS_CLICKED,
        RESUME_LAB_REQUEST_BUTTON_IS_CLICKED,
        DELETE_LAB_REQUEST_BUTTON_IS_CLICKED,
        IN_EXPERIMENT_CATEGORIES_FRAGMENT,
        CATEGORY_CARD_IS_CLICKED,
        TYPE_CARD_IS_CLICKED,
        REFRESH_BUTTON_IS_CLICKED,
        PHONE_NUMBER_ENTERED,
        APPLICANT_IS_FARMER,
        APPLICANT_IS_NOT_FARMER,
        REGISTER_FARMER,
        VERIFY_OTP,
        FIELD_IS_SELECTED,
        ADD_STATION_BUTTON_IS_CLICKED,
        DEPTH_IS_SELECTED_IN_SOIL_SAMPLING,
        ADD_DEPTH_BUTTON_IS_CLICKED,
        DELETE_SAMPLE_BUTTON_IS_CLICKED,
        PAUSE_SAMPLING_BUTTON_IS_CLICKED,
        ADD_SAMPLE_GPS_BUTTON_IS_CLICKED,
        EDIT_SAMPLE_GPS_BUTTON_IS_CLICKED,
        SAVE_STATION_BUTTON_IS_CLICKED,
        DELETE_STATION_BUTTON_IS_CLICKED,
        IN_SELECT_EXPERIMENT_PARAMETERS_FRAGMENT,
        CALCULATE_REQUEST_COST_BUTTON_IS_CLICKED,
        PAYMENT_INFO_IS_NEEDED,
        SUBMIT_EXPERIMENT_REQUEST,
    }
}
