/*
 * Shows a help page in an embedded web view and sends back presses through the page history before
 * returning to the main menu. The address comes from the "URL" argument. A CalvazaWebViewClient,
 * given the progress card and touch blocker, is installed as the chrome client, while a plain
 * WebViewClient keeps link navigation inside the view.
 */
package com.calvaza.www.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class HelpWebViewFragment extends Fragment {

    public static final String TAG = "HelpWebViewFragment";
    private WebView webView;
    LinearLayout touchDisabler;
    CardView progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window and stays in effect after this fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_margin_webview, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        webView = view.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        CalvazaWebViewClient calvazaWebViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, "HELP");
        webView.setWebChromeClient(calvazaWebViewClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(false);
        // Together with overview mode and the wide viewport, this minimal initial scale lets the
        // page open zoomed out to its width rather than at a fixed zoom.
        webView.setInitialScale(1);
        // Without arguments nothing is loaded and the view stays blank.
        if (getArguments() != null) {
            String URL = getArguments().getString("URL");
            webView.loadUrl(URL);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back walks the page history first and leaves for the main menu only when no
                // earlier page remains.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // The tag is recorded in shared static state before the swap; the transaction is not added
        // to the back stack, so pressing back from the main menu does not return here.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, TAG);
        ft.commit();
    }

}
