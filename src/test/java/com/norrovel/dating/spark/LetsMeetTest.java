/*
 * Exercises the Let's Meet card game and the match page's lists against the shared test backend.
 * Host plays the main screen's content frame and shows the "LetsMeet" page. member() creates
 * accounts, signIn saves the user and clears the game's saved state, and inRound writes the state
 * of a later visit. Some tests swap the class registered for a page in CorePageManager's private
 * map through field(), and the defaultVariant @After puts the cancer class back after every test.
 * Lists are read through visibleTexts, with fragments found in the activity's fragment manager.
 */
package com.norrovel.dating.spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;
import com.norrovel.dating.spark.activity.MatchActivity;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.fragment.YouLikeFragment;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.LetsMeetCoolingView;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.card.CardItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** The Let's Meet game and its match lists, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LetsMeetTest {
    /**
     * Shared across tests, so members made by other tests can appear in a round unless accounts
     * are cleared.
     */
    private BackendServer backend;
    /**
     * Static, so it keeps counting across tests and names made within the same nanoTime remainder
     * still differ.
     */
    private static int count;

    /** Main's content frame: shows the "LetsMeet" page as Main does, with gotoPage. */
    public static class Host extends ToolbarActivity {
        @Override
        protected void initUI() {
            // gotoPage places a page by container id, so the frame under flToolbarContent is first
            // given a generated id.
            setContentView(R.layout.fragment_spark);
            ViewGroup frame = (ViewGroup) ((ViewGroup) findViewById(R.id.flToolbarContent)).getChildAt(0);
            frame.setId(View.generateViewId());
            gotoPage(frame.getId(), "LetsMeet", null, null, null);
        }
    }

    @Before
    public void setUp() {
        backend = TestBackend.get();
    }

    @After
    public void signOut() {
        // Only the user is cleared here; the game's saved state is cleared by signIn instead.
        App.clearUser();
    }

    private Store.Account member() {
        // E.g. count 3 with a nanoTime ending in 04242 gives "spark34242".
        String name = "spark" + (++count) + System.nanoTime() % 100000;
        Store.Account a = backend.store.add(name, "secret1", name + "@mail.example");
        // Every member made here gets the same gender and age.
        a.gender = "1";
        a.age = 30;
        return a;
    }

    /** Signs the member in on this device, with the game's state of a first visit. */
    private void signIn(Store.Account a, boolean gold, boolean withPhoto) {
        UserBean user = new UserBean();
        user.setUsr_id(String.valueOf(a.id));
        user.setUsername(a.username);
        user.setSession(backend.store.openSession(a).token);
        // isGuest is 0 for a gold member and 1 otherwise; the undo test relies on gold members
        // being able to rewind.
        user.setIsGuest(gold ? 0 : 1);
        UserProfileBean profile = new UserProfileBean();
        profile.setPictures(withPhoto ? new ArrayList<>(Collections.singletonList(new PictureBean())) : new ArrayList<>());
        user.setComplete_profile_info(profile);
        App.saveUser(user);
        // Removing these keys makes the next open a first visit, which is why tests press
        // gulet_button_ok after signing in.
        for (String key : new String[]{"lets_meet_status", "letsmeet_game", "letsmeet_view_who_like_you"}) {
            SpUtils.getInstance().remove(key);
        }
    }

    /** A visit after the first, in the given round. */
    private void inRound(int round) {
        LetsMeetStatus status = new LetsMeetStatus();
        // A later visit skips the first-visit guide, so tests that call inRound start straight
        // from btn_start.
        status.isFirst = false;
        status.round = round;
        status.time = 1;
        LetsMeetPreference.saveLetsMeetStatus(App.getInstance(), status);
    }

    /**
     * Depth-first, checking the root before its children; returns the first match, or null when
     * none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Runs pending work so the page has finished its setup before the test clicks.
        AppRunner.idle();
        return host;
    }

    /** From the start page to the first card. */
    private CardItemView start(Host host) {
        host.findViewById(R.id.btn_start).performClick();
        // Cards arrive asynchronously; waiting until a CardItemView exists avoids clicking an
        // empty deck.
        TestBackend.await("cards", () -> find(host.getWindow().getDecorView(), CardItemView.class) != null);
        return find(host.getWindow().getDecorView(), CardItemView.class);
    }

    private static String name(CardItemView card) {
        return card.getLetsMeetGameBean().getUsername();
    }

    /** The names the match page's first tab (the matches) shows. */
    private static java.util.List<String> matchesShown(MatchActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only a MatchesFragment with no arguments and a created view counts as the matches
            // tab; until it exists the empty list keeps the caller's await polling.
            if (f.getClass() == com.norrovel.dating.spark.fragment.MatchesFragment.class && f.getArguments() == null && f.getView() != null) {
                return AppRunner.visibleTexts(f.getView());
            }
        }
        return Collections.emptyList();
    }

    @Test
    public void twoMembersWhoLikeEachOtherMatch() {
        // With every other account gone, the round holds only the two members made here.
        backend.store.accounts.clear(); // the other tests' members stay out of their round
        Store.Account first = member(), second = member();
        // These location fields give the card's " · Toronto, Ontario, Canada" suffix checked
        // below.
        second.country = "31";
        second.state = "31_1";
        second.city = "Toronto";
        signIn(first, false, true);
        Host host = open();
        host.findViewById(R.id.gulet_button_ok).performClick();
        CardItemView card = start(host);
        // Passes until the second member's card shows; this depends on that member being in the
        // round.
        while (!name(card).equals(second.username)) {
            host.findViewById(R.id.btn_pass).performClick();
            card = find(host.getWindow().getDecorView(), CardItemView.class);
        }
        assertTrue(((TextView) card.findViewById(R.id.tv_info)).getText().toString().endsWith(" · Toronto, Ontario, Canada"));
        host.findViewById(R.id.btn_like).performClick();
        TestBackend.await("like", () -> backend.store.has("like", first.id, second.id));
        // A like in one direction records the like but is not yet a match.
        assertFalse(backend.spark.isMatch(first.id, second.id));

        // Switching members means clearing the user, signing the other in and opening a new Host.
        App.clearUser();
        signIn(second, false, true);
        host = open();
        host.findViewById(R.id.gulet_button_ok).performClick();
        card = start(host);
        while (!name(card).equals(first.username)) {
            host.findViewById(R.id.btn_pass).performClick();
            card = find(host.getWindow().getDecorView(), CardItemView.class);
        }
        // The card carries like_me because the first member has already liked this one.
        assertTrue(card.getLetsMeetGameBean().getLike_me());
        host.findViewById(R.id.btn_like).performClick();
        // The second like of the pair brings up the match dialog.
        TestBackend.await("match dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You and " + first.username + " like each other.",
                ((TextView) dialog.findViewById(R.id.tv_match_message)).getText().toString());
        assertTrue(backend.spark.isMatch(first.id, second.id));

        // The second member is still signed in, so this page lists the second member's matches.
        MatchActivity matches = Robolectric.buildActivity(MatchActivity.class).setup().get();
        TestBackend.await("second's matches", () -> matchesShown(matches).contains(first.username));
        App.clearUser();
        signIn(first, false, true);
        MatchActivity firstsMatches = Robolectric.buildActivity(MatchActivity.class).setup().get();
        TestBackend.await("first's matches", () -> matchesShown(firstsMatches).contains(second.username));
    }

    @Test
    public void theLikeListsSayWhenYouLikedAndSinceWhenTheyLikeYou() {
        Store.Account me = member(), liked = member(), likesMe = member();
        // relate writes the likes straight into the store, skipping the game.
        backend.store.relate("like", me.id, liked.id, true);
        backend.store.relate("like", likesMe.id, me.id, true);
        MatchActivity page = likesPage(me);
        TestBackend.await("both lists", () -> AppRunner.visibleTexts(page.getWindow().getDecorView()).contains(liked.username)
                && AppRunner.visibleTexts(page.getWindow().getDecorView()).contains(likesMe.username));
        // Counts the fragments that show either name; each must show only one of them, with the
        // date prefix that fits its direction.
        int lists = 0;
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            java.util.List<String> texts = f.getView() == null ? Collections.emptyList() : AppRunner.visibleTexts(f.getView());
            if (texts.contains(liked.username) || texts.contains(likesMe.username)) {
                String when = texts.contains(liked.username) ? "You liked on " : "Likes you since ";
                assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(when)));
                assertFalse(texts.contains(liked.username) && texts.contains(likesMe.username));
                lists++;
            }
        }
        // Two: one list for each direction of the like.
        assertEquals(2, lists);
    }

    @Test
    public void unlikeOnTheYouLikeListTakesTheLikeBack() {
        Store.Account me = member(), them = member();
        backend.store.relate("like", me.id, them.id, true);
        backend.store.relate("like", them.id, me.id, true);
        MatchActivity page = likesPage(me);
        RecyclerView list = youLikeList(page, them.username);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.getChildAt(i)).contains(them.username)) {
                // A long press on the row opens a confirm dialog; btnPos confirms the unlike.
                list.getChildAt(i).performLongClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.btnPos).performClick();
        // The unlike is sent asynchronously, so the test waits for the store to lose the like and
        // then checks the pair is no longer a match.
        TestBackend.await("unmatch", () -> !backend.store.has("like", me.id, them.id));
        assertFalse(backend.spark.isMatch(me.id, them.id));
    }

    /** The match page on its likes tabs, for the member signed in. */
    private MatchActivity likesPage(Store.Account me) {
        signIn(me, false, true);
        // EXTRA_LABEL 2 opens the page on its likes tabs.
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class,
                new Intent().putExtra(MatchActivity.EXTRA_LABEL, 2)).setup().get();
        AppRunner.idle();
        return page;
    }

    private static YouLikeFragment youLikeTab(MatchActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof YouLikeFragment) return (YouLikeFragment) f;
        }
        return null;
    }

    /** The You Like list of the match page, once it shows the given name. */
    private static RecyclerView youLikeList(MatchActivity page, String name) {
        // A one-element array lets the lambda hand the found list back.
        RecyclerView[] list = new RecyclerView[1];
        TestBackend.await("you like", () -> {
            YouLikeFragment tab = youLikeTab(page);
            // Stays null until the tab and its view exist, so the await keeps polling.
            list[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.listview);
            return list[0] != null && AppRunner.visibleTexts(list[0]).contains(name);
        });
        return list[0];
    }

    @Test
    public void anUnlikeDropsItsOwnRowWhenAnotherGoesMeanwhile() {
        Store.Account me = member(), one = member(), two = member();
        backend.store.relate("like", me.id, one.id, true);
        backend.store.relate("like", me.id, two.id, true);
        MatchActivity page = likesPage(me);
        RecyclerView list = youLikeList(page, two.username);
        View second = null;
        // The loop overwrites second, so it ends as the last row in child order that shows either
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.List<String> texts = AppRunner.visibleTexts(list.getChildAt(i));
            if (texts.contains(one.username) || texts.contains(two.username)) second = list.getChildAt(i);
        }
        // Whichever member that row shows is unliked; the other is the one blocked.
        Store.Account unliked = AppRunner.visibleTexts(second).contains(one.username) ? one : two;
        Store.Account blocked = unliked == one ? two : one;
        second.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.btnPos).performClick();
        // The block event for the other member arrives while the unlike is in progress; the checks
        // below require that the unliked row goes and that the blocked member's like stays in the
        // store.
        com.norrovel.dating.lib.utils.EventUtils.post(new com.norrovel.dating.lib.event.UserBlockEvent(String.valueOf(blocked.id), "1"));
        TestBackend.await("unliked row gone", () -> !AppRunner.visibleTexts(list).contains(unliked.username));
        assertFalse(backend.store.has("like", me.id, unliked.id));
        assertTrue(backend.store.has("like", me.id, blocked.id));
    }

    @Test
    public void aRefreshDuringALoadMoreListsEachLikeOnce() throws Exception {
        Store.Account me = member();
        // Thirty likes exceed the first page of 25, so a load-more is needed to see them all.
        for (int i = 0; i < 30; i++) backend.store.relate("like", me.id, member().id, true);
        MatchActivity page = likesPage(me);
        // Reflection reads the fragment's row list, which also holds rows scrolled off screen.
        java.lang.reflect.Field rows = YouLikeFragment.class.getDeclaredField("mListBean");
        rows.setAccessible(true);
        YouLikeFragment tab = youLikeTab(page);
        java.util.List<?> shown = (java.util.List<?>) rows.get(tab);
        TestBackend.await("first page", () -> shown.size() == 25);
        AppRunner.idle();
        RecyclerView list = tab.getView().findViewById(R.id.listview);
        // A like elsewhere reloads the list; its answer is in when the user reaches the end.
        com.norrovel.dating.lib.utils.EventUtils.post(new com.norrovel.dating.lib.event.UserLikeEvent("0", true));
        Thread.sleep(500);
        list.scrollBy(0, 100_000);
        Thread.sleep(500);
        AppRunner.idle();
        // Scrolling up and back down gives the list another chance to load more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        TestBackend.await("all likes", () -> shown.size() >= 30);
        Thread.sleep(500);
        AppRunner.idle();
        // Both sizes must be 30: more rows than ids would mean a like listed twice.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Object row : shown) ids.add(((com.norrovel.dating.lib.bean.profile.UserProfileItemBean) row).getUsr_id());
        assertEquals(30, shown.size());
        assertEquals(30, ids.size());
    }

    @Test
    public void theRoundsLastCardLeadsToTheCoolDown() {
        Store.Account me = member();
        // A second account gives the round at least one card.
        member();
        signIn(me, false, true);
        // Round 5: after its last card the saved round becomes 6 and the page shows the cool-down
        // with its upgrade button.
        inRound(5);
        Host host = open();
        CardItemView card = start(host);
        // Passes until no card is left in the round.
        while (card != null) {
            host.findViewById(R.id.btn_pass).performClick();
            AppRunner.idle();
            card = find(host.getWindow().getDecorView(), CardItemView.class);
        }
        LetsMeetCoolingView cooling = find(host.getWindow().getDecorView(), LetsMeetCoolingView.class);
        assertNotNull(cooling);
        assertEquals(2, cooling.nowType);
        assertEquals(6, LetsMeetPreference.getLetsMeetStatus(host).round);
        assertEquals(View.VISIBLE, host.findViewById(R.id.btn_upgrade).getVisibility());
    }

    @Test
    public void undoIsForGoldMembers() throws Exception {
        Store.Account me = member(), them = member();
        signIn(me, false, true);
        inRound(1);
        // Cancer, the default variant, has no undo; the shared page (libra, scorpio, taurus, virgo) has.
        field().put("LetsMeet", "com.norrovel.dating.spark.fragment.SparkFragment");
        Host host = open();
        start(host);
        host.findViewById(R.id.btn_pass).performClick();
        AppRunner.idle();
        // The toolbar's left image is undo; for a non-gold member it opens the "Unlimited rewinds"
        // offer instead.
        host.getLeftImageView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unlimited rewinds", ((TextView) dialog.findViewById(com.norrovel.dating.lib.R.id.tvTitle)).getText().toString());

        App.clearUser();
        signIn(them, true, true);
        inRound(1);
        host = open();
        String firstCard = name(start(host));
        host.findViewById(R.id.btn_pass).performClick();
        // Waits until the store records exactly one less_like from this member, so the pass
        // reached the backend before undo.
        TestBackend.await("pass", () -> backend.store.relations.getOrDefault("less_like", Map.of()).getOrDefault(them.id, Set.of()).size() == 1);
        host.getLeftImageView().performClick();
        // Undo brings back the card that was passed.
        assertEquals(firstCard, name(find(host.getWindow().getDecorView(), CardItemView.class)));
        // The undo also removes the pass from the store.
        TestBackend.await("undo", () -> backend.store.relations.get("less_like").get(them.id).isEmpty());
    }

    @After
    public void defaultVariant() throws Exception {
        // Runs after every test, including those that never swapped the class.
        field().put("LetsMeet", "com.norrovel.dating.spark.fragment.cancer.SparkFragmentCancer");
    }

    @Test
    public void everyVariantHasItsLetsMeetPages() throws Exception {
        // Each directory under src/main/variants must hold an app_page_config.json naming loadable
        // classes; Class.forName throws, failing the test, if a named class cannot be found.
        for (File config : new File("src/main/variants").listFiles()) {
            Map<String, Object> pages = JSON.parseObject(new String(Files.readAllBytes(new File(config, "app_page_config.json").toPath())));
            for (String page : new String[]{"LetsMeet", "LetsmeetMatch", "LetsmeetMatches", "LetsmeetFilter"}) {
                Class.forName((String) pages.get(page));
            }
            Map<String, String> manager = field();
            // Installs the variant's LetsMeet class and checks that it opens on its first-visit
            // guide.
            manager.put("LetsMeet", (String) pages.get("LetsMeet"));
            signIn(member(), false, true);
            Host host = open();
            assertNotNull(config.getName(), host.findViewById(R.id.gulet_button_ok));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> field() throws Exception {
        // The private "pages" field maps page names to class names; the same map object is
        // returned, so a put changes what gotoPage loads.
        java.lang.reflect.Field f = CorePageManager.class.getDeclaredField("pages");
        f.setAccessible(true);
        return (Map<String, String>) f.get(CorePageManager.getInstance());
    }
}
