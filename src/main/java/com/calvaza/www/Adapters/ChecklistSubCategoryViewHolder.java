/*
 * Child row holder for an expandable checklist list, showing a product's title and rounded image.
 * setChild fills the row. cardViewAction must be called separately to attach the click, which
 * starts an offline visit through VisitHelper only if that product's checklist zip exists in
 * internal storage. The constructor keeps the hosting screen's download progress views and
 * touch-blocking layout, which every holder shares.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.SelectFarmOrchardFragment;
import com.calvaza.www.Helpers.VisitHelper;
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
import com.orhanobut.hawk.Hawk;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.io.File;

import soup.neumorphism.NeumorphCardView;

public class ChecklistSubCategoryViewHolder extends ChildViewHolder {
    TextView childTitle;
    ImageView childImage;
    ProgressBar childProgressBar;
    NeumorphCardView cardView;
    MainActivity activity;

    Context context;
    FragmentActivity fragmentActivity;
    SelectFarmOrchardFragment selectFarmOrchardFragment;
    LinearLayout touchDisabler;
    Handler mHandler;
    RelativeLayout downloadProgressBarContainer;
    ProgressBar downloadProgressBar;
    CardView progressBar;
    TextView downloadPhase, progressText;

    VisitHelper visitHelper;

    /**
     * The progress, phase and touch-blocker views come from the hosting screen rather than this
     * row's layout, so every child holder points at the same instances.
     */
    public ChecklistSubCategoryViewHolder(View itemView, Context context, RelativeLayout downloadProgressBarContainer,
                                          ProgressBar downloadProgressBar, CardView progressBar,
                                          TextView downloadPhase, TextView progressText,
                                          LinearLayout touchDisabler, SelectFarmOrchardFragment selectFarmOrchardFragment) {
        super(itemView);

        this.context = context;
        this.downloadProgressBarContainer = downloadProgressBarContainer;
        this.downloadProgressBar = downloadProgressBar;
        this.progressBar = progressBar;
        this.downloadPhase = downloadPhase;
        this.progressText = progressText;
        this.touchDisabler = touchDisabler;

        // Both this cast and the MainActivity cast below throw unless the context is a
        // MainActivity.
        fragmentActivity = (FragmentActivity) context;
        this.selectFarmOrchardFragment = selectFarmOrchardFragment;

        childTitle = (TextView) itemView.findViewById(R.id.child_title_txt);
        childImage = (ImageView) itemView.findViewById(R.id.child_image);
        childProgressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        cardView = (NeumorphCardView) itemView.findViewById(R.id.child_card_view);

        activity = (MainActivity) context;
        // The no-argument Handler binds to the Looper of the thread that builds the holder, which
        // is where RecyclerView creates holders.
        mHandler = new Handler();
        visitHelper = new VisitHelper(context);

    }

    public void setChild(Child child) {
        childTitle.setText(child.getChildTitle());

        // Caches both source and transformed images on disk, and crops with 20 px rounded corners.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop())
                .transform(new RoundedCorners(20));


        Glide.with(context)
                .load(child.getChildImageUrl())
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    // The row spinner is hidden whether or not the load succeeds; returning false
                    // lets Glide still set the image or error drawable.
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
                })
                .into(childImage);

    }

    public void cardViewAction(Child child) {
        // Hawk is initialised each time this is called, before the listener is attached.
        Hawk.init(context).build();
        cardView.setOnClickListener(v -> {
            // For product "p1" this resolves to <filesDir>/checklists/p1/p1.zip.
            File productZip = new File(context.getFilesDir().getAbsolutePath()
                    + "/checklists"
                    + "/" + child.getProduct()
                    + "/" + child.getProduct() + ".zip");

            // Only checks that the file exists; its contents are not opened here, and without it
            // no visit starts, just a short toast.
            if (productZip.exists()) {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.PRODUCT_IS_SELECTED_IN_OFFLINE_MODE, child);
            } else {
                Toast.makeText(context, "فایل بازدید وجود ندارد.", Toast.LENGTH_SHORT).show();
            }

        });
    }
}
