package com.calvaza.www.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the image to a square and cuts it to a circle (the
 * avatars). The Context is not needed by Glide 4 and is not kept.
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "com.calvaza.www.Utils.CircleTransform";
    /**
     * These bytes go into Glide's disk cache key, so changing ID stops cached circle crops from
     * being found.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public CircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result is a square whose side is the smaller of outWidth and outHeight, cut to a
        // circle.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    // All instances crop the same way, so they share one cache key.
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    /**
     * Must agree with equals, so every instance has the same hash.
     */
    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
