/*
 * Runs the one-time-code login for OtpActivity. Once all four digit boxes hold text, it joins them
 * into one code, checks it with the server, and then runs a chain of asynchronous requests that
 * fill local storage before MainActivity opens. Each step starts the next one from its success
 * callback, in this order: verification, an optional switch to the expert identity, a version
 * check, experts, farmers, visit missions (experts only), a zipped download of reference lists,
 * and slides. The steps share state through fields and through Hawk keys: CookieToken is reused by
 * later requests, and the presence of ExpertCode picks the expert branches. The progress card and
 * overlay are shown when the chain starts, and hidden on error responses, on network failures and
 * before MainActivity opens.
 */
package com.calvaza.www.Helpers;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Activities.OtpActivity;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.AgroiranFarmerServerResponse;
import com.calvaza.www.Models.AgroiranFarmers;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.Experts;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.Identity;
import com.calvaza.www.Models.Products;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.Models.Signup;
import com.calvaza.www.Models.SignupResponse;
import com.calvaza.www.Models.Slides;
import com.calvaza.www.Models.Versions;
import com.calvaza.www.Models.VisitMissions;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.ValidationException;
import io.appmetrica.analytics.profile.Attribute;
import io.appmetrica.analytics.profile.UserProfile;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only afterTextChanged does any work. One instance holds the state of one login attempt, and its
 * fields carry values between the chained callbacks below.
 */
public class OtpTextWatcher implements TextWatcher {

    /**
     * Subscription to the zipped reference-list download that getPPCDatas starts; getSlides
     * disposes it once the slides are stored.
     */
    Disposable downloadDisposable;
    /**
     * Lists that must be downloaded, keyed "ProductVersion", "ProvinceVersion" and "CityVersion".
     * Only the presence of a key matters, because getPPCDatas tests containsKey and the stored
     * value is always true. This class only adds keys and never removes them.
     */
    HashMap<String, Boolean> versionMap = new HashMap<>();
    /**
     * Versions the server returned in checkDataVersions. They reach SharedPrefManager only after
     * the zipped download succeeds, so a failed download leaves the old versions stored and the
     * mismatch shows up again at the next check.
     */
    Versions pendingVersions;
    /**
     * Shared Gson that turns each response's untyped data field into a typed model: it serialises
     * the field back to JSON, then parses that JSON into the model class.
     */
    Gson gs = new Gson();
    OtpActivity otpActivity;
    /**
     * Progress card, shown from the moment all four boxes are filled until the chain fails or
     * opens MainActivity.
     */
    CardView progressBar;
    /**
     * Overlay layout, shown and hidden together with the progress card.
     */
    LinearLayout touchDisabler;
    String phoneNumber;

    public OtpTextWatcher(OtpActivity otpActivity, CardView progressBar, LinearLayout touchDisabler ,String phoneNumber) {
        this.otpActivity = otpActivity;
        // Hawk must be initialised before the callbacks below read or write keys such as
        // CookieToken and ExpertCode.
        Hawk.init(otpActivity).build();
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads all four boxes by id instead of using the edited text, so each edit sees the whole
        // code, whichever box changed.
        EditText otp1 = otpActivity.findViewById(R.id.input_first_otp);
        EditText otp2 = otpActivity.findViewById(R.id.input_second_otp);
        EditText otp3 = otpActivity.findViewById(R.id.input_third_otp);
        EditText otp4 = otpActivity.findViewById(R.id.input_fourth_otp);
        // Acts only when no box is empty. Any later edit that leaves all four filled sends the
        // code again. Example: boxes "4", "7", "0", "2" give the code "4702".
        if (!otp1.getText().toString().isEmpty() && !otp2.getText().toString().isEmpty() && !otp3.getText().toString().isEmpty() && !otp4.getText().toString().isEmpty()) {
            // The overlay and progress card stay visible until a later step hides them.
            touchDisabler.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            verifyOtpAndSignUp(otp1.getText().toString() + otp2.getText().toString() + otp3.getText().toString() + otp4.getText().toString());
        }
    }

