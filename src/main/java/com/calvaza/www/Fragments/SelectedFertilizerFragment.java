/*
 * Shows the selected fertilizers as a full-height bottom sheet listed by
 * SelectedFertilizersAdapter. onCreateDialog builds the content and captures the sheet behavior,
 * and onStart then expands it, so onCreateDialog must run first. Dismissing the sheet notifies any
 * listener registered through DismissListener.
 */
package com.calvaza.www.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.SelectedFertilizersAdapter;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SelectedFertilizerFragment extends BottomSheetDialogFragment {
    public static final String TAG = "SelectedFertilizerFragment";

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    DialogCloseListener closeListener;
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public static SelectedFertilizerFragment newInstance() {
        return new SelectedFertilizerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully instead of at its peek height; bottomSheetBehavior was set in
        // onCreateDialog, which the framework calls before onStart.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            // The listener always receives null, so it learns only that the sheet closed.
            closeListener.handleDialogClose(null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.fragment_selected_fertilizers, null);
        LinearLayout container = view.findViewById(R.id.recyclerview_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Sets the list container to the full display height in pixels, for example 2340 on a 1080
        // by 2340 screen, so the sheet fills the screen when expanded.
        layoutParams.height = getScreenHeight();
        container.setLayoutParams(layoutParams);
        dialog.setContentView(view);
        // The view's parent exists only after setContentView and is the sheet's frame, whose
        // behavior controls expansion.
        bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) view.getParent());
        setViews(view);
        return dialog;
    }

    private void setViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);

        //Setup layout
        linearLayoutManager = new LinearLayoutManager(getContext());
        //Setup adapter
        SelectedFertilizersAdapter selectedFertilizersAdapter = new SelectedFertilizersAdapter(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(selectedFertilizersAdapter);

    }

    private int getScreenHeight() {
        // Uses the system resources' display metrics, which need no context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Keeps only the latest listener, which must be set before dismissal to be told that the sheet
     * closed.
     */
    public void DismissListener(DialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
