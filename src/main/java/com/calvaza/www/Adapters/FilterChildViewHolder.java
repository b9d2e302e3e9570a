/*
 * Binds one checkbox row of an expandable filter list and records each tick or untick in two
 * static stores. The first is a flat list of selected titles. The second is a
 * FertilizerFilterFields object whose per-category list is picked by the group label passed to
 * setChild. Because both stores are static, every instance of this holder and any code that reads
 * them share one selection, and that selection outlives recycled holders. setChild runs on each
 * bind: it restores the checked state and installs a listener that captures the current title and
 * category.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calvaza.www.Models.FertilizerFilterFields;
import com.calvaza.www.Models.FilterChild;
import com.calvaza.www.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterChildViewHolder extends ChildViewHolder {
    
    /**
     * Looked up once in the constructor and reused for every child this holder is bound to.
     */
    AppCompatCheckBox filterCheckbox;
    /**
     * Holds the titles of ticked children across all categories, matched by text alone; a tick
     * appends and an untick removes one equal entry.
     */
    public static List<String> selectedFields = new ArrayList<>();
    /**
     * Per-category selections read by whatever applies the filter; the switches below create a
     * category's list on first use when the getter returns null.
     */
    public static FertilizerFilterFields filterFields = new FertilizerFilterFields();
    public static boolean isFromFilter = true;

    public FilterChildViewHolder(View itemView, Context context) {
        super(itemView);

        filterCheckbox = itemView.findViewById(R.id.filter_checkbox);
    }

    public void setChild(FilterChild child, int childIndex, final String fromCategory) {

        final String filterChildTitle = child.getFilterChildTitle();

        filterCheckbox.setText(filterChildTitle);
        // A recycled holder still carries the previous child's check state, so it is reset here
        // from selectedFields on every bind.
        filterCheckbox.setChecked(selectedFields.contains(filterChildTitle));

        // A CompoundButton toggles itself before calling its click listener, so isChecked()
        // already reports the new state.
        filterCheckbox.setOnClickListener(view -> {
            if (filterCheckbox.isChecked()) {

                selectedFields.add(filterChildTitle);

                // fromCategory must match one of these group labels exactly; any other label
                // updates only selectedFields.
                switch (fromCategory) {
                    case "نوع عملکرد":
                        // Reuses the stored list or starts a new one, and the setter stores it
                        // back, so the first tick in a category with a null list leaves a
                        // one-element list holding this title.
                        List<String> functionType = filterFields.getFunctionType() != null ?
                                filterFields.getFunctionType() : new ArrayList<>();

                        functionType.add(filterChildTitle);

                        filterFields.setFunctionType(functionType);
                        break;

                    case "ماهیت کود":
                        List<String> type = filterFields.getType() != null ?
                                filterFields.getType() : new ArrayList<>();

                        type.add(filterChildTitle);

                        filterFields.setType(type);
                        break;

                    case "فرم کود":
                        List<String> form = filterFields.getForm() != null ?
                                filterFields.getForm() : new ArrayList<>();

                        form.add(filterChildTitle);

                        filterFields.setForm(form);
                        break;
                    case "شرکت ها":
                        List<String> producer = filterFields.getProducer() != null ?
                                filterFields.getProducer() : new ArrayList<>();

                        producer.add(filterChildTitle);

                        filterFields.setProducer(producer);
                        break;

                    case "عناصر کودی":
                        List<String> source = filterFields.getSource() != null ?
                                filterFields.getSource() : new ArrayList<>();

                        source.add(filterChildTitle);

                        filterFields.setSource(source);
                        break;
                        
                    case "برند کود":
                        List<String> brand = filterFields.getBrand() != null ?
                                filterFields.getBrand() : new ArrayList<>();

                        brand.add(filterChildTitle);

                        filterFields.setBrand(brand);
                        break;
                }
            } else {

                // remove(Object) drops the first equal entry and does nothing if the title is
                // absent.
                selectedFields.remove(filterChildTitle);

                // Mirrors the add switch; if a category's list is still null, an empty list is
                // created and stored, so that category ends up empty rather than null.
                switch (fromCategory) {
                    case "نوع عملکرد":
                        List<String> functionType = filterFields.getFunctionType() != null ?
                                filterFields.getFunctionType() : new ArrayList<>();

                        functionType.remove(filterChildTitle);

                        filterFields.setFunctionType(functionType);
                        break;

                    case "ماهیت کود":
                        List<String> type = filterFields.getType() != null ?
                                filterFields.getType() : new ArrayList<>();

                        type.remove(filterChildTitle);

                        filterFields.setType(type);
                        break;

                    case "فرم کود":
                        List<String> form = filterFields.getForm() != null ?
                                filterFields.getForm() : new ArrayList<>();

                        form.remove(filterChildTitle);

                        filterFields.setForm(form);
                        break;
                    case "شرکت ها":
                        List<String> producer = filterFields.getProducer() != null ?
                                filterFields.getProducer() : new ArrayList<>();

                        producer.remove(filterChildTitle);

                        filterFields.setProducer(producer);
                        break;

                    case "عناصر کودی":
                        List<String> source = filterFields.getSource() != null ?
                                filterFields.getSource() : new ArrayList<>();

                        source.remove(filterChildTitle);

                        filterFields.setSource(source);
                        break;
                    case "برند کود":
                        List<String> brand = filterFields.getBrand() != null ?
                                filterFields.getBrand() : new ArrayList<>();

                        brand.remove(filterChildTitle);

                        filterFields.setBrand(brand);
                        break;

                }

            }
        });
    }

}
