/*
 * Stand-in for Play services' vision Frame, which can't be had here: the picture handed to the
 * text recogniser, with its size and image format.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class Frame {

    private final b_2 metadata = new b_2();
    private Bitmap bitmap;

    /** The size and format of the picture. */
    public b_2 a() {
        return metadata;
    }

    /** The picture as a YUV buffer: none, as the builder takes bitmaps only. */
    public ByteBuffer b() {
        return null;
    }

    public Bitmap c() {
        return bitmap;
    }

    public static class b_2 {
        private int width;
        private int height;
        private int format = ImageFormat.NV21;

        public int a() {
            return width;
        }

        public int b() {
            return height;
        }

        public int f() {
            return format;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        /** Builds the frame. */
        public Frame a() {
            return frame;
        }
    }
}
