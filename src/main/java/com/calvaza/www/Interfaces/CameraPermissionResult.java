/*
 * Callback that reports as one boolean whether the camera permission was granted.
 */
package com.calvaza.www.Interfaces;

public interface CameraPermissionResult {
    void onCameraPermissionResult(boolean isGranted);
}
