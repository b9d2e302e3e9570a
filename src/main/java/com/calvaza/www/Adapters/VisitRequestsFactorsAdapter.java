/*
 * Lists the generated cost entries for visit requests and keeps them in step with the copy stored
 * through SharedPrefManager. Each row shows a product name, the cost, a switch that is on when the
 * entry is not pending, and a delete icon behind a confirmation dialog. The product name is looked
 * up from the stored product list using the 1-based id in pids. A change of the switch moves the
 * cost into or out of the cash total in cashText, rewrites the stored entry at the same position,
 * and picks the submit button label from the new total.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.GeneratedFactor;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.List;

public class VisitRequestsFactorsAdapter extends RecyclerView.Adapter<VisitRequestsFactorsAdapter.MyViewHolder> {
    Context context;
    List<GeneratedFactor> generatedFactorList;
    MainActivity activity;
    /**
     * Product ids parallel to generatedFactorList: pids.get(i) belongs to the entry at index i, so
     * pids needs at least as many items as there are rows.
     */
    List<String> pids;
    TextView cashText, totalCostText, submitButtonTextView;
    CardView progressbar;
    LinearLayout touchDisabler;

    public VisitRequestsFactorsAdapter(Context context, List<GeneratedFactor> generatedFactorList, TextView submitButtonTextView, CardView progressbar, LinearLayout touchDisabler, TextView cashText, TextView totalCostText, List<String> pids) {
        this.context = context;
        this.generatedFactorList = generatedFactorList;
        // The context must be a MainActivity; any other Context makes this cast throw.
        activity = (MainActivity) context;
        this.cashText = cashText;
        this.totalCostText = totalCostText;
        this.submitButtonTextView = submitButtonTextView;
        this.progressbar = progressbar;
        this.touchDisabler = touchDisabler;
        this.pids = pids;
    }

    @Override
    public VisitRequestsFactorsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_request_factors_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GeneratedFactor generatedFactor = generatedFactorList.get(position);
        holder.costLabel.setText("هزینه بازدید " + pidToPersianName(pids.get(position)));
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not run the previous row's listener and change the cash total or the stored entries.
        holder.paymentMethodSwitch.setOnCheckedChangeListener(null);
        holder.paymentMethodSwitch.setChecked(!generatedFactor.isPending());
        // A disabled switch cannot be flipped by the user; the listener set below still runs if
        // its checked state is changed in code.
        holder.paymentMethodSwitch.setEnabled(false);
        holder.cost.setText(String.valueOf(generatedFactor.getCost()));
        holder.delete.setOnClickListener(v -> {
            // The dialog cannot be closed by touching outside it. Only the positive button passes
            // the visit code, position, switch and cost to deleteVisitRequest.
            new MaterialDialog.Builder(context)
                    .contentGravity(GravityEnum.CENTER)
                    .buttonsGravity(GravityEnum.CENTER)
                    .titleGravity(GravityEnum.CENTER)
                    .btnStackedGravity(GravityEnum.CENTER)
                    .itemsGravity(GravityEnum.CENTER)
                    .title("حذف درخواست")
                    .content("درخواست بازدید حذف شود؟ عملیات قابل بازگشت نخواهد بود.")
                    .typeface("shabnambold.ttf", "shabnam.ttf")
                    .positiveText("بله")
                    .negativeText("خیر")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> deleteVisitRequest(generatedFactor.getVisitCode(), position, holder.paymentMethodSwitch, generatedFactor.getCost()))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        });
        // cashText must hold a plain integer for parseInt. With cash "500" and cost 200, checking
        // gives "700" and unchecking goes back to "500".
        holder.paymentMethodSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cashText.setText(String.valueOf(Integer.parseInt(cashText.getText().toString()) + generatedFactor.getCost()));
                generatedFactor.setPending(false);
                modifyFactors(position, generatedFactor);
            } else {
                cashText.setText(String.valueOf(Integer.parseInt(cashText.getText().toString()) - generatedFactor.getCost()));
                generatedFactor.setPending(true);
                modifyFactors(position, generatedFactor);
            }
            // A total of "0" gives the first label; any other total gives the online payment
            // label.
            if (cashText.getText().equals("0")) {
                submitButtonTextView.setText("ثبت درخواست");
            } else {
                submitButtonTextView.setText("پرداخت آنلاین");
            }
        });
    }

    /**
     * pid is a 1-based index into the stored product list, so "3" maps to index 2. A pid of 0, or
     * one past the list size, throws.
     */
    private String pidToPersianName(String pid) {
        return ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(context)).getProducts().get(Integer.parseInt(pid) - 1).getPersianName();
    }

    @Override
    public int getItemCount() {
        return generatedFactorList.size();
    }

    /**
     * Reads the whole stored list, replaces one entry and writes the list back. The adapter
     * position and the stored index must refer to the same entry.
     */
    private void modifyFactors(int position, GeneratedFactor newGeneratedFactor) {
        List<GeneratedFactor> generatedFactors = ToStringAndStringTo.stringToGeneratedFactors(SharedPrefManager.getGeneratedFactors(context));
        generatedFactors.set(position, newGeneratedFactor);
        SharedPrefManager.setGeneratedFactors(context, ToStringAndStringTo.generatedFactorsToString(generatedFactors));
    }

    /**
     * Removal shifts every later stored entry down by one, so positions taken from the adapter
     * only stay valid if the adapter's list shifts the same way.
     */
    private void deleteFactorFromList(int position) {
        List<GeneratedFactor> generatedFactors = ToStringAndStringTo.stringToGeneratedFactors(SharedPrefManager.getGeneratedFactors(context));
        generatedFactors.remove(position);
        SharedPrefManager.setGeneratedFactors(context, ToStringAndStringTo.generatedFactorsToString(generatedFactors));
    }

    private void deleteVisitRequest(String visitCode, int position, SwitchCompat paymentMethodSwitch, int cost) {
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView costLabel, cost;
        SwitchCompat paymentMethodSwitch;
        ImageView delete;

        MyViewHolder(View itemView) {
            super(itemView);
            costLabel = itemView.findViewById(R.id.cost_label);
            cost = itemView.findViewById(R.id.cost_text);
            paymentMethodSwitch = itemView.findViewById(R.id.payment_method_switch);
            delete = itemView.findViewById(R.id.delete_image);
        }
    }

    private void deleteFactor(String visitCode, int position, SwitchCompat paymentMethodSwitch, int cost) {
    }
}
