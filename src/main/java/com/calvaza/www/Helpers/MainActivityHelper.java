/*
 * Runs four main-screen account actions, each picked by a value of the nested enum, and reports
 * every result asynchronously through one of four delegate interfaces given to the constructor.
 * The role switch and identity change call the server's change-identity endpoint with the cookie
 * kept in Hawk. On success they swap the active profile in Hawk and SharedPrefManager and keep the
 * previous role's code and avatar as the other role. Logout wipes all local storage, and the
 * database action confirms in a dialog before uploading the local database file. Results arrive
 * later in Retrofit callbacks, so callers must wait for a delegate call rather than read
 * preferences as soon as handleMainActivity returns.
 */
package com.calvaza.www.Helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.OtpActivity;
import com.calvaza.www.Activities.SignUpActivity;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Interfaces.ChangeIdentityResponse;
import com.calvaza.www.Interfaces.LogOutResponse;
import com.calvaza.www.Interfaces.SendDBResult;
import com.calvaza.www.Interfaces.SwitchRoleResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Identity;
import com.calvaza.www.Models.PhoneNumber;
import com.calvaza.www.Models.SignupResponse;
import com.calvaza.www.Models.Slides;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one context and four delegates for its whole life. Each public request starts one network
 * call or one dialog and ends in a single delegate call on most paths.
 */
public class MainActivityHelper {

    /**
     * Used for toasts, preferences, intents, the database path and the confirmation dialog.
     * Because showSendDbDialog builds a dialog on it, it must be a context that can host a dialog,
     * such as an Activity.
     */
    private final Context context;
    /**
     * Turns the untyped result data back into JSON so that it can be parsed again into a typed
     * model.
     */
    private final Gson gson = new Gson();
    /**
     * Gets true or false from switchRole and also from the profile and error paths of
     * changeIdentity.
     */
    private final SwitchRoleResponse switchRoleResponseDelegate;
    /**
     * Gets only the OTP intent from changeIdentity. It is never called with a failure.
     */
    private final ChangeIdentityResponse changeIdentityResponseDelegate;
    /**
     * Gets an intent to the sign-up screen on success and null on any failure.
     */
    private final LogOutResponse logOutResponseDelegate;
    /**
     * Gets true when the upload is accepted, and false on a server error, a transport failure or a
     * declined dialog.
     */
    private final SendDBResult sendDBResultDelegate;

    /**
     * Only stores the references and makes no call. All work starts in handleMainActivity.
     */
    public MainActivityHelper(Context context, SwitchRoleResponse switchRoleResponseDelegate, ChangeIdentityResponse changeIdentityResponseDelegate, LogOutResponse logOutResponseDelegate, SendDBResult sendDBResultDelegate) {
        this.context = context;
        this.switchRoleResponseDelegate = switchRoleResponseDelegate;
        this.changeIdentityResponseDelegate = changeIdentityResponseDelegate;
        this.logOutResponseDelegate = logOutResponseDelegate;
        this.sendDBResultDelegate = sendDBResultDelegate;
    }

    /**
     * The object argument is read only for CHANGE_IDENTITY. The other actions ignore it, so it may
     * be null for them.
     */
    public void handleMainActivity(MainActivityCurrentState mainActivityCurrentState, Object object) {
        switch (mainActivityCurrentState) {
            case SWITCH_ROLE: {
                switchRole();
                break;
            }

            case CHANGE_IDENTITY: {
                // The object's string form is the code, and its first character picks the role.
                // For "F12", identity is 'F' (farmer), and any other first character means expert.
                // A null object throws a NullPointerException, and an empty string throws
                // StringIndexOutOfBoundsException before any request is made.
                changeIdentity(object.toString(), object.toString().charAt(0));
                break;
            }

            case LOGOUT: {
                logOut();
                break;
            }

            case SEND_DB: {
                showSendDbDialog();
                break;
            }
        }
    }

