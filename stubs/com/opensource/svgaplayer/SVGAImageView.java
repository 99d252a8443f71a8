/*
 * Stand-in for the SVGA player's SVGAImageView (com.opensource.svgaplayer; its renderer is not
 * served): an ImageView that shows its own image and steps through the frames of its animation on
 * the main thread at the animation's frame rate, reporting each frame, the end, and stops to its
 * SVGACallback. Plays once. Without a (non-empty) video item it plays a default animation of 40 frames at
 * 20 fps, standing in for the one a layout would name.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private static final SVGAVideoEntity DEFAULT_ITEM = new SVGAVideoEntity(40, 20);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::nextFrame;
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int currentFrame;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the given frame; with andPlay the animation plays on from there, otherwise it pauses.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        pause();
        int frames = item().getFrames();
        currentFrame = Math.max(0, Math.min(frames - 1, frame));
        invalidate();
        if (andPlay) {
            animating = true;
            handler.postDelayed(nextFrame, frameMillis());
            step();
        }
    }

    /** Stops the animation; a playing animation reports that it finished. */
    public void stopAnimation() {
        boolean wasAnimating = animating;
        animating = false;
        handler.removeCallbacks(nextFrame);
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    /** Leaving the window ends playing without reports, as nothing shows it any more. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
        handler.removeCallbacks(nextFrame);
    }

    private void pause() {
        boolean wasAnimating = animating;
        animating = false;
        handler.removeCallbacks(nextFrame);
        if (wasAnimating && callback != null) {
            callback.onPause();
        }
    }

    private void nextFrame() {
        if (!animating) {
            return;
        }
        if (currentFrame + 1 >= item().getFrames()) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        currentFrame++;
        invalidate();
        // Posted before the callback runs, so a callback that stops or restarts takes it away.
        handler.postDelayed(nextFrame, frameMillis());
        step();
    }

    private void step() {
        if (callback != null) {
            callback.onStep(currentFrame, (currentFrame + 1) / (double) item().getFrames());
        }
    }

    private SVGAVideoEntity item() {
        return videoItem != null && videoItem.getFrames() > 0 ? videoItem : DEFAULT_ITEM;
    }

    private long frameMillis() {
        return 1000L / Math.max(1, item().getFPS());
    }
}
