/*
 * Lists blog posts, with a loading row at the end while the next page is fetched. addLoadingFooter
 * appends a placeholder BlogPost and sets isLoadingAdded, which makes getItemViewType report the
 * last position as LOADING. removeLoadingFooter takes the placeholder off again, so the two calls
 * pair up around each page load, and new posts should be added after the footer is removed. Post
 * rows show the title, the excerpt with HTML stripped, and a featured image loaded by Glide. A tap
 * opens a BlogWebViewFragment with the post link and adds it to the back stack.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Fragments.BlogPostsFragment;
import com.calvaza.www.Fragments.BlogWebViewFragment;
import com.calvaza.www.Models.BlogPost;
import com.calvaza.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.LinkedList;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class BlogPostsAdapter extends RecyclerView.Adapter {

    Context context;
    FragmentActivity activity;
    List<BlogPost> blogPostList;
    BlogPostsFragment blogPostsFragment;

    /**
     * View-type codes: getItemViewType returns them and onCreateViewHolder and onBindViewHolder
     * switch on them.
     */
    private static final int LOADING = 0;
    private static final int ITEM = 1;
    /**
     * True only between addLoadingFooter and removeLoadingFooter; while it is set, the last list
     * entry is the empty placeholder, not a real post.
     */
    private boolean isLoadingAdded = false;

    /**
     * Only swaps the list reference; no notify call is made here, so the RecyclerView is not told
     * about the change by this method.
     */
    public void setBlogPostList(List<BlogPost> blogPostList) {
        this.blogPostList = blogPostList;
    }

    public BlogPostsAdapter(Context context, BlogPostsFragment blogPostsFragment) {
        this.context = context;
        this.blogPostsFragment = blogPostsFragment;
        // Starts empty and is filled through add and addAll.
        blogPostList = new LinkedList<>();
        activity = (FragmentActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only yields LOADING or ITEM, so both cases return and this null is
        // reached only for some other view type.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case LOADING:
                View refreshView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_layout, parent, false);
                return new RefreshViewHolder(refreshView);
            case ITEM:
                View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_posts_layout, parent, false);
                return new PostsViewHolder(postView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is read before the switch, so for the footer row it is the empty placeholder, which
        // the LOADING branch never touches.
        final BlogPost blogPost = blogPostList.get(position);
        switch (getItemViewType(position)) {
            case LOADING:
                RefreshViewHolder refreshViewHolder = (RefreshViewHolder) holder;
                refreshViewHolder.refreshProgressBar.setVisibility(View.VISIBLE);
                break;
            case ITEM:
                final PostsViewHolder myViewHolder = (PostsViewHolder) holder;

                myViewHolder.postNameText.setText(blogPost.getTitle().rendered);
                myViewHolder.postExcerptText.setText(stripHtml(blogPost.getExcerpt().rendered));

                // Uses the first featured media entry; a post without embedded media loads null,
                // which Glide reports as a failed load.
                Glide.with(context)
                        .load(blogPost.getEmbedded() == null
                                || blogPost.getEmbedded().getWpFeaturedmedia() == null
                                || blogPost.getEmbedded().getWpFeaturedmedia().isEmpty()
                                ? null
                                : blogPost.getEmbedded().getWpFeaturedmedia().get(0).getSourceUrl())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The progress bar is hidden on failure as well as success, so a
                                // missing image does not leave it spinning. Returning false lets
                                // Glide go on and set the target's image or error drawable.
                                PostsViewHolder postsViewHolder = (PostsViewHolder) holder;
                                postsViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                PostsViewHolder postsViewHolder = (PostsViewHolder) holder;
                                postsViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(myViewHolder.postImage);

                // The bind-time position is captured and passed to BlogWebViewFragment together
                // with the post link.
                myViewHolder.blogPostsCard.setOnClickListener(view -> {
                    BlogWebViewFragment blogWebViewFragment = new BlogWebViewFragment(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", blogPost.link);
                    blogWebViewFragment.setArguments(bundle);
                    manageFragment(blogWebViewFragment, "BankWebViewFragment");
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return blogPostList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 posts plus the footer, the size is 11, so position 10 is LOADING; when the flag
        // is false, every position is ITEM.
        return (position == blogPostList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public static class PostsViewHolder extends RecyclerView.ViewHolder {
        TextView postNameText, postExcerptText;
        ImageView postImage;
        NeumorphCardView blogPostsCard;
        ProgressBar progressBar;

        public PostsViewHolder(View view) {
            super(view);
            postNameText = (TextView) view.findViewById(R.id.post_name_text);
            postExcerptText = (TextView) view.findViewById(R.id.post_excerpt_text);
            postImage = (ImageView) view.findViewById(R.id.post_image);
            blogPostsCard = (NeumorphCardView) view.findViewById(R.id.blog_posts_card);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        }
    }

    public static class RefreshViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar refreshProgressBar;

        public RefreshViewHolder(View view) {
            super(view);
            refreshProgressBar = (ProgressBar) view.findViewById(R.id.refresh_progressbar);
        }
    }

    //    Helpers - Pagination
    public void addLoadingFooter() {
        // The flag is set before the placeholder is inserted, so the new last position already
        // reports LOADING when it is bound.
        isLoadingAdded = true;
        add(new BlogPost());
    }

    public void removeLoadingFooter() {
        // The flag is cleared first so the last row reverts to ITEM logic. This must follow
        // addLoadingFooter: on an empty list, position is -1 and getItem throws
        // IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = blogPostList.size() - 1;
        BlogPost result = getItem(position);

        if (result != null) {
            blogPostList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void add(BlogPost blogPostResult) {
        blogPostList.add(blogPostResult);
        // Each insert notifies only its own new last index, so existing rows are not rebound.
        notifyItemInserted(blogPostList.size() - 1);
    }

    public void addAll(List<BlogPost> blogPostResult) {
        // Sends one notifyItemInserted per post; if the footer is still present, the posts land
        // after it, so removeLoadingFooter should run first.
        for (BlogPost result : blogPostResult) {
            add(result);
        }
    }

    /**
     * Returns the adapter's live list, not a copy; changes made through it skip the notify calls.
     */
    public List<BlogPost> getBlogPostList() {
        return blogPostList;
    }

    public BlogPost getItem(int position) {
        return blogPostList.get(position);
    }

    /**
     * Html.fromHtml parses the markup and toString drops the spans, leaving plain text with
     * entities decoded. Android N and later use the overload that takes a flags argument.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    /**
     * The transaction is added to the back stack under the name "BlogPostsFragment", so Back pops
     * the web view and restores the post list.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.addToBackStack("BlogPostsFragment");
        fragmentTransaction.commit();
    }
}
