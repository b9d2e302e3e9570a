/*
 * Callback reporting whether plot processing for finishing a visit passed.
 */
package com.calvaza.www.Interfaces;

public interface PlotProcessingForFinishVisitResult {
    void onPlotProcessingForFinishVisitResult(boolean isCorrect);
}
