package com.alvovan.drawandspin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

// touches on the drawn screens, given on their 800x1280 layout, and a look at private state
public class TestSupport {

    public static Point screen(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    // x and y on the 800x1280 layout; SpinnerActivityGlow scales y by the width too (yByWidth)
    public static void touch(View view, int action, int x, int y, boolean yByWidth, long time) {
        Point size = screen(view.getContext());
        // Example: a display 1080 wide gives sx 1.35.
        float sx = size.x / 800f;
        float sy = yByWidth ? sx : size.y / 1280f;
        // The extra pixel keeps the view's division from falling just below a layout coordinate,
        // e.g. 400 * 1.35 / 1.35 giving 399.99 and truncating to 399.
        view.onTouchEvent(MotionEvent.obtain(0, time, action, x * sx + 1, y * sy + 1, 0));
    }

    public static void tap(View view, int x, int y) {
        // A tap is a single DOWN, which is the only action the drawn screens act on for buttons.
        touch(view, MotionEvent.ACTION_DOWN, x, y, false, 0);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Object field(Object object, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    // the play screen, its render thread running; Robolectric's SurfaceHolder has no Surface nor Canvas
    // (a device's has both), so the screen gets a holder whose frames are drawn on a bitmap
    public static ActivityController<SpinnerActivityGlow> playScreen(Intent intent) {
        ActivityController<SpinnerActivityGlow> controller = Robolectric.buildActivity(SpinnerActivityGlow.class, intent).create();
        final SpinnerActivityGlow.SpinnerView view = controller.get().spinnerView;
        // The original holder is kept so every call except getSurface and lockCanvas still goes to
        // it.
        final SurfaceHolder fake = view.holder;
        Point size = screen(view.getContext());
        // One bitmap the size of the display takes every frame.
        final Bitmap frame = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        view.holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("getSurface")) {
                            return new Surface();
                        }
                        // Each lockCanvas gives a new Canvas on the same bitmap;
                        // unlockCanvasAndPost goes to the original holder.
                        return method.getName().equals("lockCanvas") ? new Canvas(frame) : method.invoke(fake, args);
                    }
                });
        // The holder is swapped after create, before the later lifecycle steps use it.
        return controller.start().postCreate(null).resume().visible();
    }
}
