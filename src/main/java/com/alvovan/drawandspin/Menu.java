/*
 * Shows the spinner-picker screen: a full-screen custom view with a banner ad pinned along the
 * bottom, plus an interstitial ad that is loaded up front and shown when the user presses back.
 * SpinnerView draws two arrow buttons and the current spinner image on an 800x1280 design grid,
 * scaled to the real display. It maps touches back onto that grid to step through spinners 1..11,
 * or to open SpinnerActivityGlow. The scale factors are fields of the activity, but SpinnerView's
 * constructor writes them, so every toScaledX/Y call depends on that view having been built first.
 */
package com.alvovan.drawandspin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.SettingsStore;

public class Menu extends Activity {
    private SpinnerView spinnerView;
    /**
     * Ratio of real screen pixels to the 800x1280 design grid, written once in SpinnerView's
     * constructor and read by toScaledX/Y and by the touch handler; both stay 0 until that
     * constructor runs.
     */
    private float scaleX;
    private float scaleY;
    AdView bannerAd;
    InterstitialAd interstitialAd;

    public void loadInterstitial() {
        // A new InterstitialAd is created on every call, so the listener attached in onBackPressed
        // always belongs to the ad currently loading or loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before anything calls toScaledX/Y, because this constructor is what sets scaleX
        // and scaleY.
        spinnerView = new SpinnerView(this);
        loadInterstitial();
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout layout = new RelativeLayout(this);
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(getString(R.string.banner));
        // The spinner view is added first and the banner second, so RelativeLayout draws the
        // banner on top of the spinner view's bottom edge.
        layout.addView(spinnerView);
        layout.addView(bannerAd, bannerParams);
        setContentView(layout);
        // Portrait is locked because the scale factors are measured only once, in SpinnerView's
        // constructor, and would not follow a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AdRequest r = new AdRequest.Builder().build();
        bannerAd.loadAd(r);
    }

    class SpinnerView extends View {
        Matrix m;
        private int spinIndex;
        Paint paint = new Paint();
        Bitmap spinImage, buttonImage;
        SettingsStore spinStorage;

        public SpinnerView(Context context) {
            super(context);
            WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            // layout is designed for an 800x1280 screen and scaled to the real one
            scaleX = (float) size.x / 800.0f;
            scaleY = (float) size.y / 1280.0f;
            paint.setColor(Color.WHITE);
            // Text size is 40 design units scaled by width, e.g. 54 px on a 1080-wide screen (1080
            // / 800 = 1.35); this works only because scaleX was set just above.
            paint.setTextSize(toScaledX(40));
            paint.setTextAlign(Paint.Align.CENTER);
            m = new Matrix();
            // Spinner indices run 1..11 and map to drawables looked up by the names "sp1" to
            // "sp11".
            spinIndex = 1;
            loadSpinImage(spinIndex);
            buttonImage = BitmapFactory.decodeResource(getResources(), R.drawable.buttton);
            // Resized to 150x150 px here, and the draw matrix scales it again, so on screen it
            // covers 150 design units in each direction.
            buttonImage = Bitmap.createScaledBitmap(buttonImage, 150, 150, true);
            spinStorage = new SettingsStore(getContext());
        }

        private void loadSpinImage(int id) {
            // The resource is found by name at run time, so renaming a drawable breaks this lookup
            // without any compile error.
            spinImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sp" + id, "drawable", getContext().getPackageName()));
        }

        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try {
                canvas.drawColor(0xFF3498DB);
                m.setScale(scaleX, scaleY);
                // Right arrow: it spans design x 600..750 and y 550..700, inside the touch band
                // used in onTouchEvent.
                m.postTranslate(toScaledX(600), toScaledY(550));
                canvas.drawBitmap(buttonImage, m, null);
                m.setScale(scaleX, scaleY);
                // The image is rotated 180 degrees about (100, 75) in scaled units, which mirrors
                // its x range 0..150 onto 50..200. After the translate, the left arrow spans
                // design x 50..200 and y 550..700.
                m.postRotate(180, toScaledX(100), toScaledY(75));
                m.postTranslate(toScaledX(0), toScaledY(550));
                canvas.drawBitmap(buttonImage, m, null);
                canvas.drawText("PREV", toScaledX(125), toScaledY(640), paint);
                canvas.drawText("NEXT", toScaledX(675), toScaledY(640), paint);
                // Both axes use scaleX, so the spinner keeps its aspect ratio at twice its native
                // size instead of stretching with the screen height.
                m.setScale(scaleX * 2, scaleX * 2);
                m.postTranslate(toScaledX(200), toScaledY(430));
                canvas.drawBitmap(spinImage, m, paint);
            } catch (Exception e) {
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            // Converts the touch point back to design coordinates so the hit tests below can use
            // fixed 800x1280 numbers.
            int x = (int) (event.getX() / scaleX);
            int y = (int) (event.getY() / scaleY);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // The band y 400..780 covers both arrows (550..700) and the spinner. x < 200
                    // means previous, 200..599 opens the spinner, and 600 or more means next.
                    if (y > 400 && y < 780) {
                        // left arrow, spinner itself, right arrow
                        if (x < 200) {
                            spinIndex--;
                            // The index wraps from 1 back to 11 and, below, from 11 up to 1, so it
                            // always stays in 1..11.
                            if (spinIndex == 0) {
                                spinIndex = 11;
                            }
                            loadSpinImage(spinIndex);
                        } else {
                            if (x < 600) {
                                startActivity(new Intent(Menu.this, SpinnerActivityGlow.class));
                            } else {
                                spinIndex++;
                                if (spinIndex == 12) {
                                    spinIndex = 1;
                                }
                                loadSpinImage(spinIndex);
                            }
                        }
                    }
                    // Runs on every ACTION_DOWN, including touches outside the band, so the
                    // current index is written under "spin_2" even when nothing changed.
                    spinStorage.saveInt("spin_2", spinIndex);
                    invalidate();

                    break;
                }
            }
            // Returning true claims the whole gesture, so later events reach this view too.
            return true;
        }
    }

    private int toScaledX(int nonScaled) {
        // The result is truncated, e.g. 550 * 1.35 = 742.5 becomes 742.
        return (int) (nonScaled * scaleX);
    }

    private int toScaledY(int nonScaled) {
        return (int) (nonScaled * scaleY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces a redraw when the activity comes back to the foreground.
        spinnerView.invalidate();
        if (bannerAd != null) {
            // Banner lifecycle calls mirror the activity's own: resume here, pause in onPause,
            // destroy in onDestroy.
            bannerAd.resume();
        }
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving always goes through StartActivity. If an
        // ad is ready, the leave is postponed until the ad is closed, and a new ad is loaded
        // first.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitial();
                    finish();
                    Intent intent = new Intent(Menu.this, StartActivity.class);
                    startActivity(intent);
                }
            });
            interstitialAd.show();
        } else {
            // With no ad ready, this leaves at once by the same path the ad listener uses.
            finish();
            startActivity(new Intent(this, StartActivity.class));
        }
    }
}
