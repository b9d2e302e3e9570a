package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a multi-selection spinner and whether it is ticked. Lists of these are saved as
 * JSON under "listState", so the keys are part of saved state.
 */
public class MultiSelectionSpinner {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getTitle() {
        return title;
    }

    /**
     * Renaming the title or selected keys would leave old listState unread: titles would be null
     * and nothing selected.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
