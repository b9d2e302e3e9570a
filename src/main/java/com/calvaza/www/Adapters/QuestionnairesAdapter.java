/*
 * Shows questionnaire categories as an expandable list, with one header row per group and one row
 * per child item under it. It builds on the thoughtbot ExpandableRecyclerViewAdapter, which keeps
 * track of which groups are expanded and calls the create and bind methods below. Category headers
 * use CategoryViewHolder. Child rows use QuestionnaireSubCategoryViewHolder, and each one is
 * handed the screen's shared progress views, the touch-blocking layout and the owning fragment.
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

import com.calvaza.www.Fragments.SelectQuestionnaireFragment;
import com.calvaza.www.Models.CategoryViewHolder;
import com.calvaza.www.Models.Child;
import com.calvaza.www.Models.Parent;
import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class QuestionnairesAdapter extends ExpandableRecyclerViewAdapter<CategoryViewHolder, QuestionnaireSubCategoryViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * These progress, phase and touch-blocking views are never used by the adapter itself; they
     * are stored only so they can be passed to every child holder it creates.
     */
    private final RelativeLayout downloadProgressBarContainer;
    private final ProgressBar downloadProgressBar;
    private final TextView progressText;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final TextView downloadPhase;
    private final SelectQuestionnaireFragment selectQuestionnaireFragment;


    public QuestionnairesAdapter(List<? extends ExpandableGroup> groups, Context context, RelativeLayout downloadProgressBarContainer, ProgressBar downloadProgressBar, TextView downloadPhase, TextView progressText, CardView progressBar, LinearLayout touchDisabler, SelectQuestionnaireFragment selectQuestionnaireFragment) {
        super(groups);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.downloadProgressBarContainer = downloadProgressBarContainer;
        this.downloadProgressBar = downloadProgressBar;
        this.downloadPhase = downloadPhase;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.selectQuestionnaireFragment = selectQuestionnaireFragment;
    }

    @Override
    public CategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.agroplan_category_layout_parent, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public QuestionnaireSubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_layout_child, parent, false);
        // Each new child holder gets the same view instances, so all children of all groups act on
        // one shared progress display.
        return new QuestionnaireSubCategoryViewHolder(view, context, downloadProgressBarContainer, downloadProgressBar, progressBar, downloadPhase, progressText, touchDisabler, selectQuestionnaireFragment);
    }

    @Override
    public void onBindGroupViewHolder(CategoryViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParentCategoryTitle(group);
    }

    @Override
    public void onBindChildViewHolder(QuestionnaireSubCategoryViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The group must be a Parent, or this cast throws ClassCastException; childIndex indexes
        // that group's own item list.
        final Child child = ((Parent)group).getItems().get(childIndex);
        // Both calls run on every bind because holders are recycled, so a reused row has to be
        // pointed at its new child and its card action set up again.
        holder.setChild(child);
        holder.cardViewAction(child);
    }
}
