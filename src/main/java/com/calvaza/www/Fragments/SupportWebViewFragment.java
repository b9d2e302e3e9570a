/*
 * Shows a support page in a full-screen WebView inside MainActivity and hides the action bar while
 * it is open. onCreateView wires up three pieces: a chrome client that drives the progress card
 * and touch blocker, a navigation client that keeps same-origin links in place, and a JavaScript
 * bridge exposed as "Android". It then loads the "URL" argument. A back-press callback swaps in
 * the main menu through manageFragment and shows the action bar again.
 */
package com.calvaza.www.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.WebAppInterface;

import java.util.Objects;

public class SupportWebViewFragment extends Fragment {
    public static final String TAG = "SupportWebViewFragment";

    private WebView webView;
    CardView progressBar;
    LinearLayout touchDisabler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize mode shrinks the window when the keyboard opens, so focused page fields stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_margin_webview, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().hide();

        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        webView = view.findViewById(R.id.webview);
        // Colour zero is fully transparent, so the layout behind shows until the page paints.
        webView.setBackgroundColor(0);

        // Despite its class name, this object is installed as the chrome client; navigation is
        // handled by the separate client set below.
        CalvazaWebViewClient calvazaWebChromeClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, "SUPPORT");
        webView.setWebChromeClient(calvazaWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages beside the support page (its scheme and host) stay here with the
                // bridge; any other site opens in the browser.
                Uri start = Uri.parse(getArguments() != null ? getArguments().getString("URL", "") : "");
                Uri uri = Uri.parse(url);
                // Only scheme and host are compared, so an http link to the same host as an https
                // start page fails the check and goes to an external app.
                if (Objects.equals(start.getScheme(), uri.getScheme()) && Objects.equals(start.getHost(), uri.getHost()))
                    return false;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // no app can open this link
                }
                // Returning true even when no app accepted the link means the WebView itself never
                // loads a foreign address.
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(false);
        // Scale 1 together with wide viewport and overview mode fits the page's full width to the
        // screen.
        webView.setInitialScale(1);

        WebAppInterface webAppInterface = new WebAppInterface(getContext(), webView);
        // Page scripts reach this object as window.Android, and it stays attached for every later
        // page this view loads.
        webView.addJavascriptInterface(webAppInterface, "Android");

        if (getArguments() != null) {
            String urlToOpen = getArguments().getString("URL");
            // Without arguments nothing is loaded and the view stays empty.
            webView.loadUrl(urlToOpen);
        }


        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The menu replaces this fragment first, and then the hidden action bar is
                // restored.
                manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
                if (!((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                    ((MainActivity) getActivity()).getSupportActionBar().show();
                }
            }
        };
        // Binding to the view lifecycle removes the callback when this view is destroyed, so back
        // presses stop reaching it.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    private void manageFragment(final Fragment fragment, String TAG) {
        // The tag is recorded before commit, which runs the replacement asynchronously, so the tag
        // already names the new fragment while this one is still shown.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

}
