/*
 * Callback receiving processed station results as a list of plots and a list of points.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.Checklist;

import java.util.List;

public interface StationsListProcessResult {
    void onStationsListProcessResult(List<Checklist.Plot> plotList, List<Checklist.Plot.Stations> pointList);
}