    /**
     * Sends the stored other-role code for the current user id. The profile the server returns
     * becomes the active role, and the role being left becomes the other role.
     */
    private void switchRole() {
        // A new client is built for each call, using the cookie stored at the time of the call.
        ApiClient client = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("CookieToken"), context);
        Identity identity = new Identity();
        identity.setCode(SharedPrefManager.getAnotherRoleCode(context));

        Call<CalvazaServerResponse> call = client.changeIdentity(SharedPrefManager.getUserId(context), identity);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                // The first Set-Cookie value is cut at its first ';', so "SID=abc; Path=/" is
                // stored as "SID=abc".
                if (response.isSuccessful()) {
                    // keep the session cookie for later requests
                    if (!response.headers().values("Set-Cookie").isEmpty())
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);

                    CalvazaServerResponse res = response.body();
                    if (res != null) {
                        // Going through JSON and back converts whatever object Gson built for data
                        // into a SignupResponse.
                        String data = gson.toJson(res.getResult().getData());
                        SignupResponse signupResponse = gson.fromJson(data, SignupResponse.class);
                        // With no profile in the data, nothing is stored and the delegate is not
                        // called.
                        if (signupResponse.getProfile() != null) {
                            // Only the exact, case-sensitive role "FARMER" takes this branch.
                            // Every other role is handled as expert.
                            if (signupResponse.getProfile().getRole().equals("FARMER")) {
                                Hawk.put("FarmerCode", signupResponse.getProfile().getFarmerCode());
                                Hawk.put("FarmerFirstName", signupResponse.getProfile().getFirstName());
                                Hawk.put("FarmerLastName", signupResponse.getProfile().getLastName());
                                Hawk.put("FarmerPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                Hawk.put("FarmerNationalCode", signupResponse.getProfile().getNationalCode());
                                // The expert code is read here, before the Expert keys are deleted
                                // below. Reversing these steps would store null as the other-role
                                // code.
                                SharedPrefManager.setAnotherRoleCode(context, Hawk.get("ExpertCode"));

                                Hawk.delete("ExpertCode");
                                Hawk.delete("ExpertFirstName");
                                Hawk.delete("ExpertLastName");
                                Hawk.delete("ExpertPhoneNumber");
                                Hawk.delete("ExpertNationalCode");

                                SharedPrefManager.setTheme(context, R.style.Theme_CalvaZaFarmer);
                                // The current avatar is saved as the other role's avatar before it
                                // is overwritten on the next line.
                                SharedPrefManager.setAnotherRoleAvatarUrl(context, SharedPrefManager.getAvatarUrl(context));
                                SharedPrefManager.setAvatarUrl(context, signupResponse.getProfile().getAvatarUrl());
                                // Later requests use this new uid, because getUserId is read again
                                // on every call.
                                SharedPrefManager.setUserId(context, signupResponse.getProfile().getUid());
                                // Only the farmer branch stores province, city, zone and birth
                                // date. The expert branch leaves those preferences as they were.
                                SharedPrefManager.setProvince(context, signupResponse.getProfile().getProvince());
                                SharedPrefManager.setCity(context, signupResponse.getProfile().getCity());
                                SharedPrefManager.setZone(context, signupResponse.getProfile().getZone());
                                SharedPrefManager.setBirthDate(context, signupResponse.getProfile().getBirthDate());
                                SharedPrefManager.setRole(context, signupResponse.getProfile().getRole());

                                // Slides are wrapped and saved as one string through
                                // ToStringAndStringTo.
                                Slides slides = new Slides();
                                slides.setSlides(signupResponse.getProfile().getSlides());
                                SharedPrefManager.setSlides(context, ToStringAndStringTo.slidesToString(slides));

                                Toast.makeText(context, res.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                                switchRoleResponseDelegate.onSwitchRoleResponse(true);

                            } else {
                                // Mirror of the farmer branch: the Expert keys are written first,
                                // then the stored farmer code becomes the other-role code.
                                Hawk.put("ExpertCode", signupResponse.getProfile().getExpertCode());
                                Hawk.put("ExpertFirstName", signupResponse.getProfile().getFirstName());
                                Hawk.put("ExpertLastName", signupResponse.getProfile().getLastName());
                                Hawk.put("ExpertPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                Hawk.put("ExpertNationalCode", signupResponse.getProfile().getNationalCode());
                                // Reads FarmerCode before the deletes below, for the same ordering
                                // reason as in the farmer branch.
                                SharedPrefManager.setAnotherRoleCode(context, Hawk.get("FarmerCode"));

                                Hawk.delete("FarmerCode");
                                Hawk.delete("FarmerName");
                                Hawk.delete("FarmerPhoneNumber");
                                Hawk.delete("FarmerNationalCode");

                                SharedPrefManager.setTheme(context, R.style.Theme_CalvaZaExpert);
                                SharedPrefManager.setAnotherRoleAvatarUrl(context, SharedPrefManager.getAvatarUrl(context));
                                SharedPrefManager.setAvatarUrl(context, signupResponse.getProfile().getAvatarUrl());
                                SharedPrefManager.setUserId(context, signupResponse.getProfile().getUid());
                                SharedPrefManager.setRole(context, signupResponse.getProfile().getRole());

                                Slides slides = new Slides();
                                slides.setSlides(signupResponse.getProfile().getSlides());
                                SharedPrefManager.setSlides(context, ToStringAndStringTo.slidesToString(slides));

                                Toast.makeText(context, res.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                                switchRoleResponseDelegate.onSwitchRoleResponse(true);
                            }
                        }
                    }
                } else {
                    // The error body is parsed and only the first error message is shown, so this
                    // path expects at least one error entry.
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, errorResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    switchRoleResponseDelegate.onSwitchRoleResponse(false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {

                // A transport failure clears only the Expert keys in Hawk, shows no toast and
                // leaves the preferences untouched.
                Hawk.delete("ExpertCode");
                Hawk.delete("ExpertFirstName");
                Hawk.delete("ExpertLastName");
                Hawk.delete("ExpertPhoneNumber");
                Hawk.delete("ExpertNationalCode");

                switchRoleResponseDelegate.onSwitchRoleResponse(false);
            }
        });
    }

    /**
     * Sends the given code for the current user. The reply carries either a phone number, which
     * leads to OTP verification, or a full profile, which is applied at once as in switchRole.
     */
    private void changeIdentity(String code, char identity) {
        Identity identity1 = new Identity();
        identity1.setCode(code);
        ApiClient client = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("CookieToken"), context);
        Call<CalvazaServerResponse> call = client.changeIdentity(SharedPrefManager.getUserId(context), identity1);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // keep the session cookie for later requests
                    if (!response.headers().values("Set-Cookie").isEmpty())
                        Hawk.put("CookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);

                    CalvazaServerResponse res = response.body();
                    if (res != null) {
                        String data = gson.toJson(res.getResult().getData());
                        // If parsing throws, the exception is swallowed and phoneNumber stays
                        // null.
                        PhoneNumber phoneNumber = null;
                        try {
                            phoneNumber = gson.fromJson(data, PhoneNumber.class);
                        } catch (Exception e) {

                        }

                        // A phone number in the data means the server wants OTP verification, so
                        // the profile path below is skipped.
                        if (phoneNumber.getPhoneNumber() != null) {
                            String number = phoneNumber.getPhoneNumber();

                            // The chosen role is saved as 1 for farmer and 2 for expert, so it can
                            // be read later.
                            if (identity == 'F') {
                                //farmer
                                SharedPrefManager.setWhatIdentity(context, 1);
                            } else {
                                //expert
                                SharedPrefManager.setWhatIdentity(context, 2);
                            }

                            // The intent carries the code and phone number. The delegate decides
                            // whether to start it, because this helper never starts an activity
                            // itself.
                            Intent intent = new Intent(context, OtpActivity.class);
                            intent.putExtra("code", code);
                            intent.putExtra("phoneNumber", number);
                            Toast.makeText(context, res.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                            changeIdentityResponseDelegate.onChangeIdentityResponse(intent);
                        } else {
                            // Without a phone number, the same data is parsed as a profile and
                            // applied exactly as in switchRole, and the outcome goes to the
                            // switch-role delegate.
                            SignupResponse signupResponse = gson.fromJson(data, SignupResponse.class);
                            if (signupResponse.getProfile() != null) {
                                if (signupResponse.getProfile().getRole().equals("FARMER")) {
                                    Hawk.put("FarmerCode", signupResponse.getProfile().getFarmerCode());
                                    Hawk.put("FarmerFirstName", signupResponse.getProfile().getFirstName());
                                    Hawk.put("FarmerLastName", signupResponse.getProfile().getLastName());
                                    Hawk.put("FarmerPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                    Hawk.put("FarmerNationalCode", signupResponse.getProfile().getNationalCode());
                                    SharedPrefManager.setAnotherRoleCode(context, Hawk.get("ExpertCode"));

                                    Hawk.delete("ExpertCode");
                                    Hawk.delete("ExpertFirstName");
                                    Hawk.delete("ExpertLastName");
                                    Hawk.delete("ExpertPhoneNumber");
                                    Hawk.delete("ExpertNationalCode");

                                    SharedPrefManager.setTheme(context, R.style.Theme_CalvaZaFarmer);
                                    SharedPrefManager.setAnotherRoleAvatarUrl(context, SharedPrefManager.getAvatarUrl(context));
                                    SharedPrefManager.setAvatarUrl(context, signupResponse.getProfile().getAvatarUrl());
                                    SharedPrefManager.setUserId(context, signupResponse.getProfile().getUid());
                                    SharedPrefManager.setProvince(context, signupResponse.getProfile().getProvince());
                                    SharedPrefManager.setCity(context, signupResponse.getProfile().getCity());
                                    SharedPrefManager.setZone(context, signupResponse.getProfile().getZone());
                                    SharedPrefManager.setBirthDate(context, signupResponse.getProfile().getBirthDate());
                                    SharedPrefManager.setRole(context, signupResponse.getProfile().getRole());

                                    Slides slides = new Slides();
                                    slides.setSlides(signupResponse.getProfile().getSlides());
                                    SharedPrefManager.setSlides(context, ToStringAndStringTo.slidesToString(slides));

                                    Toast.makeText(context, res.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                                    switchRoleResponseDelegate.onSwitchRoleResponse(true);

                                } else {

                                    Hawk.put("ExpertCode", signupResponse.getProfile().getExpertCode());
                                    Hawk.put("ExpertFirstName", signupResponse.getProfile().getFirstName());
                                    Hawk.put("ExpertLastName", signupResponse.getProfile().getLastName());
                                    Hawk.put("ExpertPhoneNumber", signupResponse.getProfile().getPhoneNumber());
                                    Hawk.put("ExpertNationalCode", signupResponse.getProfile().getNationalCode());
                                    SharedPrefManager.setAnotherRoleCode(context, Hawk.get("FarmerCode"));

                                    Hawk.delete("FarmerCode");
                                    Hawk.delete("FarmerName");
                                    Hawk.delete("FarmerPhoneNumber");
                                    Hawk.delete("FarmerNationalCode");

                                    SharedPrefManager.setTheme(context, R.style.Theme_CalvaZaExpert);
                                    SharedPrefManager.setAnotherRoleAvatarUrl(context, SharedPrefManager.getAvatarUrl(context));
                                    SharedPrefManager.setAvatarUrl(context, signupResponse.getProfile().getAvatarUrl());
                                    SharedPrefManager.setUserId(context, signupResponse.getProfile().getUid());
                                    SharedPrefManager.setRole(context, signupResponse.getProfile().getRole());

                                    Slides slides = new Slides();
                                    slides.setSlides(signupResponse.getProfile().getSlides());
                                    SharedPrefManager.setSlides(context, ToStringAndStringTo.slidesToString(slides));

                                    Toast.makeText(context, res.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();
                                    switchRoleResponseDelegate.onSwitchRoleResponse(true);
                                }
                            }
                        }
                    }
                } else {
                    // Server errors are reported through the switch-role delegate with false, like
                    // the profile path.
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, errorResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    switchRoleResponseDelegate.onSwitchRoleResponse(false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                // If showing the toast throws, the same message is logged instead, so the delegate
                // is still called.
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                switchRoleResponseDelegate.onSwitchRoleResponse(false);
            }
        });
    }

    /**
     * The logout call carries the current cookie. Local data is wiped only after a successful
     * response with a body.
     */
    private void logOut() {
        Call<CalvazaServerResponse> call = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("CookieToken"), context).logout();
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse res = response.body();
                    if (res != null) {

                        // The toast text is read from the response before local data is cleared.
                        Toast.makeText(context, res.getResult().getMessage().toString(), Toast.LENGTH_SHORT).show();

                        // Removes every Hawk entry, including the cookie and both roles' data.
                        Hawk.deleteAll();

                        // The flags are set after the clear, so they are the only preferences
                        // left. The next launch treats the user as logging in for the first time
                        // and skips the first-launch flow.
                        SharedPrefManager.clearSharedPref(context);
                        SharedPrefManager.setFirstTimeLogin(context, true);
                        SharedPrefManager.setIsFirstTimeLaunch(context, false);

                        // Navigation is left to the delegate, which gets the sign-up intent.
                        Intent intent = new Intent(context, SignUpActivity.class);
                        logOutResponseDelegate.onLogOutResponse(intent);
                    }
                } else {
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, errorResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    // A null intent tells the delegate that logout failed and nothing was cleared.
                    logOutResponseDelegate.onLogOutResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                logOutResponseDelegate.onLogOutResponse(null);
            }
        });
    }

