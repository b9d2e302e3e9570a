/*
 * Callback reporting whether sending the database succeeded.
 */
package com.calvaza.www.Interfaces;

public interface SendDBResult {
    void onSendDBResult(boolean isSend);
}
