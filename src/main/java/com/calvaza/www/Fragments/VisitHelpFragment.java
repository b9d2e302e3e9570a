/*
 * Shows a full-screen dialog that pages horizontally through help images. display stores the two
 * string lists in the fragment's arguments and shows it, and onCreateView reads them back for
 * VisitHelpAdapter. setViews makes the list horizontal, snaps it one page at a time, and adds dot
 * indicators. Keeping the lists in arguments lets a recreated fragment rebuild the same pages.
 */
package com.calvaza.www.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.VisitHelpAdapter;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CirclePagerIndicatorDecoration;

import java.util.ArrayList;

public class VisitHelpFragment extends DialogFragment {
    public static final String TAG = "VisitHelpFragment";
    RecyclerView recyclerView;
    PagerSnapHelper snapHelper;

    LinearLayoutManager layoutManager;

    ArrayList<String> base64StringArrayList;
    ArrayList<String> imageSourcesArrayList;


    /**
     * Returns the instance already shown under TAG. Null lists are stored and later passed to the
     * adapter unchanged.
     */
    public static VisitHelpFragment display(FragmentManager fragmentManager, ArrayList<String> base64Strings,
                                 ArrayList<String> imageSources) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("base64StringArrayList", base64Strings);
        bundle.putStringArrayList("imageSourcesArrayList", imageSources);
        VisitHelpFragment dialogFragment = new VisitHelpFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, TAG);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for its theme to apply.
        setStyle(STYLE_NORMAL, R.style.dialogTheme);
    }

    /**
     * The window exists only after the dialog has been created, so the full-screen size is set
     * here. MATCH_PARENT in both directions overrides whatever size the theme gives the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // requestFeature has to be called before any content is added to the window, which is why
        // it comes before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_visit_help, container, false);


        // Without arguments both lists stay null, and the adapter receives nulls.
        if (getArguments() != null) {
            base64StringArrayList = getArguments().getStringArrayList("base64StringArrayList");
            imageSourcesArrayList = getArguments().getStringArrayList("imageSourcesArrayList");
        }

        setViews(view);

        VisitHelpAdapter adapter = new VisitHelpAdapter(getContext(), base64StringArrayList, imageSourcesArrayList);
        recyclerView.setAdapter(adapter);

        return view;
    }


    private void setViews(View view) {
        recyclerView = view.findViewById(R.id.visit_help_recyclerview);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);


        // This is a packed ARGB int with alpha 0x33 (51 of 255) and zero red, green and blue,
        // which is a translucent black.
        int strokeColor = 0x33000000;


        // Snap one page at a time and draw the page indicator dots
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(strokeColor));


        recyclerView.setLayoutManager(layoutManager);
    }
}
