/*
 * Runs the stage-selection step of a visit: it lists the checklist's stages through StageAdapter
 * in a vertical RecyclerView and forwards the checklist to VisitHelper. Confirm sends it as
 * STAGE_IS_SELECTED, and the previous-step button or system back sends it as
 * BACK_FROM_STAGE_SELECT. The adapter and every VisitHelper call use the same ChecklistData
 * instance.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.StageAdapter;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

import soup.neumorphism.NeumorphButton;

public class SelectStageFragment extends Fragment implements View.OnClickListener {
    public static final String TAG ="SelectStageFragment";

    private VisitHelper visitHelper;
    /**
     * Null after the no-argument constructor until onCreateView fills it.
     */
    private ChecklistData checklistData;
    private RecyclerView stageRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private StageAdapter stageAdapter;
    private NeumorphButton confirmButton;
    private NeumorphButton previousStepButton;

    /**
     * The data lives only in a field; when the system recreates the fragment with the no-argument
     * constructor, onCreateView reads the checklist again from the visit's files.
     */
    public SelectStageFragment(ChecklistData checklistData) {
        this.checklistData = checklistData;
    }

    public SelectStageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_stage, container, false);

        // Hides the host activity's bottom navigation for this step; that view must exist in the
        // activity layout.
        getActivity().findViewById(R.id.meow_bottom_navigation).setVisibility(View.GONE);

        visitHelper = new VisitHelper(getContext());

        confirmButton = view.findViewById(R.id.confirm_button);
        previousStepButton = view.findViewById(R.id.previous_step_button);
        stageRecyclerView = view.findViewById(R.id.stage_recyclerview);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        stageRecyclerView.setLayoutManager(layoutManager);
        // Runs only for a fragment built without data, so a checklist passed to the constructor is
        // never replaced.
        if (checklistData == null)
            checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(getContext(), "C", "Base"));
        // The adapter gets the same checklist object that the buttons later hand to VisitHelper.
        stageAdapter = new StageAdapter(getContext(), checklistData);
        stageRecyclerView.setAdapter(stageAdapter);
        confirmButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);

        // Enabled at once and bound to the view lifecycle below, so each back press while this
        // view exists goes to the same step as the previous-step button.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_STAGE_SELECT, checklistData);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }


    @Override
    public void onClick(View v) {
        // Both checks run on every click, but a view has one id, so at most one branch fires.
        if(v.getId() == R.id.confirm_button){
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.STAGE_IS_SELECTED, checklistData);
        }
        if(v.getId() == R.id.previous_step_button){
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_STAGE_SELECT, checklistData);
        }
    }
}
