/*
 * Shows lab category cards, each with a localized title and an icon that Glide loads from a fixed
 * storage base URL joined to the category's relative path. Tapping the card and tapping its button
 * act the same way. Only the category whose English code is "SOIL" is passed to ExperimentHelper;
 * any other category shows a short toast. The helper decides what happens next, and this adapter
 * keeps no selection state of its own.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

public class LabCategoriesAdapter extends RecyclerView.Adapter<LabCategoriesAdapter.LabCategoriesViewHolder> {
    private final Context context;
    private final List<FarmersStaticFields.StaticFields.StaticField> categories;
    private final ExperimentHelper experimentHelper;

    public static class LabCategoriesViewHolder extends RecyclerView.ViewHolder {

        public ImageView categoryIcon;
        public TextView categoryTitle;
        public NeumorphCardView categoryCard;
        public NeumorphButton selectButton;

        public LabCategoriesViewHolder(View view) {
            super(view);

            categoryIcon = view.findViewById(R.id.category_icon);
            categoryTitle = view.findViewById(R.id.category_title);
            categoryCard = view.findViewById(R.id.category_card);
            selectButton = view.findViewById(R.id.select_button);
        }
    }

    public LabCategoriesAdapter(Context context, List<FarmersStaticFields.StaticFields.StaticField> categories,
                                ExperimentHelper experimentHelper) {

        this.context = context;
        this.categories = categories;
        this.experimentHelper = experimentHelper;
    }

    @NonNull
    @Override
    public LabCategoriesAdapter.LabCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lab_categories_layout, parent, false);

        return new LabCategoriesAdapter.LabCategoriesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final LabCategoriesViewHolder holder, final int position) {

        final FarmersStaticFields.StaticFields.StaticField category = categories.get(position);

        holder.categoryTitle.setText(category.getCategoryFA());

        // Glide ties the load to the context's lifecycle. Loading into the holder's ImageView
        // cancels any earlier pending request for that view, so a recycled row does not show a
        // stale icon. DiskCacheStrategy.ALL caches both the source and the transformed image.
        Glide.with(context)
                .load("https://s3.ir-thr-at1.arvanstorage.ir/" + category.getIconUrl())
                .addListener(new RequestListener<Drawable>() {
                    // Returning false in both callbacks lets Glide continue its default handling:
                    // it sets the drawable on success and applies any error drawable on failure.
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
                .into(holder.categoryIcon);

        holder.categoryCard.setOnClickListener(view -> {

            // getCategoryEN() must not be null, since equals is called on it; the match is exact
            // and case-sensitive.
            if (category.getCategoryEN().equals("SOIL"))
                experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.CATEGORY_CARD_IS_CLICKED, category);
            else
                Toast.makeText(context, category.getCategoryFA() + " به زودی فعال خواهد شد" , Toast.LENGTH_SHORT).show();

        });

        // Repeats the card's handler so that both tap targets behave the same; a change to one
        // must be made to the other.
        holder.selectButton.setOnClickListener(view -> {

            if (category.getCategoryEN().equals("SOIL"))
                experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.CATEGORY_CARD_IS_CLICKED, category);
            else
                Toast.makeText(context, category.getCategoryFA() + " به زودی فعال خواهد شد" , Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

}
