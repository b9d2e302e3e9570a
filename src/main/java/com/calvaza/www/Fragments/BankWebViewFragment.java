/*
 * Opens a redirect address from the arguments in a JavaScript-enabled web view and decides where
 * the back button leads. Back first walks the page history. Once the history is exhausted, the
 * visit codes and pids from the arguments, if both were given, are forwarded to a
 * VisitRequestTransactionsFragment that replaces this one; otherwise a toast is shown and the page
 * stays.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;

public class BankWebViewFragment extends Fragment {

    public static final String TAG = "BankWebViewFragment";
    CardView progressBar;
    LinearLayout touchDisabler, buttonContainer;
    WebView webView;
    String visitCodes;
    String pids;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        buttonContainer = view.findViewById(R.id.button_container);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Without arguments no page is loaded and visitCodes and pids stay null, so back with no
        // history only shows the toast.
        if (getArguments() != null) {
            String urlTest = getArguments().getString("redirectUrl");
            getArguments().getString("token");
            visitCodes = getArguments().getString("visitCodes");
            pids = getArguments().getString("pids");
            // The client is given the progress card and touch blocker together with the "BANK"
            // mode, and it is installed as the chrome client before the load begins.
            CalvazaWebViewClient calvazaWebViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, "BANK");
            webView.setWebChromeClient(calvazaWebViewClient);
            webView.loadUrl(urlTest);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    Bundle bundle = new Bundle();
                    // Both values are needed; if either is missing, the user stays on the page.
                    if (visitCodes != null && pids != null) {
                        VisitRequestTransactionsFragment fragment = new VisitRequestTransactionsFragment();
                        bundle.putString("visitCodes", visitCodes);
                        bundle.putString("pids", pids);
                        fragment.setArguments(bundle);
                        manageFragment(fragment, "VisitRequestTransactionsFragment");
                    } else
                        Toast.makeText(getContext(), "امکان بازگشت به عقب وجود ندارد.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Tying the callback to the view lifecycle removes it when this view is destroyed, so it
        // does not intercept back for later screens.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    private void manageFragment(Fragment fragment, String tag) {
        // The shared current-tag constant is updated before the transaction, which commit only
        // schedules rather than runs at once.
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }
}
