/*
 * Callback that receives the visit sample info and whether the farm is new.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.SampleInfo;

public interface GetVisitChecklistInfoResponse {
    void onGetVisitChecklistInfoResponse(SampleInfo sampleInfo, boolean isNewFarm);
}
