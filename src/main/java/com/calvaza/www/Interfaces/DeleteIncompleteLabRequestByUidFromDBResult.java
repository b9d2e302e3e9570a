/*
 * Callback for a lab-request deletion, carrying the database result, the related experiment and a
 * flag on whether to delete the request.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.Experiment;

public interface DeleteIncompleteLabRequestByUidFromDBResult {
    /**
     * @param ex experiment object.
     * */
    void onDeleteIncompleteLabRequestByUidFromDBResult(int dbResult, Experiment ex, boolean shouldDeleteLabRequest);
}
