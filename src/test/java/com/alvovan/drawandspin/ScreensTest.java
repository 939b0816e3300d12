/*
 * Drives the game's screens on Robolectric the way a user would, through TestSupport taps given in
 * 800x1280 design coordinates. It reads the default SharedPreferences, where SettingsStore keeps
 * the picked spinner ("spin_2") and the top speed ("maxSpeed"). Each test starts the activities it
 * needs and checks the next started intent, the finishing flags, or private fields read by
 * reflection. The tests cover the launcher entry and back navigation, the Menu arrows and spinner
 * pick, drawing and spinning on the play screen with its speed decay, and RateActivity's
 * visit-based prompt with its YES/NO outcomes.
 */
package com.alvovan.drawandspin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.alvovan.drawandspin.TestSupport.field;
import static com.alvovan.drawandspin.TestSupport.nextStarted;
import static com.alvovan.drawandspin.TestSupport.tap;
import static com.alvovan.drawandspin.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// start, spinner menu, draw and spin, rating prompt, tapped through as a user would
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * This is the same preferences file SettingsStore writes, so saved picks and speeds can be
     * read here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    // the app as a launcher starts it: the manifest's MAIN/LAUNCHER activity; START opens Menu
    @Test
    public void launcherStartsTheAppAndStartOpensMenu() throws Exception {
        // The launch intent is resolved from the manifest, so the test also checks that
        // StartActivity is the declared launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alvovan.drawandspin");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(StartActivity.class, start.getClass());
        // The content view's first child is StartView; (400, 640) lies inside the START box
        // 200..600 by 550..730.
        tap(((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0), 400, 640);
        assertEquals(Menu.class.getName(), nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());

        // A fresh instance is used because the first one has already finished.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.onBackPressed();
        assertEquals("com.android.support.exitpage.ExitActivity", nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void menuArrowsWrapAndThePickReachesThePlayScreen() throws Exception {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // spinnerView is private and is read by reflection.
        Menu.SpinnerView view = (Menu.SpinnerView) field(menu, "spinnerView");
        tap(view, 100, 600);                        // left arrow: 1 wraps to 11
        assertEquals(11, prefs.getInt("spin_2", 0));
        tap(view, 700, 600);                        // right arrow: 11 wraps to 1
        assertEquals(1, prefs.getInt("spin_2", 0));
        tap(view, 100, 600);
        // The centre tap opens the play screen with the spinner picked so far.
        tap(view, 400, 600);                        // the spinner itself
        Intent play = nextStarted(menu);
        assertEquals(SpinnerActivityGlow.class.getName(), play.getComponent().getClassName());

        ActivityController<SpinnerActivityGlow> controller = TestSupport.playScreen(play);
        // Index 11 reaches the play screen through the saved "spin_2" value, not through the
        // intent.
        assertEquals(11, controller.get().spinnerView.settings.getSpinnerIndex());
        controller.pause();
    }

    @Test
    public void menuBackPassesTheInterstitialToStart() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.onBackPressed();
        assertEquals(StartActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void playScreenDrawsSpinsDecaysAndSavesTheTopSpeed() throws Exception {
        // A null intent starts the play screen as if from a launcher, with the saved settings.
        ActivityController<SpinnerActivityGlow> controller = TestSupport.playScreen(null);
        SpinnerActivityGlow.SpinnerView view = controller.get().spinnerView;
        // yByWidth is true because the play screen scales y by the width.
        touch(view, MotionEvent.ACTION_DOWN, 300, 500, true, 0);     // a stroke on the drawing surface
        touch(view, MotionEvent.ACTION_MOVE, 360, 560, true, 20);
        assertFalse(view.drawPath.isEmpty());
        touch(view, MotionEvent.ACTION_UP, 360, 560, true, 40);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100, true, 100);   // the spin icon
        assertFalse((Boolean) field(view, "drawScreen"));
        touch(view, MotionEvent.ACTION_DOWN, 600, 300, true, 200);   // a fling outside the dead zone
        touch(view, MotionEvent.ACTION_MOVE, 650, 350, true, 210);
        touch(view, MotionEvent.ACTION_MOVE, 700, 420, true, 220);
        // The speed right after the fling is the baseline for the decay check.
        float flung = (Float) field(view, "spinSpeed");
        assertTrue(flung > 0);
        Thread.sleep(300);                                            // the render thread's frames
        float later = (Float) field(view, "spinSpeed");
        // Frames must slow the spinner without stopping it within 300 ms.
        assertTrue(later > 0 && later < flung);
        int maxSpeed = prefs.getInt("maxSpeed", 0);
        // The saved top speed must be positive and at most a sixth of the flung value.
        assertTrue(maxSpeed > 0 && maxSpeed <= (int) (flung / 6));

        controller.get().onBackPressed();
        // Back from the play screen leads to the rating prompt.
        assertEquals(RateActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        controller.pause();
    }

    @Test
    public void ratingPromptSkipsTheFirstVisitAndNeverReturnsAfterNo() {
        RateActivity first = Robolectric.buildActivity(RateActivity.class).setup().get();
        // On the first visit no rating view is made, and the screen forwards straight to Menu.
        assertNull(first.ratingView);
        assertEquals(Menu.class.getName(), nextStarted(first).getComponent().getClassName());

        RateActivity second = Robolectric.buildActivity(RateActivity.class).setup().get();
        assertNotNull(second.ratingView);
        tap(second.ratingView, 600, 850);           // YES with no star: the prompt stays
        // No activity is started, so the prompt is still waiting for a rating.
        assertNull(nextStarted(second));
        assertFalse(second.isFinishing());
        // (300, 600) selects the second star.
        tap(second.ratingView, 300, 600);           // two stars, then NO
        tap(second.ratingView, 200, 850);
        // NO forwards to Menu, and the next check shows it also turns the prompt off for good.
        assertEquals(Menu.class.getName(), nextStarted(second).getComponent().getClassName());

        RateActivity third = Robolectric.buildActivity(RateActivity.class).setup().get();
        // After NO, even a later visit skips the prompt.
        assertNull(third.ratingView);
        assertEquals(Menu.class.getName(), nextStarted(third).getComponent().getClassName());
    }

    @Test
    public void fiveStarsAndYesOpenTheStoreListing() {
        // This first build is the skipped visit, so the next one shows the prompt.
        Robolectric.buildActivity(RateActivity.class).setup();
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        // (700, 600) selects the fifth star.
        tap(rate.ratingView, 700, 600);
        tap(rate.ratingView, 600, 850);
        // Two activities start in order: the store listing first, then Menu.
        assertEquals("market://details?id=com.alvovan.drawandspin", nextStarted(rate).getDataString());
        assertEquals(Menu.class.getName(), nextStarted(rate).getComponent().getClassName());
    }
}
