/*
 * Callback passed the HolderStationSample that a listener should remove.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.HolderStationSample;

public interface DeleteSample {
    void onDeleteSample(HolderStationSample holderStationSample);
}
