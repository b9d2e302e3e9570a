/*
 * Callback that receives the Intent to start once logout completes.
 */
package com.calvaza.www.Interfaces;

import android.content.Intent;

public interface LogOutResponse {
    void onLogOutResponse(Intent intent);
}
