/*
 * Binds one subcategory child row of an expandable list: setChild shows the title and loads the
 * image through Glide, hiding the row's spinner once loading ends. cardViewAction sets the card's
 * click handler to open a web view fragment for the child's pid, through manageFragment. The
 * constructor also keeps progress and touch-blocking views passed in by the owning list, plus the
 * selection fragment.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.AgroPlanWebViewFragment;
import com.calvaza.www.Fragments.SelectQuestionnaireFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.Child;
import com.calvaza.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import me.jessyan.progressmanager.body.ProgressInfo;

import soup.neumorphism.NeumorphCardView;

public class QuestionnaireSubCategoryViewHolder extends ChildViewHolder {
    Context context;
    Gson gs = new Gson();
    MainActivity activity;
    FragmentActivity fragmentActivity;
    TextView childTitle;
    ImageView childImage;
    ProgressBar childProgressBar;
    NeumorphCardView cardView;
    RelativeLayout downloadProgressBarContainer;
    ProgressBar downloadProgressBar;
    CardView progressBar;
    TextView downloadPhase;
    TextView progressText;
    LinearLayout touchDisabler;
    SelectQuestionnaireFragment selectQuestionnaireFragment;
    Handler mHandler;
    ProgressInfo mLastDownloadingInfo;

    public QuestionnaireSubCategoryViewHolder(View itemView, Context context,
                                              RelativeLayout downloadProgressBarContainer, ProgressBar downloadProgressBar,
                                              CardView progressBar, TextView downloadPhase,
                                              TextView progressText, LinearLayout touchDisabler,
                                              SelectQuestionnaireFragment selectQuestionnaireFragment) {
        super(itemView);
        this.context = context;
        this.downloadProgressBarContainer = downloadProgressBarContainer;
        this.downloadProgressBar = downloadProgressBar;
        this.progressBar = progressBar;
        this.downloadPhase = downloadPhase;
        this.progressText = progressText;
        this.touchDisabler = touchDisabler;
        // Both this cast and the MainActivity cast below require the context to be a MainActivity,
        // or the constructor throws ClassCastException.
        fragmentActivity = (FragmentActivity) context;
        this.selectQuestionnaireFragment = selectQuestionnaireFragment;
        childTitle = itemView.findViewById(R.id.child_title_txt);
        childImage = itemView.findViewById(R.id.child_image);
        childProgressBar = itemView.findViewById(R.id.progressbar);
        cardView = itemView.findViewById(R.id.child_card_view);
        activity = (MainActivity) context;
        // The no-argument Handler binds to the looper of the thread that creates the holder.
        mHandler = new Handler();
    }

    public void setChild(Child child) {
        childTitle.setText(child.getChildTitle());
        // Clipping to the outline lets the view's background shape trim the image corners.
        childImage.setClipToOutline(true);
        RequestOptions requestOptions = new RequestOptions();
        // Caches both the source and the transformed result on disk, and crops to fill the view
        // before rounding corners with a 20-pixel radius.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop()).
                transform(new RoundedCorners(20));

        // Both callbacks hide the spinner whether the load succeeds or fails. Returning false lets
        // Glide still set the image or the error drawable on the view.
        Glide.with(context).load(child.getChildImageUrl()).
                apply(requestOptions).addListener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                childProgressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                childProgressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(childImage);
    }

    public void cardViewAction(Child child) {
        // Hawk is initialized each time a card's click action is set up.
        Hawk.init(context).build();
        cardView.setOnClickListener(view -> {
            AgroPlanWebViewFragment agroPlanWebViewFragment = new AgroPlanWebViewFragment();
            Bundle bundle = new Bundle();
            // The page address carries the child's pid as a query parameter, along with fixed
            // referrer and source values.
            bundle.putString("URL", "https://plan.farmplanner.example/requestMealPlan?utm_pid=" + child.getPid() + "&utm_referrer=REFERRER_CODE&utm_source=MOBILEAPP");
            agroPlanWebViewFragment.setArguments(bundle);
            manageFragment(agroPlanWebViewFragment, "AgroPlanWebViewFragment");
        });
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // Records the tag before the transaction so other code can tell which screen is showing.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the container and adds this one under the tag.
        ft.replace(R.id.fragment_container, fragment, TAG);
        // commit is asynchronous; the fragment is attached later on the main thread, not when this
        // call returns.
        ft.commit();
    }
}
