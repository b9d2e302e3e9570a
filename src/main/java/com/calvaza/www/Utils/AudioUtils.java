/*
 * Converts a sample count into a duration in milliseconds for a given sample rate and channel
 * count.
 */
package com.calvaza.www.Utils;

public final class AudioUtils {
    public static int calculateAudioLength(int samplesCount, int frequency, int channelCount) {
        return (int) (((long) (samplesCount / channelCount) * 1000) / frequency);
    }
}
