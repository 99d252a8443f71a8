/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; its native decoder cannot
 * run on a JVM): draws one still frame and plays a timeline of DEFAULT_DURATION ms per loop on the
 * main thread. At the end of each loop it tells its listeners; after loopCount loops (0: endless)
 * it stops on the last frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable {
    /** Length of one loop in ms: the decoder that would read it from the file is not here. */
    static final int DEFAULT_DURATION = 1000;

    private final Drawable frame;
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopEnd = this::onLoopEnd;
    private int loopCount;
    private int loopIndex;
    /** Position in the current loop, in ms, while not running. */
    private int position;
    /** Uptime at which the current loop started, while running. */
    private long loopStart;
    private boolean running;

    public GifDrawable(Drawable frame) {
        this.frame = frame;
    }

    /** How many loops to play; 0 plays endlessly. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** Plays on from the current position; once all loops have played it starts over. */
    public void start() {
        if (running) {
            return;
        }
        if (loopsDone()) {
            loopIndex = 0;
            position = 0;
        }
        running = true;
        loopStart = SystemClock.uptimeMillis() - position;
        handler.postAtTime(loopEnd, loopStart + DEFAULT_DURATION);
    }

    /** Pauses at the current position. */
    public void stop() {
        if (!running) {
            return;
        }
        position = (int) Math.min(DEFAULT_DURATION, SystemClock.uptimeMillis() - loopStart);
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    /** Moves to the given time of the current loop. */
    public void seekTo(int position) {
        int to = Math.max(0, Math.min(DEFAULT_DURATION, position));
        if (running) {
            handler.removeCallbacks(loopEnd);
            loopStart = SystemClock.uptimeMillis() - to;
            handler.postAtTime(loopEnd, loopStart + DEFAULT_DURATION);
        } else {
            this.position = to;
        }
        invalidateSelf();
    }

    private boolean loopsDone() {
        return loopCount > 0 && loopIndex >= loopCount;
    }

    private void onLoopEnd() {
        int ended = loopIndex++;
        if (loopsDone()) {
            running = false;
            position = DEFAULT_DURATION;
        } else {
            loopStart = SystemClock.uptimeMillis();
            handler.postAtTime(loopEnd, loopStart + DEFAULT_DURATION);
        }
        invalidateSelf();
        for (AnimationListener listener : listeners) {
            listener.onAnimationCompleted(ended);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        frame.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frame.getOpacity();
    }
}
