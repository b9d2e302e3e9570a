package com.calvaza.www.Helpers;
import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.ChecklistBaseQuestionsAdapter;
import com.calvaza.www.Adapters.ChecklistPlotInformationAdapter;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Fragments.SelectPlotShapeFragment;
import com.calvaza.www.Fragments.SelectStageFragment;
import com.calvaza.www.Fragments.StationListFragment;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult, InternetConnectionCheckResult, SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks, SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {
    private final Context context;

    /**
     * Restores a saved incomplete visit into SharedPrefManager and opens the fragment where it
     * stopped. The branches are tested in order, and the first match wins. Each branch writes only
     * the keys its target fragment reads, so moving a visit to another branch changes which stored
     * values it sees.
     */
    private void resumeVisit(ExpertIncompleteVisit visit) {
        //Is StationList Empty?
        if (!(visit.getListOfStationsString() == null || visit.getListOfStationsString().isEmpty()))
            SharedPrefManager.setStationListEmpty(context, false);


        int h = visit.getH(), completePlots = visit.getCompletePlots();

        // A visit that has a code but h still at 0 has not passed the base questions. This test
        // comes before every other branch, so a saved plot string is ignored in that case.
        boolean preBaseManageFragment = visit.getVisitCode() != null && visit.getH() == 0;
        // A positive h with no current plot string means the base questions were answered but no
        // plot was started. A non-null plot string, even an empty one, skips this branch.
        boolean baseToPlotManageFragment = h > 0 && visit.getChecklistPlotString() == null;

        boolean belowH = false, belowD = false, aboveD = false;

        // If the plot string is null or does not parse to a plot, belowH, belowD and aboveD all
        // stay false. Routing is then decided only by the visit code, h and completePlots.
        Checklist.Plot plot = ToStringAndStringTo.stringToPlot(visit.getChecklistPlotString());

        if (plot != null) {
            // belowH, belowD and aboveD are derived from the current plot: stage 0, then stage set
            // but shape 0, then shape set with no stations. belowH and belowD exclude each other.
            // aboveD can overlap either of them, but the earlier branch takes precedence.
            belowH = plot.getGrowthStage() == 0;
            belowD = plot.getGrowthStage() > 0 && plot.getPlotShape() == 0;
            // This reads the station-list-empty flag after the top of the method may have cleared
            // it. A visit with a saved station list therefore never matches here and falls through
            // to the plot-count branches. Moving the check at the top below this line would change
            // that routing.
            aboveD = plot.getPlotShape() > 0 && SharedPrefManager.isStationListEmpty(context);
        }

        if (preBaseManageFragment) {
            // Pre-base manageFragment
            if (visit.isPaid()) {
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                // Inside this branch isPaid() is known to be true, so the constant gives the same
                // result as copying the field.
                SharedPrefManager.setPaid(context, true);
                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());

                SharedPrefManager.setVisitCode(context, visit.getVisitCode());
                SharedPrefManager.setVisitId(context, visit.getVisitId());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                // The farm id must be non-null here, because equals is called on it. Farm name,
                // city and geometry are restored only when an id exists, while farm area is
                // written on the line above either way.
                if (!visit.getFarmId().equals("")) {
                    SharedPrefManager.setFarmId(context, visit.getFarmId());
                    SharedPrefManager.setFarmName(context, visit.getFarmName());
                    SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                    SharedPrefManager.setFarmCity(context, visit.getFarmCity());
                    SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                    SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());
                }

            } else if (visit.isOfflineVisit()) {
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, visit.isPaid());
                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());
            } else {

                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, visit.isPaid());


                SharedPrefManager.setFarmId(context, visit.getFarmId());
                SharedPrefManager.setFarmName(context, visit.getFarmName());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
                SharedPrefManager.setFarmCity(context, visit.getFarmCity());

                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());
            }

            // The base-questions screen is opened after the SharedPrefManager writes above, so it
            // starts with the restored values already in place.
            manageFragment(new ChecklistBaseQuestionsFragment(), "ChecklistBaseQuestionsFragment");

        } else if (baseToPlotManageFragment) {
            // Base to Plot manageFragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            // The visit id is restored only for paid visits. For unpaid ones, whatever id is
            // already stored is left in place.
            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            // These adapters keep their edited answers in static fields. Restoring them here must
            // happen before the fragment is created, so that it shows the saved answers instead of
            // empty ones.
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            // The base checklist data is reloaded from the parsed JSON rather than from the visit,
            // so the fragment receives the same structure as a fresh visit.
            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            manageFragment(new ChecklistPlotInformationFragment(checklistData), "ChecklistPlotInformationFragment");

        } else if (belowH) {
            // Below H manageFragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            // The current plot string is stored only in branches where a plot has been started.
            // The base-to-plot branch leaves it unset.
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getPlotMapList());
            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            manageFragment(new SelectStageFragment(checklistData), "SelectStageFragment");

        } else if (belowD) {
            // Select Plot Shape Fragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getPlotMapList());
            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            manageFragment(new SelectPlotShapeFragment(checklistData), "SelectPlotShapeFragment");

        } else if (aboveD) {
            // Station List Fragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());
            // The Voronoi polygons are restored only in branches that open the station list, which
            // is the screen that uses them.
            SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setPlotNumber(context, visit.getPlotNumber());
            SharedPrefManager.setH(context, visit.getH());
            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getBaseMapList());
            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList = ToStringAndStringTo.stringToHashMap(visit.getPlotMapList());

            // Unlike the later station-list branches, this one uses the no-argument constructor,
            // so no checklist data is passed in.
            manageFragment(new StationListFragment(), "StationListFragment");

        } else if (h - completePlots > 0) {
            // Append
            if (visit.isPlotComplete()) {
                // Station List Fragment
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, visit.isPaid());

                SharedPrefManager.setFarmId(context, visit.getFarmId());
                SharedPrefManager.setFarmName(context, visit.getFarmName());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

                SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
                SharedPrefManager.setFarmCity(context, visit.getFarmCity());

                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());

                if (visit.isPaid())
                    SharedPrefManager.setVisitId(context, visit.getVisitId());

                SharedPrefManager.setChecklist(context, visit.getChecklistString());

                // This clears any leftover save-plot click from a previous session before the
                // station list opens for a completed plot.
                SharedPrefManager.setSavePlotClicked(context, false);
                // In the completed-plot case, the plot list is restored but the current plot and
                // station list are not. The screen then starts with no station data from this
                // visit.
                SharedPrefManager.setChecklistPlotList(context, visit.getListOfPlotsString());

                // The context must be a MainActivity, or this cast fails at runtime. The
                // replacement goes into fragment_container directly instead of through
                // manageFragment.
                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

                StationListFragment stationListFragment = new StationListFragment(checklistData);
                transaction.replace(R.id.fragment_container, stationListFragment, "ChecklistPlotInformationFragment");
                // commit() schedules the transaction asynchronously. It throws if called after the
                // activity has saved its state.
                transaction.commit();
            } else {
                // Station List Fragment
                SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
                SharedPrefManager.setPaid(context, visit.isPaid());

                SharedPrefManager.setFarmId(context, visit.getFarmId());
                SharedPrefManager.setFarmName(context, visit.getFarmName());
                SharedPrefManager.setFarmArea(context, visit.getFarmArea());
                SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
                SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

                SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

                SharedPrefManager.setFarmerId(context, visit.getFarmerId());
                SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
                SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
                SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
                SharedPrefManager.setFarmCity(context, visit.getFarmCity());

                SharedPrefManager.setPid(context, visit.getPid());
                SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
                SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
                SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
                SharedPrefManager.setVisitCode(context, visit.getVisitCode());

                if (visit.isPaid())
                    SharedPrefManager.setVisitId(context, visit.getVisitId());

                SharedPrefManager.setChecklist(context, visit.getChecklistString());
                SharedPrefManager.setChecklistPlotList(context, visit.getListOfPlotsString());
                SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
                // The saved stations are written back and the empty flag is cleared together, so
                // readers of either key see the same state.
                SharedPrefManager.setStationList(context, visit.getListOfStationsString());
                // This is set explicitly even if the check at the top already cleared it, because
                // that check skips a null or empty station string.
                SharedPrefManager.setStationListEmpty(context, false);

                // The plot number restored is the count of plots still to do, not the index of the
                // finished ones. For h = 3 and completePlots = 1 it is 2.
                SharedPrefManager.setPlotNumber(context, visit.getH() - visit.getCompletePlots());
                SharedPrefManager.setH(context, visit.getH());

                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

                StationListFragment stationListFragment = new StationListFragment(checklistData);
                transaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
                transaction.commit();
            }
        } else {
            // h-completePlots<=0
            // Station List Fragment
            SharedPrefManager.setOfflineVisit(context, visit.isOfflineVisit());
            SharedPrefManager.setPaid(context, visit.isPaid());

            SharedPrefManager.setFarmId(context, visit.getFarmId());
            SharedPrefManager.setFarmName(context, visit.getFarmName());
            SharedPrefManager.setFarmArea(context, visit.getFarmArea());
            SharedPrefManager.setFieldPolygon(context, visit.getFieldPolygon());
            SharedPrefManager.setFieldCenter(context, visit.getFieldCenter());

            SharedPrefManager.setVoronoiPolygons(context, visit.getVoronoiPolygons());

            SharedPrefManager.setFarmerId(context, visit.getFarmerId());
            SharedPrefManager.setFarmerCode(context, visit.getFarmerCode());
            SharedPrefManager.setFarmerFirstName(context, visit.getFarmerFirstName());
            SharedPrefManager.setFarmerLastName(context, visit.getFarmerLastName());
            SharedPrefManager.setFarmCity(context, visit.getFarmCity());

            SharedPrefManager.setPid(context, visit.getPid());
            SharedPrefManager.setWhatChecklist(context, visit.getWhatChecklist());
            SharedPrefManager.setFilesFolder(context, visit.getFilesFolderName());
            SharedPrefManager.setProductPersianName(context, visit.getProductPersianName());
            SharedPrefManager.setVisitCode(context, visit.getVisitCode());

            if (visit.isPaid())
                SharedPrefManager.setVisitId(context, visit.getVisitId());

            SharedPrefManager.setChecklist(context, visit.getChecklistString());
            SharedPrefManager.setChecklistPlotList(context, visit.getListOfPlotsString());
            SharedPrefManager.setChecklistPlot(context, visit.getChecklistPlotString());
            SharedPrefManager.setStationList(context, visit.getListOfStationsString());
            SharedPrefManager.setStationListEmpty(context, false);

            // This is the same difference as in the append branch, but here it is 0 or below. For
            // example, h = 3 and completePlots = 3 stores 0.
            SharedPrefManager.setPlotNumber(context, visit.getH() - visit.getCompletePlots());
            SharedPrefManager.setH(context, visit.getH());
            // This is the same direct transaction as in the append branch, with the same
            // requirement that the context is a MainActivity.
            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            ChecklistData checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));

            StationListFragment stationListFragment = new StationListFragment(checklistData);
            transaction.replace(R.id.fragment_container, stationListFragment, "StationListFragment");
            transaction.commit();
        }

    }

}
