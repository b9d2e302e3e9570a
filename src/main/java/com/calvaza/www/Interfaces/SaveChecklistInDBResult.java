/*
 * Callback reporting whether saving a checklist to the database succeeded.
 */
package com.calvaza.www.Interfaces;

public interface SaveChecklistInDBResult {
    void onSaveChecklistInDBResult(boolean operationIsSuccess);
}
