package com.calvaza.www.Fragments;

/**
 * Full-screen page of the blog site (main menu card).
 * The same full-screen page as RadioDayanWebViewFragment: bottom navigation and action bar hidden,
 * back walks the page history, then returns to the main menu.
 */
public class CalvazaBlogWebViewFragment extends RadioDayanWebViewFragment {
    /**
     * Only the tag differs from RadioDayanWebViewFragment. All behavior is inherited.
     */
    public static final String TAG = "CalvazaBlogWebViewFragment";
}
