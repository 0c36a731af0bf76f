/*
 * Encodes a bitmap to bytes in memory, optionally recycling it afterwards.
 */
package com.lormevio.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        // Recycle only after compress has read the pixels, since a recycled bitmap can no longer
        // be encoded.
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }
}
