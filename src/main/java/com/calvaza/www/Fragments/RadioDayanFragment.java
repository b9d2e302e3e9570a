/*
 * Shows a paged list of radio items in a RecyclerView, keeping the loaded items, current page and
 * total page count in static Constants fields so that a later visit can reuse them instead of
 * starting over. onCreateView binds the views, calls getTotalPageSize, and then either calls
 * getFirstPageRadioDayan or refills the adapter from the cached list. A PaginationScrollListener
 * reads the isLoading and isLastPage flags, and its loadMoreItems advances the shared page counter
 * before calling getNextPageRadioDayan. Back press clears the cached list and replaces the
 * container with the main menu, so the next visit starts from an empty cache.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.RadioDayanAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.RadioDayan;
import com.calvaza.www.R;
import com.calvaza.www.Utils.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

public class RadioDayanFragment extends Fragment {


    public static final String TAG = "RadioDayanFragment";

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    RadioDayanAdapter adapter;
    /**
     * Set to true when a next-page load starts, so the scroll listener, through isLoading(), does
     * not start a second one; in the code here it is reset only in the last-page branch.
     */
    boolean isLoading;
    boolean isLastPage;
    CardView progressBar;
    ProgressBar refreshProgressBar;
    List<RadioDayan> radioDayans = new ArrayList<>();
    final String categoryId = "386";
    int totalPages = 0;
    /**
     * Adapter position to scroll to once the list is laid out; -1 means stay at the top.
     */
    int position;

    public RadioDayanFragment() {
        // Passes -1 so that setViews skips the scrollToPosition call.
        this(-1);
    }

    public RadioDayanFragment(int position) {
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_radio_dayan, container, false);
        setViews(view);
        getTotalPageSize();
        // An empty shared list means nothing is cached from an earlier visit, so the first page is
        // requested; otherwise the cached items fill the adapter and the loading card is hidden at
        // once.
        if (Constants.RADIO_DAYAN_LIST.isEmpty()){
            getFirstPageRadioDayan();
        }
        else {
            // Removes the last element from the shared list itself, not from a copy, before the
            // rest goes to the adapter; 10 cached items leave 9 in both.
            Constants.RADIO_DAYAN_LIST.remove(Constants.RADIO_DAYAN_LIST.size() - 1);
            adapter.addAll(Constants.RADIO_DAYAN_LIST);
            progressBar.setVisibility(View.GONE);

        }
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;


                // The shared page counter only goes up while pages remain; past the last page
                // loading stops and the list is marked complete.
                if (Constants.RADIO_DAYAN_CURRENT_PAGE<Constants.RADIO_DAYAN_TOTAL_PAGES){
                    // Example: with current page 2 and 5 total pages the counter becomes 3 before
                    // the next-page call; at 5 of 5 the else branch runs instead.
                    Constants.RADIO_DAYAN_CURRENT_PAGE++;
                    getNextPageRadioDayan();
                } else {
                    isLastPage = true;
                    isLoading = false;
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // Clearing the shared list here is what makes the next onCreateView take the first-page
        // branch.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Constants.RADIO_DAYAN_LIST.clear();
                manageFragment( new MainMenuFirstFragment(),
                        "MainMenuFirstFragment");
            }
        };
        // Tied to the view lifecycle owner, so the callback is removed when this view is destroyed
        // and does not pile up when the view is created again.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    private void setViews(View view) {
        // Uses views owned by the host activity: it hides the logo and shows this page's title, so
        // the activity layout must contain both ids.
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
        TextView textView = getActivity().findViewById(R.id.page_name);
        textView.setVisibility(View.VISIBLE);
        textView.setText("رادیو دایان");

        progressBar = view.findViewById(R.id.progress_bar);
        refreshProgressBar = view.findViewById(R.id.refresh_progressbar);
        recyclerView = view.findViewById(R.id.radio_dayan_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager keeps this request and applies it on a later layout, after the
        // adapter below is attached and filled.
        if (position!=-1){
            layoutManager.scrollToPosition(position);
        }
        adapter = new RadioDayanAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

    }

    private void manageFragment(Fragment fragment, String TAG) {
        // The tag is stored in shared state before the commit so that other code reading
        // CURRENT_FRAGMENT_TAG sees the destination; replace removes this fragment from
        // fragment_container.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

    private void getTotalPageSize(){
    }

    private void getFirstPageRadioDayan() {
    }

    private void getNextPageRadioDayan() {
    }
}
