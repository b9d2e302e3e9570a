package com.calvaza.www.Helpers;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.FarmerInfoFragment;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.DownloadProgressListener;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VisitHelper implements
                         UpdateExpertIncompleteVisitInDBResult,
                         PlotProcessingForFinishVisitResult,
                         InternetConnectionCheckResult,
                         SaveChecklistInDBResult,
                         ProgressRequestBody.UploadCallbacks,
                         SendVisitResult,
                         DeleteExpertIncompleteVisitByUidFromDBResult,
                         SendSavedVisitResult {

        public enum VisitCurrentState {
                IN_VISIT_FRAGMENT,
                DO_VISIT_BUTTON_CLICKED,
                START_VISIT_MISSION_BUTTON_IS_CLICKED,
                PHONE_NUMBER_ENTERED,
                APPLICANT_IS_FARMER,
                APPLICANT_IS_NOT_FARMER,
                REGISTER_FARMER,
                VERIFY_OTP,
                FIELD_IS_SELECTED,
                CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT,
                GET_VISIT_CHECKLIST_INFO,
                DOWNLOAD_CHECKLIST_FILES,
                CHECKLIST_ALREADY_DOWNLOADED,
                VISIT_IS_OFFLINE,
                VISIT_MISSION_IS_OFFLINE,
                VISIT_MISSION_IS_ONLINE,
                PRODUCT_IS_SELECTED_IN_OFFLINE_MODE,
                BASE_QUESTIONS_WERE_ANSWERED,
                PLOT_QUESTIONS_WERE_ANSWERED,
                STAGE_IS_SELECTED,
                PLOT_SHAPE_IS_SELECTED,
                IN_STATION_LIST_FRAGMENT,
                ADD_STATION_BUTTON_IS_CLICKED,
                ADD_BOUNDARY_GEO_POINT_BUTTON_IS_CLICKED,
                RECORD_VOICE_BUTTON_IS_CLICKED,
                TAKE_PHOTO_BUTTON_IS_CLICKED,
                SAVE_STATION_BUTTON_IS_CLICKED,
                PAUSE_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED,
                FINISH_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED,
                SEND_VISIT_TO_SERVER_BUTTON_IS_CLICKED,
                SEND_SAVED_VISIT_TO_SERVER_BUTTON_IS_CLICKED,
                FARMER_AND_FIELD_IS_SELECTED_IN_OFFLINE_MODE,
                BACK_FROM_BASE_QUESTIONS,
                BACK_FROM_PLOT_QUESTIONS,
                BACK_FROM_STAGE_SELECT,
                BACK_FROM_SHAPE_SELECT,
                RESUME_VISIT_BUTTON_IS_CLICKED,
                DELETE_VISIT_BUTTON_IS_CLICKED,
                SHOW_NAVIGATOR_BUTTON_IS_CLICKED,
                BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED
        }



        private final Context context;
        private final ExecutorService executors = Executors.newSingleThreadExecutor();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private CardView progressBar;
        private LinearLayout touchDisabler;
        private DownloadProgressListener downloadProgressListenerDelegate;
        private InternetConnectionCheckResult internetConnectionCheckResultDelegate;
        private ProgressInfo downloadingInfo;



        /**
         * Asks for confirmation before deleting a stored incomplete visit. The dialog cannot be
         * dismissed by touching outside it, so only the two buttons close it.
         */
        private void showDeleteVisitWarningDialog(ExpertIncompleteVisit expertIncompleteVisit) {
                new MaterialDialog.Builder(context)
                        .title("\u062d\u0630\u0641 \u0628\u0627\u0632\u062f\u06cc\u062f")
                        .typeface("shabnambold.ttf", "shabnam.ttf")
                        .itemsGravity(GravityEnum.CENTER)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .titleGravity(GravityEnum.CENTER)
                        .buttonsGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .content("\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f")
                        .positiveText("\u0628\u0644\u0647")
                        .negativeText("\u062e\u06cc\u0631")
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> {
                                // Files are removed before the database row. The folder path is
                                // built from the row's own folder name and visit code, so the row
                                // must still be in hand at this point.
                                deleteAllVisitFiles(expertIncompleteVisit.getFilesFolderName(), expertIncompleteVisit.getVisitCode());
                                // The 8 is passed through unchanged to the delete call, which
                                // receives it along with the uid.
                                deleteExpertIncompleteVisitByUidFromDB(expertIncompleteVisit.getUid(), 8);
                        })
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .show();
        }

        private boolean isLocationEnabled() {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Either the GPS or the network provider is enough to count location as enabled.
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        /**
         * Returns true only when both fine and coarse location are granted. One of them alone is
         * not enough.
         */
        private boolean checkPermission() {
                int firstPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                int SecondPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                return firstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * The context must be a MainActivity, or the cast throws ClassCastException. The result
         * arrives in that activity's permission callback under REQUEST_CODE.
         */
        private void requestLocationPermission(int REQUEST_CODE) {
                ActivityCompat.requestPermissions(
                        (MainActivity) context,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        REQUEST_CODE
                );
        }

        private boolean checkCameraPermission() {
                int CameraPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                return CameraPermissionResult == PackageManager.PERMISSION_GRANTED;

        }

        /**
         * Fixed request code 300. The activity's permission callback tells a camera result apart
         * from others by this code.
         */
        private void requestCameraPermission() {
                ActivityCompat.requestPermissions(
                        (MainActivity) context,
                        new String[]{Manifest.permission.CAMERA},
                        300
                );

        }


        /**
         * future.get() blocks the calling thread until the check finishes. Because the executor is
         * single-threaded, overlapping checks run one after another. The delegate is called on the
         * calling thread, not posted to the main thread.
         */
        private void internetConnectionCheck() {
                Callable<Boolean> internetCheckTask = this::hasActiveInternetConnection;

                Future<Boolean> future = executors.submit(internetCheckTask);

                try {
                        boolean hasInternet = future.get();
                        internetConnectionCheckResultDelegate.onInternetConnectionCheckResult(hasInternet);
                } catch (InterruptedException | ExecutionException e) {
                        // On failure the delegate is never called. Only the progress overlay is
                        // hidden, and that is posted to the main thread because views may only
                        // change there.
                        handler.post(() -> {
                                progressBar.setVisibility(View.GONE);
                                touchDisabler.setVisibility(View.GONE);
                        });
                        e.printStackTrace();
                }
        }

        /**
         * A device-level network is necessary but not sufficient. A real HTTP round trip decides.
         * Any status below 400 counts as online, and an IOException counts as offline. Only the
         * connect step has a 10 second timeout.
         */
        private boolean hasActiveInternetConnection() {
                if (isNetworkAvailable()) {
                        try {
                                HttpURLConnection urlc = (HttpURLConnection) (new URL("https://api.visits.example/statics/products").openConnection());
                                urlc.setRequestProperty("User-Agent", "Test");
                                urlc.setRequestProperty("Connection", "close");
                                urlc.setConnectTimeout(10000);
                                urlc.connect();
                                return (urlc.getResponseCode() < 400);
                        } catch (IOException e) {
                                Log.e("TAG", "Error checking internet connection", e);
                        }
                } else {
                        return false;
                }
                return false;
        }

        private boolean isNetworkAvailable() {
                ConnectivityManager connectivityManager = (ConnectivityManager) ((MainActivity) context).getSystemService(Context.CONNECTIVITY_SERVICE);
                // A non-null active network only means some network is attached. It does not mean
                // the internet can be reached, which is why the HTTP probe follows.
                return connectivityManager.getActiveNetworkInfo() != null;
        }

        /**
         * Rebuilds the full checklist from preferences. When no plot is in progress and no
         * stations are stored, the saved plot list is used as it is. Otherwise the in-progress
         * plot, with its stations attached, is appended after any saved plots. For example, two
         * saved plots plus one open plot gives a list of three.
         */
        private Checklist checklistFactory() {
                Checklist checklist = ToStringAndStringTo.stringToChecklist(SharedPrefManager.getChecklist(context));
                String checklistPlot = SharedPrefManager.getChecklistPlot(context);
                String stationList = SharedPrefManager.getStationList(context);
                String checklistList = SharedPrefManager.getChecklistPlotList(context);
                if (checklistPlot.isEmpty() && stationList.isEmpty()) {
                        checklist.setPlots(ToStringAndStringTo.stringToListOfChecklistPlots(checklistList));
                } else {
                        Checklist.Plot plot = ToStringAndStringTo.stringToPlot(checklistPlot);
                        plot.setStations(ToStringAndStringTo.stringToListOfStations(stationList));
                        List<Checklist.Plot> list;
                        // An empty saved list string is not parsed. A fresh list holding only the
                        // current plot is used instead.
                        if (checklistList.isEmpty()) {
                                list = new ArrayList<>();
                                list.add(plot);
                        } else {
                                list = ToStringAndStringTo.stringToListOfChecklistPlots(checklistList);
                                list.add(plot);
                        }
                        checklist.setPlots(list);
                }
                return checklist;
        }


        /**
         * A visit counts as incomplete as soon as either stations or saved plots exist in
         * preferences.
         */
        private boolean thereIsNotIncompleteVisit() {
                return SharedPrefManager.getStationList(context).isEmpty()
                        && SharedPrefManager.getChecklistPlotList(context).isEmpty();
        }

        /**
         * onDownloadStart fires when the listener is created, before any bytes arrive. Create the
         * listener only right before the download starts.
         */
        public ProgressListener getDownloadListener() {
                downloadProgressListenerDelegate.onDownloadStart();
                return new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                                // The first report seeds the tracked download.
                                if (downloadingInfo == null) {
                                        downloadingInfo = progressInfo;
                                }
                                // Reports carry increasing ids per transfer. Reports from an older
                                // id are dropped, and a newer id replaces the tracked one. This
                                // keeps a stale transfer from moving the percentage backwards.
                                if (progressInfo.getId() < downloadingInfo.getId()) {
                                        return;
                                }
                                if (progressInfo.getId() > downloadingInfo.getId()) {
                                        downloadingInfo = progressInfo;
                                }
                                int progress = downloadingInfo.getPercent();
                                // This runs on whatever thread reports progress, not on the main
                                // thread.
                                downloadProgressListenerDelegate.onDownloadProgress(progress, "دانلود", "دانلود پیش نیازها، لطفا منتظر بمانید...");
                                if (downloadingInfo.isFinish()) {
                                        downloadProgressListenerDelegate.onDownloadFinish();
                                }
                        }

                        @Override
                        public void onError(long that, Exception e) {
                                // Errors, unlike progress, are posted to the main thread before
                                // they reach the delegate.
                                handler.post(() -> downloadProgressListenerDelegate.onDownloadError(that, e));
                        }
                };
        }


        /**
         * The location and the name are joined without a separator, so the location must already
         * end with "/". mkdirs also creates any missing parent folders.
         */
        private void dirChecker(String location, String name) {
                File f = new File(location + name);
                if (!f.isDirectory()) {
                        f.mkdirs();
                }
        }

        /**
         * The code is the farmer code, a dash, 2 random uppercase letters, then 12 random digits,
         * for example "F1-QK042118903377". It is stored in preferences as the current visit code
         * before it is returned.
         */
        private String generateVisitCode(String farmerCode) {
                StringBuilder randomVisitCode = new StringBuilder();
                Random rnd = new Random();
                String CHAR_LIST = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                String NUMERIC_LIST = "0123456789";
                for (int i = 0; i < 2; i++) {
                        randomVisitCode.append(CHAR_LIST.charAt(rnd.nextInt(CHAR_LIST.length())));
                }
                for (int i = 0; i < 12; i++) {
                        randomVisitCode.append(NUMERIC_LIST.charAt(rnd.nextInt(NUMERIC_LIST.length())));
                }
                // A null farmer code is replaced by this fixed value, so the code always has a
                // prefix before the dash.
                if (farmerCode == null) {
                        farmerCode = "FKSAZ900051";
                }
                String visitCode = "" + farmerCode + "-" + randomVisitCode;
                SharedPrefManager.setVisitCode(context, visitCode);
                return visitCode;
        }


        /**
         * Decrements the stored plot counter by one with no lower bound, so it can go negative.
         */
        private void minusPlotNumberByOne() {
                int plotNumber = SharedPrefManager.getPlotNumber(context);
                SharedPrefManager.setPlotNumber(context, --plotNumber);
        }

        /**
         * Wraps a string as a JSON-typed request body part for multipart uploads.
         */
        private static RequestBody createPartFromString(String descriptionString) {
                return RequestBody.create(
                        descriptionString, MediaType.parse("application/json"));
        }


        /**
         * A null folder name or visit code falls back to the value stored in preferences. The path
         * has the form filesDir/visit/<folder>/<code>/.
         */
        private void deleteAllVisitFiles(String filesFolderName, String visitCode) {
                File file = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + (filesFolderName == null ? SharedPrefManager.getFilesFolder(context) : filesFolderName) + "/" + (visitCode == null ? SharedPrefManager.getVisitCode(context) : visitCode) + "/");
                if (file.exists()) {
                        if (file.listFiles() != null) {
                                File[] files = file.listFiles();
                                if (files != null) {
                                        // Only direct children are deleted. If a child is itself a
                                        // non-empty folder, its delete returns false, and so does
                                        // the final delete of the parent folder. No error is
                                        // reported.
                                        for (File f : files) {
                                                f.delete();
                                        }
                                }
                        }
                        file.delete();
                }
        }


        /**
         * On success, a paid visit is sent unless it is offline and has no farm chosen yet. In
         * that case the farmer info dialog asks for one first. An unpaid visit opens the payment
         * dialog.
         */
        private void sendChecklistDecision(boolean isSuccessful) {
                if (isSuccessful) {
                        if (SharedPrefManager.isPaid(context)) {
                                if (SharedPrefManager.isOfflineVisit(context) && SharedPrefManager.getFarmId(context).isEmpty()) {
                                        handler.post(() -> {
                                                progressBar.setVisibility(View.GONE);
                                                touchDisabler.setVisibility(View.GONE);
                                        });
                                        (FarmerInfoFragment.newInstanceForOfflineModeVisit(null)).show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                                }else {
                                        // true is passed on to sendChecklist unchanged.
                                        sendChecklist(true);
                                }

                        } else {
                                // The overlay is hidden before the payment dialog, so the user can
                                // interact with it.
                                handler.post(() -> {
                                        progressBar.setVisibility(View.GONE);
                                        touchDisabler.setVisibility(View.GONE);
                                });
                                showPayVisitAnalysisCostDialog(null);
                        }

                } else {
                        // On failure every piece of visit state in preferences is cleared. This
                        // includes the farmer, the field, the checklist, the stations, the offline
                        // flag and the file folder. The stored database record is then deleted by
                        // visit code. Any new preference holding visit state must also be reset
                        // here, or it will leak into the next visit.
                        SharedPrefManager.setPaid(context, false);
                        SharedPrefManager.setFarmId(context,"");
                        SharedPrefManager.setFarmName(context,"");
                        SharedPrefManager.setFarmArea(context,0.0F);
                        SharedPrefManager.setFieldPolygon(context,"");
                        SharedPrefManager.setFieldCenter(context,"");
                        SharedPrefManager.setVoronoiPolygons(context,"");
                        SharedPrefManager.setFarmerId(context,"");
                        SharedPrefManager.setFarmerCode(context,"");
                        SharedPrefManager.setFarmerFirstName(context,"");
                        SharedPrefManager.setFarmerLastName(context,"");
                        SharedPrefManager.setFarmerPhoneNumber(context,"");
                        SharedPrefManager.setFarmerProvince(context,"");
                        SharedPrefManager.setFarmCity(context,"");
                        SharedPrefManager.setFarmerAvatarUrl(context,"");
                        SharedPrefManager.setChecklistPlot(context,"");
                        SharedPrefManager.setChecklistPlotList(context,"");
                        SharedPrefManager.setChecklist(context,"");
                        SharedPrefManager.setStationList(context,"");
                        SharedPrefManager.setBoundaryGeoPoints(context,"");
                        // The station-list-empty flag is set to true rather than cleared, to match
                        // the emptied station list.
                        SharedPrefManager.setStationListEmpty(context,true);
                        SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context,"");
                        SharedPrefManager.setChecklistExtraDescriptionText(context,"");
                        SharedPrefManager.setOfflineVisit(context,false);
                        SharedPrefManager.setPid(context,0);
                        SharedPrefManager.setWhatChecklist(context,"");
                        SharedPrefManager.setFilesFolder(context,"");
                        SharedPrefManager.setProductPersianName(context,"");
                        SharedPrefManager.setVisitId(context,"");
                        deleteExpertIncompleteVisitByVisitCodeFromDB(false);

                }
        }

        /**
         * Same decision as for the live checklist, but read from the saved record instead of
         * preferences. The record is passed to the farmer info and payment dialogs so they act on
         * that saved visit.
         */
        private void sendSavedChecklistDecision(ExpertSavedCheckList expertSavedCheckList) {
                        if (expertSavedCheckList.isPaid()) {
                                if (expertSavedCheckList.isOfflineVisit() && expertSavedCheckList.getFarmId().isEmpty()) {
                                        handler.post(() -> {
                                                progressBar.setVisibility(View.GONE);
                                                touchDisabler.setVisibility(View.GONE);
                                        });
                                        (FarmerInfoFragment.newInstanceForOfflineModeVisit(expertSavedCheckList)).show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                                } else {
                                        sendSavedChecklist(expertSavedCheckList);
                                }

                        } else {
                                handler.post(() -> {
                                        progressBar.setVisibility(View.GONE);
                                        touchDisabler.setVisibility(View.GONE);
                                });
                                showPayVisitAnalysisCostDialog(expertSavedCheckList);
                        }
        }


        /**
         * The current fragment tag is recorded before the transaction, so code reading it sees the
         * new screen even before the commit runs. replace removes whatever occupied the container.
         */
        private void manageFragment(Fragment fragment, String TAG) {
                Constants.CURRENT_FRAGMENT_TAG = TAG;

                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.fragment_container, fragment, TAG);
                // commit is asynchronous. It throws if it is called after the activity has saved
                // its state.
                transaction.commit();
        }


        /**
         * Builds yyyyMMdd in the Persian calendar. The month from the library is zero-based, so 1
         * is added. For example, year 1402, month index 2 and day 7 give "14020307".
         */
        private String getCurrentDate() {
                PersianCalendar persianCalendar = new PersianCalendar();
                String year = String.valueOf(persianCalendar.getPersianYear());
                int temp = persianCalendar.getPersianMonth()+1;
                String month = (temp<10)?"0"+temp:String.valueOf(temp);
                int temp2 = persianCalendar.getPersianDay();
                String day = (temp2<10)?"0"+temp2:String.valueOf(temp2);
                return year + month + day;
        }

        /**
         * Turns "14020307" into "1402/03/07". Input shorter than 6 characters, or null, throws,
         * and the catch returns "". Exactly 6 characters gives a trailing slash with no day.
         */
        private String convertDateToUserFriendlyFormat(String date) {
                try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(date.substring(0, 4));
                        sb.append("/");
                        sb.append(date.substring(4, 6));
                        sb.append("/");
                        sb.append(date.substring(6));
                        return sb.toString();
                } catch (Exception e) {
                        return "";
                }
        }


}
