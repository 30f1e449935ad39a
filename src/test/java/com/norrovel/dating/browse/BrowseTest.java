/*
 * Exercises member browsing against the server from TestBackend: the Browse page shown in a small
 * host activity, its grid's paging, pull to refresh and upgrade row, the filter page and how its
 * choice persists, the monthly stars page, and the server's browse queries called directly. setUp
 * empties the store's accounts, creates the signed-in man "me" with an open session and a saved
 * user looking for women aged 18 to 60, and clears the cached filter, so expected counts come only
 * from the members each test adds. Helpers find the first tab, read its loaded list by reflection,
 * and walk view trees for cells and texts.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.model.BrowseListBean;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.browse.dialog.UpgradeDialog;
import com.norrovel.dating.payment.activity.cancer.PaymentActivityCancer;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Browse page, its filter and the monthly stars against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /** Plays Main's part: shows the "Browse" page in its content frame, as Main does. */
    @BindLayoutById(layoutId = "item_foot_view")
    public static class Host extends ToolbarActivity {
        /**
         * Hides the footer from the borrowed item_foot_view layout and opens the page registered
         * as "Browse" in the content frame, where firstTab finds it by that tag.
         */
        @Override
        protected void initUI() {
            findViewById(R.id.tv_footer).setVisibility(View.GONE);
            gotoPage(R.id.flToolbarContent, "Browse", null, null, null);
        }
    }

    private BackendServer backend;
    /**
     * The member signed in by setUp; some tests change its fields before the page reads them.
     */
    private Store.Account me;
    private static int count;

    @Before
    public void setUp() {
        backend = TestBackend.get();
        // Without this, members from earlier tests would be browsed too and the exact counts would
        // fail.
        backend.store.accounts.clear();
        me = member("man", "1", 30, "0", "5");
        UserBean user = new UserBean();
        user.setUsr_id(String.valueOf(me.id));
        user.setUsername(me.username);
        // A real server session, so the page's requests are answered as this member.
        user.setSession(backend.store.openSession(me).token);
        user.setMatch_gender("2");
        user.setMatch_age_min(18);
        user.setMatch_age_max(60);
        App.clearUser(); // saveUser compares with the stored user's own profile, if any
        App.saveUser(user);
        // Drops any filter left by an earlier test, so the grid starts from the saved user's match
        // settings.
        CacheUtils.getInstance().clearFilterBean();
    }

    @After
    public void tearDown() {
        Utils.getMessageManager().disconnectServer(); // a log in through the page starts the IM connection
        App.clearUser();
        App.saveUser();
    }

    /**
     * The count makes names unique, and created is moved back by count minutes, so later-made
     * members look older: the third member made is dated 3 × 60,000 ms, three minutes, earlier.
     */
    private Store.Account member(String name, String gender, int age, String country, String state) {
        Store.Account a = backend.store.add(name + (++count), "secret1", name + count + "@mail.example");
        a.gender = gender;
        a.age = age;
        a.country = country;
        a.state = state;
        a.created -= count * 60_000L;
        return a;
    }

    /**
     * The tabs are child fragments of the Browse fragment; the LastLoginFragment is the one
     * tested. Throws if it is not attached yet.
     */
    private static DataLoadFragment firstTab(Host host) {
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().findFragmentByTag("Browse")
                .getChildFragmentManager().getFragments()) {
            if (f instanceof LastLoginFragment) return (DataLoadFragment) f;
        }
        throw new AssertionError("no first tab");
    }

    private static List<UserProfileItemBean> shown(DataLoadFragment tab) {
        List<UserProfileItemBean> out = new ArrayList<>();
        for (View v : shownCells(tab)) out.add(((BrowseItemView) v).getBean());
        return out;
    }

    private static List<View> shownCells(DataLoadFragment tab) {
        List<View> out = new ArrayList<>();
        findCells(tab.getView(), out);
        return out;
    }

    /**
     * Reads the private mData list by reflection, the number of members loaded rather than drawn,
     * which the awaits poll because it changes as soon as a response is applied.
     */
    private static int loaded(DataLoadFragment tab) {
        try {
            java.lang.reflect.Field f = DataLoadFragment.class.getDeclaredField("mData");
            f.setAccessible(true);
            return ((List<?>) f.get(tab)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void browseShowsTheWomenMembersPageByPageAndOpensAProfile() {
        // 25 women with ages 25 to 34, plus one man who must never be shown.
        for (int i = 0; i < 25; i++) member("woman", "2", 25 + i % 10, "0", "5");
        member("man", "1", 30, "0", "5");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DataLoadFragment tab = firstTab(host);
        // The first request brings exactly PAGE_SIZE members and onLoadMore brings the total to
        // 25, so PAGE_SIZE must be below 25 for both waits to end.
        TestBackend.await("first page", () -> loaded(tab) == DataLoadFragment.PAGE_SIZE);
        // Lets the grid lay out and bind before cells are read.
        AppRunner.idle();
        List<UserProfileItemBean> cells = shown(tab);
        assertTrue(cells.size() > 0);
        for (UserProfileItemBean b : cells) assertEquals("2", b.getGender());
        assertTrue(((TextView) shownCells(tab).get(0).findViewById(R.id.tvAgeAndRegion)).getText().toString().endsWith(", United States"));
        tab.onLoadMore();
        TestBackend.await("next page", () -> loaded(tab) == 25);

        AppRunner.idle();
        BrowseItemView cell = (BrowseItemView) shownCells(tab).get(0);
        cell.performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cell.getBean().getUsr_id(),
                ((UserProfileItemBean) next.getSerializableExtra("user_profile")).getUsr_id());
    }

    @Test
    public void theGridsUpgradeRowOpensUpgrade() {
        // With the grid's last position scrolled into view, the upgrade row is bound and its
        // button can be found.
        for (int i = 0; i < 8; i++) member("woman", "2", 30, "0", "5");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DataLoadFragment tab = firstTab(host);
        TestBackend.await("grid", () -> loaded(tab) == 8);
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_view);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppRunner.idle();
        grid.findViewById(R.id.btnUpgrade).performClick();
        assertEquals(PaymentActivityCancer.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPullFromTheGridsTopReloadsItWithANewMember() {
        for (int i = 0; i < 4; i++) member("woman", "2", 30, "0", "5");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DataLoadFragment tab = firstTab(host);
        TestBackend.await("grid", () -> loaded(tab) == 4);
        AppRunner.idle();
        // Added after the first load, so only a reload can show it, taking the count from 4 to 5.
        member("joined", "2", 30, "0", "5");
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_view);
        // A drag from y 50 down to 450 in 20-pixel steps pulls far enough that the header reads
        // "Release to refresh" before the finger lifts.
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 450; y += 20) {
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(AppRunner.visibleTexts(grid).contains("Release to refresh"));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 450, 0));
        TestBackend.await("reloaded with the new member", () -> loaded(tab) == 5);
    }

    /**
     * Depth-first walk collecting visible cells that have a member bound; empty or hidden cells
     * are skipped.
     */
    private static void findCells(View v, List<View> out) {
        if (v instanceof BrowseItemView && v.getVisibility() == View.VISIBLE && ((BrowseItemView) v).getBean() != null) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findCells(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theSavedFilterNarrowsTheGridAndOutlivesARestart() throws Exception {
        Store.Account young = member("young", "2", 22, "0", "5");
        Store.Account match = member("match", "2", 33, "0", "5");
        member("older", "2", 50, "0", "5");
        member("man", "1", 33, "0", "5");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DataLoadFragment tab = firstTab(host);
        // Three women fall inside the saved 18 to 60 range; the man never matches.
        TestBackend.await("women 18-60", () -> loaded(tab) == 3);

        View filter = findText(host.getWindow().getDecorView(), "Filter");
        Thread.sleep(510);
        filter.performClick();
        Intent intent = AppRunner.nextStarted();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = AppRunner.start(intent);
        Thread.sleep(510);
        page.findViewById(R.id.btvAge).performClick();
        AgePickerDialog ages = (AgePickerDialog) ShadowDialog.getLatestDialog();
        // Narrows to 30 to 40; the dialog's first Button confirms it.
        ages.mAgePicker.setCurrentLowAgeValue(30);
        ages.mAgePicker.setCurrentHighAgeValue(40);
        findText(ages.getWindow().getDecorView(), null).performClick();
        Thread.sleep(510);
        page.findViewById(R.id.tvSave).performClick();
        assertTrue(page.isFinishing());
        // Only the 33-year-old remains within 30 to 40.
        TestBackend.await("filtered", () -> loaded(tab) == 1);
        AppRunner.idle();
        assertEquals(String.valueOf(match.id), shown(tab).get(0).getUsr_id());

        CacheUtils.getInstance().clearFilterBean(); // a new process reads the filter from storage
        Host again = Robolectric.buildActivity(Host.class).setup().get();
        DataLoadFragment tab2 = firstTab(again);
        TestBackend.await("filtered after restart", () -> loaded(tab2) == 1);
        assertEquals("30", CacheUtils.getInstance().getFilterBean().getMinage());
        // The young member is below the new minimum, so the single result after the restart shows
        // the stored filter was applied.
        assertTrue(young.age < 30);
    }

    @Test
    public void browseStartsFromTheLetsMeetSettingsAfterALogInOnANewInstall() {
        me.fields.put("match_gender", "2"); // as Let's Meet's filter saved them: women 30-40
        me.fields.put("match_age_min", "30");
        me.fields.put("match_age_max", "40");
        Store.Account match = member("match", "2", 35, "0", "5");
        member("young", "2", 25, "0", "5");
        member("man", "1", 35, "0", "5");
        App.clearUser(); // a new install
        App.saveUser();
        // The extras the Login page reads to know where it was opened from and how to log in.
        Intent intent = new Intent().putExtra("extra_open_from", "Splash").putExtra("login_type", "login_type_normal");
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.let_username)).setText(me.username);
        ((EditText) login.findViewById(R.id.let_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.await("log in", () -> App.getCurrentUser().getSession() != null);
        // The grid is opened after the log in, so its range must come from the match fields the
        // server holds for me, not from the setUp user.
        DataLoadFragment tab = firstTab(Robolectric.buildActivity(Host.class).setup().get());
        TestBackend.await("women 30-40", () -> loaded(tab) == 1);
        AppRunner.idle();
        assertEquals(String.valueOf(match.id), shown(tab).get(0).getUsr_id());
        assertEquals("40", CacheUtils.getInstance().getFilterBean().getMaxage());
    }

    @Test
    public void gridRowsShowEveryProfileOnceAroundTheUpgradeAndRateRows() {
        List<UserProfileItemBean> list = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            UserProfileItemBean b = new UserProfileItemBean();
            b.setUsr_id(String.valueOf(i));
            b.setUsername("m" + i);
            list.add(b);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseAdapter adapter = new BrowseAdapter(host, list);
        // Turns on the rate-us row in addition to the upgrade row; both take positions between
        // profile rows.
        adapter.setNeedRateUs(true);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(host);
        List<String> ids = new ArrayList<>();
        // Every position is created and bound in order; a profile row holds one or two members,
        // with the right cell hidden when it has none, so reading left then visible right ids must
        // give 0 to 69 exactly once each, in order.
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(parent, adapter.getItemViewType(pos));
            adapter.onBindViewHolder(h, pos);
            if (h instanceof BrowseAdapter.ItemViewHolder) {
                BrowseAdapter.ItemViewHolder item = (BrowseAdapter.ItemViewHolder) h;
                ids.add(item.upiLeft.getBean().getUsr_id());
                if (item.upiRight.getVisibility() == View.VISIBLE) ids.add(item.upiRight.getBean().getUsr_id());
            }
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 70; i++) expected.add(String.valueOf(i));
        assertEquals(expected, ids);
    }

    @Test
    public void backendFiltersRegionAndSortsByLastOnlineNewestAndNearness() throws Exception {
        me.city = "Springfield";
        Store.Account far = member("far", "2", 30, "0", "7");
        Store.Account near = member("near", "2", 30, "0", "5");
        near.city = "Springfield";
        Store.Account abroad = member("abroad", "2", 30, "31", "1");
        backend.store.openSession(near);
        abroad.fields.put("income_verify", "1");
        FilterBean filter = new FilterBean();
        filter.setLookingfor("2");
        filter.setLocationType(1);
        filter.setCountry("0");
        // With location type 1 and country "0", abroad is left out; near, which has an open
        // session, comes before far.
        assertEquals(List.of(near.id, far.id), ids(HttpApiClient.browse(HttpApiClient.TYPE_LAST_ONLINE, filter, 0, 20)));
        filter.setSort_by(2);
        // sort_by 2 puts far first: far was made before near, so member() dated it later.
        assertEquals(List.of(far.id, near.id), ids(HttpApiClient.browse(HttpApiClient.TYPE_LAST_ONLINE, filter, 0, 20)));
        filter.setState("7");
        // State "7" keeps only far.
        assertEquals(List.of(far.id), ids(HttpApiClient.browse(HttpApiClient.TYPE_LAST_ONLINE, filter, 0, 20)));
        filter.setLocationType(0);
        // Location type 0 removes the region limit, so all three women come back.
        assertEquals(3, ids(HttpApiClient.browse(HttpApiClient.TYPE_NEWEST, filter, 0, 20)).size());
        // Nearby without a filter lists near, in my city, before far, and leaves out abroad.
        assertEquals(List.of(near.id, far.id), ids(HttpApiClient.browse(HttpApiClient.TYPE_NEARBY, null, 0, 20)));
        // Certified returns only the member whose income_verify field is "1".
        assertEquals(List.of(abroad.id), ids(HttpApiClient.browse(HttpApiClient.TYPE_CERTIFIED, null, 0, 20)));
    }

    /**
     * Runs the call synchronously on this thread and returns the ids in the order the server sent
     * them.
     */
    private static List<Integer> ids(retrofit2.Call<BrowseListBean> call) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (UserProfileItemBean b : call.execute().body().getRes()) ids.add(Integer.parseInt(b.getUsr_id()));
        return ids;
    }

    @Test
    public void monthlyStarsPageThroughThisMonthsMembersWithPhotos() {
        // Member i gets i % 3 + 1 photos; i == 2 is made earliest among those with three, so
        // member() dates it newest of them, and it is expected in the first name cell.
        String top = null;
        for (int i = 0; i < 17; i++) {
            Store.Account a = member("star", "2", 30, "0", "5");
            for (int p = 0; p <= i % 3; p++) backend.store.addPhoto(a, new byte[]{1}, "image/png");
            if (i == 2) top = a.username;
        }
        // Has no photo, so it is never a star: 17 in all.
        member("nophoto", "2", 30, "0", "5");
        MonthlyStarActivity page = Robolectric.buildActivity(MonthlyStarActivity.class).setup().get();
        RecyclerView rv = page.findViewById(R.id.recycler_view);
        // The stars are the second adapter joined in the ConcatAdapter.
        RecyclerView.Adapter<?> stars = ((androidx.recyclerview.widget.ConcatAdapter) rv.getAdapter()).getAdapters().get(1);
        // The first page holds 15 stars; onLoadMore adds the remaining 2.
        TestBackend.await("first stars", () -> stars.getItemCount() == 15);
        AppRunner.idle();
        assertEquals(top + ", 30", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        page.onLoadMore();
        TestBackend.await("more stars", () -> stars.getItemCount() == 17);
    }

    @Test
    public void upgradeDialogIsNineTenthsOfTheScreenWide() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeDialog dialog = new UpgradeDialog(host);
        boolean[] clicked = new boolean[1];
        dialog.setUpgradeBtnClick(v -> clicked[0] = true);
        dialog.findViewById(R.id.btnUpgrade).performClick();
        assertTrue(clicked[0]);
        // Ninety percent of the screen width, cut to an int the same way the layout width is.
        assertEquals((int) (ScreenUtils.getScreenWidth(host) * 0.9f),
                dialog.findViewById(R.id.mNewUpgradeLayout).getLayoutParams().width);
    }

    @Test
    public void aReligionPickedThenCancelledOrLeftByBackIsNotPickedOnTheNextOpen() throws Exception {
        App.getCurrentUser().setIsGuest(0); // a gold member, who may pick a religion
        // Both ways of leaving, Cancel and Back, must discard the pick.
        FilterActivity page = pickReligion("Buddhist");
        page.findViewById(R.id.tvCancel).performClick();
        assertTrue(page.isFinishing());
        page = pickReligion("Atheist");
        page.onBackPressed();
        assertTrue(page.isFinishing());

        FilterActivity again = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // A newly opened filter shows no religion picked.
        assertEquals(List.of("Religion", "No preference"), AppRunner.visibleTexts(again.findViewById(R.id.btvReligion)));
    }

    /** Opens the filter, showing no religion, and picks the religion named religion. */
    private static FilterActivity pickReligion(String religion) throws InterruptedException {
        FilterActivity page = Robolectric.buildActivity(FilterActivity.class).setup().get();
        assertEquals(List.of("Religion", "No preference"), AppRunner.visibleTexts(page.findViewById(R.id.btvReligion)));
        Thread.sleep(510);
        page.findViewById(R.id.btvReligion).performClick();
        AppRunner.idle();
        // The picker is a dialog fragment found by its TAG after idle lets it attach.
        View picker = page.getSupportFragmentManager().findFragmentByTag(MustacheDataPickDialog.TAG).getView();
        ((View) findText(picker, religion).getParent()).performClick();
        picker.findViewById(R.id.tvMustacheDone).performClick();
        assertTrue(AppRunner.visibleTexts(page.findViewById(R.id.btvReligion)).contains(religion));
        Thread.sleep(510);
        return page;
    }

    @Test
    public void clearedSearchHistoryIsGone() {
        UserProfileItemBean b = new UserProfileItemBean();
        b.setUsr_id("7");
        // Stores a one-member history, then clears it; fetch must then return an empty list.
        SearchHistoryStore.store(App.getContext(), new ArrayList<>(List.of(b)));
        SearchHistoryStore.clear(App.getContext());
        assertTrue(SearchHistoryStore.fetch(App.getContext()).isEmpty());
    }

    /** The view whose text is text, or the first Button when text is null. */
    private static View findText(View v, String text) {
        // With null text the first Button found depth-first matches; otherwise a TextView, Buttons
        // included, whose text equals text exactly.
        if (text == null ? v instanceof Button : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
