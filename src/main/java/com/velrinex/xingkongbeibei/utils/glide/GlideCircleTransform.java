/*
 * A Glide transformation that crops each image to a circle of the requested output size. equals,
 * hashCode and the disk cache key depend only on the class and its fixed ID string, so Glide's
 * memory and disk caches treat every instance as the same transformation and can reuse results
 * across them.
 */
package com.velrinex.xingkongbeibei.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 4: crops the image to a circle.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.velrinex.xingkongbeibei.utils.glide.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideCircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, because none of them holds any settings.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Writes only the ID bytes, so disk-cache entries match across instances and app runs.
        messageDigest.update(ID_BYTES);
    }
}
