/*
 * Shows the farmer's info card and a two-column grid of products stored in shared preferences,
 * grouped under orchard and farm headers. While this screen is open it hides the host's bottom
 * navigation. FarmOrChardAdapter receives this screen's progress and overlay views and the
 * fragment itself, so it can show download progress when an item is chosen. Back always replaces
 * this screen with the main menu.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import com.calvaza.www.Adapters.FarmOrChardAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Child;
import com.calvaza.www.Models.Parent;
import com.calvaza.www.Models.Product;
import com.calvaza.www.Models.Products;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class SelectFarmOrchardFragment extends Fragment {
    public static final String TAG = "SelectFarmOrchardFragment";

    private RecyclerView recyclerView;
    /**
     * These lists are rebuilt in setParentAndChildes; the span lookup reads childList1's size to
     * find where the farm header sits.
     */
    private List<Parent> parentObjects = new ArrayList<>();
    private List<Child> childList1 = new ArrayList<>();
    private List<Child> childList2 = new ArrayList<>();
    private FarmOrChardAdapter farmOrChardAdapter;

    private TextView downloadPhase;
    private NeumorphCardView farmerInfoCard;
    private TextView progressText;
    private ProgressBar downloadProgressBar;
    private CardView progressBar;
    private LinearLayout touchDisabler;
    private RelativeLayout downloadProgressBarContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_farm_orchard, container, false);
        // Looked up in the host activity rather than this layout, so the activity must contain
        // meow_bottom_navigation.
        MeowBottomNavigation bottomNavigationView = getActivity().findViewById(R.id.meow_bottom_navigation);
        bottomNavigationView.setVisibility(View.GONE);
        setViews(view);
        setParentAndChildes();
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(),"MainMenuFirstFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        return view;
    }

    private void setViews(View view) {
        downloadProgressBarContainer = view.findViewById(R.id.download_progressbar_container);
        farmerInfoCard = view.findViewById(R.id.farmer_info_card);
        // For an offline visit the farmer card is hidden, though its fields below are still
        // filled.
        if (SharedPrefManager.isOfflineVisit(getContext())){
            farmerInfoCard.setVisibility(View.GONE);
        }
        downloadProgressBar = view.findViewById(R.id.upload_download_progressbar);
        downloadPhase = view.findViewById(R.id.upload_download_phase);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progressbar);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        ImageView imageView = view.findViewById(R.id.farmer_image);
        // The avatar is cropped to a circle, and both source and transformed images are kept in
        // Glide's disk cache.
        Glide.with(getContext())
                .load(SharedPrefManager.getFarmerAvatarUrl(getContext()))
                .transform(new CircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        TextView farmerNameTextView = view.findViewById(R.id.farmer_name);
        farmerNameTextView.setText(SharedPrefManager.getFarmerFirstName(getContext()) + " " + SharedPrefManager.getFarmerLastName(getContext()));
        TextView farmCodeTextView = view.findViewById(R.id.farmer_code);
        farmCodeTextView.setText(SharedPrefManager.getFarmerCode(getContext()));
        TextView farmCityTextView = view.findViewById(R.id.location);
        farmCityTextView.setText(SharedPrefManager.getFarmCity(getContext()));
        recyclerView = view.findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // Header rows take both columns and product rows take one. Position 0 is the orchard
        // header. The farm header is at childList1.size() + 1 when group 0 is expanded, or at 1
        // otherwise. Example: 4 orchard items expanded puts items at positions 1–4 and the farm
        // header at 5. The adapter field must be set before layout, which setParentAndChildes does
        // right after setViews.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || (farmOrChardAdapter.isGroupExpanded(0) && position == childList1.size() + 1) ||
                        (position == 1 && !farmOrChardAdapter.isGroupExpanded(0))) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }
    private void setParentAndChildes() {
        parentObjects = new ArrayList<>();
        childList1 = new ArrayList<>();
        childList2 = new ArrayList<>();

        // Products typed "orchard" go to the first group with tag "H", those typed "farm" go to
        // the second with tag "C", and any other type is skipped.
        Products products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext()));
        for (int i = 0; i < products.getProducts().size(); i++) {
            Product pr = products.getProducts().get(i);
            if (pr.getType().equals("orchard")){
                childList1.add(new Child("H",pr.getPersianName(),pr.getImageUrl(),pr.getProduct(),pr.getPid()));
            }
            if (pr.getType().equals("farm")){
                childList2.add(new Child("C",pr.getPersianName(),pr.getImageUrl(),pr.getProduct(),pr.getPid()));
            }
        }

        // Orchard is added first, matching the span lookup's assumption that group 0 uses
        // childList1.
        Parent parent1 = new Parent("باغ",childList1);
        Parent parent2 = new Parent("مزرعه",childList2);
        parentObjects.add(parent1);
        parentObjects.add(parent2);
        farmOrChardAdapter = new FarmOrChardAdapter(parentObjects, getContext(),downloadProgressBarContainer,downloadProgressBar, downloadPhase,progressText, progressBar, touchDisabler,this);
        recyclerView.setAdapter(farmOrChardAdapter);
        // The download progress container stays hidden until the adapter shows it.
        downloadProgressBarContainer.setVisibility(View.GONE);
    }


    /**
     * Stores the tag in Constants.CURRENT_FRAGMENT_TAG, then replaces fragment_container's content
     * without adding to the back stack.
     */
    private void manageFragment(Fragment fragment,String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment,TAG);
        fragmentTransaction.commit();
    }
}
