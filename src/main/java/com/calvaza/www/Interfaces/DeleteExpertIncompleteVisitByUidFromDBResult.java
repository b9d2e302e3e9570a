/*
 * Callback that receives the integer result of deleting an expert incomplete visit.
 */
package com.calvaza.www.Interfaces;

public interface DeleteExpertIncompleteVisitByUidFromDBResult {
    void onDeleteExpertIncompleteVisitByUidFromDBResult(int dbResult);
}
