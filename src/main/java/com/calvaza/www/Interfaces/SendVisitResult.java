/*
 * Callback reporting whether a visit was sent and whether the farmer visit is new.
 */
package com.calvaza.www.Interfaces;

public interface SendVisitResult {
    void onSendVisitResult(boolean isSend, boolean isNewFarmerVisit);
}
