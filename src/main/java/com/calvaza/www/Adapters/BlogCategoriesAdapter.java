/*
 * Shows blog categories as cards and opens the post list for the tapped category. The constructor
 * removes, in place, any category whose name equals one fixed string, so the caller's list changes
 * too. Each bind paints the card a random light color and sets its height to a fifth of the
 * display height. A click works out the page count, stores it in
 * Constants.BLOG_CATEGORY_TOTAL_PAGES and swaps a BlogPostsFragment into the fragment container.
 * The context must be a FragmentActivity.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Fragments.BlogPostsFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.BlogCategory;
import com.calvaza.www.R;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import soup.neumorphism.NeumorphCardView;

public class BlogCategoriesAdapter extends RecyclerView.Adapter<BlogCategoriesAdapter.MyViewHolder> {


    Context context;
    FragmentActivity activity;
    List<BlogCategory> blogCategoriesList;
    int totalPages;

    public BlogCategoriesAdapter(Context context, List<BlogCategory> blogCategoriesList) {
        this.context = context;
        // Removing through the iterator edits the caller's list while looping without a
        // ConcurrentModificationException; every category name must be non-null, since equals is
        // called on it.
        Iterator<BlogCategory> blogCategoryIterator = blogCategoriesList.iterator();
        while (blogCategoryIterator.hasNext()) {
            if (blogCategoryIterator.next().getName().equals("رادیو دایان"))
                blogCategoryIterator.remove();
        }
        this.blogCategoriesList = blogCategoriesList;
        // The cast throws unless the context is a FragmentActivity; getScreenSize and
        // manageFragment both need it.
        activity = (FragmentActivity) context;
    }

    @Override
    public BlogCategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_categories_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BlogCategory blogCategory = this.blogCategoriesList.get(position);
        Random rand = new Random();
        // nextInt(136) gives 0..135, so each channel falls in 120..255 and the color stays light.
        // A fresh color is drawn on every bind, so a recycled card can change color when it
        // scrolls back into view.
        int r = rand.nextInt(136) + 120;
        int g = rand.nextInt(136) + 120;
        int b = rand.nextInt(136) + 120;

        int randomColor = Color.argb(255, r, g, b);
        holder.categoryContainer.setBackgroundColor(randomColor);

        ViewGroup.LayoutParams params = holder.blogCategoryCard.getLayoutParams();
        // getScreenSize returns the display height in pixels, so a 1920 px tall display gives
        // cards 384 px high.
        params.height = getScreenSize() / 5;
        holder.blogCategoryCard.setLayoutParams(params);

        holder.categoryNameText.setText(blogCategory.getName());

        holder.blogCategoryCard.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("CategoryId", String.valueOf(blogCategory.getId()));
            // Pages hold ten posts, rounded up: a count of 25 gives 2, and the remainder of 5
            // raises it to 3; a count of 20 stays 2.
            totalPages = blogCategory.getCount().intValue() / 10;
            if (blogCategory.getCount().intValue() % 10 > 0) totalPages++;
            // The page count goes into a shared static field rather than the bundle; only the
            // category id travels in the arguments.
            Constants.BLOG_CATEGORY_TOTAL_PAGES = totalPages;

            Fragment fragment = new BlogPostsFragment(-1);
            fragment.setArguments(bundle);
            manageFragment(fragment, "BlogPostsFragment");
        });
    }

    @Override
    public int getItemCount() {
        return blogCategoriesList.size();
    }

    /**
     * Returns the height, not the width, read from the default display's metrics.
     */
    private int getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * The tag is recorded in Constants.CURRENT_FRAGMENT_TAG before the swap. Unlike the post
     * adapter, this transaction is not added to the back stack.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout categoryContainer;
        public NeumorphCardView blogCategoryCard;
        public TextView categoryNameText;

        public MyViewHolder(View view) {
            super(view);
            categoryContainer = (RelativeLayout) view.findViewById(R.id.category_container);
            categoryNameText = (TextView) view.findViewById(R.id.category_name_text);
            blogCategoryCard = (NeumorphCardView) view.findViewById(R.id.blog_category_card);
        }
    }
}
