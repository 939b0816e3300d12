/*
 * Hosts a full-screen spinner toy: the activity stacks a custom SurfaceView under a bottom banner
 * ad and passes resume and pause on to both, while the inner view runs its own render thread. The
 * view has two modes chosen by drawScreen. In drawing mode, touches extend a live path, and once
 * the finger lifts the render thread bakes the stroke into an offscreen cache as a blurred,
 * coloured glow. In spin mode, drags set a direction and a velocity-derived speed that decays each
 * frame and rotates the cache and the spinner bitmap. Touch handling and cache drawing synchronise
 * on the view, because the touch thread edits the paths and cache while the render thread reads
 * them. Layout is written in an 800-unit-wide design space and converted to pixels by scaleX.
 */
package com.alvovan.drawandspin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import android.support.v4.view.VelocityTrackerCompat;
import unnamed.FrameTimer;
import unnamed.Telemetry;
import unnamed.SettingsStore;
import unnamed.SoundManager;

public class SpinnerActivityGlow extends Activity {

	SpinnerView spinnerView;
	AdView adView;		// AdMob
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is added before the ad, so the ad, aligned to the parent bottom, is drawn over
		// its lower edge.
		spinnerView = new SpinnerView(this);		
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams adParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView = new AdView(this);	// AdMob
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(getString(R.string.banner));
		layout.addView(spinnerView);
		layout.addView(adView, adParams);
		setContentView(layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // resume() creates a new render thread each time; the matching pause() in onPause stops
        // and joins it.
        spinnerView.resume();
        if (adView != null) {
            adView.resume();
        }
    }
	
