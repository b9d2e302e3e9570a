package com.calvaza.www.Models;

/**
 * Carries a picked sampling depth together with the station and sample it was picked for.
 */
public class SamplingDepthAndPosition {
    /**
     * Immutable: all three values are final and set once.
     */
    private final int stationPosition;
    private final int samplePosition;
    /**
     * The 1-based id of the depth.
     */
    private final int id;

    /**
     * Positions are stored as given, with no bounds check against any list.
     */
    public SamplingDepthAndPosition(int stationPosition, int samplePosition, int id) {
        this.stationPosition = stationPosition;
        this.samplePosition = samplePosition;
        this.id = id;
    }

    /**
     * The station position picks a station, and the sample position picks a sample within it. A
     * removal can leave these pointing at the wrong entry.
     */
    public int getStationPosition() {
        return stationPosition;
    }

    public int getSamplePosition() {
        return samplePosition;
    }

    public int getId() {
        return id;
    }
}
