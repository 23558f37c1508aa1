/*
 * Robolectric tests that play Game as a user would: each test opens MainActivity, clicks Play and
 * builds Game from the intent that click queued. The helpers read numbers off the screen and
 * choose the right or wrong button from Game.correctButton. When it is 0, the sum is on num3 and
 * btn1 is the right button. Idling the main looper moves the clock, which runs the countdown, and
 * ShadowDialog gives the game-over dialog to read its score.
 */
package com.caldaria.joaosantos.funnymath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private MainActivity main;
    private ActivityController<Game> controller;
    private Game game;

    // Starts the app at MainActivity and clicks Play.
    @Before
    public void play() {
        // Game.pontos is static and outlives any activity, so it is zeroed before each test.
        Game.pontos = 0;
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.play).performClick();
        // Robolectric only records the started intent, so Game is built from it and taken through
        // create, start and resume by setup().
        controller = Robolectric.buildActivity(Game.class, shadowOf(main).peekNextStartedActivity()).setup();
        game = controller.get();
    }

    private SharedPreferences prefs() {
        return game.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
    }

    private int number(int id) {
        // Throws NumberFormatException on an empty or non-numeric view, which fails the test at
        // that point.
        return Integer.parseInt(((TextView) game.findViewById(id)).getText().toString().trim());
    }

    private int answer() {
        return number(game.correctButton == 0 ? R.id.num3 : R.id.num4);
    }

    private void click(boolean right) {
        // (correctButton == 0) == right: with correctButton 0, right=true clicks btn1 and
        // right=false clicks btn2; with any other value the choice flips.
        game.findViewById((game.correctButton == 0) == right ? R.id.btn1 : R.id.btn2).performClick();
    }

    private static String finalScore() {
        return ((TextView) getLatestDialog().findViewById(R.id.finalscore)).getText().toString();
    }

    @Test
    public void startShowsBestScoreAndPlayOpensGame() {
        prefs().edit().putInt("key", 7).commit();
        // Runs setup again so a new MainActivity reads the 7; the one from @Before was made before
        // it was stored.
        play();
        assertEquals("BEST: 7", ((TextView) main.findViewById(R.id.best)).getText().toString());
        assertEquals(Game.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newRoundPutsTheSumOnTheNamedButton() {
        assertEquals(number(R.id.num1) + number(R.id.num2), answer());
        assertEquals(0, number(R.id.score));
    }

    @Test
    public void rightAnswerScoresAndDealsANewSum() {
        // Twenty rounds, so that both buttons are the right one at some point.
        for (int score = 1; score <= 20; score++) {
            ((TextView) game.findViewById(R.id.num1)).setText("");
            // num1 was blanked just above, so the next checks pass only if the click dealt a fresh
            // sum.
            click(true);
            assertEquals(score, number(R.id.score));
            assertEquals(number(R.id.num1) + number(R.id.num2), answer());
        }
    }

    @Test
    public void wrongAnswerEndsTheRound() {
        click(true);
        click(false);
        // The back press must leave the game-over dialog open.
        getLatestDialog().onBackPressed();
        assertTrue(getLatestDialog().isShowing());
        assertEquals("SCORE: 1", finalScore());
    }

    @Test
    public void timeOutEndsTheRound() {
        // Six seconds outlast the five-second countdown, which stops at 0 and ends the round with
        // no points.
        idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, number(R.id.time));
        assertEquals("SCORE: 0", finalScore());
    }

    @Test
    public void recreatedGameKeepsTheScoreAndOnlyItsOwnCountdown() {
        click(true);
        game = controller.recreate().get();
        assertEquals(1, number(R.id.score));
        // Three seconds, a right click, then three more make six, past one countdown: no dialog
        // shows only if the click restarted the timer and the first activity's timer stopped.
        idleMainLooper(3, TimeUnit.SECONDS);
        click(true);
        idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, getLatestDialog());
    }

    @Test
    public void gameOverStoresOnlyABetterScore() {
        prefs().edit().putInt("key", 5).commit();
        Game.pontos = 3;
        // A wrong click ends the round at once with the pontos just set: 3 keeps the stored 5, and
        // 8 then replaces it.
        click(false);
        assertEquals(5, prefs().getInt("key", 0));
        Game.pontos = 8;
        click(false);
        assertEquals(8, prefs().getInt("key", 0));
    }

    @Test
    public void closeZeroesTheScoreAndRestartsTheCountdown() {
        click(true);
        click(false);
        Dialog over = getLatestDialog();
        over.findViewById(R.id.circleImageView).performClick();
        assertFalse(over.isShowing());
        assertEquals(0, number(R.id.score));
        // A new dialog after six seconds shows the close button started the countdown again.
        idleMainLooper(6, TimeUnit.SECONDS);
        assertNotEquals(over, getLatestDialog());
    }

    @Test
    public void backAsksToExitAndNoEndsTheRound() {
        game.onBackPressed();
        AlertDialog exit = (AlertDialog) getLatestDialog();
        assertEquals("EXIT?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the No click posted, so the game-over dialog is up before it is read.
        idleMainLooper();
        assertEquals("SCORE: 0", finalScore());
    }

    @Test
    public void randomNumKeepsTheWrongAnswerApartAndTheRangeToTheScore() {
        int highest = 0;
        for (int i = 0; i < 300; i++) {
            // Score 15 must keep both addends within 10 and score 25 within 20; highest > 10
            // checks the wider range is really used.
            Game.pontos = i < 150 ? 15 : 25;
            game.randomNum();
            assertNotEquals(number(R.id.num3), number(R.id.num4));
            highest = Math.max(highest, Math.max(number(R.id.num1), number(R.id.num2)));
            assertTrue(highest <= (i < 150 ? 10 : 20));
        }
        assertTrue(highest > 10);
    }

    @Test
    public void progressBarFollowsTheSecondsLeft() {
        idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, number(R.id.time));
        // 3 of 5 seconds left is 60 percent.
        assertEquals(60, ((ProgressBar) game.findViewById(R.id.progress_countdown)).getProgress());
    }
}
