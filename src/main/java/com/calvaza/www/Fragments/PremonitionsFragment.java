/*
 * Shows a list screen. It hides the activity's logo, makes the activity's page-name view visible
 * with a fixed title, and gives the RecyclerView a vertical LinearLayoutManager. onCreateView
 * binds the views first and then calls getPremonitions. Back replaces this screen with
 * MainMenuFirstFragment through manageFragment, which records the tag in Constants and swaps the
 * fragment container without a back-stack entry.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.PremonitionsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;
import com.google.gson.Gson;

public class PremonitionsFragment extends Fragment {

    public static final String TAG = "PremonitionsFragment";

    CardView progressBar;
    LinearLayout touchDisabler;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PremonitionsAdapter adapter;
    Gson gs = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_premonitions, container, false);

        setViews(rootView);

        getPremonitions();


        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
            }
        };
        // Registered with the view lifecycle owner, so it stops intercepting Back once this view
        // is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return rootView;
    }

    private void setViews(View view) {

        // Reaches into the host activity's layout, so that activity must contain calvaza_logo and
        // page_name views; INVISIBLE hides the logo but keeps its space in the layout.
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
        TextView pageName = getActivity().findViewById(R.id.page_name);
        pageName.setVisibility(View.VISIBLE);
        pageName.setText("پیش آگاهی");
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

    }

    private void getPremonitions() {
    }


    private void manageFragment(Fragment fragment, String tag) {

        // The tag is stored in the static Constants field before the replace is committed, and the
        // transaction is not added to the back stack.
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.fragment_container, fragment, tag);
        fragmentManager.commit();

    }
}
