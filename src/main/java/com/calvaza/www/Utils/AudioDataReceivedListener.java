/*
 * Callback that receives a chunk of audio as 16-bit sample values.
 */
package com.calvaza.www.Utils;

public interface AudioDataReceivedListener {
    void onAudioDataReceived(short[] data);
}
