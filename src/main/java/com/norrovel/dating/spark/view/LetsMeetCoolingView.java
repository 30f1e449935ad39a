package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;

import java.util.Locale;

/**
 * The start and cool-down screen of Let's Meet. Type 0 is the start page (its button starts a
 * round); type 1 counts down the time left (setMaxTime) and starts a round when it ends; type 2
 * waits for the next day and offers a non-gold member the upgrade. Every type leads to the
 * matches page.
 */
public class LetsMeetCoolingView extends FrameLayout {
    public int nowType = -1;
    private final Activity mActivity;
    private final TextView tvTitle, tvMessage, tvTime;
    private final TextView btnStart, btnUpgrade;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                tvTime.setText(format(0));
                EventUtils.post(new LetsMeetCoolingStopEvent());
                EventUtils.post(new LeetsmeetCoolingEvent(1));
                return;
            }
            tvTime.setText(format(left));
            handler.postDelayed(this, 1000);
        }
    };

    public LetsMeetCoolingView(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.view_letsmeet_cooling, this, true);
        tvTitle = findViewById(R.id.tv_cooling_title);
        tvMessage = findViewById(R.id.tv_cooling_message);
        tvTime = findViewById(R.id.tv_cooling_time);
        btnStart = findViewById(R.id.btn_start);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        btnStart.setOnClickListener(v -> EventUtils.post(new LeetsmeetCoolingEvent(1)));
        btnUpgrade.setOnClickListener(v -> ActivityUtils.getInstance().openPage(mActivity, "Upgrade"));
        findViewById(R.id.btn_matches).setOnClickListener(v -> EventUtils.post(new LeetsmeetCoolingEvent(2)));
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setMaxTime(long remain) {
        endTime = System.currentTimeMillis() + remain;
    }

    public void setCoolingType(int type) {
        nowType = type;
        handler.removeCallbacks(tick);
        tvTime.setVisibility(type == 1 ? VISIBLE : GONE);
        btnStart.setVisibility(type == 0 ? VISIBLE : GONE);
        btnUpgrade.setVisibility(type == 2 && !App.getCurrentUser().isGolden() ? VISIBLE : GONE);
        tvTitle.setText(type == 0 ? R.string.letsmeet_start_title : R.string.letsmeet_cooling_title);
        tvMessage.setText(type == 0 ? R.string.letsmeet_start_message
                : type == 1 ? R.string.letsmeet_cooling_timed : R.string.letsmeet_cooling_day);
        if (type == 1) {
            tick.run();
        }
    }

    /** The member has just become gold: the upgrade offer goes and a round can start. */
    public void beGold() {
        btnUpgrade.setVisibility(GONE);
        btnStart.setVisibility(VISIBLE);
    }

    public void recycleResource() {
        handler.removeCallbacks(tick);
    }
}
