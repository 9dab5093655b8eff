/*
 * Stand-in for the vision engine's recognition options (shrunk name kept for TextRecognizer):
 * the area b to read, or an empty Rect for the whole picture.
 */
package com.google.android.gms.b;

import android.graphics.Rect;

public class dq {
    public int a;
    public Rect b;

    public dq(int mode, Rect box) {
        a = mode;
        b = box;
    }
}
