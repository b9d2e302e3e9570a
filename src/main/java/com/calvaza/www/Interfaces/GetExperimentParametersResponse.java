/*
 * Callback that delivers an ExperimentParameters object together with a View through one method.
 */
package com.calvaza.www.Interfaces;

import android.view.View;

import com.calvaza.www.Models.ExperimentParameters;

public interface GetExperimentParametersResponse {
    void onGetExperimentParametersResponse(View view, ExperimentParameters experimentParameters);
}
