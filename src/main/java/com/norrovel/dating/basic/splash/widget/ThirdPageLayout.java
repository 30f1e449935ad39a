/*
 * A splash pager page that inflates the shared splash page layout into itself and fills its title
 * and text with the third page's strings.
 */
package com.norrovel.dating.basic.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

/**
 * The third page of the splash pager.
 */
public class ThirdPageLayout extends FrameLayout {

    public ThirdPageLayout(Context context) {
        super(context);
        // Attaching to this frame lets the findViewById lookups that follow reach the inflated
        // views.
        LayoutInflater.from(context).inflate(R.layout.layout_splash_page, this, true);
        ((TextView) findViewById(R.id.tvSplashTitle)).setText(R.string.splash_page_three_title);
        ((TextView) findViewById(R.id.tvSplashText)).setText(R.string.splash_page_three_text);
    }
}
