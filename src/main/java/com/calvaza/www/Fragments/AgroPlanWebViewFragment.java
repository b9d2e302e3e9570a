/*
 * Shows the web page named by the "URL" argument with JavaScript, DOM storage and a JavaScript
 * bridge turned on. Links on the start page's host load in place, and links to any other host go
 * to an external app. A back callback, tied to the view's lifecycle, walks back through the page
 * history and then swaps the container to the questionnaire list.
 */
package com.calvaza.www.Fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.WebAppInterface;

/**
 * Shows the meal-plan request page of a questionnaire. The "AGROPLAN" client rewires the page's
 * back-to-main button to Android.onBackToMainClicked, so WebAppInterface is exposed as "Android".
 * Back walks the page history, then returns to the questionnaire list it was opened from.
 */
public class AgroPlanWebViewFragment extends Fragment {
    public static final String TAG = "AgroPlanWebViewFragment";

    private WebView webView;
    CardView progressBar;
    LinearLayout touchDisabler;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        webView = view.findViewById(R.id.webview);

        CalvazaWebViewClient calvazaWebChromeClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, "AGROPLAN");
        webView.setWebChromeClient(calvazaWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String startUrl = getArguments() != null ? getArguments().getString("URL") : null;
                String startHost = startUrl != null ? Uri.parse(startUrl).getHost() : null;
                // A link with no host, such as mailto:, gives null here. It never matches the
                // start host, so it is always sent to an external app.
                String host = Uri.parse(url).getHost();
                if (startHost != null && startHost.equalsIgnoreCase(host))
                    return false;
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no app can open this link
                }
                // Returning true stops the WebView from loading the link itself, even when no app
                // took it, so such a link is simply dropped.
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode, a wide viewport and an initial scale of 1 together fit a wide page to the
        // screen width, and zoom is off.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setInitialScale(1);

        WebAppInterface webAppInterface = new WebAppInterface(getContext(), webView);
        // "Android" is the name the page's script calls. An injected object is seen only by pages
        // loaded after it is added, so this comes before loadUrl.
        webView.addJavascriptInterface(webAppInterface, "Android");

        if (getArguments() != null) {
            String urlToOpen = getArguments().getString("URL");
            webView.loadUrl(urlToOpen);
        }

        // The callback is registered with the view's lifecycle owner. It is removed when this view
        // is destroyed, so it does not outlive the fragment.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    manageFragment(new SelectQuestionnaireFragment(), "SelectQuestionnaireFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    /**
     * Replaces the container without adding to the back stack. The tag is recorded in Constants
     * before the commit, and the commit itself runs asynchronously.
     */
    private void manageFragment(final Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

}
