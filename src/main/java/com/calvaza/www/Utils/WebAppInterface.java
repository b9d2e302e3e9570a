/*
 * Bridges JavaScript running in a WebView to the Android screens, moving between fragments and
 * holding polygon data drawn on the page. Polygon callbacks first write the TEMPORARY_ fields, and
 * a confirm copies them into the confirmed fields, which are static and so shared by every
 * instance. Navigation calls all go through manageFragment, which needs the context to be a
 * MainActivity.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.FieldRegistrationFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.SelectQuestionnaireFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Interfaces.VoronoiPolygonsResponse;
import com.calvaza.www.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class WebAppInterface {
    /**
     * Confirmed polygon values, kept as text; they change only when the page reports a confirm.
     */
    public static String POLYGON_AREA = "0";
    public static String TEMPORARY_POLYGON_AREA = "0";
    public static String POLYGON_COORDINATES = "";
    public static String POLYGON_CENTER = "";
    public static String TEMPORARY_POLYGON_COORDINATES = "";
    public static String TEMPORARY_POLYGON_CENTER = "";

    Context mContext;
    WebView mWebView;
    VoronoiPolygonsResponse voronoiPolygonsResponseDelegate;
    BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Passed on, with the bottom sheet, to each FieldRegistrationFragment this bridge opens; set
     * only by the four-argument constructor.
     */
    String from;

    /* Instantiate the interface and set the context */
    public WebAppInterface(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Only this constructor sets the delegate that onVoronoiPlugins calls.
     */
    public WebAppInterface(Context context, WebView webView, VoronoiPolygonsResponse voronoiPolygonsResponseDelegate) {
        mContext = context;
        mWebView = webView;
        this.voronoiPolygonsResponseDelegate = voronoiPolygonsResponseDelegate;
    }

    public WebAppInterface(Context context, WebView webView, String from, BottomSheetBehavior<View> bottomSheetBehavior) {
        mContext = context;
        mWebView = webView;
        this.from = from;
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    @JavascriptInterface
    public void onBackClicked() {
        manageFragment(new SelectQuestionnaireFragment(), "SelectQuestionnaireFragment");
    }

    @JavascriptInterface
    public void onBackToMainClicked() {
        // Set before the swap so the shared tag names the fragment being shown.
        Constants.CURRENT_FRAGMENT_TAG = "MainMenuFirstFragment";
        manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
    }

    @JavascriptInterface
    public void onPolygonCreated(String polygon, String polygonCenter, String area) {
        // Turns parenthesised pairs into a JSON-style array, e.g. "(1,2),(3,4)" becomes
        // "[[1,2],[3,4]]".
        TEMPORARY_POLYGON_COORDINATES = "[" + polygon.replace("(", "[").replace(")", "]") + "]";
        TEMPORARY_POLYGON_CENTER = "[" + polygonCenter + "]";
        TEMPORARY_POLYGON_AREA = area;
    }

    @JavascriptInterface
    public void onPolygonConfirmClicked() {
        // Copies the latest drawn polygon; if none was drawn these stay "" and "0".
        POLYGON_COORDINATES = TEMPORARY_POLYGON_COORDINATES;
        POLYGON_CENTER = TEMPORARY_POLYGON_CENTER;
        POLYGON_AREA = TEMPORARY_POLYGON_AREA;
        manageFragment(new FieldRegistrationFragment(from, bottomSheetBehavior), "FieldRegistrationFragment");
    }

    @JavascriptInterface
    public void onPolygonCancelClicked() {
        // Leaves the confirmed fields as they were, dropping the temporary ones.
        manageFragment(new FieldRegistrationFragment(from, bottomSheetBehavior), "FieldRegistrationFragment");
    }

    @JavascriptInterface
    public void onVoronoiPlugins(String voronoiPolygons) {
        // Throws if this instance was built without a delegate.
        voronoiPolygonsResponseDelegate.onVoronoiPolygonsResponse(voronoiPolygons);
    }

    @JavascriptInterface
    public void onSupportChatClose() {
        Constants.CURRENT_FRAGMENT_TAG = "MainMenuFirstFragment";
        manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // The cast fails unless the context is a MainActivity.
        FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }
}
