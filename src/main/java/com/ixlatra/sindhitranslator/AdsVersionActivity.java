/*
 * Displays the activity_ads_version layout and wires its back image so that a tap navigates to
 * MainActivity.
 */
package com.ixlatra.sindhitranslator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AdsVersionActivity extends android.support.v7.app.AppCompatActivity {

    private View backButton;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
            // of stacking another copy on top of it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_version);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(backClickListener);
    }
}
