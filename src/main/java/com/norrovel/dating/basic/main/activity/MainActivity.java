/*
 * Drives the main screen on top of MainBaseActivity. initUI records the first launch time, notes
 * whether the user is suspended and sets mRequestProfileSuccessCallback so that a successful
 * profile request leads to the completion prompt; only then does it call the base initUI. Menu
 * clicks arrive as MainMenuItemClickEvent through EventBus. Each click closes the drawer, then
 * either redirects to the suspended page or maps the item to a page name and swaps the content
 * frame from currentPageStr to that page. currentPageStr and currentMenuItem are the state shared
 * between these steps and the left menu's highlight.
 */
package com.norrovel.dating.basic.main.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.cache.RetentionCache;
import com.norrovel.dating.basic.main.dialog.ProfileCompletionDialog;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.Subscribe;

/**
 * The "Main" page: the left menu in a drawer and the content frame, where each menu item (or the
 * event another screen posts for it) shows its page by name. A suspended member sees only the
 * "UserSuspended" page; an incomplete profile is pointed at My Profile once a day.
 */
@BindLayoutById(layoutId = "activity_main")
public class MainActivity extends MainBaseActivity {

    @Override
    protected void initUI() {
        // Taken once per initUI; menu clicks read this stored value rather than asking
        // MainActivityHelper again.
        isUserSuspended = MainActivityHelper.isUserSuspended();
        // 0 means no first-launch time is stored yet, so the time is written only on the first run
        // and kept afterwards.
        if (RetentionCache.getFirstInTime(this) == 0) {
            RetentionCache.setFirstInTime(this);
        }
        // Assigned before super.initUI() runs, so the callback is already set during the base
        // setup.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean response) {
                showProfileCompletion(response);
            }
        };
        super.initUI();
    }

    private void showProfileCompletion(UserProfileBean response) {
        // Returns early, without building the dialog, when the activity is finishing, when the
        // profile has no about section or when the preferences say not to show the prompt now.
        if (isFinished() || response.getAbout() == null || !ProfileCompletionPreferences.shouldShow(this)) {
            return;
        }
        // Stored before showing, so the prompt counts as shown even if the member dismisses it
        // without pressing Got it.
        ProfileCompletionPreferences.store(this);
        ProfileCompletionDialog dialog = new ProfileCompletionDialog(this, response);
        dialog.setGotItOnClickListener(new ProfileCompletionDialog.GotItOnClickListener() {
            @Override
            public void onClick() {
                pushOpenMyProfile();
            }
        });
        dialog.show();
    }

    /** The page each menu item shows in the content frame; null for an item with no page here. */
    private static String pageOf(MainMenuItemEnum item) {
        // MATCH and MATCH_RESET share the browse page, and MESSAGE and MESSAGE_RESET share the
        // message page. Any other item, e.g. BLOG, falls to default and yields null.
        switch (item) {
            case MATCH:
            case MATCH_RESET:
                return FRAGMENT_PAGE_BROWSE;
            case SEARCH:
                return FRAGMENT_PAGE_SEARCH;
            case LET_MEET:
                return FRAGMENT_PAGE_LETSMEET;
            case MESSAGE:
            case MESSAGE_RESET:
                return FRAGMENT_PAGE_MESSAGE;
            case CONNECTION:
                return FRAGMENT_PAGE_CONNECTION;
            case PROFILE:
                return FRAGMENT_PAGE_MY_PROFILE;
            default:
                return null;
        }
    }

    @Subscribe
    @Override
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // The drawer closes first, so it shuts even when the click is then ignored or redirected.
        closeLeftMenu();
        // A suspended member gets the suspended page whatever item was chosen.
        if (isUserSuspended) {
            openSuspendPage();
            return;
        }
        String page = pageOf(event.menuItem);
        // An item without a page here, e.g. BLOG, changes nothing: there is no page switch and no
        // highlight update.
        if (page == null) {
            return;
        }
        // SEARCH opens its page but leaves currentMenuItem unchanged, so the highlight stays on
        // the previous item; the left menu has no SEARCH row.
        if (event.menuItem != MainMenuItemEnum.SEARCH) {
            currentMenuItem = event.menuItem;
        }
        mToolbar.setVisibility(View.VISIBLE);
        // gotoPage receives both the target page and the page now shown, so currentPageStr is
        // updated only after the call, while it still holds the old page.
        gotoPage(R.id.flContentFrame, page, currentPageStr, null, null);
        currentPageStr = page;
        mLeftMenuView.initItems(currentMenuItem);
    }

    @Override
    protected void openSuspendPage() {
        // Skips the transaction when the suspended page is already shown, so repeated clicks by a
        // suspended member do not reload it.
        if (!FRAGMENT_PAGE_USER_SUSPENDED.equals(currentPageStr)) {
            gotoPage(R.id.flContentFrame, FRAGMENT_PAGE_USER_SUSPENDED, currentPageStr, null, null);
            currentPageStr = FRAGMENT_PAGE_USER_SUSPENDED;
        }
    }

    private void closeLeftMenu() {
        DrawerLayout drawer = bindViewById(R.id.dlMain);
        // If no dlMain view is found, the null check turns closing into a no-op.
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }
}
