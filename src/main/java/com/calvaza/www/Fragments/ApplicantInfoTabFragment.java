/*
 * Drives the applicant step of a lab sampling flow: the user looks someone up by phone number or
 * code, may confirm a one-time code received by SMS, may register a new farmer, and then picks one
 * of that farmer's fields. Each user action is passed to an ExperimentHelper as a state constant
 * plus a payload. The helper reports back through the four response interfaces this fragment
 * implements, and each callback decides which of the search, OTP, registration or field-selection
 * panels is visible. The farmer chosen so far lives in the static ExperimentHelper.labRequest,
 * which both the fragment and the helper read. A progress card and a touch-blocking layer are
 * raised before each request and lowered in the callbacks.
 */
package com.calvaza.www.Fragments;

import static com.calvaza.www.Fragments.ExperimentStepsFragment.fieldsBadge;
import static com.calvaza.www.Helpers.ExperimentHelper.ExperimentCurrentState.APPLICANT_IS_FARMER;
import static com.calvaza.www.Helpers.ExperimentHelper.ExperimentCurrentState.APPLICANT_IS_NOT_FARMER;
import static com.calvaza.www.Helpers.ExperimentHelper.ExperimentCurrentState.PAUSE_SAMPLING_BUTTON_IS_CLICKED;
import static com.calvaza.www.Helpers.ExperimentHelper.ExperimentCurrentState.PHONE_NUMBER_ENTERED;
import static com.calvaza.www.Helpers.ExperimentHelper.ExperimentCurrentState.REGISTER_FARMER;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.FieldsAdapter;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.LabGuestAuthenticationTextWatcher;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.SmsBroadcastReceiver;
import com.calvaza.www.Interfaces.GetFarmerFieldsResponse;
import com.calvaza.www.Interfaces.UpdateFarmerResponse;
import com.calvaza.www.Interfaces.VerifyOtpResponse;
import com.calvaza.www.Interfaces.VerifyPhoneNumberResponse;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.City;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FarmerFields;
import com.calvaza.www.Models.Field;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.FieldsParent;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.Province;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.calvaza.www.Utils.NationalCodeUtil;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphFloatingActionButton;

/**
 * The fragment is its own click listener, province-spinner listener and receiver of all four
 * response callbacks, so the ExperimentHelper built in onCreateView reports request results
 * straight back into the methods of this class.
 */
