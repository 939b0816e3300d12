package unnamed;

// times the render thread's frames: the time since the previous frame, and a 60 fps cap
public class FrameTimer {
    private static final long FRAME_NANOS = 1000000000L / 60;
    private long frameStart = System.nanoTime();
    private float deltaTime;

    public void startFrame() {
        long now = System.nanoTime();
        deltaTime = (now - frameStart) / 1000000000f;
        frameStart = now;
    }

    public void endFrame() {
        long rest = FRAME_NANOS - (System.nanoTime() - frameStart);
        if (rest > 0) {
            try {
                Thread.sleep(rest / 1000000, (int) (rest % 1000000));
            } catch (InterruptedException e) {
            }
        }
    }

    public float getDeltaTime() {
        return deltaTime;
    }
}
