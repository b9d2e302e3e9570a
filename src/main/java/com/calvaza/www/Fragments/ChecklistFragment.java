/*
 * Hosts the data-entry, images and voices tabs of a checklist station in a ViewPager, with buttons
 * to record a voice note, take a photo or save the station, and blocks the system back press with
 * a toast. Saving a station and taking a photo go through VisitHelper.handleVisit. The photo
 * result comes back to takePictureLauncher, which recompresses the file at
 * Constants.currentPhotoPath, records its name in Constants.imagesNameList and shared preferences,
 * and sets the images badge to the count of matching .jpg files in the visit folder. When the
 * voice recorder dialog is dismissed, it refreshes the voices tab, found by its pager tag.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import soup.neumorphism.NeumorphCardView;

public class ChecklistFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "ChecklistFragment";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These static badges are reassigned each time a view is built; tabs 1 and 2 match the order
     * in which pages are added in setupViewPager.
     */
    public static BadgeDrawable imagesBadge , voicesBadge;
    private final MainActivity mainActivity;
    VisitHelper visitHelper;

    /**
     * Takes the activity in the constructor; when the fragment framework recreates the fragment
     * it uses the no-argument constructor and the hosting activity is used instead.
     */
    public ChecklistFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public ChecklistFragment() {
        this.mainActivity = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a fresh image-name list for each new instance, so names added before this
        // fragment was created are dropped from the list saved by takePictureLauncher.
        Constants.imagesNameList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_checklist, container, false);
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);
        visitHelper = new VisitHelper(getContext());
        setViews(root);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt(1) and getTabAt(2) are non-null only because setupWithViewPager has just
        // created one tab per adapter page: images is page 1 and voices is page 2.
        imagesBadge = tabLayout.getTabAt(1).getOrCreateBadge();
        imagesBadge.setBackgroundColor(getResources().getColor(R.color.agrovisit));
        // Badge digits are formatted for the fa-IR locale.
        imagesBadge.setBadgeNumberLocale(new Locale("fa", "IR"));

        voicesBadge = tabLayout.getTabAt(2).getOrCreateBadge();
        voicesBadge.setBackgroundColor(getResources().getColor(R.color.agrovisit));
        voicesBadge.setBadgeNumberLocale(new Locale("fa", "IR"));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Consumes every back press while this view exists, so the user cannot leave by
                // going back; only a toast is shown.
                Toast.makeText(getContext(), "امکان بازگشت به عقب وجود ندارد.", Toast.LENGTH_SHORT).show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),callback);

        return root;
    }

    /**
     * If any toolbar view is missing, the exception stops the remaining ones from being hidden and
     * is ignored. Then the pager, the tabs and the three action cards are bound, with the cards
     * routed to this fragment's onClick.
     */
    private void setViews(View root) {

        // hide the help and demo views in the activity's toolbar
        try {
            (getActivity().findViewById(R.id.help)).setVisibility(View.GONE);
            (getActivity().findViewById(R.id.help_title)).setVisibility(View.GONE);
            (getActivity().findViewById(R.id.demo_version_txt)).setVisibility(View.GONE);

        }
        catch (Exception ignored){}

        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        NeumorphCardView record_voice = root.findViewById(R.id.record_voice);
        record_voice.setOnClickListener(this);
        NeumorphCardView save_station = root.findViewById(R.id.save_station);
        save_station.setOnClickListener(this);
        NeumorphCardView take_photo = root.findViewById(R.id.take_photo);
        take_photo.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment, which is also where
        // dialogCloseListener looks up the voices page by tag.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new CheckListFirstTabFragment(), "ثبت اطلاعات");
        adapter.addFragment(new CheckListImagesTabFragment(), "تصاویر");
        // The order of the addFragment calls fixes page positions 0 to 2, and the badges and the
        // voices lookup tag rely on it. The activity given at construction is preferred; otherwise
        // the hosting activity is cast and used.
        adapter.addFragment(new CheckListVoicesTabFragment(mainActivity != null ? mainActivity : (MainActivity) requireActivity()), "صوت ها");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists indexed by position, and addFragment appends to
     * both so they stay the same length. With this behavior only the visible page is resumed,
     * while the other pages stop at started.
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.record_voice) {
            // Sets the record-for value in preferences to 0 before the recorder dialog opens.
            SharedPrefManager.setRecordFor(getContext(), 0);
            VoiceRecorderFragment voiceRecorderFragment = VoiceRecorderFragment.newInstance();
            voiceRecorderFragment.show(getActivity().getSupportFragmentManager(), "VoiceRecorderFragment");
            // The listener is attached after show(); when the dialog is dismissed it refreshes the
            // voices tab.
            voiceRecorderFragment.DismissListener(dialogCloseListener);
        }
        if (id == R.id.save_station){
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.SAVE_STATION_BUTTON_IS_CLICKED,null);
        }
        if (id == R.id.take_photo){
            // The launcher is passed along so that the camera result returns to
            // takePictureLauncher below.
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.TAKE_PHOTO_BUTTON_IS_CLICKED,takePictureLauncher);
        }

    }
    /**
     * Runs when the recorder dialog is dismissed. If the voices page has not been created, the
     * lookup gives null and the resulting exception is caught, so nothing is refreshed.
     */
    DialogCloseListener dialogCloseListener = dialogInterface -> {
        // The voices tab is this fragment's pager page 2, which FragmentPagerAdapter tags
        // "android:switcher:<pager id>:2" in this fragment's child fragment manager.
        Fragment fragment = ChecklistFragment.this;
        try {
            CheckListVoicesTabFragment checkListVoicesTabFragment =
                    (CheckListVoicesTabFragment) fragment.getChildFragmentManager().findFragmentByTag("android:switcher:2131363127:2");
            checkListVoicesTabFragment.refreshAdapter();
        }
        catch (Exception e){
        }
        };
    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. The callback does not check the result code; it works from
     * Constants.currentPhotoPath, and any failure is only logged.
     */
    private ActivityResultLauncher<Intent> takePictureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                try {
                    File actualImageFile = new File(Constants.currentPhotoPath);
                    Compressor compressor = new Compressor(getContext());
                    compressor.setQuality(50);
                    // Compressor decodes the file at quality 50; getImageBytes then re-encodes
                    // that bitmap as JPEG at quality 75, and those bytes overwrite the original
                    // file.
                    Bitmap compressedBitmap = compressor.compressToBitmap(actualImageFile);
                    byte[] compressedData = getImageBytes(compressedBitmap);
                    if (compressedData != null) {
                        Constants.imagesNameList.add(actualImageFile.getName());
                        // The whole list is serialized to preferences on each photo, so the stored
                        // value holds every name recorded since this fragment was created.
                        SharedPrefManager.setStationImages(getContext(), ToStringAndStringTo.listOfStringsToString(Constants.imagesNameList));
                        FileOutputStream out = new FileOutputStream(Constants.currentPhotoPath);
                        out.write(compressedData);
                        out.close();
                    }
                    // The badge shows how many .jpg files in the visit folder start with the
                    // current station prefix; for example, three files beginning V_2_3 give 3.
                    imagesBadge.setNumber(
                            createRelatedFiles(createFilesStartChars()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

    /**
     * Encodes the bitmap as JPEG at quality 75 into memory and returns the bytes.
     */
    public byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        return baos.toByteArray();

    }

    /**
     * Counts files in filesDir/visit/<files folder>/<visit code>/ whose names start with the given
     * prefix and end in .jpg. If the folder does not exist, listFiles returns null and the count
     * is 0.
     */
    private int createRelatedFiles(String start) {
        String path = getContext().getFilesDir().getAbsolutePath() + "/visit/" +
                SharedPrefManager.getFilesFolder(getContext()) + "/" +
                SharedPrefManager.getVisitCode(getContext()) + "/";
        File dir = new File(path);
        File[] files = dir.listFiles();
        List<File> imageFiles = new ArrayList<>();

        if (files != null) {  // Include the null check for files
            Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));

            for (File file : files) { // Iterate over all files
                {
                    if (file.getName().startsWith(start) && file.getName().endsWith(".jpg")) {
                        imageFiles.add(file);
                    }
                }
            }

        }
        return imageFiles.size();
    }

    /**
     * Builds the prefix visitCode_h_station, where h is H minus the plot number and station is one
     * more than the number of saved stations. For example, visit code V, H 5, plot number 3 and
     * two saved stations give V_2_3; with no saved station list the result is V_2_1.
     */
    private String createFilesStartChars() {
        String visitCode = SharedPrefManager.getVisitCode(getContext());
        String h = String.valueOf(SharedPrefManager.getH(getContext()) - SharedPrefManager.getPlotNumber(getContext()));
        String imagesFileName = SharedPrefManager.getStationList(getContext());
        int imageNumber = 1;
        // An empty stored list means no stations are saved yet, so numbering stays at 1.
        if (!imagesFileName.isEmpty()) {
            List<?> station = ToStringAndStringTo.stringToListOfStations(imagesFileName);
            imageNumber += station.size();
        }
        String station = String.valueOf(imageNumber);
        return visitCode + "_" + h + "_" + station;
    }

    }