	@Override
    protected void onPause() {
        // The render thread is stopped and joined before the superclass pause, so its loop has
        // ended by the time the activity is paused.
        spinnerView.pause();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
	
	@Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

	
	@Override
	public void onBackPressed() {
	   finish();	   
	   Log.d("CDA", "onBackPressed Called");
	   startActivity(new Intent(this, RateActivity.class));
	   if (RateActivity.goodCount > 1) {
		   finish();
	   }
	}
	
	
	
	//SpinnerView===========
	class SpinnerView extends SurfaceView implements Runnable {			// GLOW
		Thread thread = null;											
		SurfaceHolder holder;
		/**
		 * Cleared by pause() to end the loop in run(); volatile so the render thread sees the
		 * change.
		 */
		volatile boolean running;
		Canvas canvas;
		/**
		 * Degrees applied to both the cache and the spinner bitmap each frame; it grows by speed
		 * times frame delta times direction, and is zeroed whenever a finished trail is committed.
		 */
		private float rotation = 0f;	
		Bitmap spinnerImage;
		int backgroundColor = Color.BLACK;	
		/**
		 * Screen width divided by 800. Touch x and y are both divided by it, so both axes share
		 * the width-based design units.
		 */
		private float scale;							
		/**
		 * Base stroke width, kept between 5 and 20 by the slider drag; applyBlur derives both
		 * paints' widths and blurs from it.
		 */
		private float brushWidth = 10;									
		private boolean brushAdjust = false;							
		private boolean flinging = false;								
		/**
		 * Picked by tapping the palette row; the colour reaches glowPaint only when the next trail
		 * is committed.
		 */
		private int selectedIndex = 0;									
		private int[] palette = {Color.RED,
								 Color.GREEN,
								 Color.BLUE,
								 Color.YELLOW,
								 Color.CYAN,
								 Color.MAGENTA,
								 0xff9400d3,
								 0xff7fff00,
								 0xffffd700,
								 Color.WHITE};							
		/**
		 * Palette row scroll in design units, clamped to -800..0 on lift, because ten 160-wide
		 * slots span 1600 units on an 800-wide screen.
		 */
		private int offsetX = 0;										
		private int brushColor = Color.RED;								
		private float scaleHeight;										
		/**
		 * true for drawing mode, false for spin mode; read by both the touch and render threads.
		 */
		private boolean drawScreen = true;								
		
		float density;													
		Bitmap newBadge, drawIcon, spinIcon, dollarIcon;				
		Paint titlePaint;												
		Paint dotPaint;													
		Paint labelPaint;												
		Paint rpmPaint;													
		Paint wordPaint = new Paint();									// the icons' words
		private int sampleSize = 200;									
		/**
		 * Cap on spinSpeed from a drag, and the step at which spinProgress wraps.
		 */
		private int maxVelocity = 80000;								
		private long payout = 10;										
		private long countdown = 10;									
		/**
		 * true until a stroke's first point is placed, so that point becomes a moveTo rather than
		 * a lineTo.
		 */
		private boolean firstMove = true;								
		private float targetX = 400;									
		private float targetY = 500;									
		private boolean bounce = false;									
		Matrix matrix;													
		private float dragThreshold = 10;								
		FrameTimer frameTimer;											
		Paint pathPaint;												
		/**
		 * drawPath holds the live stroke in screen pixels; trailPath holds the same points in
		 * cache coordinates, shifted +100 in x and -100 in y.
		 */
		Path drawPath, trailPath, guidePath;							
		/**
		 * Set on finger lift; the render thread then commits the trail in updatePhysics.
		 */
		private boolean needsReset = true;								
		private int direction = 1;										
		/**
		 * Angular speed; it decays by a twentieth of itself per unit of frame delta.
		 */
		private float spinSpeed = 10;									
		/**
		 * 1000 by 1000 bitmap in design units holding every committed stroke; the CLEAR icon fills
		 * it black.
		 */
		Bitmap drawCache;												
		Canvas drawCanvas;												
		Telemetry telemetry = new Telemetry(getContext());				
		private float spinProgress;										
		private float drift;											
		private float damping = 0.2f;									
		private float speedFactor = 1;									
		Typeface digitalFont = Typeface.createFromAsset(getAssets(),"fonts/digital.ttf"); 	
		Paint guidePaint;												
		Paint glowPaint;												// GLOW
		Paint dashPaint;												
		SettingsStore settings;											// SETTINGS STORE
		/**
		 * Highest speed/6 reached so far, persisted under maxSpeed.
		 */
		private int maxSpeedStored;										// SETTINGS STORE
		private String label;											// SETTINGS STORE
		SoundManager soundManager;										// SOUNDS
		/**
		 * Obtained on the first ACTION_DOWN and cleared on later ones; it is fed only spin-mode
		 * moves outside the deadzone.
		 */
		VelocityTracker velocityTracker;
		private int lastX;
		private int startX;
		private int lastY;
		private int startY;
		private float speed;
		private float velocityY;
		private float velocityX;

		
		
		//SpinnerView constructor=========================================
		public SpinnerView(Context context) {
			super(context);
			
			Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();	// SCALING, initialise for canvas matrix scaling
			Point screenDimensions=new Point();
			defaultDisplay.getSize(screenDimensions);
			// Design space is 800 by 1280; for example, a 1080-pixel-wide screen gives a scale of
			// 1.35, and every scaleX call multiplies by it.
			scale = screenDimensions.x/800f;
			scaleHeight = screenDimensions.y/1280f;
			
			frameTimer = new FrameTimer();														// FRAME TIMER
			holder = getHolder();
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();						// DPI SCALING
			density = metrics.xdpi/240f;														
			
			drawPath = new Path();
			trailPath = new Path();
			matrix = new Matrix();
			guidePath = new Path();
			
			// Twelve spokes 30 degrees apart, each running 400 units from the centre (400,400).
			for (int i = 0; i < 12; i++) {			// guide grid: spokes and rings
				guidePath.moveTo(400, 400);
				guidePath.lineTo((float)((Math.sin(Math.toRadians(i*30)) * 400) + 400),
								(float)((Math.cos(Math.toRadians(i*30)) * 400) + 400));
			}
			guidePath.addCircle(400, 400, 100, Path.Direction.CCW);
			guidePath.addCircle(400, 400, 200, Path.Direction.CCW);
			guidePath.addCircle(400, 400, 300, Path.Direction.CCW);
			guidePath.addCircle(400, 400, 400, Path.Direction.CCW);
				
			// Scales the grid to pixels and shifts it down 200 design units, centring it at design
			// (400,600), the same point the cache pivots around in drawing mode.
			matrix.setScale(scale, scale);
			matrix.postTranslate(0, scaleX(200));
			guidePath.transform(matrix);
			
			soundManager = new SoundManager(getContext());										// SOUNDS
			soundManager.init();																	
			
			newBadge = BitmapFactory.decodeResource(getResources(), R.drawable.newb);			// LOAD ICONS
			drawIcon = BitmapFactory.decodeResource(getResources(), R.drawable.draw);			
			spinIcon = BitmapFactory.decodeResource(getResources(), R.drawable.spin);		
			dollarIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dollar1);		
																					
			dollarIcon = Bitmap.createScaledBitmap(dollarIcon, 100, 100, true);					
			
			titlePaint = new Paint();															
			titlePaint.setTextSize(scaleX(50));													
			titlePaint.setTypeface(digitalFont);												
			titlePaint.setColor(Color.RED);														
			
			dotPaint = new Paint();																
			dotPaint.setColor(Color.WHITE);
			
			labelPaint = new Paint();															
			labelPaint.setTextSize(scaleX(50));													
			labelPaint.setColor(0x5500ff00);													
			
			rpmPaint = new Paint();																
			rpmPaint.setColor(Color.RED);														
			rpmPaint.setTypeface(digitalFont);													
			rpmPaint.setTextSize(scaleX(80));													
			// Starts faint; fadeRpmText raises alpha by one per call while the speed exceeds 1000.
			rpmPaint.setAlpha(50);																
			wordPaint.setColor(Color.WHITE);
			wordPaint.setTextSize(scaleX(28));
			wordPaint.setTextAlign(Paint.Align.CENTER);
						
			pathPaint = new Paint();															
			pathPaint.setColor(Color.WHITE);													
			pathPaint.setAntiAlias(true);														
	        pathPaint.setStrokeJoin(Paint.Join.ROUND);											
	        pathPaint.setStrokeCap(Paint.Cap.ROUND);											
	        pathPaint.setAntiAlias(true);														
	        pathPaint.setStyle(Paint.Style.STROKE);												
	        
	        guidePaint = new Paint();															
	        guidePaint.setColor(0xff96ecff);													
	        
	        glowPaint = new Paint();															// GLOW
	        glowPaint.setAntiAlias(true);														// GLOW
	        glowPaint.setColor(brushColor);														// GLOW
	        glowPaint.setStrokeJoin(Paint.Join.ROUND);											// GLOW
	        glowPaint.setStrokeCap(Paint.Cap.ROUND);											// GLOW
	        glowPaint.setAntiAlias(true);														// GLOW
	        glowPaint.setStyle(Paint.Style.STROKE);											    // GLOW
	        // Must run after pathPaint and glowPaint exist, since it sets the width and blur on
	        // both.
	        applyBlur();																		// GLOW
	        
	        dashPaint = new Paint();															
	        dashPaint.setAntiAlias(true);														
	        dashPaint.setColor(0x55ffffff);														
	        dashPaint.setStrokeJoin(Paint.Join.ROUND);											
	        dashPaint.setStrokeCap(Paint.Cap.ROUND);											
	        dashPaint.setAntiAlias(true);														
	        dashPaint.setStrokeWidth(scaleX(2));														
	        dashPaint.setStyle(Paint.Style.STROKE);												
	        // Dashes and gaps are 40 design units each.
	        dashPaint.setPathEffect(new DashPathEffect(new float[] {scaleX(40), scaleX(40)}, 0));		
	        
	        drawCache = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);				
	        drawCanvas = new Canvas(drawCache);													
	        // Filled black to match the screen's black background.
	        drawCanvas.drawColor(Color.BLACK);													
	        
	        settings = new SettingsStore(getContext());											// SETTINGS STORE
	        settings.load();																		// SETTINGS STORE
	        maxSpeedStored = settings.getMaxSpeed();														// SETTINGS STORE
	        // The saved index selects drawable sp<index>, which loadSpinnerImage resolves by name.
	        loadSpinnerImage(settings.getSpinnerIndex());														// SETTINGS STORE
	        
	        soundManager.playSound(5);																	
		}	
		//==============================================================
		
		
		
