/*
 * Lists the experiment categories in a two-column grid. The categories come through
 * ExperimentHelper's IN_EXPERIMENT_CATEGORIES_FRAGMENT handling, which returns them through
 * onExperimentCategoriesReady. The host's bottom navigation is hidden, and back press swaps in
 * LabFragment in place of the normal back-stack behaviour.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.LabCategoriesAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Interfaces.ExperimentCategories;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.R;

import java.util.List;

public class ExperimentCategoriesFragment extends Fragment implements ExperimentCategories {

    public static final String TAG = "ExperimentCategoriesFragment";

    private ExperimentHelper experimentHelper;
    private RecyclerView recyclerView;

    public ExperimentCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_experiment_categories, container, false);
        MeowBottomNavigation meowBottomNavigation = (MeowBottomNavigation) getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);

        // This fragment acts as the ExperimentCategories listener. The same helper is later passed
        // to the adapter, so item clicks go through it.
        experimentHelper = new ExperimentHelper(getContext(), this);
        // The recycler view is set up before the helper is asked for data, so it is non-null even
        // if the categories callback runs during that call.
        setViews(view);
        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.IN_EXPERIMENT_CATEGORIES_FRAGMENT, null);

        // handle back press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new LabFragment(), "LabFragment");
            }
        };
        // Tied to the view lifecycle, so the callback is removed when this view is destroyed and
        // stops catching back presses.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    private void setViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.categories_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onExperimentCategoriesReady(List<FarmersStaticFields.StaticFields.StaticField> ste3smalInfoQuestions) {
        // Each call replaces the adapter with a new one built from the given list.
        LabCategoriesAdapter labCategoriesAdapter = new LabCategoriesAdapter(getActivity(), ste3smalInfoQuestions, experimentHelper);
        recyclerView.setAdapter(labCategoriesAdapter);
    }


    /**
     * Records the tag in the global Constants.CURRENT_FRAGMENT_TAG before replacing the container.
     * No back-stack entry is added, so back does not return here.
     */
    private void manageFragment(Fragment fragmentToSet, String Tag){
        Constants.CURRENT_FRAGMENT_TAG = Tag;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentToSet, Tag);
        transaction.commit();
    }
}
