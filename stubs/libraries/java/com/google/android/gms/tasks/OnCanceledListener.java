// Stand-in for com.google.android.gms:play-services-tasks (OnCanceledListener).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
