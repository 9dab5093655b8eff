/*
 * Stand-in for the vision engine's frame metadata (shrunk name kept for TextRecognizer): the
 * picture's width b, height c and rotation f in quarter turns.
 */
package com.google.android.gms.b;

import com.google.android.gms.vision.Frame;

public class dh {
    public int b;
    public int c;
    public int f;

    /** Reads a frame's size; a Frame carries no rotation, so f stays 0. */
    public static dh a(Frame frame) {
        dh metadata = new dh();
        metadata.b = frame.getMetadata().getWidth();
        metadata.c = frame.getMetadata().getHeight();
        return metadata;
    }
}
