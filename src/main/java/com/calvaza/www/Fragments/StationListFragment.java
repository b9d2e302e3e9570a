/*
 * Runs the station-list step of a field visit and an optional map navigator. onCreateView hides
 * host-activity views, creates a VisitHelper with this fragment as its callback and asks it to
 * handle the IN_STATION_LIST_FRAGMENT state; the station lists come back through
 * onStationsListProcessResult, which installs a StationAdapter. onShowNavigator opens a WebView
 * panel with a bundled Leaflet map, and the close button or a back press closes it again and stops
 * the bearing sensor. While the map is open, location fixes and bearing changes are stored in
 * shared fields and pushed to the page by callEvaluateJavascript.
 */
package com.calvaza.www.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Adapters.StationAdapter;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.RealTimeLocationResult;
import com.calvaza.www.Interfaces.ShowNavigator;
import com.calvaza.www.Interfaces.StationsListProcessResult;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.BearingSensor;
import com.calvaza.www.Utils.VisitCalculator;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Locale;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphFloatingActionButton;

public class StationListFragment extends Fragment implements View.OnClickListener, StationsListProcessResult, RealTimeLocationResult, BearingSensor.BearingSensorListener, ShowNavigator {
    public static final String TAG = "StationListFragment";
    RecyclerView recyclerView;
    StationAdapter adapter;
    CardView progressBar, navigatorContainer;
    LinearLayout touchDisabler;
    VisitHelper visitHelper;
    RelativeLayout actionsContainer;
    NeumorphFloatingActionButton pauseVisit, finishVisit;
    NeumorphButton closeNavigatorButton;
    ChecklistData checklistData;
    WebView navigatorWebView;
    /**
     * Boxed so they stay null until the first location result, and callEvaluateJavascript does
     * nothing until both are set.
     */
    Double latitude, longitude;
    TextView text1;
    /**
     * Last heading in degrees sent to the map; it starts at 0 and changes only when a sensor
     * reading differs from it by more than 3 degrees.
     */
    float bearing;
    /**
     * Set from the return value of bearingSensor.start() when the navigator opens; while false,
     * angle callbacks are ignored.
     */
    private boolean areBearingSensorsAvailable = false;
    private BearingSensor bearingSensor;

    /**
     * Leaves checklistData null, and that null is passed on to StationAdapter as is.
     */
    public StationListFragment() {
    }

    public StationListFragment(ChecklistData checklistData) {
        this.checklistData = checklistData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations_list, container, false);
        // The bottom navigation of the host activity stays hidden while this screen is shown.
        getActivity().findViewById(R.id.meow_bottom_navigation).setVisibility(View.GONE);

        visitHelper = new VisitHelper(getContext(), this);
        setViews(view);
        // Runs after setViews because the callbacks that deliver results, such as
        // onStationsListProcessResult, use recyclerView and the other bound views.
        visitHelper.handleVisit(VisitHelper.VisitCurrentState.IN_STATION_LIST_FRAGMENT, null);
        // Created here but only started in onShowNavigator.
        bearingSensor = new BearingSensor(getContext(), this);

