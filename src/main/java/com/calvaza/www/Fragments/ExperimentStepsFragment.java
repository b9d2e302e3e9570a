/*
 * Hosts the three experiment-step tabs (parameters, sampling, applicant info) in a ViewPager with
 * tab badges, an offline banner and a refresh button. The isOnline flag is fixed per instance. It
 * is passed to two of the tabs and controls the banner. When ExperimentHelper reports the status
 * as online, this fragment replaces itself with a new instance built with true. Back press is
 * blocked and only shows a toast.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Interfaces.StatusIsOnline;
import com.calvaza.www.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import soup.neumorphism.NeumorphFloatingActionButton;

public class ExperimentStepsFragment extends Fragment implements View.OnClickListener, StatusIsOnline {

    public static final String TAG = "ExperimentStepsFragment";
    /**
     * The no-argument constructor sets this to false, so an instance created without an argument
     * shows the offline banner.
     */
    private final boolean isOnline;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private RelativeLayout offlineBannerContainer;
    private CardView progressBar;
    private LinearLayout touchDisabler;
    /**
     * Static, so the tab fragments can reach them. Each new instance overwrites all three in
     * setBadges.
     */
    public static BadgeDrawable fieldsBadge;
    public static BadgeDrawable samplesBadge;
    public static BadgeDrawable factorsBadge;

    private ExperimentHelper experimentHelper;


    public ExperimentStepsFragment(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public ExperimentStepsFragment() {
        this(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_experiment_steps, container, false);

        // Must run before setupViewPager, because the first tab receives the touchDisabler and
        // progressBar found here and the pager needs viewPager.
        setViews(view);
        experimentHelper = new ExperimentHelper(getContext(), this);
        setupViewPager(viewPager);
        setBadges();

        // handle back press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Toast.makeText(getContext(), "امکان بازگشت به عقب وجود ندارد.", Toast.LENGTH_SHORT).show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }


    private void setViews(View view) {
        // Any failure while hiding the host activity's help and demo views is ignored, so a host
        // without them still loads.
        try{
            getActivity().findViewById(R.id.help).setVisibility(View.GONE);
            getActivity().findViewById(R.id.help_title).setVisibility(View.GONE);
            getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.GONE);
        }
        catch (Exception ex){
        }
        progressBar = (CardView) view.findViewById(R.id.progressbar);
        touchDisabler = (LinearLayout) view.findViewById(R.id.touch_disabler);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        offlineBannerContainer = (RelativeLayout) view.findViewById(R.id.offline_banner_container);

        if(isOnline)
            offlineBannerContainer.setVisibility(View.GONE);
        else
            offlineBannerContainer.setVisibility(View.VISIBLE);

        NeumorphFloatingActionButton refreshButton = (NeumorphFloatingActionButton) view.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Page order sets the indices used elsewhere: 0 parameters, 1 sampling, 2 applicant info.
        // setBadges and the banner logic depend on this order.
        adapter.addFragment(new SelectExperimentParametersFragment(isOnline, touchDisabler, progressBar), "پارامترهای آزمایش");
        adapter.addFragment(new SamplingFragment(), "نمونه برداری");
        adapter.addFragment(new ApplicantInfoTabFragment(isOnline), "اطلاعات متقاضی");

        viewPager.setAdapter(adapter);
        // There are only three pages, so ViewPager clamps the index to the last page, 2.
        viewPager.setCurrentItem(3);
        // A limit of 3 keeps all other pages alive, so tab state survives switching.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // The sampling page at index 1 always hides the banner. Every other page shows it
               // only when offline.
               if(position == 1)
                   offlineBannerContainer.setVisibility(View.GONE);
                else {
                   if (isOnline)
                       offlineBannerContainer.setVisibility(View.GONE);
                   else
                       offlineBannerContainer.setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void onPageSelected(int position) {
                if(position == 1)
                    offlineBannerContainer.setVisibility(View.GONE);
                else {
                    if (isOnline)
                        offlineBannerContainer.setVisibility(View.GONE);
                    else
                        offlineBannerContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setupWithViewPager(viewPager);
    }

    private void setBadges() {
        // Tabs exist only after setupWithViewPager, so this must run after setupViewPager. Badge
        // tab indices follow the page order. Every badge starts hidden.
        fieldsBadge = tabLayout.getTabAt(2).getOrCreateBadge();
        fieldsBadge.setBackgroundColor(getResources().getColor(R.color.agrolab));
        fieldsBadge.setVisible(false);

        samplesBadge = tabLayout.getTabAt(1).getOrCreateBadge();
        samplesBadge.setBackgroundColor(getResources().getColor(R.color.agrolab));
        samplesBadge.setVisible(false);

        factorsBadge = tabLayout.getTabAt(0).getOrCreateBadge();
        factorsBadge.setBackgroundColor(getResources().getColor(R.color.agrolab));
        factorsBadge.setVisible(false);
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.refresh_button){
            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.REFRESH_BUTTON_IS_CLICKED, null);
        }
    }

    /**
     * Lets other code switch pages. The index must be below the page count, since ViewPager clamps
     * it.
     */
    public void setItem(int index){
        viewPager.setCurrentItem(index);
    }


    @Override
    public void onStatusIsOnline() {
        offlineBannerContainer.setVisibility(View.GONE);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new ExperimentStepsFragment(true));
        transaction.commit();
    }

    /**
     * Keeps fragments and titles in two parallel lists that share an index, so addFragment must
     * always add to both. With the resume-only-current behaviour, only the page being shown is
     * resumed.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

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
