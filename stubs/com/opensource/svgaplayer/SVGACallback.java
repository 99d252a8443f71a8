/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer; its renderer is not served): what an
 * SVGAImageView reports while it plays.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    /**
     * @param frame      the frame now shown
     * @param percentage how far the animation is, (frame + 1) / frames
     */
    void onStep(int frame, double percentage);
}
