/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer; its renderer is not served): a parsed
 * animation, reduced to what playing it needs, its frame count and frame rate.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
