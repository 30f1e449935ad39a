/*
 * Keeps the value, range and display state in fields and draws nothing itself. The inflated layout
 * supplies an up button, a down button and a text field. bindStep wires each button to changeBy
 * with a step of +1 or -1, and every change ends in updateText. User steps go through changeBy and
 * notify the listener; the public setters clamp and redraw silently.
 */
package com.norrovel.dating.lib.widget.numberpicker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;

/**
 * A value wheel: an up and a down button around the current value (its text field has the id
 * np__numberpicker_input). Values run from min to max, shown through displayed values when set;
 * holding a button repeats every long-press interval; without wrapping the value stops at the
 * ends. The listener hears each change the user makes.
 */
public class NumberPicker extends LinearLayout {
    private final EditText input;
    /**
     * Main-looper handler that drives the repeat while a button is held.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private boolean wrapSelectorWheel = true;
    private long longPressUpdateInterval = 300;
    private OnValueChangeListener listener;

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.number_picker_view, this, true);
        input = findViewById(R.id.np__numberpicker_input);
        // Not focusable, so the field only shows the value and no keyboard opens for it.
        input.setFocusable(false);
        bindStep(findViewById(R.id.np__increment), 1);
        bindStep(findViewById(R.id.np__decrement), -1);
        // With min, max and value all 0 at this point, the field first shows 0.
        updateText();
    }

    private void bindStep(View button, final int step) {
        final Runnable repeat = new Runnable() {
            @Override
            public void run() {
                changeBy(step);
                // Re-posts itself and reads the interval on every step, so a new interval applies
                // from the next repeat.
                handler.postDelayed(this, longPressUpdateInterval);
            }
        };
        button.setOnClickListener(v -> changeBy(step));
        button.setOnLongClickListener(v -> {
            // Returning true keeps the click from also firing when the press ends, so a hold adds
            // no extra step at release.
            handler.post(repeat);
            return true;
        });
        button.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(repeat);
            }
            // Returns false so the button's own click and long-click handling still sees every
            // event.
            return false;
        });
    }

    private void changeBy(int step) {
        int next = value + step;
        if (next > maxValue) {
            // Example: with a range of 18..99 and the value at 99, stepping up goes to 18 when
            // wrapping and otherwise stays at 99. Staying put makes next equal value, so the
            // listener is not called.
            next = wrapSelectorWheel ? minValue : maxValue;
        } else if (next < minValue) {
            next = wrapSelectorWheel ? maxValue : minValue;
        }
        if (next != value) {
            int old = value;
            value = next;
            updateText();
            if (listener != null) {
                listener.onValueChange(this, old, value);
            }
        }
    }

    private void updateText() {
        // displayedValues[0] labels minValue. An array shorter than the range falls back to the
        // number for values past its end.
        int index = value - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            input.setText(displayedValues[index]);
        } else {
            input.setText(String.valueOf(value));
        }
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising min above max drags max up with it, and the value is then re-clamped.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValue(value);
    }

    /** Sets the value (kept within min and max) without telling the listener. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateText();
    }

    public int getValue() {
        return value;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateText();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
