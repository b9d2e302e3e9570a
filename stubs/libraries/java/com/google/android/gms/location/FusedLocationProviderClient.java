// Stand-in for com.google.android.gms:play-services-location (FusedLocationProviderClient): backed by
// the device's android.location.LocationManager (GPS_PROVIDER), which Robolectric's ShadowLocationManager
// can feed with fixes.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    /** A last known fix younger than this is returned by getCurrentLocation as it is. */
    private static final long MAX_FIX_AGE_MILLIS = 60_000;

    /** Registrations are per callback, whichever client made them, as with the real service. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known GPS fix if it is fresh, else the next fix (delivered on the main looper). */
    @NonNull
    public Task<Location> getCurrentLocation(int priority, @Nullable CancellationToken cancellationToken) {
        // Priority and the cancellation token are ignored here; the real client honours both, and
        // may complete with null rather than wait for a fix.
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null
                && SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos() <= MAX_FIX_AGE_MILLIS * 1_000_000L) {
            source.setResult(last);
            return source.getTask();
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                locationManager.removeUpdates(this);
                source.setResult(location);
            }
        }, Looper.getMainLooper());
        return source.getTask();
    }

    /** A null looper means the calling thread's looper. */
    @NonNull
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request, @NonNull LocationCallback callback,
                                             @Nullable Looper looper) {
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        LocationListener previous;
        synchronized (LISTENERS) {
            previous = LISTENERS.put(callback, listener);
        }
        if (previous != null) {
            locationManager.removeUpdates(previous);
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getIntervalMillis(), 0, listener,
                looper != null ? looper : Looper.myLooper());
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
