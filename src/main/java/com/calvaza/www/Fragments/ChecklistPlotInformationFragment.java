/*
 * Shows the plot-information step of a checklist as a scrolling list, and hides the bottom
 * navigation while it is open. Checklist data comes from the constructor or, when absent, is
 * parsed from the visit's JSON. Its plot-information list feeds the adapter, and the size of that
 * list also sets Constants.EXTRA_QUESTIONS_INDEX. The next button saves the answers through the
 * adapter, while previous and the system back press both pass BACK_FROM_PLOT_QUESTIONS to
 * VisitHelper.handleVisit.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.ChecklistPlotInformationAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

import soup.neumorphism.NeumorphButton;

public class ChecklistPlotInformationFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "ChecklistPlotInformationFragment";
    private RecyclerView recyclerView;
    private NeumorphButton nextStepButton;
    private NeumorphButton previousStepButton;
    private ChecklistPlotInformationAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ChecklistData checklistData;
    private VisitHelper visitHelper;


    /**
     * Used to pass in data already loaded; the no-argument constructor below leaves checklistData
     * null, and onCreateView then reads it again from the visit's files.
     */
    public ChecklistPlotInformationFragment(ChecklistData checklistData) {
        this.checklistData = checklistData;
    }

    public ChecklistPlotInformationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_checklist_plot_information, container, false);
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);
        visitHelper = new VisitHelper(getContext());
        // setViews runs first because it creates layoutManager, which the adapter receives.
        setViews(root);
        // Data given to the constructor is kept; only a null value triggers parsing, and the
        // parsed result is then kept for later views.
        if (checklistData == null)
            checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(getContext(), "C", "Base"));
        // This is the index of the second-to-last plot item, so 10 items give 8, and fewer than 2
        // items make it negative. It is reset each time a view is created, before the adapter is
        // built.
        Constants.EXTRA_QUESTIONS_INDEX = checklistData.getPlotInformationChecklistDataModelList().size() - 2 ;
        adapter = new ChecklistPlotInformationAdapter(checklistData.getPlotInformationChecklistDataModelList(), getContext(), layoutManager, visitHelper);
        recyclerView.setAdapter(adapter);
        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_PLOT_QUESTIONS,null);
            }
        };
        // The callback is bound to the view's lifecycle, so it is removed together with this view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),callback);

        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next_step_button) {
            // Only saves through the adapter into the shared checklistData; this method does no
            // navigation itself.
            adapter.savePlotInformation(checklistData);
        }
        if (id == R.id.previous_step_button){
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_PLOT_QUESTIONS,null);
        }
        }


    private void setViews(View root) {

        recyclerView = root.findViewById(R.id.plot_information_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        nextStepButton = root.findViewById(R.id.next_step_button);
        previousStepButton = root.findViewById(R.id.previous_step_button);
        // H minus the stored plot number decides the previous button. For example, H 4 with plot
        // number 3 gives 1, which shows the button, while plot number 1 gives 3, which hides it.
        int plotNumber = SharedPrefManager.getH(getContext()) - SharedPrefManager.getPlotNumber(getContext());
        if (plotNumber <= 1){
            previousStepButton.setVisibility(View.VISIBLE);
        }
        else {
            previousStepButton.setVisibility(View.GONE);
        }
        }


    }
