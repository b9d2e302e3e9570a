package com.calvaza.www.Fragments;

/**
 * Full-screen personal page of the signed-in expert on the experts' site (main menu expert card).
 * The same full-screen page as RadioDayanWebViewFragment: bottom navigation and action bar hidden,
 * back walks the page history, then returns to the main menu.
 */
public class ExpertPersonalPageWebViewFragment extends RadioDayanWebViewFragment {
    /**
     * Only the tag differs from RadioDayanWebViewFragment. All behavior is inherited.
     */
    public static final String TAG = "ExpertPersonalPageWebViewFragment";
}
