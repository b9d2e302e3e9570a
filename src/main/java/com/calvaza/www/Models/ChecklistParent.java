/*
 * Builds an expandable group, from the expandablerecyclerview library, titled by title with the
 * given ChecklistChild items as its children.
 */
package com.calvaza.www.Models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ChecklistParent extends ExpandableGroup<ChecklistChild>
{
    public ChecklistParent(String title, List<ChecklistChild> items)
    {
        super(title, items);
    }
}
