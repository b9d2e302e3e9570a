/*
 * Shows a screen built around a RecyclerView. onCreateView inflates the layout, and setViews binds
 * the list, the progress card and the touch-blocking layout, giving the list a vertical
 * LinearLayoutManager and the default item animator; after that, getFactors is called.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.FactorsAdapter;
import com.calvaza.www.R;
import com.google.gson.Gson;

public class TransactionFragment extends Fragment {
    public static final String TAG = "TransactionFragment";

    RecyclerView recyclerView;
    FactorsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    CardView progressBar;
    LinearLayout touchDisabler;

    Gson gs = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);

        // setViews must run first so that the recycler view and its layout manager exist before
        // getFactors.
        setViews(view);
        getFactors();

        return view;
    }

    /**
     * The layout manager is set once here, so any adapter set on recyclerView later only needs
     * setAdapter.
     */
    private void setViews(View view) {
        recyclerView = view.findViewById(R.id.factors_recyclerview);
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getFactors() {
    }


}
