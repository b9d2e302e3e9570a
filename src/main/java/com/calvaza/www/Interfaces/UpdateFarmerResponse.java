/*
 * Callback receiving the GuestData returned by a farmer update.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.GuestData;

public interface UpdateFarmerResponse {
    void onUpdateFarmerResponse(GuestData guestData);
}
