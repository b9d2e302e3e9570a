/*
 * Lays out fields as an expandable list of categories, each opening to child rows. The adapter
 * stores the collaborators from its constructor: a progress overlay, a touch-blocking layout, a
 * source string, a bottom sheet behavior, visit and experiment helpers and a saved checklist. It
 * hands all of them to every child holder it creates, so each child row can work with them
 * directly. Group rows only receive their group, from which the holder sets the title.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.CategoryViewHolder;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.FieldsParent;
import com.calvaza.www.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class FieldsAdapter extends ExpandableRecyclerViewAdapter<CategoryViewHolder, FieldsSubCategoryViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final BottomSheetBehavior<View> bottomSheetBehavior;
    private final VisitHelper visitHelper;
    private final ExperimentHelper experimentHelper;
    private final ExpertSavedCheckList expertSavedCheckList;
    private final String from;

    /**
     * Static, so one value is shared by all instances and kept when the adapter is rebuilt. It
     * starts at -1, which lies outside any list index.
     */
    public static int previousSelectedField = -1;


    public FieldsAdapter(List<? extends ExpandableGroup> groups, Context context,
                         CardView progressBar, LinearLayout touchDisabler,
                         String from, BottomSheetBehavior<View> bottomSheetBehavior,
                         VisitHelper visitHelper, ExperimentHelper experimentHelper,
                         ExpertSavedCheckList expertSavedCheckList) {
        super(groups);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.from = from;
        this.bottomSheetBehavior = bottomSheetBehavior;
        this.visitHelper = visitHelper;
        this.experimentHelper = experimentHelper;
        this.expertSavedCheckList = expertSavedCheckList;
    }

    @Override
    public CategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fields_layout_parent, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public FieldsSubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fields_layout_child, parent, false);
        // Every child holder receives the same collaborator instances, passed as references rather
        // than copies.
        return new FieldsSubCategoryViewHolder(view, context, progressBar, touchDisabler, from, bottomSheetBehavior, visitHelper, experimentHelper, expertSavedCheckList);
    }

    @Override
    public void onBindGroupViewHolder(CategoryViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParentCategoryTitle(group);
    }

    @Override
    public void onBindChildViewHolder(FieldsSubCategoryViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Groups must be FieldsParent instances for this cast to succeed. The holder gets this
        // adapter along with the child item, its index within the group and the group itself.
        FieldsParent fieldsParentCategory = (FieldsParent) group;
        holder.setChild(this, (fieldsParentCategory.getItems().get(childIndex)), childIndex, group);
    }
}
