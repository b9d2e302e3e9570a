package com.calvaza.www.Helpers;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import androidx.fragment.app.FragmentTransaction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.SelectFarmOrchardFragment;
import com.calvaza.www.Fragments.SelectPlotShapeFragment;
import com.calvaza.www.Fragments.SelectStageFragment;
import com.calvaza.www.Fragments.StationListFragment;
import com.calvaza.www.Fragments.VisitFragment;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.UploadProgressListener;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

/**
 * Bridges several asynchronous callbacks of a visit workflow: saving, sending, deleting and
 * clearing a visit, then choosing the next fragment. Callbacks may arrive off the main thread, so
 * UI-bound upload events are re-posted through a main-looper handler.
 */
public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult, InternetConnectionCheckResult, SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks, SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {

    private final Context context;
    private UploadProgressListener uploadProgressListenerDelegate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean needToSaveChecklistInDB = true;


    @Override
    public void onUpdateExpertIncompleteVisitInDBResult(int numberOfAffectedRows, int what) {
        // Clears every per-visit preference so the next visit starts from empty values. Unlike the
        // clearing in the other callbacks, this block also clears the visit code and leaves the
        // station-list-empty flag untouched.
        SharedPrefManager.setPaid(context, false);
        SharedPrefManager.setFarmId(context, "");
        SharedPrefManager.setFarmName(context, "");
        SharedPrefManager.setFarmArea(context, (float) 0);
        SharedPrefManager.setFieldPolygon(context, "");
        SharedPrefManager.setFieldCenter(context, "");
        SharedPrefManager.setVoronoiPolygons(context, "");
        SharedPrefManager.setFarmerId(context, "");
        SharedPrefManager.setFarmerCode(context, "");
        SharedPrefManager.setFarmerFirstName(context, "");
        SharedPrefManager.setFarmerLastName(context, "");
        SharedPrefManager.setFarmerPhoneNumber(context, "");
        SharedPrefManager.setFarmerProvince(context, "");
        SharedPrefManager.setFarmCity(context, "");
        SharedPrefManager.setFarmerAvatarUrl(context, "");
        SharedPrefManager.setChecklistPlot(context, "");
        SharedPrefManager.setChecklistPlotList(context, "");
        SharedPrefManager.setChecklist(context, "");
        SharedPrefManager.setStationList(context, "");
        SharedPrefManager.setBoundaryGeoPoints(context, "");
        SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context, "");
        SharedPrefManager.setChecklistExtraDescriptionText(context, "");

        SharedPrefManager.setOfflineVisit(context, false);
        SharedPrefManager.setPid(context, 0);
        SharedPrefManager.setWhatChecklist(context, "");

        SharedPrefManager.setFilesFolder(context, "");
        SharedPrefManager.setProductPersianName(context, "");
        SharedPrefManager.setVisitCode(context, "");

        SharedPrefManager.setVisitId(context, "");

        // A what value of 1 reloads the incomplete visits from the database. Any other value
        // returns to the main menu and tells the user the visit was saved temporarily.
        if (what == 1) {
            getExpertIncompleteVisitsFromDB();
        } else {
            // Kept in step with the tag used in replace() below, so code that reads
            // CURRENT_FRAGMENT_TAG sees the fragment actually shown.
            Constants.CURRENT_FRAGMENT_TAG = "MainMenuFirstFragment";
            MainMenuFirstFragment mainMenuFirstFragment = new MainMenuFirstFragment();
            // Casts context to MainActivity, so this helper must be constructed with a
            // MainActivity context or this line throws ClassCastException.
            FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, mainMenuFirstFragment, "MainMenuFirstFragment");
            fragmentTransaction.commit();

            Toast.makeText(((MainActivity) context).getApplicationContext(), "بازدید به طور موقت ذخیره شد و از قسمت بازدید قابل دسترس است." , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPlotProcessingForFinishVisitResult(boolean isSuccess) {
        // A failed plot processing ends the flow silently. No validation runs and no message is
        // shown.
        if (isSuccess)
            finishVisitValidation();
    }

    @Override
    public void onInternetConnectionCheckResult(boolean result) {
        Checklist checklist = checklistFactory();
        // The first connection check saves the checklist first, passing the connection result
        // through. The save result then drives sendChecklistDecision via
        // onSaveChecklistInDBResult.
        if (needToSaveChecklistInDB) {
            saveChecklistInDB(
                    SharedPrefManager.getFarmId(context),
                    SharedPrefManager.getFarmArea(context),
                    SharedPrefManager.getFarmerId(context),
                    SharedPrefManager.getFarmerFirstName(context),
                    SharedPrefManager.getFarmerLastName(context),
                    SharedPrefManager.getFarmerCode(context),
                    SharedPrefManager.getFarmCity(context),
                    SharedPrefManager.getProductPersianName(context),
                    SharedPrefManager.getVisitDate(context),
                    ToStringAndStringTo.checklistToString(checklist),
                    SharedPrefManager.getFilesFolder(context),
                    SharedPrefManager.getVisitCode(context),
                    SharedPrefManager.getVisitId(context),
                    SharedPrefManager.isOfflineVisit(context),
                    SharedPrefManager.getPid(context),
                    SharedPrefManager.getChecklistExtraDescriptionText(context),
                    false,
                    SharedPrefManager.isPaid(context),
                    result);
        } else {
            // Reached only after the checklist has already been saved. When offline, the current
            // visit's preferences are cleared and its incomplete row is deleted.
            if (result) {
                sendChecklistDecision(true);
            } else {
                SharedPrefManager.setPaid(context, false);
                SharedPrefManager.setFarmId(context, "");
                SharedPrefManager.setFarmName(context, "");
                SharedPrefManager.setFarmArea(context, (float) 0);
                SharedPrefManager.setFieldPolygon(context, "");
                SharedPrefManager.setFieldCenter(context, "");
                SharedPrefManager.setVoronoiPolygons(context, "");
                SharedPrefManager.setFarmerId(context, "");
                SharedPrefManager.setFarmerCode(context, "");
                SharedPrefManager.setFarmerFirstName(context, "");
                SharedPrefManager.setFarmerLastName(context, "");
                SharedPrefManager.setFarmerPhoneNumber(context, "");
                SharedPrefManager.setFarmerProvince(context, "");
                SharedPrefManager.setFarmCity(context, "");
                SharedPrefManager.setFarmerAvatarUrl(context, "");
                SharedPrefManager.setChecklistPlot(context, "");
                SharedPrefManager.setChecklistPlotList(context, "");
                SharedPrefManager.setChecklist(context, "");
                SharedPrefManager.setStationList(context, "");
                SharedPrefManager.setBoundaryGeoPoints(context, "");
                SharedPrefManager.setStationListEmpty(context, true);
                SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context, "");
                SharedPrefManager.setChecklistExtraDescriptionText(context, "");

                SharedPrefManager.setOfflineVisit(context, false);
                SharedPrefManager.setPid(context, 0);
                SharedPrefManager.setWhatChecklist(context, "");

                SharedPrefManager.setFilesFolder(context, "");
                SharedPrefManager.setProductPersianName(context, "");
                SharedPrefManager.setVisitId(context, "");

                // The false argument is the same one the failed-send branch of onSendVisitResult
                // passes, so both offline and failed sends end in the same deletion call.
                deleteExpertIncompleteVisitByVisitCodeFromDB(false);
            }
        }
    }

    @Override
    public void onSaveChecklistInDBResult(boolean result) {
        // Set before sending so that a later connection-check result takes the send-or-discard
        // path instead of saving the same checklist again.
        needToSaveChecklistInDB = false;
        sendChecklistDecision(result);
    }

    @Override
    public void onSendVisitResult(boolean result, boolean isMissionTable) {
        // The visit preferences are cleared whatever the result, before branching. The visit code
        // is not reset here, so it stays available to the deletion on failure.
        SharedPrefManager.setPaid(context, false);
        SharedPrefManager.setFarmId(context, "");
        SharedPrefManager.setFarmName(context, "");
        SharedPrefManager.setFarmArea(context, (float) 0);
        SharedPrefManager.setFieldPolygon(context, "");
        SharedPrefManager.setFieldCenter(context, "");
        SharedPrefManager.setVoronoiPolygons(context, "");
        SharedPrefManager.setFarmerId(context, "");
        SharedPrefManager.setFarmerCode(context, "");
        SharedPrefManager.setFarmerFirstName(context, "");
        SharedPrefManager.setFarmerLastName(context, "");
        SharedPrefManager.setFarmerPhoneNumber(context, "");
        SharedPrefManager.setFarmerProvince(context, "");
        SharedPrefManager.setFarmCity(context, "");
        SharedPrefManager.setFarmerAvatarUrl(context, "");
        SharedPrefManager.setChecklistPlot(context, "");
        SharedPrefManager.setChecklistPlotList(context, "");
        SharedPrefManager.setChecklist(context, "");
        SharedPrefManager.setStationList(context, "");
        SharedPrefManager.setBoundaryGeoPoints(context, "");
        SharedPrefManager.setStationListEmpty(context, true);
        SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(context, "");
        SharedPrefManager.setChecklistExtraDescriptionText(context, "");

        SharedPrefManager.setOfflineVisit(context, false);
        SharedPrefManager.setPid(context, 0);
        SharedPrefManager.setWhatChecklist(context, "");

        SharedPrefManager.setFilesFolder(context, "");
        SharedPrefManager.setProductPersianName(context, "");
        SharedPrefManager.setVisitId(context, "");


        // The visit missions are cleared only when the visit came from the mission table.
        if (isMissionTable)
            SharedPrefManager.setVisitMissions(context, "");

        // On success the files are deleted with null folder and code arguments, the same call
        // shape as the current visit. On failure the incomplete-visit deletion runs instead.
        if (result) {
            deleteAllVisitFiles(null,null);
            updateLastChecklistStatusInDB();
        } else {
            deleteExpertIncompleteVisitByVisitCodeFromDB(false);
        }
    }

    @Override
    public void onSendSavedVisitResult(boolean result, ExpertSavedCheckList expertSavedCheckList) {
        // A failed send of a saved visit leaves every preference and file untouched, so the saved
        // visit can be sent again.
        if (result) {
            SharedPrefManager.setFarmerId(context, "");
            SharedPrefManager.setFarmerCode(context, "");
            SharedPrefManager.setFarmerFirstName(context, "");
            SharedPrefManager.setFarmerLastName(context, "");
            SharedPrefManager.setFarmerPhoneNumber(context, "");
            SharedPrefManager.setFarmerAvatarUrl(context, "");

            SharedPrefManager.setFarmId(context, "");
            SharedPrefManager.setFarmName(context, "");
            SharedPrefManager.setFarmArea(context, (float) 0);
            SharedPrefManager.setFarmerProvince(context, "");
            SharedPrefManager.setFarmCity(context, "");
            SharedPrefManager.setFieldPolygon(context, "");
            SharedPrefManager.setFieldCenter(context, "");
            SharedPrefManager.setVoronoiPolygons(context, "");

            SharedPrefManager.setVisitCode(context, "");
            SharedPrefManager.setVisitId(context, "");

            // Uses the saved checklist's own folder and visit code rather than preferences, which
            // were just cleared above.
            deleteAllVisitFiles(expertSavedCheckList.getFilesFolderName(), expertSavedCheckList.getVisitCode());
            updateChecklistStatusInDbByVisitCode(expertSavedCheckList.getVisitCode());
        }
    }

    @Override
    public void onUploadStart() {
        // Posts to the main looper because upload callbacks can come from a network thread. The
        // delegate must be set before an upload starts, or the posted lambda throws
        // NullPointerException.
        handler.post(() -> uploadProgressListenerDelegate.onUploadStart());
    }


    @Override
    public void onUploadProgressUpdate(int percentage) {
        // The percentage is forwarded unchanged, along with a fixed title and message shown in the
        // progress UI.
        handler.post(() -> uploadProgressListenerDelegate.onUploadProgress(percentage,
                "\u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                "\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u062f\u0627\u062f\u0647 \u0647\u0627 \u0648 \u0641\u0627\u06cc\u0644 \u0647\u0627\u06cc \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0634\u062f\u0647\u060c \u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f..."));
    }


    @Override
    public void onUploadFinish() {
        handler.post(() -> uploadProgressListenerDelegate.onUploadFinish());
    }

    @Override
    public void onDeleteExpertIncompleteVisitByUidFromDBResult(int action) {
        // The checklist data is parsed before branching, even for actions that don't use it (0, 1
        // and 8).
        ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

        // One transaction is created here but committed by at most one branch, since the action
        // values are mutually exclusive.
        FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        // Each action value chooses the screen to return to after the incomplete visit is deleted.
        // Values outside 0 to 8 commit nothing and leave the current screen in place. Actions 2
        // and 6 lead to the same fragment, as do 5 and 7.
        if (action == 0) {
            SelectFarmOrchardFragment farmOrchardFragment = new SelectFarmOrchardFragment();
            fragmentTransaction.replace(R.id.fragment_container, farmOrchardFragment, "SelectFarmOrchardFragment");
            fragmentTransaction.commit();
        }
        if (action == 1) {
            ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
            fragmentTransaction.replace(R.id.fragment_container, checklistBaseQuestionsFragment, "ChecklistBaseQuestionsFragment");
            fragmentTransaction.commit();
        }
        if (action == 2) {
            ChecklistPlotInformationFragment plotInformationFragment = new ChecklistPlotInformationFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, plotInformationFragment, "ChecklistPlotInformationFragment");
            fragmentTransaction.commit();
        }
        if (action == 3) {
            SelectStageFragment selectStageFragment = new SelectStageFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, selectStageFragment, "SelectStageFragment");
            fragmentTransaction.commit();
        }
        if (action == 4) {
            SelectPlotShapeFragment selectPlotShapeFragment = new SelectPlotShapeFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, selectPlotShapeFragment, "SelectPlotShapeFragment");
            fragmentTransaction.commit();
        }

        if (action == 5) {
            StationListFragment stationListFragment = new StationListFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
            fragmentTransaction.commit();
        }

        if (action == 6) {
            ChecklistPlotInformationFragment plotInformationFragment = new ChecklistPlotInformationFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, plotInformationFragment, "ChecklistPlotInformationFragment");
            fragmentTransaction.commit();
        }
        if (action == 7) {
            StationListFragment stationListFragment = new StationListFragment(checklistData);
            fragmentTransaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
            fragmentTransaction.commit();
        }

        if (action == 8) {
            VisitFragment visitFragment = new VisitFragment();
            fragmentTransaction.replace(R.id.fragment_container, visitFragment, "VisitFragment");
            fragmentTransaction.commit();

            // Only action 8 confirms the deletion to the user. The other actions switch screens
            // silently.
            Toast.makeText(context.getApplicationContext(), "عملیات حذف موفقیت آمیز بود.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog can't be dismissed by touching outside it, so leaving the visit needs an explicit
     * button press. Its text tells the user the unfinished visit will be saved.
     */
    private void areYouSureToGoBackDialog() {
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER).buttonsGravity(GravityEnum.CENTER).btnStackedGravity(GravityEnum.CENTER)
                .title("خروج از بازدید")
                .content("در صورتی که می خواهید از بازدید خارج شوید روی گزینه خروج کلیک کنید. بازدید ناتمام شما ذخیره خواهد شد.")
                .positiveText("خروج")
                .negativeText("لغو")
                .canceledOnTouchOutside(false)
                .cancelListener(DialogInterface::dismiss)
                .onPositive((dialog, which) -> {
                    // Goes to the visit list. The dialog promises the incomplete visit is kept, so
                    // nothing is deleted here.
                    manageFragment(new VisitFragment(), "VisitFragment");
                })
                .show();
    }
}
