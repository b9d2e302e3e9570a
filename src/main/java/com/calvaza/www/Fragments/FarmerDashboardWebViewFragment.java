/*
 * Shows the web dashboard inside a WebView: it picks a layout from the URL argument, hides the
 * action bar, and sets token and farmer id cookies before loading that URL. Links to the dashboard
 * host over https stay in the WebView, and other links are handed to an external app. Back walks
 * the page history and, at its start or at the dashboard root, returns to the main menu and shows
 * the action bar again.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.orhanobut.hawk.Hawk;

public class FarmerDashboardWebViewFragment extends Fragment {
    public static final String TAG = "FarmerDashboardWebViewFragment";
    private WebView webView;
    CardView progressBar;
    LinearLayout touchDisabler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//      Resizes the window when the keyboard is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View mainView;

        if (getArguments() != null) {
            // When arguments are present they must hold a "URL" string, or endsWith throws. A URL
            // ending in "visit" gets the full-size layout and hides the bottom navigation, and
            // other URLs get the margin layout. With no arguments the full-size layout is used and
            // the navigation is left untouched.
            if (getArguments().getString("URL").endsWith("visit")) {
                MeowBottomNavigation bottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
                // Nothing in this fragment makes the bottom navigation visible again.
                bottomNavigation.setVisibility(View.GONE);

                mainView = inflater.inflate(R.layout.fragment_webview, container, false);
            } else {
                mainView = inflater.inflate(R.layout.fragment_margin_webview, container, false);
            }
        } else {
            mainView = inflater.inflate(R.layout.fragment_webview, container, false);
        }

//      Hides action_bar compeletely
        ((MainActivity) getActivity()).getSupportActionBar().hide();

        progressBar = mainView.findViewById(R.id.progress_bar);
        touchDisabler = mainView.findViewById(R.id.touch_disabler);

//      Inits webView
        webView = mainView.findViewById(R.id.webview);
        // This object is passed to setWebChromeClient, so it receives the chrome callbacks;
        // decisions about which links to follow come from the anonymous WebViewClient below.
        CalvazaWebViewClient webViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler
                , webView, "FARMERDASHBOARD");

        webView.setWebChromeClient(webViewClient);
        webView.setWebViewClient(new WebViewClient() {
            //          this method opens network links in webView - if it's included in this domain - or opens it
//          in another browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Only https with a host equal to the dashboard host, ignoring case, stays in the
                // WebView. http on the same host, or any subdomain of it, goes to an external app.
                if ("https".equalsIgnoreCase(uri.getScheme())
                        && "dashboard.farmportal.example".equalsIgnoreCase(uri.getHost()))
                    return false;
                else {
//                  Launch the default browser
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // If no app can handle the URL, the link is ignored.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle this link.
                    }

                    // This returns true even when no app could open the link, so the WebView does
                    // not load it either and the tap has no effect.
                    return true;
                }
            }
        });

//      Allows third party cookies in webView
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);

//      Sets the user's token and id cookies for the dashboard domain
        String token = Hawk.get("CookieToken") + "; " + "domain=.farmportal.example;";
        String userId = "farmerId=" + SharedPrefManager.getUserId(getContext()) + "; " + "domain=.farmportal.example;";
        CookieManager cookieManager1 = CookieManager.getInstance();
        cookieManager1.setCookie("https://dashboard.farmportal.example", token);
        cookieManager1.setCookie("https://dashboard.farmportal.example", userId);
        // flush writes the cookies to persistent storage instead of leaving them only in memory.
        cookieManager1.flush();

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
//      Fits page content to the screen width
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setSupportZoom(false);

//      Gets URL and loads it in webView
        if (getArguments() != null) {
            // With no arguments nothing is loaded and the WebView stays blank.
            String message = getArguments().getString("URL");
            webView.loadUrl(message);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // The root check is an exact string match, so a root URL with a trailing slash or
                // a query does not count as the root, and back still steps through the history.
                if (webView.canGoBack() && !webView.getUrl().equals("https://dashboard.farmportal.example"))
                    webView.goBack();
                else {
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");

//                  Makes action_bar visible
                    if (!((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((MainActivity) getActivity()).getSupportActionBar().show();
                    }
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return mainView;
    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG, then replaces the container's fragment
     * without adding a back stack entry.
     */
    private void manageFragment(Fragment actionFragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, actionFragment, TAG);
        fragmentTransaction.commit();
    }
}
