package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.norrovel.dating.lib.R;

/**
 * A like count beside a heart that is filled while selected (liked); doAnimationLike plays a
 * short pop when the user likes.
 */
public class LikeView extends AppCompatTextView {

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_like_view, 0, 0, 0);
        setCompoundDrawablePadding(Math.round(4 * getResources().getDisplayMetrics().density));
    }

    public void doAnimationLike() {
        ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        startAnimation(pop);
    }
}
