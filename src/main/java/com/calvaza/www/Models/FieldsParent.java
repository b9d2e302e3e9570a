/*
 * Expandable group whose title is the header text and whose items are FieldsChild rows. All
 * behavior comes from ExpandableGroup.
 */
package com.calvaza.www.Models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class FieldsParent extends ExpandableGroup<FieldsChild> {

    public FieldsParent(String title, List<FieldsChild> items) {
        super(title, items);
    }
}
