/*
 * Sets up the home screen: it creates and starts loading the shared interstitial ad that Game
 * shows later, shows the stored best score as "BEST: n" (0 if none has been saved yet), and starts
 * Game when Play is clicked.
 */
package com.caldaria.joaosantos.funnymath;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so each creation of this activity replaces the ad that Game reaches through this
     * field.
     */
    public static InterstitialAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Game.GameOver() shows this interstitial.
        mAd = new InterstitialAd(this);
        mAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAd.loadAd(new AdRequest.Builder().build());

        // Game.GameOver() stores the best score under "key".
        int best = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getInt("key", 0);
        TextView bestView = findViewById(R.id.best);
        bestView.setText("BEST: " + best);

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only queues the start of Game; GameTest picks up this intent and builds Game
                // from it.
                startActivity(new Intent(MainActivity.this, Game.class));
            }
        });
    }
}
