/*
 * Runs the launch screen. onCreate starts analytics and, when no promo apps are stored yet, copies
 * the promo config and app list from the assets into storage; if that config turns reminders on,
 * it schedules the first reminder and enables its receiver. It then shows StartView, a START
 * button drawn on an 800x1280 design grid. The StartView constructor sets scaleX and scaleY, which
 * toScaledX, toScaledY and the touch handler all read, so the view must exist before any of them
 * run. A tap on the button opens Menu, and back opens ExitActivity; both finish this screen.
 */
package com.alvovan.drawandspin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.support.exitpage.ExitActivity;

import java.io.IOException;
import java.util.Scanner;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsInitializer;
import unnamed.ConfigStorage;
import unnamed.NotificationHelper;
import unnamed.ReminderConfig;
import unnamed.StoredAppStorage;
import unnamed.Tracker;

public class StartActivity extends Activity {
    private float scaleX;
    private float scaleY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsInitializer.initialize(this, new Tracker(), new AnalyticsConfig());
        // An empty stored-app list marks the first launch; storePromoData adds an entry, so later
        // launches skip it.
        if (new StoredAppStorage(this).getEntries().isEmpty()) {
            storePromoData();
        }
        setContentView(new StartView(this));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // first launch: the promo server's answer, shipped as assets, is stored and the first reminder set for tomorrow
    private void storePromoData() {
        // The config text is read once and used twice: it is stored as is and parsed for the
        // reminder settings.
        String config = readAsset("promo/config.json");
        new ConfigStorage(this).addEntry(config);
        new StoredAppStorage(this).addEntry(readAsset("promo/apps.json"));
        ReminderReceiver reminderReceiver = new ReminderReceiver();
        ReminderConfig reminderConfig = reminderReceiver.parseConfig(config);
        if (reminderConfig.isServiceEnabled()) {
            // Each call advances the stored rollout position, so call it only once per alarm set.
            int hour = reminderReceiver.nextScheduledHour(this, reminderConfig);
            // Day offset 1 gives tomorrow; with the shipped assets ReminderTest expects 9 o'clock.
            NotificationHelper.scheduleNotification(this, reminderReceiver.computeTriggerTime(1, hour));
            NotificationHelper.enableReminder(this);
        }
    }

    private String readAsset(String name) {
        try (Scanner scanner = new Scanner(getAssets().open(name), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing or unreadable asset is logged, and an empty string is stored and parsed in
            // its place.
            Log.w("msg", "can't read " + name + " " + e);
            return "";
        }
    }

    class StartView extends View {
        Paint buttonPaint = new Paint();
        Paint textPaint = new Paint();

        public StartView(Context context) {
            super(context);
            WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            // layout is designed for an 800x1280 screen and scaled to the real one
            scaleX = (float) size.x / 800.0f;
            scaleY = (float) size.y / 1280.0f;
            buttonPaint.setColor(0xFFECF0F1);
            textPaint.setColor(0xFF3498DB);
            // Text size follows the width alone: on a 480-wide screen, 100 * 0.6 = 60 px.
            textPaint.setTextSize(toScaledX(100));
        }

        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(0xFF3498DB);
            // The button spans 200..600 by 550..730 design units, the same box the hit test in
            // onTouchEvent uses.
            canvas.drawRect(toScaledX(200), toScaledY(550), toScaledX(600), toScaledY(730), buttonPaint);
            canvas.drawText("START", toScaledX(255), toScaledY(680), textPaint);
        }

        public boolean onTouchEvent(MotionEvent event) {
            // Dividing by the scale maps the touch back to design units: on a 480x800 screen,
            // (240, 400) becomes (400, 640), inside the button.
            int x = (int) (event.getX() / scaleX);
            int y = (int) (event.getY() / scaleY);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // The bounds are strict, so a touch exactly on the edge does nothing; only
                    // ACTION_DOWN is checked.
                    if (x > 200 && x < 600 && y > 550 && y < 730) {
                        startActivity(new Intent(StartActivity.this, Menu.class));
                        finish();
                    }
                    break;
                }
            }
            // Returning true for every event keeps the rest of the gesture coming to this view.
            return true;
        }
    }

    private int toScaledX(int nonScaled) {
        // The cast truncates toward zero: 255 * 0.6 = 153.0 gives 153.
        return (int) (nonScaled * scaleX);
    }

    private int toScaledY(int nonScaled) {
        return (int) (nonScaled * scaleY);
    }

    @Override
    public void onBackPressed() {
        // Finishing here means that leaving the exit page does not return to this screen.
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }
}
