/*
 * Watches four code boxes in ApplicantInfoTabFragment's view and acts once all of them hold text.
 * It then shows the overlay and progress card and passes a GuestLogin, holding the constructor's
 * phone number and the joined code, to ExperimentHelper with the VERIFY_OTP state. This class
 * never hides the overlay again.
 */
package com.calvaza.www.Helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Fragments.ApplicantInfoTabFragment;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.R;

public class LabGuestAuthenticationTextWatcher implements TextWatcher {

    CardView progressBar;
    LinearLayout touchDisabler;
    ApplicantInfoTabFragment applicantInfoTabFragment;
    String phoneNumber;
    ExperimentHelper experimentHelper;

    public LabGuestAuthenticationTextWatcher(ApplicantInfoTabFragment applicantInfoTabFragment, CardView progressBar, LinearLayout touchDisabler, String phoneNumber, ExperimentHelper experimentHelper) {
        this.applicantInfoTabFragment = applicantInfoTabFragment;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.phoneNumber = phoneNumber;
        this.experimentHelper = experimentHelper;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // getView() returns null before the fragment's view is created or after it is destroyed,
        // so the watcher must fire only while the view exists.
        EditText inputFirstOtp = applicantInfoTabFragment.getView().findViewById(R.id.input_first_otp);
        EditText inputSecondOtp = applicantInfoTabFragment.getView().findViewById(R.id.input_second_otp);
        EditText inputThirdOtp = applicantInfoTabFragment.getView().findViewById(R.id.input_third_otp);
        EditText inputFourthOtp = applicantInfoTabFragment.getView().findViewById(R.id.input_fourth_otp);

        // The GuestLogin is built on every edit and is simply discarded if the check below returns
        // early.
        GuestLogin guestLogin = new GuestLogin();
        guestLogin.setPhoneNumber(phoneNumber);
        guestLogin.setOtp(inputFirstOtp.getText().toString() + inputSecondOtp.getText().toString() + inputThirdOtp.getText().toString() + inputFourthOtp.getText().toString());


        // For example, "1", "", "3", "4" returns here. "1", "2", "3", "4" goes on with the code
        // "1234".
        if (inputFirstOtp.getText().toString().isEmpty() || inputSecondOtp.getText().toString().isEmpty() || inputThirdOtp.getText().toString().isEmpty() || inputFourthOtp.getText().toString().isEmpty())
            return;

        touchDisabler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Each edit that leaves all four boxes filled triggers another verification call.
        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.VERIFY_OTP, guestLogin);


    }
}
