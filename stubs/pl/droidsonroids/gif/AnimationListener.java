/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif; its native decoder cannot run on a
 * JVM): told when a GifDrawable finishes a loop.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    /**
     * @param loopNumber 0-based number of the loop that just ended
     */
    void onAnimationCompleted(int loopNumber);
}
