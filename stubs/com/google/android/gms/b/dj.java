/*
 * Stand-in for the vision engine's bitmap helper (shrunk name kept for TextRecognizer): turns a
 * bitmap upright by the metadata's rotation.
 */
package com.google.android.gms.b;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class dj {

    public static Bitmap a(Bitmap bitmap, dh metadata) {
        if (metadata.f % 4 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90 * metadata.f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
