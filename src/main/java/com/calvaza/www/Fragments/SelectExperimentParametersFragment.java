/*
 * Lets the user pick laboratory test parameters for a lab request and then submit that request.
 * When created online it shows the host's overlay and asks ExperimentHelper to load parameters.
 * The helper answers through onGetExperimentParametersResponse, which adds one SelectionView per
 * parameter kind. The continue button checks the shared static ExperimentHelper.labRequest, then
 * asks the helper to submit it. The submit answer returns to onSubmitExperimentRequestResponse,
 * which opens the success activity. Every helper request shows the overlay first, and each
 * response callback hides it again.
 */
package com.calvaza.www.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Activities.AgroLabSuccessActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.CalculateRequestCostResponse;
import com.calvaza.www.Interfaces.GetExperimentParametersResponse;
import com.calvaza.www.Interfaces.SubmitExperimentRequestResponse;
import com.calvaza.www.Models.Experiment;
import com.calvaza.www.Models.ExperimentParameter;
import com.calvaza.www.Models.ExperimentParameters;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.LabStation;
import com.calvaza.www.R;
import com.calvaza.www.Utils.PointInPolygon;
import com.calvaza.www.Utils.SelectionView;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.ArrayList;
import java.util.List;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphFloatingActionButton;

public class SelectExperimentParametersFragment extends Fragment implements View.OnClickListener, GetExperimentParametersResponse, CalculateRequestCostResponse, SubmitExperimentRequestResponse {
    public static final String TAG = "SelectExperimentParametersFragment";
    private ExperimentHelper experimentHelper;

    /**
     * Decides whether the parameter list is requested as soon as the view is created.
     */
    private final boolean isOnline;
    /**
     * The host creates this overlay and the progress card below and passes them in; this fragment
     * only toggles their visibility around helper requests.
     */
    private final LinearLayout touchDisabler;
    private final CardView progressBar;

    public SelectExperimentParametersFragment(boolean isOnline, LinearLayout touchDisabler, CardView progressBar) {
        this.isOnline = isOnline;
        this.touchDisabler = touchDisabler;
        this.progressBar = progressBar;
    }

