/*
 * Couples two NumberPicker wheels, split by a dash, through their change listeners, so a step on
 * either wheel pulls the other to the same value when they would cross. The setters below set one
 * shared range on both wheels and seed each wheel's value.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.widget.numberpicker.NumberPicker;

/**
 * Two age wheels, low and high, between a start and an end age; the low age never passes the high
 * one: moving one past the other drags the other along.
 */
public class CustomAgePicker extends LinearLayout {
    private final NumberPicker npLow;
    private final NumberPicker npHigh;

    public CustomAgePicker(Context context) {
        this(context, null);
    }

    public CustomAgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        npLow = new NumberPicker(context);
        npHigh = new NumberPicker(context);
        npLow.setWrapSelectorWheel(false);
        npHigh.setWrapSelectorWheel(false);
        addView(npLow);
        TextView dash = new TextView(context);
        dash.setText(" - ");
        addView(dash);
        addView(npHigh);
        // Only the user's button steps fire these listeners. setValue on the other wheel does not
        // notify, so the two listeners never call each other back.
        npLow.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (npHigh.getValue() < newVal) {
                npHigh.setValue(newVal);
            }
        });
        npHigh.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (npLow.getValue() > newVal) {
                npLow.setValue(newVal);
            }
        });
    }

    /**
     * Set the range before the values, because setValue clamps to the current range. With the
     * initial 0..0 range, setCurrentLowAgeValue(25) leaves 0, and a later setStartAge(18) then
     * lifts both max and value to 18.
     */
    public void setStartAge(int startAge) {
        npLow.setMinValue(startAge);
        npHigh.setMinValue(startAge);
    }

    public void setEndAge(int endAge) {
        npLow.setMaxValue(endAge);
        npHigh.setMaxValue(endAge);
    }

    public void setCurrentLowAgeValue(int age) {
        npLow.setValue(age);
    }

    public void setCurrentHighAgeValue(int age) {
        npHigh.setValue(age);
    }

    public int getCurrentLowAgeValue() {
        return npLow.getValue();
    }

    public int getCurrentHighAgeValue() {
        return npHigh.getValue();
    }
}
