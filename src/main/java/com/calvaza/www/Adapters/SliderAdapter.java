/*
 * Binds a list of Slide objects to card rows whose background image is loaded with Glide at a size
 * that ImageViewFix computes. Each card's height is set once, when its holder is created, from the
 * screen height. A tap on a card passes the slide's code and its bound position to setSlideAction.
 * That method picks a fragment for the EXPERT or FARMER code and that position. manageFragment
 * then swaps the fragment into fragment_container of the hosting MainActivity and records its tag
 * in Constants.CURRENT_FRAGMENT_TAG.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ExpertPanelPageWebViewFragment;
import com.calvaza.www.Fragments.ExpertsWebViewFragment;
import com.calvaza.www.Fragments.FarmerDashboardWebViewFragment;
import com.calvaza.www.Fragments.SelectQuestionnaireFragment;
import com.calvaza.www.Fragments.VisitFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.Slide;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ImageViewFix;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class SliderAdapter extends RecyclerView.Adapter {
    /**
     * Every position reports this one view type, so onCreateViewHolder can always inflate
     * slide_layout and each holder can be cast to SlideViewHolder.
     */
    final int SLIDE = 1;
    private final MainActivity activity;
    private final Context context;
    private final List<Slide> slideList;
    public SliderAdapter(Context context, List<Slide> slideList) {
        this.context = context;
        this.slideList = slideList;
        // The context passed in must be a MainActivity, since it is cast here; the activity
        // supplies window metrics, resources and the fragment manager.
        activity = (MainActivity) context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_layout, parent, false);
        return new SlideViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Slide slide = slideList.get(position);
        // Both callbacks hide the holder's spinner on success or failure; returning false leaves
        // Glide to put the result into the background view as usual.
        RequestBuilder<Drawable> glide = Glide.with(context).load(slide.getImageUrl()).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ((SlideViewHolder) holder).slideProgressBar.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ((SlideViewHolder) holder).slideProgressBar.setVisibility(View.GONE);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL);
        // fixSize is computed twice for the background view; element 0 goes to override as the
        // width and element 1 as the height, so Glide decodes the image at that size.
        glide.apply(new RequestOptions().override(ImageViewFix.fixSize(context, ((SlideViewHolder) holder).slideBackground).get(0), ImageViewFix.fixSize(context, ((SlideViewHolder) holder).slideBackground).get(1))).into(((SlideViewHolder) holder).slideBackground);
        ((SlideViewHolder) holder).slide.setOnClickListener(v -> {
            // The position captured at bind time chooses the action, so it is the row's position
            // as of its last bind.
            setSlideAction(slide.getSliderCode(), position);
        });
    }
    @Override
    public int getItemCount() {
        return slideList.size();
    }
    /**
     * An inner class, not static, so its constructor can reach the adapter's activity for display
     * metrics and dpToPixel.
     */
    public class SlideViewHolder extends RecyclerView.ViewHolder {
        public NeumorphCardView slide;
        public ImageView slideBackground;
        public ProgressBar slideProgressBar;
        public SlideViewHolder(final View itemView) {
            super(itemView);
            slide = itemView.findViewById(R.id.slide);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;

            // Slide height is a quarter of the screen, capped at 170dp
            if (screenHeight / 4.0f > dpToPixel()) {
                slide.getLayoutParams().height = (int) dpToPixel();
            } else {
                slide.getLayoutParams().height = screenHeight / 4;
            }

            // The height was changed on the existing layout params in place, so requestLayout is
            // needed for the view to be measured again with it.
            slide.requestLayout();
            slideBackground = itemView.findViewById(R.id.slide_background);
            slideProgressBar = itemView.findViewById(R.id.slide_progressbar);
        }
    }
    @Override
    public int getItemViewType(int position) {
        return SLIDE;
    }
    /**
     * Only positions 0, 2 and 3 open anything; position 1, any other position, and any code other
     * than EXPERT or FARMER leave the screen unchanged. Position 2 opens the same questionnaire
     * fragment for both codes.
     */
    private void setSlideAction(String roleName, int position) {
        if (roleName.equals("EXPERT")) {
            if (position == 0) {
                ExpertPanelPageWebViewFragment expertPanelPageFragment = new ExpertPanelPageWebViewFragment();
                // Each web-view fragment receives the page to open as a string under the "URL" key
                // of its arguments.
                Bundle webViewBundle = new Bundle();
                webViewBundle.putString("URL", "https://panel.advisors.example/farmers");
                expertPanelPageFragment.setArguments(webViewBundle);
                manageFragment(expertPanelPageFragment, "ExpertPanelPageWebViewFragment");
            }
            if (position == 2) {
                manageFragment(new SelectQuestionnaireFragment(), "SelectQuestionnaireFragment");
            }
            if (position == 3) {
                manageFragment(new VisitFragment(), "VisitFragment");
            }
        }
        if (roleName.equals("FARMER")) {
            if (position == 0) {
                ExpertsWebViewFragment expertsFragment = new ExpertsWebViewFragment();
                Bundle webViewBundle = new Bundle();
                webViewBundle.putString("URL", "https://advisors.example");
                expertsFragment.setArguments(webViewBundle);
                manageFragment(expertsFragment, "ExpertsWebViewFragment");
            }
            if (position == 2) {
                manageFragment(new SelectQuestionnaireFragment(), "SelectQuestionnaireFragment");
            }
            if (position == 3) {
                FarmerDashboardWebViewFragment farmersFragment = new FarmerDashboardWebViewFragment();
                Bundle webViewBundle = new Bundle();
                webViewBundle.putString("URL", "https://dashboard.farmportal.example/visit");
                farmersFragment.setArguments(webViewBundle);
                manageFragment(farmersFragment, "FarmerDashboardWebViewFragment");
            }
        }
    }
    /**
     * The tag is stored in the shared constant before the swap and is also passed to replace, so
     * the fragment can later be looked up by it; commit schedules the transaction rather than
     * running it at once.
     */
    private void manageFragment(Fragment fragment, String fragmentTag) {
        Constants.CURRENT_FRAGMENT_TAG = fragmentTag;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTag);
        fragmentTransaction.commit();
    }
    private float dpToPixel() {
        // densityDpi divided by 160 is the pixels per dp, so 170 dp becomes, for example, 1.5 *
        // 170 = 255 px at densityDpi 240.
        return (activity.getResources().getDisplayMetrics().densityDpi / 160f) * 170;
    }
}
