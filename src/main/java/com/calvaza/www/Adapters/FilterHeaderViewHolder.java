/*
 * Shows a filter group's title and swaps the arrow icon when the expandable-list library opens or
 * closes the group.
 */
package com.calvaza.www.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class FilterHeaderViewHolder extends GroupViewHolder {
    private final TextView filterHeaderTitle;
    private final ImageView expandArrow;

    public FilterHeaderViewHolder(View itemView) {
        super(itemView);
        filterHeaderTitle = itemView.findViewById(R.id.filter_header_title_text);
        expandArrow = itemView.findViewById(R.id.expand_arrow);
    }

    public void setParentCategoryTitle(ExpandableGroup categoryGroup) {
        filterHeaderTitle.setText(categoryGroup.getTitle());
    }

    /**
     * The expandable-list library calls this when the group opens. Only the icon changes here;
     * showing the child rows is left to the library.
     */
    @Override
    public void expand() {
        expandArrow.setImageResource(R.drawable.ic_expand_less_black);
    }

    @Override
    public void collapse() {

        expandArrow.setImageResource(R.drawable.ic_expand_more_black);
    }

}
