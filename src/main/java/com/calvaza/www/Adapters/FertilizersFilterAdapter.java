/*
 * Feeds filter groups into an expandable list. Each group gets a header row bound from the group
 * itself, and each child row gets its item, its index and the group's title, so it knows which
 * filter it belongs to.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvaza.www.Models.FilterHeader;
import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class FertilizersFilterAdapter extends ExpandableRecyclerViewAdapter<FilterHeaderViewHolder, FilterChildViewHolder>{

    Context context;
    LayoutInflater inflater;
    public FertilizersFilterAdapter(Context context, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public FilterHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_layout_header,parent,false);

        return new FilterHeaderViewHolder(view);
    }

    @Override
    public FilterChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_layout_childs,parent,false);
        // Only child rows receive the context; header holders are built from the view alone.
        return new FilterChildViewHolder(view,context);
    }

    @Override
    public void onBindGroupViewHolder(FilterHeaderViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParentCategoryTitle(group);
    }

    @Override
    public void onBindChildViewHolder(FilterChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Every group given to the constructor must be a FilterHeader, or this cast throws
        // ClassCastException.
        FilterHeader header = (FilterHeader) group;
        holder.setChild(header.getItems().get(childIndex),childIndex,header.getTitle());
    }
}
