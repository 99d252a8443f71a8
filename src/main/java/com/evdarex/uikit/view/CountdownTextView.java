package com.evdarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A "get code" text that counts down once started: while counting it can't be tapped and shows
 * the generator's text each second; at the end (or on stop) it shows its own text again.
 */
public class CountdownTextView extends AppCompatTextView {
    private static final int TOTAL_SECONDS = 60;

    /**
     * The text shown while counting down.
     */
    public interface CountdownTextGenerator {
        CharSequence generate(CountdownTextView view);
    }

    private CountdownTextGenerator generator = view -> view.getCurrentSecond() + "s";
    private CharSequence idleText;
    private int currentSecond;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentSecond--;
            if (currentSecond <= 0) {
                stop();
            } else {
                setText(generator.generate(CountdownTextView.this));
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownTextGenerator(CountdownTextGenerator generator) {
        this.generator = generator;
    }

    /**
     * Seconds left of the running countdown.
     */
    public int getCurrentSecond() {
        return currentSecond;
    }

    /**
     * Starts (or restarts) the countdown.
     */
    public void start() {
        if (!counting) {
            idleText = getText();
        }
        removeCallbacks(tick);
        counting = true;
        currentSecond = TOTAL_SECONDS;
        setEnabled(false);
        setText(generator.generate(this));
        postDelayed(tick, 1000);
    }

    /**
     * Ends the countdown, giving back the text and the taps.
     */
    public void stop() {
        removeCallbacks(tick);
        if (counting) {
            counting = false;
            setText(idleText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
