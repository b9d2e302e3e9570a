/*
 * Binds an expandable group row for the thoughtbot expandable RecyclerView library. The
 * constructor looks up a title TextView and an arrow ImageView once. setSourceName copies the
 * group title into the text. The library calls expand and collapse to toggle the arrow drawable.
 */
package com.calvaza.www.Models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class FertilizerCategoryViewHolder extends GroupViewHolder {

    private final TextView sourceName;
    private final ImageView expandArrow;

    public FertilizerCategoryViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the row layout lacks this id, and the failure would only
        // surface later, when setText or setImageResource is called.
        sourceName = (TextView) itemView.findViewById(R.id.source_name_text);
        expandArrow = (ImageView) itemView.findViewById(R.id.expand_arrow);
    }

    /**
     * Shows the group's title. The argument must not be null, and its title text is set verbatim.
     */
    public void setSourceName(ExpandableGroup sourceName) {
        this.sourceName.setText(sourceName.getTitle());
    }

    /**
     * Only the arrow icon changes here; showing or hiding child rows is done by the library.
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
