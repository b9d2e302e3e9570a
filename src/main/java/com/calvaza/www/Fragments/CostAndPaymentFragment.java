/*
 * Shows a bottom sheet summarising a lab request (farmer, farm, sampling date, four costs) and
 * lets the user either submit it or pay online. The request comes through the constructor and is
 * saved to and restored from the instance state as a string. A click submits the request through
 * ExperimentHelper unless the shared ExperimentHelper.labRequest already has invoices. Each submit
 * answer copies the invoices into that shared request and then either asks for payment info or
 * opens the success screen. The payment-info answer opens the gateway URL in a browser.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.calvaza.www.Activities.AgroLabSuccessActivity;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Interfaces.GetPaymentInfoResponse;
import com.calvaza.www.Interfaces.SubmitExperimentRequestResponse;
import com.calvaza.www.Models.Experiment;
import com.calvaza.www.Models.LabRequest;
import com.calvaza.www.Models.PaymentInfo;
import com.calvaza.www.R;
import com.calvaza.www.Utils.DateConverter;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import soup.neumorphism.NeumorphButton;

public class CostAndPaymentFragment extends BottomSheetDialogFragment implements View.OnClickListener, GetPaymentInfoResponse, SubmitExperimentRequestResponse {

    public static final String TAG = "CostAndPaymentFragment";
    CardView progressBar;
    LinearLayout touchDisabler;

    TextView farmerName;
    TextView product;
    TextView location;
    TextView plotName;
    TextView area;
    TextView samplingDate;
    TextView experimentParametersAnalysingCost;
    TextView platformServicesCost;
    TextView mappingCost;
    TextView totalCost;
    SwitchCompat paymentMethodSwitch;
    NeumorphButton setOrPayRequestButton;

    /**
     * Must be non-null by the time setViews runs, since every summary field reads from it.
     */
    LabRequest labRequestFromCalculateCost;

    BottomSheetBehavior<View> bottomSheetBehavior;

    /**
     * Created with this fragment as both the payment-info and the submit-request listener, so both
     * answers come back to the two callbacks below.
     */
    ExperimentHelper experimentHelper;

    /**
     * The request passed in here is kept in the saved state, so a fragment the system recreates
     * through the no-argument constructor gets it back in onCreate.
     */
    public CostAndPaymentFragment(LabRequest labRequestFromCalculateCost) {
        this.labRequestFromCalculateCost = labRequestFromCalculateCost;
    }

    public CostAndPaymentFragment() {
    }

    public static CostAndPaymentFragment newInstance(LabRequest labRequestFromCalculateCost) {
        return new CostAndPaymentFragment(labRequestFromCalculateCost);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            labRequestFromCalculateCost = ToStringAndStringTo.stringToLabRequest(savedInstanceState.getString("labRequest"));
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("labRequest", ToStringAndStringTo.labRequestToString(labRequestFromCalculateCost));
    }

    @Override
    public void onStart() {
        super.onStart();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_cost_and_payment, null);

        MeowBottomNavigation meowBottomNavigation = (MeowBottomNavigation) getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);

        experimentHelper = new ExperimentHelper(getContext(), this, this);
        setViews(view, bottomSheetDialog);
        return bottomSheetDialog;
    }

    private int getScreenHeight() {
        // Uses the whole physical display height in pixels, taken from system resources rather
        // than from this fragment's context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    /**
     * Also changes views that belong to the host activity: it hides the logo and demo label and
     * sets the page title.
     */
    private void setViews(View view, BottomSheetDialog bottomSheetDialog) {
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.GONE);

        TextView pagetitle = (TextView) getActivity().findViewById(R.id.page_name);
        pagetitle.setVisibility(View.VISIBLE);
        pagetitle.setText("آزمایشگاه جامع سبزآزما");
        pagetitle.setTextColor(getResources().getColor(R.color.agrolab_title));

        RelativeLayout agroIdActivityMainlayout = (RelativeLayout) view.findViewById(R.id.cost_and_payment_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) agroIdActivityMainlayout.getLayoutParams();
        // Making the container as tall as the screen lets the expanded sheet fill the display.
        params.height = getScreenHeight();
        agroIdActivityMainlayout.setLayoutParams(params);

        // The content must be set before the behavior lookup, because the view only gets the sheet
        // container as its parent once it is added.
        bottomSheetDialog.setContentView(view);
        bottomSheetBehavior = BottomSheetBehavior.from(((View) view.getParent()));


        farmerName = (TextView) view.findViewById(R.id.farmer_name);
        product = (TextView) view.findViewById(R.id.product);
        location = (TextView) view.findViewById(R.id.location);
        plotName = (TextView) view.findViewById(R.id.plot_name);
        area = (TextView) view.findViewById(R.id.area);
        samplingDate = (TextView) view.findViewById(R.id.sampling_date);

        experimentParametersAnalysingCost = (TextView) view.findViewById(R.id.experiment_parameters_analysing_cost);
        platformServicesCost = (TextView) view.findViewById(R.id.platform_services_cost);
        mappingCost = (TextView) view.findViewById(R.id.mapping_cost);
        totalCost = (TextView) view.findViewById(R.id.total_cost);

        progressBar = (CardView) view.findViewById(R.id.progressbar);
        touchDisabler = (LinearLayout) view.findViewById(R.id.touch_disabler);

        farmerName.setText(labRequestFromCalculateCost.getFarmer().getFirstName() + " " + labRequestFromCalculateCost.getFarmer().getLastName());
        product.setText(labRequestFromCalculateCost.getFarm().getProduct().getPersianName());
        location.setText(labRequestFromCalculateCost.getFarm().getProvince() + "-" + labRequestFromCalculateCost.getFarm().getCity());
        plotName.setText(labRequestFromCalculateCost.getFarm().getName());
        area.setText(labRequestFromCalculateCost.getFarm().getArea() + " هکتار");
        samplingDate.setText(convertDateToPersian(labRequestFromCalculateCost.getSamplingAt()));

        // Each cost is divided by 10 before formatting. A value of 1234560 becomes 123456 and
        // shows as "123,456" followed by the currency word.
        experimentParametersAnalysingCost.setText(addCommasToNumericString(String.valueOf(labRequestFromCalculateCost.getParametersCost() / 10)));
        platformServicesCost.setText(addCommasToNumericString(String.valueOf(labRequestFromCalculateCost.getServiceCost()/ 10)));
        mappingCost.setText(addCommasToNumericString(String.valueOf(labRequestFromCalculateCost.getDrawingParametersMapCost() / 10)));
        totalCost.setText(addCommasToNumericString(String.valueOf(labRequestFromCalculateCost.getTotalCost() / 10)));

        paymentMethodSwitch = (SwitchCompat) view.findViewById(R.id.payment_method_switch);
        // Checked means online payment and unchecked means submit only. The label and colour
        // change here, and onClick reads the same checked state. The listener only runs on a later
        // toggle, so the button is assigned by the time it fires.
        paymentMethodSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                setOrPayRequestButton.setText("پرداخت آنلاین");
                setOrPayRequestButton.setBackgroundColor(getResources().getColor(R.color.online_pay));
            }
            else{
                setOrPayRequestButton.setText("ثبت درخواست");
                setOrPayRequestButton.setBackgroundColor(getResources().getColor(R.color.lab_credit_pay));
            }
        });
        setOrPayRequestButton = (NeumorphButton) view.findViewById(R.id.set_or_pay_request_button);
        setOrPayRequestButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Invoices on the shared request mean it was already submitted. In that case a second
        // click never submits again and goes straight to payment or to the success screen.
        if(v.getId() == R.id.set_or_pay_request_button){
            boolean isOnlinePayment = paymentMethodSwitch.isChecked();
            if(ExperimentHelper.labRequest.getInvoices() != null){
                if(isOnlinePayment)
                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.PAYMENT_INFO_IS_NEEDED, ExperimentHelper.labRequest);
                else{
                    Intent intent = new Intent(getActivity(), AgroLabSuccessActivity.class);
                    intent.putExtra("farmerId", ExperimentHelper.labRequest.getFarmer().getUserId());
                    intent.putExtra("experimentId", ExperimentHelper.labRequest.getId());
                    startActivity(intent);
                    // Finishing the host activity means back navigation cannot return to this
                    // sheet.
                    getActivity().finish();
                }
            }
            else{
                // The overlay blocks touches until onSubmitExperimentRequestResponse hides it.
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.SUBMIT_EXPERIMENT_REQUEST, isOnlinePayment);
            }
        }
    }

    @Override
    public void onGetPaymentInfoResponse(PaymentInfo paymentInfo) {
        // Hides the overlay on every response. A null paymentInfo leaves the sheet open with no
        // message; an answer that arrives after the sheet was closed opens nothing.
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        if(paymentInfo != null && getActivity() != null){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paymentInfo.getPaymentGatewayURL())));
        }
    }

    @Override
    public void onSubmitExperimentRequestResponse(Experiment experiment, boolean isOnlinePayment) {
        // A null experiment only removes the overlay. The sheet stays open and the invoices stay
        // unset, so the next click submits again.
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if(experiment != null){
            // Storing the invoices on the shared request sends later clicks through the
            // already-submitted branch of onClick.
            ExperimentHelper.labRequest.setInvoices(experiment.getExperiment().getInvoices());
            // Once submitted, the sheet can no longer be dismissed by back press or by touching
            // outside it.
            setCancelable(false);
            if(isOnlinePayment)
                experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.PAYMENT_INFO_IS_NEEDED, experiment.getExperiment());
            else if (getActivity() != null){
                // After the sheet was closed, the request stays submitted and nothing opens.
                Intent intent = new Intent(getActivity(), AgroLabSuccessActivity.class);
                intent.putExtra("farmerId", experiment.getExperiment().getFarmer().getUserId());
                intent.putExtra("experimentId", experiment.getExperiment().getId());
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    private String convertDateToPersian(String samplingDate) {
        // Expects the date to start "yyyy-MM-dd" with one-character separators. For "2021-03-09",
        // year becomes "2021", month "03" becomes "3" and day "09" becomes "9" before the
        // conversion. Null input, a too-short string or non-digits make the method return an empty
        // string.
        try {
            String year = samplingDate.substring(0, 4);
            String month = samplingDate.substring(5, 7);
            String day = samplingDate.substring(8, 10);

            if(month.startsWith("0"))
                month = month.substring(1);

            if(day.startsWith("0"))
                day = day.substring(1);

            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(Integer.parseInt(year) ,Integer.parseInt(month) , Integer.parseInt(day));

            return String.valueOf(dateConverter.getYear()) + "/" + String.valueOf(dateConverter.getMonth()) + "/" + String.valueOf(dateConverter.getDay());
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Walks the digits from the right and adds a comma before every fourth, seventh and later
     * digit. "1234567" builds "7", then "567", then ",567", then "4,567", and ends as "1,234,567".
     * An empty string gives only the currency suffix.
     */
    private String addCommasToNumericString(String digits)
    {
        StringBuilder result = new StringBuilder();

        for (int i = 1; i <= digits.length(); ++i)
        {
            char c = digits.charAt(digits.length() - i);
            if (i % 3 == 1 && i > 1)
                result.insert(0, ",");
            result.insert(0, c);
        }
        return result.append(" تومان").toString();
    }
}
