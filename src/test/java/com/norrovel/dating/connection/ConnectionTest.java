/*
 * Drives the connection screens under Robolectric against the shared test backend. Each test makes
 * fresh accounts, writes favourites or likes straight into the backend's store and logs a member
 * in through the REST client. It then opens Main's Connection page or the meet hub and polls until
 * the backend's answers reach the views. Helpers find pages among the Connection fragment's
 * children, read visible texts and tap rows after the click guard. The last test calls the
 * connections endpoint directly to check how each named list follows stored likes and profile
 * views.
 */
package com.norrovel.dating.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.main.activity.MainActivity;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.connection.activity.MeetItemActivity;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.libra.FavedMeFragmentLibra;
import com.norrovel.dating.connection.fragment.libra.MyFavesFragmentLibra;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Faved me / my faves, the meet hub and their backend lists, with two members on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Static because JUnit makes a new instance for each test, so the counter keeps rising across
     * tests and every member() call gets a new prefix.
     */
    private static int count;
    private BackendServer backend;
    /**
     * Made anew before every test, so relations written by one test never show in another test's
     * lists.
     */
    private Store.Account first, second;

    @Before
    public void setUp() {
        backend = TestBackend.get();
        first = member();
        second = member();
    }

    private Store.Account member() {
        // The name is conn, the counter, then nanoTime mod 10000; for example, count 3 with a time
        // ending in 4821 gives conn34821, and the e-mail reuses that name.
        String name = "conn" + (++count) + System.nanoTime() % 10000;
        // Every account gets the password secret1, which logIn relies on.
        return backend.store.add(name, "secret1", name + "@mail.example");
    }

    private static void logIn(Store.Account a) throws Exception {
        // Drops the member saved by an earlier logIn before the login answer's user is saved, so
        // later pages and REST calls act for a.
        App.clearUser();
        App.saveUser(RestClient.login(a.username, "secret1").execute().body());
    }

    /** A tap after the rows' fast-click guard has passed. */
    private static void tap(View v) throws InterruptedException {
        // Every tap waits first, so consecutive taps in one test, such as the wink taps, each
        // count instead of falling inside the guard.
        Thread.sleep(550);
        v.performClick();
    }

    private static List<String> texts(Fragment page) {
        return AppRunner.visibleTexts(page.getView());
    }

    /** Main's way in: the menu's Connection item, then the tab of the page to show. */
    private static ConnectionFragment connectionPage(int tab) {
        // Main has to be set up before the event is posted, so that it handles the menu event and
        // shows the Connection page whose tab layout is clicked next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.CONNECTION));
        // The tests use tab 0 for faved me and tab 1 for my faves.
        main.getTabLayout().getChildAt(tab).performClick();
        // Runs the looper so the menu switch and fragment transactions finish before the fragment
        // is looked up by its tag.
        AppRunner.idle();
        return (ConnectionFragment) main.getSupportFragmentManager().findFragmentByTag("Connection");
    }

    private static Fragment page(ConnectionFragment connection, Class<?> cls) {
        // Searches the attached child fragments and throws AssertionError instead of returning
        // null, so a missing page fails with its class name.
        for (Fragment f : connection.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void afterAFaveTheSecondSeesTheFirstUnderFavedMeAndTheFirstSeesTheSecondUnderMyFaves() throws Exception {
        // first favourites second: second's faved-me list and first's my-faves list should each
        // show the other.
        backend.store.relate("favorite", first.id, second.id, true);
        logIn(second);
        Fragment favedMe = page(connectionPage(0), FavedMeFragmentLibra.class);
        // The list loads asynchronously, so the test polls the visible texts until first's name
        // appears.
        TestBackend.await("faved me", () -> texts(favedMe).contains(first.username));

        logIn(first);
        ConnectionFragment connection = connectionPage(1);
        // Opening with tab 1 has to leave the view pager on page 1.
        assertEquals(1, ((ViewPager) connection.getView().findViewById(R.id.vpConnections)).getCurrentItem());
        Fragment myFaves = page(connection, MyFavesFragmentLibra.class);
        TestBackend.await("my faves", () -> texts(myFaves).contains(second.username));
        // The favourite goes one way only, so first's faved-me page must not list second.
        assertFalse(texts(page(connection, FavedMeFragmentLibra.class)).contains(second.username));
    }

    @Test
    public void aRowShowsThePlaceByNameAndATapOpensTheMemberAndClearsItsDot() throws Exception {
        // Set on the account before second logs in, so the list answer carries these keys, which
        // the row shows as place names.
        first.country = "31";
        first.state = "31_1";
        first.city = "Toronto";
        backend.store.relate("favorite", first.id, second.id, true);
        logIn(second);
        Fragment favedMe = page(connectionPage(0), FavedMeFragmentLibra.class);
        TestBackend.await("faved me", () -> texts(favedMe).contains(first.username));
        // The row text ends with the city, state and country names; on failure the message shows
        // every visible text.
        assertTrue(texts(favedMe).toString(), texts(favedMe).stream().anyMatch(t -> t.endsWith(" · Toronto, Ontario, Canada")));
        View avatar = favedMe.getView().findViewById(R.id.sdvAvatar);
        // The avatar's tag holds the dot view, which is visible while the row is unopened.
        assertEquals(View.VISIBLE, ((View) avatar.getTag()).getVisibility());
        // Climbs from the avatar to the RecyclerView's direct child, the row view that takes the
        // click.
        View row = avatar;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row);
        // The tap starts UserProfileActivity with the tapped member's bean under user_profile,
        // whose usr_id is first's id as a string.
        Intent profile = AppRunner.nextStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(first.id), ((UserProfileItemBean) profile.getSerializableExtra("user_profile")).getUsr_id());
        AppRunner.idle();
        // The avatar is looked up again after idling because the row may have been rebound.
        assertEquals(View.GONE, ((View) favedMe.getView().findViewById(R.id.sdvAvatar).getTag()).getVisibility());
    }

    @Test
    public void aRowWinksOnlyPastItsChecksAndOpensTheChat() throws Exception {
        backend.store.relate("favorite", first.id, second.id, true);
        logIn(second);
        Fragment favedMe = page(connectionPage(0), FavedMeFragmentLibra.class);
        TestBackend.await("faved me", () -> texts(favedMe).contains(first.username));
        // lnlOperate is the first row's action area, holding the wink and message buttons.
        View row = favedMe.getView().findViewById(R.id.lnlOperate);
        TextView wink = row.findViewById(R.id.tvWink);

        // With hide-to-all saved, a wink tap shows a dialog instead of winking.
        LockSharedpreferences.saveHideToAll(favedMe.getContext(), true);
        tap(wink);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LockSharedpreferences.saveHideToAll(favedMe.getContext(), false);
        // With no wink messages loaded, the tap sends nothing and the label stays Wink.
        App.getInstance().winkMessageList.clear();
        tap(wink);
        assertEquals("Wink", wink.getText().toString());

        // One wink message lets the tap go through: the label turns to Winked and a popup offers
        // the message to pick.
        App.getInstance().winkMessageList.add(new HttpWinkResBean.WinkResBean("1", "Hi there!"));
        tap(wink);
        assertEquals("Winked", wink.getText().toString());
        ((ViewGroup) ((ViewGroup) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(1).performClick();
        // The click just above picks the popup's message and sends the wink; Main's Message page
        // then has to list first with that text.
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
        Fragment messages = favedMe.getActivity().getSupportFragmentManager().findFragmentByTag("Message");
        TestBackend.await("the wink sent, in my conversations", () -> texts(messages).containsAll(List.of(first.username, "Hi there!")));
        // A second wink at the same member is refused with a toast stating the weekly limit.
        tap(wink);
        AppRunner.idle();
        assertEquals("You can wink at a member once a week.", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.norrovel.dating.lib.R.id.tvPrompt)).getText().toString());

        // The message button opens the chat with first's profile under messageUserProfile.
        tap(row.findViewById(R.id.tvMessage));
        Intent chat = AppRunner.nextStarted();
        assertEquals(first.username, ((UserProfileItemBean) chat.getSerializableExtra("messageUserProfile")).getUsername());
    }

    @Test
    public void theMeetHubsCellsOpenTheirListsWithVisitorsAndMatches() throws Exception {
        logIn(second);
        // second views first's profile, which the backend records as a visit to first.
        RestClient.getUserProfile(String.valueOf(first.id)).execute();
        // Likes in both directions make first and second a match.
        backend.store.relate("like", first.id, second.id, true);
        backend.store.relate("like", second.id, first.id, true);
        logIn(first);
        // Opens the meet hub by its page name; the recorded intent is then started by hand.
        CorePageManager.getInstance().openPage(App.getInstance(), "MEET_ACTIVITY", null, 0);
        Activity meet = AppRunner.start(AppRunner.nextStarted());
        RecyclerView cells = meet.findViewById(R.id.rvMeetList);
        // Six cells; clicking the cell at position n starts MeetItemActivity with meet_type n.
        assertEquals(6, cells.getAdapter().getItemCount());
        for (int type = 0; type < 6; type++) {
            cells.findViewHolderForAdapterPosition(type).itemView.performClick();
            Intent item = AppRunner.nextStarted();
            assertEquals(MeetItemActivity.class.getName(), item.getComponent().getClassName());
            assertEquals(type, item.getIntExtra("meet_type", -1));
            // Only types 0 to 3 are started and must list second; for types 4 and 5 only the
            // intent is checked.
            if (type <= 3) {
                Activity list = AppRunner.start(item);
                TestBackend.await("meet list " + type, () -> AppRunner.visibleTexts(list.getWindow().getDecorView()).contains(second.username));
            }
        }
    }

    @Test
    public void theListsFollowTheRelations() throws Exception {
        logIn(second);
        // Viewing one's own profile adds no visitor.
        RestClient.getUserProfile(String.valueOf(second.id)).execute();
        assertTrue(names("visitor").isEmpty());
        backend.store.relate("like", second.id, first.id, true);
        // A one-way like shows under you_like but makes no match.
        assertEquals(List.of(first.username), names("you_like"));
        assertTrue(names("match").isEmpty());
        // third views second's profile before first does, yet first is listed first, so visitors
        // come back newest first.
        Store.Account third = member();
        logIn(third);
        RestClient.getUserProfile(String.valueOf(second.id)).execute();
        logIn(first);
        RestClient.getUserProfile(String.valueOf(second.id)).execute();
        logIn(second);
        assertEquals(List.of(first.username, third.username), names("visitor"));
        // An unknown list name gets an error code in the body instead of a list.
        assertEquals("114", HttpApiClient.getConnections("nobody", 0, 20).execute().body().getErrcode());
    }

    private static List<String> names(String list) throws Exception {
        List<String> names = new ArrayList<>();
        // Fetches the first page of up to 20 entries of the named list as the logged-in member and
        // keeps the usernames in the order returned.
        for (UserProfileItemBean b : HttpApiClient.getConnections(list, 0, 20).execute().body().getRes()) {
            names.add(b.getUsername());
        }
        return names;
    }
}
