/*
 * Stand-in for the vision engine's line box (shrunk name kept for TextRecognizer and TextBlock):
 * one recognised line, its text f, its block number k and its line number l in that block.
 */
package com.google.android.gms.b;

public class do_ {
    public String f;
    public int k;
    public int l;

    public do_(String text, int block, int line) {
        f = text;
        k = block;
        l = line;
    }
}
