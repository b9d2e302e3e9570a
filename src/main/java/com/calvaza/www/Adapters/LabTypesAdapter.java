/*
 * Shows lab type cards, each with a title and an icon that Glide loads from the same fixed storage
 * base URL joined to the item's relative path. Every card is clickable, with no code check. A tap
 * hands only the type's id to ExperimentHelper under TYPE_CARD_IS_CLICKED. Types reuse the
 * StaticField model, which is why the title comes from getCategoryFA().
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class LabTypesAdapter extends RecyclerView.Adapter<LabTypesAdapter.LabTypesViewHolder> {
    private final Context context;
    private final List<FarmersStaticFields.StaticFields.StaticField> types;
    private final ExperimentHelper experimentHelper;

    public static class LabTypesViewHolder extends RecyclerView.ViewHolder {

        public ImageView typeIcon;
        public TextView typeTitle;
        public NeumorphCardView typeCard;

        public LabTypesViewHolder(View view) {
            super(view);

            typeIcon = view.findViewById(R.id.type_icon);
            typeTitle = view.findViewById(R.id.type_title);
            typeCard = view.findViewById(R.id.type_card);
        }
    }

    public LabTypesAdapter(Context context, List<FarmersStaticFields.StaticFields.StaticField> types,
                                ExperimentHelper experimentHelper) {

        this.context = context;
        this.types = types;
        this.experimentHelper = experimentHelper;
    }

    @NonNull
    @Override
    public LabTypesAdapter.LabTypesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lab_types_layout, parent, false);

        return new LabTypesAdapter.LabTypesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final LabTypesViewHolder holder, final int position) {

        final FarmersStaticFields.StaticFields.StaticField type = types.get(position);

        holder.typeTitle.setText(type.getCategoryFA());

        // Loading into the recycled ImageView cancels that view's earlier pending request, and
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        Glide.with(context)
                .load("https://s3.ir-thr-at1.arvanstorage.ir/" + type.getIconUrl())
                .addListener(new RequestListener<Drawable>() {
                    // Returning false in both callbacks leaves Glide's default handling in place,
                    // so the drawable is still set on success.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(holder.typeIcon);

        // Only the id is passed, unlike the category adapter, which passes the whole object; the
        // helper must resolve anything else it needs from that id.
        holder.typeCard.setOnClickListener(view -> experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.TYPE_CARD_IS_CLICKED, type.getId()));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
