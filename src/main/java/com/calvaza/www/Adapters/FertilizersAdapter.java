/*
 * Shows a list of fertilizer rows, each with an image, text details, a details dialog and a select
 * toggle. The selection lives in three static collections shared by all instances: a list of
 * codes, a map whose "items" entry holds that list in string form, and a list of the chosen
 * Fertilizer objects. Binding draws each select button from the code list and resets a badge to
 * its size. A tap runs selectionProcessing, which updates the collections, steps the badge by one
 * and starts a delayed animation that flips the label, while refresh reloads the rows from
 * SharedPrefManager.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.FertilizerDetailsFragment;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Fertilizer;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FertilizersAdapter extends RecyclerView.Adapter<FertilizersAdapter.MyViewHolder> {
    /**
     * Codes of the selected fertilizers, kept static so the selection outlives this adapter and is
     * visible to other classes. selectionProcessing may replace this reference with a list parsed
     * from the map below, so read the field again rather than keeping the list.
     */
    public static List<String> selectedItemsArray = new ArrayList<>();
    /**
     * The only key used here is "items", which holds selectedItemsArray in string form. When
     * present, it is the source that selectedItemsArray is rebuilt from before each change.
     */
    public static HashMap<String, String> selectedFertilizersEditedMapList = new HashMap<>();
    /**
     * Chosen Fertilizer objects in tap order, kept beside the codes. Removal goes through
     * List.remove(Object), so it matches by Fertilizer.equals.
     */
    public static List<Fertilizer> selectedFertilizers = new ArrayList<>();

    /**
     * Not final because refresh swaps in a new list.
     */
    private List<Fertilizer> fertilizerList;
    private final Context context;
    /**
     * Shows the selection count. selectionProcessing parses this text with Integer.parseInt, so it
     * must hold a plain number, which each bind ensures by writing the code list's size.
     */
    private final TextView badge;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;


    public FertilizersAdapter(Context context, List<Fertilizer> fertilizerList, TextView badge, CardView progressBar, LinearLayout touchDisabler) {
        this.context = context;
        this.fertilizerList = fertilizerList;
        this.badge = badge;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fertilizers_row_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The progress bar is hidden on both success and failure, so it never stays over a row
        // whose image cannot load. DiskCacheStrategy.ALL keeps both the source and the transformed
        // image on disk.
        Fertilizer fertilizer = fertilizerList.get(position);
        Glide.with(context).load(fertilizer.getImageUrl()).
                addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false; // important to return false so the error placeholder can be placed
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                fitCenter().into(holder.fertilizerImage);


        holder.fertilizerName.setText(fertilizer.getName());
        holder.producerName.setText(fertilizer.getProducer());
        holder.packageType.setText(fertilizer.getPackageType());
        holder.price.setText(fertilizer.getCost());

        // The dialog is shown through MainActivity's fragment manager, so context must be a
        // MainActivity or the cast throws ClassCastException. Only the image URL, package type,
        // cost and ingredients travel in the bundle.
        holder.toDetailsButton.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", fertilizer.getImageUrl());
            bundle.putString("packageType", fertilizer.getPackageType());
            bundle.putString("cost", fertilizer.getCost());
            bundle.putString("ingredients", fertilizer.getIngredients());
            FertilizerDetailsFragment fertilizerDetailsFragment = FertilizerDetailsFragment.newInstance();
            fertilizerDetailsFragment.setArguments(bundle);
            fertilizerDetailsFragment.show(((MainActivity) context).getSupportFragmentManager(), "FertilizerFilterFragment");

        });


        // A recycled holder keeps the previous row's label, background and icon, so both branches
        // reset all three from the code list rather than from the button's current state.
        if (selectedItemsArray.contains(fertilizer.getCode())) {
            holder.selectButton.setText("انتخاب شده");
            holder.selectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.unselect_transition));
            holder.selectButton.setCompoundDrawablesWithIntrinsicBounds
                    (0, 0, R.drawable.ic_baseline_check_circle_outline_24, 0);
        } else {
            holder.selectButton.setText("انتخاب کود");
            holder.selectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.select_transition));
            holder.selectButton.setCompoundDrawablesWithIntrinsicBounds
                    (0, 0, R.drawable.ic_outline_add_box_24, 0);
        }
        // Tagging the button with the code lets the delayed label change in the animate methods
        // notice that this holder was rebound to another fertilizer in the meantime.
        holder.selectButton.setTag(R.id.select_button, fertilizer.getCode());
        holder.selectButton.setOnClickListener(view -> {
            // findViewById on the clicked button returns the button itself, since a view matches
            // its own id.
            selectionProcessing(view.findViewById(R.id.select_button), fertilizer);
        });
        // Rewritten on every bind, which also resyncs the badge with the code list after the
        // increments and decrements made by taps.
        badge.setText(String.valueOf(selectedItemsArray.size()));
    }

    @Override
    public int getItemCount() {
        return fertilizerList.size();
    }

    /**
     * The button's current label picks the direction. Both checks are plain ifs, but the label
     * only flips inside the 1200 ms delayed runnable, so one call never adds and then removes.
     * Example: with badge text "3", tapping an unselected row adds its code, stores the new
     * serialized list, appends the object and sets the badge to "4". Tapping it again after the
     * label has flipped reverses each step and shows "3".
     */
    private void selectionProcessing(TextView button, Fertilizer fertilizer) {
        // The contains check stops a duplicate code when the row is tapped again before its label
        // has changed.
        if (button.getText().toString().equals("انتخاب کود") && !selectedItemsArray.contains(fertilizer.getCode())) {
            if (selectedFertilizersEditedMapList.containsKey("items")) {
                // Rebuilds the list from the stored string first, so edits made through the map
                // are kept when the list is written back.
                selectedItemsArray = ToStringAndStringTo.stringToListOfStrings(selectedFertilizersEditedMapList.get("items"));
            }
            selectedItemsArray.add(fertilizer.getCode());
            selectedFertilizersEditedMapList.put("items", ToStringAndStringTo.listOfStringsToString(selectedItemsArray));
            selectedFertilizers.add(fertilizer);
            badge.setText(String.valueOf(Integer.parseInt(badge.getText().toString()) + 1));
            animateTextViewToSelected(button);

        }
        if (button.getText().toString().equals("انتخاب شده")) {
            if (selectedFertilizersEditedMapList.containsKey("items")) {
                selectedItemsArray = ToStringAndStringTo.stringToListOfStrings(selectedFertilizersEditedMapList.get("items"));
            }
            // List.remove(Object) removes only the first matching code.
            selectedItemsArray.remove(fertilizer.getCode());
            selectedFertilizersEditedMapList.put("items", ToStringAndStringTo.listOfStringsToString(selectedItemsArray));
            selectedFertilizers.remove(fertilizer);
            badge.setText(String.valueOf(Integer.parseInt(badge.getText().toString()) - 1));
            animateTextViewToUnSelected(button);

        }
    }

    /**
     * Swaps in a fresh transition background, plays it for 600 ms, and changes text and icon after
     * 1200 ms; a second tap before then still sees the old label, so selection also checks the list.
     */
    private void animateTextViewToSelected(TextView button) {

        // A new drawable is fetched each time, so the transition starts from its first layer
        // rather than from where an earlier run left it. The resource must be a TransitionDrawable
        // or the cast below fails.
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.select_transition));
        TransitionDrawable transitionDrawable = (TransitionDrawable) button.findViewById(R.id.select_button).getBackground();
        transitionDrawable.startTransition(600);
        // The runnable compares this tag by reference, so the label changes only if the holder is
        // still bound to the same code object.
        Object boundCode = button.getTag(R.id.select_button);
        // new Handler() binds to the calling thread's looper, which is the main thread here
        // because this runs from a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (button.getTag(R.id.select_button) != boundCode) {
                    return;
                }
                button.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, R.drawable.ic_baseline_check_circle_outline_24, 0);
                button.setText("انتخاب شده");
            }
        }, 1200);
    }

    /**
     * Mirror of animateTextViewToSelected, using the unselect transition and restoring the add
     * icon and the unselected label after the same 600 ms and 1200 ms timings.
     */
    private void animateTextViewToUnSelected(TextView button) {
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.unselect_transition));
        TransitionDrawable transitionDrawable = (TransitionDrawable) button.findViewById(R.id.select_button).getBackground();
        transitionDrawable.startTransition(600);
        Object boundCode = button.getTag(R.id.select_button);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (button.getTag(R.id.select_button) != boundCode) {
                    return;
                }
                button.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, R.drawable.ic_outline_add_box_24, 0);
                button.setText("انتخاب کود");
            }
        }, 1200);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView fertilizerImage;
        public TextView fertilizerName, producerName, packageType, price, toDetailsButton, selectButton;
        public ProgressBar progressBar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fertilizerImage = itemView.findViewById(R.id.fertilizer_image);
            fertilizerName = itemView.findViewById(R.id.fertilizer_name_text);
            producerName = itemView.findViewById(R.id.producer_name_text);
            packageType = itemView.findViewById(R.id.package_type_text);
            price = itemView.findViewById(R.id.price_text);
            toDetailsButton = itemView.findViewById(R.id.to_details_button);
            selectButton = itemView.findViewById(R.id.select_button);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }

    /**
     * Clearing first also empties the list object handed to the constructor, since the field still
     * refers to it. The field then points to the list parsed from SharedPrefManager, and every row
     * is rebound. The static selection collections are left as they are.
     */
    public void refresh() {
        fertilizerList.clear();
        fertilizerList = (ToStringAndStringTo.stringToFertilizers(SharedPrefManager.getFertilizers(context)).getFertilizers());
        notifyDataSetChanged();
    }
}
