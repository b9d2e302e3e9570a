package com.calvaza.www.Models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Expandable group of products ("باغ" for orchards, "مزرعه" for farms) whose items are Child
 * entries.
 */
public class Parent extends ExpandableGroup<Child> {

    /**
     * The title is the group heading; items are the products listed under it.
     */
    public Parent(String title, List<Child> items) {
        super(title, items);
    }
}
