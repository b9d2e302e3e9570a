package com.calvaza.www.Helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.DownloadProgressListener;
import com.calvaza.www.Interfaces.GetFarmerFieldsResponse;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.UpdateFarmerResponse;
import com.calvaza.www.Interfaces.VerifyPhoneNumberResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Errors;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FarmerFields;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult,
        PlotProcessingForFinishVisitResult, InternetConnectionCheckResult,
        SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks,
        SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult,
        SendSavedVisitResult {
    private final Context context;
    private final ExecutorService executors = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdateExpertIncompleteVisitInDBResult updateExpertIncompleteVisitInDBResultDelegate;
    private DeleteExpertIncompleteVisitByUidFromDBResult deleteExpertIncompleteVisitByUidFromDBResultDelegate;
    private DownloadProgressListener downloadProgressListenerDelegate;
    private VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate;
    private GetFarmerFieldsResponse getFarmerFieldsResponseDelegate;
    private UpdateFarmerResponse updateFarmerResponseDelegate;

    private LinearLayout touchDisabler;
    private CardView progressBar;

    private void updateExpertIncompleteVisitInDB_StationListFragmentPauseButton(
            String farmId, String farmName, float farmArea, String farmerId,
            String farmerFirstName, String farmerLastName, String farmCity,
            String productPersianName, int completePlots, String checklistString,
            String listOfPlotsString, String checklistPlotString, String boundaryGeoPointList,
            String listOfStationsString, int h,
            String visitFilesFolder, boolean isPlotComplete,
            String visitCode, boolean isPaid, boolean offlineVisit, int pid) {
        // The executor is single-threaded, so database work submitted from any method here runs
        // strictly in submission order. Each method then blocks on future.get(), so the caller's
        // thread waits until the write finishes.
        Future future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao().updateVisitPause(farmId, farmName, farmArea,
                        farmerId, farmerFirstName, farmerLastName, farmCity,
                        productPersianName, completePlots, checklistString, listOfPlotsString, checklistPlotString,
                        listOfStationsString, h,
                        visitFilesFolder, isPlotComplete, visitCode, isPaid, offlineVisit, pid));
        try {
            // number of updated rows
            int uidD = (int) future.get();
            if (uidD > 0) {
                // The delegate is invoked on the main looper because listeners may touch views.
                // The value 2 is passed unchanged as the second argument of the result callback.
                handler.post(() -> updateExpertIncompleteVisitInDBResultDelegate
                        .onUpdateExpertIncompleteVisitInDBResult(uidD, 2));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void updateLastChecklistStatusInDB() {
        // Every saved checklist row is marked with status true, not only the row for the current
        // visit.
        Future future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertSavedCheckListDao()
                .updateLastChecklistStatus(true));
        try {
            // number of updated rows
            int count = (int) future.get();
            if (count > 0) {

                // The incomplete visit is removed only after the status update has changed at
                // least one row. Passing true selects the good-luck dialog instead of the
                // visit-saved dialog.
                deleteExpertIncompleteVisitByVisitCodeFromDB(true);
            }
        } catch (InterruptedException | ExecutionException e) {
            // On failure the progress overlay and the touch blocker are hidden, so the screen does
            // not stay locked.
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }

    private void updateChecklistStatusInDbByVisitCode(String visitCode) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertSavedCheckListDao()
                .updateChecklistStatusByVisitCode(visitCode, true));
        try {
            // number of updated rows
            int count = (int) future.get();
            if (count > 0) {

                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                });
                // This is called on the calling thread, not inside the posted runnable, so it may
                // run before the overlay is hidden.
                showGoodLuckDialog();

            }
        } catch (InterruptedException | ExecutionException e) {
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }


    private void deleteExpertIncompleteVisitByVisitCodeFromDB(boolean isSendChecklist) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context)
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .deleteVisitByVisitCode(SharedPrefManager.getVisitCode(context)));
        try {
            // number of deleted rows
            int count = (int) future.get();
            if (count > 0) {
                // The stored visit code is cleared only after a row is really deleted. If nothing
                // was deleted, the code stays so a later attempt can match it.
                SharedPrefManager.setVisitCode(context, "");
                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    touchDisabler.setVisibility(View.GONE);
                });
                // The same cleanup serves two flows: sending a checklist shows the good-luck
                // dialog, and saving for later shows the visit-saved dialog.
                if (isSendChecklist) {
                    showGoodLuckDialog();
                } else {
                    showVisitSavedDialog();
                }

            }
        } catch (InterruptedException | ExecutionException e) {
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            });
            e.printStackTrace();
        }
    }

    private void deleteExpertIncompleteVisitByUidFromDB(long uid, int caller) {
        Future future = executors.submit(() -> DatabaseClient.getInstance(context)
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .deleteVisitByUid(uid)
        );
        try {
            // number of deleted rows
            int count = (int) future.get();
            if (count > 0) {
                // The caller id is passed back unchanged so the delegate can tell which flow asked
                // for the deletion. This call stays on the current thread and is not posted to the
                // main looper.
                deleteExpertIncompleteVisitByUidFromDBResultDelegate.onDeleteExpertIncompleteVisitByUidFromDBResult(caller);

            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void writeResponseBodyToDisc(ResponseBody body) {
        Future future = executors.submit(() -> {


            try {

                // The zip goes to filesDir/checklists/<checklist>/<checklist>.zip. unZip builds
                // the same path, so the two must stay in step.
                File futureStudioIconFile = new File(context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/" + SharedPrefManager.getWhatChecklist(context) + ".zip");

                InputStream inputStream = null;
                OutputStream outputStream = null;
                @SuppressWarnings("unused") long fileSize = body.contentLength();

                inputStream = body.byteStream();
                // Opening with append set to false replaces any zip left over from an earlier
                // download.
                outputStream = new FileOutputStream(futureStudioIconFile, false);
                byte[] fileReader = new byte[4096];


                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                // Write errors are only logged. The task then completes normally, so unZip still
                // runs on whatever file exists.
                Log.e("Error: ", e.getMessage());
            }
        });
        try {
            // This waits for the write task to finish so that unZip, queued on the same executor,
            // never reads a half-written file.
            future.get();
            unZip();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void unZip() {

        Future future = executors.submit(() -> {
            // Both paths depend on getWhatChecklist returning the same value that
            // writeResponseBodyToDisc used.
            String zipFile_path = context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/" + SharedPrefManager.getWhatChecklist(context) + ".zip";
            String unzipDirectory = context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/";
            try {
                FileInputStream fin = new FileInputStream(zipFile_path);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;

                byte[] buffer = new byte[1024];
                int count;
                // Computed once before the loop so every entry is compared against the same
                // resolved target folder.
                String unzipDirectoryCanonical = new File(unzipDirectory).getCanonicalPath() + File.separator;
                while ((ze = zin.getNextEntry()) != null) {
                    File outFile = new File(unzipDirectory, ze.getName());
                    // Canonical paths resolve ".." and symlinks, so an entry whose name climbs out
                    // of the target folder no longer starts with the folder path and is skipped.
                    // The trailing separator keeps a sibling folder whose name begins with the
                    // same text from matching.
                    if (!outFile.getCanonicalPath().startsWith(unzipDirectoryCanonical)) {
                        Log.e("Decompress", "skipping entry outside target directory: " + ze.getName());
                        zin.closeEntry();
                        continue;
                    }
                    //create dir if required while unzipping
                    if (ze.isDirectory()) {
                        dirChecker(unzipDirectory, ze.getName());
                    }

                    FileOutputStream fout = new FileOutputStream(outFile);
                    BufferedInputStream in = new BufferedInputStream(zin);
                    BufferedOutputStream out = new BufferedOutputStream(fout);

                    // The BufferedInputStream wraps the ZipInputStream, which reports end of
                    // stream at the end of the current entry, so this loop copies only one entry's
                    // bytes.
                    while ((count = in.read(buffer, 0, 1024)) >= 0) {
                        out.write(buffer, 0, count);
                    }

                    // The entry is closed before the output stream so the ZipInputStream is
                    // positioned at the next entry header before getNextEntry runs again.
                    zin.closeEntry();
                    out.close();
                }

                zin.close();
            } catch (Exception e) {
                Log.e("Decompress", "unzip", e);
            }
        });
        try {
            future.get();
            // The listener is told processing is done even if extraction failed, because unzip
            // errors are only logged inside the task.
            handler.post(() -> {
                downloadProgressListenerDelegate.onFilesProcessingFinish();
            });

            if (SharedPrefManager.isPaid(context)) {
//                Paid visit: the visit is not saved in the local DB here.

//                Go to ChecklistBaseQuestionsFragment
                ChecklistBaseQuestionsFragment nextPage = new ChecklistBaseQuestionsFragment();
                // The context must be a MainActivity, or the cast throws ClassCastException.
                FragmentTransaction fragmentManager = ((MainActivity) context).getSupportFragmentManager().beginTransaction();

                fragmentManager.replace(R.id.fragment_container, nextPage);
                fragmentManager.commit();

            } else {
//                Free visit
                saveExpertIncompleteVisitInDB(
                        false, false,
                        SharedPrefManager.getFarmId(context),
                        SharedPrefManager.getFarmName(context),
                        SharedPrefManager.getFarmArea(context),
                        SharedPrefManager.getFieldPolygon(context),
                        SharedPrefManager.getFieldCenter(context),
                        SharedPrefManager.getFarmerId(context),
                        SharedPrefManager.getFarmerCode(context),
                        SharedPrefManager.getFarmerFirstName(context),
                        SharedPrefManager.getFarmerLastName(context),
                        SharedPrefManager.getCity(context),
                        SharedPrefManager.getPid(context),
                        SharedPrefManager.getWhatChecklist(context),
                        SharedPrefManager.getProductPersianName(context),
                        generateVisitCode(SharedPrefManager.getFarmerCode(context)),
                        SharedPrefManager.getVisitId(context));
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

    }

    private void verifyPhoneNumber(GuestLogin guestLogin) {
        // Each request sends the cookie saved under "GuestCookieToken" in Hawk.
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("GuestCookieToken"),
                context).loginAsGuest(guestLogin).enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // Only the first Set-Cookie header is kept, trimmed to its name=value part.
                    // For example, "sid=abc; Path=/; HttpOnly" is stored as "sid=abc". Later
                    // requests then send this refreshed cookie.
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken",
                                response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    // If the body is null, the delegate is never called back.
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        // The untyped result data is turned back into JSON and parsed again to map
                        // it onto GuestData.
                        GuestData guestData = gson.fromJson(gson.toJson(serverResponse.getResult().getData()), GuestData.class);
                        verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(guestData, false);
                    }
                } else {
                    ErrorUtils.CalvazaServerResponseParseError(response);
                    // The false flag marks a server-side error; onFailure passes true to mark a
                    // transport failure.
                    verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(null, false);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                // Toast creation is wrapped in try/catch so a failing toast still lets the
                // delegate below receive its callback.
                try {
                    Toast.makeText(context,
                            "\u0628\u0627\u0632\u062f\u06cc\u062f \u0622\u0641\u0644\u0627\u06cc\u0646 \u0627\u062f\u0627\u0645\u0647 \u067e\u06cc\u062f\u0627 \u062e\u0648\u0627\u0647\u062f \u06a9\u0631\u062f.",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                verifyPhoneNumberResponseDelegate.onVerifyPhoneNumberResponse(null, true);
            }
        });
    }

    private void getFarmerFields(String farmerId) {
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("GuestCookieToken"),
                context).getFarmerFields(farmerId).enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken",
                                response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        FarmerFields farmerFields = gson.fromJson(gson.toJson(serverResponse.getResult().getData()),
                                FarmerFields.class);
                        getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(farmerFields);
                    }
                } else {
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    // This assumes the parsed error response has at least one entry in
                    // getErrors(); the first message is shown.
                    Toast.makeText(context, ((Errors) errorResponse.getErrors().get(0)).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                getFarmerFieldsResponseDelegate.onGetFarmerFieldsResponse(null);
            }
        });
    }

    private void updateFarmer(Farmer farmer) {
        ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, (String) Hawk.get("GuestCookieToken"),
                context).updateDraftFarmer(SharedPrefManager.getFarmerId(context), farmer)
                .enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken",
                                response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }
                    CalvazaServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        Gson gson = new Gson();
                        GuestData guestData = gson.fromJson(gson.toJson(serverResponse.getResult().getData()), GuestData.class);
                        updateFarmerResponseDelegate.onUpdateFarmerResponse(guestData);
                    }
                } else {
                    CalvazaServerResponse errorResponse = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(context, ((Errors) errorResponse.getErrors().get(0)).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    updateFarmerResponseDelegate.onUpdateFarmerResponse(null);
                }
            }

            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                try {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
                updateFarmerResponseDelegate.onUpdateFarmerResponse(null);
            }
        });
    }
}
