/*
 * Callback reporting whether a role switch succeeded.
 */
package com.calvaza.www.Interfaces;

public interface SwitchRoleResponse {
    void onSwitchRoleResponse(boolean isSuccess);
}
