// Stand-in for TAndroidLame (com.naman14.androidlame.LameBuilder): the native library is not served;
// AndroidLame encodes with the pure-Java LAME port de.sciss:jump3r.
package com.naman14.androidlame;

public class LameBuilder {

    int inSampleRate = 44100;
    int outSampleRate = 0;
    int outBitrate = 128;
    int outChannel = 2;
    int quality = 5;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannel) {
        this.outChannel = outChannel;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
