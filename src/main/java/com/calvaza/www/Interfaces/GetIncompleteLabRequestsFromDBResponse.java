/*
 * Callback that receives the incomplete lab requests once they are read from the database.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.IncompleteLabRequest;

import java.util.List;

public interface GetIncompleteLabRequestsFromDBResponse {
    void onIncompleteLabRequestsProvided(List<IncompleteLabRequest> incompleteLabRequests);
}
