package com.calvaza.www.Models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Expandable filter group whose title is the header and whose items are FilterChild options. All
 * behavior comes from ExpandableGroup.
 */
public class FilterHeader extends ExpandableGroup<FilterChild> {

    public FilterHeader(String title, List<FilterChild> items) {
        super(title, items);
    }
}
