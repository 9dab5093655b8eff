/*
 * Robolectric tests of SettingActivity. One checks that a text size picked from its list dialog is
 * shown, stored as an int in the translator preferences, and applied to MainActivity's input and
 * result fields when the main screen resumes. The other checks that the back icon on each
 * secondary screen starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ixlatra.sindhitranslator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void aChosenTextSizeIsStoredShownAndUsedByTheMainScreenOnResume() {
        // Main is created and made visible before the settings change, so the new size can only
        // reach it through the later pause and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        SettingActivity settings = start(SettingActivity.class, null);
        // With no stored preference the screen shows 18.
        assertEquals("18", ((TextView) settings.findViewById(R.id.txt_textsize)).getText().toString());
        settings.findViewById(R.id.ll_textsize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test looks up the position of "28" in the text_sizes array instead of hard-coding
        // it, so reordering the array does not break the test.
        int index = Arrays.asList(settings.getResources().getStringArray(R.array.text_sizes)).indexOf("28");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        assertEquals("28", ((TextView) settings.findViewById(R.id.txt_textsize)).getText().toString());
        assertEquals(28, settings.getSharedPreferences(settings.getString(R.string.preference_translator_key),
                Context.MODE_PRIVATE).getInt(settings.getString(R.string.preference_textsize_key), 0));

        // Pausing and resuming main makes it read the preference again, which is the behaviour
        // under test.
        main.pause().resume();
        // getTextSize returns pixels, so 28 sp is converted with the test display's metrics. The
        // comparison allows a 0.01 px tolerance.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, settings.getResources().getDisplayMetrics());
        assertEquals(expected, ((EditText) main.get().findViewById(R.id.edt_input)).getTextSize(), 0.01);
        assertEquals(expected, ((EditText) main.get().findViewById(R.id.edt_result)).getTextSize(), 0.01);
    }

    @Test
    public void eachScreensBackIconReturnsToTheMainScreen() {
        for (Class<? extends Activity> screenClass : Arrays.asList(SettingActivity.class, HistoryActivity.class,
                FavoriteActivity.class, AdsVersionActivity.class)) {
            Activity screen = start(screenClass, null);
            screen.findViewById(R.id.img_back).performClick();
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            // Masking checks only that CLEAR_TOP is set, and ignores any other flags on the
            // intent.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
