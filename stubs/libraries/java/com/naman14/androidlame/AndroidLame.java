// Stand-in for TAndroidLame (com.naman14.androidlame.AndroidLame): the native library is not served;
// this drives the pure-Java LAME port de.sciss:jump3r (the same lame_* calls the native one makes).
package com.naman14.androidlame;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class AndroidLame {

    /** What lame_* returns for flags that are not (or no longer) initialised. */
    private static final int INVALID_FLAGS = -3;

    private final Lame lame = new Lame();
    private LameGlobalFlags flags;

    AndroidLame(LameBuilder builder) {
        // jump3r's modules are wired by hand, as its own LameEncoder does.
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        flags = lame.lame_init();
        flags.in_samplerate = builder.inSampleRate;
        flags.num_channels = builder.outChannel;
        flags.out_samplerate = builder.outSampleRate;
        flags.brate = builder.outBitrate;
        flags.quality = builder.quality;
        id3.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        lame.lame_init_params(flags);
    }

    /** Encodes 16-bit PCM; with one channel only left is used. Returns the MP3 bytes written to mp3buf. */
    public synchronized int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
        if (flags == null) {
            return INVALID_FLAGS;
        }
        int[] left = new int[samples];
        int[] right = new int[samples];
        for (int i = 0; i < samples; i++) {
            left[i] = buffer_l[i] << 16;
            right[i] = buffer_r[i] << 16;
        }
        return lame.lame_encode_buffer_int(flags, left, right, samples, mp3buf, 0, mp3buf.length);
    }

    /** Writes the last frames; returns the bytes written to mp3buf. */
    public synchronized int flush(byte[] mp3buf) {
        if (flags == null) {
            return INVALID_FLAGS;
        }
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    public synchronized void close() {
        if (flags != null) {
            lame.lame_close(flags);
            flags = null;
        }
    }
}
