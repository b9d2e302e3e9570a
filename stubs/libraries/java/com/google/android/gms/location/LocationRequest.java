// Stand-in for com.google.android.gms:play-services-location (LocationRequest).
package com.google.android.gms.location;

import androidx.annotation.NonNull;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private final long intervalMillis;

    private LocationRequest(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static final class Builder {
        private final long intervalMillis;

        // The priority is not kept: every request is served by the GPS provider.
        public Builder(int priority, long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        @NonNull
        public LocationRequest build() {
            return new LocationRequest(intervalMillis);
        }
    }
}
