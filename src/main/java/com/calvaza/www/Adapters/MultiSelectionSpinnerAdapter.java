/*
 * An ArrayAdapter for a spinner whose rows are checkboxes; the same getCustomView builds both the
 * closed and the drop-down views. Selections are tracked only when whatAdapter is 5. A per-adapter
 * map then holds two JSON strings: "xcb", a list of 1-based checked positions, and "listState",
 * the serialized item list with selected flags. On each click the static spinnerSelectedItemsArray
 * is rebuilt from "xcb", changed and written back, so code outside this adapter can read the
 * current picks.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calvaza.www.Models.MultiSelectionSpinner;
import com.calvaza.www.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiSelectionSpinnerAdapter extends ArrayAdapter<MultiSelectionSpinner> {

    ArrayList<MultiSelectionSpinner> listState;
    final Context mContext;
    final int parentPosition;
    final Gson gson = new Gson();
    /**
     * Static and shared by all instances, so it reflects whichever adapter was clicked last.
     */
    public static ArrayList<Integer> spinnerSelectedItemsArray = new ArrayList<>();
    HashMap<String, String> farmerProductsHashMap = new HashMap<>();
    int whatAdapter;


    public MultiSelectionSpinnerAdapter(Context context, int textViewResourceId, List<MultiSelectionSpinner> objects, int parentPosition,int whatAdapter) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        // The cast needs the caller to pass an ArrayList.
        this.listState = (ArrayList<MultiSelectionSpinner>) objects;
        this.parentPosition = parentPosition;
        this.whatAdapter = whatAdapter;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated only when there is no view to reuse, and its holder is kept in the
        // view's tag for later binds.
        if (convertView == null) {
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.multi_selection_spinner_item, null);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(listState.get(position).getTitle());

        // Once a snapshot exists, listState is replaced with a freshly deserialized copy on each
        // bind, and the checkbox is restored from that copy's selected flag.
        if (whatAdapter == 5 && farmerProductsHashMap.containsKey("listState")) {
            Type type = new TypeToken<List<MultiSelectionSpinner>>() {
            }.getType();
            this.listState = (ArrayList<MultiSelectionSpinner>) gson.fromJson(farmerProductsHashMap.get("listState"), type);
            holder.checkBox.setChecked(listState.get(position).isSelected());
        }

        holder.checkBox.setOnClickListener(view -> {
            // Selections are tracked only when whatAdapter is 5
            if (holder.checkBox.isChecked() && whatAdapter == 5) {
                if (farmerProductsHashMap.containsKey("xcb")) {
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    spinnerSelectedItemsArray = gson.fromJson(farmerProductsHashMap.get("xcb"), type);
                } else {
                    spinnerSelectedItemsArray = new ArrayList<>();
                }
                // Positions are stored 1-based, so checking rows 0 and 2 gives "[1,3]".
                spinnerSelectedItemsArray.add(position + 1);
                farmerProductsHashMap.put("xcb", gson.toJson(spinnerSelectedItemsArray));
                listState.get(position).setSelected(true);
                farmerProductsHashMap.put("listState", gson.toJson(listState));
            }
            if (!holder.checkBox.isChecked() && whatAdapter == 5){
                if (farmerProductsHashMap.containsKey("xcb")) {
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    spinnerSelectedItemsArray = gson.fromJson(farmerProductsHashMap.get("xcb"), type);
                } else {
                    spinnerSelectedItemsArray = new ArrayList<>();
                }
                // Integer.valueOf makes this remove by value, not by index. Unchecking row 2
                // removes 3 from [1,3] and leaves [1].
                spinnerSelectedItemsArray.remove(Integer.valueOf(position + 1));
                farmerProductsHashMap.put("xcb", gson.toJson(spinnerSelectedItemsArray));
                listState.get(position).setSelected(false);
                farmerProductsHashMap.put("listState", gson.toJson(listState));
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private AppCompatCheckBox checkBox;
    }

}
