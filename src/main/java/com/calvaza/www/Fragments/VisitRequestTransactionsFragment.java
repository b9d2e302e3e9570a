/*
 * Lists the invoices for visit requests, shows their total and cash sums, and offers submit and
 * cancel buttons. The "pids" and "visitCodes" arguments arrive as single strings and are turned
 * into lists by ToStringAndStringTo. When visit codes are present, it calls requestFactors if
 * generatedFactorList is empty. Otherwise it saves that list through SharedPrefManager, shows it
 * in VisitRequestsFactorsAdapter and sums the costs. Submit reads the invoices back from
 * SharedPrefManager, splits them by pending state and hands them to updateFactors, while cancel
 * passes the visit codes to cancelAllRequests.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.VisitRequestsFactorsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.GeneratedFactor;
import com.calvaza.www.Models.MultipleFactorIdFactor;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class VisitRequestTransactionsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "VisitRequestTransactionsFragment";
    CardView progressBar;
    LinearLayout touchDisabler;

    RecyclerView recyclerView;
    VisitRequestsFactorsAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Starts empty. onCreateView uses whether it has items to choose between calling
     * requestFactors and showing it.
     */
    List<GeneratedFactor> generatedFactorList = new ArrayList<>();

    TextView totalCostText;
    TextView cashText;
    TextView submitButtonTextView;
    NeumorphCardView submitButton;
    TextView cancelButton;

    Gson gs = new Gson();

    Disposable requestFactorsDisposable;
    Disposable updateFactorsDisposable;
    Disposable cancelAllRequestsDisposable;
    Disposable deleteFactorsOfCancelledRequestsDisposable;

    /**
     * Stays an empty list unless a non-empty "pids" argument replaces it, and it is passed to the
     * adapter as is.
     */
    List<String> pids = new ArrayList<>();

    String pidsString;

    String visitCodesString;
    /**
     * Stays null when the argument is missing or empty, and the cancel button then passes null to
     * cancelAllRequests.
     */
    List<String> visitCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_request_transactions, container, false);


        // Must run before the argument handling, because the display path below writes to these
        // views.
        setViews(view);


        // Missing keys default to an empty string, so the isEmpty checks treat them like empty
        // arguments.
        if (getArguments() != null) {
            pidsString = getArguments().getString("pids", "");
            if (!pidsString.isEmpty())
                pids = ToStringAndStringTo.stringToListOfStrings(pidsString);


            visitCodesString = getArguments().getString("visitCodes", "");
            if (!visitCodesString.isEmpty()) {
                visitCodes = ToStringAndStringTo.stringToListOfStrings(visitCodesString);

                if (generatedFactorList.size() == 0)
                    requestFactors(visitCodes);
                else {
                    // The list is saved first because the submit handler reads invoices from
                    // SharedPrefManager, not from this field.
                    SharedPrefManager.setGeneratedFactors(getContext(),
                            ToStringAndStringTo.generatedFactorsToString(generatedFactorList));


                    adapter = new VisitRequestsFactorsAdapter(getContext(),
                            generatedFactorList, submitButtonTextView, progressBar, touchDisabler, cashText, totalCostText, pids);
                    recyclerView.setAdapter(adapter);


                    // Every cost counts toward the total, and only non-pending ones count toward
                    // cash. For example, costs of 100 (pending) and 50 (not pending) give a total
                    // of 150 and cash of 50.
                    int totalCost = 0;
                    int cashCost = 0;
                    for (GeneratedFactor factor : generatedFactorList) {
                        totalCost += factor.getCost();

                        if (!factor.isPending())
                            cashCost += factor.getCost();
                    }
                    totalCostText.setText(String.valueOf(totalCost));
                    cashText.setText(String.valueOf(cashCost));
                }
            }
        }


        // Unlike the visit screen, back here pops the back stack and returns to the screen that
        // pushed this one.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }


    private void setViews(View view) {
        recyclerView = view.findViewById(R.id.visit_request_factors_recyclerview);
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        linearLayoutManager = new LinearLayoutManager(getContext());


        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        totalCostText = view.findViewById(R.id.total_cost_text);
        cashText = view.findViewById(R.id.cash_text);
        submitButtonTextView = view.findViewById(R.id.submit_button_text);
        submitButton = view.findViewById(R.id.submit_button);
        cancelButton = view.findViewById(R.id.cancel_button);


        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void getPaymentInfo(List<String> factorIdentifiers, String gatewayPhoneNumber, int cost, boolean keepPageOpen) {
        MultipleFactorIdFactor multipleFactorIdFactor = new MultipleFactorIdFactor();
        multipleFactorIdFactor.setCategory("بازدید");
        multipleFactorIdFactor.setFactorId(factorIdentifiers);
        multipleFactorIdFactor.setPhoneNumber(gatewayPhoneNumber);
        multipleFactorIdFactor.setCost(cost);
    }


    private void updateFactors(List<String> onGatewayFactorIds, List<String> delayedFactorIds, List<GeneratedFactor> cashedFactors, List<GeneratedFactor> allFactors) {
    }


    private void requestFactors(List<String> visitCodes) {
    }


    private void deleteFactorsOfCancelledRequests(List<String> cancelledRequestsVisitCodes) {
    }


    private void cancelAllRequests(List<String> visitCodes) {
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.submit_button) {
            // Both are shown before the work starts and are hidden here only when there are no
            // saved invoices.
            progressBar.setVisibility(View.VISIBLE);
            touchDisabler.setVisibility(View.VISIBLE);



            List<String> onGatewayFactorIds = new ArrayList<>();
            List<String> delayedFactorIds = new ArrayList<>();

            List<GeneratedFactor> allFactors = ToStringAndStringTo.stringToGeneratedFactors(SharedPrefManager.getGeneratedFactors(getContext()));
            List<GeneratedFactor> cashedFactors = new ArrayList<>();

            // With no saved invoices, the progress bar and touch blocker are hidden again.
            if (allFactors.size() > 0) {
                // The two checks are complementary, so each invoice lands in exactly one group,
                // keyed by its visit code. For example, A pending with B and C not pending gives
                // onGateway [A], delayed [B, C] and cashed [B, C].
                for (GeneratedFactor factor : allFactors) {
                    if (!factor.isPending()) {
                        cashedFactors.add(factor);
                        delayedFactorIds.add(factor.getVisitCode());
                    }
                    if (factor.isPending())
                        onGatewayFactorIds.add(factor.getVisitCode());
                }

                updateFactors(onGatewayFactorIds, delayedFactorIds, cashedFactors, allFactors);
            } else {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            }
        }

        if (viewId == R.id.cancel_button) {
            cancelAllRequests(visitCodes);
        }
    }


    /**
     * Unlike the visit screen's version, this adds the replacement to the back stack under the
     * same tag, so back returns here.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.addToBackStack(TAG);
        transaction.commit();
    }

    /**
     * Disposing ends any RxJava subscription that is still running, so its results no longer reach
     * this fragment. Any exception, such as from a field never assigned, is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            requestFactorsDisposable.dispose();
            updateFactorsDisposable.dispose();
            cancelAllRequestsDisposable.dispose();
            deleteFactorsOfCancelledRequestsDisposable.dispose();
        } catch (Exception e) {
        }
    }

}