    /**
     * Used when the framework recreates the fragment: isOnline is false, so no parameter request
     * is made at creation.
     */
    public SelectExperimentParametersFragment() {
        this(false, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_experiment_parameters, container, false);
        // The fragment is passed as all three response listeners, so each helper answer comes back
        // to one of the callback methods below.
        experimentHelper = new ExperimentHelper(getContext(), this,this,this);
        setViews(view);
        // The overlay is shown before the request so touches stay blocked until the response
        // callback hides it; the inflated view is handed along so the callback can fill its
        // insert_view container.
        if (isOnline){
            progressBar.setVisibility(View.VISIBLE);
            touchDisabler.setVisibility(View.VISIBLE);
            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.IN_SELECT_EXPERIMENT_PARAMETERS_FRAGMENT,view);
        }
        // Registered with the view lifecycle owner, so the callback is removed when this view is
        // destroyed; back always leads to the main menu, not the previous fragment.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(),"MainMenuFirstFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        return view;
    }

    private void setViews(View view) {
        NeumorphButton cacheCalculateCostBtn = view.findViewById(R.id.continue_calculate_cost_button);
        NeumorphFloatingActionButton pauseSamplingBtn = view.findViewById(R.id.pause_sampling_button);
        cacheCalculateCostBtn.setOnClickListener(this);
        pauseSamplingBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.continue_calculate_cost_button){
            if (labRequestValidation()){
                // The badge belongs to a static field of ExperimentStepsFragment and is turned on
                // only after validation passes.
                ExperimentStepsFragment.factorsBadge.setVisible(true);
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.SUBMIT_EXPERIMENT_REQUEST,false);
            }
        }
        // This is a separate if rather than else-if; the two ids differ, so at most one branch
        // runs.
        if (id == R.id.pause_sampling_button){
            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.PAUSE_SAMPLING_BUTTON_IS_CLICKED,null);
        }

    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns false. The order
     * is: farm id, at least one station, samples on the first station, last station saved, at
     * least one parameter, and every station inside the farm polygon. Only the first station's
     * sample count is checked here.
     */
    private boolean labRequestValidation() {
        List<Integer> invalidStationNumbers = new ArrayList<>();
        if (ExperimentHelper.labRequest.getFarmId() == null){
            toast("زمین انتخاب نشده است");
            return false;
        }
        if (ExperimentHelper.labRequest.getStations() == null || ExperimentHelper.labRequest.getStations().isEmpty()) {
            toast("حداقل یک ایستگاه باید ثبت شود");
            return false;
        }
        if (ExperimentHelper.labRequest.getStations().get(0).getSamples().size() == 0) {
            toast("حداقل یک نمونه باید ثبت شود");
            return false;
        }
        // Safe only because the empty-list check above already returned; get(size - 1) would throw
        // on an empty list.
        LabStation lastStation = ExperimentHelper.labRequest.getStations().get(ExperimentHelper.labRequest.getStations().size() - 1);
        if (!lastStation.isSaved()) {
            toast("لطفا وضعیت آخرین ایستگاه را مشخص کنید (ثبت یا حذف)");
            return false;
        }

        // A null list and an empty list get the same message but need separate checks, so size()
        // is never called on null.
        if (ExperimentHelper.labRequest.getParametersIds() == null) {
            toast("حداقل یک فاکتور آزمایش باید انتخاب شود");
            return false;
        }
        if (ExperimentHelper.labRequest.getParametersIds().size() == 0) {
            toast("حداقل یک فاکتور آزمایش باید انتخاب شود");
            return false;
        }
        // Unlike the checks above, this loop does not stop at the first failure, so the toast can
        // name every station outside the farm boundary. Stations are numbered from 1 for the user.
        for (int i = 0; i < ExperimentHelper.labRequest.getStations().size() ; i++) {
            LabStation station = ExperimentHelper.labRequest.getStations().get(i);
            if (!PointInPolygon.isPointInPolygon(
                    station.getLongitude(),
                    station.getLatitude(),
                    ExperimentHelper.labRequest.getFarm().getPolygon())) {
                invalidStationNumbers.add(i + 1);
            }
        }
        if (invalidStationNumbers.size() > 0) {
            StringBuilder stationNumbers = new StringBuilder();
            for (Integer invalidStationNumber : invalidStationNumbers) {
                stationNumbers.append(invalidStationNumber).append(", ");
            }
            // Example: stations 2 and 5 outside give "2, 5, ", and the regex removes only the
            // trailing ", ", leaving "2, 5".
            toast("ایستگاه های شماره " + stationNumbers.toString().replaceAll(", $", "") + " خارج از محدوده زمین هستند.");
            return false;
        }
        return true;
    }

    @Override
    public void onGetExperimentParametersResponse(View view,ExperimentParameters experimentParameters) {
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // A null result still hides the overlay but leaves the selection area empty.
        if (experimentParameters != null){
            setParentAndChildes(view,experimentParameters);
        }
    }
    /**
     * Two passes: first collect distinct kind ids in first-seen order, then filter the parameters
     * for each kind. Example: kinds 3, 1, 3 give the list [3, 1], so two SelectionViews are added,
     * kind 3 first.
     */
    private void setParentAndChildes(View view,ExperimentParameters experimentParameters) {
        List<Integer> kindIds = new ArrayList<>();

        for (ExperimentParameter experimentParameter : experimentParameters.getExperimentParameters()) {
            if (!kindIds.contains(experimentParameter.getKindId())){
                kindIds.add(experimentParameter.getKindId());
            }
        }
        ViewGroup insertView = view.findViewById(R.id.insert_view);
        for (int kindId : kindIds) {
            List<ExperimentParameter> childList = new ArrayList<>();
            for (ExperimentParameter experimentParameter : experimentParameters.getExperimentParameters()) {
                if (experimentParameter.getKindId() == kindId){
                    childList.add(experimentParameter);
                }
            }
            // The title comes from getKindPersianName and is null when no static field has that
            // id.
            SelectionView compoundView = new SelectionView(getContext(), childList, getKindPersianName(kindId));
            insertView.addView(compoundView);
        }
    }

    @Override
    public void onCalculateRequestCostResponse(Experiment experimentResponseStructure) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        // A null response, or one that arrives after the user left this screen, only hides the
        // overlay and shows no dialog.
        if (experimentResponseStructure != null && getActivity() != null){
            CostAndPaymentFragment cost_and_payment_dialog = CostAndPaymentFragment.newInstance(experimentResponseStructure.getExperiment());
            cost_and_payment_dialog.show(getActivity().getSupportFragmentManager(), "CostAndPaymentFragment");
        }
    }

    @Override
    public void onSubmitExperimentRequestResponse(Experiment experimentResponseStructure, boolean isOnlinePayment) {
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // An answer that arrives after the user left this screen opens nothing.
        if (experimentResponseStructure != null && getActivity() != null){
            Intent labSuccessIntent = new Intent(getActivity(), AgroLabSuccessActivity.class);
            // The success activity gets the farmer's user id and the new experiment id. Finishing
            // the host afterwards stops back from returning to the request flow.
            labSuccessIntent.putExtra("farmerId", experimentResponseStructure.getExperiment().getFarmer().getUserId());
            labSuccessIntent.putExtra("experimentId", experimentResponseStructure.getExperiment().getId());
            startActivity(labSuccessIntent);
            getActivity().finish();

        }
    }

    /**
     * Parses the stored static-fields string again on every call, so once per kind. Returns the
     * categoryFA of the first entry whose id matches, or null.
     */
    private String getKindPersianName(int kindId) {
        FarmersStaticFields farmersStaticFields = ToStringAndStringTo.stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(getContext()));
        List<FarmersStaticFields.StaticFields.StaticField> experimentKindsStaticFields = farmersStaticFields.getStaticFields().getExperimentKinds();
        String kindPersianName = null;
        for (FarmersStaticFields.StaticFields.StaticField experimentKindsStaticField : experimentKindsStaticFields) {
            if (experimentKindsStaticField.getId() == kindId){
                kindPersianName = experimentKindsStaticField.getCategoryFA();
                break;
            }
        }
        return kindPersianName;
    }

    private void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG before replacing fragment_container's
     * content. The transaction is not added to the back stack.
     */
    private void manageFragment(Fragment fragment,String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment,TAG);
        fragmentTransaction.commit();
    }
}
