/*
 * Renders a list of farmers as cards with avatar, full name, joined job fields, code and province,
 * and turns the last position into a show-more button. The list element at the last index is
 * therefore never drawn as a farmer; it only reserves the slot for the button. Tapping the button
 * builds a web-view fragment with a URL argument, swaps it into the main activity's fragment
 * container and records its tag in a shared static constant. The context must be a MainActivity,
 * because navigation casts it.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.AgroIranFarmerWebViewFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class AgroIranFarmersAdapter extends RecyclerView.Adapter {

    /**
     * View type codes. getItemViewType returns one of them, and both onCreateViewHolder and
     * onBindViewHolder switch on it.
     */
    final int FARMER_LAYOUT = 0;
    final int SHOW_MORE_LAYOUT = 1;
    private final Context context;
    /**
     * Held by reference, so changes to the caller's list show up here. Its size drives both the
     * item count and which position becomes show-more.
     */
    private List<Farmer> farmerList;

    public AgroIranFarmersAdapter(Context context, List<Farmer> farmerList) {
        this.context = context;
        this.farmerList = farmerList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remains null only for a type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case FARMER_LAYOUT:
                View viewChat = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.farmers_row_layout, parent, false);
                viewHolder = new FarmersViewHolder(viewChat);
                break;

            case SHOW_MORE_LAYOUT:
                View viewMyChat = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.show_more_layout, parent, false);
                viewHolder = new ShowMoreViewHolder(viewMyChat);
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 5 elements, positions 0 to 3 are farmer rows and position 4 is show-more.
        // With a single element, the only row is show-more.
        if (position == farmerList.size() - 1) {
            return SHOW_MORE_LAYOUT;
        } else {
            return FARMER_LAYOUT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own type, so each cast below matches the holder created for
        // that type.
        switch (holder.getItemViewType()) {
            case FARMER_LAYOUT:
                // The avatar is requested by appending the farmer's avatar path to a fixed storage
                // base URL. It is cached on disk in both original and transformed forms and fitted
                // inside the image view.
                Farmer farmer = farmerList.get(position);

                //load the avatar by glide
                RequestBuilder<Drawable> image = Glide.with(context)
                        .load(
                                "https://s3.ir-thr-at1.arvanstorage.ir/" + farmer.getAvatarUrl()
                        )
                        .addListener(new RequestListener<Drawable>() {
                            // Both listener methods hide the row's spinner and return false, so
                            // Glide still handles the target itself: it applies its error handling
                            // on failure and sets the drawable on success.
                            @Override
                            public boolean onLoadFailed
                                    (
                                            @Nullable GlideException e,
                                            Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource
                                    ) {
                                ((FarmersViewHolder) holder).progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady
                                    (
                                            Drawable resource,
                                            Object model,
                                            Target<Drawable> target,
                                            DataSource dataSource,
                                            boolean isFirstResource
                                    ) {
                                ((FarmersViewHolder) holder).progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter();

                // Loading into the view replaces any earlier request on the same ImageView, so a
                // recycled row does not receive a late avatar from its previous farmer.
                image.into(((FarmersViewHolder) holder).farmerImage);

                ((FarmersViewHolder) holder).farmerName
                        .setText(farmer.getFirstName() + " " + farmer.getLastName());

                ((FarmersViewHolder) holder).jobField
                        .setText(generateJobField(farmer.getJobFields()));

                ((FarmersViewHolder) holder).farmerCode
                        .setText(farmer.getFarmerCode());

                ((FarmersViewHolder) holder).province
                        .setText(farmer.getProvince());

                break;

            // Only attaches the click listener. The element at this position is never read.
            case SHOW_MORE_LAYOUT:
                ((ShowMoreViewHolder) holder).showMoreFarmersButton.setOnClickListener(view -> {
                    Fragment fragment = new AgroIranFarmerWebViewFragment();
                    Bundle bundle = new Bundle();
                    // The fragment receives the page address in its arguments under the "URL" key.
                    bundle.putString("URL", "https://farmers-network.example");
                    fragment.setArguments(bundle);
                    manageFragment(fragment, "AgroIranFarmerWebViewFragment");
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, including the last one, which is drawn as the show-more row.
        return farmerList.size();
    }

    /**
     * Joins the job fields with "/", placing a slash only between items. Example: [a, b, c] gives
     * "a/b/c", one item gives just that item, and an empty list gives an empty string.
     */
    private String generateJobField(List<String> jobFields) {

        StringBuilder jobField = new StringBuilder();
        for (int i = 0; i < jobFields.size(); i++) {

            jobField.append(jobFields.get(i));

            if (i < jobFields.size() - 1) {

                jobField.append("/");
            }
        }
        return jobField.toString();
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // Records the tag in a shared static field before the transaction is committed.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        // Casts the adapter's context; any context that is not a MainActivity throws
        // ClassCastException here.
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container and adds this one under the tag.
        // No back-stack entry is added, so Back does not return to the list.
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        // commit schedules the transaction to run later on the main thread rather than executing
        // it immediately.
        fragmentTransaction.commit();
    }

    /**
     * Holds the views of one farmer row, looked up once when the holder is created.
     */
    public static class FarmersViewHolder extends RecyclerView.ViewHolder {
        public TextView farmerName, jobField, farmerCode, province;
        public ImageView farmerImage;
        public ProgressBar progressBar;

        public FarmersViewHolder(View itemView) {
            super(itemView);
            farmerImage = itemView.findViewById(R.id.farmer_image);
            farmerName = itemView.findViewById(R.id.farmer_name);
            jobField = itemView.findViewById(R.id.job_field);
            farmerCode = itemView.findViewById(R.id.farmer_code);
            province = itemView.findViewById(R.id.province);
            // Spinner that the Glide listener hides once the avatar loads or fails.
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }

    public static class ShowMoreViewHolder extends RecyclerView.ViewHolder {
        public NeumorphCardView showMoreFarmersButton;

        public ShowMoreViewHolder(View itemView) {
            super(itemView);
            // The card that opens the web-view fragment when tapped.
            showMoreFarmersButton = itemView.findViewById(R.id.show_more_btn);
        }
    }


}
