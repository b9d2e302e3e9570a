/*
 * Callback receiving the new section and plot positions after an incomplete visit is updated.
 */
package com.calvaza.www.Interfaces;

public interface UpdateExpertIncompleteVisitInDBResult {
    void onUpdateExpertIncompleteVisitInDBResult(int newSectionPosition, int newPlotPosition);
}
