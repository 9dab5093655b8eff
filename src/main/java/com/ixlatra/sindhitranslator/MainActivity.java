/*
 * Runs the translator's single screen: the user types, pastes, dictates or photographs text, picks
 * a source and a target language, and gets a translation fetched over HTTP. Language codes come
 * from the device's available locales, and one side of the pair is pinned to a fixed first
 * language; the static direction field says which side. Speech, camera and gallery results all
 * return through onActivityResult. Pictures are cropped and handed to OcrTask, which fills the
 * input box, while TranslateTask downloads and parses the translation, shows it and records it in
 * the history store. The language pair and direction are kept in shared preferences and instance
 * state, and onCreate restores them in a fixed order of precedence.
 */
package com.ixlatra.sindhitranslator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.ixlatra.sindhitranslator.data.DatabaseHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity owns every view reference, the language tables built from the device locales and
 * both background tasks as inner classes, so those tasks read and write its fields directly.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Says which side of the pair is pinned to the first language: 1 shows the first language as a
     * label on the left with a spinner on the right, and 2 is the reverse. Because it is static it
     * survives a recreated activity within the same process, and swapLanguages flips it between
     * the two values.
     */
    private static int direction = 1;
    /**
     * Template for the translation request. {1} and {2} are replaced by language codes in
     * TranslateTask, and the URL-encoded source text is appended after "q=". The system property
     * translateUrl replaces it.
     */
    private static String translateUrl = System.getProperty("translateUrl", "https://translate.google.com/translate_a/single?client=gtx&sl={1}&tl={2}&dt=t&ie=UTF-8&oe=UTF-8&q=");
    /**
     * Opened by startVoiceInput when no activity can handle the speech recognition intent.
     */
    private static String playStoreUrl = "https://market.android.com/details?id=com.google.android.voicesearch";

    /**
     * Where the camera app is told to write its picture; it is read back under request code 1888
     * to start cropping. It is saved in onSaveInstanceState because the activity may be recreated
     * while the camera is in front.
     */
    private Uri imageUri;

    /**
     * Holds FROM_LANGUAGE, TO_LANGUAGE and DIRECTION in the LanguagePrefs file. It is assigned
     * part way through onCreate, after the spinner listeners that write to it are installed, so
     * those listeners rely on selection callbacks arriving after that point.
     */
    SharedPreferences prefs;
    private ImageView menuButton;
    private EditText inputText;
    private EditText resultText;
    private TextView firstLanguageText;
    private TextView secondLanguageText;
    private ImageView pasteButton;
    private ImageView voiceButton;
    private ImageView cameraButton;
    private ImageView speakInputButton;
    private ImageView eraserButton;
    private ImageView copyButton;
    private ImageView shareButton;
    private ImageView speakResultButton;
    private ImageView translateButton;
    private ImageView favoriteButton;
    private ImageView rotateButton;
    private Spinner firstLanguageSpinner;
    private Spinner secondLanguageSpinner;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;

    private RecyclerView menuList;
    private LinearLayoutManager layoutManager;
    private MenuAdapter menuAdapter;
    private AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Parallel to languageCodes and languageNames: index i in each describes the same locale, so a
     * spinner position can index straight into locales.
     */
    private Locale[] locales;
    private ArrayList<String> languageNames;
    /**
     * languageCodes[i] is locales[i].getLanguage(), a bare language code with no country. Several
     * locales can share one code, and an indexOf lookup on this array returns the first of them.
     */
    private String[] languageCodes;
    /**
     * Codes, from a resource array, for which the camera button is offered; updateOcrButton
     * compares fromLanguage against them.
     */
    private String[] ocrLanguageCodes;
    private String[] languageNameArray;
    TextToSpeech tts;
    ClipboardManager clipboard;
    /**
     * Receives a TYPE_HISTORY row after each finished translation and a TYPE_FAVORITE row from the
     * favorite button.
     */
    private DatabaseHelper historyStore;
    /**
     * The request code of the speech recogniser, read back in onActivityResult.
     */
    private final int speechRequestCode = 100;
    /**
     * The codes sent to the translator. Spinner listeners, swaps and restored state keep them up
     * to date, and they stay empty until onCreate fills them.
     */
    private String fromLanguage = "";
    private String toLanguage = "";
    /**
     * Filled in onCreate from the first_language_id resource string.
     */
    private String defaultLanguage = "";
    /**
     * Built in initTextRecognizer and used on a background thread by OcrTask.
     */
    TextRecognizer textRecognizer;

    /**
     * Run once DismissHandler has closed the favorite popup.
     */
    private interface DismissCallback {
        void onDone();
    }

    /**
     * Closes the favorite popup when it receives message 0, then runs the callback. The activity
     * is held only through a weak reference, so a pending delayed message does not keep a
     * destroyed activity reachable; once the activity has been collected, the message is ignored
     * and the popup is left as it is.
     */
    private static class DismissHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;
        private final PopupWindow popup;
        private final DismissCallback callback;

        DismissHandler(MainActivity activity, PopupWindow popup, DismissCallback callback) {
            activityRef = new WeakReference<>(activity);
            this.popup = popup;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = activityRef.get();
            if (mainActivity != null && popup != null) {
                if (msg.what == 0) {
                    popup.dismiss();
                    callback.onDone();
                }
            }
        }
    }

    /**
     * Shows the favorite icon centred over the result box for one second. The popup is shown from
     * a runnable posted on the result view, so it runs after that view is attached and laid out
     * rather than during the click. A delayed message 0 then makes DismissHandler close it.
     */
    private void showFavoritePopup(final Activity context, final DismissCallback callback) {
        if (context != null) {
            final ImageView image = new ImageView(this);
            image.setBackgroundResource(R.drawable.icn_favorite_one);
            final PopupWindow popup = new PopupWindow(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setAnimationStyle(R.style.FavoriteAnimationPopup);
            popup.setContentView(image);
            final View anchor = findViewById(R.id.edt_result);

            anchor.post(new Runnable() {
                @Override
                public void run() {
                    popup.showAtLocation(resultText, Gravity.CENTER, 0, 0);
                }
            });
            // These flags are set before the posted runnable runs, so they are already in place
            // when the popup appears.
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            // dismiss the popup after one second
            final Handler handler = new DismissHandler(this, popup, callback);
            // The message's what is 0, the only value DismissHandler acts on; the delay is in
            // milliseconds.
            handler.sendMessageDelayed(Message.obtain(handler, 0), 1000);
        }
    }

    /**
     * Returns the code of the fixed first language from resources; onCreate uses it to pin
     * whichever side direction points at.
     */
    private String getFirstLanguageId(Context context) {
        return context.getResources().getString(R.string.first_language_id);
    }

    /**
     * Shows the camera button only when the current source code appears in the OCR list. For
     * example, with an OCR list holding "en" and "fr", a fromLanguage of "fr" gives VISIBLE and
     * "ja" gives GONE.
     */
    private void updateOcrButton() {
        List<String> myList = Arrays.asList(ocrLanguageCodes);
        if (myList.indexOf(fromLanguage) != -1) {
            cameraButton.setVisibility(View.VISIBLE);
        }
        else {
            cameraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps source and target. It spins the rotate button, crosses the spinner selections, slides
     * the pinned label to the other side, flips direction, stores the new pair and then
     * retranslates the previous result the other way. Each animation listener is attached right
     * after startAnimation; that still works because the end of an animation is reported on a
     * later frame, not during the call.
     */
    private void swapLanguages() {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        rotateAnim.setDuration(700);
        rotateButton.startAnimation(rotateAnim);
        final Animation upAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_slide_in_left);
        final Animation downAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_slide_out_left);
        final Animation inAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_slide_in_right);
        final Animation outAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_slide_out_right);
        // Positions are looked up while fromLanguage and toLanguage still hold the old pair, then
        // crossed over in the next two lines. A code missing from the table gives -1.
        int tempFromPos = Arrays.asList(languageCodes).indexOf(fromLanguage);
        int tempToPos = Arrays.asList(languageCodes).indexOf(toLanguage);
        // Selecting these positions can fire the spinner listeners, which write
        // locales[position].getLanguage() back into the fields. Because indexOf returns the first
        // locale with the code, that lookup yields the same code again, so the swap is not undone.
        firstLanguageSpinner.setSelection(tempToPos);
        secondLanguageSpinner.setSelection(tempFromPos);
        // From direction 1 to 2: the left label slides out to the right, hides and slides in from
        // the left, and then the right-hand label appears. The right spinner slides out to the
        // left, hides and slides back in, and then the left spinner appears. The chain ends with
        // the spinner on the left and the label on the right, the direction 2 layout.
        if (direction == 1) {
            firstLanguageText.startAnimation(outAnimation);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    firstLanguageText.setVisibility(View.GONE);
                    firstLanguageText.startAnimation(upAnimation);
                }
            });
            upAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    secondLanguageText.setVisibility(View.VISIBLE);
                }
            });
            secondLanguageSpinner.startAnimation(downAnimation);
            downAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    secondLanguageSpinner.setVisibility(View.GONE);
                    secondLanguageSpinner.startAnimation(inAnimation);
                }
            });
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    firstLanguageSpinner.setVisibility(View.VISIBLE);
                }
            });
            // Direction flips only after the animations have started; the new value is stored
            // below together with the swapped codes.
            direction = 2;
        } else if (direction == 2) {
            firstLanguageSpinner.startAnimation(outAnimation);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    firstLanguageSpinner.setVisibility(View.GONE);
                    firstLanguageSpinner.startAnimation(upAnimation);
                }
            });
            upAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    secondLanguageSpinner.setVisibility(View.VISIBLE);
                }
            });
            secondLanguageText.startAnimation(downAnimation);
            downAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    secondLanguageText.setVisibility(View.GONE);
                    secondLanguageText.startAnimation(inAnimation);
                }
            });
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    firstLanguageText.setVisibility(View.VISIBLE);
                }
            });
            direction = 1;
        }
        // The fields are exchanged only after the spinner positions were taken from the old
        // values. The pair and direction are committed synchronously, so a restart right after a
        // swap reads the new order.
        String tempStr = toLanguage;
        toLanguage = fromLanguage;
        fromLanguage = tempStr;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("TO_LANGUAGE", toLanguage);
        ed.putString("FROM_LANGUAGE", fromLanguage);
        ed.putInt("DIRECTION", direction);
        ed.commit();

        // The new source may or may not support OCR, so the camera button is checked again before
        // retranslating.
        updateOcrButton();
        translateInput();
    }

    /**
     * Moves the current translation into the input box and translates it with the pair just
     * swapped. For example, after translating from en to fr, a swap makes the French result the
     * input and requests fr to en. Nothing happens when the result box is empty.
     */
    private void translateInput() {
        if (resultText != null && !"".equals(resultText.getText().toString())) {
            inputText.setText(resultText.getText());
            if (!isNetworkAvailable(MainActivity.this)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show();
            } else if ("".equals(inputText.getText().toString())) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.prompt_input_empty), Toast.LENGTH_LONG).show();
            } else {
                new TranslateTask().execute(inputText.getText().toString(), fromLanguage, toLanguage);
            }
        }
    }

    /**
     * Explains why Play services are unavailable, using the status code from GoogleApiAvailability
     * to choose the dialog title. Codes outside the five cases handled here leave the title as the
     * empty string. Only the missing and update-required cases make OK open the store listing for
     * the services.
     */
    private void showPlayServicesError() {
        final int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        String content = "";
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                content = getResources().getString(R.string.google_service_missing);
                break;
            case ConnectionResult.SERVICE_UPDATING:
                content = getResources().getString(R.string.google_service_updating);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                content = getResources().getString(R.string.google_service_version_update_required);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                content = getResources().getString(R.string.google_service_disabled);
                break;
            case ConnectionResult.SERVICE_INVALID:
                content = getResources().getString(R.string.google_service_invalid);
                break;
        }
        AlertDialog.Builder failAlert = new AlertDialog.Builder(this);
        failAlert.setTitle(content).setIcon(R.drawable.app_icon);
        failAlert.setPositiveButton(getResources().getString(R.string.showgps_dialog_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (errorCode) {
                    // The market: scheme is tried first. When no installed app handles it,
                    // ActivityNotFoundException falls back to the web page of the same listing.
                    case ConnectionResult.SERVICE_MISSING:
                        try {
                            final Uri gmsPlayUri = Uri.parse("market://details?id=com.google.android.gms");
                            final Intent playIntent = new Intent(Intent.ACTION_VIEW, gmsPlayUri);
                            MainActivity.this.startActivity(playIntent);
                        } catch (android.content.ActivityNotFoundException aex) {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
                        }
                        break;
                    case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                        try {
                            final Uri gmsPlayUri = Uri.parse("market://details?id=com.google.android.gms");
                            final Intent playIntent = new Intent(Intent.ACTION_VIEW, gmsPlayUri);
                            MainActivity.this.startActivity(playIntent);
                        } catch (android.content.ActivityNotFoundException aex) {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
                        }
                        break;
                }
            }
        });
        failAlert.setNegativeButton(getResources().getString(R.string.showgps_dialog_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        failAlert.create().show();
    }

    /**
     * Starts the platform speech recognizer in free-form mode for the language under the left
     * spinner; the result arrives in onActivityResult under speechRequestCode. If no recognizer
     * activity exists, a toast is shown and playStoreUrl is opened instead.
     */
    private void startVoiceInput() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The extra carries the bare language code at the spinner's position in languageCodes, not
        // a full locale tag with a country.
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCodes[firstLanguageSpinner.getSelectedItemPosition()]);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
        try {
            startActivityForResult(voiceIntent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_not_support_tts), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
        }
    }

    /**
     * Lets the user pick an image from the external images collection. Request code 1889 is
     * matched in onActivityResult, which hands the picked uri to the cropper.
     */
    private void pickImageFromGallery() {
        try {
            String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
            Uri fileUri = Uri.parse(path);
            Intent mediaIntent = new Intent(Intent.ACTION_PICK,
                    fileUri);

            startActivityForResult(mediaIntent, 1889);
        } catch (ActivityNotFoundException e1) {
            // no gallery app to pick from
        }
    }

    /**
     * Starts the camera with an output location kept in imageUri, under request code 1888. From
     * Android N on, passing a file uri to another app raises FileUriExposedException, so a cache
     * file is shared through FileProvider there. Older versions use a file on the external cache
     * directory.
     */
    private void captureImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final File imageFile = createImageFile(MainActivity.this);
            // If the cache file could not be created, the camera is not started and the user sees
            // nothing.
            if (imageFile != null) {
                startActivityForResult(createCameraIntent(MainActivity.this, imageFile), 1888);
            }
        }
        else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = createExternalTempFile();

                // createExternalTempFile returns null when the path is taken by a directory or
                // createNewFile reports false; the camera is then not started.
                if (photo != null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "Cache OCR snapshot");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "Language translator OCR recognizer");
                    imageUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    imageUri = Uri.fromFile(photo);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 1888);
                }
            } catch (ActivityNotFoundException e1) {
                // no camera app to capture with
            }
        }
    }

    /**
     * Asks whether the picture comes from the camera or the gallery, matching the tapped label
     * against the resource strings rather than by index. Both paths need WRITE_EXTERNAL_STORAGE
     * and Play services. Without the permission, a request is made with code 8 for the camera or 9
     * for the gallery, and onRequestPermissionsResult resumes the chosen action once it is
     * granted.
     */
    private void showImageSourceDialog() {
        final CharSequence[] options = {getResources().getString(R.string.from_camera), getResources().getString(R.string.from_gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name)).setIcon(R.drawable.app_icon);
        builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options[which].equals(getResources().getString(R.string.from_camera))) {
                            boolean hasExternalStoragePermission = hasPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (hasExternalStoragePermission) {
                                // The text recognizer used later by OcrTask comes from the Play
                                // services vision library, so availability is checked before a
                                // picture is taken.
                                int playStoreAvail = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
                                if (playStoreAvail != ConnectionResult.SUCCESS) {
                                    showPlayServicesError();
                                }
                                else {
                                    captureImage();
                                }
                            }
                            else {
                                requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 8);
                            }
                        } else if (options[which].equals(getResources().getString(R.string.from_gallery))) {
                            boolean hasExternalStoragePermission = hasPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (hasExternalStoragePermission) {
                                int playStoreAvail = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
                                if (playStoreAvail != ConnectionResult.SUCCESS) {
                                    showPlayServicesError();
                                }
                                else {
                                    pickImageFromGallery();
                                }
                            }
                            else {
                                requestPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9);
                            }

                        }
                    }
                }
        );
        builder.create().show();
    }

    /**
     * Initialises the ads SDK, then loads the banner and an interstitial with one shared
     * AdRequest. The banner becomes visible only once an ad has loaded and is hidden if loading
     * fails, so it takes no space without an ad.
     */
    private void setupAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        // The interstitial is only loaded here, and its listener does nothing when the load
        // finishes.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Creates the speech engine, which finishes starting asynchronously. The init listener ignores
     * the status, so the speak buttons check language availability each time they are used.
     */
    private void initTextToSpeech() {
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
            }
        });
    }

    /**
     * Builds the recognizer that OcrTask uses. If the recognizer reports that it is not
     * operational and the device is low on storage, a toast tells the user.
     */
    @SuppressLint("InlinedApi")
    private void initTextRecognizer() {
        final Context context = getApplicationContext();
        textRecognizer = new TextRecognizer.Builder(context).build();
        // The low-storage check runs only when the recognizer is not operational.
        if (!textRecognizer.isOperational()) {
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver only returns the current sticky intent for the filter. A
            // non-null result therefore means the low-storage broadcast is still in effect.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;
            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps the file in a content uri from FileProvider and passes it as EXTRA_OUTPUT. The
     * authority string must equal the one the app's provider is declared with, otherwise
     * getUriForFile throws. The uri is also kept in imageUri for the crop step.
     */
    public Intent createCameraIntent(Context context, File file) {
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = FileProvider.getUriForFile(context, "com.ixlatra.sindhitranslator.fileprovider", file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return cameraIntent;
    }

    /**
     * Creates a uniquely named file, starting with temp_ and ending in .jpg, in an images folder
     * under the app's cache directory, making the folder first if needed. Returns null when the
     * file cannot be created.
     */
    public File createImageFile(Context context) {
        File imageFile = null;
        try {
            File tempDir = new File(context.getCacheDir(), "images/");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            imageFile = File.createTempFile("temp_", ".jpg", tempDir);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Requests a single permission. The answer is delivered to onRequestPermissionsResult with the
     * same request code.
     */
    public void requestPermission(Activity activity, String deniedPermission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{deniedPermission}, requestCode);
    }

    /**
     * True only when the permission is granted at the moment of the call.
     */
    public boolean hasPermission(Context context, String requestPermission) {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(context, requestPermission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when an active network is connected or still connecting, so a network that is only
     * being set up counts as available; false when there is no active network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns the file temp_.jpg in the external cache directory, creating it if absent, so every
     * capture on older devices reuses and overwrites that one file. Returns null when that name
     * belongs to a directory or createNewFile reports false.
     */
    public File createExternalTempFile() {
        String tempFileName = "temp_.jpg";
        File cache = getExternalCacheDir();
        File file = new File(cache, tempFileName);
        if (file.exists()) {
            if (file.isDirectory()) {
                return null;
            }
        } else {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException ioex) {
                // the file is still handed out when creating it fails
            }
        }
        return file;
    }

    /**
     * Routes the results of activities started here. Speech text goes into the input, camera
     * (1888) and gallery (1889) pictures go to the cropper, and a cropped image goes to OcrTask. A
     * result that is not OK changes nothing in the speech, camera and gallery cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case speechRequestCode:
                if (resultCode == RESULT_OK && null != data) {
                    // The recognizer returns its guesses ranked, and only the first one is used.
                    // Clearing and then appending leaves the cursor after the text.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    inputText.setText("");
                    inputText.append(result.get(0));
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // Recognition runs on a background thread. The Uri[] is passed as the varargs
                    // array itself, since a Uri[] is an Object[], so doInBackground can cast it
                    // back to Uri[].
                    Uri resultUri = result.getUri();
                    new OcrTask().execute(new Uri[]{resultUri});
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
                break;
            }
            case 1888:
                if (resultCode == RESULT_OK) {
                    try {
                        // imageUri is where the camera wrote the picture. If the activity was
                        // recreated in the meantime, onCreate restored it from URI_STATE.
                        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1889:
                if (resultCode == RESULT_OK) {
                    // For a gallery pick, the uri of the chosen image comes in the result intent
                    // instead.
                    CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the screen in a fixed order: views, fonts, language tables, spinners and their
     * listeners, then the language pair. The pair is taken first from the spinner defaults, then
     * from saved state, then from intent extras, and last from preferences unless an extra named a
     * language. Text size, the drawer menu, the button handlers, ads and the text recognizer
     * follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuButton = (ImageView) findViewById(R.id.img_menu);
        menuList = (RecyclerView) findViewById(R.id.rv_left_menu);
        inputText = (EditText) findViewById(R.id.edt_input);
        resultText = (EditText) findViewById(R.id.edt_result);
        firstLanguageText = (TextView) findViewById(R.id.txt_first_language);
        secondLanguageText = (TextView) findViewById(R.id.txt_second_language);
        pasteButton = (ImageView) findViewById(R.id.img_paste);
        voiceButton = (ImageView) findViewById(R.id.img_voice);
        cameraButton = (ImageView) findViewById(R.id.img_camera);
        speakInputButton = (ImageView) findViewById(R.id.img_speak_input);
        eraserButton = (ImageView) findViewById(R.id.img_eraser);
        copyButton = (ImageView) findViewById(R.id.img_copy);
        shareButton = (ImageView) findViewById(R.id.img_share);
        speakResultButton = (ImageView) findViewById(R.id.img_speak_result);
        translateButton = (ImageView) findViewById(R.id.img_result);
        favoriteButton = (ImageView) findViewById(R.id.img_favorite);
        rotateButton = (ImageView) findViewById(R.id.img_rotate);
        firstLanguageSpinner = (Spinner) findViewById(R.id.spinner_first_language);
        secondLanguageSpinner = (Spinner) findViewById(R.id.spinner_second_language);
        // Both spinners must be SearchableSpinner in the layout, since these casts throw
        // ClassCastException otherwise.
        SearchableSpinner searchFromSpinner = (SearchableSpinner) firstLanguageSpinner;
        searchFromSpinner.setTitle(getResources().getString(R.string.select_language));
        SearchableSpinner searchToSpinner = (SearchableSpinner) secondLanguageSpinner;
        searchToSpinner.setTitle(getResources().getString(R.string.select_language));

        // Both text boxes use a font file bundled in assets instead of the system font.
        inputText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));
        resultText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));

        // Each available locale gives one entry, and languageCodes is sized to match so that its
        // indexes line up with locales and languageNames.
        locales = Locale.getAvailableLocales();
        languageNames = new ArrayList<>();
        languageCodes = new String[locales.length];

        ocrLanguageCodes = getResources().getStringArray(R.array.ocr_supported_language_codes);

        // Tapping the visible pinned label swaps the pair just like the rotate button. The
        // visibility check ignores taps while the label is hidden mid-animation.
        firstLanguageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (firstLanguageText.getVisibility() == View.VISIBLE) {
                    swapLanguages();
                }
            }
        });
        secondLanguageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (secondLanguageText.getVisibility() == View.VISIBLE) {
                    swapLanguages();
                }
            }
        });
        // Each locale's name shows its country in brackets when it has one. Under an English
        // default locale, a French locale for Canada gives "French (Canada)" with code "fr", while
        // a language-only French locale gives just "French". Display names follow the device's
        // default locale.
        int count = 0;
        for (Locale available : locales) {
            languageCodes[count++] = available.getLanguage();
            if (!"".equals(available.getDisplayCountry())) {
                languageNames.add(available.getDisplayLanguage().toString() + " (" + available.getDisplayCountry().toString() + ")");
            } else {
                languageNames.add(available.getDisplayLanguage().toString());
            }
        }
        languageNameArray = languageNames.toArray(new String[languageNames.size()]);
        // One adapter feeds both spinners, so the same position means the same locale on either
        // side.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_simple_item, languageNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        firstLanguageSpinner.setAdapter(adapter);

        // The tint goes onto a new drawable made from the background's constant state, which is
        // then set as the spinner's own background.
        Drawable background = firstLanguageSpinner.getBackground();
        Drawable copy = background.getConstantState().newDrawable();
        copy.setColorFilter(getResources().getColor(R.color.spinner_text_color), PorterDuff.Mode.SRC_ATOP);
        firstLanguageSpinner.setBackgroundDrawable(copy);

        Drawable secondCopy = secondLanguageSpinner.getBackground().getConstantState().newDrawable();
        secondCopy.setColorFilter(getResources().getColor(R.color.spinner_text_color), PorterDuff.Mode.SRC_ATOP);
        secondLanguageSpinner.setBackgroundDrawable(secondCopy);
        secondLanguageSpinner.setAdapter(adapter);

        // Direction decides which spinner starts on the first language; the other keeps the
        // adapter's initial position.
        if (direction == 1) {
            int defaultL1Pos = Arrays.asList(languageCodes).indexOf(getString(R.string.first_language_id));
            firstLanguageSpinner.setSelection(defaultL1Pos);
        } else {
            int defaultL2Pos = Arrays.asList(languageCodes).indexOf(getString(R.string.first_language_id));
            secondLanguageSpinner.setSelection(defaultL2Pos);
        }

        // The position indexes locales directly, which is valid because the adapter was built from
        // locales in the same order. Each choice is committed to preferences at once, and the
        // camera button is checked again because OCR support depends on the source.
        firstLanguageSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor ed = prefs.edit();
                        fromLanguage = locales[position].getLanguage();
                        ed.putString("FROM_LANGUAGE", fromLanguage);
                        ed.commit();
                        updateOcrButton();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
        // The right spinner only stores the target. OCR depends only on the source, so the camera
        // button is not touched.
        secondLanguageSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor ed = prefs.edit();
                        toLanguage = locales[position].getLanguage();
                        ed.putString("TO_LANGUAGE", toLanguage);
                        ed.commit();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
        // -1 means no selection. The first locale's code is then used as a fallback.
        if (firstLanguageSpinner.getSelectedItemPosition() != -1) {
            fromLanguage = locales[firstLanguageSpinner.getSelectedItemPosition()].getLanguage();
        } else {
            fromLanguage = locales[0].getLanguage();
        }
        if (secondLanguageSpinner.getSelectedItemPosition() != -1) {
            toLanguage = locales[secondLanguageSpinner.getSelectedItemPosition()].getLanguage();
        } else {
            toLanguage = locales[0].getLanguage();
        }
        historyStore = new DatabaseHelper(MainActivity.this);
        defaultLanguage = getFirstLanguageId(MainActivity.this);
        // Restores what onSaveInstanceState wrote. A missing IMG_ key reads as 0, which is
        // View.VISIBLE, so the button shows; only a stored View.GONE hides it. The languages
        // restored here can still be replaced below by extras or preferences.
        if (savedInstanceState != null) {
            fromLanguage = savedInstanceState.getString("FROM_LANGUAGE");
            toLanguage = savedInstanceState.getString("TO_LANGUAGE");
            int fromLangPosition = Arrays.asList(languageCodes).indexOf(fromLanguage);
            firstLanguageSpinner.setSelection(fromLangPosition);
            int toLangPosition = Arrays.asList(languageCodes).indexOf(toLanguage);
            secondLanguageSpinner.setSelection(toLangPosition);
            if (savedInstanceState.getInt("IMG_COPY") == View.GONE) {
                copyButton.setVisibility(View.GONE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
            }
            if (savedInstanceState.getInt("IMG_SHARE") == View.GONE) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
            if (savedInstanceState.getInt("IMG_FAVORITE") == View.GONE) {
                favoriteButton.setVisibility(View.GONE);
            } else {
                favoriteButton.setVisibility(View.VISIBLE);
            }
            if (savedInstanceState.getInt("IMG_SPEAK_RESULT") == View.GONE) {
                speakResultButton.setVisibility(View.GONE);
            } else {
                speakResultButton.setVisibility(View.VISIBLE);
            }
            // The uri the camera was told to write to. The 1888 branch of onActivityResult needs
            // it when the activity was recreated while the camera was open.
            imageUri = savedInstanceState.getParcelable("URI_STATE");
            inputText.setText("");
            inputText.append(savedInstanceState.getString("FROM_TEXT"));
            resultText.setText(savedInstanceState.getString("TO_TEXT"));
        }

        // Set when the launching intent names a language, which makes those values win over the
        // stored preferences below.
        boolean langChanged = false;
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if (extra != null) {
            if (extra.getString("FROM_LANGUAGE") != null) {
                fromLanguage = extra.getString("FROM_LANGUAGE");
                langChanged = true;
            }
            if (extra.getString("TO_LANGUAGE") != null) {
                toLanguage = extra.getString("TO_LANGUAGE");
                langChanged = true;
            }
            // Text handed in by the launching intent fills the input and shows the buttons that
            // act on input, hiding paste.
            if (extra.getString("INPUT_TEXT") != null) {
                inputText.setText(extra.getString("INPUT_TEXT"));
                eraserButton.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.VISIBLE);
                speakInputButton.setVisibility(View.VISIBLE);
                pasteButton.setVisibility(View.GONE);
            }
            if (extra.getString("TRANSLATE_TEXT") != null) {
                resultText.setText(extra.getString("TRANSLATE_TEXT"));
                copyButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                speakResultButton.setVisibility(View.VISIBLE);
            }
            // getInt returns 0 for a missing key, so 0 means no direction was passed. The values 1
            // and 2 lay out the labels and spinners as in the preference branch below.
            if (extra.getInt("DIRECTION") != 0) {
                direction = extra.getInt("DIRECTION");
                if (direction == 1) {
                    firstLanguageText.setVisibility(View.VISIBLE);
                    firstLanguageSpinner.setVisibility(View.GONE);
                    secondLanguageText.setVisibility(View.GONE);
                    secondLanguageSpinner.setVisibility(View.VISIBLE);
                } else {
                    firstLanguageText.setVisibility(View.GONE);
                    firstLanguageSpinner.setVisibility(View.VISIBLE);
                    secondLanguageText.setVisibility(View.VISIBLE);
                    secondLanguageSpinner.setVisibility(View.GONE);
                }
            }
            // Both spinners are moved to whatever codes the fields hold after the extras were
            // applied.
            int fromPosition = Arrays.asList(languageCodes).indexOf(fromLanguage);
            firstLanguageSpinner.setSelection(fromPosition);

            int toPosition = Arrays.asList(languageCodes).indexOf(toLanguage);
            secondLanguageSpinner.setSelection(toPosition);
        }
        // Preference values win only when no extra named a language, and each falls back to the
        // current field value when absent. Afterwards the pinned side is overwritten with the
        // first-language code: fromLanguage for direction 1, toLanguage for direction 2, whatever
        // had been stored for that side.
        prefs = getSharedPreferences("LanguagePrefs", MODE_PRIVATE);
        if (!langChanged) {
            fromLanguage = prefs.getString("FROM_LANGUAGE", fromLanguage);
            toLanguage = prefs.getString("TO_LANGUAGE", toLanguage);
            int fromPosition = Arrays.asList(languageCodes).indexOf(fromLanguage);
            firstLanguageSpinner.setSelection(fromPosition);
            int toPosition = Arrays.asList(languageCodes).indexOf(toLanguage);
            secondLanguageSpinner.setSelection(toPosition);
            direction = prefs.getInt("DIRECTION", direction);
            if (direction == 1) {
                firstLanguageText.setVisibility(View.VISIBLE);
                firstLanguageSpinner.setVisibility(View.GONE);
                secondLanguageText.setVisibility(View.GONE);
                secondLanguageSpinner.setVisibility(View.VISIBLE);
                fromLanguage = getFirstLanguageId(MainActivity.this);
            } else {
                firstLanguageText.setVisibility(View.GONE);
                firstLanguageSpinner.setVisibility(View.VISIBLE);
                secondLanguageText.setVisibility(View.VISIBLE);
                secondLanguageSpinner.setVisibility(View.GONE);
                toLanguage = getFirstLanguageId(MainActivity.this);
            }
        }
        initTextToSpeech();
        updateOcrButton();
        progressBar = (ProgressBar) findViewById(R.id.pb_translating);
        // The dimension, in pixels, is turned back into sp. For example, 36 px at a scaled density
        // of 2.0 gives 18 sp, which is used when no size has been stored.
        int defaultTextSize = (int) ((getResources().getDimension(R.dimen.first_language_textsize) / getResources().getDisplayMetrics().scaledDensity));
        // This local prefs hides the field and reads a different preferences file, the one that
        // holds the text size and texts.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_translator_key), Context.MODE_PRIVATE);
        int textSize = prefs.getInt(getString(R.string.preference_textsize_key), defaultTextSize);
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        layoutManager = new LinearLayoutManager(this);
        // titles and icons are parallel arrays of seven: the title at index i goes with the icon
        // at the same index, so they must be edited together.
        String[] titles = {
                getResources().getString(R.string.share),
                getResources().getString(R.string.rate),
                getResources().getString(R.string.favorites),
                getResources().getString(R.string.history),
                getResources().getString(R.string.settings),
                getResources().getString(R.string.remove_ads),
                getResources().getString(R.string.other_app),
        };
        int[] icons = {
                R.drawable.share,
                R.drawable.rate,
                R.drawable.favorite,
                R.drawable.history,
                R.drawable.settings,
                R.drawable.no_ads,
                R.drawable.other_app,
        };
        menuAdapter = new MenuAdapter(MainActivity.this, titles, icons, getResources().getString(R.string.app_name), getResources().getString(R.string.developer), R.drawable.send);
        menuList.setAdapter(menuAdapter);
        menuList.setLayoutManager(layoutManager);

        rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                swapLanguages();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Keeps the input buttons in step with the content. With empty text, the eraser and speak
        // buttons hide and paste appears if the clipboard holds at least one item. With any text,
        // eraser and speak show and paste hides.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    eraserButton.setVisibility(View.GONE);
                    speakInputButton.setVisibility(View.GONE);
                    if (clipboard != null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() != 0) {
                        pasteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    eraserButton.setVisibility(View.VISIBLE);
                    speakInputButton.setVisibility(View.VISIBLE);
                    pasteButton.setVisibility(View.GONE);
                }
            }
        });
        // Clearing both boxes also hides every button that acts on the result, since there is no
        // translation left to copy, share, save or speak.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                eraserButton.startAnimation(scaleAnimation);
                inputText.setText("");
                resultText.setText("");
                eraserButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                speakInputButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                speakResultButton.setVisibility(View.GONE);
                if (clipboard != null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() != 0) {
                    pasteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The text watcher and eraser handler above read clipboard only when they run later, after
        // this assignment. The check below shows paste at startup only for an empty input and a
        // clip with at least one item.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (inputText != null && inputText.getText() != null && "".equals(inputText.getText().toString())) {
            if (clipboard != null && clipboard.getPrimaryClip() != null) {
                if (clipboard.getPrimaryClip().getItemCount() != 0) {
                    pasteButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // Replaces the input with the whole clip and translates it straight away. A missing
        // network only produces a toast and the request still starts; if it fails, TranslateTask
        // shows its not-supported message.
        pasteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                pasteButton.startAnimation(scaleAnimation);
                StringBuilder sb = new StringBuilder();
                // Every clipboard item is appended with no separator between items. An item with
                // no text, such as a uri or an intent, gives the text it stands for.
                for (int i = 0; i < clipboard.getPrimaryClip().getItemCount(); i++) {
                    sb.append(clipboard.getPrimaryClip().getItemAt(i).coerceToText(MainActivity.this).toString());
                }
                inputText.setText("");
                inputText.append(sb.toString());
                pasteButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                eraserButton.setVisibility(View.VISIBLE);
                speakInputButton.setVisibility(View.VISIBLE);
                if (!isNetworkAvailable(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show();
                }
                new TranslateTask().execute(inputText.getText().toString(), fromLanguage, toLanguage);
            }
        });
        // Offline with an empty input, both toasts appear for one tap. Any non-empty input starts
        // a request, even offline.
        translateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isNetworkAvailable(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show();
                }
                if ("".equals(inputText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.prompt_input_empty), Toast.LENGTH_LONG).show();
                } else {
                    new TranslateTask().execute(inputText.getText().toString(), fromLanguage, toLanguage);
                }
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                voiceButton.startAnimation(scaleAnimation);
                startVoiceInput();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                cameraButton.startAnimation(scaleAnimation);
                showImageSourceDialog();
            }
        });
        // Speaks the input with the locale under the left spinner. The language is set first and
        // then checked; missing data or no support shows a toast and opens the engine's data
        // installer. From Lollipop on, the four-argument speak is used, which also takes an
        // utterance id, null here.
        speakInputButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                speakInputButton.startAnimation(scaleAnimation);
                if (!"".equals(inputText.getText().toString())) {
                    Locale inputLocale = locales[firstLanguageSpinner.getSelectedItemPosition()];
                    tts.setLanguage(inputLocale);
                    if (tts.isLanguageAvailable(inputLocale) != TextToSpeech.LANG_MISSING_DATA
                            && tts.isLanguageAvailable(inputLocale) != TextToSpeech.LANG_NOT_SUPPORTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tts.speak(inputText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            tts.speak(inputText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    }
                }
            }
        });
        // Same flow as for the input, using the result text and the locale under the right
        // spinner.
        speakResultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                speakResultButton.startAnimation(scaleAnimation);
                if (!"".equals(resultText.getText().toString())) {
                    Locale outputLocale = locales[secondLanguageSpinner.getSelectedItemPosition()];
                    tts.setLanguage(outputLocale);
                    if (tts.isLanguageAvailable(outputLocale) != TextToSpeech.LANG_MISSING_DATA
                            && tts.isLanguageAvailable(outputLocale) != TextToSpeech.LANG_NOT_SUPPORTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tts.speak(resultText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            tts.speak(resultText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    }
                }
            }
        });
        // Copies the result as plain text labelled TRANSLATE_RESULT. An empty result is ignored,
        // so the user's clipboard is not replaced with nothing.
        copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                copyButton.startAnimation(scaleAnimation);
                if (!"".equals(resultText.getText().toString())) {
                    ClipData clip = ClipData.newPlainText("TRANSLATE_RESULT", resultText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.copied), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sends the result as plain text through the system chooser; it is sent even when the
        // result box is empty.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                shareButton.startAnimation(scaleAnimation);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, resultText.getText().toString());
                MainActivity.this.startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choose_one)));
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(200);
                favoriteButton.startAnimation(scaleAnimation);
                // Saved as TYPE_FAVORITE here, against TYPE_HISTORY for entries written by
                // TranslateTask, which keeps favorites apart from automatic entries.
                historyStore.addTranslation(inputText.getText().toString(), resultText.getText().toString(), fromLanguage, toLanguage, System.currentTimeMillis(), DatabaseHelper.TYPE_FAVORITE, direction);
                // The callback does nothing, since the popup closes itself after its one-second
                // delay.
                showFavoritePopup(MainActivity.this, new DismissCallback() {
                    @Override
                    public void onDone() {

                    }
                });
            }
        });
        // Enter hides the soft keyboard. Returning false leaves the event unconsumed, so the
        // EditText still handles the key itself; only the key code is tested, so this runs for
        // both the down and the up event.
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(inputText.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });
        // Ads and the recognizer are set up last, once all views and handlers exist.
        setupAds();
        initTextRecognizer();
    }

    /**
     * Fetches a translation off the main thread and shows it. Its arguments are the text, the
     * source code and the target code, in that order. The task keeps its own copies of both codes,
     * hiding the activity's fields, so the history row records the pair the request was made with
     * even if the user swaps while it runs.
     */
    class TranslateTask extends AsyncTask<String, Void, Void> {
        InputStream stream = null;
        /**
         * Raw response body, written by translate in the background and parsed by showTranslation;
         * it stays empty when the request fails.
         */
        String str = "";
        String fromLanguage;
        String toLanguage;
        String sourceText;

        /**
         * Builds the request URL by putting the codes into translateUrl and appending the encoded
         * text. For example, codes en and fr with the text "good day" give sl=en, tl=fr and
         * q=good+day. If connecting fails, stream stays null, the read below throws, its catch
         * swallows that, and str stays empty.
         */
        protected Void translate(String... params) {
            sourceText = params[0];
            fromLanguage = params[1];
            toLanguage = params[2];
            try {
                String transUrl = translateUrl.replace("{1}", params[1]);
                transUrl = transUrl.replace("{2}", params[2]);
                // The one-argument URLEncoder.encode uses the platform default charset, which on
                // Android is UTF-8, and encodes a space as a plus sign.
                HttpURLConnection conn = (HttpURLConnection) new URL(transUrl + URLEncoder.encode(params[0])).openConnection();
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                stream = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Lines are read as UTF-8 and joined again with a newline after each one; the 8 is
                // the reader's buffer size in characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                stream.close();
                str = sb.toString();
                Log.d("TRANSLATE RESULT", str);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the UI thread once the request finishes. The controls disabled in onPreExecute
         * are enabled again before parsing, so they come back after both success and failure. The
         * body must be a JSON array whose first element is an array of segments; each segment is
         * an array whose first string is one piece of the translation, and the pieces are joined
         * in order.
         */
        protected void showTranslation(Void result) {
            progressBar.setVisibility(View.GONE);
            translateButton.setEnabled(true);
            rotateButton.setEnabled(true);
            JSONArray jsonObj = null;
            try {
                jsonObj = new JSONArray(str).getJSONArray(0);
                final StringBuilder sb = new StringBuilder();
                // For example, a first element of [["Bonjour ","Hello "],["monde","world"]] gives
                // "Bonjour monde". The loop stops early at an element equal to the empty string.
                for (int i = 0; i < jsonObj.length(); i++) {
                    if ("".equals(jsonObj.get(i))) {
                        break;
                    }
                    sb.append(jsonObj.getJSONArray(i).getString(0));
                }
                // The result buttons appear only for non-empty text, but the history row below is
                // written in both cases.
                if (!"".equals(sb.toString())) {
                    copyButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);
                    speakResultButton.setVisibility(View.VISIBLE);
                }
                historyStore.addTranslation(sourceText, sb.toString(), fromLanguage, toLanguage, System.currentTimeMillis(), DatabaseHelper.TYPE_HISTORY, direction);
                runOnUiThread(new Runnable() {
                    public void run() {
                        resultText.setText(sb.toString());
                    }
                });

            } catch (JSONException e) {
                // An empty or unreadable body lands here, including the case where the request
                // failed and str is still empty. The not-supported message is then shown instead
                // of a translation.
                Log.e("JSONException", "Error: " + e.toString());
                runOnUiThread(new Runnable() {
                    public void run() {
                        resultText.setText(getResources().getString(R.string.language_translate_not_supported));
                    }
                });

            }
        }

        @Override
        protected void onPreExecute() {
            // Disabling translate and rotate stops a second request or a swap from being started
            // while this one runs.
            progressBar.setVisibility(View.VISIBLE);
            translateButton.setEnabled(false);
            rotateButton.setEnabled(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // doInBackground and onPostExecute only delegate, so the background work and the
            // display live in named methods.
            return translate(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showTranslation(result);
        }
    }

    /**
     * Runs text recognition on a cropped image off the main thread and puts the text it finds into
     * the input. It is a raw AsyncTask, so the arguments and the result travel as Object and are
     * cast back: the argument array to Uri[] and the result to String.
     */
    class OcrTask extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * Loads the image at the first uri as a bitmap and joins the value of each detected text
         * block, with no separator between blocks. If the image cannot be read, the empty string
         * is returned, which showText reports as no text found.
         */
        protected String recognizeText(Uri... params) {
            Uri uri = params[0];
            String str = "";
            Bitmap myBitmap = null;
            try {
                myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                StringBuilder stringBuilder = new StringBuilder();
                Frame imageFrame = new Frame.Builder().setBitmap(myBitmap).build();
                SparseArray<TextBlock> textBlocks = textRecognizer.detect(imageFrame);
                // keyAt walks the sparse array by position, since its keys need not run from 0
                // without gaps.
                for (int i = 0; i < textBlocks.size(); i++) {
                    TextBlock tBlock = textBlocks.get(textBlocks.keyAt(i));
                    stringBuilder.append(tBlock.getValue());
                }
                str = stringBuilder.toString();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
            return str;
        }

        /**
         * The progress dialog is closed first. Non-empty text replaces the input with the cursor
         * at its end; empty text only shows a toast.
         */
        protected void showText(final String text) {
            progressDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!"".equals(text)) {
                        inputText.setText("");
                        inputText.append(text);
                    }
                    else {
                        Toast.makeText(MainActivity.this, "Does not recognize text in image!!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return recognizeText((Uri[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            showText((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until showText dismisses it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Releases the banner and shuts down the speech engine before the activity goes; the null
     * checks cover an onCreate that did not get that far.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner pauses on every pause, before the search dialogs are closed.
        if (adView != null) {
            adView.pause();
        }
        if (firstLanguageSpinner != null) {
            ((SearchableSpinner) firstLanguageSpinner).dismissSearchDialog();
        }
        if (secondLanguageSpinner != null) {
            ((SearchableSpinner) secondLanguageSpinner).dismissSearchDialog();
        }
        super.onPause();
    }

    /**
     * Only the first grant result is looked at, and a denial does nothing. Codes 8 and 9 come from
     * showImageSourceDialog and resume the camera or gallery path once the storage permission is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 6868:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("CAMERA REQUEST", "HOORAY");
                    } else {
                        Log.d("CAMERA REQUEST", "NOT HOORAY");
                    }
                    break;
                case 9:
                    pickImageFromGallery();
                    break;
                case 8:
                    captureImage();
                    break;
            }
        }
    }

    /**
     * Applies the stored text size again, so a size changed while the activity was away shows on
     * return. When the translator preferences hold a non-empty original text, both boxes are
     * replaced with the stored original and translation; the stored translation is used only
     * together with such an original.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Same default as in onCreate: the dimension in pixels divided by the scaled density,
        // giving sp.
        int defaultTextSize = (int) ((getResources().getDimension(R.dimen.first_language_textsize) / getResources().getDisplayMetrics().scaledDensity));
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_translator_key), Context.MODE_PRIVATE);
        String text = prefs.getString(getResources().getString(R.string.preference_original_text_key), "");
        String translateText = prefs.getString(getResources().getString(R.string.preference_translate_text_key), "");
        int textSize = prefs.getInt(getString(R.string.preference_textsize_key), defaultTextSize);
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (!text.equals("")) {
            inputText.setText("");
            inputText.append(text);
            resultText.setText("");
            resultText.append(translateText);
        }
        // The banner resumes after the text and sizes are restored.
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Saves the language pair, the visibility of the four result buttons, both texts and the
     * camera output uri under the keys onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FROM_LANGUAGE", fromLanguage);
        outState.putString("TO_LANGUAGE", toLanguage);
        outState.putInt("IMG_COPY", copyButton.getVisibility());
        outState.putInt("IMG_SHARE", shareButton.getVisibility());
        outState.putInt("IMG_FAVORITE", favoriteButton.getVisibility());
        outState.putInt("IMG_SPEAK_RESULT", speakResultButton.getVisibility());
        outState.putString("FROM_TEXT", inputText.getText().toString());
        outState.putString("TO_TEXT", resultText.getText().toString());
        outState.putParcelable("URI_STATE", imageUri);
    }
}
