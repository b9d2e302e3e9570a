/*
 * Runs the plot-shape step of a visit. When no field polygon is saved, it lists movement shapes
 * through PlotShapeAdapter. Otherwise it derives a station count from the farm area and shows the
 * saved field divided into that many parts on a local Leaflet page in a WebView. The page receives
 * the polygon, center and count through CalvazaWebViewClient and a WebAppInterface that holds this
 * fragment, and any polygons reported through onVoronoiPolygonsResponse are kept in a field.
 * Confirm sends the checklist with those polygons to VisitHelper as PLOT_SHAPE_IS_SELECTED, while
 * system back and the previous-step button send BACK_FROM_SHAPE_SELECT.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.PlotShapeAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.VoronoiPolygonsResponse;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistDataAndVoronoiPolygons;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.VisitCalculator;
import com.calvaza.www.Utils.WebAppInterface;

import soup.neumorphism.NeumorphButton;

public class SelectPlotShapeFragment extends Fragment implements View.OnClickListener, VoronoiPolygonsResponse {
    public static final String TAG ="SelectPlotShapeFragment";

    /**
     * Visit checklist passed along unchanged on every VisitHelper call; it is null when the
     * fragment was built with the no-argument constructor.
     */
    ChecklistData checklistData;
    /**
     * Polygon text last delivered through onVoronoiPolygonsResponse; it stays null until that
     * callback runs.
     */
    String voronoiPolygons;

    private VisitHelper visitHelper;
    RecyclerView plotShapeRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    PlotShapeAdapter plotShapeAdapter;

    NeumorphButton confirmButton;
    NeumorphButton previousStepButton;
    TextView helpText;
    CardView progressBar;
    WebView navigatorWebView;
    RelativeLayout navigatorWebViewContainer;
    LinearLayout touchDisabler;

    /**
     * The checklist data is only held in a field, not a Bundle; the framework rebuilds this
     * fragment with the no-argument constructor, without it.
     */
    public SelectPlotShapeFragment(ChecklistData checklistData) {
        this.checklistData = checklistData;
    }

    public SelectPlotShapeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_plot_shape, container, false);

        // Hides the host activity's bottom navigation for this step; the activity layout must
        // contain that view or this call throws a NullPointerException.
        getActivity().findViewById(R.id.meow_bottom_navigation).setVisibility(View.GONE);

        visitHelper = new VisitHelper(getContext());

        helpText = view.findViewById(R.id.help_text);
        confirmButton = view.findViewById(R.id.confirm_button);
        previousStepButton = view.findViewById(R.id.previous_step_button);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progress_bar);

        // An empty saved field polygon selects the manual shape list and any other value selects
        // the divided-map view, so only one of the two containers is made visible.
        if(SharedPrefManager.getFieldPolygon(getContext()).isEmpty()){
            helpText.setText("با توجه به شکل زمین شیوه حرکت خود را تعیین کنید.");
            plotShapeRecyclerView = view.findViewById(R.id.plot_shape_recyclerview);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            plotShapeRecyclerView.setLayoutManager(layoutManager);
            plotShapeAdapter = new PlotShapeAdapter(getContext());
            plotShapeRecyclerView.setAdapter(plotShapeAdapter);
            plotShapeRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            // Station count for the saved farm area; the same number goes into the help text and
            // to the web client, so both show the same division.
            VisitCalculator.Quorum quorum = VisitCalculator.checkStationQuorum(SharedPrefManager.getFarmArea(getContext()), 0);
            navigatorWebViewContainer = view.findViewById(R.id.navigator_web_View_container);
            navigatorWebView = view.findViewById(R.id.webview);
            helpText.setText("زمین مورد نظر به " + String.valueOf(quorum.getStationQuorum()) + " بخش تقسیم بندی شده است. لازم است برای هر بخش، یک ایستگاه ثبت نمایید.");
            CalvazaWebViewClient client = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, navigatorWebView, "POLYGON_GENERATOR", SharedPrefManager.getFieldPolygon(getContext()), SharedPrefManager.getFieldCenter(getContext()), quorum.getStationQuorum());
            navigatorWebView.setWebChromeClient(client);
            navigatorWebView.getSettings().setJavaScriptEnabled(true);
            // With overview mode and a wide viewport, a one percent initial scale lets the page
            // lay out at its own width and then zoom out to fit the screen.
            navigatorWebView.setInitialScale(1);
            navigatorWebView.getSettings().setLoadWithOverviewMode(true);
            navigatorWebView.getSettings().setUseWideViewPort(true);
            WebAppInterface webAppInterface = new WebAppInterface(getContext(), navigatorWebView, this);
            navigatorWebView.addJavascriptInterface(webAppInterface, "Android"); //Accessing var Android in js file

            // Loaded only after the client, settings and JavaScript interface are in place, so the
            // page can reach the Android object from its first script.
            navigatorWebView.loadUrl("file:///android_asset/leaflet/polygon_generator.html");
            navigatorWebViewContainer.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);

        // Enabled from creation, so it takes every back press while this view exists and routes it
        // to the same step as the previous-step button.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_SHAPE_SELECT, checklistData);
            }
        };
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and a
        // recreated view does not stack a second one.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm_button){
            // Bundles the polygons with the checklist; if confirm is pressed before any polygons
            // arrive, the bundle carries null for them.
            ChecklistDataAndVoronoiPolygons checklistDataAndVoronoiPolygons = new ChecklistDataAndVoronoiPolygons(checklistData, voronoiPolygons);
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.PLOT_SHAPE_IS_SELECTED, checklistDataAndVoronoiPolygons);
        }
        if(v.getId() == R.id.previous_step_button){
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.BACK_FROM_SHAPE_SELECT, checklistData);
        }
    }

    @Override
    public void onVoronoiPolygonsResponse(String polygons) {
        // Sets the shared static Constants.PLOT_SHAPE_ITEM to 1 whenever polygons arrive, where
        // any other code reading it can see it, then keeps the polygon text for the confirm
        // button.
        Constants.PLOT_SHAPE_ITEM = 1;
        voronoiPolygons = polygons;
    }
}
