/*
 * Callback that receives the PaymentInfo produced by a payment lookup.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.PaymentInfo;

public interface GetPaymentInfoResponse {
    void onGetPaymentInfoResponse(PaymentInfo paymentInfo);
}
