package com.calvaza.www.Helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentTransaction;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.ChecklistBaseQuestionsAdapter;
import com.calvaza.www.Adapters.ChecklistPlotInformationAdapter;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Fragments.FarmerInfoFragment;
import com.calvaza.www.Fragments.SelectStageFragment;
import com.calvaza.www.Interfaces.CameraPermissionResultImpl;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.LocationPermissionResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.RealTimeLocationResult;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.VisitMissionCollectorResponse;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistAnswerSetterFeed;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistDataAndVoronoiPolygons;
import com.calvaza.www.Models.ChecklistFilesEndPointAndVersion;
import com.calvaza.www.Models.Child;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.GuestData;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.PlotsAndStations;
import com.calvaza.www.Models.SampleInfo;
import com.calvaza.www.Models.VisitMission;
import com.calvaza.www.Models.VisitMissions;
import com.calvaza.www.R;
import com.calvaza.www.Utils.AnswerSetter;
import com.calvaza.www.Utils.ToStringAndStringTo;

/**
 * Drives a single field visit as a state machine. Callers report a VisitCurrentState through
 * handleVisit, and the visit data lives in SharedPrefManager, so every step reads what earlier
 * steps wrote there. This class also receives the DB, network, upload and send callbacks from the
 * operations it starts.
 */
