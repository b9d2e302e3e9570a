package com.calvaza.www.Helpers;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.GetVisitChecklistInfoResponse;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.VerifyOtpResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.SampleInfo;
import com.calvaza.www.Models.ServerResponse;
import com.calvaza.www.Models.VisitMission;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult, InternetConnectionCheckResult, SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks, SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {
    private final Context context;
    private GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate;
    private SendVisitResult sendVisitResultDelegate;

    private VerifyOtpResponse verifyOtpResponseDelegate;
    private SendSavedVisitResult sendSavedVisitResultDelegate;


    private void verifyOtp(GuestLogin guestLogin){
        // The guest login is made with an empty cookie token, since no session exists before it.
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, "",context);
        Call<CalvazaServerResponse> call = userApi.loginAsGuest(guestLogin);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // Only the first Set-Cookie header is kept, cut at the first semicolon so the
                    // attributes after the name=value pair are dropped; guest sessions are stored
                    // under their own key, apart from CookieToken.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("GuestCookieToken", split[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        Gson gson = new Gson();

                        // The result data is written back to JSON and read again as GuestData so
                        // that an untyped data payload can be mapped to the model class.
                        String calvazaResponseString = gson.toJson(calvazaResponse.getResult().getData());
                        GuestData guestData = gson.fromJson(calvazaResponseString, GuestData.class);
                        verifyOtpResponseDelegate.onVerifyOtpResponse(guestData);

                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    // The first error message from the parsed error body is shown, and the
                    // delegate then receives null so the caller can tell the failure apart.
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    verifyOtpResponseDelegate.onVerifyOtpResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                // Showing the toast can fail depending on the state of the context, so the failure
                // is logged instead and the delegate is still notified.
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                // Every path that reaches the delegate passes null on failure; on success with an
                // empty body, the delegate is not called at all.
                verifyOtpResponseDelegate.onVerifyOtpResponse(null);
            }
        });
    }

    /**
     * Fetches checklist details for the id stored as pid. The second argument tells the delegate
     * whether the request failed at network level (true) or the server answered with an error
     * (false).
     */
    private void getVisitChecklistInfo(){
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"),context);
        Call<CalvazaServerResponse> call = userApi.getVisitChecklistInfo(String.valueOf(SharedPrefManager.getPid(context)));
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        // The session cookie is refreshed on each successful reply so that later
                        // requests use the newest token.
                        Hawk.put("CookieToken", split[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        Gson gson = new Gson();

                        String calvazaResponseString = gson.toJson(calvazaResponse.getResult().getData());
                        SampleInfo sampleInfo = gson.fromJson(calvazaResponseString, SampleInfo.class);
                        getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(sampleInfo, false);

                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, true);
            }
        });
    }

    /**
     * Sends the same request as getVisitChecklistInfo; the mission argument is not read here.
     */
    private void getVisitChecklistInfoForMission(VisitMission visitMission){
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("CookieToken"),context);
        Call<CalvazaServerResponse> call = userApi.getVisitChecklistInfo(String.valueOf(SharedPrefManager.getPid(context)));
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    CalvazaServerResponse calvazaResponse = response.body();
                    if (calvazaResponse != null) {
                        Gson gson = new Gson();

                        String calvazaResponseString = gson.toJson(calvazaResponse.getResult().getData());
                        SampleInfo sampleInfo = gson.fromJson(calvazaResponseString, SampleInfo.class);
                        getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(sampleInfo, false);

                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
                getVisitChecklistInfoResponseDelegate.onGetVisitChecklistInfoResponse(null, true);
            }
        });
    }

    /**
     * Builds and uploads the current visit's checklist with all files from its visit folder, then
     * reports success or failure with the isMission flag to the send-visit delegate. When a
     * successful response has no body, the delegate is not called.
     */
    private void sendChecklist(boolean isMission) {
        Checklist checklist = checklistFactory();
        // The freshly built checklist is stored first because the "data" part below is read back
        // from this stored value, not from the local object.
        SharedPrefManager.setChecklist(context, ToStringAndStringTo.checklistToString(checklist));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("extraDescriptionText", createPartFromString(SharedPrefManager.getChecklistExtraDescriptionText(context)));
        map.put("data", createPartFromString(SharedPrefManager.getChecklist(context)));
        map.put("farmId", createPartFromString(SharedPrefManager.getFarmId(context)));
        map.put("expertId", createPartFromString(SharedPrefManager.getUserId(context)));
        // visitId is sent only for mission visits; ordinary visits omit the part entirely.
        if (isMission) {
            map.put("visitId", createPartFromString(SharedPrefManager.getVisitId(context)));
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(context) + "/" + SharedPrefManager.getVisitCode(context) + "/");
        File[] files = file.listFiles();

        // Form field names are derived from the parts of each recorded file name
        MultipartBody.Part[] fileToUpload;
        int i = 0;
        // An empty or unreadable folder yields an empty part array, so the checklist is still sent
        // without attachments.
        if (files != null && files.length > 0) {
            // The array is sized to the folder listing and each file fills exactly one slot, so i
            // always ends equal to files.length.
            fileToUpload = new MultipartBody.Part[files.length];
            for (File value : files) {
                // This helper is passed as the upload progress callback for every file part.
                ProgressRequestBody fileBody = new ProgressRequestBody(value, "multipart/form-data", this);
                // The second underscore-separated token of the name picks the form field, so every
                // file in this folder must contain at least one underscore or this index throws
                // before any request is sent.
                if (value.getName().split("_")[1].contains("BQ")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("basicQuestions0voiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("_")[1].contains("CP")) {
                    // The third character of the second token is used directly as the
                    // plot-question index, so only one digit is carried; for example a token "CP5"
                    // gives field "plots0plotQuestions5voiceFileName". The CP token always maps to
                    // plot 0.
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots0plotQuestions" + value.getName().split("_")[1].charAt(2) + "voiceFileName", value.getName(), fileBody);
                } else if (value.getName().contains("_edv_")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("extraDescriptionVoiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("\\.")[1].contains("mp3")) {
                    // A voice file name is read as prefix_plot_station_index.ext with one-based
                    // plot and station numbers turned into zero-based field indexes; for example
                    // "v_2_3_1.mp3" becomes field "plots1stations2voices1".
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "voices" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                } else {
                    // Any file that matched none of the earlier rules is sent as an image with the
                    // same layout; for example "p_1_4_2.jpg" becomes "plots0stations3images2".
                    // Both the plot and station tokens must parse as integers or parseInt throws.
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "images" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                }
                i++;
            }
        } else {
            fileToUpload = new MultipartBody.Part[0];

        }

        // The client without logging is used here, as the body carries multipart files.
        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvazaWithoutLog(ApiClient.class, Hawk.get("CookieToken"), context);
        Call<ServerResponse> call = userApi.sendCheckList(SharedPrefManager.getFarmerId(context), map, fileToUpload);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        sendVisitResultDelegate.onSendVisitResult(true, isMission);
                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);

                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    sendVisitResultDelegate.onSendVisitResult(false, isMission);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                try {
                    // Here the toast shows the exception's own message, unlike the fixed message
                    // used by the fetch calls.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }

                sendVisitResultDelegate.onSendVisitResult(false, isMission);
            }
        });
    }

    /**
     * Uploads a checklist stored earlier, using its own folder, visit code and JSON instead of the
     * current preferences, and reports the same object back to the saved-visit delegate.
     */
    private void sendSavedChecklist(ExpertSavedCheckList expertSavedCheckList) {


        Map<String, RequestBody> map = new HashMap<>();
        map.put("extraDescriptionText", createPartFromString(expertSavedCheckList.getExtraDescriptionText()));
        map.put("data", createPartFromString(expertSavedCheckList.getChecklistJson()));
        // A stored empty farm id falls back to the farm id currently held in preferences; the
        // farmer id used in the call below follows the same rule.
        map.put("farmId", createPartFromString(expertSavedCheckList.getFarmId().equals("") ? SharedPrefManager.getFarmId(context) : expertSavedCheckList.getFarmId()));
        map.put("expertId", createPartFromString(SharedPrefManager.getUserId(context)));
        // Only paid saved checklists carry a visitId part.
        if (expertSavedCheckList.isPaid()) {
            map.put("visitId", createPartFromString(expertSavedCheckList.getVisitId()));
        }

        // Files come from the folder recorded with the saved checklist, so it can be sent after
        // the current visit in preferences has changed.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + expertSavedCheckList.getFilesFolderName() + "/" + expertSavedCheckList.getVisitCode() + "/");
        File[] files = file.listFiles();

        MultipartBody.Part[] fileToUpload;
        int i = 0;
        if (files != null && files.length > 0) {
            fileToUpload = new MultipartBody.Part[files.length];
            for (File value : files) {
                ProgressRequestBody fileBody = new ProgressRequestBody(value, "multipart/form-data", this);
                if (value.getName().split("_")[1].contains("BQ")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("basicQuestions0voiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("_")[1].contains("CP")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots0plotQuestions" + value.getName().split("_")[1].charAt(2) + "voiceFileName", value.getName(), fileBody);
                } else if (value.getName().contains("_edv_")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("extraDescriptionVoiceFileName", value.getName(), fileBody);
                } else if (value.getName().split("\\.")[1].contains("mp3")) {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "voices" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                } else {
                    fileToUpload[i] = MultipartBody.Part.createFormData("plots" + (Integer.parseInt(value.getName().split("_")[1]) - 1) + "stations" + (Integer.parseInt(value.getName().split("_")[2]) - 1) + "images" + value.getName().split("_")[3].split("\\.")[0], value.getName(), fileBody);
                }
                i++;
            }
        } else {
            fileToUpload = new MultipartBody.Part[0];

        }

        ApiClient userApi = ServiceGenerator.createServiceWithCookieAuthForCalvazaWithoutLog(ApiClient.class, Hawk.get("CookieToken"), context);
        Call<ServerResponse> call = userApi.sendCheckList(expertSavedCheckList.getFarmerId().equals("") ? SharedPrefManager.getFarmerId(context) : expertSavedCheckList.getFarmerId(), map, fileToUpload);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        String sessionId = response.headers().values("Set-Cookie").get(0);
                        String[] split = sessionId.split(";");
                        Hawk.put("CookieToken", split[0]);
                    }
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        sendSavedVisitResultDelegate.onSendSavedVisitResult(true, expertSavedCheckList);
                    }


                } else {
                    CalvazaServerResponse calvazaServerResponse = ErrorUtils.CalvazaServerResponseParseError(response);

                    Toast.makeText(context, calvazaServerResponse.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    sendSavedVisitResultDelegate.onSendSavedVisitResult(false, expertSavedCheckList);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }


                sendSavedVisitResultDelegate.onSendSavedVisitResult(false, expertSavedCheckList);
            }
        });
    }



}
