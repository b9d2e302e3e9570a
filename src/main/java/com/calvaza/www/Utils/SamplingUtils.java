/*
 * Splits the samples into width equal chunks and returns each chunk's maximum and minimum.
 */
package com.calvaza.www.Utils;

import java.util.Arrays;

public final class SamplingUtils {

    public static short[][] getExtremes(short[] input, int width) {
        short[][] extremePoints = new short[width][];

        // Integer division: 1000 samples at width 300 gives chunks of 3, so the last 100 samples
        // are not examined; width 0 throws ArithmeticException.
        int length = input.length / width;
        for (int i = 0; i < width; i++) {
            int start = i * length;
            int end = Math.min((i + 1) * length, input.length);
            short[] subArray = Arrays.copyOfRange(input, start, end);
            short minValue = Short.MAX_VALUE;
            short maxValue = Short.MIN_VALUE;
            for (short value : subArray) {
                minValue = (short) Math.min(minValue, value);
                maxValue = (short) Math.max(maxValue, value);
            }
            // Each pair is ordered maximum first, then minimum.
            short[] minAndMax = {maxValue, minValue};
            extremePoints[i] = minAndMax;
        }

        return extremePoints;
    }

}
