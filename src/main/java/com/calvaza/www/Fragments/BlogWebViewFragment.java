/*
 * Shows one blog post page from the URL argument in a JavaScript-enabled web view and remembers
 * the list position it was opened from. The position is saved in instance state so it survives
 * recreation. Back walks the page history first. Once the history is exhausted, back replaces this
 * fragment with a BlogPostsFragment that scrolls to the same position. The shared post list is not
 * cleared here, so that list can reopen from its cache.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;

public class BlogWebViewFragment extends Fragment {

    public static final String TAG = "BankWebViewFragment";
    CardView progressBar;
    LinearLayout touchDisabler;
    private WebView webView;
    int position;

    public BlogWebViewFragment() {
    }

    public BlogWebViewFragment(int position) {
        this.position = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            position = savedInstanceState.getInt("position", position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        webView = view.findViewById(R.id.webview);
        CalvazaWebViewClient calvazaWebViewClient = new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, webView, "BLOG");
        webView.setWebChromeClient(calvazaWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        // Without arguments the web view stays empty.
        if (getArguments() != null) {
            String url = getArguments().getString("URL");
            webView.loadUrl(url);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    manageFragment(new BlogPostsFragment(position), BlogPostsFragment.TAG);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    private void manageFragment(Fragment fragment, String tag) {
        // Sets the shared current-tag constant before replacing the container's fragment; commit
        // only schedules the replacement.
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }
}