    /**
     * Sends the phone number and the code with an empty cookie token. On success it stores the
     * session cookie, then either switches to the expert identity or stores the farmer profile and
     * goes on. On an error response it shows the server's first error message and hides the
     * overlay.
     */
    private void verifyOtpAndSignUp(String otpCode) {
        Signup signup = new Signup(phoneNumber, otpCode);
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", otpActivity);
        Call<CalvazaServerResponse> responseFormServer = apiClient.verifyOtp(signup);
        responseFormServer.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // Keeps only the name=value part of the first Set-Cookie header: "sid=abc;
                    // Path=/; HttpOnly" becomes "sid=abc". Later requests pass this token to
                    // ServiceGenerator.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        String data = gs.toJson(calvazaServerResponse.getResult().getData());
                        SignupResponse signupResponse = gs.fromJson(data, SignupResponse.class);
                        // When the profile is null, nothing further happens in this callback.
                        if (signupResponse.getProfile() != null) {
                            // A profile that carries another role goes through switchRole with
                            // that role's expert code. onSignupSuccess is then called from there,
                            // not here.
                            if (signupResponse.getProfile().getAnotherRole() != null) {
                                switchRole(signupResponse.getProfile().getAnotherRole().getExpertCode(), signupResponse.getProfile().getUid());
                            } else {
                                // A DRAFT profile stores only phone number, avatar, id and role;
                                // any other status stores the full farmer profile and the farmer
                                // theme. Both branches remove ExpertCode, so later steps take the
                                // farmer branches.
                                if (signupResponse.getProfile().getStatus().equals("DRAFT")) {
                                    Hawk.put("PhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                    Hawk.delete("ExpertCode");
                                    SharedPrefManager.setAvatarUrl(otpActivity, signupResponse.getProfile().getAvatarUrl());
                                    SharedPrefManager.setUserId(otpActivity, signupResponse.getProfile().getUid());
                                    SharedPrefManager.setRole(otpActivity, signupResponse.getProfile().getRole());
                                } else {
                                    // Farmer details go to Hawk, while avatar, id, location, birth
                                    // date and role go to SharedPrefManager.
                                    Hawk.put("FarmerCode", signupResponse.getProfile().getFarmerCode());
                                    Hawk.put("FarmerFirstName", signupResponse.getProfile().getFirstName());
                                    Hawk.put("FarmerLastName", signupResponse.getProfile().getLastName());
                                    Hawk.put("FarmerPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                    Hawk.put("FarmerNationalCode",signupResponse.getProfile().getNationalCode());
                                    // Every expert key is removed, not just the code, so expert
                                    // details from an earlier login do not stay next to the new
                                    // farmer details.
                                    Hawk.delete("ExpertCode");
                                    Hawk.delete("ExpertFirstName");
                                    Hawk.delete("ExpertLastName");
                                    Hawk.delete("ExpertPhoneNumber");
                                    Hawk.delete("ExpertNationalCode");
                                    SharedPrefManager.setTheme(otpActivity, R.style.Theme_CalvaZaFarmer);
                                    SharedPrefManager.setAvatarUrl(otpActivity, signupResponse.getProfile().getAvatarUrl());
                                    SharedPrefManager.setUserId(otpActivity, signupResponse.getProfile().getUid());
                                    SharedPrefManager.setProvince(otpActivity, signupResponse.getProfile().getProvince());
                                    SharedPrefManager.setCity(otpActivity, signupResponse.getProfile().getCity());
                                    SharedPrefManager.setZone(otpActivity, signupResponse.getProfile().getZone());
                                    SharedPrefManager.setBirthDate(otpActivity,signupResponse.getProfile().getBirthDate());
                                    SharedPrefManager.setRole(otpActivity, signupResponse.getProfile().getRole());
                                }
                                // Reached for both DRAFT and completed farmer profiles, and starts
                                // the data download chain.
                                onSignupSuccess(signupResponse);
                            }
                        }
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The failed body is parsed into a CalvazaServerResponse, and the message of
                    // its first error becomes the toast.
                    CalvazaServerResponse error = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(otpActivity, error.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    onSignupFailed();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                // Network or conversion failure. If showing the toast throws, the failure is
                // logged instead of propagated.
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                onSignupFailed();
                try {
                    Toast.makeText(otpActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Asks the server to change the logged-in user's identity to the given expert code, sending
     * the cookie stored by verifyOtpAndSignUp. The returned profile is stored under the Expert
     * keys together with the expert theme. Hawk then holds ExpertCode, so getFarmers and getSlides
     * take the expert branches.
     */
    private void switchRole(String expertCode, String userId) {
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"), otpActivity);
        Identity identity = new Identity();
        identity.setCode(expertCode);
        Call<CalvazaServerResponse> responseFormServer = apiClient.changeIdentity(userId, identity);
        responseFormServer.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // When this response sets a cookie, it replaces the token stored after
                    // verification.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        String data = gs.toJson(calvazaServerResponse.getResult().getData());
                        SignupResponse signupResponse = gs.fromJson(data, SignupResponse.class);
                        if (signupResponse.getProfile() != null) {
                            Hawk.put("ExpertCode", signupResponse.getProfile().getExpertCode());
                            Hawk.put("ExpertFirstName", signupResponse.getProfile().getFirstName());
                            Hawk.put("ExpertLastName", signupResponse.getProfile().getLastName());
                            Hawk.put("ExpertPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                            Hawk.put("ExpertNationalCode", signupResponse.getProfile().getNationalCode());
                            SharedPrefManager.setExpertUserName(otpActivity, signupResponse.getProfile().getUsername());
                            SharedPrefManager.setAvatarUrl(otpActivity, signupResponse.getProfile().getAvatarUrl());
                            SharedPrefManager.setUserId(otpActivity, signupResponse.getProfile().getUid());
                            SharedPrefManager.setRole(otpActivity, signupResponse.getProfile().getRole());
                            // Slides from the profile are stored here as JSON; getSlides later
                            // overwrites this value with the slides fetched for the EXPERT entity.
                            Slides slides = new Slides();
                            slides.setSlides(signupResponse.getProfile().getSlides());
                            String jsonSlide = ToStringAndStringTo.slidesToString(slides);
                            SharedPrefManager.setSlides(otpActivity, jsonSlide);
                            SharedPrefManager.setTheme(otpActivity, R.style.Theme_CalvaZaExpert);
                            // The farmer role's code and avatar are stored only when that role is
                            // not a DRAFT.
                            if (!signupResponse.getProfile().getAnotherRole().getStatus().equals("DRAFT")) {
                                SharedPrefManager.setAnotherRoleCode(otpActivity, signupResponse.getProfile().getAnotherRole().getFarmerCode());
                                SharedPrefManager.setAnotherRoleAvatarUrl(otpActivity, signupResponse.getProfile().getAnotherRole().getAvatarUrl());
                            }
                            // Continues the same chain as the farmer path, now with ExpertCode
                            // present.
                            onSignupSuccess(signupResponse);
                        }
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse error = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(otpActivity, error.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    onSignupFailed();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                onSignupFailed();
            }
        });
    }

    /**
     * Reports the user's name and phone to AppMetrica, then starts the data chain. The name is
     * first and last name joined by one space, so "A" and "B" give "A B".
     */
    public void onSignupSuccess(SignupResponse signupResponse) {
        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.name().withValue(signupResponse.getProfile().getFirstName() + " " + signupResponse.getProfile().getLastName()))
                .apply(Attribute.customString("phone").withValue(signupResponse.getProfile().getPhoneNumber()))
                .build();
        // Throws while the SDK is not activated (MainApplication leaves it off for a placeholder key).
        try {
            AppMetrica.reportUserProfile(userProfile);
        } catch (ValidationException e) {
            Log.w("OtpTextWatcher", "AppMetrica off: " + e.getMessage());
        }
        // The download chain runs whether or not AppMetrica accepted the profile.
        checkDataVersions();
    }

    /**
     * Only hides the overlay and progress card; callers show any message themselves.
     */
    public void onSignupFailed() {
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * For each reference list, the list is marked for download when the server version differs
     * from the stored one, or when the cached list is an empty string, even if the versions match.
     * The new versions are stored only after the marked lists have been downloaded.
     */
    private void checkDataVersions() {
        // Sends the version request with an empty cookie token.
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", otpActivity);
        Call<CalvazaServerResponse> responseFormServer = apiClient.getVersions();
        responseFormServer.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        String data = gs.toJson(calvazaServerResponse.getResult().getData());
                        Versions versions = gs.fromJson(data, Versions.class);
                        pendingVersions = versions;
                        // Example: a server product version of 5 with 4 stored marks products.
                        // With 5 on both sides but an empty stored products string, products are
                        // marked as well.
                        if (versions.getProductVersion() != SharedPrefManager.getProductVersion(otpActivity) || SharedPrefManager.getProducts(otpActivity).equals("")) {
                            versionMap.put("ProductVersion", true);
                        }
                        if (versions.getProvinceVersion() != SharedPrefManager.getProvinceVersion(otpActivity) || SharedPrefManager.getProvinces(otpActivity).equals("")) {
                            versionMap.put("ProvinceVersion", true);
                        }
                        if (versions.getCityVersion() != SharedPrefManager.getCityVersion(otpActivity) || SharedPrefManager.getCities(otpActivity).equals("")) {
                            versionMap.put("CityVersion", true);
                        }
                        // Experts and farmers are fetched on every pass through here; products,
                        // provinces and cities are fetched only if marked above.
                        getExperts();
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse error = ErrorUtils.CalvazaServerResponseParseError(response);
                    // This branch shows the first error object's toString, not its message.
                    Toast.makeText(otpActivity, error.getErrors().get(0).toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(otpActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Fetches the expert list from the expert service with the fixed argument shown, stores it as
     * JSON through ToStringAndStringTo, then calls getFarmers.
     */
    private void getExperts() {
        ApiClient apiClient = ServiceGenerator.createServiceForAgroIranExpert(ApiClient.class);
        Call<CalvazaServerResponse> responseFormServer = apiClient.getExperts(6);
        responseFormServer.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // When the response has an access-token header, its value is kept in Hawk
                    // under AccessToken.
                    if (response.headers().get("access-token") != null) {
                        Hawk.put("AccessToken", response.headers().get("access-token"));
                    }
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        String data = gs.toJson(calvazaServerResponse.getResult().getData());
                        Experts experts = gs.fromJson(data, Experts.class);
                        String json = ToStringAndStringTo.expertsToString(experts);
                        SharedPrefManager.setExperts(otpActivity, json);
                        getFarmers();
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse error = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(otpActivity, error.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(otpActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Fetches farmers with status "confirmed" from the farmer service and stores them as JSON
     * before choosing the next step.
     */
    private void getFarmers() {
        ApiClient apiClient = ServiceGenerator.createServiceForAgroIranFarmer(ApiClient.class);
        Call<AgroiranFarmerServerResponse> responseFormServer = apiClient.getFarmers(6, "confirmed");
        responseFormServer.enqueue(new Callback<AgroiranFarmerServerResponse>() {
            @Override
            public void onResponse(Call<AgroiranFarmerServerResponse> call, Response<AgroiranFarmerServerResponse> response) {
                if (response.isSuccessful()) {
                    AgroiranFarmerServerResponse agroiranFarmerServerResponse = response.body();
                    if (agroiranFarmerServerResponse != null) {
                        String data = gs.toJson(agroiranFarmerServerResponse.getResult().getData());
                        AgroiranFarmers agroiranFarmers = gs.fromJson(data, AgroiranFarmers.class);
                        String json = ToStringAndStringTo.agroiranFarmersToString(agroiranFarmers);
                        SharedPrefManager.setAgroIranFarmers(otpActivity, json);
                        // ExpertCode is set by switchRole and removed in the farmer paths, so its
                        // presence means an expert is logged in. Visit missions are then fetched
                        // before the reference lists.
                        if (Hawk.contains("ExpertCode")) {
                            getMissions();
                        } else {
                            getPPCDatas();
                        }
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    AgroiranFarmerServerResponse error = ErrorUtils.AgroiranFarmerServerResponseParseError(response);
                    Toast.makeText(otpActivity, error.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AgroiranFarmerServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(otpActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Fetches visit missions for the user id stored earlier in the chain, sends the stored cookie,
     * and refreshes the cookie when the response sets a new one.
     */
    private void getMissions() {
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"), otpActivity);
        Call<CalvazaServerResponse> responseFormServer = apiClient.getVisitMissions(SharedPrefManager.getUserId(otpActivity));
        responseFormServer.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        String data = gs.toJson(calvazaServerResponse.getResult().getData());
                        VisitMissions visitMissions = gs.fromJson(data, VisitMissions.class);
                        String json = ToStringAndStringTo.visitMissionsToString(visitMissions);
                        SharedPrefManager.setVisitMissions(otpActivity, json);
                        // After the missions are stored, the expert path joins the farmer path at
                        // getPPCDatas.
                        getPPCDatas();
                    }
                } else {
                    // An error response here only hides the overlay and shows no message.
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(otpActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Builds one request for each list to download and runs them together with Observable.zip. The
     * static farmer fields are always requested; products, provinces and cities only when
     * checkDataVersions marked them. Example: with only CityVersion marked, the list holds two
     * requests and the zip waits for both.
     */
    private void getPPCDatas() {
        // Sends the reference-list requests with an empty cookie token.
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", otpActivity);

        List<Observable<?>> observables = new ArrayList<>();
        Observable<CalvazaServerResponse> FarmersStaticFieldsRequest = apiClient.getFarmersStaticFields();
        observables.add(FarmersStaticFieldsRequest);

        if (versionMap.containsKey("ProductVersion")) {
            Observable<CalvazaServerResponse> ProductsRequest = apiClient.getProducts();
            observables.add(ProductsRequest);
        }
        if (versionMap.containsKey("ProvinceVersion")) {
            Observable<CalvazaServerResponse> ProvincesRequest = apiClient.getProvinces();
            observables.add(ProvincesRequest);
        }
        if (versionMap.containsKey("CityVersion")) {
            Observable<CalvazaServerResponse> CitiesRequest = apiClient.getCities();
            observables.add(CitiesRequest);
        }

        int size = observables.size();

        // Each response is recognised by the text of its result message
        downloadDisposable = Observable.zip(observables, objects -> {
            // Each response is tested against all four marker texts, not matched by position, so
            // the order of the list does not matter.
            for (Object object : objects) {
                CalvazaServerResponse calvazaServerResponse = (CalvazaServerResponse) object;
                // The data field is converted to JSON before the marker tests, so each matching
                // branch can parse it into its own model.
                String data = gs.toJson(calvazaServerResponse.getResult().getData());

                if (calvazaServerResponse.getResult().getMessage().toString().contains("ویژگی\u200cهای")) {
                    FarmersStaticFields farmersStaticFields = gs.fromJson(data, FarmersStaticFields.class);
                    String json = ToStringAndStringTo.farmersStaticFieldsToString(farmersStaticFields);
                    SharedPrefManager.setFarmersStaticFields(otpActivity, json);
                }
                // Products are recognised by either of two marker texts.
                if (calvazaServerResponse.getResult().getMessage().toString().contains("کشت") || calvazaServerResponse.getResult().getMessage().toString().contains("محصولات")) {
                    Products products = gs.fromJson(data, Products.class);
                    String json = ToStringAndStringTo.productsToString(products);
                    SharedPrefManager.setProducts(otpActivity, json);
                }
                if (calvazaServerResponse.getResult().getMessage().toString().contains("استان")) {
                    Provinces provinces = gs.fromJson(data, Provinces.class);
                    String json = ToStringAndStringTo.provincesToString(provinces);
                    SharedPrefManager.setProvinces(otpActivity, json);
                }
                if (calvazaServerResponse.getResult().getMessage().toString().contains("شهر")) {
                    Cities cities = gs.fromJson(data, Cities.class);
                    String json = ToStringAndStringTo.citiesToString(cities);
                    SharedPrefManager.setCities(otpActivity, json);
                }
            }
            // The returned object carries nothing; it only signals that every response was stored.
            return new Object();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Runs on the main thread after every list was saved. All three versions are
                    // written, including those of lists that were not downloaded because they
                    // already matched.
                    SharedPrefManager.setProductVersion(otpActivity, pendingVersions.getProductVersion());
                    SharedPrefManager.setProvinceVersion(otpActivity, pendingVersions.getProvinceVersion());
                    SharedPrefManager.setCityVersion(otpActivity, pendingVersions.getCityVersion());
                    getSlides();
                }, e -> {

                    // Download error: the overlay is hidden and the message logged, and the stored
                    // versions stay as they were.
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                    Log.d("TAG1", "error: " + e.getMessage());
                });
    }

    /**
     * Last step of the chain. It fetches slides for "EXPERT" or "FARMER" depending on ExpertCode,
     * stores them, turns online mode on and first-time login off, then opens MainActivity and
     * finishes OtpActivity.
     */
    private void getSlides() {
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", otpActivity);
        String entity = Hawk.contains("ExpertCode") ? "EXPERT" : "FARMER";
        Call<CalvazaServerResponse> responseFormServer = apiClient.getSlide(entity);
        responseFormServer.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        String data = gs.toJson(calvazaServerResponse.getResult().getData());
                        Slides slides = gs.fromJson(data, Slides.class);
                        String json = ToStringAndStringTo.slidesToString(slides);
                        SharedPrefManager.setSlides(otpActivity, json);
                        SharedPrefManager.setOnlineMode(otpActivity, true);
                        SharedPrefManager.setFirstTimeLogin(otpActivity, false);
                        // Releases the zip subscription, which has already delivered its single
                        // result by this point.
                        if (downloadDisposable != null) {
                            downloadDisposable.dispose();
                        }
                        touchDisabler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // The overlay is hidden before MainActivity starts, and OtpActivity is
                        // finished right after.
                        Intent intent = new Intent(otpActivity, MainActivity.class);
                        otpActivity.startActivity(intent);
                        otpActivity.finish();
                    }
                } else {
                    // On an error response the slides, online mode and first-login flag stay
                    // unchanged, and the user stays on OtpActivity.
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                    CalvazaServerResponse error = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(otpActivity, error.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
                try {
                    Toast.makeText(otpActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }
}
