package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrovel.dating.lib.R;

/**
 * A settings row: a title (attr slipTitle) and an on/off switch. A tap on the row asks for the
 * other state: the listener hears it, and the switch flips when clicks are enabled. setSlipAble
 * lets the switch itself be dragged or tapped; updateSwichState sets the state from code without
 * telling the listener.
 */
public class BeautifulSlipButton extends LinearLayout {
    private final TextView tvTitle;
    private final SwitchCompat switchView;
    private OnSwitchExtendListener listener;
    private boolean enableClick = true;
    private boolean animateState = true;
    private boolean updatingFromCode;

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isChecked);
    }

    public BeautifulSlipButton(Context context) {
        this(context, null);
    }

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BeautifulSlipButton);
        String title = ta.getString(R.styleable.BeautifulSlipButton_slipTitle);
        ta.recycle();
        tvTitle = new TextView(context);
        tvTitle.setText(title);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            if (!updatingFromCode && listener != null) {
                listener.onSwitchExtend(isChecked);
            }
        });
        setSlipAble(true);
        setOnClickListener(v -> {
            boolean wanted = !switchView.isChecked();
            if (enableClick) {
                setState(wanted);
            }
            if (listener != null) {
                listener.onSwitchExtend(wanted);
            }
        });
    }

    public void setOnSwitchExtentListener(OnSwitchExtendListener listener) {
        this.listener = listener;
    }

    public void updateSwichState(boolean checked) {
        setState(checked);
    }

    private void setState(boolean checked) {
        updatingFromCode = true;
        switchView.setChecked(checked);
        if (!animateState) {
            switchView.jumpDrawablesToCurrentState();
        }
        updatingFromCode = false;
    }

    /** Whether the switch itself takes touches (drag or tap). */
    public void setSlipAble(boolean slipAble) {
        switchView.setClickable(slipAble);
        switchView.setFocusable(slipAble);
    }

    /** Whether a tap on the row flips the switch; the listener hears the tap either way. */
    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
        switchView.setAlpha(enableClick ? 1f : 0.5f);
    }

    public void setSwichStateEnableAnimation(boolean animate) {
        animateState = animate;
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }
}
