/*
 * A TextView styled as a white-on-badge_bg label that starts hidden. Built with a target, it swaps
 * the target out of its parent for a new FrameLayout at the same index, with the target's layout
 * params. It puts the target inside to fill the FrameLayout and adds itself on top. The corner
 * comes from FrameLayout gravity and margins set in applyLayout. The position, margin and shape
 * setters only store their values until the badge holds FrameLayout params.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * A red count badge drawn over a target view: the target is wrapped in a FrameLayout in its parent
 * and the badge sits in one of its corners. show() and hide() toggle it.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Top right is the default, and applyLayout also falls back to it for any unknown position.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    private int marginHorizontal;
    private int marginVertical;
    /**
     * When false, the badge is a rounded box with an 8dp corner radius.
     */
    private boolean hasCircle;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        init();
        if (target != null) {
            attach(target);
        }
    }

    private void init() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        setGravity(Gravity.CENTER);
        setTextSize(10);
        // 3dp of horizontal padding, for example 9px at density 3, and no vertical padding, so the
        // height follows the text.
        int padding = Math.round(3 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        updateBackground();
        // The badge stays hidden until show(), even right after it is attached.
        setVisibility(GONE);
    }

    private void attach(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // A target with no ViewGroup parent is not moved; the badge then only sits in the new
        // container, which is not added anywhere.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The target is removed first because a view can have only one parent. The container
            // takes the old index and params, so siblings keep their order and the slot keeps its
            // size.
            group.removeView(target);
            group.addView(container, index, lp);
            // The target fills the container, whose own size comes from the target's former
            // params.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the target so the badge is drawn above it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Called after addView, when getLayoutParams has become FrameLayout params, so the stored
        // position and margins now take effect.
        applyLayout();
    }

    /** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayout();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
        applyLayout();
    }

    /** A round badge instead of a rounded box. */
    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        // The background drawable is rebuilt from scratch on each change.
        updateBackground();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void updateBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(getContext(), R.color.badge_bg));
        if (hasCircle) {
            bg.setShape(GradientDrawable.OVAL);
        } else {
            // For example, 24px at density 3.
            bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        }
        setBackground(bg);
    }

    private void applyLayout() {
        // While the badge is not in a FrameLayout, the settings are only stored; attach applies
        // them later.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        // The same margin goes on both sides, so it insets the badge from whichever edge the
        // gravity pins. For centre gravity, equal margins on both sides cancel out.
        lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        // Set again so the changed gravity and margins trigger a new layout.
        setLayoutParams(lp);
    }
}
