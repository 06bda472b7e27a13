/*
 * Shows its layout for SPLASH_TIME_MS, that is 2000 ms, then moves on to the course list.
 */
package com.albevia.allresults.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.beeducated.pk.result.R;

public class SaplashScreenActivity extends AppCompatActivity {
    private static final int SPLASH_TIME_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saplash_screen);

        // Show the logo for a moment, then open the course list
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SaplashScreenActivity.this, MainActivity.class));
                // Finishing after the start takes the splash off the back stack, so Back on the
                // course list does not return here.
                finish();
            }
        }, SPLASH_TIME_MS);
    }
}
