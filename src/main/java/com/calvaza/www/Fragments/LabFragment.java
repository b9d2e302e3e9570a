/*
 * Runs the lab landing screen: it hides the bottom navigation, retitles the host activity's header
 * and hands the sampling flow to ExperimentHelper. The helper is created with this fragment as its
 * GetIncompleteLabRequestsFromDBResponse, so unfinished lab requests come back through
 * onIncompleteLabRequestsProvided and are listed only when there is at least one. The sampling
 * button and the support row are handled in onClick, and back always replaces this screen with the
 * main menu.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.IncompleteLabRequestAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Interfaces.GetIncompleteLabRequestsFromDBResponse;
import com.calvaza.www.Models.IncompleteLabRequest;
import com.calvaza.www.R;

import java.util.List;

import soup.neumorphism.NeumorphButton;

public class LabFragment extends Fragment implements View.OnClickListener, GetIncompleteLabRequestsFromDBResponse {

    public static final String TAG = "LabFragment";
    private TextView incompleteLabRequestTitle;
    private RecyclerView incompleteLabRequestRecyclerView;
    private CardView progressBar;
    private LinearLayout touchDisabler;
    private List<IncompleteLabRequest> incompleteLabRequests;
    private ExperimentHelper experimentHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_lab, container, false);
        // The navigation bar belongs to the host activity, so hiding it here affects the whole
        // activity until another screen shows it again.
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);

        // Any exception, such as a header view missing from the host layout, is swallowed, and the
        // statements after the failing one are skipped.
        try {
            getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.GONE);
            TextView pageName = getActivity().findViewById(R.id.page_name);
            pageName.setVisibility(View.VISIBLE);
            pageName.setText("آزمایشگاه جامع سبزدشت");
            pageName.setTextColor(getResources().getColor(R.color.agrolab_title));
        } catch (Exception ignore) {}

        NeumorphButton startSamplingButton = view.findViewById(R.id.start_sampling_button);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progressbar);
        RelativeLayout supportMe = view.findViewById(R.id.support_me);
        supportMe.setOnClickListener(this);
        incompleteLabRequestTitle = view.findViewById(R.id.incomplete_lab_request_title);
        incompleteLabRequestRecyclerView = view.findViewById(R.id.incomplete_lab_request_recyclerview);
        // The list keeps its layout visibility until requests arrive, because the adapter is
        // attached only in onIncompleteLabRequestsProvided.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        incompleteLabRequestRecyclerView.setLayoutManager(linearLayoutManager);
        incompleteLabRequestRecyclerView.setItemAnimator(new DefaultItemAnimator());

        startSamplingButton.setOnClickListener(this);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
            }
        };
        // Back always goes to the main menu; the callback belongs to the view lifecycle and is
        // removed with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        // The helper is created only after every view has been found, because it reports results
        // through this fragment's callback, which uses the title, list, progress card and touch
        // blocker.
        experimentHelper = new ExperimentHelper(getContext(), this);
        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.IN_LAB_FRAGMENT, null);

        return view;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // The two checks are independent, and a view that matches neither is ignored.
        if (viewId == R.id.start_sampling_button) {
            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.START_SAMPLING_BUTTON_IS_CLICKED, null);
        }

        if (viewId == R.id.support_me) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user must place the call.
            Intent sIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "09000000000", null));
            startActivity(sIntent);
        }

    }

    @Override
    public void onIncompleteLabRequestsProvided(List<IncompleteLabRequest> incompleteLabRequests) {
        // An empty list changes nothing, and a null list would throw on size(); a non-empty list
        // reveals the title and list and replaces any previous adapter.
        if (incompleteLabRequests.size() > 0) {
            incompleteLabRequestTitle.setVisibility(View.VISIBLE);
            incompleteLabRequestRecyclerView.setVisibility(View.VISIBLE);
            // The adapter shares this screen's progress card, touch blocker and helper, so its
            // rows use the same loading overlay and helper as the fragment.
            IncompleteLabRequestAdapter incompleteLabRequestAdapter = new IncompleteLabRequestAdapter(incompleteLabRequests, getContext(), progressBar, touchDisabler, experimentHelper);
            incompleteLabRequestRecyclerView.setAdapter(incompleteLabRequestAdapter);
        }
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // The tag is recorded in shared static state before the swap, and replacing without a back
        // stack entry removes this screen entirely.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, TAG);
        ft.commit();
    }
}
