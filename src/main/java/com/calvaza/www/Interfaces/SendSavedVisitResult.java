/*
 * Callback reporting whether sending a saved visit succeeded, along with that saved checklist.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.ExpertSavedCheckList;

public interface SendSavedVisitResult {
    void onSendSavedVisitResult(boolean operationIsSuccess, ExpertSavedCheckList expertSavedCheckList);
}
