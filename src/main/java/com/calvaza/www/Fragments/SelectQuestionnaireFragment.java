/*
 * Builds the questionnaire picker. Products stored as text in SharedPrefManager are parsed, split
 * by type into an orchard group and a farm group, and shown by QuestionnairesAdapter as two
 * expandable headers over a two-column grid. The adapter also receives the download progress
 * views, the touch blocker and this fragment. setViews must run before setParentAndChildes,
 * because the latter attaches the adapter to the RecyclerView and hides the download bar that
 * setViews looks up. System back replaces this screen with MainMenuFirstFragment.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.QuestionnairesAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Child;
import com.calvaza.www.Models.Parent;
import com.calvaza.www.Models.Product;
import com.calvaza.www.Models.Products;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionnaireFragment extends Fragment{
    public final static String TAG = "SelectQuestionnaireFragment";

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;

    /**
     * Group lists rebuilt from scratch by setParentAndChildes; childList1 holds orchard items and
     * childList2 farm items, and the grid's span rule reads childList1's size.
     */
    List<Parent> parentObjects = new ArrayList<>();
    List<Child> childList1 = new ArrayList<>();
    List<Child> childList2 = new ArrayList<>();
    Parent parent1, parent2;

    RelativeLayout downloadProgressBarContainer;
    ProgressBar downloadProgressBar;
    TextView downloadPhase;
    TextView progressText;
    CardView progressBar;
    LinearLayout touchDisabler;

    QuestionnairesAdapter questionnairesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_questionnaire, container, false);

        // Hides the host activity's bottom navigation; the activity layout must contain that view.
        getActivity().findViewById(R.id.meow_bottom_navigation).setVisibility(View.GONE);

        setViews(view);
        setParentAndChildes();

        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    private void setViews(View view) {
        // Switches the activity header from logo to page title; any exception here, such as one
        // from a missing header view, is swallowed so the fragment's own views are still set up.
        try {
            getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.GONE);
            View pageName = getActivity().findViewById(R.id.page_name);
            pageName.setVisibility(View.VISIBLE);
            ((TextView) pageName).setText("سامانه برنامه کودی");
            ((TextView) pageName).setTextColor(getResources().getColor(R.color.agroplan_title));
        } catch (Exception e) {
        }


        downloadProgressBarContainer = view.findViewById(R.id.upload_download_progressbar_container);
        downloadProgressBar = view.findViewById(R.id.upload_download_progressbar);
        downloadPhase = view.findViewById(R.id.upload_download_phase);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progressbar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        recyclerView = view.findViewById(R.id.recyclerview);
        // Two columns: product tiles take one span each so they sit side by side, while the span
        // lookup below widens headers to both spans.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

        // The lookup reads questionnairesAdapter, which is assigned later in setParentAndChildes;
        // this works because spans are requested during layout, after the adapter is attached.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full-width rows: the first header at 0, the second header at childList1.size() +
                // 1 when the first group is expanded, and position 1 when the first group is
                // collapsed, where the second header sits. With 3 orchards expanded,
                // positions 0 and 4 span 2 columns.
                return (position == 0 || (questionnairesAdapter.isGroupExpanded(0) && position == childList1.size() + 1) || (position == 1 && !questionnairesAdapter.isGroupExpanded(0)) ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void setParentAndChildes() {
        // Fresh lists on every call, so a rebuild never keeps items from an earlier pass.
        parentObjects = new ArrayList<>();
        childList1 = new ArrayList<>();
        childList2 = new ArrayList<>();
        Products products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext()));

        // Products whose type is neither orchard nor farm appear in no group; for example, types
        // orchard, farm, orchard give childList1 two items tagged H and childList2 one item tagged
        // C.
        for (int i = 0; i < products.getProducts().size(); i++) {
            Product product = products.getProducts().get(i);
            if (product.getType().equals("orchard")) {
                childList1.add(new Child("H", product.getPersianName(), product.getImageUrl(), product.getProduct(), product.getPid()));
            }
            if (product.getType().equals("farm")) {
                childList2.add(new Child("C", product.getPersianName(), product.getImageUrl(), product.getProduct(), product.getPid()));
            }
        }
        parent1 = new Parent("باغ", childList1);
        parent2 = new Parent("مزرعه", childList2);

        // Orchards are added first, so they form group 0, which the span lookup treats as the
        // group whose expansion moves the second header.
        parentObjects.add(parent1);
        parentObjects.add(parent2);
        questionnairesAdapter = new QuestionnairesAdapter(parentObjects, getContext(), downloadProgressBarContainer, downloadProgressBar, downloadPhase, progressText, progressBar, touchDisabler, this);
        recyclerView.setAdapter(questionnairesAdapter);
        // The download bar starts hidden once the list is in place.
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * Stores the tag in the shared Constants.CURRENT_FRAGMENT_TAG, then replaces whatever is in
     * the activity's fragment container; nothing is added to the back stack, so system back cannot
     * return here, and commit applies the change asynchronously.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }
}
