/*
 * Shows a full-height bottom sheet for filtering fertilizers, with six groups of selectable values
 * built from stored filter fields and a two-thumb price slider. onCreateDialog builds the sheet
 * and wires the views, then turns the stored fields into six FilterHeader groups for the adapter.
 * The slider and the cancel button do not return a result; they write static state on
 * FilterChildViewHolder and Constants directly. Every way of closing runs onDismiss, which
 * notifies the registered DialogCloseListener with a null argument.
 */
package com.calvaza.www.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.FertilizersFilterAdapter;
import com.calvaza.www.Adapters.FilterChildViewHolder;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.Models.FertilizerFilterFields;
import com.calvaza.www.Models.FilterChild;
import com.calvaza.www.Models.FilterHeader;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.slider.RangeSlider;

import java.util.ArrayList;
import java.util.List;

public class FertilizerFilterFragment extends BottomSheetDialogFragment implements RangeSlider.OnChangeListener {

    public static final String TAG = "FertilizerFilterFragment";
    RecyclerView recyclerView;
    /**
     * Built in setParentAndChildes, and added to parentObjects in the order parent1 to parent6.
     */
    FilterHeader parent1, parent2, parent3, parent4, parent5, parent6;
    List<FilterHeader> parentObjects = new ArrayList<>();
    FertilizersFilterAdapter fertilizersFilterAdapter;
    /**
     * One list per group, each filled in processFilterFieldsResponse from the matching getter of
     * the stored FertilizerFilterFields.
     */
    List<FilterChild> sourceFields = new ArrayList<>();
    List<FilterChild> typeFields = new ArrayList<>();
    List<FilterChild> formFields = new ArrayList<>();
    List<FilterChild> producerFields = new ArrayList<>();
    List<FilterChild> functionTypeFields = new ArrayList<>();
    List<FilterChild> brandFields = new ArrayList<>();
    TextView filterButton, cancelFilter;
    LinearLayoutManager linearLayoutManager;
    DialogCloseListener closeListener;
    /**
     * Taken from the sheet's parent FrameLayout in onCreateDialog and used in onStart to open the
     * sheet fully.
     */
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    RangeSlider priceRangeSlider;

