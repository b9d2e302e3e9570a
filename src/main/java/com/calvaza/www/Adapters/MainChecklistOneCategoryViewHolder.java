/*
 * Binds the header row of one checklist category in the expandable list. The adapter sets the
 * title through setParentCategoryTitle, and the overridden GroupViewHolder expand and collapse
 * hooks swap the arrow icon and the label text, so the header shows whether the group is open.
 */
package com.calvaza.www.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class MainChecklistOneCategoryViewHolder extends GroupViewHolder {

    private final TextView mainFileCategoryTitle;
    private final ImageView mainExpandIcon;
    private final TextView mainViewMoreTxt;


    public MainChecklistOneCategoryViewHolder(View itemView) {
        super(itemView);
        mainFileCategoryTitle = itemView.findViewById(R.id.parent_category_title);
        mainExpandIcon = itemView.findViewById(R.id.expand_arrow);
        mainViewMoreTxt = itemView.findViewById(R.id.view_more_txt);

    }

    /**
     * Nothing else sets the title, so the adapter has to call this when it binds each group.
     */
    public void setParentCategoryTitle(ExpandableGroup fileCategory) {
        mainFileCategoryTitle.setText(fileCategory.getTitle());
    }

    @Override
    public void expand() {
        // The open state gets the "less" arrow and the other label, mirroring collapse below.
        mainExpandIcon.setImageResource(R.drawable.ic_expand_less);
        mainViewMoreTxt.setText("بستن ");
    }


    @Override
    public void collapse() {
        mainExpandIcon.setImageResource(R.drawable.ic_expand_more);
        mainViewMoreTxt.setText("مشاهده سوالات ");
    }

}
