/*
 * Stand-in for the EasyGuide library (com.yuyh.library), which no registry here serves: a guide
 * overlay over the activity that dims the screen, leaves chosen views lit and shows tip views at
 * given screen positions. Only the members that the app calls.
 */
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {

    private final Activity activity;
    private final List<View> highlightViews;
    private final List<Integer> highlightShapes;
    private final boolean dismissAnyWhere;
    private final boolean performViewClick;
    private final GuideLayout layout;

    private EasyGuide(Builder builder) {
        activity = builder.activity;
        highlightViews = builder.highlightViews;
        highlightShapes = builder.highlightShapes;
        dismissAnyWhere = builder.dismissAnyWhere;
        performViewClick = builder.performViewClick;
        layout = new GuideLayout(activity);
        for (int i = 0; i < builder.tipViews.size(); i++) {
            layout.addTip(builder.tipViews.get(i), builder.tipX.get(i), builder.tipY.get(i), builder.tipParams.get(i));
        }
    }

    /**
     * Lays the guide over the whole window.
     */
    public void show() {
        if (layout.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> highlightViews = new ArrayList<>();
        private final List<Integer> highlightShapes = new ArrayList<>();
        private final List<View> tipViews = new ArrayList<>();
        private final List<Integer> tipX = new ArrayList<>();
        private final List<Integer> tipY = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> tipParams = new ArrayList<>();
        private boolean dismissAnyWhere = true;
        private boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Leaves the view lit through the dimmed overlay.
         *
         * @param shape 0 for its rectangle, any other value for the oval inside it
         */
        public Builder addHightArea(View view, int shape) {
            highlightViews.add(view);
            highlightShapes.add(shape);
            return this;
        }

        /**
         * Shows a tip view with its top left corner at screen position (x, y).
         */
        public Builder addView(View view, int x, int y, RelativeLayout.LayoutParams params) {
            tipViews.add(view);
            tipX.add(x);
            tipY.add(y);
            tipParams.add(params);
            return this;
        }

        /**
         * When true, a tap anywhere on the guide dismisses it; when false, only the tip views'
         * own controls or a lit area (with performViewClick) do.
         */
        public Builder dismissAnyWhere(boolean dismissAnyWhere) {
            this.dismissAnyWhere = dismissAnyWhere;
            return this;
        }

        /**
         * When true, a tap on a lit area dismisses the guide and clicks the view under it.
         */
        public Builder performViewClick(boolean performViewClick) {
            this.performViewClick = performViewClick;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }

    private class GuideLayout extends RelativeLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<View> tips = new ArrayList<>();
        private final List<int[]> tipPositions = new ArrayList<>();

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void addTip(View view, int x, int y, RelativeLayout.LayoutParams params) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tips.add(view);
            tipPositions.add(new int[]{x, y});
            addView(view, params);
        }

        /**
         * Turns the tips' screen positions into margins inside this layout.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] origin = new int[2];
            getLocationOnScreen(origin);
            for (int i = 0; i < tips.size(); i++) {
                LayoutParams lp = (LayoutParams) tips.get(i).getLayoutParams();
                lp.leftMargin = tipPositions.get(i)[0] - origin[0];
                lp.topMargin = tipPositions.get(i)[1] - origin[1];
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(Color.argb(0xB3, 0, 0, 0));
            for (int i = 0; i < highlightViews.size(); i++) {
                RectF area = areaOf(highlightViews.get(i));
                if (highlightShapes.get(i) == 0) {
                    canvas.drawRect(area, clearPaint);
                } else {
                    canvas.drawOval(area, clearPaint);
                }
            }
            canvas.restoreToCount(save);
        }

        /**
         * Taps that no tip view takes end here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (View view : highlightViews) {
                    if (performViewClick && areaOf(view).contains(event.getX(), event.getY())) {
                        dismiss();
                        view.performClick();
                        return true;
                    }
                }
                if (dismissAnyWhere) {
                    dismiss();
                }
            }
            return true;
        }

        private RectF areaOf(View view) {
            int[] origin = new int[2];
            int[] at = new int[2];
            getLocationOnScreen(origin);
            view.getLocationOnScreen(at);
            float left = at[0] - origin[0];
            float top = at[1] - origin[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }
    }
}
