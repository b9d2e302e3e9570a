/*
 * Smooths float readings with two independent exponential filters whose last outputs live in
 * static fields, so every caller in the process shares and advances the same history.
 */
package com.calvaza.www.Utils;

public class SmoothingFilteringUtil {

    private static float lastSmoothedValue = Float.NaN;  // Last value for exponential smoothing
    private static float lastFilteredValue = Float.NaN;  // Last value for low-pass filter
    private static final double ALPHA = 0.2; // Smoothing factor

    /**
     * With ALPHA 0.2, a previous value of 10 and a new one of 20 give 0.2·20 + 0.8·10 = 12. A NaN
     * input stores NaN, so the next call seeds afresh.
     */
    public static float applyExponentialSmoothing(float newValue) {
        if (Float.isNaN(lastSmoothedValue)) {
            lastSmoothedValue = newValue;
        } else {
            lastSmoothedValue = (float) (ALPHA * newValue + (1 - ALPHA) * lastSmoothedValue);
        }
        return lastSmoothedValue;
    }

    public static float applyLowPassFilter(float newValue) {
        if (Float.isNaN(lastFilteredValue)) {
            lastFilteredValue = newValue;
        } else {
            lastFilteredValue = (float) (ALPHA * newValue + (1 - ALPHA) * lastFilteredValue);
        }
        return lastFilteredValue;
    }
}
