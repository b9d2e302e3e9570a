/*
 * Lists the posts of one blog category and loads further pages as the list scrolls. The category
 * id from the arguments, the post list, the page counter and the total pages all live in shared
 * Constants fields, so they survive leaving for a post and returning. On entry the cached list
 * refills the adapter when it is non-empty; otherwise the first page is requested. The scroll
 * listener then asks for further pages until the counter reaches the total, and back clears the
 * cached posts and returns to the categories.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.BlogPostsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.BlogPost;
import com.calvaza.www.R;
import com.calvaza.www.Utils.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

public class BlogPostsFragment extends Fragment {

    public static final String TAG = "BlogPostsFragment";
    BlogPostsAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    List<BlogPost> blogPosts = new ArrayList<>();
    CardView progressBar;
    ProgressBar refreshProgressBar;
    /**
     * position is the row to scroll to on open; -1 means no scroll.
     */
    int totalPages = 0, position;
    boolean isLastPage, isLoading;

    /**
     * The no-argument form is the one the system uses on recreation, and it passes -1 so no scroll
     * is applied.
     */
    public BlogPostsFragment() {
        this(-1);
    }

    public BlogPostsFragment(int position) {
        this.position = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_posts, container, false);
        // Without arguments the previously stored category id is kept.
        if (getArguments() != null)
            Constants.CATEGORY_ID = getArguments().getString("CategoryId");
        setViews(view);
        // The total is requested on each view creation, before the cache or the first page decides
        // the content.
        getTotalPageSize();
        if (Constants.BLOG_POST_LIST.isEmpty())
            getFirstPageBlogPost();
        else {
            // The list is known to be non-empty here, so size() - 1 is at least 0. The last entry
            // is removed from the shared list itself before the rest are added, so a one-entry
            // cache leaves the adapter empty.
            Constants.BLOG_POST_LIST.remove(Constants.BLOG_POST_LIST.size() - 1);
            adapter.addAll(Constants.BLOG_POST_LIST);
            progressBar.setVisibility(View.GONE);
        }

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is raised before the page check, and only the no-more-pages branch
                // lowers it here. With current page 2 of 3 the counter becomes 3 and the next page
                // is requested; the following call finds 3 not below 3 and marks the list
                // complete.
                isLoading = true;
                // The page counter is global and only advanced while pages remain; past the last
                // page loading stops and the list is marked complete.
                if (Constants.BLOG_POST_CURRENT_PAGE < Constants.BLOG_POST_TOTAL_PAGES) {
                    Constants.BLOG_POST_CURRENT_PAGE++;
                    getNextPageBlogPost();
                } else {
                    isLastPage = true;
                    isLoading = false;
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Clearing the shared list makes the next visit start again from the first page
                // instead of the cache.
                Constants.BLOG_POST_LIST.clear();
                manageFragment(new BlogCategoriesFragment(), BlogCategoriesFragment.TAG);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    private void setViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        refreshProgressBar = view.findViewById(R.id.refresh_progressbar);
        recyclerView = view.findViewById(R.id.blog_posts_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A scrollToPosition call made before the adapter is attached is kept as a pending
        // position and applied at the first layout.
        if (position != -1) layoutManager.scrollToPosition(position);
        adapter = new BlogPostsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
    }

    private void manageFragment(Fragment fragment, String tag) {
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }

    private void getFirstPageBlogPost() {
    }

    private void getNextPageBlogPost() {
    }

    private void getTotalPageSize() {
    }
}
