/*
 * Callback receiving the GuestData from phone verification and whether the user is banned.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.GuestData;

public interface VerifyPhoneNumberResponse {
    void onVerifyPhoneNumberResponse(GuestData guestData, boolean userBanned);
}
