/*
 * Shows a web page full screen in a WebView, taking the address from the "URL" argument. It hides
 * the host's bottom navigation and action bar, and gives the progress card, the touch blocker and
 * the WebView to a CalvazaWebViewClient. Back press first steps back through the WebView history,
 * and only when there is none left does it return to the main menu and show the action bar again.
 */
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

public class RadioDayanWebViewFragment extends Fragment {



    public static final String TAG = "RadioDayanWebViewFragment";
    CardView progressBar;
    LinearLayout touchDisabler;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);
        ((MainActivity)getActivity()).getSupportActionBar().hide();
        progressBar= view.findViewById(R.id.progress_bar);
        touchDisabler= view.findViewById(R.id.touch_disabler);
        webView=view.findViewById(R.id.webview);
        // The client receives the progress card and the touch-blocking layout together with the
        // WebView and a fixed source label.
        CalvazaWebViewClient calvazaWebViewClient= new CalvazaWebViewClient(getContext(),progressBar,touchDisabler,webView,"RADIODAYAN");
        // It is installed as the WebChromeClient, not as a WebViewClient, so it receives chrome
        // callbacks such as progress.
        webView.setWebChromeClient(calvazaWebViewClient);
        // JavaScript and DOM storage are turned on before loadUrl, so the first page already loads
        // with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without arguments no page is loaded and the WebView stays blank.
        if (getArguments()!=null){
            String url = getArguments().getString("URL");
            webView.loadUrl(url);
    }
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Example: after following two links, the first two back presses go back through
                // the pages, and the third leaves the fragment.
                if (webView.canGoBack()) {
                    webView.goBack();

                }
                else {


                    manageFragment(new MainMenuFirstFragment(),
                            "MainMenuFirstFragment");
                    // The action bar is shown again only if it is hidden; the bottom navigation
                    // hidden above is not restored here.
                    if (!((MainActivity)getActivity()).getSupportActionBar().isShowing()){
                        ((MainActivity)getActivity()).getSupportActionBar().show();
                    }

                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    return view;
}
    /**
     * Records the destination tag in shared state, then replaces the content of
     * fragment_container.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager manager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

}
