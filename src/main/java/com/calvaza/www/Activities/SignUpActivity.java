/*
 * Runs the phone-number signup screen. On a first-time launch it applies the saved theme, inflates
 * the layout and asks the server whether the installed build is current; otherwise it forwards
 * straight to the splash screen and closes. Tapping the signup button with a non-empty number
 * sends it to the server's OTP request and, on success, opens the OTP screen with that number. The
 * touch-blocking overlay and progress card are shown before each request and hidden when its
 * response or failure arrives, so the user cannot interact while a request is in flight.
 */
package com.calvaza.www.Activities;

import akndmr.github.io.colorprefutil.ColorPrefUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.multidex.MultiDex;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.AppVersion;
import com.calvaza.www.Models.Signup;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    EditText inputPhoneNumber;
    TextView signupButton;
    /**
     * Used by the version check to turn the loosely typed response data back into JSON and read it
     * again as an AppVersion.
     */
    Gson gson = new Gson();
    /**
     * Full-screen overlay made visible during network calls to swallow touches; always toggled
     * together with progressBar.
     */
    LinearLayout touchDisabler;
    CardView progressBar;
    TextView policyText;

    /**
     * Theme code read from shared preferences; set only on the first-time path.
     */
    int themeSelected;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation passes through its interceptors,
        // then installs MultiDex for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        MultiDex.install(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the branch, so the status bar colour applies on both paths.
        setStatusBarColor();

        // No layout is inflated on the else path, so setUi never runs there and the view fields
        // stay null.
        if (SharedPrefManager.isFirstTimeLogin(this)) {
            //this is  the first time user run the application

            //get the theme code from the sharedPreference
            themeSelected = SharedPrefManager.getTheme(SignUpActivity.this);
            //change the theme based on what user selected
            ColorPrefUtil.changeThemeStyle(SignUpActivity.this, themeSelected);
            // The theme must be changed before setContentView because it is applied as views are
            // inflated. setUi must then run before checkVersion, which immediately uses
            // progressBar and touchDisabler.
            setContentView(R.layout.activity_signup);
            //set the ui components
            setUi();

            //check the app version
            checkVersion();

            //set the signup click listener
            signupButton.setOnClickListener(this);
            // Both listeners route into onClick, which dispatches on the view id.
            policyText.setOnClickListener(this);

        } else {
            //the user is already logged in
            Intent intent = new Intent(SignUpActivity.this, SplashScreenActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the splash screen
            // does not return here.
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        // The two checks are independent, but a view has a single id, so at most one branch runs
        // per click.
        int id = view.getId();

        if (id == R.id.policy_text) {
            // Opens the privacy page in an external app through ACTION_VIEW. If no app can handle
            // it, the exception is caught and a long toast is shown instead of crashing.
            String url = "https://www.farm-portal.example/privacy";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SignUpActivity.this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        if (id == R.id.signup_button) {
            // An empty field does nothing. The text is not trimmed, so a field holding only spaces
            // is still sent as is.
            if (!inputPhoneNumber.getText().toString().isEmpty()) {

                // The overlay and progress card stay up until a requestOtp callback hides them.
                touchDisabler.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                requestOtp(inputPhoneNumber.getText().toString());

            }
        }
    }

    private void setUi() {
        // Must run after setContentView; before that, findViewById returns null for every id.
        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        signupButton = (TextView) findViewById(R.id.signup_button);
        touchDisabler = (LinearLayout) findViewById(R.id.touch_disabler);
        progressBar = (CardView) findViewById(R.id.progress_bar);
        policyText = findViewById(R.id.policy_text);
    }

    private void checkVersion() {
        // Blocks the UI while the version request runs. Every callback path below hides both views
        // again.
        progressBar.setVisibility(View.VISIBLE);
        touchDisabler.setVisibility(View.VISIBLE);
        // creating instance of ApiClient
        ApiClient client =
                ServiceGenerator.createServiceWithCookieAuthForCalvaza(
                        ApiClient.class,
                        "",
                        SignUpActivity.this
                );
        //Call for checking version
        Call<CalvazaServerResponse> checkVersionCall =
                client.checkAppVersion();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be changed directly.
        checkVersionCall.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                    if (calvazaServerResponse != null) {
                        // The response data has no fixed type, so it is serialised and parsed
                        // again as AppVersion to get typed fields.
                        String jsonTest = gson.toJson(calvazaServerResponse.getResult().getData());
                        AppVersion appVersion = gson.fromJson(jsonTest, AppVersion.class);
                        // The comparison is exact string equality against the hardcoded version,
                        // so any other value, higher or lower, shows the update dialog.
                        if(!appVersion.getVersion().equals("1.0.6")){
                            // The dialog cannot be closed by Back or by tapping outside it, and
                            // its only button is the download action.
                            new MaterialDialog.Builder(SignUpActivity.this)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .itemsGravity(GravityEnum.CENTER)
                            .title("به روز رسانی")
                            .content("نسخه جدیدتری از اپلیکیشن در دسترس است. لطفا نسخه جدید را دانلود و نصب نمایید.")
                            .positiveText("دانلود")
                            .canceledOnTouchOutside(false)
                            .cancelable(false)
                            .onPositive((dialog, which) -> {
                                // The link comes from the same response that carried the version
                                // and is opened with ACTION_VIEW.
                                String download_link = appVersion.getDownloadLink();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(download_link));
                                startActivity(intent);
                            })
                            .show();
                        }
                    }
                } else {
                    // something went wrong
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                    // Parses the error body into the common response type and toasts the message
                    // of its first error.
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(SignUpActivity.this, calvazaServerResponse.getErrors().get(0).getMessage()
                            , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
                // Wrapped so that an exception while showing the toast is logged instead of
                // propagating from the callback.
                try {
                    Toast.makeText(SignUpActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Sends the number wrapped in a Signup body. The caller has already shown the overlay and
     * progress card.
     */
    private void requestOtp(String phoneNumber) {

        // creating instance of ApiClient
        ApiClient client =
                ServiceGenerator.createServiceWithCookieAuthForCalvaza(
                        ApiClient.class,
                        "",
                        SignUpActivity.this
                );

        //instance of Signup class
        Signup signup = new Signup(phoneNumber);

        //Call for sending phone number to server
        Call<CalvazaServerResponse> sendOtpCall =
                client.requestOtp
                        (
                                signup
                        );

        // On success with a body, the screen shows the server's message, opens OtpActivity with
        // the number, and finishes so Back does not return here.
        sendOtpCall.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {

                if (response.isSuccessful()) {
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        // Disabled before navigating so another tap cannot start a second OTP
                        // request while this screen closes.
                        signupButton.setEnabled(false);
                        touchDisabler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SignUpActivity.this, calvazaServerResponse.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SignUpActivity.this, OtpActivity.class);
                        // Passes the exact number that was sent, under the "phoneNumber" extra.
                        intent.putExtra("phoneNumber", phoneNumber);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Same handling as the version check: the error body is parsed and the first
                    // error's message is shown.
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(SignUpActivity.this, calvazaServerResponse.getErrors().get(0).getMessage()
                            , Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(SignUpActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reacts only to ACTION_DOWN. If a text field has focus and the touch's raw coordinates
        // fall outside the field's global visible rectangle, focus is cleared and the keyboard is
        // hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event);
    }

    private void setStatusBarColor() {
        Window window = this.getWindow();
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flags are adjusted before the colour is
        // applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.background_color));
    }
}
