/*
 * Shows the confirmation screen for a submitted lab experiment. onCreate reads a farmer id and an
 * experiment id from a deep-link URI or from intent extras, binds the views in setView, and then
 * getDetails fetches the experiment with a Retrofit call authenticated by a cookie kept in Hawk.
 * The response fills per-station sample lists, experiment, applicant and expert codes, and a
 * postal address taken from farmer static fields cached in shared preferences. A progress card and
 * a touch-blocking overlay cover the screen while the request is pending.
 */
package com.calvaza.www.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.multidex.MultiDex;

import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Experiment;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import soup.neumorphism.NeumorphButton;

public class AgroLabSuccessActivity extends AppCompatActivity {
    private CardView progressBar;
    private LinearLayout touchDisabler;
    private String farmerId;
    private String experimentId;
    private TextView warning;
    private TextView postalAddress;
    private TextView postalCode;
    private TextView experimentCode;
    private TextView applicantCode;
    private TextView expertCode;
    private TextView paymentStatus;
    private TextView sampleListTitles;
    private TextView sampleListCodes;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        MultiDex.install(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hawk is initialised before anything else because getDetails reads and writes the guest
        // cookie through it.
        Hawk.init(this).build();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agrolab_success);
        final Bundle bundle = getIntent().getExtras();
        final Uri data = this.getIntent().getData();
        // A launch from a link carries both ids in the URI query; any other launch must supply
        // them as extras.
        if (data != null) {
            String query = data.getEncodedQuery();
            // The raw encoded query is moved onto a fixed base URI so getQueryParameter parses it
            // there; experimentId is still read from the original URI.
            Uri myFullUri = Uri.parse("app://calvaza").buildUpon().encodedQuery(query).build();
            farmerId = myFullUri.getQueryParameter("farmerId");
            experimentId = data.getQueryParameter("experimentId");
        } else {
            farmerId = bundle.getString("farmerId");
            experimentId = bundle.getString("experimentId");
        }
        // setView must run first, because getDetails uses progressBar and touchDisabler at once.
        setView();
        getDetails();
    }

    private void setView() {
        progressBar = findViewById(R.id.progressbar);
        touchDisabler = findViewById(R.id.touch_disabler);
        warning = findViewById(R.id.warning);
        postalAddress = findViewById(R.id.postal_address);
        postalCode = findViewById(R.id.postal_code);
        experimentCode = findViewById(R.id.experiment_code);
        applicantCode = findViewById(R.id.applicant_code);
        expertCode = findViewById(R.id.expert_code);
        paymentStatus = findViewById(R.id.payment_status);
        sampleListTitles = findViewById(R.id.sample_list_titles);
        sampleListCodes = findViewById(R.id.sample_list_codes);
        NeumorphButton backToMainPage = findViewById(R.id.back_to_main_page);
        backToMainPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to MainActivity and finishes this screen, so Back does not return to the
                // confirmation.
                startActivity(new Intent(AgroLabSuccessActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void getDetails() {
        // Both stay visible until a callback hides them, and the overlay blocks taps meanwhile.
        progressBar.setVisibility(View.VISIBLE);
        touchDisabler.setVisibility(View.VISIBLE);
        // The stored guest cookie authenticates the request, and the response may replace it.
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), this);
        Call<CalvazaServerResponse> call = apiClient.getExperiment(farmerId, experimentId);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {

                    // Any Set-Cookie header means the server issued a new session cookie.
                    @SuppressWarnings("ConstantConditions") boolean updated = !response.headers().values("Set-Cookie").isEmpty();
                    if (updated)
                        Hawk.put("GuestCookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    CalvazaServerResponse calvazaServerResponse = response.body();
                    if (calvazaServerResponse != null) {
                        Gson gson = new Gson();
                        // The generic data object is serialised back to JSON and parsed as
                        // Experiment to get a typed model.
                        String json = gson.toJson(calvazaServerResponse.getResult().getData());
                        Experiment experiment = gson.fromJson(json, Experiment.class);

                        StringBuilder sampleTitles = new StringBuilder();
                        StringBuilder sampleCodes = new StringBuilder();

                        // Each sample adds exactly one line to both builders, so titles and codes
                        // stay aligned line by line. With two stations holding 2 and 1 samples,
                        // three lines result: samples 1 and 2 of station 1, then sample 1 of
                        // station 2.
                        for (int i = 0; i < experiment.getExperiment().getStations().size(); i++) {
                            for (int sampleIndex = 0; sampleIndex < experiment.getExperiment().getStations().get(i).getSamples().size(); sampleIndex++) {
                                sampleTitles.append("کد نمونه ").append(sampleIndex+1).append(" ").append(" ایستگاه ").append(i + 1).append("\n");
                                sampleCodes.append(experiment.getExperiment().getStations().get(i).getSamples().get(sampleIndex).getSampleCode()).append("\n");
                            }
                        }
                        sampleListTitles.setText(sampleTitles.toString());
                        sampleListCodes.setText(sampleCodes.toString());
                        // Appends to the text already in the view, so a second successful load
                        // would add the sentence again.
                        warning.setText(warning.getText().toString() +
                                " و از داشبورد خود در قسمت مالی اقدام به پرداخت فاکتور نمایید");
                        // The payment status is set to the fixed unpaid label in red whatever the
                        // response holds.
                        paymentStatus.setText("پرداخت نشده");
                        paymentStatus.setTextColor(getResources().getColor(R.color.red));
                        // The address and postal code come from the farmer static fields cached in
                        // shared preferences, not from this response.
                        FarmersStaticFields farmersStaticFields = ToStringAndStringTo.stringToFarmersStaticFields
                                (SharedPrefManager.getFarmersStaticFields(AgroLabSuccessActivity.this));
                        postalAddress.setText(farmersStaticFields.getStaticFields().getCalvazaInformation().getAddress());
                        // The label and the code are concatenated with no separator between them.
                        postalCode.setText("کد پستی" + farmersStaticFields.getStaticFields().getCalvazaInformation().getPostalCode());
                        experimentCode.setText(experiment.getExperiment().getExperimentCode());
                        applicantCode.setText(experiment.getExperiment().getFarmer().getFarmerCode());
                        // An expert may not be assigned yet; in that case the expert code view
                        // keeps its layout text.
                        if (experiment.getExperiment().getExpert() != null)
                            expertCode.setText(experiment.getExperiment().getExpert().getExpertCode());

                        progressBar.setVisibility(View.GONE);
                        touchDisabler.setVisibility(View.GONE);


                    }
                } else {
                    // An unsuccessful HTTP status carries an error body, and only the first
                    // error's message is shown.
                    CalvazaServerResponse agroServerResponseError = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(AgroLabSuccessActivity.this, agroServerResponseError.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                // A failure in the toast is caught and only logged, so the overlay is still hidden
                // below.
                try {
                    Toast.makeText(AgroLabSuccessActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            }
        });
    }
}
