/*
 * Callback receiving the submitted Experiment and whether the request succeeded.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.Experiment;

public interface SubmitExperimentRequestResponse {
    void onSubmitExperimentRequestResponse(Experiment experiment, boolean isSuccess);
}