    public static FertilizerFilterFragment newInstance() {
        return new FertilizerFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottomSheetBehavior is assigned in onCreateDialog, which the dialog fragment runs before
        // onStart, so it is already set here; expanding skips the collapsed peek state.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The filter button and the cancel button both close through dismiss, so this one callback
        // covers applying and clearing; null is passed because the new state already sits in
        // shared static fields.
        if (closeListener != null) {
            closeListener.handleDialogClose(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_filter_fertilizers, null);
        RelativeLayout contentView = view.findViewById(R.id.recyclerview_container);
        RelativeLayout.LayoutParams layout_p = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Setting the list container to the full display height in pixels makes the content as
        // tall as the screen, which, together with the expanded state set in onStart, opens the
        // sheet at full height.
        layout_p.height = getScreenHeight();
        contentView.setLayoutParams(layout_p);
        dialog.setContentView(view);
        // view.getParent() is the sheet's FrameLayout only after setContentView has wrapped the
        // view, so this line must come after it.
        bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) view.getParent());
        setViews(view);
        // The groups come from a string kept in shared preferences and parsed into
        // FertilizerFilterFields; each getter used in processFilterFieldsResponse must return a
        // non-null list, because a for-each over null throws NullPointerException.
        FertilizerFilterFields filterFields = ToStringAndStringTo.stringToFilterFields(SharedPrefManager.getFilterFields(getContext()));
        processFilterFieldsResponse(filterFields);
        return dialog;
    }

    private void setViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        filterButton = view.findViewById(R.id.filter_button);
        cancelFilter = view.findViewById(R.id.cancel_filter);
        priceRangeSlider = view.findViewById(R.id.price_range_slider);
        // The cast truncates, so a value of 1499.9 is labelled 1499 followed by the fixed suffix.
        priceRangeSlider.setLabelFormatter(value -> (int) value + " تومان");
        priceRangeSlider.addOnChangeListener(this);
        List<Float> values = new ArrayList<>();
        // The thumbs start at the range kept in Constants, so reopening the sheet shows the last
        // range set through onValueChange, or the reset range after cancel.
        values.add(Float.parseFloat(Constants.START_PRICE));
        values.add(Float.parseFloat(Constants.END_PRICE));
        priceRangeSlider.setValues(values);

        // Applying only closes the sheet, because the price range has already been written to
        // static state as the user moved the thumbs.
        filterButton.setOnClickListener(view1 -> dismiss());
        cancelFilter.setOnClickListener(v -> {
            // All six fields, brand included, are cleared here.
            FilterChildViewHolder.selectedFields = new ArrayList<>();
            FilterChildViewHolder.isFromFilter = true;
            FilterChildViewHolder.filterFields.setSource(null);
            FilterChildViewHolder.filterFields.setType(null);
            FilterChildViewHolder.filterFields.setForm(null);
            FilterChildViewHolder.filterFields.setFunctionType(null);
            FilterChildViewHolder.filterFields.setProducer(null);
            FilterChildViewHolder.filterFields.setBrand(null);
            // These literal strings become the slider values on the next open, so they must stay
            // parseable by Float.parseFloat in setViews.
            Constants.START_PRICE = "0";
            Constants.END_PRICE = "500000";
            dismiss();
        });
    }

    private void processFilterFieldsResponse(FertilizerFilterFields filterFields) {
        for (String obj : filterFields.getSource()) {
            sourceFields.add(new FilterChild(obj));
        }

        for (String obj : filterFields.getType()) {
            typeFields.add(new FilterChild(obj));
        }

        for (String obj : filterFields.getForm()) {
            formFields.add(new FilterChild(obj));
        }

        for (String obj : filterFields.getProducer()) {
            producerFields.add(new FilterChild(obj));
        }

        for (String obj : filterFields.getFunctionType()) {
            functionTypeFields.add(new FilterChild(obj));
        }

        for (String obj : filterFields.getBrand()) {
            brandFields.add(new FilterChild(obj));
        }

        setParentAndChildes();
    }

    private void setParentAndChildes() {
        parent1 = new FilterHeader("عناصر کودی", sourceFields);
        parent2 = new FilterHeader("ماهیت کود", typeFields);
        parent3 = new FilterHeader("فرم کود", formFields);
        parent4 = new FilterHeader("شرکت ها", producerFields);
        parent5 = new FilterHeader("نوع عملکرد", functionTypeFields);
        parent6 = new FilterHeader("برند کود", brandFields);
        parentObjects.add(parent1);
        parentObjects.add(parent2);
        parentObjects.add(parent3);
        parentObjects.add(parent4);
        parentObjects.add(parent5);
        parentObjects.add(parent6);
        // The adapter receives the six headers in the order they were added above.
        fertilizersFilterAdapter = new FertilizersFilterAdapter(getContext(), parentObjects);
        recyclerView.setAdapter(fertilizersFilterAdapter);
    }

    private int getScreenHeight() {
        // Resources.getSystem() reads the whole display's metrics rather than this window's, so
        // the value does not depend on the fragment's context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one; with none set,
     * onDismiss notifies nobody.
     */
    public void DismissListener(DialogCloseListener eventListener) {
        this.closeListener = eventListener;
    }

    @Override
    public void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        // Any change to either thumb marks the filter as changed, because fromUser is not checked;
        // the single value argument is ignored and both thumbs are read again.
        FilterChildViewHolder.isFromFilter = true;
        List<Float> values = slider.getValues();
        // Math.round on a float gives an int, so thumbs at 1234.6 and 250000.4 are stored as
        // "1235" and "250000".
        Constants.START_PRICE = String.valueOf(Math.round(values.get(0)));
        Constants.END_PRICE = String.valueOf(Math.round(values.get(1)));
    }

}
