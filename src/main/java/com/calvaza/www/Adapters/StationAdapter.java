/*
 * Drives a list of plot cards during a field visit. Each row shows a plot's name, its area in
 * hectares and how many stations are saved, compared against a quorum from VisitCalculator. The
 * row count comes from SharedPrefManager, not from plotsList, so rows can sit past the last plot;
 * the first of these is a slot for starting the next plot and the rest are empty placeholders.
 * getItemViewType and the first test in onBindViewHolder must agree, because bind casts the holder
 * to the class chosen there. The active plot's buttons pass their clicks on to VisitHelper and the
 * ShowNavigator callback. The save-plot flag in SharedPrefManager decides both the card type and
 * whether startNewPlot may go ahead.
 */
package com.calvaza.www.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Fragments.ChecklistPlotInformationFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.ShowNavigator;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.PlotsAndStations;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.calvaza.www.Utils.VisitCalculator;

import java.util.List;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphFloatingActionButton;

public class StationAdapter extends RecyclerView.Adapter {
    public static final int STATION_LOCATION_PERMISSION_ID = 100;
    public static final int BOUNDARY_LOCATION_PERMISSION_ID = 200;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder: IN_ACTION
     * is the active plot with add-station and navigator buttons, and DONE_OR_WAIT is every other
     * row.
     */
    final int IN_ACTION = 0, DONE_OR_WAIT = 1;

    Context context;
    List<Checklist.Plot> plotsList;
    /**
     * Stations held outside the plot list. When the active plot has no station list of its own,
     * its saved count is taken from here, and finishPlot sends this list along with plotsList.
     */
    List<Checklist.Plot.Stations> stationsList;
    FragmentActivity activity;
    ChecklistData checklistData;
    LinearLayout touchDisabler;
    CardView progressBar;
    ShowNavigator showNavigator;
    /**
     * Receives the add-station and finish-visit events; it is built once per adapter from the same
     * context.
     */
    VisitHelper visitHelper;

