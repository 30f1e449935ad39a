/*
 * Wraps every subclass layout in a shared tool-bar layout and manages what that bar shows.
 * setContentView, which BaseActivity.onCreate calls, inflates the wrapper, puts the subclass
 * layout into flToolbarContent, looks up the bar's views and adds a hidden TabLayout strip.
 * gotoPage switches fragments in a container and records the shown page, which onBackPressed asks
 * first. An Integer back stack is kept alongside, and a global-layout listener turns window
 * resizes into keyboard show and hide calls.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.List;
import java.util.Stack;

/**
 * A screen with the shared tool bar: a centre title, a left image (back by default) and left text,
 * tool bar tabs and a tab strip under the bar. The subclass's @BindLayoutById layout goes below
 * the bar. Pages (fragments named in the page config) are switched in a container by gotoPage,
 * and the back key goes to the shown page first.
 */
public abstract class ToolbarActivity extends BaseActivity {
    protected Toolbar mToolbar;
    protected TabLayout mTabLayout;
    /** Told when the soft keyboard opens or closes. */
    protected KeyBoardListener mKeyBoardListener;

    /**
     * All of these are set in setContentView. Methods that check for null do nothing before it
     * runs; addToolBarTab and addTab need it to have run.
     */
    private TextView tvCenterTitle;
    private ThemeImageView ivLeft;
    private TextView tvLeft;
    private LinearLayout llTabs;
    /**
     * The page gotoPage last showed; it may have gone stale, so onBackPressed checks that it is
     * still added and visible.
     */
    private Fragment mCurrentPage;
    private final Stack<Integer> backStack = new Stack<>();
    /**
     * The last keyboard state reported, starting as closed, so the listener hears only changes.
     */
    private boolean keyboardShown;

    public interface KeyBoardListener {
        void onHideKeyboard();

        void onShowKeyboard(int keyboardHeight);
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = LayoutInflater.from(this).inflate(R.layout.activity_toolbar, null);
        ViewGroup content = root.findViewById(R.id.flToolbarContent);
        // The subclass layout is inflated into the content frame with attachToRoot true, so its
        // layout params come from that frame.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(root);
        mToolbar = root.findViewById(R.id.toolbar);
        tvCenterTitle = root.findViewById(R.id.tvToolbarCenterTitle);
        ivLeft = root.findViewById(R.id.ivToolbarLeft);
        tvLeft = root.findViewById(R.id.tvToolbarLeft);
        llTabs = root.findViewById(R.id.llToolbarTabs);
        // Created in code and inserted at index 1 of the root, right after its first child; it
        // stays gone until addTab fills it.
        mTabLayout = new TabLayout(this);
        mTabLayout.setVisibility(View.GONE);
        ((ViewGroup) root).addView(mTabLayout, 1);
        // The Toolbar becomes the action bar with its own title turned off, because tvCenterTitle
        // shows the title.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The navigation icon opens the left menu when the subclass has one and otherwise acts as
        // back; the left image acts as back until setOnClickLeftImgListener replaces it.
        mToolbar.setNavigationOnClickListener(v -> toggleLeftMenu());
        ivLeft.setOnClickListener(v -> onBackPressed());
        listenKeyboard(root);
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    /** Hides the whole bar, for screens that draw their own. */
    public void setHideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void setCenterTitle(String title) {
        if (tvCenterTitle != null) {
            tvCenterTitle.setText(title);
        }
    }

    public void setCenterTitle(int titleRes) {
        setCenterTitle(getString(titleRes));
    }