public class ApplicantInfoTabFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        VerifyPhoneNumberResponse, GetFarmerFieldsResponse, UpdateFarmerResponse, VerifyOtpResponse {
    /**
     * The looked-up value typed here is copied in onClick into the registration phone field and
     * the OTP screen's phone label before any request is sent.
     */
    EditText inputFarmerCodeOrPhoneNumber;
    /**
     * farmerSearch, farmerRegister, enterOtp and fieldSelection are sibling panels; the response
     * callbacks switch between them by setting visibility.
     */
    RelativeLayout farmerSearch;
    RelativeLayout farmerRegister;
    RelativeLayout enterOtp;
    NeumorphButton loginAsGuestButton;
    RelativeLayout fieldSelection;
    NeumorphCardView farmerInfoCard;
    TextView farmerName;
    TextView farmerCode;
    ImageView farmerAvatar;
    TextView location;
    RecyclerView recyclerView;
    /**
     * Stays null until the first fields response; setParentAndChilds builds a new adapter on every
     * such response.
     */
    FieldsAdapter fieldsAdapter;
    EditText inputFirstName;
    EditText inputLastName;
    EditText inputNationalCode;
    EditText inputPhoneNumber;
    Spinner provinceSpinner;
    Spinner citySpinner;
    NeumorphButton registerFarmerButton;
    /**
     * Created once per view in onCreateView, with this fragment passed for every callback role.
     */
    ExperimentHelper experimentHelper;
    /**
     * Used together with touchDisabler as a busy overlay: both are made visible before a request
     * and hidden in the matching callback, so taps are blocked while a request is running.
     */
    CardView progressBar;
    /**
     * The adapter always receives a list holding exactly one group; setParentAndChilds assigns new
     * lists here rather than clearing the old ones.
     */
    List<FieldsParent> parentObjects = new ArrayList<>();
    FieldsParent parent;
    List<FieldsChild> childList = new ArrayList<>();
    /**
     * Starts with one placeholder entry at position 0, which validation treats as "no province
     * chosen"; setProvinces appends the stored names after it, so the province at index i of the
     * stored list appears at spinner position i + 1.
     */
    List<String> provincesData = new ArrayList<>(Arrays.asList("انتخاب کنید"));
    /**
     * Filled from stored preferences by getCities and filtered by province id in onItemSelected to
     * build the city spinner's entries.
     */
    List<City> citiesData = new ArrayList<>();
    LinearLayout touchDisabler;
    /**
     * Fixed at construction and read only in onCreateView, where it decides whether the views are
     * bound and wired at all.
     */
    private final boolean isOnline;
    TextView receiverPhoneNumber;
    EditText inputFirstOtp;
    EditText inputSecondOtp;
    EditText inputThirdOtp;
    EditText inputFourthOtp;
    /**
     * Registered with the host activity in startOtpListener and unregistered in onDestroy; it
     * stays null if the OTP panel was never shown.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;
    SmsRetrieverClient client;
    public static final String TAG = "ApplicantInfoTabFragment";

    /**
     * Passing true makes onCreateView bind the views, attach the listeners and choose the starting
     * panel.
     */
    public ApplicantInfoTabFragment(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Android uses a no-argument constructor when it recreates a fragment, so an instance built
     * this way gets false and returns the inflated layout without binding any views.
     */
    public ApplicantInfoTabFragment() {
        this(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_applicant_info_tab, container, false);
        // The helper is created before the isOnline check, so it exists even when the views are
        // left unbound.
        experimentHelper = new ExperimentHelper(getContext(), this, this, this, this);
        // With false, none of the view fields below are assigned and no listener is attached.
        if (isOnline) {
            setViewsAndData(root);
        }
        return root;
    }

    /**
     * Looks up every view used by the callbacks, registers this fragment as listener, and picks
     * the first panel from the shared request's state.
     */
    private void setViewsAndData(View root) {
        touchDisabler = root.findViewById(R.id.touch_disabler);
        progressBar = root.findViewById(R.id.progressbar);
        farmerSearch = root.findViewById(R.id.farmer_search);
        inputFarmerCodeOrPhoneNumber = root.findViewById(R.id.input_farmer_code_or_phone_number);
        loginAsGuestButton = root.findViewById(R.id.login_as_guest_button);
        // Clicks on this button, the register button, continue and pause all reach onClick, which
        // tells them apart by view id.
        loginAsGuestButton.setOnClickListener(this);
        farmerRegister = root.findViewById(R.id.farmer_register);
        inputFirstName = root.findViewById(R.id.input_firstname);
        inputLastName = root.findViewById(R.id.input_lastname);
        inputNationalCode = root.findViewById(R.id.input_national_code);
        inputPhoneNumber = root.findViewById(R.id.input_phone_number);
        provinceSpinner = root.findViewById(R.id.province_spinner);
        // Only the province spinner gets the selection listener; the city spinner's choice is read
        // when the register button is clicked.
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner = root.findViewById(R.id.city_spinner);
        registerFarmerButton = root.findViewById(R.id.register_farmer_button);
        registerFarmerButton.setOnClickListener(this);
        fieldSelection = root.findViewById(R.id.field_selection);
        farmerInfoCard = root.findViewById(R.id.farmer_info_card);
        farmerName = root.findViewById(R.id.farmer_name);
        farmerCode = root.findViewById(R.id.farmer_code);
        farmerAvatar = root.findViewById(R.id.farmer_image);
        location = root.findViewById(R.id.location);
        recyclerView = root.findViewById(R.id.recyclerview);
        enterOtp = root.findViewById(R.id.enter_otp);
        receiverPhoneNumber = root.findViewById(R.id.receiver_phone_number);
        inputFirstOtp = root.findViewById(R.id.input_first_otp);
        inputSecondOtp = root.findViewById(R.id.input_second_otp);
        inputThirdOtp = root.findViewById(R.id.input_third_otp);
        inputFourthOtp = root.findViewById(R.id.input_fourth_otp);
        // With no farmer yet on the shared request the lookup panel is shown; with one already
        // present, as when the view is rebuilt after a farmer was chosen, the flow goes straight
        // to field selection.
        if (ExperimentHelper.labRequest.getFarmer() == null) farmerSearch.setVisibility(View.VISIBLE);
        else {
            fieldSelection.setVisibility(View.VISIBLE);
            // Here the payload is null because the farmer is already stored on the shared request,
            // whereas the response callbacks pass the GuestData they received.
            experimentHelper.handleExperiment(APPLICANT_IS_FARMER, null);
            setFarmerInfoCard();
        }
        // These two buttons are only needed for their click listeners, so they are kept in locals
        // instead of fields.
        NeumorphButton continueButton = root.findViewById(R.id.continue_button);
        NeumorphFloatingActionButton pauseSampling = root.findViewById(R.id.pause_sampling_button);
        continueButton.setOnClickListener(this);
        pauseSampling.setOnClickListener(this);
    }

    @Override
    public void onVerifyPhoneNumberResponse(GuestData response, boolean isOffline) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        if (response != null) {
            farmerSearch.setVisibility(View.GONE);
            // When the response marks the phone number as not valid, the code asks for a one-time
            // code instead: the OTP panel is shown and SMS listening starts.
            if (response.isValidPhoneNumber()) {
                // A status of exactly "PENDING" leads to field selection; any other status opens
                // the registration form. Both branches dereference getFarmer(), so a valid
                // response must carry a farmer.
                if (response.getFarmer().getStatus().equals("PENDING")) {
                    experimentHelper.handleExperiment(APPLICANT_IS_FARMER, response);
                    // The overlay that was just lowered is raised again, so it stays up after
                    // moving to field selection until a later callback such as
                    // onGetFarmerFieldsResponse hides it.
                    touchDisabler.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    fieldSelection.setVisibility(View.VISIBLE);
                    // The card reads the farmer from ExperimentHelper.labRequest, not from the
                    // response, which is why it is filled only after the handleExperiment call
                    // that received the response.
                    setFarmerInfoCard();
                } else {
                    experimentHelper.handleExperiment(APPLICANT_IS_NOT_FARMER, response);
                    farmerRegister.setVisibility(View.VISIBLE);
                    // The phone field was prefilled in onClick with the looked-up value and is
                    // locked, so a registration is sent for the same number.
                    inputPhoneNumber.setEnabled(false);
                    // citiesData is filled before the province adapter is set, so any selection
                    // event that follows filters a populated list; position 0, the placeholder,
                    // matches no case in onItemSelected.
                    getCities();
                    setProvinces(provinceSpinner);
                }
            } else {
                enterOtp.setVisibility(View.VISIBLE);
                startOtpListener();
            }
        }
    }

