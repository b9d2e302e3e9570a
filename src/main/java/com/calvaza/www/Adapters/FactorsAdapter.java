/*
 * Binds a list of payment items (category, cost, issue date and details) into rows that each carry
 * a pay button. onBindViewHolder fills the text views and reformats the compact date string. The
 * pay button calls getPaymentInfo, which shows the loading card and the touch-blocking overlay
 * supplied by the host screen. The constructor casts the context to MainActivity and initialises
 * Hawk storage, so it must be given that activity.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.Factor;
import com.calvaza.www.Models.MultipleFactorIdFactor;
import com.calvaza.www.R;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class FactorsAdapter extends RecyclerView.Adapter<FactorsAdapter.MyViewHolder> {

    Gson gs = new Gson();
    Context context;
    List<Factor> factorList;
    /**
     * Loading card and touch overlay owned by the host screen; the adapter only toggles their
     * visibility.
     */
    CardView progressBar;
    LinearLayout touchDisabler;
    MainActivity activity;

    public FactorsAdapter(Context context, List<Factor> factorList, CardView progressBar, LinearLayout touchDisabler) {
        this.context = context;
        this.factorList = factorList;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        activity = (MainActivity) context;
        // Prepares Hawk's key-value storage so later Hawk reads and writes can work.
        Hawk.init(context).build();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView payButton, category, amount, issueDate, detail;
        SeekBar seekBar;

        MyViewHolder(View itemView) {

            super(itemView);

            payButton = itemView.findViewById(R.id.pay_button);
            category = itemView.findViewById(R.id.category_text);
            amount = itemView.findViewById(R.id.amount_text);
            issueDate = itemView.findViewById(R.id.issue_date_text);
            detail = itemView.findViewById(R.id.detail_text);
            seekBar = itemView.findViewById(R.id.seek_bar);
        }

    }


    @Override
    public FactorsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_factors_item_layout, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Factor currentFactor = factorList.get(position);

        holder.category.setText(currentFactor.getCategory());
        // The cost is shown in its plain String.valueOf form, with no grouping separators or
        // currency sign.
        holder.amount.setText(String.valueOf(currentFactor.getCost()));
        // Concatenating with an empty string turns the issue date into text before it is sliced.
        holder.issueDate.setText(convertDateToUserFriendlyFormat(currentFactor.getIssueDate() + ""));
        holder.detail.setText(currentFactor.getDetails());

        // currentFactor is captured at each bind, so a recycled row's listener refers to the item
        // the row currently shows.
        holder.payButton.setOnClickListener(view -> getPaymentInfo(currentFactor));

    }

    @Override
    public int getItemCount() {
        return factorList.size();
    }

    //Receives date like yyyyMMdd and changes it to yyyy/mm/dd

    private String convertDateToUserFriendlyFormat(String date) {
        try {
            // Slices at fixed offsets: "abcdefgh" becomes "abcd/ef/gh", and a six-character value
            // ends with a bare slash; anything shorter than six characters makes substring throw,
            // and the catch returns an empty string.
            return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6);

        } catch (Exception e) {
            return "";
        }
    }

    private void getPaymentInfo(Factor factor) {

        // Shows the loading card and raises the overlay that blocks touches on the screen beneath.
        progressBar.setVisibility(View.VISIBLE);
        touchDisabler.setVisibility(View.VISIBLE);
        new MultipleFactorIdFactor();
        factor.setCategory(factor.getCategory());
        factor.setFactorId(factor.getFactorId());
        factor.setPhoneNumber(factor.getPhoneNumber());
        factor.setCost(factor.getCost());

    }

    /**
     * Records the tag in the shared Constants field, then replaces the content of
     * fragment_container with the given fragment under that tag.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }
}
