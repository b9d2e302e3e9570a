/*
 * Adapts ChecklistParent groups and their ChecklistChild rows to the expandable-list library. One
 * LayoutInflater, built in the constructor, inflates both group and child rows. The library maps
 * each flat position to a group and a child index before calling the bind methods.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvaza.www.Models.ChecklistChild;
import com.calvaza.www.Models.ChecklistParent;
import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class MainChecklistAdapterOne extends ExpandableRecyclerViewAdapter<MainChecklistOneCategoryViewHolder, MainChecklistOneSubCategoryViewHolder> {
    
    Context context;
    LayoutInflater inflater;
    
    public MainChecklistAdapterOne(Context context, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.context=context;
        
        inflater=LayoutInflater.from(context);
    }
    
    @Override
    public MainChecklistOneCategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.checklist_category_layout_parent,parent,false);
        return new MainChecklistOneCategoryViewHolder(view);
    }
    
    @Override
    public MainChecklistOneSubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.checklist_category_layout_child,parent,false);
        return new MainChecklistOneSubCategoryViewHolder(view,context);
    }
    
    @Override
    public void onBindGroupViewHolder(MainChecklistOneCategoryViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParentCategoryTitle(group);
    }
    
    @Override
    public void onBindChildViewHolder(MainChecklistOneSubCategoryViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Every group must be a ChecklistParent, or this cast throws ClassCastException;
        // childIndex indexes that group's items.
        ChecklistParent category=(ChecklistParent) group;
        final ChecklistChild child=category.getItems().get(childIndex);
        holder.setChild(child,childIndex);
    }
    
    /**
     * Only swaps the library's group list; nothing here notifies the RecyclerView, so a redraw
     * depends on the caller calling a notify method afterwards.
     */
    public void update(List<? extends ExpandableGroup> groups) {
        
        expandableList.groups = groups;
    }
}
