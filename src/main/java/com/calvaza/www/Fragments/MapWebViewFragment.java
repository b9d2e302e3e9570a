/*
 * Shows a full-screen web page for map work, hiding the host's bottom navigation and action bar.
 * It bridges JavaScript to native code through a WebAppInterface that carries the source tag and
 * an optional bottom sheet behaviour. MapWebViewHelper is created in onCreate and asked to handle
 * permissions both when the view is built and on each resume. Back presses walk the WebView's
 * history first and only then act like the page's cancel.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.MapWebViewHelper;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.WebAppInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class MapWebViewFragment extends Fragment {

    public static final String TAG = "MapWebViewFragment";
    /**
     * Source tag passed unchanged to both the web client and the JavaScript interface.
     */
    private final String from;
    private WebView webView;
    private MapWebViewHelper mapWebViewHelper;
    private final BottomSheetBehavior<View> bottomSheetBehavior;


    public MapWebViewFragment(String from, BottomSheetBehavior<View> bottomSheetBehavior) {
        this.from = from;
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    /**
     * The framework uses this constructor when it recreates the fragment, which leaves the source
     * empty and the bottom sheet null.
     */
    public MapWebViewFragment() {
        this("", null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here, before onCreateView, which needs it for the permission step.
        mapWebViewHelper = new MapWebViewHelper(getContext());
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        // Hiding the host's bottom navigation and action bar gives the map the whole screen. The
        // cast below requires the host to be MainActivity.
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);   // hide meow bottom navigation
        mapWebViewHelper.handleMapWebView(MapWebViewHelper.MapWebViewCurrentState.PERMISSION_HANDLER, null);

        ((MainActivity) getActivity()).getSupportActionBar().hide();

        CardView progressBar = rootView.findViewById(R.id.progress_bar);
        LinearLayout touchDisabler = rootView.findViewById(R.id.touch_disabler);
        webView = rootView.findViewById(R.id.webview);

        CalvazaWebViewClient calvazaWebViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, from);
        webView.setWebChromeClient(calvazaWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // An initial scale of 1, together with overview mode and a wide viewport, starts the page
        // zoomed out to fit the screen width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccess(true);
        //noinspection ExtractMethodRecommender
        WebAppInterface webAppInterface = new WebAppInterface(getContext(), webView, from, bottomSheetBehavior);
        webView.addJavascriptInterface(webAppInterface, "Android");   // expose the interface to JavaScript as "Android"

        // Without a URL argument nothing is loaded and the WebView stays blank.
        if (getArguments() != null) {
            final String url = getArguments().getString("URL");
            webView.loadUrl(url);
        }

        // Back press handling with OnBackPressedDispatcher
        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // true enables the callback
            // History inside the WebView is walked first, so back only leaves the map from its
            // first page.
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no page to go back to, back leaves the map as the page's cancel does.
                    webAppInterface.onPolygonCancelClicked();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Permission handling runs again on every resume, not only when the view is first created.
        mapWebViewHelper.handleMapWebView(MapWebViewHelper.MapWebViewCurrentState.PERMISSION_HANDLER, null);
    }
}