		//loadSpinnerImage===============================================
		private void loadSpinnerImage(int spinnerIndex) {									// SETTINGS STORE								
			spinnerImage = BitmapFactory.decodeResource(getResources(), 					// LOAD SPINNER BITMAP, from index saved in settings store
						   getResources().getIdentifier("sp"+spinnerIndex, "drawable", 		
								   						getContext().getPackageName()));	
		}
		//============================================================
		

		
		//	applyBlur()	================================================
		private void applyBlur() {
			// With brushWidth 10, the white core is 12 wide with a blur of 5, and the glow is 30
			// wide with a blur of 20.
			pathPaint.setStrokeWidth(brushWidth * 1.2f);
			pathPaint.setMaskFilter(new BlurMaskFilter(brushWidth/2, BlurMaskFilter.Blur.NORMAL));
			glowPaint.setStrokeWidth(brushWidth * 3f);											// GLOW
			glowPaint.setMaskFilter(new BlurMaskFilter(brushWidth*2, BlurMaskFilter.Blur.NORMAL));
		}
		//==============================================================
		
		
		
		//RENDER ROUTINE=======================================
		public void run() {
			// Loops until pause() clears running. Physics runs before drawing, so a trail
			// committed in updatePhysics appears in the same frame.
			while(running == true) {
				frameTimer.startFrame();					//FRAME TIMER
				updatePhysics();
				drawFrame();
				frameTimer.endFrame();					//FRAME TIMER
			}
		}
		//=================================================
		
		
		
		
		//rpmPaint alpha FADE
		private void fadeRpmText() {
			// Steps alpha by one per call: up toward 255 while spinSpeed exceeds 1000, otherwise
			// down toward 50. At 255 with the speed still above 1000, the first test fails and
			// alpha drops to 254, so it alternates between 254 and 255.
			if (spinSpeed > 1000f && rpmPaint.getAlpha() < 255) {
				rpmPaint.setAlpha(rpmPaint.getAlpha() + 1);
			} else if (rpmPaint.getAlpha() > 50) {
				rpmPaint.setAlpha(rpmPaint.getAlpha() - 1);
			}
			
		}
		
		
		
