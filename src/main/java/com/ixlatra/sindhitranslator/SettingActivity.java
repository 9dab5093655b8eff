/*
 * Settings screen with a single option, the text size, stored as an int in private
 * SharedPreferences. The current value is shown on the row; tapping the row opens a single-choice
 * dialog built from the text_sizes string array, and a choice is parsed, saved and shown at once.
 * Leaving the screen follows the same interstitial ad flow as HistoryActivity, with the ad
 * requested at the end of onCreate.
 */
package com.ixlatra.sindhitranslator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

public class SettingActivity extends AppCompatActivity {

    private View  backImage;
    private LinearLayout textSizeLayout;
    private TextView textSizeText;
    private String[] textSizes;
    /**
     * Null until initAds runs, and unloaded until the request completes; both back paths check for
     * this and skip the ad.
     */
    InterstitialAd interstitialAd;


    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Shows a ready ad, then continues the default back handling at once without waiting for
        // the ad to close.
        showInterstitialAd();
        super.onBackPressed();

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same exit flow as in HistoryActivity: with a loaded ad, MainActivity starts from the
            // listener's onAdClosed() callback.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                showInterstitialAd();
            }else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Converts the dimension from pixels to sp for use as the fallback size; for example,
        // 36.5px at a scaled density of 2.0 gives 18.25, truncated to 18.
        final int defaultTextSize = (int) (getResources().getDimension(R.dimen.first_language_textsize) / getResources().getDisplayMetrics().scaledDensity);
        final SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_translator_key), Context.MODE_PRIVATE);
        // Read once for the initial label only; the click handler reads the preference again,
        // because a choice made earlier on this screen changes it after this final value was
        // taken.
        final int textSize = preferences.getInt(getString(R.string.preference_textsize_key), defaultTextSize);

        backImage = findViewById(R.id.img_back);
        textSizeText = (TextView) findViewById(R.id.txt_textsize);
        textSizeLayout = (LinearLayout) findViewById(R.id.ll_textsize);

        textSizeText.setText(textSize+"");

        backImage.setOnClickListener(backClickListener);
        textSizes = getResources().getStringArray(R.array.text_sizes);
        textSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cSize = preferences.getInt(getString(R.string.preference_textsize_key), defaultTextSize);
                // Finds the checked row by matching the stored number as text; a value not in the
                // array gives -1, and the dialog then opens with no row checked.
                int index = Arrays.asList(textSizes).indexOf(cSize+"");
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(getResources().getString(R.string.text_size)).setSingleChoiceItems(textSizes, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = preferences.edit();
                                // Every entry in text_sizes must parse as an integer, or parseInt
                                // throws here. commit writes synchronously, so the value is stored
                                // before the dialog closes.
                                editor.putInt(getString(R.string.preference_textsize_key), Integer.parseInt(textSizes[which]));
                                editor.commit();
                                textSizeText.setText(textSizes[which]);
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        initAds();

    }

}
