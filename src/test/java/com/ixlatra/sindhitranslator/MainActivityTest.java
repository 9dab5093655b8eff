/*
 * Drives MainActivity end to end under Robolectric against the server that AppTest starts. The
 * checks cover what the screen shows, the LanguagePrefs it writes, the history and favourites rows
 * in the database, and the intents it starts. Expected results put the bracketed target code
 * before each sentence, as in [fr] Hi. Language positions are looked up in
 * Locale.getAvailableLocales in order, which the tests take to be the order of the spinners'
 * lists.
 */
package com.ixlatra.sindhitranslator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixlatra.sindhitranslator.data.DatabaseHelper;
import com.ixlatra.sindhitranslator.data.HistoryEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same order as the language spinners, as the position checks below assume.
     */
    private final List<Locale> locales = Arrays.asList(Locale.getAvailableLocales());

    /**
     * Index of the first locale whose language code matches, or -1 when none does; when several fr
     * locales exist, the first one wins.
     */
    private int position(String code) {
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i).getLanguage().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks VISIBLE on the view itself only; unlike isShown, it ignores hidden parents.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private SharedPreferences languagePrefs() {
        return app.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE);
    }

    private List<HistoryEntry> history() {
        // Newest history comes first, so get(0) is the latest stored translation.
        return new DatabaseHelper(app).getHistory("", "created_date", "DESC");
    }

    @Test
    public void startsFromTheLauncherEntryWithItsControls() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must name MainActivity, which shows it is the app's launcher entry.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launcher);
        for (int id : new int[]{R.id.img_menu, R.id.txt_first_language, R.id.img_rotate, R.id.spinner_second_language,
                R.id.edt_input, R.id.img_voice, R.id.img_result, R.id.edt_result}) {
            // isShown also needs every ancestor visible and the window attached, which start's
            // visible step provides.
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void translateShowsTheJoinedSegmentsAndStoresHistory() throws Exception {
        MainActivity main = startMain();
        translate(main, "Good morning. How are you?");
        // Two sentences come back as two prefixed segments joined by a space.
        assertEquals("[fr] Good morning. [fr] How are you?", text(main, R.id.edt_result));
        for (int id : new int[]{R.id.img_copy, R.id.img_share, R.id.img_favorite, R.id.img_speak_result}) {
            assertTrue(shown(main, id));
        }
        HistoryEntry entry = history().get(0);
        assertEquals("Good morning. How are you?", entry.getInputText());
        assertEquals("[fr] Good morning. [fr] How are you?", entry.getTranslateText());
        // Direction 1 from the @Before setup puts sd first and stores fr as the target.
        assertEquals("sd", entry.getFromLanguage());
        assertEquals("fr", entry.getToLanguage());
        assertEquals(1, entry.getDirection());
    }

    @Test
    public void emptyInputPromptsAndSendsNothing() {
        MainActivity main = startMain();
        click(main, R.id.img_result);
        // click has already idled the looper, so the toast, the still-enabled button and the empty
        // history all reflect any posted work.
        assertEquals(main.getString(R.string.prompt_input_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.img_result).isEnabled());
        assertTrue(history().isEmpty());
    }

    @Test
    public void offlineTranslateWarns() throws Exception {
        MainActivity main = startMain();
        // A null active network makes the app see no connection before the translate button is
        // pressed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        translate(main, "Hello.");
        assertEquals(main.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatIsNotTheServiceJsonShowsNotSupported() throws Exception {
        // translateUrl is static, so the test changes its path and restores it in finally, leaving
        // later tests unaffected.
        Field url = MainActivity.class.getDeclaredField("translateUrl");
        url.setAccessible(true);
        Object serviceUrl = url.get(null);
        url.set(null, serviceUrl.toString().replace("translate_a/single", "elsewhere"));
        try {
            MainActivity main = startMain();
            translate(main, "Hello.");
            // A reply the app cannot parse leaves the not-supported text as the result, re-enables
            // the controls and stores no history.
            assertEquals(main.getString(R.string.language_translate_not_supported), text(main, R.id.edt_result));
            assertTrue(main.findViewById(R.id.img_rotate).isEnabled());
            assertTrue(history().isEmpty());
        } finally {
            url.set(null, serviceUrl);
        }
    }

    @Test
    public void swapStoresTheLanguagesAndTranslatesTheResultBack() throws Exception {
        MainActivity main = startMain();
        translate(main, "Hello.");
        click(main, R.id.img_rotate);
        // After the swap the result is translated back, so the wait needs both the rotate button
        // re-enabled and an [sd] result.
        waitFor(() -> main.findViewById(R.id.img_rotate).isEnabled() && text(main, R.id.edt_result).startsWith("[sd]"));
        assertEquals("[fr] Hello.", text(main, R.id.edt_input));
        // The old result becomes the input and is translated to sd, which nests the prefixes.
        assertEquals("[sd] [fr] Hello.", text(main, R.id.edt_result));
        assertEquals("fr", languagePrefs().getString("FROM_LANGUAGE", null));
        assertEquals("sd", languagePrefs().getString("TO_LANGUAGE", null));
        assertEquals(2, languagePrefs().getInt("DIRECTION", 0));
        assertEquals(2, history().get(0).getDirection());
        // Two seconds of looper time let the delayed swap of label and spinner finish before their
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(main, R.id.spinner_first_language) && shown(main, R.id.txt_second_language));

        // A tap on the fixed-language label swaps back.
        click(main, R.id.txt_second_language);
        waitFor(() -> main.findViewById(R.id.img_rotate).isEnabled());
        // Swapping back restores sd as the source and direction 1.
        assertEquals("sd", languagePrefs().getString("FROM_LANGUAGE", null));
        assertEquals(1, languagePrefs().getInt("DIRECTION", 0));
    }

    @Test
    public void pasteShowsForClipboardTextAndTranslatesIt() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before start, so the paste button is already shown when start returns.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Copied words."));
        MainActivity main = startMain();
        assertTrue(shown(main, R.id.img_paste));
        click(main, R.id.img_paste);
        waitFor(() -> !text(main, R.id.edt_result).isEmpty());
        assertEquals("Copied words.", text(main, R.id.edt_input));
        assertEquals("[fr] Copied words.", text(main, R.id.edt_result));
        // Once the input has text, the paste button hides.
        assertFalse(shown(main, R.id.img_paste));

        // An item with no text, such as a link, is pasted as the text it stands for.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.org/words")));
        // Erasing empties the input, so the paste button comes back for the second clip.
        click(main, R.id.img_eraser);
        click(main, R.id.img_paste);
        waitFor(() -> !text(main, R.id.edt_result).isEmpty());
        assertEquals("https://example.org/words", text(main, R.id.edt_input));
    }

    @Test
    public void voiceInputAsksTheRecogniserInTheFirstLanguageAndFillsTheInput() {
        MainActivity main = startMain();
        click(main, R.id.img_voice);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // The request uses code 100 and asks for sd, the first language under direction 1.
        assertEquals(100, request.requestCode);
        assertEquals("sd", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("spoken words", "spoken word")));
        // receiveResult hands the reply back to the activity, and only the first of the two
        // results fills the input.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, heard);
        assertEquals("spoken words", text(main, R.id.edt_input));
    }

    @Test
    public void speakUsesTheSpinnersLocaleOrOpensTheVoiceDataInstaller() throws Exception {
        MainActivity main = startMain();
        translate(main, "Hi.");
        Locale french = locales.get(position("fr"));
        // Only French is marked available, so speaking the fr result works while speaking the sd
        // input does not.
        ShadowTextToSpeech.addLanguageAvailability(french);
        click(main, R.id.img_speak_result);
        assertEquals("[fr] Hi.", shadowOf(main.tts).getLastSpokenText());
        assertEquals(french, shadowOf(main.tts).getCurrentLanguage());

        click(main, R.id.img_speak_input);
        assertEquals(main.getString(R.string.language_not_supported), ShadowToast.getTextOfLatestToast());
        // An unsupported language shows a toast and then starts the TTS data installer.
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() throws Exception {
        MainActivity main = startMain();
        translate(main, "Hi.");
        click(main, R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[fr] Hi.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheResultInAChooser() throws Exception {
        MainActivity main = startMain();
        translate(main, "Hi.");
        click(main, R.id.img_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its EXTRA_TEXT holds the
        // result.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[fr] Hi.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteStoresThePairAndShowsTheHeartForASecond() throws Exception {
        MainActivity main = startMain();
        translate(main, "Hi.");
        click(main, R.id.img_favorite);
        HistoryEntry favorite = new DatabaseHelper(app).getFavorites("", "created_date", "DESC").get(0);
        assertEquals("Hi.", favorite.getInputText());
        assertEquals("[fr] Hi.", favorite.getTranslateText());
        // Favouriting adds a favourite row without adding a second history row.
        assertEquals(1, history().size());
        // The latest popup is the heart shown when favouriting.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // 1100 ms is just past the one second that the heart popup stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void eraseClearsBothFieldsAndResetsTheButtons() throws Exception {
        MainActivity main = startMain();
        translate(main, "Hi.");
        click(main, R.id.img_eraser);
        assertEquals("", text(main, R.id.edt_input));
        assertEquals("", text(main, R.id.edt_result));
        for (int id : new int[]{R.id.img_eraser, R.id.img_speak_input, R.id.img_copy, R.id.img_share,
                R.id.img_favorite, R.id.img_speak_result}) {
            assertFalse(shown(main, id));
        }
        // With the input empty, the voice button comes back in place of the hidden ones.
        assertTrue(shown(main, R.id.img_voice));
    }

    /**
     * The tall h900dp screen lays out every menu row, so findViewHolderForAdapterPosition finds
     * rows 1 to 7.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void menuOpensTheDrawerWhoseRowsStartTheirJobs() {
        MainActivity main = startMain();
        click(main, R.id.img_menu);
        // The drawer slides in as the window draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 900, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        RecyclerView menu = main.findViewById(R.id.rv_left_menu);
        String[] expected = {
                Intent.ACTION_CHOOSER,
                "market://details?id=" + app.getPackageName(),
                FavoriteActivity.class.getName(),
                HistoryActivity.class.getName(),
                SettingActivity.class.getName(),
                AdsVersionActivity.class.getName(),
                "market://search?q=pub:" + main.getString(R.string.developer_id)};
        // Row 0 is skipped, and rows 1 to 7 map in order to expected.
        for (int row = 1; row <= expected.length; row++) {
            menu.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_menu_item).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Each started intent is named by its component class, else by its data URI, else by
            // its action, which is how the chooser entry matches.
            String what = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getData().toString() : started.getAction();
            assertEquals(expected[row - 1], what);
        }
    }

    @Test
    public void recreationKeepsLanguagesTextsAndResultButtons() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        translate(controller.get(), "Hi.");
        // recreate destroys and rebuilds the activity, so these values must come back through
        // saved state or prefs.
        MainActivity main = controller.recreate().get();
        assertEquals("Hi.", text(main, R.id.edt_input));
        assertEquals("[fr] Hi.", text(main, R.id.edt_result));
        assertTrue(shown(main, R.id.img_copy) && shown(main, R.id.img_speak_result));
        // The second spinner must reselect fr rather than fall back to its first entry.
        assertEquals(position("fr"), ((Spinner) main.findViewById(R.id.spinner_second_language)).getSelectedItemPosition());
    }

    @Test
    public void anIntentFromHistorySetsTextsLanguagesAndDirection() throws Exception {
        // Extras as built here: de to sd with direction 2, so the spinner comes first and the
        // fixed label second.
        Intent entry = new Intent(app, MainActivity.class).putExtra("FROM_LANGUAGE", "de").putExtra("TO_LANGUAGE", "sd")
                .putExtra("INPUT_TEXT", "Guten Tag.").putExtra("TRANSLATE_TEXT", "[sd] Guten Tag.").putExtra("DIRECTION", 2);
        MainActivity main = start(MainActivity.class, entry);
        assertEquals("Guten Tag.", text(main, R.id.edt_input));
        assertEquals("[sd] Guten Tag.", text(main, R.id.edt_result));
        assertTrue(shown(main, R.id.spinner_first_language) && shown(main, R.id.txt_second_language));
        assertFalse(shown(main, R.id.txt_first_language));
        // The first spinner holds the source language de.
        assertEquals(position("de"), ((Spinner) main.findViewById(R.id.spinner_first_language)).getSelectedItemPosition());
        assertTrue(shown(main, R.id.img_copy) && shown(main, R.id.img_camera));
        // A new translation keeps de from the intent as its source.
        translate(main, "Danke.");
        assertEquals("[sd] Danke.", text(main, R.id.edt_result));
        assertEquals("de", history().get(0).getFromLanguage());
    }

    @Test
    public void theLanguagePickerListsFiltersAndSelects() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        Spinner spinner = main.findViewById(R.id.spinner_second_language);
        // An ACTION_UP touch opens the searchable picker, whose list and search ids are those of
        // SearchDialog's layout.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listItems);
        // Without a filter, the picker lists every available locale.
        assertEquals(locales.size(), list.getAdapter().getCount());

        ((EditText) dialog.findViewById(R.id.search)).setText("wELSH");
        // Mixed case still matches because both sides are lowercased, and every remaining display
        // name must contain Welsh.
        assertTrue(list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(list.getAdapter().getItem(i).toString().contains("Welsh"));
        }
        Object welsh = list.getAdapter().getItem(0);
        // Clicking position 0 of the filtered list selects that item rather than the first locale
        // overall, and stores its code cy.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(welsh, spinner.getSelectedItem());
        assertEquals("cy", languagePrefs().getString("TO_LANGUAGE", null));

        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing the activity must close a picker that is open.
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickerOpenAtRecreationIsClosedAndTheNewOneSelects() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ((Spinner) controller.get().findViewById(R.id.spinner_second_language))
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The picker open at recreation is rebuilt without its list and removes itself, so no
        // fragment stays under the tag and no dialog is showing.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getFragmentManager().findFragmentByTag("TAG"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }

        Spinner spinner = main.findViewById(R.id.spinner_second_language);
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listItems);
        // Without a filter, list position equals locale index, so position("de") picks de in the
        // new spinner.
        list.performItemClick(null, position("de"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position("de"), spinner.getSelectedItemPosition());
        // The pick writes TO_LANGUAGE, which shows the new spinner's listener is wired after
        // recreation.
        assertEquals("de", languagePrefs().getString("TO_LANGUAGE", null));
    }
}
