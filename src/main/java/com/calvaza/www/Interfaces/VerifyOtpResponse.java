/*
 * Callback receiving the GuestData returned by OTP verification.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.GuestData;

public interface VerifyOtpResponse {
    void onVerifyOtpResponse(GuestData guestData);
}