    /**
     * Uses the service variant whose name says it has no logging. The request holds the database
     * file part.
     */
    private void sendDB(MultipartBody.Part request) {
        ApiClient client = ServiceGenerator.createServiceWithCookieAuthForCalvazaWithoutLog(ApiClient.class, (String) Hawk.get("CookieToken"), context);

        Call<CalvazaServerResponse> call = client.sendDbToServer(request);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    CalvazaServerResponse res = response.body();
                    // A successful response with a null body shows nothing and does not call the
                    // delegate.
                    if (res != null) {
                        Toast.makeText(context, "اطلاعات با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
                        sendDBResultDelegate.onSendDBResult(true);
                    }
                } else {
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, errorResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    sendDBResultDelegate.onSendDBResult(false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                sendDBResultDelegate.onSendDBResult(false);
            }
        });
    }

    /**
     * Touching outside cannot cancel the dialog, so it ends only through its two buttons. The
     * positive button starts the upload, and the negative button reports false.
     */
    private void showSendDbDialog() {
        new MaterialDialog.Builder(context)
                .title("بازیابی اطلاعات")
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .itemsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .titleGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .content("اطلاعات دیتابیس اپلیکیشن کشتگر، جهت بازیابی ارسال خواهد شد. آیا ادامه می دهید؟")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, which) -> {
                    // The dialog is dismissed right after the upload starts, because the upload
                    // runs on its own and reports back later.
                    prepareBackup();
                    dialog1.dismiss();
                })
                .onNegative((dialog1, which) -> {
                    dialog1.dismiss();
                    sendDBResultDelegate.onSendDBResult(false);
                })
                .show();
    }

    /**
     * Finds the app database named "Checklists" and wraps it as a multipart part called "file",
     * named with the file's own name.
     */
    private void prepareBackup() {
        File path = context.getDatabasePath("Checklists");
        MultipartBody.Part request;
        try {
            RequestBody fileBody = RequestBody.create(path, MediaType.parse("multipart/form-data"));
            request = MultipartBody.Part.createFormData("file", path.getName(), fileBody);
            sendDB(request);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The four actions handleMainActivity can run. The switch there has no default branch, so a
     * new value does nothing until a case is added for it.
     */
    public enum MainActivityCurrentState {
        SWITCH_ROLE,
        CHANGE_IDENTITY,
        LOGOUT,
        SEND_DB
    }

}
