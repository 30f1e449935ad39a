/*
 * Stand-in for the XRecyclerView library, which no registry here serves: a RecyclerView with a
 * pull-to-refresh header, header views above the adapter's items and a load-more footer that
 * fires when the list is scrolled to its end. Only the members that the app calls.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float DRAG_RATE = 2f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private int refreshState = STATE_NORMAL;
    private float lastY = Float.NaN;

    private final List<View> headerViews = new ArrayList<>();
    private final LinearLayout refreshHeader;
    private final LinearLayout refreshContent;
    private final ImageView arrowView;
    private final ProgressBar refreshProgress;
    private final TextView refreshText;
    private final int refreshContentHeight;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private final ViewsAdapter headerAdapter = new ViewsAdapter();
    private final ViewsAdapter footerAdapter = new ViewsAdapter();
    private Adapter dataAdapter;
    private final Runnable loadMoreCheck = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        refreshContentHeight = (int) (56 * density);

        arrowView = new ImageView(context);
        refreshProgress = new ProgressBar(context);
        refreshText = new TextView(context);
        refreshContent = row(context, arrowView, refreshProgress, refreshText, (int) (24 * density));
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.BOTTOM);
        refreshHeader.addView(refreshContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, refreshContentHeight));
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footer = row(context, null, footerProgress, footerText, (int) (24 * density));
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setRefreshState(STATE_NORMAL);
        updateFooter();
        rebuildHeaders();
        footerAdapter.views.add(footer);
    }

    private static LinearLayout row(Context context, ImageView icon, ProgressBar progress, TextView text, int iconSize) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        if (icon != null) {
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        }
        row.addView(progress, new LinearLayout.LayoutParams(iconSize, iconSize));
        text.setPadding(iconSize / 2, iconSize / 3, 0, iconSize / 3);
        row.addView(text);
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * The refresh header sits above the headers and items only while pull-to-refresh is enabled.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        if (pullRefreshEnabled == enabled) {
            return;
        }
        pullRefreshEnabled = enabled;
        if (!enabled) {
            setRefreshState(STATE_NORMAL);
            setRefreshHeight(0);
        }
        rebuildHeaders();
    }

    /**
     * The footer, and with it load-more, is present only while loading more is enabled.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingData = false;
            updateFooter();
            footerAdapter.views.clear();
        } else if (footerAdapter.views.isEmpty()) {
            footerAdapter.views.add(footer);
        }
        footerAdapter.notifyDataSetChanged();
    }

    /**
     * With no more pages, the footer says so and scrolling to the end loads nothing.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        updateFooter();
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    /**
     * Adds a view that shows below the refresh header and above the adapter's items.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        rebuildHeaders();
    }

    /**
     * Shows the refresh header as refreshing and calls onRefresh, as a completed pull would. A
     * call made while a refresh is still running starts it again. Nothing happens while
     * pull-to-refresh is disabled or no listener is set.
     */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        setRefreshState(STATE_NORMAL);
        setRefreshHeight(0);
    }

    public void loadMoreComplete() {
        loadingData = false;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        dataAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        super.setAdapter(new ConcatAdapter(headerAdapter, adapter, footerAdapter));
    }

    /**
     * In a grid, the refresh header, header views and footer each take a whole row.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int dataPosition = position - headerAdapter.getItemCount();
                    if (dataPosition < 0 || dataAdapter == null || dataPosition >= dataAdapter.getItemCount()) {
                        return grid.getSpanCount();
                    }
                    return lookup.getSpanSize(dataPosition);
                }
            });
        }
        super.setLayoutManager(layout);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A scroll reported from inside a layout pass is checked after it, so that onLoadMore may
        // change the adapter.
        if (isComputingLayout()) {
            post(loadMoreCheck);
        } else {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * Calls onLoadMore once the last item is on screen, after the list has been scrolled off its
     * start (a list that fits the screen does not load more by itself).
     */
    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingData || noMore
                || refreshState == STATE_REFRESHING || dataAdapter == null || dataAdapter.getItemCount() == 0) {
            return;
        }
        if (!canScrollVertically(-1) && !canScrollHorizontally(-1)) {
            return;
        }
        int lastShown = -1;
        for (int i = 0; i < getChildCount(); i++) {
            lastShown = Math.max(lastShown, getChildAdapterPosition(getChildAt(i)));
        }
        if (lastShown >= headerAdapter.getItemCount() + dataAdapter.getItemCount() - 1) {
            loadingData = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pullRefreshEnabled || refreshState == STATE_REFRESHING || loadingListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastY)) {
                    lastY = e.getRawY();
                }
                float delta = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                int shown = refreshHeader.getLayoutParams().height;
                if (isOnTop() && (delta > 0 || shown > 0)) {
                    int height = Math.max(0, (int) (shown + delta));
                    setRefreshHeight(height);
                    setRefreshState(height >= refreshContentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                    if (height > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = Float.NaN;
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (refreshState == STATE_RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else if (refreshHeader.getLayoutParams().height > 0) {
                        setRefreshHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * At the top while the refresh header is laid out at the list's start: RecyclerView's own
     * scroll estimate counts the header's zero height wrongly, so it cannot tell.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    private void startRefresh() {
        setRefreshState(STATE_REFRESHING);
        setRefreshHeight(refreshContentHeight);
        loadingListener.onRefresh();
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            refreshHeader.setLayoutParams(lp);
        }
    }

    private void setRefreshState(int state) {
        refreshState = state;
        boolean refreshing = state == STATE_REFRESHING;
        arrowView.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180f : 0f);
        refreshProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        refreshText.setText(refreshing ? "Refreshing..."
                : state == STATE_RELEASE_TO_REFRESH ? "Release to refresh" : "Pull down to refresh");
    }

    /**
     * The footer has no height while idle; it shows a spinner while loading and a note once there
     * are no more pages.
     */
    private void updateFooter() {
        footerProgress.setVisibility(loadingData ? View.VISIBLE : View.GONE);
        footerText.setVisibility(loadingData || noMore ? View.VISIBLE : View.GONE);
        footerText.setText(noMore && !loadingData ? "No more" : "Loading...");
    }

    private void rebuildHeaders() {
        headerAdapter.views.clear();
        if (pullRefreshEnabled) {
            headerAdapter.views.add(refreshHeader);
        }
        headerAdapter.views.addAll(headerViews);
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a list of views. Each view keeps one view type for good, so each has one holder.
     */
    private static class ViewsAdapter extends Adapter<ViewHolder> {
        final List<View> views = new ArrayList<>();
        private final List<View> types = new ArrayList<>();

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public int getItemViewType(int position) {
            View view = views.get(position);
            if (!types.contains(view)) {
                types.add(view);
            }
            return types.indexOf(view);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = types.get(viewType);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }
    }
}