		//updatePhysics=========================================
		private void updatePhysics() {													// PHYSICS UPDATE ROUTINE
			if (drawScreen == true) {
				// Runs once per lift, because ACTION_UP sets needsReset and resetTrail clears it.
				if (needsReset) {
					resetTrail();
				}
				soundManager.setDrawing(true);
			} else {
				soundManager.setDrawing(false);
				// Saves only a new record; for example, spinSpeed 3000 gives 500, which is stored
				// if it beats the saved value.
				if (maxSpeedStored < (int)(spinSpeed / 6)) {								// SETTINGS STORE
					maxSpeedStored = (int)(spinSpeed / 6);	
					settings.saveInt("maxSpeed", maxSpeedStored);									// SETTINGS STORE										
				}
				
				// The level is spinSpeed/360 truncated, so 1800 gives level 5.
				soundManager.setSpeedLevel(	(int)(spinSpeed / 360) );									// SOUNDS
				fadeRpmText();
				if (drift < 0) {
				drift += speedFactor;
				}
				speedFactor = 50 / spinSpeed;
				if (spinSpeed > 0) {
					drift = drift - frameTimer.getDeltaTime();						
					// Exponential decay: with a delta of 0.1 and a speed of 2000, the speed drops
					// by 10 to 1990.
					spinSpeed = spinSpeed - 
							(frameTimer.getDeltaTime() * spinSpeed / 20);				
				}
				rotation = rotation + (frameTimer.getDeltaTime() * spinSpeed * direction);
				spinProgress += spinSpeed * frameTimer.getDeltaTime() / 2 ;				
				// spinProgress gathers half of speed times delta. Past 80000 it wraps and lowers
				// countdown by progress/87; for example, 80100 takes countdown from 10 to -910
				// after the long conversion and leaves 100.
				if (spinProgress > maxVelocity) {
					countdown -= spinProgress / 87 ;		
					spinProgress -= maxVelocity;									
					targetX = 400;													
					targetY = 600;													
					bounce = true;													
				}
				if (countdown < payout) {
					// Once countdown is below payout, payout drops by 40 (80000/2000 in integer
					// arithmetic) on every frame this holds.
					payout -= (maxVelocity/2000);					
				}
			}
		}
		//====================================================
		
		
		
		private synchronized void resetTrail() {						// commit the finished trail to the cache
			// Synchronised with drawing and touch, so the cache and paths are never read
			// half-updated. Rotation is zeroed so the cache is shown unrotated, lining up with
			// where the trail points were recorded.
			rotation = 0;								// GLOW
			glowPaint.setColor(palette[selectedIndex]);		// GLOW
			// The glow goes down first and the white core is drawn over it; the rewinds then empty
			// both paths for the next stroke.
			drawCanvas.drawPath(trailPath, glowPaint);	// GLOW	
			drawCanvas.drawPath(trailPath, pathPaint);
			trailPath.rewind();							// PATH
			drawPath.rewind();							// PATH
			needsReset = false;
		}
		
		
		