    public void setCenterTitleColor(int colorRes) {
        if (tvCenterTitle != null) {
            tvCenterTitle.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setCenterTitleOnclick(View.OnClickListener listener) {
        if (tvCenterTitle != null) {
            tvCenterTitle.setOnClickListener(listener);
        }
    }

    public void setLeftImgSrc(int resId) {
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
        }
    }

    public void setLeftImgVisible(int visibility) {
        if (ivLeft != null) {
            ivLeft.setVisibility(visibility);
        }
    }

    public View getLeftImageView() {
        return ivLeft;
    }

    public void setOnClickLeftImgListener(View.OnClickListener listener) {
        if (ivLeft != null) {
            ivLeft.setOnClickListener(listener);
        }
    }

    public void setLeftToolText(String text) {
        if (tvLeft != null) {
            tvLeft.setText(text);
        }
    }

    public void setLeftTextVisible(int visibility) {
        if (tvLeft != null) {
            tvLeft.setVisibility(visibility);
        }
    }

    /** The left menu that the bar's navigation icon opens; none here. */
    public View getLeftMenu() {
        return null;
    }

    private void toggleLeftMenu() {
        View menu = getLeftMenu();
        if (menu == null) {
            onBackPressed();
            return;
        }
        // child tracks the view directly under the current ancestor, because DrawerLayout opens
        // and closes drawers by its direct child, which may be a container around the menu.
        View child = menu;
        for (View parent = (View) menu.getParent(); parent != null; child = parent,
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            if (parent instanceof DrawerLayout) {
                DrawerLayout drawer = (DrawerLayout) parent;
                if (drawer.isDrawerOpen(child)) {
                    drawer.closeDrawer(child);
                } else {
                    drawer.openDrawer(child);
                }
                return;
            }
        }
        // When no DrawerLayout is above the menu, the menu is just shown or hidden.
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Tabs in the middle of the bar, each followed by a divider, so tab i is child 2*i (getTab).
     * The child at selectedIndex is selected; tapping another tab posts its menu item.
     */
    public void addToolBarTab(List<ToolBarTab> tabs, int selectedIndex) {
        // Rebuilds from scratch, so calling it again replaces every tab.
        llTabs.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final ToolBarTab tab = tabs.get(i);
            // A divider goes before every tab but the first: 1dp wide, full height minus 14dp at
            // the top and bottom.
            if (i > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_tab_normal));
                int margin = ScreenUtils.dip2px(this, 14);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(this, 1),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, margin, 0, margin);
                llTabs.addView(divider, lp);
            }
            // A literal title takes precedence over the string resource.
            TextView tv = newTabView(tab.getTitle() != null ? tab.getTitle() : getString(tab.getTitleRes()));
            // Compared with the child count before this tab is added, which is its child index.
            // With three tabs the indexes are 0, 2 and 4, so selectedIndex 2 selects the second
            // tab and an odd value selects none.
            final boolean selected = llTabs.getChildCount() == selectedIndex;
            tv.setSelected(selected);
            tv.setTextColor(ContextCompat.getColor(this, selected ? R.color.toolbar_tab_selected : R.color.toolbar_tab_normal));
            // selected is fixed when the tabs are built, so tapping the tab that was selected then
            // does nothing, and a tab with no menu item never posts; call addToolBarTab again to
            // move the selection.
            tv.setOnClickListener(v -> {
                if (!selected && tab.getMenuItem() != null) {
                    EventUtils.post(new MainMenuItemClickEvent(tab.getMenuItem()));
                }
            });
            llTabs.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        llTabs.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.GONE);
    }

    public View getTab(int index) {
        // Null before setContentView, or when index is past the last child.
        return llTabs == null ? null : llTabs.getChildAt(index);
    }

    /** Takes the bar's tabs away and shows the centre title again. */
    public void removeTab() {
        if (llTabs != null) {
            llTabs.removeAllViews();
            llTabs.setVisibility(View.GONE);
            tvCenterTitle.setVisibility(View.VISIBLE);
        }
    }

    /** Fills the strip under the bar, spacing the tabs by paddingDp; tie it to a pager with setupWithViewPager. */
    public void addTab(List<ToolBarTab> tabs, int paddingDp) {
        // Needs setContentView to have run, because mTabLayout is created there.
        mTabLayout.removeAllViews();
        for (ToolBarTab tab : tabs) {
            TextView tv = newTabView(tab.getTitle() != null ? tab.getTitle() : getString(tab.getTitleRes()));
            int padding = ScreenUtils.dip2px(this, paddingDp);
            // Overrides the 12dp side padding set by newTabView; width 0 with weight 1 gives each
            // tab an equal share of the strip.
            tv.setPadding(padding, 0, padding, 0);
            mTabLayout.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // If several tabs are marked selected, the last one wins, because each select() clears
            // the others.
            if (tab.isSelected()) {
                mTabLayout.select(mTabLayout.getChildCount() - 1);
            }
        }
        mTabLayout.setVisibility(View.VISIBLE);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    private TextView newTabView(String title) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = ScreenUtils.dip2px(this, 12);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    /** A count badge on the view; 0 or less hides it. */
    public void showNumRedPoint(View view, int num) {
        if (view == null) {
            return;
        }
        // The badge is cached in the view's tag, so the first call creates it and later calls only
        // change its text and visibility; any other object in the tag is replaced.
        BadgeView badge = view.getTag() instanceof BadgeView ? (BadgeView) view.getTag() : null;
        if (badge == null) {
            badge = new BadgeView(this, view);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            view.setTag(badge);
        }
        // Example: 5 shows "5" and 150 shows "99+"; 0 still sets the text but hides the badge.
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        if (num > 0) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * Shows the page named pageName in the container. The page left (fromPageName) is hidden; a
     * page already added is shown again and given the bundle through invalidate, else a new one
     * comes from the page config with the bundle as its arguments. animations, when given, is
     * {enter, exit}.
     */
    public void gotoPage(int containerId, String pageName, String fromPageName, Bundle bundle, int[] animations) {
        FragmentManager fm = getSupportFragmentManager();
        // Pages are tagged with their name, so the manager holds at most one fragment per name,
        // and a second gotoPage to that name reuses it.
        Fragment target = fm.findFragmentByTag(pageName);
        Fragment from = fromPageName == null ? null : fm.findFragmentByTag(fromPageName);
        FragmentTransaction ft = fm.beginTransaction();
        if (animations != null && animations.length >= 2) {
            ft.setCustomAnimations(animations[0], animations[1]);
        }
        // When from and target are the same page, hiding is skipped so the page is not hidden and
        // shown in the same transaction.
        if (from != null && from != target) {
            ft.hide(from);
        }
        boolean reused = target != null;
        if (reused) {
            ft.show(target);
        } else {
            target = CorePageManager.getInstance().getPage(pageName, bundle, true);
            ft.add(containerId, target, pageName);
        }
        // Committed synchronously, so mCurrentPage and invalidate see the page already added or
        // shown; allowing state loss lets this run after state is saved, but then the change is
        // not restored.
        ft.commitNowAllowingStateLoss();
        mCurrentPage = target;
        // Only a reused page gets invalidate; a new page receives the bundle as its arguments
        // instead.
        if (reused && target instanceof BaseFragment) {
            ((BaseFragment) target).invalidate(bundle);
        }
    }

    public void addToBackStack(Integer status) {
        // Removing first keeps each status once and moves it to the top: the stack 1,2,3 plus 2
        // becomes 1,3,2.
        backStack.remove(status);
        backStack.push(status);
    }

    /** Drops the top entry and takes the one below it, or -1 when none is left. */
    public Integer popFormBackStack() {
        if (backStack.empty()) {
            return -1;
        }
        // The top entry is discarded, and the entry below is popped as well before it is returned:
        // from 1,3,2 this returns 3 and leaves 1; with a single entry it returns -1 and leaves the
        // stack empty.
        backStack.pop();
        return backStack.isEmpty() ? -1 : backStack.pop();
    }

    public boolean popFormBackStack(Integer status) {
        // status is an Integer, so this calls remove(Object) and removes by value, not by index;
        // it returns true when the value was present.
        return backStack.remove(status);
    }

    public void clearBackStack() {
        backStack.clear();
    }

    /** The back key goes to the shown page first; it leaves when the page does not handle it. */
    @Override
    public void onBackPressed() {
        Fragment page = mCurrentPage;
        // mCurrentPage may have been removed or hidden outside gotoPage; in that case the last
        // added, visible fragment in the manager's list is used.
        if (page == null || !page.isAdded() || page.isHidden()) {
            page = null;
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && !f.isHidden()) {
                    page = f;
                }
            }
        }
        // Only a BaseFragment can consume the back key; for any other page the default behaviour
        // runs.
        if (page instanceof BaseFragment && ((BaseFragment) page).back()) {
            return;
        }
        super.onBackPressed();
    }

    private void listenKeyboard(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                // The visible frame shrinks by the keyboard's height. Example: a root height of
                // 2000 with a visible bottom of 1200 gives 800, which is over 2000/4 = 500, so the
                // keyboard counts as shown; a 100px navigation bar stays under the threshold.
                int keyboardHeight = screenHeight - visible.bottom;
                boolean shown = keyboardHeight > screenHeight / 4;
                // Global layout fires on every layout pass, so the listener is told only when the
                // state flips.
                if (shown == keyboardShown) {
                    return;
                }
                keyboardShown = shown;
                if (mKeyBoardListener != null) {
                    if (shown) {
                        mKeyBoardListener.onShowKeyboard(keyboardHeight);
                    } else {
                        mKeyBoardListener.onHideKeyboard();
                    }
                }
            }
        });
    }

    /** The strip of tabs under the bar: tab i selects page i of the pager tied to it, and back. */
    public static class TabLayout extends LinearLayout {
        private ViewPager mViewPager;

        public TabLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_bg));
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(context, 44)));
        }

        /** Ties the tabs to the pager; with no tabs yet, one is made from each page title. */
        public void setupWithViewPager(ViewPager viewPager) {
            mViewPager = viewPager;
            // Tabs already added by addTab are kept; only an empty strip gets one TextView per
            // page, with a null title shown as empty text.
            if (getChildCount() == 0 && viewPager.getAdapter() != null) {
                for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                    TextView tv = new TextView(getContext());
                    CharSequence title = viewPager.getAdapter().getPageTitle(i);
                    tv.setText(title == null ? "" : title);
                    tv.setGravity(Gravity.CENTER);
                    addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                final int page = i;
                // Tab index equals page index, so taps land on the right page only when the strip
                // holds one tab per page.
                getChildAt(i).setOnClickListener(v -> mViewPager.setCurrentItem(page));
            }
            // Keeps the highlight following swipes; each call to this method adds another listener
            // to the pager.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
            select(viewPager.getCurrentItem());
        }

        void select(int index) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An index outside the children, such as -1, clears every selection; only TextView
                // children have their colour changed.
                child.setSelected(i == index);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(ContextCompat.getColor(getContext(),
                            i == index ? R.color.toolbar_tab_selected : R.color.toolbar_tab_normal));
                }
            }
        }
    }
}
