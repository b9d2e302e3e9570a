package com.calvaza.www.Fragments;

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

/**
 * The expert side of FarmerDashboardWebViewFragment: shows the expert panel site in a WebView,
 * sending the session cookies and opening links from other hosts in an external browser.
 * MainActivity reuses one instance for its dashboard tab and sets new arguments on it; "URL" is
 * read only when the view is created.
 */
public class ExpertPanelPageWebViewFragment extends Fragment {
    public static final String TAG = "ExpertPanelPageWebViewFragment";
    private WebView webView;
    CardView progressBar;
    LinearLayout touchDisabler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set on the activity's window, so it stays in force for the
        // fragments shown after this one.
        super.onCreate(savedInstanceState);

//      Resizes the window when the keyboard is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The bottom navigation stays visible here, so the layout keeps a margin for it.
        View mainView = inflater.inflate(R.layout.fragment_margin_webview, container, false);

//      Hides action_bar compeletely
        ((MainActivity) getActivity()).getSupportActionBar().hide();

        progressBar = mainView.findViewById(R.id.progress_bar);
        touchDisabler = mainView.findViewById(R.id.touch_disabler);

        // The panel is the page given in "URL"; its host is the one kept inside the WebView.
        final String panelUrl = getArguments() != null ? getArguments().getString("URL") : null;
        // A URL without a host gives null, and then no link stays inside the WebView.
        final String panelHost = panelUrl != null ? Uri.parse(panelUrl).getHost() : null;

//      Inits webView
        webView = mainView.findViewById(R.id.webview);
        CalvazaWebViewClient webViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler
                , webView, "EXPERTPANEL");

        webView.setWebChromeClient(webViewClient);
        webView.setWebViewClient(new WebViewClient() {
            //          this method opens network links in webView - if it's on the panel's host - or opens it
//          in another browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Only https links on the panel's host stay inside. An http link on the same host,
                // and every other scheme, goes to another app.
                if ("https".equalsIgnoreCase(uri.getScheme())
                        && uri.getHost() != null && uri.getHost().equalsIgnoreCase(panelHost))
                    return false;
                else {
//                  Launch the default browser
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle this link.
                    }

                    // True is returned even when no app could take the link, so the WebView never
                    // loads it itself.
                    return true;
                }
            }
        });

//      Allows third party cookies in webView
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookies the panel site sets from other hosts are kept as well.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

//      Sets the user's token and id cookies for the panel's host
        if (panelUrl != null) {
            // The cookies are set and flushed before loadUrl below, so the very first request
            // already carries the token and the expert id.
            cookieManager.setCookie(panelUrl, Hawk.get("CookieToken"));
            cookieManager.setCookie(panelUrl, "expertId=" + SharedPrefManager.getUserId(getContext()));
            cookieManager.flush();
        }

        // Compatibility mode lets the https panel load some http content, as the WebView decides.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // A scale of 1, together with overview mode and a wide viewport, shows the page zoomed out
        // to the screen width.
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
        if (panelUrl != null) {
            webView.loadUrl(panelUrl);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // At the page it was opened on, back leaves the fragment even if history exists.
                if (webView.canGoBack() && !webView.getUrl().equals(panelUrl))
                    webView.goBack();
                else {
                    // Going back to the main menu is the only place here where the action bar,
                    // hidden in onCreateView, is shown again.
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");

//                  Makes action_bar visible
                    if (!((MainActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((MainActivity) getActivity()).getSupportActionBar().show();
                    }
                }
            }
        };
        // The callback is bound to the view's lifecycle, so it is removed when the view is
        // destroyed and is not added twice.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return mainView;
    }

    /**
     * The tag is stored before the swap. The replace goes without the back stack, so back cannot
     * return to the panel.
     */
    private void manageFragment(Fragment actionFragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, actionFragment, TAG);
        fragmentTransaction.commit();
    }
}
