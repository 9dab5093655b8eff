/*
 * Robolectric tests of MainActivity's picture-to-text flow. The camera button opens a source
 * chooser, and the chosen source starts either a capture intent (request code 1888) or a gallery
 * pick (1889). The picture is then sent to CropImageActivity (203), and the crop result goes back
 * to main, which runs the recogniser and fills edt_input. The helpers run these steps in that
 * order: fake Play services and grant storage, choose a source, answer the pick or capture, then
 * crop and wait until the recogniser's progress dialog has closed. A @Before step makes English
 * the source language, which keeps the camera button visible.
 */
package com.ixlatra.sindhitranslator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OcrTest extends AppTest {

    /**
     * All helpers use this one application, so the preferences, cache directory, package manager
     * and permissions they set are the ones the started activities see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void englishFirst() {
        // commit() writes synchronously, so the activity that start() creates afterwards reads
        // "en" as FROM_LANGUAGE. The last test shows that "en" keeps the camera button visible and
        // "ru" hides it.
        app.getSharedPreferences("LanguagePrefs", 0).edit().putInt("DIRECTION", 2).putString("FROM_LANGUAGE", "en").commit();
    }

    /**
     * A bare PackageInfo registered under the Play services package name is enough here. Without
     * it, the app shows the google_service_missing dialog instead of starting a picker (see
     * withoutPlayServicesTheErrorDialogShows).
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /** Taps the camera button and picks source 0 (camera) or 1 (gallery). */
    private static void chooseSource(MainActivity main, int source) {
        main.findViewById(R.id.img_camera).performClick();
        // Idling the main looper lets the chooser dialog appear, so getLatestDialog returns it
        // rather than null or an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        // Runs the work posted by the item click, so the chosen source's intent or permission
        // request has been recorded before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the lines black on white into out as a PNG. */
    private static void drawPicture(OutputStream out, String... lines) {
        // The height leaves room for each line at 110 px spacing. For two lines the bitmap is
        // 900x340, with baselines at y=120 and y=230. With no lines it is a blank 900x120 picture,
        // which aPictureWithoutTextSaysSo relies on.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 110 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 120 + 110 * i, paint);
        }
        // PNG is lossless, so the quality argument does not matter, and the recogniser sees crisp
        // black-on-white text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    private Uri picture(String... lines) throws Exception {
        // Every call writes the same file name and overwrites it, which is fine because each test
        // picks only one picture.
        File file = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            drawPicture(out, lines);
        }
        // The gallery result hands back this file: Uri as its data, just as a picker returns a
        // chosen picture.
        return Uri.fromFile(file);
    }

    private MainActivity startWithPlayServicesAndStorage() {
        installPlayServices();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(MainActivity.class, null);
    }

    /** Runs the crop screen that main started, hands its result back and waits for the recogniser. */
    private static void cropAndRecognise(MainActivity main) throws Exception {
        // The crop screen must be the next activity that main started for result, under request
        // code 203. Otherwise the following steps would crop the wrong intent.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // setup() takes the crop activity through create, start and resume with main's intent. It
        // then finishes with a result, whose code and intent are passed to main's
        // onActivityResult.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // The instanceof check matters. The source chooser AlertDialog is also no longer showing
        // after its click, so without the check the wait could end before recognition has started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With Play services and storage access, picks a picture of the lines in the gallery, crops it
     * and waits for the recogniser.
     */
    private MainActivity pickAndCrop(String... lines) throws Exception {
        MainActivity main = startWithPlayServicesAndStorage();
        chooseSource(main, 1);
        Uri picture = picture(lines);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1889, pick.requestCode);
        // Answering with RESULT_OK and the file Uri imitates a gallery app returning the chosen
        // picture.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        cropAndRecognise(main);
        return main;
    }

    @Test
    public void aGalleryPictureGoesThroughTheCropScreenAndFillsTheInput() throws Exception {
        MainActivity main = pickAndCrop("HELLO WORLD", "GOOD MORNING");
        // The recognised lines come back joined by newlines, in the order they appear in the
        // picture.
        assertEquals("HELLO WORLD\nGOOD MORNING", text(main, R.id.edt_input));
    }

    @Test
    public void aCameraPictureGoesThroughTheCropScreenAndFillsTheInput() throws Exception {
        MainActivity main = startWithPlayServicesAndStorage();
        chooseSource(main, 0);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1888, capture.requestCode);
        // The capture intent must carry a content Uri from the app's own FileProvider authority.
        // The test writes the picture through that Uri, so the result at the next step can carry
        // no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.ixlatra.sindhitranslator.fileprovider", output.getAuthority());
        // As a camera app would: the picture goes to EXTRA_OUTPUT and the result carries no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            drawPicture(out, "HELLO WORLD", "GOOD MORNING");
        }
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndRecognise(main);
        assertEquals("HELLO WORLD\nGOOD MORNING", text(main, R.id.edt_input));
    }

    @Test
    public void aPictureWithoutTextSaysSo() throws Exception {
        // With no lines the picture is blank, so the app must toast instead of filling the input,
        // and edt_input stays empty.
        MainActivity main = pickAndCrop();
        assertEquals("Does not recognize text in image!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.edt_input));
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShows() {
        // Play services is deliberately not installed here, while storage is granted, so that the
        // only missing piece is Play services.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, null);
        chooseSource(main, 1);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.google_service_missing),
                ((TextView) error.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // A null result means no picker or crop intent was started once the error dialog showed.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void withoutStorageAccessItIsAskedForAndTheGrantResumesTheSource() {
        installPlayServices();
        MainActivity main = start(MainActivity.class, null);
        chooseSource(main, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request code 9 recorded here is the one passed back to onRequestPermissionsResult
        // below.
        assertEquals(9, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action. This
        // assertion also takes that entry off the queue, so the later
        // getNextStartedActivityForResult returns the gallery pick.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test calls the callback directly, as the system would after the user allows storage.
        // The app must then resume the pending gallery source, which shows up as request code
        // 1889.
        main.onRequestPermissionsResult(9, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1889, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theCameraButtonShowsOnlyForOcrLanguages() {
        // Each start() builds a new MainActivity, which reads FROM_LANGUAGE when it is created.
        // That is why the second start sees "ru".
        assertEquals(View.VISIBLE, start(MainActivity.class, null).findViewById(R.id.img_camera).getVisibility());
        app.getSharedPreferences("LanguagePrefs", 0).edit().putString("FROM_LANGUAGE", "ru").commit();
        assertEquals(View.GONE, start(MainActivity.class, null).findViewById(R.id.img_camera).getVisibility());
    }
}
