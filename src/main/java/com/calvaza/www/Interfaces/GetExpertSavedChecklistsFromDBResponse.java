/*
 * Callback that receives the expert's saved checklists once they are read from the database.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.ExpertSavedCheckList;

import java.util.List;

public interface GetExpertSavedChecklistsFromDBResponse {
    void onExpertSavedChecklistsProvided(List<ExpertSavedCheckList> expertSavedCheckLists);
}
