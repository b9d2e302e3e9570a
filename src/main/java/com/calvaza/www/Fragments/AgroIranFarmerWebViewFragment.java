package com.calvaza.www.Fragments;

/**
 * Full-screen page of the farmers' network site (main menu card, sign-up terms link, "show more" farmers).
 * The same full-screen page as RadioDayanWebViewFragment: bottom navigation and action bar hidden,
 * back walks the page history, then returns to the main menu.
 */
public class AgroIranFarmerWebViewFragment extends RadioDayanWebViewFragment {
    /**
     * Only the tag differs from RadioDayanWebViewFragment. Every behavior comes from the parent
     * class.
     */
    public static final String TAG = "AgroIranFarmerWebViewFragment";
}
