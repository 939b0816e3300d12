/*
 * Wraps a SoundPool. init loads five sounds, and setDrawing and setSpeedLevel start, stop or
 * retune the two looping streams, keeping their stream ids with 0 meaning not playing. The methods
 * that touch these streams are synchronized, so render-thread calls and release cannot interleave.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.alvovan.drawandspin.R;

// the game's sounds: sound 1 loops while drawing, sound 2 loops while spinning, faster with the speed
public class SoundManager {
    /**
     * Index 0 is unused, so a sound number equals its index; playSound expects 1 to 5.
     */
    private static final int[] SOUNDS = {0, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5};
    private static final int DRAW_LOOP = 1;
    private static final int SPIN_LOOP = 2;
    private Context context;
    private SoundPool soundPool;
    private int[] soundIds = new int[SOUNDS.length];
    private int drawStream;
    private int spinStream;

    public SoundManager(Context context) {
        this.context = context;
    }

    public synchronized void init() {
        // Calling init again does nothing while a pool exists.
        if (soundPool != null) {
            return;
        }
        // At most four streams play at once.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (int i = 1; i < SOUNDS.length; i++) {
            soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
        }
        drawStream = 0;
        spinStream = 0;
    }

    public void playSound(int n) {
        soundPool.play(soundIds[n], 1, 1, 1, 0, 1);
    }

    public synchronized void setDrawing(boolean drawing) {
        if (soundPool == null) {
            return; // released while the render thread ends its frame
        }
        if (drawing && drawStream == 0) {
            // A loop count of -1 repeats until it is stopped.
            drawStream = soundPool.play(soundIds[DRAW_LOOP], 1, 1, 1, -1, 1);
        } else if (!drawing && drawStream != 0) {
            soundPool.stop(drawStream);
            drawStream = 0;
        }
    }

    public synchronized void setSpeedLevel(int level) {
        if (soundPool == null) {
            return; // released while the render thread ends its frame
        }
        // level 3 gives 0.8, level 5 gives 1.0, and level 15 or more is capped at 2.0.
        float rate = Math.min(2f, 0.5f + level / 10f);
        if (level == 0) {
            if (spinStream != 0) {
                soundPool.stop(spinStream);
                spinStream = 0;
            }
        } else if (spinStream == 0) {
            spinStream = soundPool.play(soundIds[SPIN_LOOP], 1, 1, 1, -1, rate);
        } else {
            // Changes the speed of the running loop without restarting it.
            soundPool.setRate(spinStream, rate);
        }
    }

    public synchronized void release() {
        soundPool.release();
        // Clearing the pool lets init build a new one and makes the guards in the setters skip.
        soundPool = null;
    }
}
