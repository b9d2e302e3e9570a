package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
 * Full-screen page of the farmers' network site (main menu card, sign-up terms link, "show more" farmers).
 * Hides the bottom navigation and the action bar; back walks the page history, then returns to the main menu.
 */
public class AgroIranFarmerWebViewFragment extends Fragment {

    public static final String TAG = "AgroIranFarmerWebViewFragment";
    CardView progressBar;
    LinearLayout touchDisabler;

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        webView = view.findViewById(R.id.webview);
        CalvazaWebViewClient calvazaWebViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, "AGROIRANFARMER");
        webView.setWebChromeClient(calvazaWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (getArguments() != null) {
            String url = getArguments().getString("URL");
            webView.loadUrl(url);
        }
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
                    if (!((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((MainActivity) getActivity()).getSupportActionBar().show();
                    }
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }
}