    public StationAdapter(Context context, List<Checklist.Plot> plotsList, List<Checklist.Plot.Stations> stationsList, ChecklistData checklistData, LinearLayout touchDisabler, CardView progressbar, ShowNavigator showNavigator) {
        this.context = context;
        this.plotsList = plotsList;
        this.stationsList = stationsList;
        // The context is cast here, so the adapter must be created with a FragmentActivity or
        // construction fails with ClassCastException. manageFragment later uses this activity's
        // fragment manager.
        this.activity = (FragmentActivity) context;
        this.checklistData = checklistData;
        // A null checklistData is replaced by one parsed from JSON loaded through JsonParser, so
        // startNewPlot has a checklist to hand to the plot information fragment.
        if (checklistData == null) {
            this.checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(context, "C", "Base"));
        }
        this.touchDisabler = touchDisabler;
        this.progressBar = progressbar;
        this.showNavigator = showNavigator;
        visitHelper = new VisitHelper(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Only the two ids from getItemViewType are expected here; any other value falls through
        // to return null.
        switch (viewType) {
            case IN_ACTION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.in_action_layout, parent, false);
                return new InActionViewHolder(v);
            case DONE_OR_WAIT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.done_or_wait_layout, parent, false);
                return new DoneOrWaitViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is IN_ACTION only when it is the last plot and either that plot has no station
        // list or there is more than one plot, unless more than one plot exists and the save-plot
        // flag is set. For example, one plot whose stations are non-null gives DONE_OR_WAIT. Two
        // plots, the last holding stations and the flag clear, give IN_ACTION, and setting the
        // flag turns that row to DONE_OR_WAIT. Rows past the end of plotsList always get
        // DONE_OR_WAIT.
        if (position == plotsList.size() - 1 &&
                (plotsList.get(position).getStations() == null
                        || (plotsList.size() > 1 && plotsList.get(position).getStations() != null))) {
            if (plotsList.size() > 1 && SharedPrefManager.isSavePlotClicked(context)) {
                return DONE_OR_WAIT;
            }
            return IN_ACTION;
        }
        return DONE_OR_WAIT;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Repeats getItemViewType's IN_ACTION test exactly, so the cast to InActionViewHolder
        // below matches the holder created for this row; change both together.
        if (position == plotsList.size() - 1 &&
                (plotsList.get(position).getStations() == null
                        || (plotsList.size() > 1 && plotsList.get(position).getStations() != null)) &&
                !(plotsList.size() > 1 && SharedPrefManager.isSavePlotClicked(context))) {

            // The active plot has no station list and there is no outside stationsList either, so
            // the title carries no plot number and the count is 0 against a quorum computed for
            // zero stations. Question 0's answer is the plot name and question 1's is its area;
            // Float.parseFloat throws on a non-numeric area.
            if (plotsList.get(position).getStations() == null && stationsList == null) {
                String plotName = plotsList.get(position).getPlotQuestions().get(0).getAnswer();
                String plotArea = plotsList.get(position).getPlotQuestions().get(1).getAnswer();
                VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotArea), 0);
                InActionViewHolder inActionViewHolder = (InActionViewHolder) holder;
                inActionViewHolder.plotNameTitle.setText("نام قطعه: ");
                inActionViewHolder.plotName.setText(plotName);
                inActionViewHolder.plotArea.setText(plotArea + " هکتار");
                inActionViewHolder.savedStations.setText(0 + " از " + quorum.getStationQuorum());
                // Both buttons only forward the click: VisitHelper handles adding a station, and
                // the ShowNavigator owner opens the navigator.
                inActionViewHolder.addStationBtn.setOnClickListener(view -> {
                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.ADD_STATION_BUTTON_IS_CLICKED, null);
                });

                inActionViewHolder.showNavigatorBtn.setOnClickListener(view -> {
                    showNavigator.onShowNavigator();
                });
            } else if (plotsList.get(position).getStations() == null && stationsList != null) {
                String plotName = plotsList.get(position).getPlotQuestions().get(0).getAnswer();
                String plotArea = plotsList.get(position).getPlotQuestions().get(1).getAnswer();
                int stationSize = stationsList.size();
                VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotsList.get(position).getPlotQuestions().get(1).getAnswer()), stationSize);
                InActionViewHolder inActionViewHolder = (InActionViewHolder) holder;
                inActionViewHolder.plotNameTitle.setText("نام قطعه " + (position + 1) + ": ");
                inActionViewHolder.plotName.setText(plotName);
                inActionViewHolder.plotArea.setText(plotArea + " هکتار");
                inActionViewHolder.savedStations.setText(stationSize + " از " + quorum.getStationQuorum());
                inActionViewHolder.addStationBtn.setOnClickListener(view -> {
                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.ADD_STATION_BUTTON_IS_CLICKED, null);
                });

                inActionViewHolder.showNavigatorBtn.setOnClickListener(view -> {
                    showNavigator.onShowNavigator();
                });
            } else {
                // Here the plot carries its own station list, which gives the count. The area goes
                // through tryParseFloat, so a non-numeric area is treated as 0 hectares instead of
                // throwing.
                String plotName = plotsList.get(position).getPlotQuestions().get(0).getAnswer();
                String plotArea = plotsList.get(position).getPlotQuestions().get(1).getAnswer();
                VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(tryParseFloat(plotArea), plotsList.get(position).getStations().size());
                InActionViewHolder inActionViewHolder = (InActionViewHolder) holder;
                inActionViewHolder.plotNameTitle.setText("نام قطعه " + (position + 1) + ": ");
                inActionViewHolder.plotName.setText(plotName);
                inActionViewHolder.plotArea.setText(plotArea + " هکتار");
                String savedStations = String.valueOf(plotsList.get(position).getStations().size());
                inActionViewHolder.savedStations.setText(savedStations + " از " + quorum.getStationQuorum());
                inActionViewHolder.addStationBtn.setOnClickListener(view -> {
                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.ADD_STATION_BUTTON_IS_CLICKED, null);
                });

                inActionViewHolder.showNavigatorBtn.setOnClickListener(view -> {
                    showNavigator.onShowNavigator();
                });
            }
        } else if (position == plotsList.size() - 1) {
            String plotName = plotsList.get(position).getPlotQuestions().get(0).getAnswer();
            String plotArea = plotsList.get(position).getPlotQuestions().get(1).getAnswer();
            VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotsList.get(position).getPlotQuestions().get(1).getAnswer()), 0);
            DoneOrWaitViewHolder doneOrWaitViewHolder = (DoneOrWaitViewHolder) holder;
            doneOrWaitViewHolder.plotNameTitle.setText("نام قطعه " + (position + 1) + ": ");
            doneOrWaitViewHolder.plotName.setText(plotName);
            doneOrWaitViewHolder.plotArea.setText(plotArea + " هکتار");
            int savedStationCount = plotsList.get(position).getStations() == null ? 0 : plotsList.get(position).getStations().size();
            doneOrWaitViewHolder.savedStations.setText(savedStationCount + " از " + quorum.getStationQuorum());
            doneOrWaitViewHolder.startNewPlotBtn.setVisibility(View.GONE);
        } else {
            // The row just past the last plot is the slot for the next plot. Its figures read 0
            // and its button is shown, and the button is enabled only if the previous plot met its
            // station quorum.
            if (position == plotsList.size()) {
                DoneOrWaitViewHolder doneOrWaitViewHolder = (DoneOrWaitViewHolder) holder;
                doneOrWaitViewHolder.plotNameTitle.setText("نام قطعه " + (position + 1) + ": ");
                doneOrWaitViewHolder.plotArea.setText(0 + "");
                doneOrWaitViewHolder.savedStations.setText(0 + "");
                doneOrWaitViewHolder.savedBoundaryGeoPoint.setText(0 + "");
                doneOrWaitViewHolder.startNewPlotBtn.setVisibility(View.VISIBLE);
                VisitCalculator.Quorum quorum;

                // The quorum is judged for the previous plot. For the second or later plot, it
                // uses that plot's own station list when it has one. For the first plot, it uses
                // the station list stored in SharedPrefManager if that is non-empty, or else fixed
                // arguments 1 and 6 once the save-plot flag is set. Otherwise it uses the previous
                // plot's area with no stations.
                if (position > 1 && plotsList.get(position - 1).getStations() != null) {
                    quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotsList.get(position - 1).getPlotQuestions().get(1).getAnswer()), plotsList.get(position - 1).getStations().size());
                } else if (position == 1 && !SharedPrefManager.getStationList(context).isEmpty()) {
                    int stationSize = ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context)).size();
                    quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotsList.get(0).getPlotQuestions().get(1).getAnswer()), stationSize);
                } else if (position == 1 && SharedPrefManager.isSavePlotClicked(context)) {
                    quorum = VisitCalculator.checkStationQuorum(1, 6);
                } else {
                    quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotsList.get(position - 1).getPlotQuestions().get(1).getAnswer()), 0);
                }

                // A failed quorum disables the button and draws it at half opacity.
                if (!quorum.isPassed()) {
                    doneOrWaitViewHolder.startNewPlotBtn.setEnabled(false);
                    doneOrWaitViewHolder.startNewPlotBtn.setAlpha((float) 0.5);
                }

                // Even when the button is enabled, startNewPlot still checks the save-plot flag
                // before moving on.
                doneOrWaitViewHolder.startNewPlotBtn.setOnClickListener(view -> {
                    startNewPlot();
                });
            }

            // Earlier plots that are already closed: the saved count comes from each plot's own
            // station list, and the quorum figure beside it is computed for zero stations.
            if (position < plotsList.size()) {
                String plotName = plotsList.get(position).getPlotQuestions().get(0).getAnswer();
                String plotArea = plotsList.get(position).getPlotQuestions().get(1).getAnswer();
                VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(Float.parseFloat(plotsList.get(position).getPlotQuestions().get(1).getAnswer()), 0);
                DoneOrWaitViewHolder doneOrWaitViewHolder = (DoneOrWaitViewHolder) holder;
                doneOrWaitViewHolder.plotNameTitle.setText("نام قطعه " + (position + 1) + ": ");
                doneOrWaitViewHolder.plotName.setText(plotName);
                doneOrWaitViewHolder.plotArea.setText(plotArea + " هکتار");
                doneOrWaitViewHolder.savedStations.setText(plotsList.get(position).getStations().size() + " از " + quorum.getStationQuorum());
                doneOrWaitViewHolder.startNewPlotBtn.setVisibility(View.GONE);
            }

            // Rows beyond the next-plot slot exist because the count comes from SharedPrefManager;
            // they are blank placeholders with a dash for the name and zeros for the figures.
            if (position > plotsList.size()) {
                DoneOrWaitViewHolder doneOrWaitViewHolder = (DoneOrWaitViewHolder) holder;
                doneOrWaitViewHolder.plotNameTitle.setText("نام قطعه " + (position + 1) + ": ");
                doneOrWaitViewHolder.plotName.setText("-");
                doneOrWaitViewHolder.plotArea.setText(0 + "");
                doneOrWaitViewHolder.savedStations.setText(0 + "");
                doneOrWaitViewHolder.startNewPlotBtn.setVisibility(View.GONE);
                doneOrWaitViewHolder.savedBoundaryGeoPoint.setText(0 + "");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from SharedPrefManager rather than plotsList, so it can exceed
        // plotsList.size(); onBindViewHolder handles positions equal to and past that size.
        return SharedPrefManager.getH(context);
    }

    public void finishPlot() {
        // Hands the plot list and the separate stationsList to VisitHelper as one PlotsAndStations
        // for the finish-visit step; the adapter itself saves nothing.
        visitHelper.handleVisit(VisitHelper.VisitCurrentState.FINISH_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED, new PlotsAndStations(plotsList, stationsList));
    }

    /**
     * Holder for the active plot card inflated from in_action_layout, with the add-station and
     * navigator buttons.
     */
    public static class InActionViewHolder extends RecyclerView.ViewHolder {
        TextView plotNameTitle, plotName, plotArea, savedStations, savedBoundaryGeoPoint;
        NeumorphFloatingActionButton showNavigatorBtn, addStationBtn;

        public InActionViewHolder(View view) {
            super(view);
            plotNameTitle = view.findViewById(R.id.plot_name_title);
            plotName = view.findViewById(R.id.plot_name);
            plotArea = view.findViewById(R.id.plot_area);
            savedStations = view.findViewById(R.id.saved_stations);
            savedBoundaryGeoPoint = view.findViewById(R.id.saved_boundary_geo_point);
            showNavigatorBtn = view.findViewById(R.id.show_navigator_button);
            addStationBtn = view.findViewById(R.id.add_station_btn);
        }
    }

    /**
     * Holder for done, next-plot and placeholder rows from done_or_wait_layout. It looks up the
     * same text view ids as InActionViewHolder, plus the new-plot button.
     */
    public static class DoneOrWaitViewHolder extends RecyclerView.ViewHolder {
        TextView plotNameTitle, plotName, plotArea, savedStations, savedBoundaryGeoPoint;
        NeumorphButton startNewPlotBtn;

        public DoneOrWaitViewHolder(View view) {
            super(view);
            plotNameTitle = view.findViewById(R.id.plot_name_title);
            plotName = view.findViewById(R.id.plot_name);
            plotArea = view.findViewById(R.id.plot_area);
            savedStations = view.findViewById(R.id.saved_stations);
            savedBoundaryGeoPoint = view.findViewById(R.id.saved_boundary_geo_point);
            startNewPlotBtn = view.findViewById(R.id.start_new_plot_btn);
        }
    }

    /**
     * Returns 0 for text that Float.parseFloat rejects, and the quorum check then receives that 0
     * as the area. For example, "12.5" gives 12.5 and "abc" gives 0.
     */
    private float tryParseFloat(String number) {
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startNewPlot() {
        // The save-plot flag is cleared before the plot information fragment opens, so the new
        // plot starts with the flag unset. Without the flag, a toast asks the user to finish the
        // previous plot first.
        if (SharedPrefManager.isSavePlotClicked(context)) {
            SharedPrefManager.setSavePlotClicked(context, false);
            manageFragment(new ChecklistPlotInformationFragment(checklistData), "ChecklistPlotInformationFragment");
        } else {
            Toast.makeText(activity, "لطفا ابتدا قطعه قبلی را تمام کنید", Toast.LENGTH_SHORT).show();
        }
    }

    private void manageFragment(Fragment myFragment, String TAG) {
        // Records the tag in Constants.CURRENT_FRAGMENT_TAG before the replace in
        // fragment_container; commit() schedules the transaction rather than running it at once.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, myFragment, TAG);
        fragmentTransaction.commit();
    }
}
