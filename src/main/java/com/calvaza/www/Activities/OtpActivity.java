/*
 * Screen where the user enters a four-digit SMS code, either to sign up with a phone number or to
 * change identity with a code, depending on which intent extra is present. onCreate reads the
 * extras, binds the views, starts a 180-second countdown and listens for the SMS through an
 * SmsRetriever broadcast. A matched message's digits are copied into the four boxes. The first
 * three boxes share this activity's focus-advancing TextWatcher, while the fourth gets a helper
 * watcher picked by the same extras. When the countdown ends, a resend link appears, and clicking
 * it repeats the matching server request while an overlay blocks touches.
 */
package com.calvaza.www.Activities;

import akndmr.github.io.colorprefutil.ColorPrefUtil;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.multidex.MultiDex;

import com.calvaza.www.Helpers.IdentityOtpTextWatcher;
import com.calvaza.www.Helpers.OtpTextWatcher;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.SmsBroadcastReceiver;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Identity;
import com.calvaza.www.Models.Signup;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orhanobut.hawk.Hawk;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the resend link and as the TextWatcher for the first three
 * digit boxes.
 */
public class OtpActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    EditText inputFirstOtp, inputSecondOtp, inputThirdOtp, inputFourthOtp;
    LinearLayout counterContainer, touchDisabler, requestOtpLinkContainer;
    TextView phoneNumberText, counterText, requestOtpLink;
    CardView progressBar;
    /**
     * Filled from intent extras. A phone number with no code selects the signup path, and every
     * other combination, including both null, selects the identity path.
     */
    String phoneNumber, farmerOrExpertCode;
    SmsBroadcastReceiver smsBroadcastReceiver;
    SmsRetrieverClient client;
    int themeSelected;

    CountDownTimer timer;
    /**
     * Seconds shown by the countdown. Each tick decrements it, and the resend success path resets
     * it to 180 before restarting the timer.
     */
    int counter = 180;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        MultiDex.install(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        // The saved theme is applied before setContentView so the inflated layout picks it up.
        themeSelected = SharedPrefManager.getTheme(this);
        ColorPrefUtil.changeThemeStyle(this, themeSelected);

        setContentView(R.layout.activity_otp);
        // Hawk must be initialized before search reads CookieToken and stores AccessToken.
        Hawk.init(this).build();

        //get the desired message(phoneNumber or farmerCode) from the previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("phoneNumber");
            farmerOrExpertCode = extras.getString("code");
        }

        // The extras are read first because setUi writes phoneNumber into a text view, and setUi
        // must run before startCounter and the listener setup, which use the bound view fields.
        setUi();
        startCounter();

        //start sms auto-retrieve through the SmsRetriever client
        startSMSRetrieverClient();

        //This is normal sms auto-retrieve
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // From API 33 (TIRAMISU), registerReceiver takes an exported flag. The receiver is
        // exported because the broadcast comes from Play services, and SEND_PERMISSION limits
        // delivery to senders holding that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION, null, RECEIVER_EXPORTED);
        } else {
            registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION, null);
        }
        // Retrieved message text goes to getOtpFromMessage. The timeout callback is left empty, so
        // expiry is shown only by the countdown.
        smsBroadcastReceiver.init(new SmsBroadcastReceiver.OTPReceiveListener() {
            @Override
            public void onOTPReceived(String otp) {
                getOtpFromMessage(otp);
            }

            @Override
            public void onOTPTimeOut() {

            }
        });

        // Only the first three boxes advance focus. The fourth box has no box after it and instead
        // gets the watcher chosen below.
        inputFirstOtp.addTextChangedListener(this);
        inputSecondOtp.addTextChangedListener(this);
        inputThirdOtp.addTextChangedListener(this);

        // For example, a phone number with a null code uses OtpTextWatcher with the phone number.
        // A non-null code uses IdentityOtpTextWatcher with that code.
        if (phoneNumber != null && farmerOrExpertCode == null) {
            OtpTextWatcher otpTextWatcher = new OtpTextWatcher(this, progressBar, touchDisabler, phoneNumber);
            inputFourthOtp.addTextChangedListener(otpTextWatcher);
        } else {
            IdentityOtpTextWatcher identityOtpTextWatcher = new IdentityOtpTextWatcher(this, progressBar, touchDisabler, farmerOrExpertCode);
            inputFourthOtp.addTextChangedListener(identityOtpTextWatcher);
        }
        requestOtpLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The overlay and progress card are shown before the request so that taps are blocked
        // while it is in flight.
        if (v.getId() == R.id.request_otp_link) {
            touchDisabler.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (phoneNumber != null && farmerOrExpertCode == null) {
                requestOtpForSignup(phoneNumber);
            } else {
                // Identity type 2 sends 'E' and type 1 sends 'F'. For any other stored value, no
                // request is sent.
                if (SharedPrefManager.getWhatIdentity(this) == 2) {
                    search(farmerOrExpertCode, 'E');
                }
                if (SharedPrefManager.getWhatIdentity(this) == 1) {
                    search(farmerOrExpertCode, 'F');
                }
            }
        }
    }

    //start sms retriever client to catch hybrid sms otp
    private void startSMSRetrieverClient() {
        client = SmsRetriever.getClient(this); //each time a new client is made
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    private void setUi() {
        inputFirstOtp = findViewById(R.id.input_first_otp);

        inputSecondOtp = findViewById(R.id.input_second_otp);

        inputThirdOtp = findViewById(R.id.input_third_otp);

        inputFourthOtp = findViewById(R.id.input_fourth_otp);

        counterContainer = findViewById(R.id.counter_container);
        phoneNumberText = findViewById(R.id.phone_number);
        phoneNumberText.setText(phoneNumber);
        counterText = findViewById(R.id.counter_text);
        requestOtpLinkContainer = findViewById(R.id.request_otp_link_container);
        requestOtpLink = findViewById(R.id.request_otp_link);

        touchDisabler = findViewById(R.id.touch_disabler);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Passes an empty token string, unlike search, which uses the stored CookieToken.
     */
    private void requestOtpForSignup(String phoneNumber) {
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", this).requestOtp
                (new Signup(phoneNumber)).enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                // On success with a body, this shows the countdown again, hides the resend link,
                // resets counter to 180, restarts the timer and shows the server's message. A
                // successful response with an empty body changes nothing.
                if (response.isSuccessful()) {
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        counterContainer.setVisibility(View.VISIBLE);
                        requestOtpLinkContainer.setVisibility(View.GONE);
                        counter = 180;
                        startCounter();
                        touchDisabler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(OtpActivity.this, serverResponse.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }

                } else { //this line is for catching when status code is in error range
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // ErrorUtils parses the error body, and the toast uses the first entry of its
                    // error list, so that list needs at least one element.
                    CalvazaServerResponse errorBody = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(OtpActivity.this, errorBody.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                //in this block the exception is caught
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // If showing the toast throws, the failure is logged instead.
                try {
                    //The text is "there is an error in connecting with the server"
                    Toast.makeText(OtpActivity.this, "\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Log.d("TAG", "onFailure: \u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
                }
            }
        });
    }

    private void search(String code, char s) {
        touchDisabler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        Identity identity = new Identity();
        identity.setCode(code);
        // The cookie token is read from Hawk and cast to String. The request carries the stored
        // user id in the call and the code inside an Identity body.
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("CookieToken"), this);
        apiClient.changeIdentity(SharedPrefManager.getUserId(this), identity).enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // When the response carries an access-token header, it replaces the value
                    // stored under AccessToken.
                    if (response.headers().get("access-token") != null) {
                        Hawk.put("AccessToken", response.headers().get("access-token"));
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        touchDisabler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(OtpActivity.this, serverResponse.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                } else { //this line is for catching when status code is in error range
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse errorBody = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(OtpActivity.this, errorBody.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                //in this block the exception is caught
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    //The text is "there is an error in connecting with the server"
                    Toast.makeText(OtpActivity.this, "\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Log.d("TAG", "onFailure: \u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
                }
            }
        });
    }

    private void getOtpFromMessage(String message) {
        // This will match any 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            char[] number = matcher.group(0).toCharArray();
            // Each setText fires that box's watchers. Filling the fourth box hands the complete
            // code to the watcher attached in onCreate.
            inputFirstOtp.setText(String.valueOf(number[0]));
            inputSecondOtp.setText(String.valueOf(number[1]));
            inputThirdOtp.setText(String.valueOf(number[2]));
            inputFourthOtp.setText(String.valueOf(number[3]));
        }
    }

    private void startCounter() {
        // Runs for 180000 ms with a tick every 1000 ms. Each tick displays counter and then
        // decrements it, so the text reads 180, 179 and so on. onFinish forces "0", hides the
        // countdown and reveals the resend link.
        timer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counterText.setText(String.valueOf(counter));
                counter--;
            }

            @Override
            public void onFinish() {
                counterText.setText("0");
                counterContainer.setVisibility(View.GONE);
                requestOtpLinkContainer.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and FLAG_TRANSLUCENT_STATUS cleared, for
     * setStatusBarColor to take effect.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.background_color));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText, focus is cleared and the keyboard hidden.
        // getGlobalVisibleRect gives screen coordinates, which is why the raw event coordinates
        // are compared against it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so it is not left attached after the
        // activity is gone.
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Works on the focused view rather than on s, and casts it to EditText. When that box has
        // text, focusSearch(FOCUS_RIGHT) picks the next box from the layout, so a digit typed in
        // the first box moves focus to the second.
        EditText otpEdit = (EditText) this.getCurrentFocus();

        if (otpEdit != null && otpEdit.length() > 0) {
            View nextView = otpEdit.focusSearch(View.FOCUS_RIGHT);
            if (nextView != null) nextView.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
