/*
 * Builds the expert visit screen, which shows three vertical lists: missions, incomplete visits,
 * and checklists waiting to be sent. It hides the activity's bottom navigation and logo and shows
 * a page title. A VisitHelper is created with this fragment as all four of its listeners and is
 * started in the IN_VISIT_FRAGMENT state. The helper answers through the provider callbacks, and
 * each one builds a fresh adapter and reveals its section only when the list has items. Missions
 * and incomplete visits are cross-checked, so each callback keeps its list in a field for the
 * missions adapter. Upload callbacks drive one progress dialog, and back returns to the main menu.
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

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Adapters.ExpertIncompleteVisitAdapter;
import com.calvaza.www.Adapters.ExpertSavedCheckListAdapter;
import com.calvaza.www.Adapters.MissionsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.GetExpertIncompleteVisitFromDBResponse;
import com.calvaza.www.Interfaces.GetExpertSavedChecklistsFromDBResponse;
import com.calvaza.www.Interfaces.UploadProgressListener;
import com.calvaza.www.Interfaces.VisitMissionCollectorResponse;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.VisitMission;
import com.calvaza.www.Models.VisitMissions;
import com.calvaza.www.R;

import java.util.List;

import soup.neumorphism.NeumorphButton;

public class VisitFragment extends Fragment
        implements View.OnClickListener, GetExpertIncompleteVisitFromDBResponse,
        GetExpertSavedChecklistsFromDBResponse, VisitMissionCollectorResponse, UploadProgressListener {
    public static final String TAG = "VisitFragment";

    private VisitHelper visitHelper;
    private CardView progressBar;
    private LinearLayout touchDisabler;
    private TextView incompleteVisitTitle;
    private TextView sendWaitingTitle;
    private RecyclerView sendWaitingRecyclerView;
    private RecyclerView incompleteVisitRecyclerView;
    /**
     * Created only in onVisitMissionCollectorResponse, and replaced each time that callback runs.
     */
    MissionsAdapter missionsAdapter;
    private RecyclerView missionsRecyclerView;
    private TextView missionsTitle;

    private MaterialDialog progressDialog;

    /**
     * These are kept so the missions adapter can see both lists, whichever callback arrives
     * second. The missions list is stored only when it is non-empty, and the incomplete-visit list
     * only when it has items, so either can still be null.
     */
    private List<VisitMission> visitMissionForMissionChecking;
    private List<ExpertIncompleteVisit> expertIncompleteVisitForMissionChecking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_visit, container, false);

        ((MeowBottomNavigation) getActivity().findViewById(R.id.meow_bottom_navigation)).setVisibility(View.GONE);

        // These are activity views looked up without null checks. Any exception here, such as from
        // an id the host layout lacks, is swallowed so the fragment's own view still builds.
        try {
            getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.GONE);
            View pageName = getActivity().findViewById(R.id.page_name);
            pageName.setVisibility(View.VISIBLE);
            ((TextView)pageName).setText("سامانه تخصصی بازدید");
            ((TextView)pageName).setTextColor(getResources().getColor(R.color.agrovisit_title));
        } catch (Exception e) {
        }


        NeumorphButton doVisitButton = view.findViewById(R.id.do_visit_button);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progressbar);
        RelativeLayout supportMe = view.findViewById(R.id.support_me);
        supportMe.setOnClickListener(this);


        // Each list gets its own LinearLayoutManager, because one layout manager can be attached
        // to only one RecyclerView. The lists have no adapter until a helper callback supplies
        // one.
        missionsTitle = view.findViewById(R.id.missions_title);
        missionsRecyclerView = view.findViewById(R.id.missions_recyclerview);
        LinearLayoutManager missionsLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        missionsRecyclerView.setLayoutManager(missionsLayoutManager);
        missionsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        incompleteVisitTitle = view.findViewById(R.id.incomplete_visit_title);
        incompleteVisitRecyclerView = view.findViewById(R.id.incomplete_visit_recyclerview);
        LinearLayoutManager incompleteVisitLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        incompleteVisitRecyclerView.setLayoutManager(incompleteVisitLayoutManager);
        incompleteVisitRecyclerView.setItemAnimator(new DefaultItemAnimator());



        sendWaitingTitle = view.findViewById(R.id.send_waiting_title);
        sendWaitingRecyclerView = view.findViewById(R.id.send_waiting_recyclerview);
        LinearLayoutManager sendWaitingLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        sendWaitingRecyclerView.setLayoutManager(sendWaitingLayoutManager);
        sendWaitingRecyclerView.setItemAnimator(new DefaultItemAnimator());


        doVisitButton.setOnClickListener(this);


        // Registered against the view lifecycle, so the callback is removed when this view is
        // destroyed. Back replaces the screen with the main menu instead of popping the back
        // stack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);


        // The progress bar and touch blocker given here are the same views later passed to every
        // adapter, so they all share one busy indicator. Results come back later through the
        // callbacks below.
        visitHelper = new VisitHelper(getContext(), this, this,
                this, this, progressBar, touchDisabler);
        visitHelper.handleVisit(VisitHelper.VisitCurrentState.IN_VISIT_FRAGMENT, null);

        return view;
    }


    @Override
    public void onClick(View v) {
        // The two checks are independent, and a click on any other view does nothing.
        int viewId = v.getId();

        if (viewId == R.id.do_visit_button)
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.DO_VISIT_BUTTON_CLICKED, null);

        if (viewId == R.id.support_me) {
            // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so
            // no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.fromParts("tel", "09120000000", null)));
        }
    }

    @Override
    public void onExpertSavedChecklistsProvided(List<ExpertSavedCheckList> expertSavedCheckLists) {
        // An empty list still gets an adapter, but the title and list keep whatever visibility the
        // layout gave them. A later empty list never hides a section that was shown earlier.
        if (expertSavedCheckLists.size() > 0) {
            sendWaitingTitle.setVisibility(View.VISIBLE);
            sendWaitingRecyclerView.setVisibility(View.VISIBLE);
        }
        ExpertSavedCheckListAdapter expertSavedCheckListAdapter
                = new ExpertSavedCheckListAdapter(expertSavedCheckLists, getContext(),
                progressBar, touchDisabler, visitHelper);
        sendWaitingRecyclerView.setAdapter(expertSavedCheckListAdapter);
    }

    @Override
    public void onExpertIncompleteVisitsProvided(List<ExpertIncompleteVisit> expertIncompleteVisits) {
        // Requires that onVisitMissionCollectorResponse has already run, since the update goes to
        // the adapter built there. It pairs the new visits with the stored mission list, which may
        // still be null if no missions came.
        if (expertIncompleteVisits.size() > 0) {
            incompleteVisitTitle.setVisibility(View.VISIBLE);
            incompleteVisitRecyclerView.setVisibility(View.VISIBLE);

            expertIncompleteVisitForMissionChecking = expertIncompleteVisits;
            missionsAdapter.update(visitMissionForMissionChecking, expertIncompleteVisits);
        }
        ExpertIncompleteVisitAdapter expertIncompleteVisitAdapter
                = new ExpertIncompleteVisitAdapter(expertIncompleteVisits, getContext(),
                progressBar, touchDisabler, visitHelper);
        incompleteVisitRecyclerView.setAdapter(expertIncompleteVisitAdapter);
    }

    @Override
    public void onVisitMissionCollectorResponse(VisitMissions visitMissions) {
        // The adapter is built even for an empty mission list. Incomplete visits are passed as
        // stored so far, which is null if they have not arrived or were empty.
        missionsAdapter = new MissionsAdapter(
                visitMissions.getVisitMissionList(),
                expertIncompleteVisitForMissionChecking,
                getActivity(), progressBar, touchDisabler);
        missionsRecyclerView.setAdapter(missionsAdapter);

        if (!visitMissions.getVisitMissionList().isEmpty()) {
            visitMissionForMissionChecking = visitMissions.getVisitMissionList();
            missionsTitle.setVisibility(View.VISIBLE);
            missionsRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Records the tag in the shared Constants field and replaces the container without adding to
     * the back stack, so back from the main menu does not return here.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

    /**
     * progress(false, 100) gives a determinate bar with a maximum of 100, so the values passed to
     * onUploadProgress are on a 0–100 scale.
     */
    @Override
    public void onUploadStart() {
        // Only one dialog is created per fragment. After dismiss the reference is kept, and a later
        // upload shows the same dialog again.
        if (progressDialog == null)
            progressDialog = new MaterialDialog
                    .Builder(getContext()).titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.CENTER).buttonsGravity(GravityEnum.CENTER)
                    .btnStackedGravity(GravityEnum.CENTER).canceledOnTouchOutside(false)
                    .typeface("shabnambold.ttf", "shabnam.ttf").progress(false, 100)
                    .progressIndeterminateStyle(false).show();
        else
            progressDialog.show();
    }

    @Override
    public void onUploadProgress(int progress, String title, String content) {
        // Progress reported before onUploadStart is dropped, because the dialog does not exist
        // yet.
        if (progressDialog != null) {
            progressDialog.setTitle(title);
            progressDialog.setContent(content);
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onUploadError(long uploadId, Exception serverResponse) {
        // The upload id and exception are ignored here; the dialog is only dismissed and its
        // reference is kept for reuse.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onUploadFinish() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
