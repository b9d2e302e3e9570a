/*
 * Callback reporting whether saving an incomplete visit succeeded and whether the farm is new.
 */
package com.calvaza.www.Interfaces;

public interface SaveExpertIncompleteVisitInDBResult {
    void onSaveExpertIncompleteVisitInDBResult(boolean operationIsSuccess, boolean isNewFarm);
}
