/*
 * A Robolectric shadow that takes over MediaStore.Images.Media.getBitmap. It forwards each call
 * through a reflector to the framework's own implementation, so the pixels the app receives are
 * those of the picture at the Uri.
 */
package com.ixlatra.sindhitranslator;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host setting (robolectric.properties): Robolectric's own shadow of MediaStore.Images.Media
 * gives a blank 100x100 bitmap for any picture; this one lets the framework decode the real one.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImageMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        return reflector(MediaReflector.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }
}
