/*
 * Runs the app's startup sequence and opens MainActivity once the required data is cached. An
 * AsyncTask first probes the Calvaza API over HTTP. If the probe succeeds, a chain of Retrofit
 * callbacks runs in order: app version, user role, data versions, experts, farmers, visit missions
 * (only when an ExpertCode is stored), a zipped download of static fields, products, provinces and
 * cities, and finally slides. Each step starts the next only from its success branch. Steps share
 * state through the versionMap and dataVersions fields, Hawk keys such as CookieToken and
 * ExpertCode, and SharedPrefManager. An HTTP error or network failure hides the spinner, shows a
 * toast and stops the chain on this screen.
 */
package com.calvaza.www.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Adapters.SurveysAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.AgroiranFarmerServerResponse;
import com.calvaza.www.Models.AgroiranFarmers;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.AppVersion;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.Experts;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.Products;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.Models.SignupResponse;
import com.calvaza.www.Models.Slides;
import com.calvaza.www.Models.Surveys;
import com.calvaza.www.Models.Versions;
import com.calvaza.www.Models.VisitMissions;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Spinner shown while the startup chain runs; every error path in this class hides it, so a
     * hidden spinner means the chain has stopped.
     */
    CircularProgressIndicator loading;
    /**
     * Filled by checkDataVersions with the keys "ProductVersion", "ProvinceVersion" and
     * "CityVersion" for each section that must be downloaded. Only the presence of a key is ever
     * checked, so the stored value is always true and carries no meaning of its own.
     */
    HashMap<String, Boolean> versionMap = new HashMap<>();
    /**
     * Shared Gson instance. Every callback uses it to turn a response's generic data payload back
     * into JSON and then parse that JSON as the concrete model class.
     */
    Gson gs = new Gson();
    /**
     * Holds the subscription made in getPPCDatas so that onDestroy can dispose it if the activity
     * goes away mid-download.
     */
    Disposable downloadDisposable;
    /**
     * Server data versions saved by checkDataVersions before the chain moves on. getPPCDatas reads
     * them only after its downloads succeed, to store the new version numbers.
     */
    Versions dataVersions;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated in this activity pass
        // through its interceptors. MultiDex is installed right after, so classes in secondary dex
        // files can load on platforms without native multidex support.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up a full-screen window, the layout and the spinner, then hands control to the
        // connectivity check. All further work happens in asynchronous callbacks.
        super.onCreate(savedInstanceState);


        // lay the content out behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Must follow the layout flags above so the transparent status bar shows the content drawn
        // beneath it.
        changeStatusBarColor();

        setContentView(R.layout.activity_splash_screen);

        loading = findViewById(R.id.loading);

        // The HTTP probe blocks, and Android rejects network I/O on the main thread, so it runs in
        // the AsyncTask's background step. The result comes back on the main thread in
        // onPostExecute.
        new InternetConnectionCheck().execute();
    }

    /**
     * Shown only when there is no connection and no earlier full download. The single button
     * finishes the activity. The cancel listener is empty, so cancelling with back closes the
     * dialog but leaves the splash screen open with nothing running.
     */
    private void showCantStartAppDialog() {
        new MaterialDialog.Builder(this)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("راهنما")
                .content("به دلیل عدم دسترسی به اینترنت امکان ورود به اپلیکیشن میسر نیست. لطفا اینترنت را فعال نمایید.")
                .positiveText("متوجه شدم")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> finish())
                .show();
    }


    /**
     * Runs hasActiveInternetConnection off the main thread. onPostExecute then picks the online
     * chain or an offline start, depending on the result and on the cached data versions.
     */
    private class InternetConnectionCheck extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return hasActiveInternetConnection();
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            if (isConnected) {
                // Online mode is recorded before the chain starts, so later screens know the data
                // came from a live session.
                SharedPrefManager.setOnlineMode(SplashScreenActivity.this, true);
                checkVersion();
            } else {
                // offline state:
                if (SharedPrefManager.getProductVersion(SplashScreenActivity.this) != 0 &&
                        SharedPrefManager.getProvinceVersion(SplashScreenActivity.this) != 0 &&
                        SharedPrefManager.getCityVersion(SplashScreenActivity.this) != 0
                ) {
                    // In this class the three versions are written only by getPPCDatas after its
                    // downloads succeed. Three non-zero values therefore mean products, provinces
                    // and cities were each cached in some earlier run, so the app can start
                    // without a network, flagged as offline.
                    SharedPrefManager.setOnlineMode(SplashScreenActivity.this, false);
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                } else {
                    // With any of the three versions still zero there is no usable cache, so the
                    // user can only leave.
                    showCantStartAppDialog();
                }
            }
        }
    }

    /**
     * Returns true only when a network interface is up and the products statics endpoint answers
     * with a status below 400. A missing network, a connect or read timeout, or any other
     * IOException returns false.
     */
    private boolean hasActiveInternetConnection() {
        boolean hasInternet = false;
        if (isNetworkAvailable()) {
            try {
                // A real request is used because an active network can still lack internet access.
                // The endpoint is the same API the rest of the chain calls, so success also means
                // the server is reachable.
                HttpURLConnection urlc = (HttpURLConnection)
                        (new URL(Constants.API_CALVAZA_URL + "statics/products").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                // Asks the server to close the socket after the reply, because this connection is
                // used only once for the probe.
                urlc.setRequestProperty("Connection", "close");
                // The connect phase and the wait for getResponseCode are bounded to 10 s each.
                urlc.setConnectTimeout(10000);
                urlc.setReadTimeout(10000);
                urlc.connect();
                // Any status under 400 counts as reachable. For example, 200 or a 302 redirect
                // gives true, while 404 or 503 gives false.
                hasInternet = (urlc.getResponseCode() < 400);
            } catch (IOException e) {
                // The exception is logged and swallowed, and hasInternet stays false, so the
                // caller takes the offline branch.
                Log.e("TAG", "Error checking internet connection", e);
            }
        }
        return hasInternet;
    }

    private boolean isNetworkAvailable() {
        // A non-null active network only means some interface is up, not that the internet is
        // reachable. That is why hasActiveInternetConnection follows this check with an HTTP
        // request.
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }


    /**
     * First online step. It fetches the server's current app version without a session cookie. It
     * then either blocks the user with an update dialog, shows release notes once, or moves
     * straight on to getUserRole.
     */
    private void checkVersion() {
        // An empty cookie string is passed because the version endpoint is called before any
        // session is used.
        ApiClient service = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", this);
        Call<CalvazaServerResponse> call = service.checkAppVersion();
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse result = response.body();
                    if (result != null) {
                        // getData has no concrete model type, so it is turned back into JSON and
                        // parsed as AppVersion. Every later callback uses the same round trip for
                        // its own model.
                        String s = gs.toJson(result.getResult().getData());
                        AppVersion appVersion = gs.fromJson(s, AppVersion.class);

                        // force update
                        if (!appVersion.getVersion().equals("1.0.6")) {
                            // The literal "1.0.6" is the version this build compares against. Any
                            // other server value, older or newer, opens this non-cancelable
                            // dialog. The chain never continues from it, so the user cannot reach
                            // the app without updating.
                            new MaterialDialog.Builder(SplashScreenActivity.this)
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
                                        // The server-supplied link is opened through an
                                        // ACTION_VIEW intent, and the system picks which app
                                        // handles it.
                                        String url = appVersion.getDownloadLink();
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    })
                                    .show();
                        } else if (!appVersion.getVersion().equals(SharedPrefManager.getLastAppVersion(SplashScreenActivity.this))) {
                            // first launch of this version: show what's new
                            new MaterialDialog.Builder(SplashScreenActivity.this)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .itemsGravity(GravityEnum.CENTER)
                                    .title("تغییرات نسخه جدید")
                                    .content("بهبود سامانه آزمایشگاه و بازدید")
                                    .positiveText("ادامه")
                                    .canceledOnTouchOutside(false)
                                    .cancelable(false)
                                    .onPositive((dialog, which) -> {
                                        // The last-seen version is saved only when the user taps
                                        // continue. Example: stored "1.0.5" and server "1.0.6"
                                        // shows the notes and saves "1.0.6"; the next launch
                                        // matches and goes straight to getUserRole.
                                        SharedPrefManager.setLastAppVersion(SplashScreenActivity.this, appVersion.getVersion());
                                        getUserRole();
                                    })
                                    .show();
                        } else {
                            // nothing changed
                            getUserRole();
                        }
                    }
                } else {
                    // The error body is parsed into the same response type, and its first error
                    // message is shown. The chain stops here.
                    loading.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(SplashScreenActivity.this, result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                // Any exception from showing the toast is caught and only logged, so a failure
                // here cannot crash the callback. Every step below handles failures the same way.
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Fetches the profile for the stored user id, using the stored session cookie. It refreshes
     * that cookie, caches the profile under role-specific Hawk and SharedPrefManager keys, and
     * then starts checkDataVersions.
     */
    private void getUserRole() {

        ApiClient service = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class,
                Hawk.get("CookieToken"), this);

        Call<CalvazaServerResponse> call = service.getUserRole(
                SharedPrefManager.getUserId(this));

        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {

                if (response.isSuccessful()) {

                    // When the server issues a new cookie, only the first Set-Cookie header is
                    // kept, cut at its first semicolon. For example, "SID=abc; Path=/; HttpOnly"
                    // is stored as "SID=abc", ready to send back on later calls.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String token = response.headers().values("Set-Cookie").get(0);
                        token = token.split(";")[0];
                        Hawk.put("CookieToken", token);
                    }

                    CalvazaServerResponse result = response.body();
                    if (result != null) {
                        String s = gs.toJson(result.getResult().getData());
                        SignupResponse signupResponse = gs.fromJson(s, SignupResponse.class);

                        if (signupResponse.getProfile() != null) {
                            // The display name is built as first name, a space, then last name.
                            Hawk.put("MyName", signupResponse.getProfile().getFirstName() + " " + signupResponse.getProfile().getLastName());
                            Hawk.put("PhoneNumber", signupResponse.getProfile().getPhoneNumber());
                            // Only the exact role "FARMER" takes the farmer branch. Every other
                            // role, including a missing match, is stored as an expert below.
                            if (signupResponse.getProfile().getRole().equals("FARMER")) {
                                // A DRAFT farmer gets only identity fields stored. The Farmer* and
                                // Expert* Hawk keys from an earlier session are left as they were,
                                // except "ExpertCode": getFarmers and getSlides branch on it, so a
                                // stale one would send a draft farmer down the expert path.
                                if (signupResponse.getProfile().getStatus().equals("DRAFT")) {
                                    Hawk.put("PhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                    Hawk.delete("ExpertCode");
                                    SharedPrefManager.setAvatarUrl(SplashScreenActivity.this, signupResponse.getProfile().getAvatarUrl());
                                    SharedPrefManager.setUserId(SplashScreenActivity.this, signupResponse.getProfile().getUid());
                                    SharedPrefManager.setRole(SplashScreenActivity.this, signupResponse.getProfile().getRole());
                                    if (signupResponse.getProfile().getAnotherRole() != null) {
                                        SharedPrefManager.setAnotherRoleAvatarUrl(SplashScreenActivity.this, signupResponse.getProfile().getAnotherRole().getAvatarUrl());
                                        SharedPrefManager.setAnotherRoleCode(SplashScreenActivity.this, signupResponse.getProfile().getAnotherRole().getExpertCode());
                                    }
                                } else {
                                    // A farmer who is not DRAFT gets farmer identity, location and
                                    // theme stored, and all Expert* keys removed. Removing
                                    // ExpertCode in particular makes getFarmers skip missions and
                                    // getSlides request farmer slides.
                                    Hawk.put("FarmerCode", signupResponse.getProfile().getFarmerCode());
                                    Hawk.put("FarmerFirstName", signupResponse.getProfile().getFirstName());
                                    Hawk.put("FarmerLastName", signupResponse.getProfile().getLastName());
                                    Hawk.put("FarmerPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                    Hawk.put("FarmerNationalCode", signupResponse.getProfile().getNationalCode());
                                    Hawk.delete("ExpertCode");
                                    Hawk.delete("ExpertFirstName");
                                    Hawk.delete("ExpertLastName");
                                    Hawk.delete("ExpertPhoneNumber");
                                    Hawk.delete("ExpertNationalCode");
                                    SharedPrefManager.setTheme(SplashScreenActivity.this, R.style.Theme_CalvaZaFarmer);
                                    SharedPrefManager.setAvatarUrl(SplashScreenActivity.this, signupResponse.getProfile().getAvatarUrl());
                                    SharedPrefManager.setUserId(SplashScreenActivity.this, signupResponse.getProfile().getUid());
                                    SharedPrefManager.setProvince(SplashScreenActivity.this, signupResponse.getProfile().getProvince());
                                    SharedPrefManager.setCity(SplashScreenActivity.this, signupResponse.getProfile().getCity());
                                    SharedPrefManager.setZone(SplashScreenActivity.this, signupResponse.getProfile().getZone());
                                    SharedPrefManager.setBirthDate(SplashScreenActivity.this, signupResponse.getProfile().getBirthDate());
                                    SharedPrefManager.setRole(SplashScreenActivity.this, signupResponse.getProfile().getRole());
                                    // For a farmer, the other role is the expert side, so its
                                    // expert code is stored as the other-role code.
                                    if (signupResponse.getProfile().getAnotherRole() != null) {
                                        SharedPrefManager.setAnotherRoleAvatarUrl(SplashScreenActivity.this, signupResponse.getProfile().getAnotherRole().getAvatarUrl());
                                        SharedPrefManager.setAnotherRoleCode(SplashScreenActivity.this, signupResponse.getProfile().getAnotherRole().getExpertCode());
                                    }
                                }
                            } else {
                                // Expert branch. It stores the Expert* keys, removes the listed
                                // Farmer keys, and applies the expert theme. The role is saved as
                                // the literal "USER", not as the role the server sent.
                                Hawk.put("ExpertCode", signupResponse.getProfile().getExpertCode());
                                Hawk.put("ExpertFirstName", signupResponse.getProfile().getFirstName());
                                Hawk.put("ExpertLastName", signupResponse.getProfile().getLastName());
                                Hawk.put("ExpertPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                Hawk.put("ExpertNationalCode", signupResponse.getProfile().getNationalCode());
                                Hawk.delete("FarmerCode");
                                Hawk.delete("FarmerName");
                                Hawk.delete("FarmerPhoneNumber");
                                Hawk.delete("FarmerNationalCode");
                                SharedPrefManager.setExpertUserName(SplashScreenActivity.this, signupResponse.getProfile().getUsername());
                                SharedPrefManager.setAvatarUrl(SplashScreenActivity.this, signupResponse.getProfile().getAvatarUrl());
                                SharedPrefManager.setTheme(SplashScreenActivity.this, R.style.Theme_CalvaZaExpert);
                                SharedPrefManager.setRole(SplashScreenActivity.this, "USER");
                                SharedPrefManager.setUserId(SplashScreenActivity.this, signupResponse.getProfile().getUid());
                                if (signupResponse.getProfile().getAnotherRole() != null) {
                                    SharedPrefManager.setAnotherRoleAvatarUrl(SplashScreenActivity.this, signupResponse.getProfile().getAnotherRole().getAvatarUrl());
                                    // For an expert, the other role is the farmer side, so the
                                    // farmer code is stored here, mirroring the farmer branch
                                    // above.
                                    SharedPrefManager.setAnotherRoleCode(SplashScreenActivity.this, signupResponse.getProfile().getAnotherRole().getFarmerCode());
                                }
                            }
                        }
                    }
                    // This runs for every successful response, even when the body or profile is
                    // null. In that case the sync continues using whatever identity was cached by
                    // an earlier run.
                    checkDataVersions();
                } else {
                    loading.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(SplashScreenActivity.this, result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Fetches the server's data versions and flags each of the three sections that must be
     * downloaded in versionMap. It saves the versions in dataVersions and moves on to getExperts.
     */
    private void checkDataVersions() {
        ApiClient service = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", this);

        Call<CalvazaServerResponse> call = service.getVersions();

        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {

                if (response.isSuccessful()) {
                    CalvazaServerResponse result = response.body();

                    if (result != null) {
                        String s = gs.toJson(result.getResult().getData());
                        Versions versions = gs.fromJson(s, Versions.class);


                        // A section is downloaded when the server version differs from the stored
                        // one, or when its cached JSON is empty. The empty check covers an earlier
                        // run that stored the version but never the data. The new version is saved
                        // only after all requested data has been stored in getPPCDatas.
                        if (versions.getProductVersion() != SharedPrefManager.getProductVersion(SplashScreenActivity.this)
                                || SharedPrefManager.getProducts(SplashScreenActivity.this).equals("")) {
                            // Example: stored product version 3 and server version 4 flags
                            // products. Server version 3 with an empty cached product string flags
                            // them as well.
                            versionMap.put("ProductVersion", true);
                        }

                        if (versions.getProvinceVersion() != SharedPrefManager.getProvinceVersion(SplashScreenActivity.this) ||
                                SharedPrefManager.getProvinces(SplashScreenActivity.this).equals("")) {
                            versionMap.put("ProvinceVersion", true);
                        }

                        if (versions.getCityVersion() != SharedPrefManager.getCityVersion(SplashScreenActivity.this) ||
                                SharedPrefManager.getCities(SplashScreenActivity.this).equals("")) {
                            versionMap.put("CityVersion", true);
                        }

                        // Kept in the field because getPPCDatas, several callbacks later, needs
                        // these numbers once its downloads succeed.
                        dataVersions = versions;
                        getExperts();
                    }
                } else {
                    loading.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    // This step shows the first error's toString rather than its message text.
                    Toast.makeText(SplashScreenActivity.this, result.getErrors().get(0).toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }


    /**
     * Downloads the expert list from the AgroIran expert service, which is built without the
     * Calvaza cookie. It stores the list as a serialized string and then calls getFarmers.
     */
    private void getExperts() {
        // AgroIranApi
        ApiClient service = ServiceGenerator.createServiceForAgroIranExpert(ApiClient.class);

        Call<CalvazaServerResponse> call = service.getExperts(6);

        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {

                if (response.isSuccessful()) {
                    CalvazaServerResponse result = response.body();

                    if (result != null) {
                        String s = gs.toJson(result.getResult().getData());
                        Experts experts = gs.fromJson(s, Experts.class);

                        // Experts are replaced on every online start; no version check applies to
                        // them.
                        SharedPrefManager.setExperts(SplashScreenActivity.this, ToStringAndStringTo.expertsToString(experts));
                        getFarmers();
                    }
                } else {
                    loading.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    // Unlike the other steps, this error toast shows the parsed result's message
                    // instead of the errors list.
                    Toast.makeText(SplashScreenActivity.this, result.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Downloads the confirmed farmer list, stores it as a serialized string, and then chooses the
     * next step based on the stored role.
     */
    private void getFarmers() {
        ApiClient service = ServiceGenerator.createServiceForAgroIranFarmer(ApiClient.class);

        Call<AgroiranFarmerServerResponse> call = service.getFarmers(6, "confirmed");

        call.enqueue(new Callback<AgroiranFarmerServerResponse>() {
            @Override
            public void onResponse(Call<AgroiranFarmerServerResponse> call, Response<AgroiranFarmerServerResponse> response) {


                if (response.isSuccessful()) {
                    AgroiranFarmerServerResponse result = response.body();
                    if (result != null) {
                        String s = gs.toJson(result.getResult().getData());
                        AgroiranFarmers farmers = gs.fromJson(s, AgroiranFarmers.class);
                        SharedPrefManager.setAgroIranFarmers(SplashScreenActivity.this, ToStringAndStringTo.agroiranFarmersToString(farmers));
                        // ExpertCode is present only when getUserRole, in this run or an earlier
                        // one, stored an expert profile. Experts fetch visit missions first, while
                        // farmers go straight to the data download.
                        if (Hawk.contains("ExpertCode")) {
                            getMissions();
                        } else {
                            getPPCDatas();
                        }
                    }
                } else {
                    loading.setVisibility(View.GONE);
                    AgroiranFarmerServerResponse result = ErrorUtils.AgroiranFarmerServerResponseParseError(response);
                    Toast.makeText(SplashScreenActivity.this, result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AgroiranFarmerServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    /**
     * Expert-only step. It fetches visit missions for the stored user id, using the session
     * cookie, and refreshes that cookie the same way getUserRole does.
     */
    private void getMissions() {
        ApiClient service = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class,
                Hawk.get("CookieToken"), this);

        // The user id is the one getUserRole saved just before, or an earlier value if this run's
        // profile was null.
        Call<CalvazaServerResponse> call = service.getVisitMissions(SharedPrefManager.getUserId(this));

        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {

                // An unsuccessful response hides the spinner and shows the server's message.
                if (response.isSuccessful()) {

                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String token = response.headers().values("Set-Cookie").get(0);
                        token = token.split(";")[0];
                        Hawk.put("CookieToken", token);
                    }

                    CalvazaServerResponse result = response.body();
                    if (result != null) {
                        String s = gs.toJson(result.getResult().getData());
                        VisitMissions visitMissions = gs.fromJson(s, VisitMissions.class);
                        // Missions are stored as a serialized string and replaced on every online
                        // expert start.
                        SharedPrefManager.setVisitMissions(SplashScreenActivity.this,
                                ToStringAndStringTo.visitMissionsToString(visitMissions));

                        // The data download starts only after the missions are saved.
                        getPPCDatas();
                    }

                } else {
                    loading.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(SplashScreenActivity.this, result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }


    /**
     * Downloads static fields every time, and products, provinces and cities only when versionMap
     * flags them. It stores each result, saves the new versions, and then calls getSlides.
     */
    private void getPPCDatas() {
        // download products  (static fields first), provinces and cities
        ApiClient service = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", this);

        List<Observable<CalvazaServerResponse>> observables = new ArrayList<>();

        // Static fields are always requested, so the zip has at least one source even when no
        // section is flagged. The list therefore holds between one and four calls.
        observables.add(service.getFarmersStaticFields());
        if (versionMap.containsKey("ProductVersion"))
            observables.add(service.getProducts());
        if (versionMap.containsKey("ProvinceVersion"))
            observables.add(service.getProvinces());
        if (versionMap.containsKey("CityVersion"))
            observables.add(service.getCities());

        // zip waits until every call has emitted once, then runs this combiner once with all the
        // responses. If any call fails, the combiner never runs, nothing is stored and no version
        // is saved.
        downloadDisposable = Observable.zip(observables, args -> {
            for (Object object : args) {
                // The number and order of responses depend on which sections were flagged, so each
                // one is identified by a substring of its server message, not by its position.
                CalvazaServerResponse result = (CalvazaServerResponse) object;
                String s = gs.toJson(result.getResult().getData());
                // A response whose message contains this escaped substring is parsed as
                // FarmersStaticFields and stored.
                if (result.getResult().getMessage().toString().contains("\u0648\u06cc\u0698\u06af\u06cc\u200c\u0647\u0627\u06cc")) {
                    FarmersStaticFields farmersStaticFields = gs.fromJson(s, FarmersStaticFields.class);
                    SharedPrefManager.setFarmersStaticFields(SplashScreenActivity.this, ToStringAndStringTo.farmersStaticFieldsToString(farmersStaticFields));
                }
                // Either of two substrings routes a response to Products. A renamed server message
                // would leave products unsaved while the version number is still stored as
                // current.
                if (result.getResult().getMessage().toString().contains("کشت")
                        || result.getResult().getMessage().toString().contains("محصولات")) {
                    Products products = gs.fromJson(s, Products.class);
                    SharedPrefManager.setProducts(SplashScreenActivity.this, ToStringAndStringTo.productsToString(products));
                }
                if (result.getResult().getMessage().toString().contains("استان")) {
                    Provinces provinces = gs.fromJson(s, Provinces.class);
                    SharedPrefManager.setProvinces(SplashScreenActivity.this, ToStringAndStringTo.provincesToString(provinces));
                }
                if (result.getResult().getMessage().toString().contains("شهر")) {
                    Cities cities = gs.fromJson(s, Cities.class);
                    SharedPrefManager.setCities(SplashScreenActivity.this, ToStringAndStringTo.citiesToString(cities));
                }
                // A slider response would be stored here too, but getSlides later overwrites the
                // same slides key on success.
                if (result.getResult().getMessage().toString().contains("اسلایدر")) {
                    Slides slides = gs.fromJson(s, Slides.class);
                    SharedPrefManager.setSlides(SplashScreenActivity.this, ToStringAndStringTo.slidesToString(slides));
                }
            }
            // RxJava 2 does not allow a null result from the zip function. The returned object
            // only signals completion, and the subscriber ignores its value.
            return new Object();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // the new version numbers are stored only once their data has been saved
                    if (versionMap.containsKey("ProductVersion"))
                        SharedPrefManager.setProductVersion(SplashScreenActivity.this, dataVersions.getProductVersion());
                    if (versionMap.containsKey("ProvinceVersion"))
                        SharedPrefManager.setProvinceVersion(SplashScreenActivity.this, dataVersions.getProvinceVersion());
                    if (versionMap.containsKey("CityVersion"))
                        SharedPrefManager.setCityVersion(SplashScreenActivity.this, dataVersions.getCityVersion());
                    // after successful downloads, we now can get slides
                    getSlides();
                }, throwable -> {
                    // On failure the spinner is hidden and the stack trace logged, with no toast.
                    // No version is saved, so the next online start flags and downloads the same
                    // sections again.
                    loading.setVisibility(View.GONE);
                    Log.d("TAG1", "error: " + Arrays.toString(throwable.getStackTrace()));
                });

    }

    /**
     * Final step. It fetches slides for the current role, stores them, and opens MainActivity.
     */
    private void getSlides() {
        // after successful downloads, we now can get slides
        ApiClient service1 = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "", this);

        // The role sent is "EXPERT" only while an ExpertCode is stored. Every other user,
        // including a DRAFT farmer whose code was removed, gets "FARMER".
        String role = null;
        if (Hawk.contains("ExpertCode"))
            role = "EXPERT";
        else
            role = "FARMER";

        Call<CalvazaServerResponse> call1 = service1.getSlide(role);

        call1.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {

                if (response.isSuccessful()) {
                    CalvazaServerResponse result = response.body();
                    if (result != null) {
                        String s = gs.toJson(result.getResult().getData());
                        Slides slides = gs.fromJson(s, Slides.class);
                        SharedPrefManager.setSlides(SplashScreenActivity.this, ToStringAndStringTo.slidesToString(slides));
                        // Reaching this point means every earlier step succeeded. Finishing keeps
                        // the splash screen out of the back stack.
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    loading.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(SplashScreenActivity.this, result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                try {
                    Toast.makeText(SplashScreenActivity.this, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });

    }


    /**
     * Shows the given surveys in a custom-view dialog backed by a vertical RecyclerView. Passing
     * false for the scroll wrapper leaves scrolling to the RecyclerView itself. The dialog has no
     * buttons, and touches outside do not close it.
     */
    private void showSurveyDialog(Surveys surveys) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("نظرسنجی")
                .canceledOnTouchOutside(false)
                // set default font
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .customView(R.layout.survey_dialog, false)
                .show();

        View view = dialog.getCustomView();

        // The RecyclerView comes from the dialog's own inflated layout, not from the activity's
        // layout.
        RecyclerView recyclerView = view.findViewById(R.id.surveys_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SurveysAdapter adapter = new SurveysAdapter(this, surveys.getSurveys());
        recyclerView.setAdapter(adapter);
    }

    // makes the status bar transparent
    private void changeStatusBarColor() {
        Window window = getWindow();

        // setStatusBarColor only has an effect while the window draws the system bar backgrounds,
        // so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the zip subscriber, so getSlides is not started and no version is saved
        // after the activity has been destroyed. The check guards against the case where
        // getPPCDatas never ran and the field is still null.
        if (downloadDisposable != null) downloadDisposable.dispose();
    }
}
