// Stand-in for com.google.android.gms:play-services-tasks (CancellationToken): the app only passes null for it.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
}
