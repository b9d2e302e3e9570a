/*
 * Shows the fertilizers already chosen elsewhere as list rows. Every row comes from the static
 * selectedFertilizers list held by FertilizersAdapter, not from a copy kept here. Each bind loads
 * the product image with Glide, fills the text fields and styles the select button as already
 * chosen. Tapping that button runs selectionProcessing. It drops the product code from the shared
 * code list, stores the list back as a string under the "items" key of the shared map, removes the
 * fertilizer from the shared list and reports the removed row to the view.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Models.Fertilizer;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SelectedFertilizersAdapter extends RecyclerView.Adapter<SelectedFertilizersAdapter.MyViewHolder> {
    /**
     * Used both for the Glide requests and for looking up the select button's background drawable.
     */
    private final Context context;
    public SelectedFertilizersAdapter(Context context) {
        this.context = context;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fertilizers_row_layout, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Rows are read straight from the static shared list, so changes made to it elsewhere
        // appear here only after this adapter is notified, and position must be below that list's
        // current size.
        Fertilizer fertilizer = FertilizersAdapter.selectedFertilizers.get(position);
        // DiskCacheStrategy.ALL lets Glide keep both the downloaded data and the resized result on
        // disk, so a rebound row can reuse them instead of fetching the image again.
        RequestBuilder<Drawable> glide = Glide.with(context).load(fertilizer.getImageUrl());
        // Both callbacks hide the spinner, so it goes away whether the image loads or fails;
        // returning false lets Glide still place the image or error result into the view itself.
        glide.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(holder.fertilizerImage);
        holder.fertilizerName.setText(fertilizer.getName());
        holder.producerName.setText(fertilizer.getProducer());
        holder.packageType.setText(fertilizer.getPackageType());
        holder.price.setText(fertilizer.getCost());
        holder.toDetailsButton.setOnClickListener(v -> {
        });
        // Every row in this list is already selected, so the button is always given the fixed
        // selected label, the unselect background and the check icon on its right.
        holder.selectButton.setText("انتخاب شده");
        holder.selectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.unselect_transition));
        holder.selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_circle_outline_24, 0);
        // The position is read from the holder at click time. selectionProcessing uses it to
        // tell the list which row went away.
        holder.selectButton.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                selectionProcessing(fertilizer, currentPosition);
            }
        });
    }
    @Override
    public int getItemCount() {
        return FertilizersAdapter.selectedFertilizers.size();
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView fertilizerImage;
        public TextView fertilizerName;
        public TextView producerName;
        public TextView packageType;
        public TextView price;
        public TextView toDetailsButton;
        public TextView selectButton;
        public ProgressBar progressBar;
        public TextView fertilizerSource;
        public MyViewHolder(final View itemView) {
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
     * Keeps the shared code list and its string form under "items" in step. If the map already
     * holds that entry, the list is first rebuilt from it, so codes stored there are not
     * overwritten when the list is written back. Example: "items" holds codes A, B and C and the
     * row for B is tapped. The list becomes A, C and is written back to "items", and that
     * fertilizer then leaves selectedFertilizers.
     */
    private void selectionProcessing(Fertilizer fertilizer, int position) {
        if (FertilizersAdapter.selectedFertilizersEditedMapList.containsKey("items")) {
            FertilizersAdapter.selectedItemsArray = ToStringAndStringTo.stringToListOfStrings(FertilizersAdapter.selectedFertilizersEditedMapList.get("items"));
        }
        // List.remove by object drops only the first matching code; a code that is not in the list
        // leaves the list unchanged.
        FertilizersAdapter.selectedItemsArray.remove(fertilizer.getCode());
        FertilizersAdapter.selectedFertilizersEditedMapList.put("items", ToStringAndStringTo.listOfStringsToString(FertilizersAdapter.selectedItemsArray));
        // The row leaves the backing list before notifyItemRemoved, so getItemCount already
        // reports the smaller size when RecyclerView applies the removal.
        FertilizersAdapter.selectedFertilizers.remove(fertilizer);
        notifyItemRemoved(position);
    }
    private void notifyItemRemoved() {
    }
}
