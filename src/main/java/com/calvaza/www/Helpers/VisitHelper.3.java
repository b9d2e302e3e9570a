package com.calvaza.www.Helpers;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentTransaction;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Fragments.SelectPlotShapeFragment;
import com.calvaza.www.Fragments.SelectStageFragment;
import com.calvaza.www.Fragments.StationListFragment;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.GetExpertIncompleteVisitFromDBResponse;
import com.calvaza.www.Interfaces.GetExpertSavedChecklistsFromDBResponse;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SaveExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.calvaza.www.Utils.VisitCalculator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VisitHelper implements
        UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult, InternetConnectionCheckResult, SaveChecklistInDBResult,
        ProgressRequestBody.UploadCallbacks, SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {
    /**
     * A single-thread executor runs every database task one at a time in submission order, so a
     * write submitted before a read is finished before that read starts.
     */
    private final ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * Delegate callbacks are posted through this handler so they run on the main thread even when
     * the blocking get() ran elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    private GetExpertIncompleteVisitFromDBResponse getExpertIncompleteVisitFromDBResponseDelegate;
    private SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate;
    private UpdateExpertIncompleteVisitInDBResult updateExpertIncompleteVisitInDBResultDelegate;
    private SaveChecklistInDBResult saveChecklistInDBResultDelegate;
    private GetExpertSavedChecklistsFromDBResponse getExpertSavedChecklistsFromDBResponseDelegate;

    // Stores the paused visit in the database; the plot is marked complete only when the station
    // list is empty or its quorum is passed
    private void processIncompleteVisit(){
        String stationListString = SharedPrefManager.getStationList(context);
        // An empty stored station list skips the quorum check entirely and goes to the else
        // branch, which treats the plot as complete.
        if (!stationListString.isEmpty()) {
            List<Checklist.Plot.Stations> stationList = ToStringAndStringTo.stringToListOfStations(stationListString);
            VisitCalculator.Quorum quorum;
            // The quorum depends only on the farm area and the number of stations recorded so far;
            // it is computed before the plot-number test, but only the nonzero-plot branch reads
            // it.
            quorum = VisitCalculator.checkStationQuorum(SharedPrefManager.getFarmArea(context), stationList.size());

            // getH(context) - plotNumber equals getH(context) only when plotNumber is zero, e.g. 5
            // - 0 == 5, so this branch runs for the first plot regardless of quorum; the plot is
            // saved as not complete and the stored checklist strings are kept as they are.
            if ((SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context)) == SharedPrefManager.getH(context)) { // plot number is zero
                Checklist checklist = checklistFactory();

                // The station-list-empty flag is set before the database write so that it already
                // matches the isPlotComplete value passed below (false here, true in the completed
                // branches).
                SharedPrefManager.setStationListEmpty(context, false);
                updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                        SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                        SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                        SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(),
                        SharedPrefManager.getChecklist(context), SharedPrefManager.getChecklistPlotList(context),
                        SharedPrefManager.getChecklistPlot(context),
                        SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                        SharedPrefManager.getFilesFolder(context),
                        false, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
            } else {
                Checklist checklist = checklistFactory();
                // Without a passed quorum the visit is stored with isPlotComplete false and with
                // the checklist and plot list strings read back from shared preferences, so
                // nothing from checklistFactory is written except its plot count.
                if (!(quorum.isPassed())) { // in this case, the plot is not completed
                    SharedPrefManager.setStationListEmpty(context, false);
                    updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                            SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                            SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                            SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(),
                            SharedPrefManager.getChecklist(context), SharedPrefManager.getChecklistPlotList(context),
                            SharedPrefManager.getChecklistPlot(context),
                            SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                            SharedPrefManager.getFilesFolder(context),
                            false, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
                } else {
                    // Only when the quorum passes are the checklist and its plot list
                    // re-serialized from the freshly built checklist, so the stored strings
                    // reflect the completed plot.
                    SharedPrefManager.setStationListEmpty(context, true);
                    updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                            SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                            SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                            SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(), ToStringAndStringTo.checklistToString(checklist),
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklist.getPlots()),
                            SharedPrefManager.getChecklistPlot(context),
                            SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                            SharedPrefManager.getFilesFolder(context),
                            true, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
                }
            }
        } else {
            // With no stations stored, the plot is counted as complete and the built checklist is
            // serialized, the same as the quorum-passed branch.
            Checklist checklist = checklistFactory();
            SharedPrefManager.setStationListEmpty(context, true);
            updateUnsavedExpertIncompleteVisitInDB(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context),
                    SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                    SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context),
                    SharedPrefManager.getProductPersianName(context), checklist.getPlots().size(),
                    ToStringAndStringTo.checklistToString(checklist),
                    ToStringAndStringTo.listOfChecklistPlotsToString(checklist.getPlots()), SharedPrefManager.getChecklistPlot(context),
                    SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context), SharedPrefManager.getH(context),
                    SharedPrefManager.getFilesFolder(context),
                    true, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
        }

    }

    /**
     * Builds a saved checklist row and inserts it on the single background thread; the caller
     * blocks until the insert finishes.
     */
    private void saveChecklistInDB(String farmId, float farmArea, String farmerId,
                                   String farmerFirstName, String farmerLastName, String farmerCode, String farmCity,
                                   String productPersianName, String visitDate, String checklistString,
                                   String filesFolderName, String visitCode, String visitId, boolean offlineVisit, int pid, String extraDescriptionText, Boolean isSend, boolean isPaid, boolean internetStatus) {
        ExpertSavedCheckList expertSavedCheckList = new ExpertSavedCheckList();
        expertSavedCheckList.setFarmId(farmId);
        expertSavedCheckList.setFarmArea(farmArea);
        expertSavedCheckList.setFarmerId(farmerId);
        expertSavedCheckList.setFarmerFirstName(farmerFirstName);
        expertSavedCheckList.setFarmerLastName(farmerLastName);
        expertSavedCheckList.setFarmerCode(farmerCode);
        expertSavedCheckList.setFarmCity(farmCity);
        expertSavedCheckList.setProductPersianName(productPersianName);
        expertSavedCheckList.setVisitDate(visitDate);
        expertSavedCheckList.setChecklistJson(checklistString);
        expertSavedCheckList.setFilesFolderName(filesFolderName);
        expertSavedCheckList.setVisitCode(visitCode);
        expertSavedCheckList.setVisitId(visitId);
        expertSavedCheckList.setOfflineVisit(offlineVisit);
        expertSavedCheckList.setPid(pid);
        expertSavedCheckList.setExtraDescriptionText(extraDescriptionText);
        expertSavedCheckList.setSend(isSend);
        expertSavedCheckList.setPaid(isPaid);

        // The context is cast to MainActivity here, so this method throws ClassCastException if
        // the helper was built with any other Context.
        Future<?> future = executors.submit(
                () -> DatabaseClient.getInstance(((MainActivity)context).getApplicationContext())
                        .getAppDatabase()
                        .expertSavedCheckListDao()
                        .insert(expertSavedCheckList));

        try{
            // future.get() blocks the calling thread until the insert completes; the result
            // delegate is then called directly on this thread rather than posted to the main
            // looper, unlike the other methods.
            future.get();
            saveChecklistInDBResultDelegate.onSaveChecklistInDBResult(internetStatus);
        }catch (InterruptedException | ExecutionException ie){
            ie.printStackTrace();
        }
    }

    // get all un send checklists
    private void getExpertSavedChecklistsFromDB() {
        // The false argument selects rows that have not been sent; the list is read on the
        // executor and handed to the delegate on the main thread.
        Future<List<ExpertSavedCheckList>> future = executors.submit(
                () -> DatabaseClient.getInstance(context).getAppDatabase()
                        .expertSavedCheckListDao()
                        .getAllUnSend(false)
        );

        try {
            List<ExpertSavedCheckList> checkList = future.get();
            // The list is captured after get() returns, so the delegate always sees the completed
            // query result, posted through the main-looper handler.
            handler.post(() -> getExpertSavedChecklistsFromDBResponseDelegate.onExpertSavedChecklistsProvided(checkList));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Reads every stored incomplete visit; a failure is only logged and the delegate is not
     * called.
     */
    private void getExpertIncompleteVisitsFromDB() {
        Future<List<ExpertIncompleteVisit>> future = executors.submit(
                () -> DatabaseClient.getInstance(context).getAppDatabase()
                        .expertIncompleteVisitDao()
                        .getAll()
        );

        try {
            List<ExpertIncompleteVisit> expertIncompleteVisits = future.get();
            handler.post(() -> getExpertIncompleteVisitFromDBResponseDelegate.onExpertIncompleteVisitsProvided(expertIncompleteVisits));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Inserts a new incomplete visit and, once the insert finishes, reports offlineVisit and
     * isPaid back on the main thread.
     */
    private void saveExpertIncompleteVisitInDB(boolean isPaid, boolean offlineVisit , String farmId, String farmName, float farmArea, String fieldPolygon, String fieldCenter, String farmerId, String farmerCode,
                                               String farmerFirstName, String farmerLastName,
                                               String farmCity, int pid, String whatChecklist, String productPersianName, String visitCode, String visitId) {
        ExpertIncompleteVisit expertIncompleteVisit = new ExpertIncompleteVisit();
        expertIncompleteVisit.setPaid(isPaid);
        expertIncompleteVisit.setOfflineVisit(offlineVisit);
        expertIncompleteVisit.setFarmId(farmId);
        expertIncompleteVisit.setFarmName(farmName);
        expertIncompleteVisit.setFarmArea(farmArea);
        expertIncompleteVisit.setFieldPolygon(fieldPolygon);
        expertIncompleteVisit.setFieldCenter(fieldCenter);
        expertIncompleteVisit.setFarmerId(farmerId);
        expertIncompleteVisit.setFarmerCode(farmerCode);
        expertIncompleteVisit.setFarmerFirstName(farmerFirstName);
        expertIncompleteVisit.setFarmerLastName(farmerLastName);
        expertIncompleteVisit.setFarmCity(farmCity);
        expertIncompleteVisit.setPid(pid);
        expertIncompleteVisit.setWhatChecklist(whatChecklist);
        // The files folder name is given the whatChecklist value, so both columns hold the same
        // string for a new visit.
        expertIncompleteVisit.setFilesFolderName(whatChecklist);
        expertIncompleteVisit.setProductPersianName(productPersianName);
        expertIncompleteVisit.setVisitCode(visitCode);
        expertIncompleteVisit.setVisitId(visitId);

        Future<?> future = executors.submit(() ->
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .expertIncompleteVisitDao()
                        .insert(expertIncompleteVisit)
        );
        try {
            future.get();
            handler.post(() -> saveExpertIncompleteVisitInDBResultDelegate.onSaveExpertIncompleteVisitInDBResult(offlineVisit, isPaid));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    // Update checklist to save (that user paused) pass false for isPlotComplete when you want edit without complete the plot
    private void updateUnsavedExpertIncompleteVisitInDB(String farmId, String farmName, float farmArea, String farmerId,
                                                        String farmerFirstName, String farmerLastName,
                                                        String farmCity, String productPersianName,
                                                        int completePlots, String checklist, String plotList ,
                                                        String plotObject, String polygonString, String starPoints,
                                                        int h, String filesFolderName, boolean isPlotComplete,
                                                        String visitCode, boolean isPaid, boolean offlineVisit, int pid) {
        // polygonString is accepted but not forwarded to updateVisitPause; only starPoints and the
        // other arguments reach the DAO.
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitPause(farmId, farmName, farmArea, farmerId,
                        farmerFirstName, farmerLastName, farmCity, productPersianName, completePlots, checklist, plotList,
                        plotObject, starPoints, h, filesFolderName, isPlotComplete, visitCode, isPaid, offlineVisit, pid));

        try {
            int res = future.get();
            // The second argument is always 1 here; res is the row count returned by the update,
            // so 0 means no matching row was changed.
            handler.post(() -> updateExpertIncompleteVisitInDBResultDelegate.onUpdateExpertIncompleteVisitInDBResult(res, 1));
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Each of the following update methods writes one step of the visit keyed by the current visit
     * code and opens the next screen only when at least one row changed.
     */
    private void updateExpertIncompleteVisitInDB_SelectFarmOrChard(int pid, String whatChecklist, String productPersianName) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitSelectFarmOrChard(pid, whatChecklist, productPersianName, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            // If no row matches the visit code the user stays on the current screen with no
            // message.
            if (res > 0) { // more than 0 means the update succeeded
                ChecklistBaseQuestionsFragment openFragmentFragment = new ChecklistBaseQuestionsFragment();
                // Fragment transactions are started from the calling thread after the blocking
                // get(), so these methods must be called on the main thread; calling them there
                // also blocks it until the update finishes.
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, openFragmentFragment);
                // commit() schedules the replacement asynchronously; the current fragment in
                // fragment_container is replaced, not added on top.
                transaction.commit();
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Stores the plot number, h, checklist and star points for the base-questions step, then shows
     * the plot-information screen with the same checklistData.
     */
    private void updateExpertIncompleteVisitInDB_BaseQuestions(int plotNumber, int h, String checklist, String starPoints, ChecklistData checklistData) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitBaseQuestions(plotNumber, h, checklist, starPoints, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            if (res > 0) { // more than 0 means the update succeeded
                ChecklistPlotInformationFragment checklistPlotInformationFragment = new ChecklistPlotInformationFragment(checklistData);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, checklistPlotInformationFragment);
                transaction.commit();
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Stores the farm area, plot number, plot checklist and polygons, then moves on to stage
     * selection.
     */
    private void updateExpertIncompleteVisitInDB_PlotQuestions(float farmArea, int plotNumber, String checklistPlot, String polygonsString, ChecklistData checklistData) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateVisitPlotQuestions(farmArea, plotNumber, checklistPlot, polygonsString, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            if (res > 0) { // success
                // Open another fragment
                SelectStageFragment selectStageFragment = new SelectStageFragment(checklistData);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, selectStageFragment);
                transaction.commit();
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * The same stored update serves two states: a freshly selected stage leads to shape selection,
     * and any other state goes straight to the station list.
     */
    private void updateExpertIncompleteVisitInDB_StageAndShapeSelection(String checklistPlot, String polygonsString, ChecklistData checklistData, VisitCurrentState currentState) {
        Future<Integer> future = executors.submit(() -> DatabaseClient.getInstance(context.getApplicationContext())
                .getAppDatabase()
                .expertIncompleteVisitDao()
                .updateSelectStageAndShape(checklistPlot, polygonsString, SharedPrefManager.getVisitCode(context)));

        try {
            int res = future.get();
            if (res > 0) { // more than 0 means the update succeeded
                // SelectPlotShapeFragment or StationListFragment
                if(currentState.equals(VisitCurrentState.STAGE_IS_SELECTED)){
                    SelectPlotShapeFragment selectPlotShapeFragment = new SelectPlotShapeFragment(checklistData);
                    FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, selectPlotShapeFragment);
                    transaction.commit();
                }else {
                    StationListFragment stationListFragment = new StationListFragment(checklistData);
                    FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, stationListFragment);
                    transaction.commit();
                }
            }
        } catch (InterruptedException | ExecutionException ie) {
            ie.printStackTrace();
        }
    }
}
