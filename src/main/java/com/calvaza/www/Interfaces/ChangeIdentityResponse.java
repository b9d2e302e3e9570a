/*
 * Callback that hands back an Intent once an identity change has been answered.
 */
package com.calvaza.www.Interfaces;

import android.content.Intent;

public interface ChangeIdentityResponse {
    void onChangeIdentityResponse(Intent intent);
}