		//DRAW ROUTINE===================================================
		private void drawFrame() {
			// When the surface is not ready the frame is skipped, while physics keeps running.
			if(holder.getSurface().isValid()) {
				canvas = holder.lockCanvas();
				canvas.drawColor(backgroundColor);		// CLEAR SCREEN
				
				if (drawScreen == true) {
					
					matrix.setScale(scale, scale);
					// The pivot scaleX(500) is the cache centre in pixels. The translate moves
					// cache point (x,y) to design (x-100, y+100), undoing the shift stored in
					// trailPath: a touch at design (300,500) is stored at (400,400) and shown at
					// (300,500) times scale.
					matrix.postRotate(rotation, scaleX(500), scaleX(500));				
					matrix.postTranslate(scaleX(-100), scaleX(100));					
					// Locks on the view because onTouchEvent, also synchronized, writes drawPath
					// and drawCache.
					synchronized (this) {
						canvas.drawBitmap(drawCache, matrix, null);
						canvas.drawPath(drawPath, pathPaint);
					}
					
					matrix.setScale(scale*1.5f, scale*1.5f);
					matrix.postRotate(rotation, scaleX(150), scaleX(150));
					matrix.postTranslate(scaleX(250), scaleX(450));
					canvas.drawBitmap(spinnerImage, matrix, null);
																	
					matrix.setScale(scale * 0.5f, scale * 0.5f);
					matrix.postTranslate(scaleX(50), scaleX(50));
					canvas.drawBitmap(spinIcon, matrix, null);
					canvas.drawText("SPIN", scaleX(100), scaleX(110), wordPaint);
					
					matrix.setScale(scale * 0.5f, scale * 0.5f);
					matrix.postTranslate(scaleX(250), scaleX(50));
					canvas.drawBitmap(newBadge, matrix, null);
					canvas.drawText("CLEAR", scaleX(300), scaleX(110), wordPaint);
					
					// brush size slider and guide path, drawing screen only
					canvas.drawRect(scaleX(450), scaleX(100), scaleX(650), scaleX(105), guidePaint);
					// The knob x runs from 460 at width 5 to 640 at width 20, inside the 450 to
					// 650 track.
					canvas.drawCircle(scaleX(400 + brushWidth * 12), scaleX(103), scaleX(brushWidth * 2), guidePaint);
					canvas.drawPath(guidePath, dashPaint);
					
					// draw colour palette scroll boxes and start position is based on offset variable
					for (int i = 0; i < 10; i++) {
						dotPaint.setColor(palette[i]);
						if (selectedIndex == i) {
							// Slot i is centred at i*160+80 plus offsetX; the selected slot gets
							// radius 60 and the rest 40.
							canvas.drawCircle(scaleX(i * 160 + 80 + offsetX), scaleX(1100), scaleX(60), dotPaint);
						} else {
							canvas.drawCircle(scaleX(i * 160 + 80 + offsetX), scaleX(1100), scaleX(40), dotPaint);
						}
						
					}
				} else {
					
					matrix.setScale(scale, scale);
					matrix.postRotate(rotation, scaleX(500), scaleX(500));				
					// Same cache transform as drawing mode but 50 units lower; the spinner below
					// is shifted by the same 50.
					matrix.postTranslate(scaleX(-100), scaleX(150));					
					synchronized (this) {
						canvas.drawBitmap(drawCache, matrix, null);
					}
					
					matrix.setScale(scale*1.5f, scale*1.5f);
					matrix.postRotate(rotation, scaleX(150), scaleX(150));
					matrix.postTranslate(scaleX(250), scaleX(500));
					canvas.drawBitmap(spinnerImage, matrix, null);
										
					label = "$" + (payout * -1);
															
					matrix.setScale(scale * 0.5f, scale * 0.5f);
					matrix.postTranslate(scaleX(50), scaleX(50));
					canvas.drawBitmap(drawIcon, matrix, null);
					canvas.drawText("DRAW", scaleX(100), scaleX(110), wordPaint);
					
					if (maxSpeedStored > 10) {
						// The cast binds before the division, so 3605.7 becomes 3605 and integer
						// division gives 600. Only this y uses the height-based scaleY.
						canvas.drawText("RPM: " + (int)spinSpeed/6, scaleX(270), scaleY(60), rpmPaint);
					}
				}
				holder.unlockCanvasAndPost(canvas);	// RELEASE CANVAS
			}	
		}
		//======================================================
		
		
		
