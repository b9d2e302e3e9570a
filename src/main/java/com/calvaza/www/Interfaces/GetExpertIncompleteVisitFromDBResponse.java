/*
 * Callback interface delivering a list of ExpertIncompleteVisit records through a single method.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.ExpertIncompleteVisit;

import java.util.List;

public interface GetExpertIncompleteVisitFromDBResponse {
    void onExpertIncompleteVisitsProvided(List<ExpertIncompleteVisit> expertIncompleteVisits);
}
