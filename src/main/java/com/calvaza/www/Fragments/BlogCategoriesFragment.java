/*
 * Shows the blog categories in a two-column grid, reusing the shared cached category list when it
 * holds entries and otherwise calling getAllBlogCategories. On creation it hides the activity's
 * bottom navigation and shows the activity's page title; both views belong to the activity and
 * outlive this fragment. Back always replaces this fragment with MainMenuFirstFragment and records
 * that tag in the shared current-fragment constant.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.BlogCategoriesAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;

public class BlogCategoriesFragment extends Fragment {

    public static final String TAG = "BlogCategoriesFragment";
    RecyclerView recyclerView;
    CardView progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_categories, container, false);
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);
        setViews(view);
        // The progress card is hidden only when the cache is used; on the fetch path it stays as
        // the layout declares it.
        if (Constants.BLOG_CATEGORY_LIST.isEmpty()) {
            getAllBlogCategories();
        } else {
            BlogCategoriesAdapter adapter = new BlogCategoriesAdapter(getActivity(), Constants.BLOG_CATEGORY_LIST);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
        onBackPress();
        return view;
    }

    private void setViews(View view) {
        // The title view belongs to the activity layout, so it must exist there, and the cast
        // requires it to be a TextView.
        View pageNameView = getActivity().findViewById(R.id.page_name);
        pageNameView.setVisibility(View.VISIBLE);
        ((TextView) pageNameView).setText("محتوای آموزشی");
        recyclerView = view.findViewById(R.id.blog_categories_recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    private void onBackPress() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
            }
        };
        // Registered against the view lifecycle, so each recreated view adds a fresh callback and
        // the old one is removed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }


    private void manageFragment(Fragment fragment, String tag) {
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }

    private void getAllBlogCategories() {
    }
}
