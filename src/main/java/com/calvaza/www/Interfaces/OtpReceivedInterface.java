/*
 * Callbacks for an OTP: one delivers the received code, one reports a timeout.
 */
package com.calvaza.www.Interfaces;

public interface OtpReceivedInterface {
    void onOtpReceived(String otpCode);
    void onOtpTimeout();
}
