/*
 * Runs a timed addition quiz: each round shows two random operands and two candidate sums, and the
 * player must tap the button for the correct sum before a six-second countdown ends. randomNum
 * draws the numbers and records the winning button in correctButton, which both click listeners
 * check. A correct tap adds a point, restarts the countdown and draws a new round. A wrong tap, an
 * expired timer or declining to exit calls GameOver, which saves a new best score and shows a
 * dialog whose close button resets the score and timer.
 */
package com.caldaria.joaosantos.funnymath;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class Game extends AppCompatActivity {

    /**
     * Round length in milliseconds. It seeds the first timer and is the value resetTimer feeds
     * back into onTick.
     */
    private static final long Start_time = 6000;
    int limit;
    private AdView mAdView;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in milliseconds, updated on every tick and read by UpdateCountDownText to
     * draw the seconds and the bar.
     */
    private long mTimeLeftinMills = Start_time;
    protected boolean mTimerRunning = false;
    /**
     * 0 means btn1 holds the correct sum and 1 means btn2 does; any other tap ends the game.
     */
    int correctButton;
    public static int pontos = 0;
    CircleImageView btn1;
    CircleImageView btn2;
    TextView t1, t2, t3, t4,t5,time;
    MaterialProgressBar progressTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressTime = findViewById(R.id.progress_countdown);
        progressTime.setProgress(100);

        t1 = findViewById(R.id.num1);
        t2 = findViewById(R.id.num2);
        t3 = findViewById(R.id.num3);
        t4 = findViewById(R.id.num4);
        t5 = findViewById(R.id.score);
        time = findViewById(R.id.time);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        // pontos is static, so it outlives this activity: a recreated one shows it and plays on.
        t5.setText(String.valueOf(pontos));
        // The timer starts before the first sum is drawn, so the countdown is already running when
        // the numbers appear.
        startTimer();
        correctButton = randomNum();


                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (correctButton == 0) {
                            resetTimer();
                            pontos++;
                            t5.setText(String.valueOf(pontos));
                            correctButton = randomNum();
                        } else {

                            GameOver();
                        }

                    }
                });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(correctButton==1){
                        resetTimer();
                        pontos++;
                        t5.setText(String.valueOf(pontos));
                        correctButton = randomNum();
                }
                else{
                    GameOver();
                }
            }
        });
    }

    protected void GameOver(){

        // The interstitial owned by MainActivity is shown on about half of game overs, and only if
        // it has finished loading.
        if(MainActivity.mAd.isLoaded()){
            if(new Random().nextInt(2)==0){
                MainActivity.mAd.show();
            }
        }
        countDownTimer.cancel();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Game.this);

        View mView = getLayoutInflater().inflate(R.layout.gameover,null);

        final TextView score = mView.findViewById(R.id.finalscore);
        ImageButton closebutton = mView.findViewById(R.id.circleImageView);

        // The best score is kept in private preferences under "key" and is overwritten only when
        // this run beats it; with no saved value the default 0 lets any positive score be stored.
        SharedPreferences data = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        int key = data.getInt("key",0);

        if(key<pontos){
            SharedPreferences.Editor editor = data.edit();
            editor.putInt("key",pontos);
            editor.commit();
        }
        score.setText("SCORE: "+pontos);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        // The dialog cannot be dismissed by touching outside it or pressing back, so the close
        // button is the only way to continue.
        dialog.getWindow().setLayout(600,400);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing restarts the countdown and sets the score to 0. The sum on screen and
                // correctButton stay as they were.
                resetTimer();
                pontos = 0;
                t5.setText(String.valueOf(pontos));
                dialog.dismiss();

            }
        });
    }

    // Shows a new sum and returns the index of the button holding the correct result.
    protected int randomNum(){

        Random rand = new Random();
        int  toReturn = rand.nextInt(2);

        // Operand range grows every 10 points. For example, pontos 7 gives 7/10 = 0, which becomes
        // 10, so operands fall in 1..10. Pontos 25 gives 2, so 20. Pontos 35 gives 30.
        limit = pontos/10;
        if(limit == 0){
            limit =10;
        }
        else{
            limit = limit*10;
        }


        int num1 = rand.nextInt(limit) +1;
        int num2 = rand.nextInt(limit) + 1;

        t1.setText(num1+" ");
        t2.setText(num2+" ");
        if (toReturn == 1){
            int result = num1 + num2;
            int sign = rand.nextInt(2);
            int wrongSum =0;
            // The wrong sum is the true sum moved up or down by 2, 3 or 4. For example, 3 + 5 = 8
            // with sign 0 and dif 3 gives 5.
            int dif = rand.nextInt(3) + 2;
            if(sign==1) {
                wrongSum = result + dif;
            }
            else{
                wrongSum = result-dif;
            }
            // Because both operands are at least 1, the true sum is at least 2. A downward move
            // from a small sum, such as 2 - 4 = -2, is replaced by 1.
            if(wrongSum<0){
                wrongSum=1;
            }

            if(result==wrongSum){
                wrongSum=wrongSum+1;
            }
            t3.setText(result+" ");
            t4.setText(wrongSum+" ");
            // Here the correct sum goes into t3, and returning 0 makes btn1 the winning button.
            // The else branch puts it in t4 and returns 1 for btn2.
            return 0;
        }

        else {

            int result = num1 + num2;
            int sign = rand.nextInt(2);
            int wrongSum =0;
            int dif = rand.nextInt(3) + 2;
            if(sign==1) {
                wrongSum = result + dif;
            }
            else{
                wrongSum = result-dif;
            }
            if(wrongSum<0){
                wrongSum=1;
            }

            if(wrongSum==result){
                wrongSum=wrongSum+1;
            }
            t3.setText(wrongSum+" ");
            t4.setText(result+" ");
            return 1;
        }


    }


    private void startTimer() {
       // Ticks arrive about once per second. The timer keeps the duration it was built with, which
       // is mTimeLeftinMills at construction, and that is Start_time here.
       countDownTimer = new CountDownTimer(mTimeLeftinMills, 1000) {
            @Override
            public void onTick(long l) {
                mTimeLeftinMills = l;
                progressTime.setProgress(100);
                UpdateCountDownText();
            }

            @Override
            public void onFinish() {

                time.setText("0");
                progressTime.setProgress(0);
                GameOver();

                mTimerRunning = false;
            }
        }.start();

        mTimerRunning = true;

    }

    private void resetTimer() {
        UpdateCountDownText();
        countDownTimer.cancel();
        // onTick is called directly so mTimeLeftinMills becomes Start_time and the display is
        // redrawn at once. start() then reruns the same timer from its original duration.
        countDownTimer.onTick(Start_time);
        countDownTimer.start();
    }

    private void UpdateCountDownText() {
        // Integer division truncates, so 4999 ms shows as 4.
        int seconds = (int) (mTimeLeftinMills / 1000);

        time.setText(String.valueOf(seconds));
        // The bar loses 20 percent per second below five. For example, 5 s gives 100, 3 s gives 60
        // and 1 s gives 20.
        progressTime.setProgress(100-(5-seconds)*20);


    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancelling stops ticks from reaching the views and GameOver after the activity is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed(){

        AlertDialog.Builder builder = new AlertDialog.Builder(Game.this);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.iconapp);
        builder.setMessage("EXIT?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishes every activity in the task, then ends the process.
                        finishAffinity();
                        System.exit(0);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining to exit ends the current run through the game-over dialog.
                        GameOver();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
