package com.calvaza.www.Helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.MainChecklistOneSubCategoryViewHolder;
import com.calvaza.www.Fragments.FarmerInfoFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.StationListFragment;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.LocationPermissionResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistModels;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.List;

public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult,
        PlotProcessingForFinishVisitResult,
        InternetConnectionCheckResult,
        SaveChecklistInDBResult,
        ProgressRequestBody.UploadCallbacks,
        SendVisitResult,
        DeleteExpertIncompleteVisitByUidFromDBResult,
        SendSavedVisitResult {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout touchDisabler;
    private CardView progressBar;

    private void showAddStationDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هشدار!!!")
                .content("لطفا مکان (جی پی اس) را روشن نمایید. برای ثبت ایستگاه جدید باید هم اکنون در نقطه مکانی ایستگاه جدید مستقر باشید تا نقطه GPS به درستی ذخیره گردد.")
                .positiveText("تایید")
                .negativeText("هنوز نه")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    // Before anything else, location services must be on and the permission must
                    // be granted. If either is missing, the station flow is not started and the
                    // user is sent to fix it.
                    if (isLocationEnabled()) {
                        if (checkPermission()) {
                            try {
                                // The STATION result is delivered at once with permission already
                                // granted, so the shared callback starts recording the station's
                                // position. Any exception it throws is printed and swallowed, and
                                // the dialog just closes.
                                new LocationPermissionResultImpl(context).onLocationPermissionResult(true, LocationPermissionResult.Type.STATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Request code 100 marks a station request. The permission result
                            // handler uses this code to tell it apart from the boundary request,
                            // which uses 200.
                            requestLocationPermission(100);
                        }
                    } else {
                        Toast.makeText(context, "لطفا مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_LONG).show();
                        // This opens the system location-source settings so the user can turn GPS
                        // on. The user has to confirm the dialog again afterwards, because nothing
                        // here re-checks the state on return.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            Toast.makeText(context, "لطفا به صورت دستی مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    private void showAddBoundaryGeoPointDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هشدار!!!")
                .content("آیا از ثبت این نقطه به عنوان مرز قطعه اطمینان دارید؟")
                .positiveText("تایید")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    if (isLocationEnabled()) {
                        if (checkPermission()) {
                            try {
                                // Same flow as the station dialog, but the result is tagged
                                // BOUNDARY_GEO_POINT, so the callback stores a plot boundary point
                                // instead.
                                new LocationPermissionResultImpl(context).onLocationPermissionResult(true, LocationPermissionResult.Type.BOUNDARY_GEO_POINT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Request code 200 identifies a boundary-point permission request,
                            // distinct from code 100 used for stations.
                            requestLocationPermission(200);
                        }
                    } else {
                        Toast.makeText(context, "لطفا مکان (جی پی اس) را روشن کنید.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            Toast.makeText(context, "لطفا به صورت دستی مکان (جی پی اس) را روشن نمایید.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    private void showSaveStationDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ثبت ایستگاه")
                .content("در صورت تایید ثبت ایستگاه، این ایستگاه ذخیره شده و پس از آن قابل ویرایش نخواهد بود.")
                .positiveText("ثبت")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    // The growth stage of the stored plot chooses which bundled checklist template
                    // is loaded. Stages 1 and 2 map to Stage1 and Stage2, and every other value,
                    // including 0 or negative numbers, falls through to Stage3.
                    int growthStage = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context)).getGrowthStage();
                    ChecklistData checklistModels;
                    if (growthStage == 1) {
                        checklistModels = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Stage1"));
                    } else if (growthStage == 2) {
                        checklistModels = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Stage2"));
                    } else {
                        checklistModels = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Stage3"));
                    }
                    // The four category lists are joined in a fixed order: physiologic, pests,
                    // disease, performance. The saved station keeps this order, so anything that
                    // reads it back by position depends on it.
                    List<ChecklistModels> data = new ArrayList<>();
                    for (int i = 0; i < checklistModels.getMainDataPhysiologicModelList().size(); i++) {
                        data.add(checklistModels.getMainDataPhysiologicModelList().get(i));
                    }
                    for (int i = 0; i < checklistModels.getMainDataPestsModelList().size(); i++) {
                        data.add(checklistModels.getMainDataPestsModelList().get(i));
                    }
                    for (int i = 0; i < checklistModels.getMainDataDiseaseModelList().size(); i++) {
                        data.add(checklistModels.getMainDataDiseaseModelList().get(i));
                    }
                    for (int i = 0; i < checklistModels.getMainDataPerformanceModelList().size(); i++) {
                        data.add(checklistModels.getMainDataPerformanceModelList().get(i));
                    }

                    saveStation(data);
                    // The shared edit map is cleared only after saveStation has used it. Clearing
                    // it first would save the station without the user's edits, and skipping it
                    // would carry those edits into the next station.
                    MainChecklistOneSubCategoryViewHolder.mainEditedMapList1.clear();
                    // The screen moves to the station list right after saving. The dialog text
                    // warns that a saved station can no longer be edited, so there is no way back
                    // to the edit screen.
                    manageFragment(new StationListFragment(), "StationListFragment");
                })
                .show();
    }

    private void showSaveToServerDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("تایید نهایی")
                .content("در صورت دسترسی به اینترنت، بازدید به سرور ارسال خواهد شد (لطفا اینترنت را روشن نمایید). در غیر اینصورت بازدید ذخیره شده و قابل ارسال خواهد بود.")
                .positiveText("تایید")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, action) -> internetConnectionCheck())
                .show();
    }

    /**
     * A null argument means the visit currently being filled in should be sent. A non-null
     * argument means a previously saved checklist should be resent.
     */
    private void showPayVisitAnalysisCostDialog(@Nullable ExpertSavedCheckList expertSavedCheckList) {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("هزینه تحلیل بازدید")
                .content("برای دریافت تحلیل بازدید، لطفا پس از اتمام ارسال بازدید به سرور به بخش تراکنش مراجعه و اقدام به پرداخت فاکتور نمایید.")
                .positiveText("متوجه شدم")
                .negativeText("لغو ارسال")
                .canceledOnTouchOutside(false)
                .cancelListener(di -> {
                })
                .onPositive((dialog1, action) -> {
                    if (expertSavedCheckList != null) {
                        // Sending goes through the farmer-info sheet instead of directly in two
                        // cases. The first is an offline visit whose uid differs from
                        // Constants.VISIT_UID. The second is when both the farm id and the farmer
                        // id in shared preferences are empty. Because && binds tighter than ||,
                        // the condition reads (offline && other uid) || (no farm && no farmer).
                        if ((expertSavedCheckList.isOfflineVisit() && expertSavedCheckList.getUid() != Constants.VISIT_UID) || SharedPrefManager.getFarmId(context).isEmpty() && SharedPrefManager.getFarmerId(context).isEmpty()) {
                            FarmerInfoFragment farmerInfoFragment = FarmerInfoFragment.newInstanceForOfflineModeVisit(expertSavedCheckList);
                            farmerInfoFragment.show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                        } else {
                            // Showing the overlay is posted to the main looper, so the view
                            // changes run on the UI thread. The send is started right after the
                            // post, without waiting for the overlay to appear.
                            handler.post(() -> {
                                // The progress card and the touch blocker are shown together, so
                                // the user cannot start a second action while the upload runs.
                                // Both fields must be set before this dialog can be confirmed.
                                progressBar.setVisibility(View.VISIBLE);
                                touchDisabler.setVisibility(View.VISIBLE);
                            });
                            sendSavedChecklist(expertSavedCheckList);
                        }
                    } else {
                        // With no saved checklist, the sheet is shown only when all three hold:
                        // the visit is offline, the farm id is empty and the farmer id is empty.
                        // If any is missing, the current checklist is sent at once.
                        if (SharedPrefManager.isOfflineVisit(context) && SharedPrefManager.getFarmId(context).isEmpty() && SharedPrefManager.getFarmerId(context).isEmpty()) {
                            FarmerInfoFragment farmerInfoFragment = FarmerInfoFragment.newInstanceForOfflineModeVisit(null);
                            farmerInfoFragment.show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                        } else {
                            handler.post(() -> {
                                progressBar.setVisibility(View.VISIBLE);
                                touchDisabler.setVisibility(View.VISIBLE);
                            });
                            // Passing false here goes into the same send path used for the live
                            // visit. The meaning of the flag is defined by sendChecklist.
                            sendChecklist(false);
                        }
                    }
                })
                .show();
    }

    private void showGoodLuckDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ثبت بازدید")
                .content("کارشناس گرامی " + Hawk.get("ExpertFirstName") + " " + Hawk.get("ExpertLastName") + " خدا قوت و خسته نباشید. بازدید شما با موفقیت ارسال شد.")
                .positiveText("بستن")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, action) -> {
                    dialog1.dismiss();
                    // The current-fragment tag is updated before the transaction, so code that
                    // reads Constants.CURRENT_FRAGMENT_TAG sees the main menu as the active
                    // screen.
                    Constants.CURRENT_FRAGMENT_TAG = "MainMenuFirstFragment";
                    Fragment mMainMenuFirstFragment = new MainMenuFirstFragment();
                    FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.fragment_container, mMainMenuFirstFragment, "MainMenuFirstFragment");
                    // This transaction uses commit, not commitAllowingStateLoss. If the activity
                    // has already saved its state, the commit throws.
                    transaction.commit();
                })
                .show();
    }

    private void showVisitSavedDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ثبت بازدید")
                .content("به دلیل عدم دسترسی به اینترنت، بازدید ذخیره شد. برای ارسال بازدید می توانید به بخش بازدید، قسمت در انتظار ارسال مراجعه کنید.")
                .positiveText("بستن")
                .canceledOnTouchOutside(false)
                .onPositive((dialog1, action) -> {
                    dialog1.dismiss();
                    // After an offline save, the user returns to the main menu. The stored visit
                    // can then be sent later from the pending-visits section.
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
                })
                .show();
    }
}
