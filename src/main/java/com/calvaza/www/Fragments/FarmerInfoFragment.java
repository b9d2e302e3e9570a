/*
 * Runs the step before a farm visit inside a bottom sheet. The expert finds or registers a farmer,
 * picks one of that farmer's fields, and then the checklist files for the visit are checked on the
 * device and fetched if needed. The work goes through a VisitHelper that is built with this
 * fragment as its callback target. Each handleVisit request answers through one of the
 * on...Response methods, which switch between four panels: search, registration, OTP entry and
 * field selection. Farmer data comes from SharedPrefManager or, when one is given, from an
 * ExpertSavedCheckList. The progress bar and touch blocker are shown together while a request is
 * pending.
 */
package com.calvaza.www.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.FieldsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.SmsBroadcastReceiver;
import com.calvaza.www.Helpers.VisitGuestAuthenticationTextWatcher;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.DownloadProgressListener;
import com.calvaza.www.Interfaces.GetFarmerFieldsResponse;
import com.calvaza.www.Interfaces.GetVisitChecklistInfoResponse;
import com.calvaza.www.Interfaces.SaveExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.UpdateFarmerResponse;
import com.calvaza.www.Interfaces.VerifyOtpResponse;
import com.calvaza.www.Interfaces.VerifyPhoneNumberResponse;
import com.calvaza.www.Models.ChecklistFilesEndPointAndVersion;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.City;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FarmerFields;
import com.calvaza.www.Models.Field;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.FieldsParent;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.Province;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.Models.SampleInfo;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.calvaza.www.Utils.NationalCodeUtil;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

/**
 * Acts as its own click listener, spinner listener and VisitHelper callback, so every outcome of a
 * helper request comes back as a method call on this instance and can change its views directly.
 */
public class FarmerInfoFragment extends BottomSheetDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, VerifyPhoneNumberResponse, GetFarmerFieldsResponse, UpdateFarmerResponse, VerifyOtpResponse, GetVisitChecklistInfoResponse, DownloadProgressListener, SaveExpertIncompleteVisitInDBResult {

    public static final String TAG = "FarmerInfoFragment";
    RelativeLayout mainContainer;
    EditText inputFarmerCodeOrPhoneNumber, inputFirstName, inputLastName, inputNationalCode, inputPhoneNumber;
    ImageView farmerAvatar;
    /**
     * Behaviour of the dialog's sheet container. It is assigned in setViewsAndData after
     * setContentView, so it is null until onCreateDialog has run; onStart relies on that order.
     */
    BottomSheetBehavior<View> bottomSheetBehavior;
    Spinner provinceSpinner, citySpinner;
    /**
     * The single group built by setParentAndChilds; FieldsAdapter shows every field as a child of
     * it.
     */
    FieldsParent parent;
    TextView farmerName, farmerCode;
    TextView receiverPhoneNumber;
    NeumorphCardView farmerInfoCard;
    /**
     * The four panels of the sheet. The callbacks below toggle their visibility to move between
     * search, registration, field selection and OTP entry.
     */
    RelativeLayout farmerSearch, farmerRegister, fieldSelection, enterOtp;
    NeumorphButton registerFarmerButton, loginAsGuestButton;
    FieldsAdapter fieldsAdapter;
    RecyclerView recyclerView;
    EditText inputFirstOtp, inputSecondOtp, inputThirdOtp, inputFourthOtp;
    /**
     * Always shown and hidden together with progressBar in this class, marking a request in
     * flight.
     */
    LinearLayout touchDisabler;
    CardView progressBar;
    VisitHelper visitHelper;
    /**
     * Created and registered only when the OTP panel opens. It stays null otherwise, and the null
     * check in onDestroy depends on that.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;
    SmsRetrieverClient client;
    /**
     * setParentAndChilds rebuilds this from scratch on each fields response, so a later response
     * replaces the list instead of adding to it.
     */
    List<FieldsParent> parentObjects = new ArrayList<>();
    List<FieldsChild> childList = new ArrayList<>();
    /**
     * Index 0 holds a placeholder entry and setProvinces appends province names after it, so
     * spinner position N is the Nth stored province. Validation treats position 0 as no choice.
     */
    List<String> provincesData = new ArrayList<>(List.of("انتخاب کنید"));
    /**
     * Every stored city, appended by getCities; onItemSelected filters it by province id each time
     * a province is picked.
     */
    List<City> citiesData = new ArrayList<>();
    /**
     * When non-null, a saved visit is being resumed. The farmer id, names, code, product name and
     * checklist folder are read from it instead of SharedPrefManager, and the continue button uses
     * its paid and offline flags.
     */
    ExpertSavedCheckList expertSavedCheckList;
    /**
     * Created in onDownloadStart. The progress, error and finish callbacks write to it without a
     * null check, so they rely on onDownloadStart having been called first.
     */
    MaterialDialog progressDialog;
    /**
     * Set only through the two-argument constructor. The online mission branch of
     * onSaveExpertIncompleteVisitInDBResult reads its version and its first file path.
     */
    SampleInfo sampleInfo;
    /**
     * Context captured at construction; onDownloadStart uses it when getContext() returns null
     * because the fragment is no longer attached.
     */
    Context context;

