/*
 * Drives an expandable list in which each group row shows a parent category title and each child
 * row is a ChecklistSubCategoryViewHolder. The ExpandableRecyclerViewAdapter base maps flat
 * positions to groups and children and calls the create and bind methods here. Group rows are
 * bound from the ExpandableGroup, and child rows from the Child at childIndex. The
 * download-progress views, loading card, overlay and owning fragment passed to the constructor are
 * handed to every child holder, so all rows work on the same screen-level views.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Fragments.SelectFarmOrchardFragment;
import com.calvaza.www.Models.CategoryViewHolder;
import com.calvaza.www.Models.Child;
import com.calvaza.www.Models.Parent;
import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class FarmOrChardAdapter extends ExpandableRecyclerViewAdapter<CategoryViewHolder, ChecklistSubCategoryViewHolder> {


    /**
     * Built once from the constructor's context and reused for every group and child inflation.
     */
    private final LayoutInflater inflater;
    private final Context context;
    private final RelativeLayout downloadProgressBarContainer;
    private final ProgressBar downloadProgressBar;
    private final TextView downloadPhase, progressText;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final SelectFarmOrchardFragment selectFarmOrchardFragment;

    public FarmOrChardAdapter(List<? extends ExpandableGroup> groups,
                              Context context,
                              RelativeLayout downloadProgressBarContainer,
                              ProgressBar downloadProgressBar,
                              TextView downloadPhase,
                              TextView progressText,
                              CardView progressBar,
                              LinearLayout touchDisabler,
                              SelectFarmOrchardFragment selectFarmOrchardFragment) {
        // The base class keeps the group list and its expanded state; the flat positions it
        // reports are derived from these groups.
        super(groups);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.downloadProgressBarContainer = downloadProgressBarContainer;
        this.downloadProgressBar = downloadProgressBar;
        this.downloadPhase = downloadPhase;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.selectFarmOrchardFragment = selectFarmOrchardFragment;
    }

    @Override
    public CategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.agrovisit_category_layout_parent, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public ChecklistSubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_layout_child, parent, false);
        // Every child holder receives the same shared views and fragment; these arguments are
        // positional, so their order must match the holder's constructor, which differs from this
        // class's constructor order.
        return new ChecklistSubCategoryViewHolder(view,
                context,
                downloadProgressBarContainer,
                downloadProgressBar,
                progressBar,
                downloadPhase,
                progressText,
                touchDisabler,
                selectFarmOrchardFragment);
    }

    @Override
    public void onBindGroupViewHolder(CategoryViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParentCategoryTitle(group);
    }

    @Override
    public void onBindChildViewHolder(ChecklistSubCategoryViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast requires every group passed to the constructor to be a Parent, and childIndex
        // indexes that group's own item list, not the flat position.
        Child child = ((Parent) group).getItems().get(childIndex);
        holder.setChild(child);
        holder.cardViewAction(child);
    }
}
