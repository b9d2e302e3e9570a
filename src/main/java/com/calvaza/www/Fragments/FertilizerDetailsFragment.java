/*
 * Builds its own bottom sheet dialog and inflates the layout into it, sizing the content to the
 * full screen height. onCreateDialog keeps the sheet's behavior, and onStart later uses it to
 * expand the sheet, so the dialog must be created first. setViews then fills the views: the image
 * through Glide, the text from the arguments, and two pages held by an adapter on the child
 * fragment manager.
 */
package com.calvaza.www.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvaza.www.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the details of one fertilizer: its image, package type and cost, and two tab
 * pages for its ingredients and its advantages. The values arrive as string arguments "imageUrl",
 * "packageType", "cost", "ingredients" and "advantages".
 */
public class FertilizerDetailsFragment extends BottomSheetDialogFragment {
    public static final String TAG = "FertilizerDetailsFragment";

    ImageView fertilizerImage;
    TextView packageType, cost;
    TabLayout tabLayout;
    ViewPager viewPager;
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    /**
     * Sets no arguments. The caller supplies them with setArguments, and without them every shown
     * value is null.
     */
    public static FertilizerDetailsFragment newInstance() {
        return new FertilizerDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully expanded, not at its collapsed peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.fragment_fertilizer_details, null);
        LinearLayout container = view.findViewById(R.id.details_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Example: on a display 2400 pixels tall the container becomes 2400 pixels, so the
        // expanded sheet covers the screen.
        layoutParams.height = getScreenHeight();
        container.setLayoutParams(layoutParams);
        dialog.setContentView(view);
        // The sheet's FrameLayout becomes the view's parent only after setContentView, so this
        // call must follow it.
        bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) view.getParent());
        setViews(view);
        return dialog;
    }

    private void setViews(View view) {
        fertilizerImage = view.findViewById(R.id.fertilizer_image);
        packageType = view.findViewById(R.id.package_type_text);
        cost = view.findViewById(R.id.price_text);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        // With no arguments, an empty Bundle makes every getString return null, which leaves the
        // texts blank and gives Glide a null model.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        Glide.with(this).load(arguments.getString("imageUrl"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter().into(fertilizerImage);
        packageType.setText(arguments.getString("packageType"));
        cost.setText(arguments.getString("cost"));

        // The pages live in this sheet's own fragment manager; the dialog holds the pager view.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of calls fixes the positions: ingredients at 0 and advantages at 1, each with
        // its tab title.
        adapter.addFragment(new FertilizerIngredientsFragment(arguments.getString("ingredients")), "ترکیبات");
        adapter.addFragment(new FertilizerAdvantagesFragment(arguments.getString("advantages")), "مزایا");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private int getScreenHeight() {
        // These are the metrics of the whole display, not of this window.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Keeps two lists in step by index, one of prebuilt fragments and one of titles. getItem
     * returns the prebuilt instances rather than new ones.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            // Only the page on screen is resumed, and the other page stays at most started.
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The fragment and its title are added together, so index i of both lists describes the
         * same page.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
