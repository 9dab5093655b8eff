/*
 * Stand-in for Play services' vision Frame, which can't be had here: the picture handed to the
 * text recogniser, with its size and image format.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class Frame {

    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;

    /** The size and format of the picture. */
    public Metadata getMetadata() {
        return metadata;
    }

    /** The picture as a YUV buffer: none, as the builder takes bitmaps only. */
    public ByteBuffer getGrayscaleImageData() {
        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Metadata {
        private int width;
        private int height;
        private int format = ImageFormat.NV21;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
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

        public Frame build() {
            return frame;
        }
    }
}
