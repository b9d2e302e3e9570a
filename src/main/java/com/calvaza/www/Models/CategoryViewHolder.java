package com.calvaza.www.Models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Group row of the expandable product and field lists. It shows the group's title and changes
 * the arrow icon whenever the group opens or closes.
 */
public class CategoryViewHolder extends GroupViewHolder {

    /**
     * Both views are looked up once per holder, not on every bind.
     */
    private final TextView parentCategoryTitle;
    private final ImageView expandArrow;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // Every row layout inflated for this holder must contain both ids.
        parentCategoryTitle = itemView.findViewById(R.id.parent_category_title);
        expandArrow = itemView.findViewById(R.id.expand_arrow);
    }

    /**
     * Shows the group's title. The group passed in must not be null.
     */
    public void setParentCategoryTitle(ExpandableGroup group) {
        parentCategoryTitle.setText(group.getTitle());
    }

    /**
     * expand and collapse are the GroupViewHolder hooks called when the group opens and closes.
     * They change only the arrow icon.
     */
    @Override
    public void expand() {
        expandArrow.setImageResource(R.drawable.ic_expand_less);
    }

    @Override
    public void collapse() {
        expandArrow.setImageResource(R.drawable.ic_expand_more);
    }
}
