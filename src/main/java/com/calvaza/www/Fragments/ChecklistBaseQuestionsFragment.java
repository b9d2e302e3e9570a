/*
 * Shows the basic-questions step of a checklist as a scrolling list, and hides the activity's
 * bottom navigation while it is open. When the view is built, it loads the checklist data from the
 * visit's JSON if none is held yet, gives the basic-questions list to an adapter, and wires the
 * next and previous buttons and the system back press. The next button asks the adapter to save
 * the answers into the shared checklistData object. Previous and back both pass
 * BACK_FROM_BASE_QUESTIONS to VisitHelper.handleVisit.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.ChecklistBaseQuestionsAdapter;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

import soup.neumorphism.NeumorphButton;

public class ChecklistBaseQuestionsFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "ChecklistBaseQuestionsFragment";
    private RecyclerView recyclerView;
    private NeumorphButton nextStepButton , previousStepButton;
    private ChecklistBaseQuestionsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Filled in onCreateView and kept for the fragment's lifetime, so a recreated view reuses the
     * parsed data instead of reading the JSON again.
     */
    private ChecklistData checklistData;
    private VisitHelper visitHelper;

    /**
     * This is the only constructor, so checklistData always starts null and is first loaded in
     * onCreateView.
     */
    public ChecklistBaseQuestionsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_checklist_base_questions, container, false);
        // getActivity() must be non-null and the activity must contain this navigation view,
        // otherwise this line throws.
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);
        visitHelper = new VisitHelper(getContext());
        // setViews must run before the adapter is built, because it creates layoutManager, which
        // the adapter constructor receives.
        setViews(root);
        if (checklistData == null){
            checklistData = ToStringAndStringTo.
                    stringToChecklistData(JsonParser.parseJSONData(getContext(), "C" , "Base"));
        }
        adapter = new ChecklistBaseQuestionsAdapter(checklistData.getBasicQuestionsChecklistDataModelList() , getContext(), layoutManager, visitHelper);
        recyclerView.setAdapter(adapter);
        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_BASE_QUESTIONS,null);
            }
        };
        // The callback is bound to the view's lifecycle owner, so it is removed when this view is
        // destroyed and each new view adds its own.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),callback);
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next_step_button){
            // Next only saves through the adapter, passing the shared checklistData; this method
            // does no navigation itself.
            adapter.saveBasicQuestions(checklistData);
        }
        if (id == R.id.previous_step_button){
            // Uses the same state as the back press, so both ways of going back behave alike.
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_BASE_QUESTIONS,null);

        }
    }


    private void setViews(View root) {
        recyclerView = root.findViewById(R.id.base_questions_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        nextStepButton = root.findViewById(R.id.next_step_button);
        previousStepButton = root.findViewById(R.id.previous_step_button);
        TextView stepOneTitle = root.findViewById(R.id.step_one_title);
        // The title is a fixed step label followed by the product name stored in shared
        // preferences.
        String msg = "مرحله اول: اطلاعات کشت " + SharedPrefManager.getProductPersianName(getContext());
        stepOneTitle.setText(msg);
    }
}