		//onTouchEvent======================================================================
		public synchronized boolean onTouchEvent(MotionEvent event) {		// the paths and cache: shared with the render thread
			int eventX = (int)(event.getX()/scale);						// SCALING
			int eventY = (int)(event.getY()/scale);			
			
			// Cache coordinates, shifted to match the cache's draw transform.
			int eventX2 = (int)(event.getX()/scale) + 100;
			int eventY2 = (int)(event.getY()/scale) - 100;	
			
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
			// Touch DOWN
			case MotionEvent.ACTION_DOWN: {											// ACTION_DOWN
				if (velocityTracker == null) {
			        velocityTracker = VelocityTracker.obtain();
			    } else {
			        velocityTracker.clear();
			    }
				
				if (drawScreen == true) {
					// eventX2 > 100 admits any x above 0; the y bounds admit design y strictly
					// between 180 and 1020.
					if (eventX2 > 100 && eventY2 > 80 && eventY2 < 920) {					//	DRAWABLE SURFACE
						// move trail to new coordinate for line start
						drawPath.moveTo(scaleX(eventX), scaleX(eventY));
						trailPath.moveTo(eventX2, eventY2);
						
						firstMove = false;
					}
					// handle main icons (eventY < 160)
					if (eventY < 160) {
						// Each 200-wide column of the top 160 units is one control: 0 switches to
						// spin mode, 1 clears the cache, and 2 and 3, under the slider, enable
						// width dragging.
						switch (eventX/200) {
						// divide by 200 for each main icon
						case 0: {
							drawScreen = false; 
							break;
						}
						case 1: {
							drawCanvas.drawColor(Color.BLACK);
							break;
						}
						case 2: {
							brushAdjust = true; 										// ENABLE BRUSH SIZE ADJUST
							break;
						}
						case 3: {
							brushAdjust = true; 										// ENABLE BRUSH SIZE ADJUST
							break;
						}
						default:
							break;
						}
					}
					
				} else {
					// In spin mode, only the DRAW icon's top-left cell responds to a press.
					if (eventY < 160 && eventX < 200) {
						drawScreen = true;
					}
				}
				// start* keeps the press point to tell taps from drags; last* is updated on every
				// move for deltas.
				lastX = eventX;
				startX = eventX;
				lastY = eventY;
				startY = eventY;
				break;
			}
			// Finger lifted
			case MotionEvent.ACTION_UP: {		// ACTION_UP
				if (brushAdjust == true) {
					applyBlur();
					brushAdjust = false;
				}
				firstMove = true;			// FINGER LIFTED, THEREFORE, next touch is FIRST MOVE
				// Asks the render thread to commit the stroke on its next physics pass.
				needsReset = true;
				
				// lock boundaries for scroll box
				if (offsetX > 0) {
					offsetX = 0;
				} else if (offsetX < -800) {
					offsetX = -800;
				}
				
				if (eventY > 1050 && eventY < 1200) {				// within scroll window boundaries
					if ((Math.abs(startX - eventX) < 50)) {			// no scrolling during touch
						// The clamp runs first so the index matches the drawn slots; with offsetX
						// -800, a tap at x 100 gives (100+800)/160 = 5. The break skips the
						// fall-through.
						selectedIndex = (eventX - offsetX) / 160;
						break;
					}
				}
				// otherwise the lift is handled like a final move
			} 
			// Finger movement
			case MotionEvent.ACTION_MOVE: {		// ACTION_MOVE
				
				// Also reached by any lift that is not a palette tap. In drawing mode, firstMove
				// was just set, so the lift point only starts a new subpath with moveTo; in spin
				// mode, the lift is fed to the velocity tracker.
				if (drawScreen == true) {
										
					if (brushAdjust == true) {
						// Ten design units of horizontal drag change the width by 1, so dragging
						// 50 right adds 5; the paints pick up the new width on lift through
						// applyBlur.
						brushWidth += (eventX - lastX) / 10f;
						if (brushWidth < 5) {
							brushWidth = 5;
						} else if (brushWidth > 20) {
							brushWidth = 20;
						}
					} else {
					
						// a horizontal drag in the palette row scrolls it
						if (eventY > 1050 && eventY < 1200) {	// select box visible rows in colour box container
							// Only drags that have moved more than 50 units from the press scroll
							// the row, so taps leave it still for selection.
							if ((Math.abs(startX - eventX) > 50)) {	// select box horizontal scroll
								offsetX += eventX - lastX;
							}
						}
						
						
						// A move outside the area adds nothing; the next move inside continues
						// with lineTo from the last point.
						if (eventX2 > 100 && eventY2 > 80 && eventY2 < 920) {	//	defined drawable surface
							// move trail to new coordinates
							if (firstMove == true) {
								// begin first path segment
								drawPath.moveTo(scaleX(eventX), scaleX(eventY));
								trailPath.moveTo(eventX2, eventY2);
								firstMove = false;
							} else {
								// add new line to existing, first move false
								drawPath.lineTo(scaleX(eventX), scaleX(eventY));
								trailPath.lineTo(eventX2, eventY2);
							}
						}
					}
					
				} else {
					// A 200-unit square around design (400,640); touches here leave direction and
					// speed unchanged.
					if (eventY > 540 && eventY < 740 && eventX > 300 && eventX < 500) {
								// deadzone: touches here do not spin
					} else {
						// Quadrant of the previous point, split at x 400 and y 640: 1 is top-left,
						// 2 top-right, 3 bottom-left, 4 bottom-right. For example, (500,200) gives
						// 0*2+1+1 = 2. Points past the design edges give values above 4, which
						// leave direction unchanged.
						int currentQuadrant = ((lastY /640) * 2) + ((lastX / 400) + 1);
						switch (currentQuadrant) {
						case 1:	{
							// In the top-left quadrant, moving further right than down counts as
							// +1.
							if ((eventX - lastX) > (eventY - lastY)) {
								direction = 1;
							} else {
								direction = -1;
							}
							break;
						}
						case 2:	{
							if ((eventX - lastX > 0) | (eventY - lastY > 0)) {
								direction = 1;
							} else {
								direction = -1;
							}
							break;
						}
						case 3:	{
							if ((eventX - lastX < 0) | (eventY - lastY < 0)) {
								direction = 1;
							} else {
								direction = -1;
							}
							break;
						}
						case 4:	{
							if ((eventX - lastX < 0) | (eventY - lastY > 0)) {
								direction = 1;
							} else {
								direction = -1;
							}
							break;
						}
						default:
							break;
						}

						// physics: decaying angular momentum
						velocityTracker.addMovement(event);
				        // Velocity is in raw pixels per second for pointer 0. Dividing by 10 and
				        // multiplying by 10 leaves spinSpeed equal to the magnitude: components of
				        // 3000 and 4000 give 5000, capped at 80000.
				        velocityTracker.computeCurrentVelocity(1000);		                      
				        velocityX = VelocityTrackerCompat.getXVelocity(velocityTracker, 0);				
				        velocityY = VelocityTrackerCompat.getYVelocity(velocityTracker, 0);						
				        speed = (float)Math.sqrt((velocityY * velocityY) + (velocityX * velocityX));
				        speed = (speed/10);
				        flinging = true;												
						spinSpeed = speed * 10;				
						
						if (maxVelocity < spinSpeed) {					
							spinSpeed = maxVelocity;					
						}
						// Also called per move, so dragging adds fade steps on top of the
						// per-frame ones.
						fadeRpmText();						
					}
				}
				
				lastX = eventX;
				lastY = eventY;
				break;
			}			
			} 
			return true;			
		}
		//============================================================================
		
		
		
		private float scaleX(float x) {							// SCALING UTILS
			return x * scale;
		}
		
		/**
		 * Used only for the RPM text; everything else scales by width.
		 */
		private float scaleY(float y) {							// SCALING UTILS
			return y * scaleHeight;
		}
		
		//pause===============================================
		public void pause() {
			running = false;
			soundManager.release();									// SOUNDS RELEASE
			try {
				// Waits for the loop to exit after its current frame.
				thread.join();
			} catch (InterruptedException ex) {				
				
			}
		}
		//=========================================================	
		
		
		//resume===================================================
		public void resume() {	
			soundManager.init();									// SOUNDS
			running = true;
			// A new Thread is needed each time, since a finished Thread cannot be restarted.
			thread = new Thread(this);
			thread.start();
		}
		//=======================================================
	}
}
