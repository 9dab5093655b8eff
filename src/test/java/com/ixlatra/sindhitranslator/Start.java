/*
 * Runs its one Robolectric test from a main method through JUnitCore, so the app can be started as
 * a plain program. Any failures' stack traces go to stderr, and the exit status is 0 on success
 * and 1 otherwise. The test starts the TranslateServer, launches the manifest's launcher activity,
 * optionally translates the text given in the text system property, and renders the window to a
 * PNG.
 */
package com.ixlatra.sindhitranslator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import translate.TranslateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the translation stand-in on 127.0.0.1, then the activity of
 * the manifest's launcher entry, in Robolectric. With -Dtext=... it types that text and presses
 * translate. It writes a PNG of the window under target/ and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        new TranslateServer(0).start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is looked up through the manifest rather than named here.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().visible().get();
        String text = System.getProperty("text", "");
        if (!text.isEmpty()) {
            ((EditText) activity.findViewById(R.id.edt_input)).setText(text);
            activity.findViewById(R.id.img_result).performClick();
            EditText result = activity.findViewById(R.id.edt_result);
            // Polls at most 100 times with 100 ms sleeps, about ten seconds in all. Each pass
            // idles the main looper so that posted results can reach edt_result. The loop stops as
            // soon as the field has text. An empty result is not a failure, and the screenshot is
            // taken anyway.
            for (int i = 0; i < 100 && result.getText().length() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View window = activity.getWindow().getDecorView();
        // The decor view is laid out to the configured qualifiers, w360dp-h640dp at xhdpi, which
        // makes the screen 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target/ does not exist,
        // FileOutputStream throws and the test fails.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the absolute path on stdout, which is separate from the failure traces on stderr.
        System.out.println(png);
    }
}
