/*
 * Watches the four single-character code boxes of OtpActivity and acts once all four hold text. It
 * joins them into one code and sends it to the server's changeIdentity call, together with the
 * stored user id and the role code given to the constructor. SharedPrefManager's stored identity
 * number picks the path: 2 runs the expert request and 1 runs the farmer request. On a successful
 * reply, each path saves the returned profile under its own role's Hawk keys, deletes the other
 * role's keys, updates SharedPrefManager, shows the server message and reopens MainActivity. The
 * touch-blocking layout and progress card stay visible while a request runs.
 */
package com.calvaza.www.Helpers;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Activities.OtpActivity;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Identity;
import com.calvaza.www.Models.SignupResponse;
import com.calvaza.www.Models.Slides;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdentityOtpTextWatcher implements TextWatcher {

    /**
     * Used only to turn the loosely typed result data back into JSON and read it again as a
     * SignupResponse.
     */
    Gson gson = new Gson();
    OtpActivity otpActivity;
    CardView progressBar;
    LinearLayout touchDisabler;
    RelativeLayout mainLayout;
    /**
     * Sent as the code of every Identity request, whichever path runs.
     */
    String farmerOrExpertCode;


    public IdentityOtpTextWatcher (OtpActivity otpActivity, CardView progressBar,LinearLayout touchDisabler, String farmerOrExpertCode){
        // Hawk must be built before the Hawk.get and Hawk.put calls in the request methods and
        // their callbacks.
        Hawk.init(otpActivity).build();
        this.otpActivity = otpActivity;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.mainLayout = otpActivity.findViewById(R.id.main_layout);
        this.farmerOrExpertCode =farmerOrExpertCode;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The boxes are looked up in the activity on every edit rather than kept in fields.
        EditText inputFirstOtp = otpActivity.findViewById(R.id.input_first_otp);
        EditText inputSecondOtp = otpActivity.findViewById(R.id.input_second_otp);
        EditText inputThirdOtp = otpActivity.findViewById(R.id.input_third_otp);
        EditText  inputFourthOtp = otpActivity.findViewById(R.id.input_fourth_otp);

        // Stops until every box has text. For example, "1", "2", "", "4" returns here and sends
        // nothing. Any later edit that leaves all four filled sends another request.
        if (inputFirstOtp.getText().toString().isEmpty() || inputSecondOtp.getText().toString().isEmpty()|| inputThirdOtp.getText().toString().isEmpty()|| inputFourthOtp.getText().toString().isEmpty()) return;

        touchDisabler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);



        // Joins the boxes in order from first to fourth, so "1", "2", "3", "4" becomes "1234".
        String firstOtp = inputFirstOtp.getText().toString()+inputSecondOtp.getText().toString()+inputThirdOtp.getText().toString()+inputFourthOtp.getText().toString();

        verifyOtpAndChangeIdentity(firstOtp);




    }

    /**
     * The identity number is read twice. With 2 only the expert path runs, with 1 only the farmer
     * path runs, and any other value sends nothing and leaves the overlay and progress card
     * visible.
     */
    private void verifyOtpAndChangeIdentity(String firstOtp)
    {
        // 1 is farmer
        // 2 is Expert

        if ( SharedPrefManager.getWhatIdentity(otpActivity) == 2) {
            changeIdentityToExpert(firstOtp);
        }
        if( SharedPrefManager.getWhatIdentity(otpActivity) == 1) {
            changeIdentityToFarmer(firstOtp);
        }
    }

    /**
     * Shows a snackbar that stays until the user taps its action, which dismisses it, opens
     * MainActivity and finishes this activity.
     */
    private void setSnackBar(View coordinatorLayoutView, String snackBarText) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayoutView, snackBarText, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("متوجه شدم", v -> {
            snackbar.dismiss();
            Intent intent = new Intent(otpActivity, MainActivity.class);
            otpActivity.startActivity(intent);
            otpActivity.finish();

        });

          snackbar.show();
        // Finds the snackbar's message TextView by the Material library id so it can be centered
        // and given the font loaded from the app's assets.
        TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(Typeface.createFromAsset(otpActivity.getAssets(), "fonts/shabnam.ttf"));

    }

    private void changeIdentityToFarmer(String firstOtp) {
        // These are already visible from afterTextChanged, so setting them again has no visible
        // effect on that path.
        touchDisabler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        Identity identity = new Identity();
        identity.setCode(farmerOrExpertCode);
        identity.setOtp(String.valueOf(firstOtp));


        // The service is built with the cookie token last saved in Hawk, so this call depends on
        // an earlier login having stored one.
        ApiClient apiClient =
                ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"),otpActivity);
        // The stored user id goes in the request alongside the Identity body, which holds the role
        // code and the joined code.
        Call<CalvazaServerResponse> callChangeIdentity = apiClient.changeIdentity(SharedPrefManager.getUserId(otpActivity), identity);
        callChangeIdentity.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()){
                    // Keeps only the name=value part of the first Set-Cookie header. For example,
                    // "sid=abc; Path=/; HttpOnly" is stored as "sid=abc" for later calls.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    // When the body is null nothing more happens, so the overlay and progress card
                    // stay visible and no navigation occurs.
                    if (calvazaResponse != null) {
                        touchDisabler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // The data comes back as a generic object. Writing it to JSON and parsing
                        // that into SignupResponse gives typed access to the profile.
                        String myJson = gson.toJson(calvazaResponse.getResult().getData());
                        SignupResponse myData =
                                gson.fromJson(myJson, SignupResponse.class);
                        // If there is no profile, nothing is stored, but the message toast and the
                        // return to MainActivity below still happen.
                        if (myData.getProfile() != null) {

                            Hawk.put("FarmerCode", myData.getProfile().getFarmerCode());
                            Hawk.put("FarmerFirstName", myData.getProfile().getFirstName());
                            Hawk.put("FarmerLastName", myData.getProfile().getLastName());
                            Hawk.put("FarmerPhoneNumber", myData.getProfile().getPhoneNumber());
                            Hawk.put("FarmerNationalCode", myData.getProfile().getNationalCode());

                            // Deletes the expert keys so that only farmer data remains in Hawk
                            // after the switch.
                            Hawk.delete("ExpertCode");
                            Hawk.delete("ExpertFirstName");
                            Hawk.delete("ExpertLastName");
                            Hawk.delete("ExpertPhoneNumber");
                            Hawk.delete("ExpertNationalCode");


                            // Clears the other-role code and avatar and sets the farmer theme
                            // before the new profile values are written.
                            SharedPrefManager.setAnotherRoleCode(otpActivity,null);
                            SharedPrefManager.setTheme(otpActivity,R.style.Theme_CalvaZaFarmer);
                            SharedPrefManager.setAnotherRoleAvatarUrl(otpActivity,null);
                            SharedPrefManager.setAvatarUrl(otpActivity, myData.getProfile().getAvatarUrl());
                            // Replaces the stored user id with the returned uid, which later
                            // requests will use.
                            SharedPrefManager.setUserId(otpActivity, myData.getProfile().getUid());
                            SharedPrefManager.setProvince(otpActivity, myData.getProfile().getProvince());
                            SharedPrefManager.setCity(otpActivity, myData.getProfile().getCity());
                            SharedPrefManager.setZone(otpActivity, myData.getProfile().getZone());
                            SharedPrefManager.setBirthDate(otpActivity, myData.getProfile().getBirthDate());
                            SharedPrefManager.setRole(otpActivity, myData.getProfile().getRole());
                            Slides slides = new Slides();
                            slides.setSlides(myData.getProfile().getSlides());
                            // Wraps the slide list in a Slides object and stores it as a single
                            // string produced by ToStringAndStringTo.
                            SharedPrefManager.setSlides(otpActivity, ToStringAndStringTo.slidesToString(slides));


                        }


                                Toast.makeText(otpActivity, calvazaResponse.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();

                        // Finishing after starting MainActivity removes this screen from the back
                        // stack.
                        Intent intent = new Intent(otpActivity, MainActivity.class);
                        otpActivity.startActivity(intent);
                        otpActivity.finish();

                    }
                }

                else {

                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Parses the error body and shows only the first error's message. The code
                    // boxes keep what was typed.
                    CalvazaServerResponse calvazaResponse = ErrorUtils.CalvazaServerResponseParseError(response);

                    Toast.makeText(otpActivity, calvazaResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {

                // On a network failure, these farmer keys are removed and the overlay is hidden,
                // with no message shown to the user.
                Hawk.delete("FarmerCode");
                Hawk.delete("FarmerName");
                Hawk.delete("FarmerPhoneNumber");
                Hawk.delete("FarmerNationalCode");
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

        });
    }


    /**
     * Follows the same flow as the farmer path, but stores the expert code and username. Unlike
     * the farmer path, it does not write province, city, zone or birth date.
     */
    private void changeIdentityToExpert(String firstOtp) {

        touchDisabler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        Identity identity = new Identity();
        identity.setCode(farmerOrExpertCode);
        identity.setOtp(String.valueOf(firstOtp));


        ApiClient apiClient =
                ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"),otpActivity);
        Call<CalvazaServerResponse> callChangeIdentity = apiClient.changeIdentity(SharedPrefManager.getUserId(otpActivity), identity);
        callChangeIdentity.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()){
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        // Keeps only the name=value part of the first Set-Cookie header as the new
                        // cookie token.
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        touchDisabler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // Converts the generic result data into a SignupResponse the same way the
                        // farmer path does.
                        String myJson = gson.toJson(calvazaResponse.getResult().getData());
                        SignupResponse myData =
                                gson.fromJson(myJson, SignupResponse.class);
                        if (myData.getProfile() != null) {

                            Hawk.put("ExpertCode", myData.getProfile().getExpertCode());
                            Hawk.put("ExpertFirstName", myData.getProfile().getFirstName());
                            Hawk.put("ExpertLastName", myData.getProfile().getLastName());
                            Hawk.put("ExpertPhoneNumber", myData.getProfile().getPhoneNumber());
                            Hawk.put("ExpertNationalCode", myData.getProfile().getNationalCode());
                            // Removes the farmer keys so that only expert data remains in Hawk.
                            Hawk.delete("FarmerCode");
                            Hawk.delete("FarmerName");
                            Hawk.delete("FarmerPhoneNumber");
                            Hawk.delete("FarmerNationalCode");

                            SharedPrefManager.setAnotherRoleCode(otpActivity,null);
                            // Sets the expert theme and clears the other-role code and avatar.
                            SharedPrefManager.setTheme(otpActivity,R.style.Theme_CalvaZaExpert);
                            SharedPrefManager.setAnotherRoleAvatarUrl(otpActivity,null);
                            // The username is stored only on this path.
                            SharedPrefManager.setExpertUserName(otpActivity, myData.getProfile().getUsername());
                            SharedPrefManager.setAvatarUrl(otpActivity, myData.getProfile().getAvatarUrl());
                            SharedPrefManager.setUserId(otpActivity, myData.getProfile().getUid());
                            SharedPrefManager.setRole(otpActivity, myData.getProfile().getRole());
                            Slides slides = new Slides();
                            slides.setSlides(myData.getProfile().getSlides());
                            SharedPrefManager.setSlides(otpActivity, ToStringAndStringTo.slidesToString(slides));


                        }


                        // The toast and navigation run even when the profile is null.
                        Toast.makeText(otpActivity, calvazaResponse.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(otpActivity, MainActivity.class);
                        otpActivity.startActivity(intent);
                        otpActivity.finish();

                    }
                }

                else {

                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse calvazaResponse = ErrorUtils.CalvazaServerResponseParseError(response);

                    // Shows only the first error message from the parsed error body.
                    Toast.makeText(otpActivity, calvazaResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {

                // On a network failure, the expert keys are removed and the overlay is hidden,
                // with no message shown to the user.
                Hawk.delete("ExpertCode");
                Hawk.delete("ExpertFirstName");
                Hawk.delete("ExpertLastName");
                Hawk.delete("ExpertPhoneNumber");
                Hawk.delete("ExpertNationalCode");
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

        });
    }
}
