/*
 * Builds the main menu's home screen. It picks an expert layout or a farmer/user layout depending
 * on which role code Hawk holds, then fills the slider, experts and farmers lists from strings
 * cached in SharedPrefManager. onCreateView sets the role flags, inflates the layout and resets
 * the host activity's shared views, then calls initializeView before the three list setters, which
 * rely on the RecyclerViews it assigns. Every card and button routes to the single onClick, which
 * swaps the activity's fragment container through manageFragment, often into a web view fragment
 * given a URL in its arguments. Some entries are refused in offline mode, and the toggle button
 * runs a background reachability check that, on success, stores online mode and restarts the
 * activity.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Adapters.AgroIranFarmersAdapter;
import com.calvaza.www.Adapters.ExpertsAdapter;
import com.calvaza.www.Adapters.SliderAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.AgroiranFarmers;
import com.calvaza.www.Models.Experts;
import com.calvaza.www.Models.Slides;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CirclePagerIndicatorDecoration;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.card.MaterialCardView;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

public class MainMenuFirstFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "MainMenuFirstFragment";
    RecyclerView expertsRecyclerView, sliderRecyclerView, farmersRecyclerView;
    /**
     * Role flags set in onCreateView from Hawk keys. isFarmerOrUser is true exactly when isExpert
     * is false, so in onClick the expert and non-expert branches never both run. isFarmer only
     * matters for the layout choice and the visit request button lookup.
     */
    boolean isFarmerOrUser, isExpert, isFarmer;
    NeumorphButton visitRequestButton, fillQuestionnaireButton, radioDayanButton, checkMissionsBtn, toggleOnlineBtn, visitToolButton;
    NeumorphCardView nutritionProgram, expert, visit, calvazaBlog, agrolab, agroPresident, radioDayan, agroiranFarmer;
    MaterialCardView toggleOnline, notification;
    CardView progressBar;
    LinearLayout touchDisabler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Hawk must be initialised before the contains calls below, which read keys stored earlier
        // under ExpertCode and FarmerCode.
        Hawk.init(getContext()).build();
        // Determine the layout based on the user's role
        isExpert = Hawk.contains("ExpertCode");
        isFarmer = Hawk.contains("FarmerCode");
        isFarmerOrUser = !Hawk.contains("ExpertCode");
        View rootView;

        // An expert code wins even if a farmer code is also stored. Farmers and users with neither
        // code get the same layout, so only experts see a different screen.
        if (isExpert) {
            rootView = inflater.inflate(R.layout.fragment_expert_main_menu_first, container, false);
        } else if (isFarmer) {
            rootView = inflater.inflate(R.layout.fragment_farmer_user_main_menu_first, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_farmer_user_main_menu_first, container, false);
        }


        // The window, bottom navigation and header views touched here belong to the host activity,
        // so other fragments can leave them changed. This screen puts them back into its home
        // state, showing the navigation with the home item selected.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.VISIBLE);
        meowBottomNavigation.show(Constants.ID_HOME, true);
        // Order matters here: initializeView reads the role flags set above and assigns the
        // RecyclerViews that setSlider, setExperts and setFarmers then configure.
        initializeView(rootView);
        setSlider();
        setExperts();
        setFarmers();

        // Back press handling with OnBackPressedDispatcher
        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // true enables the callback
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        };
        // The callback is registered with the view lifecycle owner, so it is dropped when this
        // view is destroyed. While the view exists, back on this screen asks before finishing the
        // activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);


        return rootView;
    }


    /**
     * Two-button confirmation. Only the positive button finishes the activity, and touches outside
     * the dialog do not cancel it, so the user must pick one.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(getContext())
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("خروج")
                .content("آیا می خواهید از اپلیکیشن خارج شوید؟")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> getActivity().finish())
                .show();
    }

    @SuppressLint("CutPasteId")
    private void initializeView(View rootView) {
        // These header views are looked up on the activity rather than in rootView, so the host
        // layout must contain them.
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.page_name).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.help).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.help_title).setVisibility(View.VISIBLE);

        notification = rootView.findViewById(R.id.notification);
        toggleOnline = rootView.findViewById(R.id.toggle_online);
        checkMissionsBtn = rootView.findViewById(R.id.check_missions_btn);
        checkMissionsBtn.setOnClickListener(this);
        toggleOnlineBtn = rootView.findViewById(R.id.toggle_online_btn);
        toggleOnlineBtn.setOnClickListener(this);

        // The mission badge is updated only for experts with a non-empty cached missions string.
        // The string is parsed, and the badge is shown when the list holds at least one mission
        // and hidden otherwise. In every other case its visibility stays as the layout sets it.
        if (Hawk.contains("ExpertCode") && !SharedPrefManager.getVisitMissions(getContext()).isEmpty()) {
            if (ToStringAndStringTo.stringToVisitMissions(SharedPrefManager.getVisitMissions(getContext()))
                    .getVisitMissionList().size() > 0)
                notification.setVisibility(View.VISIBLE);
            else
                notification.setVisibility(View.GONE);
        }

        boolean isOnline = SharedPrefManager.isOnlineMode(getContext());

        // The toggle card offers a way back online, so it is shown only while offline mode is
        // stored.
        if (isOnline)
            toggleOnline.setVisibility(View.GONE);
        else
            toggleOnline.setVisibility(View.VISIBLE);

        touchDisabler = rootView.findViewById(R.id.touch_disabler);
        progressBar = rootView.findViewById(R.id.progress_bar);
        nutritionProgram = rootView.findViewById(R.id.nutrient_program_card);
        nutritionProgram.setOnClickListener(this);
        expert = rootView.findViewById(R.id.expert_card);
        expert.setOnClickListener(this);
        visit = rootView.findViewById(R.id.visit_card);
        visit.setOnClickListener(this);
        calvazaBlog = rootView.findViewById(R.id.calvaza_blog_card);
        calvazaBlog.setOnClickListener(this);
        agroPresident = rootView.findViewById(R.id.agro_president_card);
        agroPresident.setOnClickListener(this);
        agrolab = rootView.findViewById(R.id.agro_lab_card);
        agrolab.setOnClickListener(this);
        rootView.findViewById(R.id.radio_dayan_card).setOnClickListener(this);
        agroiranFarmer = rootView.findViewById(R.id.agroiran_farmer_card);
        agroiranFarmer.setOnClickListener(this);

        // Each of these buttons is looked up only for the role whose layout carries it. For other
        // roles the field stays null and no listener is attached.
        if (isFarmer) {
            visitRequestButton = rootView.findViewById(R.id.visit_request_button);
            visitRequestButton.setOnClickListener(this);
        }
        if (isExpert) {
            visitToolButton = rootView.findViewById(R.id.visit_tool_button);
            visitToolButton.setOnClickListener(this);
        }
        fillQuestionnaireButton = rootView.findViewById(R.id.fill_questionnaire_button);
        fillQuestionnaireButton.setOnClickListener(this);
        radioDayanButton = rootView.findViewById(R.id.radio_dayan_button);
        radioDayanButton.setOnClickListener(this);
        sliderRecyclerView = rootView.findViewById(R.id.slider_recyclerview);
        expertsRecyclerView = rootView.findViewById(R.id.experts_recyclerview);
        // The experts and farmers lists scroll horizontally, each with its own layout manager,
        // since one LayoutManager cannot be attached to two RecyclerViews.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        expertsRecyclerView.setLayoutManager(horizontalLayoutManager);
        farmersRecyclerView = rootView.findViewById(R.id.farmers_recyclerview);
        LinearLayoutManager horizontalLayoutFarmerManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        farmersRecyclerView.setLayoutManager(horizontalLayoutFarmerManager);
    }

    /**
     * Single-button notice used when a feature needs online mode. The caller supplies the message,
     * and the button only dismisses the dialog.
     */
    private void showOfflineModeDialog(String message) {
        new MaterialDialog.Builder(getContext())
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("حالت آفلاین")
                .content(message)
                .positiveText("متوجه شدم")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    private void manageNutritionProgramRequest() {
        SelectQuestionnaireFragment selectQuestionnaireFragment = new SelectQuestionnaireFragment();
        manageFragment(selectQuestionnaireFragment, "SelectQuestionnaireFragment");
    }

    /**
     * Slides come from the cached string, not the network, so the slider shows whatever was stored
     * last.
     */
    private void setSlider() {
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The snap helper makes each fling settle on exactly one slide, which the circle indicator
        // decoration then marks. Its colour is an opaque ARGB value.
        new PagerSnapHelper().attachToRecyclerView(sliderRecyclerView);
        sliderRecyclerView.setLayoutManager(horizontalLayoutManager);
        Slides slides = ToStringAndStringTo.stringToSlides(SharedPrefManager.getSlides(getContext()));
        sliderRecyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(0xFF008F47));
        SliderAdapter adapter = new SliderAdapter(getContext(), slides.getSlides());
        sliderRecyclerView.setAdapter(adapter);

    }

    /**
     * Like the slider, the experts list is rebuilt from its cached string each time the view is
     * created.
     */
    private void setExperts() {
        Experts experts = ToStringAndStringTo.stringToExperts(SharedPrefManager.getExperts(getContext()));
        ExpertsAdapter adapter = new ExpertsAdapter(getContext(), experts.getExperts());
        expertsRecyclerView.setAdapter(adapter);
    }

    /**
     * Same pattern for the farmers list: the parsed list goes straight to the adapter.
     */
    private void setFarmers() {
        AgroiranFarmers farmers = ToStringAndStringTo.stringToAgroiranFarmers(SharedPrefManager.getAgroIranFarmers(getContext()));
        AgroIranFarmersAdapter adapter = new AgroIranFarmersAdapter(getContext(), farmers.getAgroIranFarmers());
        farmersRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        // Each id is tested in its own if rather than else-if. Since the views have distinct ids,
        // one click triggers one branch. The online flag is read fresh from preferences on every
        // click.
        int id = v.getId();

        boolean isOnline = SharedPrefManager.isOnlineMode(getContext());

        // The missions shortcut and the visit tool button both open the same visit screen.
        if (id == R.id.check_missions_btn || id == R.id.visit_tool_button) {
            manageFragment(new VisitFragment(), "VisitFragment");
        }

        // The reachability check does network I/O, so it runs off the main thread. Its result is
        // handled in onPostExecute.
        if (id == R.id.toggle_online_btn) {
            InternetConnectionCheck internetConnectionCheck = new InternetConnectionCheck();
            internetConnectionCheck.execute();
        }

        // The nutrition program and expert cards are refused in offline mode with a notice instead
        // of opening.
        if (id == R.id.nutrient_program_card) {
            if (isOnline)
                manageNutritionProgramRequest();
            else
                showOfflineModeDialog("در حالت آفلاین امکان درخواست برنامه غذایی وجود ندارد");
        }

        if (id == R.id.expert_card) {
            if (isOnline) {
                // An expert's own page is the experts base address followed by the stored user
                // name. Every other role gets the base listing.
                if (isExpert) {
                    ExpertPersonalPageWebViewFragment expertPersonalPageWebViewFragment = new ExpertPersonalPageWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "https://experts.example/" + SharedPrefManager.getExpertUserName(getContext()));
                    expertPersonalPageWebViewFragment.setArguments(bundle);
                    manageFragment(expertPersonalPageWebViewFragment, "ExpertPersonalPageWebViewFragment");
                }

                if (isFarmerOrUser) {
                    ExpertsWebViewFragment expertsWebViewFragment = new ExpertsWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "https://experts.example");
                    expertsWebViewFragment.setArguments(bundle);
                    manageFragment(expertsWebViewFragment, "ExpertsWebViewFragment");
                }
            } else
                showOfflineModeDialog("در حالت آفلاین امکان استفاده از این خدمت وجود ندارد");
        }

        // The visit card is not gated on online mode. Experts get the native visit screen, and
        // everyone else gets the web dashboard's visit page.
        if (id == R.id.visit_card) {
            if (isExpert) {
                manageFragment(new VisitFragment(), "VisitFragment");
            }
            if (isFarmerOrUser) {
                FarmerDashboardWebViewFragment farmerDashboardWebViewFragment = new FarmerDashboardWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("URL", "https://dashboard.farmportal.example/visit");
                farmerDashboardWebViewFragment.setArguments(bundle);
                manageFragment(farmerDashboardWebViewFragment, "FarmerDashboardWebViewFragment");
            }
        }

        if (id == R.id.agro_president_card) {
            AgroPresidentWebViewFragment agroPresidentWebViewFragment = new AgroPresidentWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://president.farmapp.example");
            agroPresidentWebViewFragment.setArguments(bundle);
            manageFragment(agroPresidentWebViewFragment, "AgroweedlessWebViewFragment");
        }
        if (id == R.id.calvaza_blog_card) {
            CalvazaBlogWebViewFragment calvazaBlogWebViewFragment = new CalvazaBlogWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://blog.farmapp.example");
            calvazaBlogWebViewFragment.setArguments(bundle);
            manageFragment(calvazaBlogWebViewFragment, "CalvazaBlogWebViewFragment");
        }

        if (id == R.id.agro_lab_card) {
            manageFragment(new LabFragment(), "LabFragment");
        }

        if (id == R.id.agroiran_farmer_card) {
            AgroIranFarmerWebViewFragment agroIranFarmerWebViewFragment = new AgroIranFarmerWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://farmers.example");
            agroIranFarmerWebViewFragment.setArguments(bundle);
            manageFragment(agroIranFarmerWebViewFragment, "AgroIranFarmerWebViewFragment");
        }

        if (id == R.id.radio_dayan_card || id == R.id.radio_dayan_button) {
            RadioDayanWebViewFragment radioDayanWebViewFragment = new RadioDayanWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://podcast.example");
            radioDayanWebViewFragment.setArguments(bundle);
            manageFragment(radioDayanWebViewFragment, "RadioDayanWebViewFragment");
        }
        if (id == R.id.visit_request_button) {
            FarmerDashboardWebViewFragment farmerDashboardWebViewFragment = new FarmerDashboardWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://dashboard.farmportal.example/visit");
            farmerDashboardWebViewFragment.setArguments(bundle);
            manageFragment(farmerDashboardWebViewFragment, "FarmerDashboardWebViewFragment");
        }
        // Unlike the nutrition program card, this button opens the questionnaire flow without
        // checking online mode.
        if (id == R.id.fill_questionnaire_button) {
            manageNutritionProgramRequest();
        }
    }

    /**
     * Works in two stages. First a cheap check that the system reports an active network, then a
     * real HTTP request to the API, so a network with no internet still counts as offline. Any
     * response code below 400 counts as reachable, e.g. 200 or a 3xx. A 404, a 500 or any
     * IOException, including a timeout after 10 seconds of connecting or reading, yields false.
     * Must run off the main thread.
     */
    private boolean hasActiveInternetConnection() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL(Constants.API_CALVAZA_URL + "statics/products").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(10000);
                urlc.setReadTimeout(10000);
                urlc.connect();
                return (urlc.getResponseCode() < 400);
            } catch (IOException e) {
                Log.e("TAG", "Error checking internet connection", e);
            }
        }
        return false;
    }

    /**
     * Only checks that some network is active, not that it reaches the internet.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Stores the tag in a static shared with the rest of the app before swapping, so other code
     * can tell which screen is showing. The transaction replaces the container's content without
     * adding to the back stack.
     */
    private void manageFragment(Fragment fragment, String tag) {
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * As an inner class it holds a reference to this fragment, which it uses both for the check
     * and for handling the result.
     */
    private class InternetConnectionCheck extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return hasActiveInternetConnection();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the fragment was detached while the request ran, there is no activity to update,
            // so the result is dropped.
            if (getActivity() == null)
                return;
            // On success the online flag is persisted first. The activity is then finished and
            // restarted with its own intent, so every screen is rebuilt in online mode. On failure
            // only a short toast is shown and the stored mode is unchanged.
            if (result) {
                SharedPrefManager.setOnlineMode(getContext(), true);
                getActivity().finish();
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                startActivity(getActivity().getIntent());
            } else
                Toast.makeText(getContext(), "دستگاه شما به اینترنت دسترسی ندارد.", Toast.LENGTH_SHORT).show();
        }
    }
}
