/*
 * Adds a spinner and two centred message views in the constructor, then switches among them and
 * the layout's own children through showOnly. showOnly treats every child that is not one of the
 * three overlays as content. Each show method routes through showOnly, so visibility alone decides
 * what is seen.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * Wraps a content area (its children from the layout) with three overlays: loading, a network
 * error with retry, and a custom (empty) message set by the attr customText. Exactly one of
 * content, loading, error or custom shows at a time.
 */
public class ProgressCombineView extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView networkErrorView;
    private final TextView customView;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressCombineView);
        String customText = ta.getString(R.styleable.ProgressCombineView_customText);
        ta.recycle();
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        networkErrorView = newMessage(context.getString(R.string.progress_combine_network_error));
        // Without the customText attribute, the empty message falls back to the string resource.
        customView = newMessage(customText != null ? customText : context.getString(R.string.progress_combine_empty));
        // Together with the message views, which start hidden, this leaves the content showing at
        // first.
        loadingView.setVisibility(GONE);
    }

    private TextView newMessage(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.progress_combine_text));
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setVisibility(GONE);
        // Full width so long messages wrap inside the view, centred vertically.
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return tv;
    }

    private void showOnly(View overlay) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // These are identity checks, not type checks: a content child that is itself a
            // ProgressBar or TextView still counts as content.
            boolean isOverlay = child == loadingView || child == networkErrorView || child == customView;
            if (isOverlay) {
                child.setVisibility(child == overlay ? VISIBLE : GONE);
            } else {
                // A null overlay means content, so all non-overlay children show; any overlay
                // hides them all.
                child.setVisibility(overlay == null ? VISIBLE : GONE);
            }
        }
    }

    public void showContent() {
        showOnly(null);
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    /** The network error message; a tap runs the listener (usually a retry). */
    public void showNetworkError(OnClickListener retry) {
        // The listener stays on the view until the next call replaces it.
        networkErrorView.setOnClickListener(retry);
        showOnly(networkErrorView);
    }

    public void showCustom() {
        showCustom(null);
    }

    public void showCustom(OnClickListener listener) {
        customView.setOnClickListener(listener);
        // setOnClickListener(null) leaves the view clickable from an earlier listener, so
        // clickability is reset here. Otherwise the message would still swallow taps.
        customView.setClickable(listener != null);
        showOnly(customView);
    }
}
