/*
 * Stand-in for the vision engine's client options (shrunk name kept for TextRecognizer's
 * builder): the stand-in engine takes none.
 */
package com.google.android.gms.b;

public class dv {
}
