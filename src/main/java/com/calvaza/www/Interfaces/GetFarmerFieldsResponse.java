/*
 * Callback that receives a FarmerFields result once it has been fetched.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.FarmerFields;

public interface GetFarmerFieldsResponse {
    void onGetFarmerFieldsResponse(FarmerFields farmerFields);
}