public class VisitHelper implements
        UpdateExpertIncompleteVisitInDBResult,
        PlotProcessingForFinishVisitResult, InternetConnectionCheckResult,
        SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks,
        SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult,
        SendSavedVisitResult {

    private final Context context;
    private LocationPermissionResultImpl lprImpl;
    private VisitMissionCollectorResponse visitMissionCollectorResponseDelegate;

    /**
     * The type of entity depends on currentState, and each case casts it unchecked. Passing the
     * wrong type throws ClassCastException. States that never read entity may be given null.
     */
    public <T> void handleVisit(VisitCurrentState currentState, T entity) {
        switch (currentState) {
            case IN_VISIT_FRAGMENT:
                // get previous saved checklists
                getExpertSavedChecklistsFromDB();

                // With no incomplete visit to resume, the farm and field keys are blanked. This
                // stops a new visit from inheriting the previous visit's farm, polygon or Voronoi
                // polygons. Saved checklists are already requested above, whichever branch runs
                // here.
                if (thereIsNotIncompleteVisit()) {
                    SharedPrefManager.setFarmerId(context, "");
                    SharedPrefManager.setFarmId(context, "");
                    SharedPrefManager.setFarmName(context, "");
                    SharedPrefManager.setFarmArea(context, 0);
                    SharedPrefManager.setFieldPolygon(context, "");
                    SharedPrefManager.setFieldCenter(context, "");
                    SharedPrefManager.setVoronoiPolygons(context, "");
                    getExpertIncompleteVisitsFromDB();
                } else {
                    processIncompleteVisit();
                }

                // set visit available missions
                if(!SharedPrefManager.getVisitMissions(context).isEmpty()) {
                    VisitMissions visitMissions = ToStringAndStringTo.stringToVisitMissions(SharedPrefManager.getVisitMissions(context));
                    visitMissionCollectorResponseDelegate.onVisitMissionCollectorResponse(visitMissions);
                }
                break;
            case DO_VISIT_BUTTON_CLICKED:
                // Start of a fresh visit. These flags reset any paused or offline state the
                // previous visit left behind, and pid 0 means no product has been chosen yet.
                SharedPrefManager.setSavePlotClicked(context, false);
                SharedPrefManager.setStationListEmpty(context, true);
                SharedPrefManager.setOfflineVisit(context, false);
                SharedPrefManager.setPid(context, 0);
                // The adapters keep their edited answers in static maps that are shared across
                // visits, so they must be emptied first. Otherwise stale answers would be saved
                // into the new checklist. The catch covers maps that were never created.
                try{
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.clear();
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.clear();
                } catch (NullPointerException e) {

                }
                // context must be a MainActivity here and in every case below that casts it.
                FarmerInfoFragment.newInstance().show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                break;
            case START_VISIT_MISSION_BUTTON_IS_CLICKED:
                try{
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.clear();
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.clear();
                } catch (Exception e) {

                }
                SharedPrefManager.setBoundaryGeoPoints(context, "");
                SharedPrefManager.setSavePlotClicked(context, false);
                SharedPrefManager.setPaid(context, true);
                // For this state, entity must be a VisitMission.
                VisitMission visitMission = (VisitMission) entity;
                SharedPrefManager.setPid(context, visitMission.getFarm().getProduct().getPid());
                SharedPrefManager.setWhatChecklist(context, visitMission.getFarm().getProduct().getProduct());
                SharedPrefManager.setFilesFolder(context, visitMission.getFarm().getProduct().getProduct());
                SharedPrefManager.setProductPersianName(context, visitMission.getFarm().getProduct().getPersianName());
                SharedPrefManager.setFarmerId(context, visitMission.getFarmer().getUserId());
                SharedPrefManager.setFarmerCode(context, visitMission.getFarmer().getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visitMission.getFarmer().getFirstName());
                SharedPrefManager.setFarmerLastName(context, visitMission.getFarmer().getLastName());
                SharedPrefManager.setFarmerAvatarUrl(context, visitMission.getFarmer().getAvatarUrl());
                SharedPrefManager.setVisitCode(context, visitMission.getVisitCode());
                SharedPrefManager.setVisitId(context, visitMission.getId());
                // Area is written before the farm check, so it is stored even when the mission has
                // no farm id. The block below then writes it again.
                SharedPrefManager.setFarmArea(context, visitMission.getFarm().getArea());
                if(visitMission.getFarmId() != null)
                {
                    SharedPrefManager.setFarmId(context, visitMission.getFarm().getId());
                    SharedPrefManager.setFarmName(context, visitMission.getFarm().getName());
                    SharedPrefManager.setFarmArea(context, visitMission.getFarm().getArea());
                    SharedPrefManager.setFarmerProvince(context, visitMission.getFarm().getProvince());
                    SharedPrefManager.setFarmCity(context, visitMission.getFarm().getCity());
                    SharedPrefManager.setFieldPolygon(context, ToStringAndStringTo.polygonToString(visitMission.getFarm().getPolygon()));
                    SharedPrefManager.setFieldCenter(context, ToStringAndStringTo.centerCoordinatesToString(visitMission.getFarm().getCenterCoordinates()));
                }
                // This runs only after all mission fields are in preferences, because later steps
                // read them from there rather than from visitMission.
                getVisitChecklistInfoForMission(visitMission);
                break;
            case PHONE_NUMBER_ENTERED:
                verifyPhoneNumber((GuestLogin) entity);
                break;
            case APPLICANT_IS_FARMER:
                // Three kinds of entity are accepted. A guest login stores the farmer first, a
                // saved checklist supplies its own farmer id, and anything else falls back to the
                // farmer id already stored.
                if(entity instanceof GuestData) {
                    SharedPrefManager.setPaid(context, false);
                    GuestData guestData = (GuestData) entity;

                    SharedPrefManager.setFarmerId(context, guestData.getFarmer().getUserId());
                    SharedPrefManager.setFarmerCode(context, guestData.getFarmer().getFarmerCode());
                    SharedPrefManager.setFarmerFirstName(context, guestData.getFarmer().getFirstName());
                    SharedPrefManager.setFarmerLastName(context, guestData.getFarmer().getLastName());
                    SharedPrefManager.setFarmerPhoneNumber(context, guestData.getFarmer().getPhoneNumber());
                    SharedPrefManager.setFarmerAvatarUrl(context, guestData.getFarmer().getAvatarUrl());

                    getFarmerFields(guestData.getFarmer().getUserId());
                } else if(entity instanceof ExpertSavedCheckList) {
                    ExpertSavedCheckList savedCheckList = (ExpertSavedCheckList) entity;
                    getFarmerFields(savedCheckList.getFarmerId());
                } else {
                    getFarmerFields(SharedPrefManager.getFarmerId(context));
                }
                break;
            case APPLICANT_IS_NOT_FARMER:
                // Only the farmer id is recorded. No fields are fetched for a non-farmer
                // applicant.
                SharedPrefManager.setFarmerId(context, ((GuestData) entity).getFarmer().getUserId());
                break;
            case REGISTER_FARMER:
                updateFarmer((Farmer) entity);
                break;
            case VERIFY_OTP:
                verifyOtp((GuestLogin) entity);
                break;
            case FIELD_IS_SELECTED:
                // Copies the chosen field and its product into preferences. Later states such as
                // CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT read these values back.
                FieldsChild selectedField = (FieldsChild) entity;
                SharedPrefManager.setFarmId(context, selectedField.getFarmerFieldId());
                SharedPrefManager.setFarmName(context, selectedField.getFarmName());
                SharedPrefManager.setFarmArea(context, selectedField.getFarmArea());
                SharedPrefManager.setFarmerProvince(context, selectedField.getProvince());
                SharedPrefManager.setFarmCity(context, selectedField.getCity());
                SharedPrefManager.setPid(context, selectedField.getPid());
                SharedPrefManager.setProductPersianName(context, selectedField.getProductPersianName());
                SharedPrefManager.setWhatChecklist(context, selectedField.getProductLatinName());
                SharedPrefManager.setFilesFolder(context, selectedField.getProductLatinName());
                SharedPrefManager.setFieldPolygon(context, selectedField.getPolygonCoordinates());
                SharedPrefManager.setFieldCenter(context, selectedField.getCenterCoordinates());
                break;
            case CONTINUE_BUTTON_IS_CLICKED_IN_FARMER_INFO_FRAGMENT:
                // Persists everything the farmer-info step gathered, read back from preferences,
                // as the incomplete-visit row.
                saveExpertIncompleteVisitInDB(true, false, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), SharedPrefManager.getVisitCode(context), SharedPrefManager.getVisitId(context));
                break;
            case GET_VISIT_CHECKLIST_INFO:
                getVisitChecklistInfo();
                break;
            case DOWNLOAD_CHECKLIST_FILES:
                ChecklistFilesEndPointAndVersion checklistFilesEndPointAndVersion = (ChecklistFilesEndPointAndVersion) entity;
                String endPoint = checklistFilesEndPointAndVersion.getEndpoint();
                String version = checklistFilesEndPointAndVersion.getVersion();
                downloadChecklistFiles(endPoint, version);
                break;
            case CHECKLIST_ALREADY_DOWNLOADED:
                // Paid visits go straight to the base questions. Unpaid ones are first saved as an
                // incomplete visit under a visit code generated from the farmer code.
                if(SharedPrefManager.isPaid(context)) {
                    ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
                    FragmentTransaction fragmentTransaction1 = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.fragment_container, checklistBaseQuestionsFragment);
                    fragmentTransaction1.commit();
                    break;
                } else {
                    saveExpertIncompleteVisitInDB(false, false, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), generateVisitCode(SharedPrefManager.getFarmerCode(context)), SharedPrefManager.getVisitId(context));
                }
                break;
            case VISIT_IS_OFFLINE:
                SharedPrefManager.setOfflineVisit(context, true);
                // The code is generated and stored before the save, and then read back from
                // preferences. This keeps the DB row and the preferences holding the same code.
                // Farm and farmer values are null or 0 because an offline visit has no server data
                // yet.
                SharedPrefManager.setVisitCode(context, generateVisitCode(null));
                saveExpertIncompleteVisitInDB(false, true, null, null, 0, null, null, null, null, null, null, null, 0, null, null, SharedPrefManager.getVisitCode(context), null);
                break;
            case VISIT_MISSION_IS_OFFLINE:
                SharedPrefManager.setOfflineVisit(context, true);
                saveExpertIncompleteVisitInDB(true, true, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), SharedPrefManager.getVisitCode(context), SharedPrefManager.getVisitId(context));
                break;
            case VISIT_MISSION_IS_ONLINE:
                // An empty farm id means an online mission that has no field attached, so the
                // farmer-info dialog is shown to collect one. Otherwise the mission's stored field
                // is saved directly.
                if(SharedPrefManager.getFarmId(context).equals("")) {
                    FarmerInfoFragment.newInstanceForFieldLessOnlineMission(context, (SampleInfo) entity).show(((MainActivity) context).getSupportFragmentManager(), "FarmerInfoFragment");
                } else {
                    saveExpertIncompleteVisitInDB(true, false, SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context), SharedPrefManager.getFarmArea(context), SharedPrefManager.getFieldPolygon(context), SharedPrefManager.getFieldCenter(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerCode(context), SharedPrefManager.getFarmerFirstName(context), SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getPid(context), SharedPrefManager.getWhatChecklist(context), SharedPrefManager.getProductPersianName(context), SharedPrefManager.getVisitCode(context), SharedPrefManager.getVisitId(context));
                }
                break;
            case PRODUCT_IS_SELECTED_IN_OFFLINE_MODE:
                Child selectedChild = (Child) entity;
                SharedPrefManager.setPid(context, selectedChild.getPid());
                SharedPrefManager.setWhatChecklist(context, selectedChild.getProduct());
                SharedPrefManager.setFilesFolder(context, selectedChild.getProduct());
                SharedPrefManager.setProductPersianName(context, selectedChild.getChildTitle());
                // The DB row is updated with the same three product values just written to
                // preferences.
                updateExpertIncompleteVisitInDB_SelectFarmOrChard(selectedChild.getPid(), selectedChild.getProduct(), selectedChild.getChildTitle());
                break;
            case BASE_QUESTIONS_WERE_ANSWERED:
                // The plot counter and H both start at 1. BACK_FROM_PLOT_QUESTIONS treats H -
                // plotNumber == 0 as "no plot finished yet".
                SharedPrefManager.setPlotNumber(context, 1);
                SharedPrefManager.setH(context, 1);
                ChecklistAnswerSetterFeed feed1 = (ChecklistAnswerSetterFeed) entity;
                // The checklist is serialised into preferences first, and the DB update then reads
                // it back from there.
                Checklist checklist = processChecklist(feed1);
                SharedPrefManager.setChecklist(context, ToStringAndStringTo.checklistToString(checklist));
                updateExpertIncompleteVisitInDB_BaseQuestions(SharedPrefManager.getPlotNumber(context), SharedPrefManager.getH(context), SharedPrefManager.getChecklist(context),
                        ToStringAndStringTo.hashMapToString(ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList), feed1.getChecklistData());
                break;
            case BACK_FROM_BASE_QUESTIONS:
                areYouSureToGoBackDialog();
                break;
            case PLOT_QUESTIONS_WERE_ANSWERED:
                Checklist.Plot plot = new Checklist.Plot();
                ChecklistAnswerSetterFeed feed2 = (ChecklistAnswerSetterFeed) entity;
                plot.setPlotQuestions(
                        AnswerSetter.extraQuestionSetCheckListAnswer(
                                feed2.getDataSet(), feed2.getAnswers(),
                                feed2.getVoiceFileNames(), feed2.getUuids(), feed2.getUnits()));
                // The farm area is taken from the edited plot-information answers. A missing entry
                // or a non-numeric value makes Float.parseFloat throw, and the visit state is then
                // not saved.
                SharedPrefManager.setFarmArea(context, Float.parseFloat(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get("1xrb")));
                SharedPrefManager.setChecklistPlot(context, ToStringAndStringTo.plotToString(plot));
                // The counter is decremented before the DB update, so the row records the count
                // after this plot. For example, with H = 1, plotNumber goes from 1 to 0.
                minusPlotNumberByOne();
                updateExpertIncompleteVisitInDB_PlotQuestions(SharedPrefManager.getFarmArea(context), SharedPrefManager.getPlotNumber(context), SharedPrefManager.getChecklistPlot(context),
                        ToStringAndStringTo.hashMapToString(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList), feed2.getChecklistData());
                break;
            case BACK_FROM_PLOT_QUESTIONS:
                // Back goes to the base questions only when no plot has been completed. Otherwise
                // it does nothing.
                if (SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context) == 0) {
                    manageFragment(new ChecklistBaseQuestionsFragment(), "ChecklistBaseQuestionsFragment");
                }
                break;
            case STAGE_IS_SELECTED:
                // -1 means no option was chosen. Indexes are stored one-based, so index 0 becomes
                // growth stage 1. The index is reset to -1 so the next plot needs a fresh choice.
                if (Constants.STAGE_ITEM != -1) {
                    Checklist.Plot plot1 = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                    plot1.setGrowthStage(Constants.STAGE_ITEM + 1);
                    Constants.STAGE_ITEM = -1;
                    SharedPrefManager.setChecklistPlot(context, ToStringAndStringTo.plotToString(plot1));
                    // Passes null for the Voronoi polygons because only the stage changed.
                    updateExpertIncompleteVisitInDB_StageAndShapeSelection(SharedPrefManager.getChecklistPlot(context), null, (ChecklistData) entity, VisitCurrentState.STAGE_IS_SELECTED);
                } else {
                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                }
                break;
            case BACK_FROM_STAGE_SELECT:
                manageFragment(new ChecklistPlotInformationFragment((ChecklistData) entity), "ChecklistPlotInformationFragment");
                break;
            case PLOT_SHAPE_IS_SELECTED:
                // Same one-based rule as the stage, with the same reset. The Voronoi polygons
                // arrive together with the shape and are stored before the DB update reads them
                // from preferences.
                if (Constants.PLOT_SHAPE_ITEM != -1) {
                    Checklist.Plot plot2 = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                    plot2.setPlotShape(Constants.PLOT_SHAPE_ITEM + 1);
                    Constants.PLOT_SHAPE_ITEM = -1;
                    SharedPrefManager.setChecklistPlot(context, ToStringAndStringTo.plotToString(plot2));
                    ChecklistDataAndVoronoiPolygons checklistDataAndVoronoiPolygons = (ChecklistDataAndVoronoiPolygons) entity;
                    SharedPrefManager.setVoronoiPolygons(context, checklistDataAndVoronoiPolygons.getVoronoiPolygons());
                    updateExpertIncompleteVisitInDB_StageAndShapeSelection(SharedPrefManager.getChecklistPlot(context), SharedPrefManager.getVoronoiPolygons(context), checklistDataAndVoronoiPolygons.getChecklistData(), VisitCurrentState.PLOT_SHAPE_IS_SELECTED);
                } else {
                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                }
                break;
            case BACK_FROM_SHAPE_SELECT:
                manageFragment(new SelectStageFragment((ChecklistData) entity), "SelectStageFragment");
                break;
            case IN_STATION_LIST_FRAGMENT:
                processStationsList();
                break;
            case ADD_STATION_BUTTON_IS_CLICKED:
                showAddStationDialog();
                break;
            case ADD_BOUNDARY_GEO_POINT_BUTTON_IS_CLICKED:
                showAddBoundaryGeoPointDialog();
                break;
            case TAKE_PHOTO_BUTTON_IS_CLICKED:
                // With permission already granted, the capture proceeds at once. Otherwise
                // permission is requested, and the photo is not taken in this call. entity must be
                // the ActivityResultLauncher used to receive the camera result.
                if (checkCameraPermission()) {
                    try {
                        CameraPermissionResultImpl cpri = new CameraPermissionResultImpl(
                                context, (ActivityResultLauncher<Intent>) entity);
                        cpri.onCameraPermissionResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestCameraPermission();
                }
                break;
            case SAVE_STATION_BUTTON_IS_CLICKED:
                showSaveStationDialog();
                break;
            case PAUSE_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED:
                // Pausing is refused when nothing has been recorded. That means no stations and no
                // saved plots, or no stations while plotNumber is still below H, which is a plot
                // in progress.
                if ((SharedPrefManager.getStationList(context).isEmpty() && SharedPrefManager.getChecklistPlotList(context).isEmpty()) ||
                        (SharedPrefManager.getPlotNumber(context) < SharedPrefManager.getH(context) && SharedPrefManager.getStationList(context).isEmpty())) {
                    Toast.makeText(context, "\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0627\u06cc\u0633\u062a\u06af\u0627\u0647\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.", Toast.LENGTH_SHORT).show();
                } else {
                    // The built checklist is used only for its plot count. Every other value is
                    // read from preferences.
                    Checklist builtChecklist = checklistFactory();
                    // Marks the station list as non-empty before the pause is saved, because at
                    // least one station or plot exists at this point.
                    SharedPrefManager.setStationListEmpty(context, false);
                    updateExpertIncompleteVisitInDB_StationListFragmentPauseButton(SharedPrefManager.getFarmId(context), SharedPrefManager.getFarmName(context),
                            SharedPrefManager.getFarmArea(context), SharedPrefManager.getFarmerId(context), SharedPrefManager.getFarmerFirstName(context),
                            SharedPrefManager.getFarmerLastName(context), SharedPrefManager.getFarmCity(context), SharedPrefManager.getProductPersianName(context), builtChecklist.getPlots().size(),
                            SharedPrefManager.getChecklist(context), SharedPrefManager.getChecklistPlotList(context), SharedPrefManager.getChecklistPlot(context), SharedPrefManager.getBoundaryGeoPoints(context), SharedPrefManager.getStationList(context),
                            SharedPrefManager.getH(context), SharedPrefManager.getFilesFolder(context), false, SharedPrefManager.getVisitCode(context), SharedPrefManager.isPaid(context), SharedPrefManager.isOfflineVisit(context), SharedPrefManager.getPid(context));
                }
                break;
            case FINISH_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED:
                processPlotForFinishingVisit((PlotsAndStations) entity);
                break;
            case SEND_VISIT_TO_SERVER_BUTTON_IS_CLICKED:
                showSaveToServerDialog();
                break;
            case SEND_SAVED_VISIT_TO_SERVER_BUTTON_IS_CLICKED:
                ExpertSavedCheckList expertSavedCheckList = (ExpertSavedCheckList) entity;
                sendSavedChecklistDecision(expertSavedCheckList);
                break;
            case RESUME_VISIT_BUTTON_IS_CLICKED:
                ExpertIncompleteVisit expertIncompleteVisit = (ExpertIncompleteVisit) entity;
                resumeVisit(expertIncompleteVisit);
                break;
            case DELETE_VISIT_BUTTON_IS_CLICKED:
                ExpertIncompleteVisit expertIncompleteVisitFromFrag = (ExpertIncompleteVisit) entity;
                showDeleteVisitWarningDialog(expertIncompleteVisitFromFrag);
                break;
            case SHOW_NAVIGATOR_BUTTON_IS_CLICKED:
                // Location services must be on before permission is checked. If they are off, the
                // system location settings are opened instead. Some devices lack that settings
                // screen, hence the ActivityNotFoundException catch.
                if(isLocationEnabled()) {
                    if(checkPermission()) {
                        try {
                            // lprImpl is kept in a field so that
                            // BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED can stop the same location
                            // updates later. entity must be the RealTimeLocationResult that
                            // receives them.
                            lprImpl = new LocationPermissionResultImpl(context, (RealTimeLocationResult) entity, null);
                            lprImpl.onLocationPermissionResult(true, LocationPermissionResult.Type.NAVIGATOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 1250 is the request code that the permission result is matched against.
                        requestLocationPermission(1250);
                    }
                } else {
                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0645\u06a9\u0627\u0646 (\u062c\u06cc \u067e\u06cc \u0627\u0633) \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent ( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    try {
                        context.startActivity ( intent );
                    } catch ( ActivityNotFoundException e ) {
                        Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u062f\u0633\u062a\u06cc \u0645\u06a9\u0627\u0646 (\u062c\u06cc \u067e\u06cc \u0627\u0633) \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED:
                // lprImpl is set only by the navigator path, so back can arrive before any
                // location updates were started.
                if(lprImpl != null) {
                    lprImpl.removeLocationUpdates();
                }
                break;
            default:
                break;
        }
    }
}
