/*
 * Decides at launch whether to ask for a rating, then either forwards straight to Menu or shows a
 * star-rating screen. Three counters are kept in the default SharedPreferences: the request count
 * goes up on each launch, and the stored "good" value makes any later launch skip the prompt.
 * RatingView draws five stars and NO/YES buttons on an 800x1280 design grid. Touches set the
 * rating, and a button press stores an answer and leaves, sending ratings of 4 or 5 to the Play
 * Store. A blink animation, driven by a Handler, runs when a button or back is pressed before any
 * star is chosen.
 */
package com.alvovan.drawandspin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class RateActivity extends Activity {

    RatingView ratingView;
    SharedPreferences prefs;
    /**
     * Static copies of the stored "good", "bad" and "req" values, refreshed from preferences by
     * loadCounters at each onCreate.
     */
    public static int goodCount, badCount, requestCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCounters();
        // The count is raised and stored before the check, so the first launch stores 1 and skips
        // the prompt, and the second launch stores 2 and may show it.
        requestCount++;
        saveInt("req", requestCount);
        // the prompt is skipped on the first launch and once a good rating was stored
        if (requestCount < 2 | goodCount > 1) {
            openMenu();
        } else {
            // Every answer stores "good" as 3, 4 or 5, so any answer at all makes goodCount > 1
            // and stops later prompts. Without a network, the user is sent to Menu without being
            // asked.
            if (isNetworkAvailable()) {
                ratingView = new RatingView(this);
                setContentView(ratingView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                openMenu();
            }
        }
    }

    public void openMenu() {
        // The activity finishes after starting Menu, so back from Menu does not return to the
        // rating screen.
        startActivity(new Intent(this, Menu.class));
        finish();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A connection still being set up counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void saveInt(String var, int count) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(var, count);
        // commit writes synchronously, so the value is on disk before openMenu finishes this
        // activity.
        editor.commit();
    }

    public void loadCounters() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        goodCount = prefs.getInt("good", 0);
        badCount = prefs.getInt("bad", 0);
        requestCount = prefs.getInt("req", 0);
    }

    public class RatingView extends View {
        Paint backgroundPaint = new Paint();
        Paint questionPaint, buttonPaint;
        /**
         * Geometry is in design units: star centres sit on y = 550, vertices lie 70 units from the
         * centre, and 72 degrees separates adjacent star points.
         */
        int baseY = 550;
        int starRadius = 70;
        /**
         * Number of stars chosen, 0..5. Zero means nothing chosen yet, which makes button presses
         * and back start the blink instead of answering.
         */
        int rating = 0;
        int starAngle = 72;
        Paint strokePaint, fillPaint;
        Path outlinePath, fillPath;
        /**
         * Shared with the activity's onBackPressed, which posts this same runnable.
         */
        public Runnable ticker = new TickerRunnable();
        Handler handler = new Handler();
        int animTick = 0;
        int[] starOffsetX = new int[5];
        int[] starOffsetY = new int[5];
        float scaleX, scaleY;
        int columnX;

        public RatingView(Context context) {
            super(context);
            // Same blue as Menu's background, used here for the panel and button rectangles.
            backgroundPaint.setColor(0xFF3498DB);
            outlinePath = new Path();
            fillPath = new Path();
            strokePaint = new Paint();
            strokePaint.setColor(0xFF95A5A6);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStyle(Paint.Style.FILL);
            fillPaint = new Paint();
            fillPaint.setColor(0xFFFFEB3B);
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStyle(Paint.Style.FILL);
            questionPaint = new Paint();
            questionPaint.setColor(0xFFECF0F1);
            buttonPaint = new Paint();
            buttonPaint.setColor(0xFFECF0F1);
            WindowManager w = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            scaleX = (float) size.x / 800.0f;
            scaleY = (float) size.y / 1280.0f;
            // Rounds the star corners with a 10-unit radius scaled by height; it must come after
            // scaleY is set, or the radius would be 0.
            CornerPathEffect fx = new CornerPathEffect(toScaledY(10));
            strokePaint.setPathEffect(fx);
            fillPaint.setPathEffect(fx);
            questionPaint.setTextSize(toScaledX(50));
            buttonPaint.setTextSize(toScaledX(100));
        }

        // five star outlines in a row, the first "rating" of them also filled
        private void buildStarPaths() {
            // Both paths are cleared and rebuilt on every draw, so the star count follows the
            // current rating.
            outlinePath.rewind();
            fillPath.rewind();
            int StarArms = 5;
            double angleradin = 0;
            double angle = (angleradin * 180) / Math.PI;
            angle = angle + starAngle;
            // angleradin ends up as 72 degrees in radians; the conversion through degrees starts
            // from 0.
            angleradin = (angle * Math.PI) / 180;
            for (int i = 0; i < StarArms; i++) {
                starOffsetX[i] = (int) (starRadius * Math.sin(i * 72));
                starOffsetY[i] = (int) (-starRadius * Math.cos(i * 72));
            }
            // The vertices are taken at 0, 144, 288, 72 and 216 degrees, so each line skips one
            // point and the five strokes trace a pentagram that closes back on vertex 0.
            starOffsetX[0] = 0;
            starOffsetY[0] = -starRadius;
            starOffsetX[1] = (int) (starRadius * Math.sin(2 * angleradin));
            starOffsetY[1] = (int) (-starRadius * Math.cos(2 * angleradin));
            starOffsetX[2] = (int) (starRadius * Math.sin(4 * angleradin));
            starOffsetY[2] = (int) (-starRadius * Math.cos(4 * angleradin));
            starOffsetX[3] = (int) (starRadius * Math.sin(1 * angleradin));
            starOffsetY[3] = (int) (-starRadius * Math.cos(1 * angleradin));
            starOffsetX[4] = (int) (starRadius * Math.sin(3 * angleradin));
            starOffsetY[4] = (int) (-starRadius * Math.cos(3 * angleradin));
            for (int i = 0; i < 5; i++) {
                // Star centres fall at design x 100, 250, 400, 550 and 700.
                columnX = 100 + (i * 150);
                outlinePath.moveTo(toScaledX(columnX + starOffsetX[0]), toScaledY(baseY + starOffsetY[0]));
                outlinePath.lineTo(toScaledX(columnX + starOffsetX[1]), toScaledY(baseY + starOffsetY[1]));
                outlinePath.lineTo(toScaledX(columnX + starOffsetX[2]), toScaledY(baseY + starOffsetY[2]));
                outlinePath.lineTo(toScaledX(columnX + starOffsetX[3]), toScaledY(baseY + starOffsetY[3]));
                outlinePath.lineTo(toScaledX(columnX + starOffsetX[4]), toScaledY(baseY + starOffsetY[4]));
                outlinePath.lineTo(toScaledX(columnX + starOffsetX[0]), toScaledY(baseY + starOffsetY[0]));
            }
            // Only the first rating stars are added to the fill path, e.g. rating 3 fills the
            // stars at x 100, 250 and 400, and rating 0 leaves it empty.
            for (int i = 0; i < rating; i++) {
                columnX = 100 + (i * 150);
                fillPath.moveTo(toScaledX(columnX + starOffsetX[0]), toScaledY(baseY + starOffsetY[0]));
                fillPath.lineTo(toScaledX(columnX + starOffsetX[1]), toScaledY(baseY + starOffsetY[1]));
                fillPath.lineTo(toScaledX(columnX + starOffsetX[2]), toScaledY(baseY + starOffsetY[2]));
                fillPath.lineTo(toScaledX(columnX + starOffsetX[3]), toScaledY(baseY + starOffsetY[3]));
                fillPath.lineTo(toScaledX(columnX + starOffsetX[4]), toScaledY(baseY + starOffsetY[4]));
                fillPath.lineTo(toScaledX(columnX + starOffsetX[0]), toScaledY(baseY + starOffsetY[0]));
            }
        }

        public void onDraw(Canvas canvas) {
            buildStarPaths();
            // The panel spans y 250..720 (1280 - 560), behind the question text and the stars.
            canvas.drawRect(0, toScaledY(250), toScaledX(800), toScaledY(1280 - 560), backgroundPaint);
            // NO and YES buttons: x 50..350 and 450..750 at y 800..950, the same rectangles
            // onTouchEvent tests.
            canvas.drawRect(toScaledX(50), toScaledY(800), toScaledX(350), toScaledY(950), backgroundPaint);
            canvas.drawRect(toScaledX(450), toScaledY(800), toScaledX(750), toScaledY(950), backgroundPaint);
            canvas.drawText("NO", toScaledX(120), toScaledY(910), buttonPaint);
            canvas.drawText("YES", toScaledX(500), toScaledY(910), buttonPaint);
            canvas.drawText("Do you like the Application?", toScaledX(100), toScaledY(350), questionPaint);
            canvas.drawText("Please rate it on Google Play!", toScaledX(80), toScaledY(420), questionPaint);
            canvas.drawPath(outlinePath, strokePaint);
            // The fill is drawn after the outline so filled stars cover their grey outline.
            canvas.drawPath(fillPath, fillPaint);
        }

        // blinks the empty stars a few times to ask for a rating
        class TickerRunnable implements Runnable {
            @Override
            public void run() {
                animTick++;
                // Odd ticks paint the outline in the background blue, which hides the empty stars,
                // and even ticks restore the grey. Ticks 1..8 give four blinks about 100 ms apart.
                if (animTick % 2 == 1) {
                    strokePaint.setColor(0xFF3498DB);
                } else {
                    strokePaint.setColor(0xFF95A5A6);
                }
                RatingView.this.invalidate();
                handler.postDelayed(ticker, 100);
                // The next tick was already posted above, so removing callbacks at tick 8 cancels
                // it. The run stops with the grey colour back, and the counter is reset for the
                // next blink.
                if (animTick == 8) {
                    animTick = 0;
                    handler.removeCallbacks(ticker);
                }
            }
        }

        private void openStoreListing() {
            // Menu is opened first, and finishes this activity, then the store listing is launched
            // on top of it.
            openMenu();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
            // NO_HISTORY keeps the listing out of the back stack once left, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // Without an app handling market: links, the same listing is opened through the
                // web URL instead.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) (event.getX() / scaleX);
            int y = (int) (event.getY() / scaleY);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    if (y > 500 && y < 700) {
                        // Columns are 160 units wide, e.g. x = 400 gives 400 / 160 + 1 = 3. Any x
                        // from 640 to 799 gives 5.
                        rating = x / 160 + 1;
                    }
                    if (y > 800 && y < 950) {
                        // Pressing either button, or the gap between them, before choosing a star
                        // blinks the stars instead of answering.
                        if (rating == 0) {
                            handler.post(ticker);
                        } else {
                            if (x > 50 && x < 350) {
                                // NO stores 3 whatever the rating, which is enough to stop future
                                // prompts.
                                rating = 1;
                                saveInt("good", 3);
                                openMenu();
                            } else if (x > 450 && x < 750) {
                                // Only a YES with 4 or 5 stars leads to the store; a lower YES is
                                // stored as 3 and goes to Menu like NO. A touch in the gap x
                                // 350..450 does nothing.
                                if (rating >= 4) {
                                    saveInt("good", rating);
                                    openStoreListing();
                                } else {
                                    saveInt("good", 3);
                                    openMenu();
                                }
                            }
                        }
                    }
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (y > 500 && y < 700) {
                        // Dragging across the star band updates the rating live.
                        rating = x / 160 + 1;
                        invalidate();
                    }
                    break;
                }
            }
            return true;
        }

        private int toScaledX(int nonScaled) {
            return (int) (nonScaled * scaleX);
        }

        private int toScaledY(int nonScaled) {
            return (int) (nonScaled * scaleY);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // super.onBackPressed is not called, so back cannot close this screen. With no rating
        // chosen, it starts the blink instead.
        if (ratingView.rating == 0) {
            ratingView.handler.post(ratingView.ticker);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
