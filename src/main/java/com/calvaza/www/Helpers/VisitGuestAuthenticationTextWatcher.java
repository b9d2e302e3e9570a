/*
 * Watches the four OTP fields of a guest-login dialog and submits the code once all of them hold
 * text. On every edit, afterTextChanged rereads the four fields from the fragment's dialog and
 * joins their text with the stored phone number into a GuestLogin. It then shows the progress card
 * and touch blocker and hands the GuestLogin to VisitHelper for verification.
 */
package com.calvaza.www.Helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Fragments.FarmerInfoFragment;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.R;

public class VisitGuestAuthenticationTextWatcher implements TextWatcher {
    FarmerInfoFragment farmerInfoFragment;
    CardView progressBar;
    LinearLayout touchDisabler;
    String phoneNumber;
    VisitHelper visitHelper;
    public VisitGuestAuthenticationTextWatcher(FarmerInfoFragment farmerInfoFragment, CardView progressBar, LinearLayout touchDisabler, String phoneNumber, VisitHelper visitHelper) {
        this.farmerInfoFragment = farmerInfoFragment;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.phoneNumber = phoneNumber;
        this.visitHelper = visitHelper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The fields are looked up again on each call, so the fragment's dialog must still exist
        // (getDialog non-null) whenever this watcher fires.
        EditText inputFirstOtp = farmerInfoFragment.getDialog().findViewById(R.id.input_first_otp);
        EditText inputSecondOtp = farmerInfoFragment.getDialog().findViewById(R.id.input_second_otp);
        EditText inputThirdOtp = farmerInfoFragment.getDialog().findViewById(R.id.input_third_otp);
        EditText inputFourthOtp = farmerInfoFragment.getDialog().findViewById(R.id.input_fourth_otp);

        GuestLogin guestLogin = new GuestLogin();

        guestLogin.setPhoneNumber(phoneNumber);
        // The fields are joined in order, so "1","2","3","4" gives "1234"; an empty field adds
        // nothing.
        guestLogin.setOtp(inputFirstOtp.getText().toString() + inputSecondOtp.getText().toString() + inputThirdOtp.getText().toString() + inputFourthOtp.getText().toString());

        // Submits only when no field is empty. Any later edit while all four are filled sends
        // another verification, and the spinner and blocker are not hidden here.
        if (!inputFirstOtp.getText().toString().isEmpty() && !inputSecondOtp.getText().toString().isEmpty() && !inputThirdOtp.getText().toString().isEmpty() && !inputFourthOtp.getText().toString().isEmpty()) {
            touchDisabler.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.VERIFY_OTP, guestLogin);
        }
    }
}