        // Because the callback is enabled, it consumes every back press: it either closes the open
        // navigator, with the same steps as the close button, or shows a toast and stays on this
        // screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (navigatorContainer.getVisibility() == View.VISIBLE) {
                    bearingSensor.stop();
                    navigatorContainer.setVisibility(View.GONE);
                    closeNavigatorButton.setVisibility(View.GONE);
                    actionsContainer.setVisibility(View.VISIBLE);

                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED, null);
                } else {
                    Toast.makeText(getContext(), "امکان بازگشت به مرحله قبل وجود ندارد.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Tied to the view lifecycle owner, so the callback is removed when this fragment's view
        // is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    private void setViews(View view) {
        // Any exception from these lookups, such as a null result when the host activity lacks one
        // of the views, is swallowed so that view setup continues.
        try {
            getActivity().findViewById(R.id.help).setVisibility(View.GONE);
            getActivity().findViewById(R.id.help_title).setVisibility(View.GONE);
            getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.GONE);
        } catch (Exception ex) {
        }

        view.findViewById(R.id.support_me).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        actionsContainer = view.findViewById(R.id.actions_container);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progress_bar);
        pauseVisit = view.findViewById(R.id.pause_visit);
        pauseVisit.setOnClickListener(this);
        finishVisit = view.findViewById(R.id.finish_visit);
        finishVisit.setOnClickListener(this);
        closeNavigatorButton = view.findViewById(R.id.close_navigator_button);
        closeNavigatorButton.setVisibility(View.GONE);
        closeNavigatorButton.setOnClickListener(this);
        text1 = view.findViewById(R.id.text1);
        navigatorContainer = view.findViewById(R.id.navigator_container);
        navigatorWebView = view.findViewById(R.id.webview);

        // متن راهنمای اصلی در بالای صفحه
        VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(SharedPrefManager.getFarmArea(getContext()), 0);
        text1.setText("1. کارشناس گرامی، برای انجام این بازدید لازم است در کل زمین تعداد " + quorum.getStationQuorum() + " ایستگاه ثبت کنید.");

    }

    /**
     * Each call builds a new adapter and replaces the previous one; the adapter receives the
     * overlay views and this fragment itself.
     */
    @Override
    public void onStationsListProcessResult(List<Checklist.Plot> plotStationsList, List<Checklist.Plot.Stations> processedStationsList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        adapter = new StationAdapter(getActivity(), plotStationsList, processedStationsList, checklistData, touchDisabler, progressBar, this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {

        // The checks below are separate ifs, but the ids differ, so at most one branch runs per
        // click.
        int id = view.getId();

        if (id == R.id.pause_visit) {
            showUpdateIncompleteVisitInDb();
        }

        if (id == R.id.finish_visit) {
            // adapter is assigned only in onStationsListProcessResult, so this branch depends on
            // that callback having run.
            adapter.finishPlot();
        }

        if (id == R.id.support_me) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "09000000000", null)));
        }

        // Mirrors the back-press path: stop the sensor, hide the map and its close button, show
        // the actions again and report the state to visitHelper.
        if (id == R.id.close_navigator_button) {
            bearingSensor.stop();
            navigatorContainer.setVisibility(View.GONE);
            closeNavigatorButton.setVisibility(View.GONE);
            actionsContainer.setVisibility(View.VISIBLE);
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_BUTTON_FOR_NAVIGATOR_IS_CLICKED, null);

        }
    }

    /**
     * Only the positive button moves the visit into the paused state; the negative button only
     * dismisses the dialog, and a tap outside it does not close it.
     */
    private void showUpdateIncompleteVisitInDb() {
        new MaterialDialog.Builder(getContext())
                .title("توقف بازدید")
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .content("در صورتی که بازدید را متوقف نمایید. تا این مرحله از بازدید شما ذخیره شده و در صفحه بازدید، بخش بازدیدهای ناتمام، قابلیت ادامه بازدید دارد.")
                .canceledOnTouchOutside(false)
                .positiveText("تایید")
                .onPositive((MaterialDialog dialog, DialogAction which) ->
                        visitHelper.handleVisit(VisitHelper.VisitCurrentState.PAUSE_VISIT_IN_STATION_LIST_FRAGMENT_IS_CLICKED, null))
                .negativeText("لغو")
                .show();
    }

    /**
     * Refreshes the whole list; it does nothing before the view exists or before an adapter has
     * been set.
     */
    public void updateAdapter() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Every fix is stored and sent to the map at once, using the current bearing.
     */
    @Override
    public void onRealTimeLocationResult(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        callEvaluateJavascript();
    }

    /**
     * The change is measured against the last bearing sent: with bearing 90, readings 87 to 93 are
     * ignored, while 94 sets bearing to 94 and redraws.
     */
    @Override
    public void onBearingSensorAngleChanged(int angleInDegree) {
        if (areBearingSensorsAvailable) {
            if (angleInDegree > (bearing + 3) || angleInDegree < (bearing - 3)) {
                bearing = angleInDegree;
                callEvaluateJavascript();
            }
        }
    }

    /**
     * Example: latitude 35.7, longitude 51.4 and bearing 90 give the call
     * updateLocation(35.700000, 51.400000, 90.00) in the page.
     */
    private void callEvaluateJavascript() {
        if (latitude != null && longitude != null) {
            // Locale.US keeps the numbers valid JavaScript literals regardless of the device locale
            String javascriptToEvaluate = String.format(Locale.US, "javascript:updateLocation(%.6f, %.6f, %.2f);", latitude, longitude, bearing);
            navigatorWebView.evaluateJavascript(javascriptToEvaluate, null);
        }
    }

    /**
     * Acts only while the navigator is hidden, so a repeated call does not reload the map, and it
     * also requires a non-empty stored farm id; otherwise only a toast is shown.
     */
    @Override
    public void onShowNavigator() {
        if (navigatorContainer.getVisibility() == View.GONE) {
            String farmId = SharedPrefManager.getFarmId(getContext());
            if (farmId.isEmpty()) {
                Toast.makeText(getContext(), "اطلاعات مکانی زمین در درخواست موجود نیست.", Toast.LENGTH_SHORT).show();
            } else {
                // Decides whether onBearingSensorAngleChanged forwards headings for this session.
                areBearingSensorsAvailable = bearingSensor.start();

                // The client gets the stored field polygon, field center, Voronoi polygons,
                // station list, avatar URL and the expert's full name from Hawk, along with the
                // overlay views and the WebView.
                CalvazaWebViewClient calvazaWebViewChromeClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, navigatorWebView, "NAVIGATOR", SharedPrefManager.getFieldPolygon(getContext()), SharedPrefManager.getFieldCenter(getContext()), SharedPrefManager.getVoronoiPolygons(getContext()), SharedPrefManager.getStationList(getContext()), "https://s3.ir-thr-at1.arvanstorage.ir/" + SharedPrefManager.getAvatarUrl(getContext()), Hawk.get("ExpertFirstName") + " " + Hawk.get("ExpertLastName"));
                navigatorWebView.setWebChromeClient(calvazaWebViewChromeClient);
                WebSettings settings = navigatorWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                // Together with overview mode and a wide viewport, this lets the page lay out at
                // full width and be zoomed out to fit the screen.
                navigatorWebView.setInitialScale(1);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                navigatorWebView.loadUrl("file:///android_asset/leaflet/navigator_map.html");

                // Swaps the action buttons for the map panel and its close button; both closing
                // paths reverse these three steps.
                actionsContainer.setVisibility(View.GONE);
                closeNavigatorButton.setVisibility(View.VISIBLE);
                navigatorContainer.setVisibility(View.VISIBLE);

                // track visit
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.SHOW_NAVIGATOR_BUTTON_IS_CLICKED, this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