    @Override
    public void onGetFarmerFieldsResponse(FarmerFields response) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        if (response != null) setParentAndChilds(response);
    }

    @Override
    public void onUpdateFarmerResponse(GuestData guestData) {
        if (guestData != null) {
            experimentHelper.handleExperiment(APPLICANT_IS_FARMER, guestData);
            farmerRegister.setVisibility(View.GONE);
            fieldSelection.setVisibility(View.VISIBLE);
            setFarmerInfoCard();
        } else {
            progressBar.setVisibility(View.GONE);
            touchDisabler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVerifyOtpResponse(GuestData guestData) {
        // On a null result the OTP panel stays visible, so the user can enter another code without
        // going back to the search.
        enterOtp.setVisibility(guestData != null ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        if (guestData != null) {
            if (guestData.getFarmer().getStatus().equals("PENDING")) {
                experimentHelper.handleExperiment(APPLICANT_IS_FARMER, guestData);
                touchDisabler.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                fieldSelection.setVisibility(View.VISIBLE);
                setFarmerInfoCard();
            } else {
                experimentHelper.handleExperiment(APPLICANT_IS_NOT_FARMER, guestData);
                farmerRegister.setVisibility(View.VISIBLE);
                inputPhoneNumber.setEnabled(false);
                getCities();
                setProvinces(provinceSpinner);
            }
        }
    }

    /**
     * Turns each Field into a FieldsChild in list order, adds one placeholder child at the end,
     * wraps them in one untitled group and attaches a new adapter. For example, three fields give
     * a single group with four children, the last of which is the placeholder.
     */
    private void setParentAndChilds(FarmerFields fieldWrapper) {
        parentObjects = new ArrayList<>();
        childList = new ArrayList<>();
        for (int i = 0; i < fieldWrapper.getFarmerFields().size(); i++) {
            Field field = fieldWrapper.getFarmerFields().get(i);
            // A missing ownership type or irrigation source becomes an empty string, while
            // product, polygon and center coordinates are used directly, so every field here is
            // required to carry them.
            childList.add(new FieldsChild(
                    field.getId(), field.getName(),
                    field.getOwnershipType() != null ? field.getOwnershipType().getName() : "",
                    field.getProduct().getPersianName(),
                    field.getProduct().getProduct(),
                    field.getProduct().getPid(),
                    field.getIrrigationSource() != null ? field.getIrrigationSource().getName() : "",
                    field.getArea(), field.getCreatedAt(), field.getPolygon().toString(),
                    field.getCenterCoordinates().toString(), field.getProvince(), field.getCity(),
                    field.getZone(), field.getDescription()));
        }
        // Trailing placeholder item after the farmer's fields
        childList.add(new FieldsChild(null, null, null, null, null, -1,
                null, -1.0F, null, null, null, null, null, null, null));
        // Only one group is ever built, with an empty title, so its children form the whole
        // visible list.
        parent = new FieldsParent("", childList);
        parentObjects.add(parent);
        // The adapter gets the overlay views and the helper, so a tap on a field can raise the
        // overlay and send work to the helper without going through this fragment.
        fieldsAdapter = new FieldsAdapter(parentObjects, getContext(), progressBar, touchDisabler, "LAB", null, null, experimentHelper, null);
        // The only group is expanded before the adapter is attached, so the fields show without
        // the user having to tap the group.
        fieldsAdapter.toggleGroup(0);
        recyclerView.setAdapter(fieldsAdapter);
    }

    /**
     * Starts the SMS Retriever and registers a receiver for its result. The receiver is registered
     * with SmsRetriever.SEND_PERMISSION, so only senders holding that permission can deliver to
     * it.
     */
    private void startOtpListener() {
        startSMSRetrieverClient();
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // Context.RECEIVER_EXPORTED only exists from API 33; it is set because the retrieved-SMS
        // broadcast comes from Google Play services, which runs in another app's process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null);
        }
        // A received message is passed to getOtpFromMessage; a timeout triggers nothing, so the
        // code boxes can still be filled by hand.
        smsBroadcastReceiver.init(new SmsBroadcastReceiver.OTPReceiveListener() {
            @Override
            public void onOTPReceived(String message) {
                getOtpFromMessage(message);
            }

            @Override
            public void onOTPTimeOut() {

            }
        });
        // The watcher is handed the phone label's current text, which onClick set to the looked-up
        // number. It watches only the fourth box, which getOtpFromMessage fills last, so by the
        // time it sees a change the three earlier digits are already in place.
        LabGuestAuthenticationTextWatcher textWatcher = new LabGuestAuthenticationTextWatcher(this, progressBar, touchDisabler, receiverPhoneNumber.getText().toString(),experimentHelper);
        inputFourthOtp.addTextChangedListener(textWatcher);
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
     * Asks Google Play services to watch for one incoming SMS addressed to this app; a matching
     * message arrives later as the SMS_RETRIEVED_ACTION broadcast caught by the receiver.
     */
    private void startSMSRetrieverClient() {
        client = SmsRetriever.getClient(this.getContext());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(aVoid -> {

        });
        task.addOnFailureListener(e -> {

        });
    }

    /**
     * Takes the first run of four consecutive digits anywhere in the message and spreads it over
     * the four boxes. For "code: 4821", the boxes get 4, 8, 2 and 1; a message with "12345" yields
     * "1234"; a message without four digits in a row leaves the boxes untouched.
     */
    private void getOtpFromMessage(String message) {
        Pattern otpPattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = otpPattern.matcher(message);
        if (matcher.find()) {
            String x = matcher.group(0);
            char[] otpDigits = x.toCharArray();
            // The boxes are filled in order from first to fourth, so the watcher on the fourth box
            // fires only once the full code is present.
            inputFirstOtp.setText(String.valueOf(otpDigits[0]));
            inputSecondOtp.setText(String.valueOf(otpDigits[1]));
            inputThirdOtp.setText(String.valueOf(otpDigits[2]));
            inputFourthOtp.setText(String.valueOf(otpDigits[3]));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (provinceSpinner.getSelectedItemPosition()) {
            // For example, at position 3 only cities whose getProvinceId() is 3 are kept.
            case 1:
                if (citiesData != null) {
                    // The city list starts with the same placeholder as the province list, so
                    // validation can reject city position 0 in the same way.
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 1) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    // A new adapter replaces the old one on every province change, so the city
                    // choice resets to the placeholder each time.
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 2:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 2) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 3:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 3) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 4:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 4) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 5:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 5) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 6:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 6) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 7:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 7) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 8:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 8) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 9:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 9) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 10:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 10) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 11:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 11) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 12:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 12) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 13:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 13) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 14:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 14) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 15:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 15) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 16:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 16) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 17:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 17) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 18:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 18) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 19:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 19) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 20:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 20) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 21:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 21) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 22:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 22) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 23:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 23) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 24:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 24) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 25:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 25) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 26:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 26) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 27:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 27) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 28:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 28) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 29:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 29) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 30:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 30) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;
            case 31:
                if (citiesData != null) {
                    List<String> x = new ArrayList<>(Arrays.asList("انتخاب کنید"));
                    for (int i = 0; i < citiesData.size(); i++) {
                        if (citiesData.get(i).getProvinceId() == 31) x.add(citiesData.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, x);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    // Last province case; whatever the province list holds beyond 31 entries, a
                    // selection there leaves the city spinner as it was.
                    citySpinner.setAdapter(adapter);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_as_guest_button) {
            // An empty entry is refused with a toast before anything is copied or sent.
            if (inputFarmerCodeOrPhoneNumber.getText().toString().equals(""))
                Toast.makeText(getContext(), "لطفا شماره موبایل یا کد کشاورز را وارد کنید", Toast.LENGTH_SHORT).show();
            else {
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                // Copies the value into the registration field and the OTP label, so both are
                // ready if either panel is shown.
                inputPhoneNumber.setText(inputFarmerCodeOrPhoneNumber.getText().toString());
                receiverPhoneNumber.setText(inputFarmerCodeOrPhoneNumber.getText().toString());
                GuestLogin guestLogin = new GuestLogin();
                guestLogin.setPhoneNumber(inputFarmerCodeOrPhoneNumber.getText().toString());
                // The request's answer comes back in onVerifyPhoneNumberResponse, which lowers the
                // overlay raised just above.
                experimentHelper.handleExperiment(PHONE_NUMBER_ENTERED, guestLogin);
            }
        }
        if (viewId == R.id.continue_button) {
            // The continue step needs a farm id on the shared request; without one the user stays
            // on this tab.
            if (ExperimentHelper.labRequest.getFarmId() == null)
                Toast.makeText(getContext(), "زمین انتخاب نشده است", Toast.LENGTH_SHORT).show();
            else {
                // The cast requires this fragment to be hosted inside an ExperimentStepsFragment;
                // after the badge is shown, the parent moves to item 1.
                fieldsBadge.setVisible(true);
                ((ExperimentStepsFragment) getParentFragment()).setItem(1);
            }
        }
        if (viewId == R.id.pause_sampling_button) {
            experimentHelper.handleExperiment(PAUSE_SAMPLING_BUTTON_IS_CLICKED, null);
        }
        if (viewId == R.id.register_farmer_button) {
            // Nothing is shown or sent unless every check in validation passes.
            if (validation()) {
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                Farmer farmer = new Farmer();
                farmer.setFirstName(inputFirstName.getText().toString());
                farmer.setLastName(inputLastName.getText().toString());
                farmer.setNationalCode(inputNationalCode.getText().toString());
                farmer.setPhoneNumber(inputPhoneNumber.getText().toString());
                // Spinner texts are mapped back to ids by name; a name not found in storage
                // becomes -1 and is sent as the string "-1".
                farmer.setProvinceId(String.valueOf(getProvinceId(provinceSpinner.getSelectedItem().toString())));
                farmer.setCityId(String.valueOf(getCityId(citySpinner.getSelectedItem().toString())));
                // The answer comes back in onUpdateFarmerResponse, which either moves on to field
                // selection or lowers the overlay.
                experimentHelper.handleExperiment(REGISTER_FARMER, farmer);
            }
        }
    }

    /**
     * Parses the cities saved in shared preferences and appends them to citiesData; it adds to the
     * list rather than replacing what is there.
     */
    private void getCities() {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        citiesData.addAll(cities.getCities());
    }

    /**
     * Parses the provinces saved in shared preferences and appends their names after the
     * placeholder, keeping the stored order that onItemSelected relies on.
     */
    private void setProvinces(Spinner provinceSpinner) {
        Provinces provinces;
        provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));
        for (int i = 0; i < provinces.getProvinces().size(); i++) {
            provincesData.add(provinces.getProvinces().get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, provincesData);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
        provinceSpinner.setAdapter(adapter);
    }

    /**
     * Fills the info card from the farmer on the shared request. The avatar path is appended to a
     * fixed storage address, cropped to a circle, and cached on disk in both original and
     * transformed form under DiskCacheStrategy.ALL.
     */
    private void setFarmerInfoCard() {
        Glide.with(getContext()).load("https://s3.ir-thr-at1.arvanstorage.ir/" + ExperimentHelper.labRequest.getFarmer().getAvatarUrl()).transform(new CircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.ALL).into(farmerAvatar);
        farmerName.setText(ExperimentHelper.labRequest.getFarmer().getFirstName() + " " + ExperimentHelper.labRequest.getFarmer().getLastName());
        farmerCode.setText(ExperimentHelper.labRequest.getFarmer().getFarmerCode());
        // Shown as province and city joined by a dash, for example "Tehran-Shemiranat".
        location.setText(ExperimentHelper.labRequest.getFarmer().getProvince() + "-" + ExperimentHelper.labRequest.getFarmer().getCity());
        // The list gets its layout manager here, before setParentAndChilds attaches an adapter
        // when the fields response arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Parses the stored provinces again on every call and returns the id of the first exact name
     * match, or -1 when nothing matches.
     */
    private int getProvinceId(String provinceName) {
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));
        int provinceId = -1;
        List<Province> provinceList = provinces.getProvinces();
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).getName().equals(provinceName)) {
                provinceId = provinceList.get(i).getId();
                break;
            }
        }
        return provinceId;
    }

    /**
     * Searches all stored cities, not just those of the chosen province, so when two provinces
     * share a city name the first one in stored order wins; returns -1 on no match.
     */
    private int getCityId(String cityName) {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        int cityId = -1;
        List<City> cityList = cities.getCities();
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getName().equals(cityName)) {
                cityId = cityList.get(i).getId();
                break;
            }
        }
        return cityId;
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, showing exactly one toast
     * for it.
     */
    private boolean validation() {
        if (inputFirstName.getText().toString().equals("")) {
            toastError("لطفا نام را وارد کنید");
            return false;
        } else if (inputLastName.getText().toString().equals("")) {
            toastError("لطفا نام خانوادگی را وارد کنید");
            return false;
        } else if (inputNationalCode.getText().toString().equals("") || !NationalCodeUtil.checkNationalCode(inputNationalCode.getText().toString())) {
            toastError("لطفا کد ملی معتبر وارد کنید");
            return false;
        } else if (inputPhoneNumber.getText().toString().equals("") || inputPhoneNumber.getText().toString().length() != 11) {
            toastError("لطفا شماره موبایل معتبر وارد کنید");
            return false;
        } else if (provinceSpinner.getSelectedItemPosition() == 0) {
            toastError("لطفا استان محل سکونت را انتخاب کنید");
            return false;
        } else if (citySpinner.getSelectedItemPosition() == 0) {
            toastError("لطفا شهر محل سکونت را انتخاب کنید");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the message as a short toast; validation uses it for each failed check.
     */
    private void toastError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }
}
