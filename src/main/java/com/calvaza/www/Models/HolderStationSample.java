/*
 * Bundles a RecyclerView view holder with a station index and a sample index, so both positions
 * travel together with the row that shows them. All three values are set at construction and can
 * be replaced through setters.
 */
package com.calvaza.www.Models;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HolderStationSample {
    @SerializedName("holder")
    @Expose
    private RecyclerView.ViewHolder holder;
    /**
     * Plain ints with no range check; nothing here ties them to the holder's own adapter position.
     */
    @SerializedName("stationPosition")
    @Expose
    private int stationPosition;
    @SerializedName("samplePosition")
    @Expose
    private int samplePosition;

    /**
     * The only constructor, so every instance starts with all three values supplied by the caller.
     */
    public HolderStationSample(RecyclerView.ViewHolder holder,int stationPosition,int samplePosition){
        this.holder = holder;
        this.stationPosition = stationPosition;
        this.samplePosition = samplePosition;
    }

    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    public int getStationPosition() {
        return stationPosition;
    }

    public void setStationPosition(int stationPosition) {
        this.stationPosition = stationPosition;
    }

    public int getSamplePosition() {
        return samplePosition;
    }

    public void setSamplePosition(int samplePosition) {
        this.samplePosition = samplePosition;
    }
}