    /**
     * Leaves expertSavedCheckList, sampleInfo and context null, which selects the
     * SharedPrefManager paths throughout.
     */
    public FarmerInfoFragment() {

    }

    /**
     * These values are kept only in fields, not in an arguments Bundle, so an instance the system
     * recreates through the no-argument constructor starts with them null.
     */
    public FarmerInfoFragment(Context context, SampleInfo sampleInfo) {
        this.context = context;
        this.sampleInfo = sampleInfo;
    }

    /**
     * A non-null checklist switches onStart, setViewsAndData, downloadDecision, setFarmerInfoCard,
     * showFieldPropertiesConfirm and the continue button over to reading from it.
     */
    public FarmerInfoFragment(ExpertSavedCheckList expertSavedCheckList) {
        this.expertSavedCheckList = expertSavedCheckList;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FarmerInfoFragment.
     */
    public static FarmerInfoFragment newInstance() {
        return new FarmerInfoFragment();
    }

    /**
     * Resumes a visit stored earlier; farmer, product and checklist folder come from the given
     * checklist rather than SharedPrefManager.
     */
    public static FarmerInfoFragment newInstanceForOfflineModeVisit(ExpertSavedCheckList expertSavedCheckList) {
        return new FarmerInfoFragment(expertSavedCheckList);
    }

    /**
     * The only factory that supplies sampleInfo and the fallback context that onDownloadStart uses
     * once the fragment is detached.
     */
    public static FarmerInfoFragment newInstanceForFieldLessOnlineMission(Context context, SampleInfo sampleInfo) {
        return new FarmerInfoFragment(context, sampleInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds the BottomSheetDialog, and its content is then replaced with the
        // inflated layout instead of going through onCreateView.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_farmer_info, null);
        // Hawk is initialised here, before VisitHelper is constructed and before setViewsAndData
        // can start any handleVisit call.
        Hawk.init(getContext()).build();
        // visitHelper must exist before setViewsAndData, which calls handleVisit straight away
        // when a farmer is already chosen. The fragment is passed seven times, one per argument,
        // and it implements seven callback interfaces besides the two view listeners.
        visitHelper = new VisitHelper(getContext(), this, this, this, this, this, this, this);
        // Wires the views and also picks the first panel, which may already start a helper
        // request.
        setViewsAndData(view, dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With hiding disabled, a downward swipe cannot close the sheet; it stays open until one
        // of the dismiss() calls in this class.
        bottomSheetBehavior.setHideable(false);

        // A blank farmer id means the compact search panel is showing, so half height is enough;
        // any stored id means the field-selection panel is showing and the sheet opens fully. Both
        // branches apply the same rule, reading the id from the saved checklist when there is one
        // and from SharedPrefManager otherwise.
        if (expertSavedCheckList != null) {
            if (expertSavedCheckList.getFarmerId().equals("")) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else {
            if (SharedPrefManager.getFarmerId(getContext()).equals("")) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private void setViewsAndData(View view, BottomSheetDialog dialog) {
        mainContainer = view.findViewById(R.id.main_container);
        // The content view must be set first. BottomSheetBehavior.from needs the view's parent,
        // and that parent is the dialog's sheet container only after setContentView has attached
        // the view.
        dialog.setContentView(view);
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        progressBar = view.findViewById(R.id.progressbar);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        farmerSearch = view.findViewById(R.id.farmer_search);
        inputFarmerCodeOrPhoneNumber = view.findViewById(R.id.input_farmer_code_or_phone_number);
        loginAsGuestButton = view.findViewById(R.id.login_as_guest_button);
        loginAsGuestButton.setOnClickListener(this);
        farmerRegister = view.findViewById(R.id.farmer_register);
        inputFirstName = view.findViewById(R.id.input_firstname);
        inputLastName = view.findViewById(R.id.input_lastname);
        inputNationalCode = view.findViewById(R.id.input_national_code);
        inputPhoneNumber = view.findViewById(R.id.input_phone_number);
        provinceSpinner = view.findViewById(R.id.province_spinner);
        // Only the province spinner gets this listener; the city spinner's choice is read directly
        // when the register button is pressed.
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner = view.findViewById(R.id.city_spinner);
        registerFarmerButton = view.findViewById(R.id.register_farmer_button);
        registerFarmerButton.setOnClickListener(this);
        fieldSelection = view.findViewById(R.id.field_selection);
        farmerInfoCard = view.findViewById(R.id.farmer_info_card);
        farmerName = view.findViewById(R.id.farmer_name);
        farmerCode = view.findViewById(R.id.farmer_code);
        farmerAvatar = view.findViewById(R.id.farmer_image);
        recyclerView = view.findViewById(R.id.recyclerview);

        // OTP panel views. Each of the four boxes holds one digit, typed by hand or filled by
        // getOtpFromMessage.
        enterOtp = view.findViewById(R.id.enter_otp);
        receiverPhoneNumber = view.findViewById(R.id.receiver_phone_number);
        inputFirstOtp = view.findViewById(R.id.input_first_otp);
        inputSecondOtp = view.findViewById(R.id.input_second_otp);
        inputThirdOtp = view.findViewById(R.id.input_third_otp);
        inputFourthOtp = view.findViewById(R.id.input_fourth_otp);


        // Reads the visibility given in the layout file, because the branch below has not set it
        // yet; onStart later sets the state again from the stored farmer id.
        if (farmerSearch.getVisibility() == View.VISIBLE) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        // A blank farmer id opens the search panel. Otherwise field selection opens at once, the
        // helper is told the applicant is a farmer, and the card is filled from stored data.
        if (expertSavedCheckList == null) {
            //Check if farmer selected
            if (SharedPrefManager.getFarmerId(getContext()).equals("")) {
                farmerSearch.setVisibility(View.VISIBLE);
            } else {
                fieldSelection.setVisibility(View.VISIBLE);
                // Without a saved checklist the helper gets null here. The field list appears only
                // when onGetFarmerFieldsResponse is called back, since that is the only caller of
                // setParentAndChilds.
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_FARMER, null);
                setFarmerInfoCard();
            }
        } else {
            if (expertSavedCheckList.getFarmerId().equals("")) {
                farmerSearch.setVisibility(View.VISIBLE);
            } else {
                fieldSelection.setVisibility(View.VISIBLE);
                // Same as above, except that the saved checklist travels with the request.
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_FARMER, expertSavedCheckList);
                setFarmerInfoCard();
            }
        }

        // Kept as a local variable, since only its click listener is needed afterwards.
        NeumorphButton continueButton = view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
    }

    /**
     * Result of the lookup started by the guest-login button. The overlay is cleared first, so
     * every exit leaves the sheet usable. An offline result hands over to the offline flow. A null
     * online result leaves the search panel in place for another try. Otherwise a valid number
     * goes either to field selection or to registration, and an unverified number opens the OTP
     * panel.
     */
    @Override
    public void onVerifyPhoneNumberResponse(GuestData guestData, boolean offline) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);

        if (!offline) {
            if (guestData != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                farmerSearch.setVisibility(View.GONE);
                // isValidPhoneNumber picks between the direct path and the OTP step; only a valid
                // number reaches the status check.
                if (guestData.isValidPhoneNumber()) {
                    if (guestData.getFarmer().getStatus().equals("PENDING")) {
                        visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_FARMER, guestData);
                        // The overlay is shown again because the field list is still to come;
                        // onGetFarmerFieldsResponse hides it.
                        touchDisabler.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        fieldSelection.setVisibility(View.VISIBLE);
                        setFarmerInfoCard();

                    } else {
                        // Any status string other than exactly "PENDING" (the comparison is
                        // case-sensitive) goes to registration, and the helper is told the
                        // applicant is not a farmer.
                        visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_NOT_FARMER, guestData);
                        farmerRegister.setVisibility(View.VISIBLE);
                        // onClick already copied the looked-up number into this box, so it is
                        // locked to keep the registered number equal to that one.
                        inputPhoneNumber.setEnabled(false);
                        // Cities are loaded before the province adapter is set, so citiesData is
                        // already filled when a province selection filters it.
                        getCities();
                        setProvinces(provinceSpinner);
                    }
                } else {
                    enterOtp.setVisibility(View.VISIBLE);
                    // startOtpListener reads receiverPhoneNumber, which onClick set before the
                    // lookup was sent.
                    startOtpListener();
                }
            }
        } else {
            // None of the panels change in offline mode; the helper takes over from here.
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.VISIT_IS_OFFLINE, null);
        }
    }

    @Override
    public void onGetFarmerFieldsResponse(FarmerFields farmerFields) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        // A null result only clears the overlay and leaves any earlier list on screen.
        if (farmerFields != null) {
            setParentAndChilds(farmerFields);
        }
    }

    /**
     * Result of the REGISTER_FARMER request. On success the overlay is not cleared here;
     * onGetFarmerFieldsResponse is where it is hidden. On failure the form stays open with the
     * overlay removed, so the entries can be corrected and sent again.
     */
    @Override
    public void onUpdateFarmerResponse(GuestData guestData) {
        if (guestData != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_FARMER, guestData);
            farmerRegister.setVisibility(View.GONE);
            fieldSelection.setVisibility(View.VISIBLE);
            setFarmerInfoCard();
        } else {
            progressBar.setVisibility(View.GONE);
            touchDisabler.setVisibility(View.GONE);
        }
    }

    /**
     * Result of the code entered in the OTP boxes. A null result keeps the OTP panel visible for
     * another try. A non-null one branches like a verified number in onVerifyPhoneNumberResponse,
     * on whether the status string is "PENDING". This method has no offline branch.
     */
    @Override
    public void onVerifyOtpResponse(GuestData guestData) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        enterOtp.setVisibility(guestData != null ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        if (guestData != null) {
            if (guestData.getFarmer().getStatus().equals("PENDING")) {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_FARMER, guestData);
                touchDisabler.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                fieldSelection.setVisibility(View.VISIBLE);
                setFarmerInfoCard();
            } else {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.APPLICANT_IS_NOT_FARMER, guestData);
                farmerRegister.setVisibility(View.VISIBLE);
                inputPhoneNumber.setEnabled(false);
                getCities();
                setProvinces(provinceSpinner);
            }
        }
    }

    /**
     * Reply to the GET_VISIT_CHECKLIST_INFO request sent from the confirmation dialog. A null
     * result only clears the overlay.
     */
    @Override
    public void onGetVisitChecklistInfoResponse(SampleInfo sampleInfo, boolean offline) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);

        if (sampleInfo != null) {
            // The endpoint is the fourth segment of the first file path split on "/". For
            // "/a/b/c.zip" the split gives "", "a", "b", "c.zip", so index 3 is "c.zip". A path
            // with fewer than four segments throws ArrayIndexOutOfBoundsException, and an empty
            // file list throws before the split.
            downloadDecision(sampleInfo.getSample().getData().getVersion(), sampleInfo.getSample().getData().getFiles().get(0).split("/")[3]);
        }
    }

    /**
     * Decides whether the checklist archive must be fetched. The archive lives at
     * filesDir/checklists/name/name.zip, where name is the saved checklist's folder name or,
     * without a saved checklist, SharedPrefManager's current checklist; for name "k" that is
     * checklists/k/k.zip. It counts as current only when the file exists and the stored version
     * equals the server's. Stored 3 with server 3 skips the download; stored 3 with server 4, or a
     * missing file, asks the expert.
     */
    private void downloadDecision(int version, String endpoint) {
        File file;
        if (expertSavedCheckList == null)
            file = new File(getContext().getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(getContext()) + "/" + SharedPrefManager.getWhatChecklist(getContext()) + ".zip");
        else
            file = new File(getContext().getFilesDir().getAbsolutePath() + "/checklists/" + expertSavedCheckList.getFilesFolderName() + "/" + expertSavedCheckList.getFilesFolderName() + ".zip");
        if (file.exists()) {
            // The stored version is looked up under the same name used to build the path, so the
            // file and the version refer to the same checklist.
            if (SharedPrefManager.getChecklistDynamicVersion(getContext(), expertSavedCheckList == null ? SharedPrefManager.getWhatChecklist(getContext()) : expertSavedCheckList.getFilesFolderName()) == version) {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.CHECKLIST_ALREADY_DOWNLOADED, null);
            } else {
                decisionDialog(version, endpoint);
            }
        } else {
            decisionDialog(version, endpoint);
        }
    }

    /**
     * Asks before downloading. Touches outside are ignored, so the expert must choose. Cancel only
     * closes this dialog and leaves the sheet as it was. Confirm packs the endpoint and version
     * into ChecklistFilesEndPointAndVersion for the DOWNLOAD_CHECKLIST_FILES step.
     */
    private void decisionDialog(int version, String endpoint) {
        new MaterialDialog.Builder(getContext())
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .title("دانلود پیش نیازهای بازدید")
                .content("برای انجام بازدید باید فایل های پیش نیاز هر فرم بازدید دانلود شوند. فایل های پیش نیاز شامل پرسشنامه ها، تصاویر و ... است. ")
                .positiveText("دانلود")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .onNegative((dialog, which) ->
                        dialog.dismiss()
                )
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    ChecklistFilesEndPointAndVersion checklistFilesEndPointAndVersion = new ChecklistFilesEndPointAndVersion(endpoint, version);
                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.DOWNLOAD_CHECKLIST_FILES, checklistFilesEndPointAndVersion);
                }).show();
    }

    /**
     * Opens a determinate progress dialog on a 0 to 100 scale, which the later download callbacks
     * update. getContext() returns null once the fragment is detached, for example after
     * dismiss(). In that case the constructor's context is used, and only the two-argument
     * constructor sets it.
     */
    @Override
    public void onDownloadStart() {
        if (getContext() == null) {
            progressDialog = new MaterialDialog.Builder(context)
                    .titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.CENTER)
                    .buttonsGravity(GravityEnum.CENTER)
                    .btnStackedGravity(GravityEnum.CENTER)
                    .canceledOnTouchOutside(false)
                    .typeface("shabnambold.ttf", "shabnam.ttf")
                    .progress(false, 100)
                    .progressIndeterminateStyle(false)
                    .show();
        } else {
            progressDialog = new MaterialDialog.Builder(getContext())
                    .titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.CENTER)
                    .buttonsGravity(GravityEnum.CENTER)
                    .btnStackedGravity(GravityEnum.CENTER)
                    .canceledOnTouchOutside(false)
                    .typeface("shabnambold.ttf", "shabnam.ttf")
                    .progress(false, 100)
                    .progressIndeterminateStyle(false)
                    .show();
        }
    }

    /**
     * The title shows the bare progress number and the bar moves to the same value; a progress of
     * 42 sets the title to "42" and fills 42 of 100.
     */
    @Override
    public void onDownloadProgress(int progress, String title, String content) {
        progressDialog.setTitle("" + progress);
        progressDialog.setContent(content);
        progressDialog.setProgress(progress);
    }

    /**
     * Only the message text changes. The dialog is not dismissed here, and the download id and
     * exception are not displayed.
     */
    @Override
    public void onDownloadError(long downloadId, Exception exception) {
        progressDialog.setContent("دانلود با خطا مواجه شد!");
    }

    /**
     * The dialog stays open after the transfer with a new message; only onFilesProcessingFinish
     * closes it.
     */
    @Override
    public void onDownloadFinish() {
        progressDialog.setContent("در حال آماده سازی بازدید...");
    }

    @Override
    public void onFilesProcessingFinish() {
        // The null check makes this call harmless when no progress dialog was ever created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Called after the visit is saved to the database. The next screen depends on two flags. For a
     * mission, an offline visit opens the checklist questions if the archive exists, and an online
     * one repeats the version check of downloadDecision using sampleInfo. Without a mission,
     * offline goes to SelectFarmOrchardFragment and online to the checklist questions. Each screen
     * replaces R.id.fragment_container, and the host must be a MainActivity for the casts to
     * succeed.
     */
    @Override
    public void onSaveExpertIncompleteVisitInDBResult(boolean offlineVisit, boolean mission) {
        // The sheet is closed before branching, so every outcome, the toast included, leaves it
        // closed.
        dismiss();
        if (mission) {
            // Only SharedPrefManager's checklist name is used here, never the saved checklist's
            // folder.
            File file = new File(getContext().getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(getContext()) + "/" + SharedPrefManager.getWhatChecklist(getContext()) + ".zip");
            if (offlineVisit) {
                if (file.exists()) {
                    ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
                    FragmentTransaction transactionCM = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transactionCM.replace(R.id.fragment_container, checklistBaseQuestionsFragment);
                    transactionCM.commit();
                } else {
                    // This toast is the only response on this path; no download is offered.
                    Toast.makeText(getContext(), "فایل بازدید وجود ندارد.", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (file.exists()) {
                    // sampleInfo comes only from the two-argument constructor, so this branch
                    // needs an instance created by newInstanceForFieldLessOnlineMission.
                    if (SharedPrefManager.getChecklistDynamicVersion(getContext(), SharedPrefManager.getWhatChecklist(getContext())) == sampleInfo.getSample().getData().getVersion()) {
                        visitHelper.handleVisit(VisitHelper.VisitCurrentState.CHECKLIST_ALREADY_DOWNLOADED, null);
                    } else {
                        // Same prompt as decisionDialog, built inline. On confirm, the endpoint is
                        // derived from sampleInfo the same way onGetVisitChecklistInfoResponse
                        // derives it.
                        new MaterialDialog.Builder(getContext())
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .btnStackedGravity(GravityEnum.CENTER)
                                .typeface("shabnambold.ttf", "shabnam.ttf")
                                .title("دانلود پیش نیازهای بازدید")
                                .content("برای انجام بازدید باید فایل های پیش نیاز هر فرم بازدید دانلود شوند. فایل های پیش نیاز شامل پرسشنامه ها، تصاویر و ... است. ")
                                .positiveText("دانلود")
                                .negativeText("لغو")
                                .canceledOnTouchOutside(false)
                                .onNegative((dialog, which) ->
                                        dialog.dismiss()
                                )
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    String checklistDownloadEndPoint = sampleInfo.getSample().getData().getFiles().get(0).split("/")[3];
                                    ChecklistFilesEndPointAndVersion checklistFilesEndPointAndVersion = new ChecklistFilesEndPointAndVersion(checklistDownloadEndPoint, sampleInfo.getSample().getData().getVersion());
                                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.DOWNLOAD_CHECKLIST_FILES, checklistFilesEndPointAndVersion);
                                }).show();
                    }
                } else {
                    // A missing archive always triggers the prompt, whatever version is stored.
                    new MaterialDialog.Builder(getContext())
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .title("دانلود پیش نیازهای بازدید")
                            .content("برای انجام بازدید باید فایل های پیش نیاز هر فرم بازدید دانلود شوند. فایل های پیش نیاز شامل پرسشنامه ها، تصاویر و ... است. ")
                            .positiveText("دانلود")
                            .negativeText("لغو")
                            .canceledOnTouchOutside(false)
                            .onNegative((dialog, which) ->
                                    dialog.dismiss()
                            )
                            .onPositive((dialog, which) -> {
                                dialog.dismiss();
                                String checklistDownloadEndPoint = sampleInfo.getSample().getData().getFiles().get(0).split("/")[3];
                                ChecklistFilesEndPointAndVersion checklistFilesEndPointAndVersion = new ChecklistFilesEndPointAndVersion(checklistDownloadEndPoint, sampleInfo.getSample().getData().getVersion());
                                visitHelper.handleVisit(VisitHelper.VisitCurrentState.DOWNLOAD_CHECKLIST_FILES, checklistFilesEndPointAndVersion);
                            }).show();
                }
            }
        } else {
            // Visits that are not missions skip the archive check here entirely.
            if (offlineVisit) {
                SelectFarmOrchardFragment selectFarmOrchardFragment = new SelectFarmOrchardFragment();
                FragmentTransaction transactionCM = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
                transactionCM.replace(R.id.fragment_container, selectFarmOrchardFragment);
                transactionCM.commit();
            } else {
                ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
                FragmentTransaction transactionCM = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
                transactionCM.replace(R.id.fragment_container, checklistBaseQuestionsFragment);
                transactionCM.commit();
            }
        }
    }

    /**
     * Turns the farmer's fields into one expandable group for FieldsAdapter. Each Field becomes a
     * FieldsChild. A missing ownership type or irrigation source becomes an empty string, while
     * product, polygon and center coordinates are read without a check and must be present.
     */
    private void setParentAndChilds(FarmerFields farmerFields) {
        parentObjects = new ArrayList<>();
        childList = new ArrayList<>();
        for (int i = 0; i < farmerFields.getFarmerFields().size(); i++) {
            Field field = farmerFields.getFarmerFields().get(i);
            childList.add(new FieldsChild(field.getId(),
                    field.getName(),
                    field.getOwnershipType() != null ? field.getOwnershipType().getName() : "",
                    field.getProduct().getPersianName(),
                    field.getProduct().getProduct(),
                    field.getProduct().getPid(),
                    field.getIrrigationSource() != null ? field.getIrrigationSource().getName() : "",
                    field.getArea(),
                    field.getCreatedAt(),
                    field.getPolygon().toString(),
                    field.getCenterCoordinates().toString(),
                    field.getProvince(),
                    field.getCity(),
                    field.getZone(),
                    field.getDescription()
            ));
        }
        // One extra child with null text and -1 numbers is appended after the real fields, so two
        // fields give three children and an empty field list still gives one.
        childList.add(new FieldsChild(null, null, null, null, null, -1, null, -1, null, null, null, null, null, null, null));
        // The group title is empty; FieldsAdapter lists the children under it.
        parent = new FieldsParent("", childList);
        parentObjects.add(parent);
        // The adapter is handed the overlay views, the sheet behaviour, the helper, the saved
        // checklist and the mode string "VISIT".
        fieldsAdapter = new FieldsAdapter(parentObjects, getContext(), progressBar, touchDisabler, "VISIT", bottomSheetBehavior, visitHelper, null, expertSavedCheckList);
        // The only group is expanded before the adapter is attached, so the fields show without a
        // tap.
        fieldsAdapter.toggleGroup(0);
        recyclerView.setAdapter(fieldsAdapter);
    }

    /**
     * Sets up automatic OTP capture. The SMS Retriever is started first. Then a receiver for its
     * retrieved-SMS broadcast is registered on the host activity and linked to getOtpFromMessage.
     * Finally a text watcher, built with the phone number shown in the panel and the helper, is
     * attached to the last box.
     */
    private void startOtpListener() {
        startSMSRetrieverClient();
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // From API 33 registerReceiver takes an export flag; RECEIVER_EXPORTED lets the broadcast
        // that Google Play services sends reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    Context.RECEIVER_EXPORTED);
        } else {
            //noinspection UnspecifiedRegisterReceiverFlag
            getActivity().registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        }
        // The listener forwards whatever text the receiver delivers; getOtpFromMessage picks the
        // digits out of it.
        smsBroadcastReceiver.init(new SmsBroadcastReceiver.OTPReceiveListener() {
            @Override
            public void onOTPReceived(String otp) {
                getOtpFromMessage(otp);
            }

            @Override
            public void onOTPTimeOut() {

            }
        });
        // The phone text is read now, so it must already hold the looked-up number; onClick sets
        // it before the lookup request.
        VisitGuestAuthenticationTextWatcher visitGuestAuthenticationTextWatcher = new VisitGuestAuthenticationTextWatcher(FarmerInfoFragment.this, progressBar, touchDisabler, receiverPhoneNumber.getText().toString(), visitHelper);
        // Attached only to the fourth box, which getOtpFromMessage fills last.
        inputFourthOtp.addTextChangedListener(visitGuestAuthenticationTextWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in startOtpListener, so the receiver does not outlive this
        // fragment.
        if (smsBroadcastReceiver != null) {
            requireActivity().unregisterReceiver(smsBroadcastReceiver);
        }
    }

    /**
     * The task only reports whether listening has started, and both outcomes are ignored. The
     * message text itself arrives through the broadcast receiver registered in startOtpListener.
     */
    private void startSMSRetrieverClient() {
        client = SmsRetriever.getClient(getContext());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(unused -> {
        });
        task.addOnFailureListener(e -> {
        });
    }

    /**
     * Fills the four OTP boxes from the first run of four digits in the message. The leading group
     * can match the empty string, so the pattern finds four consecutive ASCII digits anywhere.
     * "code 5821 sent" gives 5, 8, 2 and 1, and a longer run such as 123456 gives its first four,
     * 1234. A message without four consecutive digits leaves the boxes unchanged.
     */
    private void getOtpFromMessage(String message) {
        Pattern otpPattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = otpPattern.matcher(message);
        if (matcher.find()) {
            char[] otpCharArray = matcher.group(0).toCharArray();
            inputFirstOtp.setText(String.valueOf(otpCharArray[0]));
            inputSecondOtp.setText(String.valueOf(otpCharArray[1]));
            inputThirdOtp.setText(String.valueOf(otpCharArray[2]));
            // Set last, so the watcher on this box fires only after the other three already hold
            // their digits.
            inputFourthOtp.setText(String.valueOf(otpCharArray[3]));
        }
    }

    /**
     * Confirmation before an online visit that names the field's product, taken from the saved
     * checklist when there is one and from SharedPrefManager otherwise. Confirm shows the overlay
     * and requests checklist info, whose reply arrives in onGetVisitChecklistInfoResponse. The
     * negative button sends no request.
     */
    private void showFieldPropertiesConfirm() {
        new MaterialDialog.Builder(getContext())
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("تایید زمین")
                .content("کارشناس گرامی کشت زمین مورد نظر " + (expertSavedCheckList == null ? SharedPrefManager.getProductPersianName(getContext()) : expertSavedCheckList.getProductPersianName()) + " است، آیا می خواهید برای این کشت بازدید کنید؟ (در صورتی که کشت زمین تغییر کرده است، ابتدا زمین را ویرایش سپس ادامه دهید.)")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> {
                    // The dialog is closed first, so the overlay shown next is visible on the
                    // sheet while the request runs.
                    dialog.dismiss();
                    progressBar.setVisibility(View.VISIBLE);
                    touchDisabler.setVisibility(View.VISIBLE);
                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.GET_VISIT_CHECKLIST_INFO, null);
                }).show();
    }

    /**
     * The three buttons are handled in separate if blocks; the ids differ, so at most one block
     * runs per click.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_as_guest_button) {
            // Only emptiness is checked here; the text goes into GuestLogin's phone number exactly
            // as typed.
            if (inputFarmerCodeOrPhoneNumber.getText().toString().equals("")) {
                Toast.makeText(getContext(), "لطفا شماره موبایل یا کد کشاورز را وارد کنید", Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                // Copied into the registration form and the OTP label before the request, so
                // whichever panel the reply opens already shows the number.
                inputPhoneNumber.setText(inputFarmerCodeOrPhoneNumber.getText().toString());
                receiverPhoneNumber.setText(inputFarmerCodeOrPhoneNumber.getText().toString());
                GuestLogin guestLogin = new GuestLogin();
                guestLogin.setPhoneNumber(inputFarmerCodeOrPhoneNumber.getText().toString());
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.PHONE_NUMBER_ENTERED, guestLogin);
            }
        }

        if (id == R.id.continue_button) {
            //Check if field selected
            if (SharedPrefManager.getFarmId(getContext()).equals("")) {
                Toast.makeText(getContext(), "زمین انتخاب نشده است", Toast.LENGTH_SHORT).show();
            } else {
                if (expertSavedCheckList != null) {

                    // A paid saved visit closes the sheet and continues in offline mode. An unpaid
                    // one does the same only when it is an offline visit. Otherwise the product
                    // confirmation dialog is shown.
                    if (expertSavedCheckList.isPaid()) {
                        dismiss();
                        visitHelper.handleVisit(VisitHelper.VisitCurrentState.FARMER_AND_FIELD_IS_SELECTED_IN_OFFLINE_MODE, expertSavedCheckList);
                    } else {
                        if (expertSavedCheckList.isOfflineVisit()) {
                            dismiss();
                            // Constants.VISIT_UID is assigned only on this path, before the helper
                            // call.
                            Constants.VISIT_UID = expertSavedCheckList.getUid();
                            visitHelper.handleVisit(VisitHelper.VisitCurrentState.FARMER_AND_FIELD_IS_SELECTED_IN_OFFLINE_MODE, expertSavedCheckList);
                        } else {
                            showFieldPropertiesConfirm();
                        }
                    }
                } else {
                    // Without a saved checklist the same flags come from SharedPrefManager. In
                    // this paid case the sheet is not dismissed before the helper call.
                    if (SharedPrefManager.isPaid(getContext())) {
                        visitHelper.handleVisit(VisitHelper.VisitCurrentState.CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT, null);
                    } else {
                        if (SharedPrefManager.isOfflineVisit(getContext())) {
                            dismiss();
                            visitHelper.handleVisit(VisitHelper.VisitCurrentState.FARMER_AND_FIELD_IS_SELECTED_IN_OFFLINE_MODE, null);
                        } else {
                            showFieldPropertiesConfirm();
                        }
                    }
                }
            }
        }

        // Nothing is sent unless validation passes. Province and city are turned into ids by name,
        // and a name not found in storage is sent as "-1".
        if (id == R.id.register_farmer_button) {
            if (validation()) {
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                Farmer farmer = new Farmer();
                farmer.setFirstName(inputFirstName.getText().toString());
                farmer.setLastName(inputLastName.getText().toString());
                farmer.setNationalCode(inputNationalCode.getText().toString());
                farmer.setPhoneNumber(inputPhoneNumber.getText().toString());
                // getSelectedItem() returns the displayed name, which getProvinceId maps back to
                // an id.
                farmer.setProvinceId(String.valueOf(getProvinceId(provinceSpinner.getSelectedItem().toString())));
                farmer.setCityId(String.valueOf(getCityId(citySpinner.getSelectedItem().toString())));
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.REGISTER_FARMER, farmer);
            }
        }
    }

    /**
     * Parses the stored cities string and appends its entries to citiesData instead of replacing
     * them.
     */
    private void getCities() {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        citiesData.addAll(cities.getCities());
    }

    /**
     * Parses the stored provinces and appends their names after the placeholder in stored order,
     * so position N is the Nth stored province. The parameter shadows the field of the same name,
     * and both call sites pass that same spinner.
     */
    private void setProvinces(Spinner provinceSpinner) {
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));
        for (int i = 0; i < provinces.getProvinces().size(); i++) {
            provincesData.add(provinces.getProvinces().get(i).getName());
        }
        // spinner_item styles the closed spinner and spinner_drop_down styles the open list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, provincesData);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        provinceSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Fills the farmer card. The avatar path always comes from SharedPrefManager and is appended
     * to a fixed storage base address, then cropped to a circle and cached on disk. Name and code
     * come from the saved checklist when there is one.
     */
    private void setFarmerInfoCard() {
        Glide.with(getContext()).
                load("https://s3.ir-thr-at1.arvanstorage.ir/" + SharedPrefManager.getFarmerAvatarUrl(getContext()))
                .transform(new CircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(farmerAvatar);
        farmerName.setText(expertSavedCheckList == null ? SharedPrefManager.getFarmerFirstName(getContext()) + " " + SharedPrefManager.getFarmerLastName(getContext()) : expertSavedCheckList.getFarmerFirstName() + " " + expertSavedCheckList.getFarmerLastName());
        farmerCode.setText(expertSavedCheckList == null ? SharedPrefManager.getFarmerCode(getContext()) : expertSavedCheckList.getFarmerCode());

        // Every path that shows the field-selection panel calls this method. This is where the
        // RecyclerView gets its layout manager, which it needs before the adapter from
        // setParentAndChilds can lay out rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Parses the stored provinces again on each call and returns the id of the first entry whose
     * name equals the spinner text exactly; with no match it returns -1.
     */
    private int getProvinceId(String provinceName) {
        List<Province> provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext())).getProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getName().equals(provinceName)) {
                return provinces.get(i).getId();
            }
        }
        return -1;
    }

    /**
     * Same search over the stored cities. Two cities with the same name in different provinces
     * resolve to whichever comes first in storage.
     */
    private int getCityId(String cityName) {
        List<City> cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext())).getCities();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getName().equals(cityName)) {
                return cities.get(i).getId();
            }
        }
        return -1;
    }

    /**
     * Checks the inputs in a fixed order and stops at the first problem with one toast. The
     * national code must be non-empty and pass NationalCodeUtil before phone, province and city
     * are looked at, so a bad code is reported even when the phone is also wrong.
     */
    private boolean validation() {
        if (inputFirstName.getText().toString().equals("")) {
            toastError("لطفا نام را وارد کنید");
            return false;
        }
        if (inputLastName.getText().toString().equals("")) {
            toastError("لطفا نام خانوادگی را وارد کنید");
            return false;
        }
        if (!inputNationalCode.getText().toString().equals("") && NationalCodeUtil.checkNationalCode(inputNationalCode.getText().toString())) {

            // Empty and wrong-length numbers share one message. The phone must be exactly 11
            // characters: "12345678901" passes and a 10-character entry fails. The characters are
            // not checked to be digits.
            if (inputPhoneNumber.getText().toString().equals("") || inputPhoneNumber.getText().toString().length() != 11) {
                toastError("لطفا شماره موبایل معتبر وارد کنید");
                return false;
            }

            // Position 0 is the placeholder from provincesData, so it means no province was
            // chosen.
            if (provinceSpinner.getSelectedItemPosition() == 0) {
                toastError("لطفا استان محل سکونت را انتخاب کنید");
                return false;
            }

            // Each adapter built in onItemSelected also starts with a placeholder, so position 0
            // here means no city was chosen.
            if (citySpinner.getSelectedItemPosition() == 0) {
                toastError("لطفا شهر محل سکونت را انتخاب کنید");
                return false;
            }

            return true;
        } else {
            toastError("لطفا کد ملی معتبر وارد کنید");
            return false;
        }
    }

    private void toastError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the city list for the chosen province. The position is read from the province
     * spinner itself, the only spinner with this listener. Case k keeps the cities whose province
     * id equals k, so this relies on the stored province at position k carrying id k. Replacing
     * the adapter resets the city spinner to its placeholder.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0, the placeholder, breaks without touching the city spinner, so an earlier
        // city list stays until another province is picked.
        switch (provinceSpinner.getSelectedItemPosition()) {
            case 0:
                break;
            case 1:
                // Worked case: position 1 gives the placeholder followed by every city whose
                // province id is 1, in citiesData order. If no city has that id, the list holds
                // only the placeholder.
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 1) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 2:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 2) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 3:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 3) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 4:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 4) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 5:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 5) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 6:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 6) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;
            case 7:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 7) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 8:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 8) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 9:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 9) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 10:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 10) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 11:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 11) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 12:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 12) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 13:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 13) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 14:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 14) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 15:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 15) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 16:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 16) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 17:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 17) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 18:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 18) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 19:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 19) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 20:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 20) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 21:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 21) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 22:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 22) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 23:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 23) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 24:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 24) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 25:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 25) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 26:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 26) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 27:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 27) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 28:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 28) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 29:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 29) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            case 30:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 30) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;

            // Position 31 is the highest case listed. A selection beyond it matches no case and
            // keeps the previous city adapter.
            case 31:
                if (citiesData != null) {
                    List<String> cities = new ArrayList<>(List.of("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 31) {
                            cities.add(citiesData.get(i).getName());
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, cities);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(arrayAdapter);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the height of the whole display in pixels from the system resources, independent of
     * this fragment's window or context.
     */
    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
