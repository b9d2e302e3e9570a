/*
 * Callback that delivers the Experiment produced when a request's cost is calculated.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.Experiment;

public interface CalculateRequestCostResponse {
    void onCalculateRequestCostResponse(Experiment calculatedExperiment);
}
