/*
 * Base for the Robolectric tests. A static block starts a TranslateServer unless the URL property
 * is already set. @Before resets MainActivity's static direction and the LanguagePrefs values. The
 * static helpers build activities, type and click, and poll the main looper until background work
 * ends.
 */
package com.ixlatra.sindhitranslator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import translate.TranslateServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as the app joins them, with the translation stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Before MainActivity loads, since it reads the URL once.
        if (System.getProperty(TranslateServer.URL_PROPERTY) == null) {
            try {
                new TranslateServer(0).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void startWithFixedLanguageFirstAndFrench() throws Exception {
        // Each test is a new process: MainActivity's static direction starts at 1 again.
        Field direction = MainActivity.class.getDeclaredField("direction");
        direction.setAccessible(true);
        // Passing null to setInt targets the static field; the call throws if direction is not a
        // static int.
        direction.setInt(null, 1);
        // commit writes synchronously, so the next activity started reads direction 1 and target
        // fr.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguagePrefs", 0).edit()
                .putInt("DIRECTION", 1).putString("TO_LANGUAGE", "fr").commit();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through creation to resume, and visible attaches its window so
        // that isShown can hold.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 polls of 50 ms each, about 15 seconds, idling the looper after each one so
        // that posted results get handled.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static void translate(final MainActivity main, String input) throws Exception {
        ((EditText) main.findViewById(R.id.edt_input)).setText(input);
        main.findViewById(R.id.img_result).performClick();
        // The wait ends when img_result is enabled again, which these tests treat as the end of
        // the request.
        waitFor(() -> main.findViewById(R.id.img_result).isEnabled());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
