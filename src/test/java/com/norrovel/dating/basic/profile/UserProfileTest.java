/*
 * Tests UserProfileActivity as one member views another, run against the test backend. setUp
 * creates a viewer and a viewed account, gives the viewed one an age, region fields and one public
 * photo, and signs the viewer in. start launches the page through IntentUtils.toUserProfile; open
 * also waits for the header and dismisses the profile question dialog that follows it. Each test
 * then drives header buttons, the "more" menu, popups and dialogs through tap and find, and waits
 * on store state or on UI text with TestBackend.await. signIn, tap and toast are package-static so
 * MyProfileTest can reuse them, and tearDown persists an empty user.
 */
package com.norrovel.dating.basic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.http.HttpApiClient;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.payment.activity.cancer.PaymentActivityCancer;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A member views another member's profile and acts on it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * Increments for each member created, so accounts made close together in time still get
     * distinct names.
     */
    private static int count;
    private BackendServer backend;
    private Store.Account me, other;

    private int winksBefore;
    private String question;

    @Before
    public void setUp() {
        backend = TestBackend.get();
        // Winks pile up in the shared store across tests, so the wink test counts from this
        // baseline rather than from zero.
        winksBefore = backend.store.winks.size();
        me = member("viewer");
        other = member("viewed");
        // These fields feed the age-and-region line that opensTheProfileWithNameAgeRegionAndPhotos
        // checks, for example the "31, " prefix from this age.
        other.age = 31;
        other.gender = "2";
        other.country = "31";
        other.state = "31_1";
        other.city = "Toronto";
        // There is one public photo, so the gallery in the photo test has exactly one page.
        backend.store.addPhoto(other, new byte[]{1, 2, 3}, "image/png");
        signIn(me);
    }

    /** Logs the member in as the app does: the stored user with its own profile. */
    static void signIn(Store.Account account) {
        try {
            // Logs in over HTTP to get the session and profile the backend returns; execute() runs
            // the call synchronously.
            UserBean user = RestClient.login(account.username, "secret1").execute().body();
            // The password used to log in is put on the bean, so the saved user holds it too.
            user.setPassword("secret1");
            App.clearUser(); // saveUser compares with the stored user's own profile, if any
            App.saveUser(user);
        } catch (java.io.IOException e) {
            // An IO failure is rethrown unchecked, so callers such as setUp need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        App.clearUser();
        App.saveUser();
    }

    private Store.Account member(String name) {
        // The name is the prefix, the incremented count and the last four nanoTime digits; for
        // example "viewer", 1 and 4821 give "viewer14821". The e-mail uses the full nanoTime.
        return backend.store.add(name + (++count) + System.nanoTime() % 10000, "secret1", name + count + System.nanoTime() + "@mail.example");
    }

    private UserProfileActivity start(int id) {
        // Only the id decides which profile loads. opensTheProfile expects other.username on
        // screen, not "someone".
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(String.valueOf(id));
        item.setUsername("someone");
        // toUserProfile only starts the intent; the test takes it from AppRunner.nextStarted and
        // launches it itself.
        IntentUtils.toUserProfile(RuntimeEnvironment.getApplication(), item);
        Intent intent = AppRunner.nextStarted();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        synchronized (backend.store) { // the answer waits until the page and its menu are up
            return (UserProfileActivity) AppRunner.start(intent);
        }
    }

    private UserProfileActivity open() {
        UserProfileActivity a = start(other.id);
        // A region text longer than three characters means the loaded profile has been bound into
        // the header, not just an empty row.
        TestBackend.await("profile", () -> header(a) != null
                && ((TextView) header(a).findViewById(R.id.tvUserRegion)).getText().length() > 3);
        // the profile question follows the profile (QuestionManager): out of the way first
        TestBackend.await("question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No, thanks") != null);
        // The dialog's first visible text is kept as the question, which opensTheProfile compares
        // with the add-photo prompt.
        question = AppRunner.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
        // Dismissed so that later taps on the latest dialog reach the dialogs the test opens, not
        // this one.
        ShadowDialog.getLatestDialog().dismiss();
        return a;
    }

    private void more(Activity a, String item) {
        // The more button opens a dialog of actions, and tap with a null root picks the named item
        // from it.
        header(a).findViewById(R.id.more_layout).performClick();
        tap(null, item);
    }

    private String emptyText(Activity a) {
        return ((TextView) a.findViewById(R.id.empty_content)).getText().toString();
    }

    /** Taps the view showing the text in the latest dialog (or the given root). */
    static void tap(View root, String text) {
        try {
            Thread.sleep(510); // past ViewUtils.isFastClick's interval
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // A null root means the latest dialog's window; the wink test passes a popup's content
        // view instead.
        View view = find(root == null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : root, text);
        // The sought text is the assertion message, so a missing view names what was looked for.
        assertNotNull(text, view);
        view.performClick();
        AppRunner.idle();
    }

    /**
     * Searches depth first and returns the first shown TextView whose text equals the string
     * exactly; buttons count, since they extend TextView. Hidden matches are skipped, and null
     * means no match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String toast() {
        // Toasts use a custom view, so the message is read from its tvPrompt view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.norrovel.dating.lib.R.id.tvPrompt)).getText().toString();
    }

    private View header(Activity a) {
        // The header is the RecyclerView's first child. It is null until a row has been laid out,
        // which open waits for.
        return ((RecyclerView) a.findViewById(R.id.user_profile_recycleview)).getChildAt(0);
    }

    @Test
    public void aGoldMembersBadgeOpensUpgrade() {
        // Set before open so the loaded profile carries the gold badge.
        other.gold = true;
        UserProfileActivity a = open();
        header(a).findViewById(R.id.layoutUserGold).performClick();
        assertEquals(PaymentActivityCancer.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void opensTheProfileWithNameAgeRegionAndPhotos() {
        UserProfileActivity a = open();
        assertTrue(AppRunner.visibleTexts(a.getWindow().getDecorView()).contains(other.username));
        String region = ((TextView) a.findViewById(R.id.tvUserRegion)).getText().toString();
        assertTrue(region, region.startsWith("31, ") && region.contains("Toronto, Ontario, Canada"));
        // The viewer has no photo, so the question that followed the profile is the add-photo
        // prompt.
        assertEquals("I have no photo yet: the profile question asks for one",
                "Members with photos get more replies. Add a photo now?", question);
        View photo = header(a).findViewById(R.id.simpleDraweeViewAlbumItem);
        photo.performClick();
        AppRunner.idle();
        // Clicking the photo opens GalleryDialogFragment; its pager has one page for the single
        // photo from setUp.
        assertEquals(1, ((ViewPager) ((DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("GalleryDialogFragment")).getView().findViewById(R.id.vpGallery)).getAdapter().getCount());
        assertTrue(((SimpleDraweeView) photo).getController().toString(),
                ((SimpleDraweeView) photo).getController().toString().contains("photo/" + other.photos.get(0).id));
    }

    @Test
    public void winkReachesTheBackendAndASecondOneInTheWeekIsRefused() throws Exception {
        // The wink messages are fetched and put on App first, since the wink popup offers these
        // texts.
        App.getInstance().winkMessageList = HttpApiClient.getWinkMessageList().execute().body().res;
        UserProfileActivity a = open();
        header(a).findViewById(R.id.wink_layout).performClick();
        // The wink choices show in a PopupWindow, not a dialog, so tap is given the popup's
        // content view.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView(), "You made me smile.");
        // The store keys each wink as "<sender id>><receiver id>".
        TestBackend.await("wink", () -> backend.store.winks.containsKey(me.id + ">" + other.id));
        TestBackend.await("winked", () -> "Winked".contentEquals(((TextView) header(a).findViewById(R.id.winkLabelText)).getText()));
        a.finish();
        // The profile is opened again, and this second visit must refuse the wink with a toast.
        UserProfileActivity again = open();
        header(again).findViewById(R.id.wink_layout).performClick();
        assertEquals("You can wink at a member once a week.", toast());
        // Exactly one new wink across both visits shows the refused wink never reached the store.
        assertEquals(1, backend.store.winks.size() - winksBefore);
    }

    @Test
    public void favouriteAndUnfavourite() {
        UserProfileActivity a = open();
        header(a).findViewById(R.id.fave_layout).performClick();
        TestBackend.await("fave", () -> backend.store.has("favorite", me.id, other.id));
        TestBackend.await("faved", () -> "Faved".contentEquals(((TextView) header(a).findViewById(R.id.text_favorite)).getText()));
        // The second click asks for confirmation before unfavouriting, hence the "OK" tap.
        header(a).findViewById(R.id.fave_layout).performClick();
        tap(null, "OK");
        TestBackend.await("unfave", () -> !backend.store.has("favorite", me.id, other.id));
    }

    @Test
    public void blockShowsTheTipAndUnblockRemovesIt() {
        UserProfileActivity a = open();
        // "Block user" is tapped twice: once as the more-menu item and once as the confirm
        // dialog's button.
        more(a, "Block user");
        tap(null, "Block user");
        TestBackend.await("block", () -> me.blocked.contains(other.id));
        TestBackend.await("tip", () -> a.findViewById(R.id.tvBlockTip) != null);
        assertEquals("The member is blocked.", toast());
        header(a).findViewById(R.id.wink_layout).performClick(); // blocked: offers to unblock instead
        tap(null, "Unblock");
        TestBackend.await("unblock", () -> !me.blocked.contains(other.id));
        TestBackend.await("no tip", () -> a.findViewById(R.id.tvBlockTip) == null);
    }

    @Test
    public void reportReachesTheBackend() {
        UserProfileActivity a = open();
        // Reports pile up in the shared store, so this test's report is found at index before.
        int before = backend.store.reports.size();
        more(a, "Report");
        tap(null, "Fake profile");
        TestBackend.await("report", () -> backend.store.reports.size() == before + 1);
        // The report's usr_id field must name the viewed member.
        assertEquals(String.valueOf(other.id), backend.store.reports.get(before).get("usr_id"));
        TestBackend.await("thanks", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Thank you. We have received your report.") != null);
    }

    @Test
    public void privateAlbumRequestIsSentAndShown() {
        // A private photo gives the viewed profile a private album, which shows the request-access
        // button.
        backend.store.addPhoto(other, new byte[]{4}, "image/png").isPrivate = true;
        UserProfileActivity a = open();
        Button request = header(a).findViewById(R.id.btnRequestAccess);
        request.performClick();
        TestBackend.await("request", () -> backend.store.has("private_request", me.id, other.id)
                && "Request sent".contentEquals(request.getText()));
    }

    @Test
    public void sharingMyPrivatePhotosAndStoppingIt() {
        backend.store.addPhoto(me, new byte[]{5}, "image/png").isPrivate = true;
        // Signed in again so the stored user comes from a login made after the private photo was
        // added.
        signIn(me);
        UserProfileActivity a = open();
        more(a, "Share my private photos");
        TestBackend.await("share", () -> backend.store.has("private_access", me.id, other.id));
        // the menu changes once the app has the answer, which may come after the store has it
        TestBackend.await("stop sharing offered", () -> {
            // Each try reopens the more menu and dismisses it when the option is missing, so the
            // next try reads a fresh menu.
            header(a).findViewById(R.id.more_layout).performClick();
            boolean offered = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Stop sharing my private photos") != null;
            if (!offered) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return offered;
        });
        tap(null, "Stop sharing my private photos");
        TestBackend.await("unshare", () -> !backend.store.has("private_access", me.id, other.id));
    }

    @Test
    public void likeWithoutAPhotoAsksForOneAndAMutualLikeMatches() {
        UserProfileActivity a = open();
        more(a, "Like");
        // Liking without a photo of one's own makes the app offer a photo source choice instead of
        // sending the like.
        TestBackend.await("401", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from library") != null);
        backend.store.addPhoto(me, new byte[]{6}, "image/png");
        // Recording the other member's like first makes the viewer's like mutual.
        backend.store.relate("like", other.id, me.id, true);
        // The profile is reopened so the second try loads after the viewer has a photo.
        a.finish();
        UserProfileActivity again = open();
        more(again, "Like");
        TestBackend.await("like", () -> backend.store.has("like", me.id, other.id));
        TestBackend.await("match", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "You and " + other.username + " like each other.") != null);
    }

    @Test
    public void commentAndLikeTheComment() {
        // The viewer's country feeds the comment's location line checked below.
        me.country = "180";
        UserProfileActivity a = open();
        ((EditText) header(a).findViewById(R.id.etComment)).setText("Nice profile");
        header(a).findViewById(R.id.btnSendComment).performClick();
        RecyclerView rv = header(a).findViewById(R.id.rvComments);
        // The adapter holds one item once the sent comment has been reloaded from the backend.
        TestBackend.await("loaded", () -> rv.getAdapter().getItemCount() == 1);
        // the list inside the header gets no layout pass of its own here
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        // Once the comment row is laid out, its like-count view exists.
        TestBackend.await("comment", () -> header(a).findViewById(R.id.tvLikeCounts) != null);
        assertEquals("Nice profile", ((TextView) header(a).findViewById(R.id.tvCommentsContent)).getText().toString());
        assertTrue(((TextView) header(a).findViewById(R.id.tvCommentsLocation)).getText().toString().endsWith(" · United Kingdom"));
        TextView likes = header(a).findViewById(R.id.tvLikeCounts);
        // Clicking the like count votes, and the count must become "1".
        likes.performClick();
        TestBackend.await("vote", () -> "1".contentEquals(likes.getText()));
    }

    @Test
    @Config(qualifiers = "h1500dp") // the album switch applies while the profile's action bar is on screen
    public void aProfileWithoutVerifyStatusOrExtraPicturesSwitchesToItsPrivateAlbum() {
        backend.store.addPhoto(other, new byte[]{7}, "image/png").isPrivate = true;
        other.fields.put("verify_status", null); // both left out of the answer
        other.fields.put("extra_pictures", null);
        UserProfileActivity a = open();
        ((ViewGroup) shadowOf(a).getOptionsMenu().findItem(R.id.action_user_switch_album).getActionView()).getChildAt(0).performClick();
        ListView albums = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        // Item 1 is the private album, so the album pager must move to page 1.
        albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 1);
        ViewPager pager = header(a).findViewById(R.id.vpAlbum);
        TestBackend.await("private album", () -> pager.getCurrentItem() == 1);
    }

    @Test
    public void hiddenPhotosShowEachPagesOwnPicture() {
        backend.store.addPhoto(other, new byte[]{8}, "image/png");
        backend.store.addPhoto(other, new byte[]{9}, "image/png");
        // With photo_hidden set, page 0 holds the hidden notice, and pages 1 and 2 follow for the
        // photos.
        other.fields.put("photo_hidden", "1");
        UserProfileActivity a = open();
        ViewPager pager = header(a).findViewById(R.id.vpAlbum); // page 0 says the photos are hidden
        // Paging to 1 and then to 2 makes the pager create the later pages, so their drawee
        // controllers can be read.
        pager.setCurrentItem(1);
        AppRunner.idle();
        pager.setCurrentItem(2);
        AppRunner.idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            SimpleDraweeView photo = pager.getChildAt(i).findViewById(R.id.simpleDraweeViewAlbumItem);
            if (photo != null && photo.getController() != null) shown.add(photo.getController().toString());
        }
        // Index 1 is the first photo added here, since setUp's photo is index 0. It must show on a
        // page, so pages do not reuse one picture.
        String second = "photo/" + other.photos.get(1).id;
        assertTrue(shown.toString(), shown.stream().anyMatch(c -> c.contains(second)));
    }

    @Test
    public void aHiddenProfileIBlockedShowsItsTipBeforeMyOwnFullProfileIsLoaded() {
        // Clears the viewer's full profile, so the page opens before it is loaded.
        App.getCurrentUser().setComplete_profile_info(null);
        // The block exists only in the store, so the app must learn of it from the backend.
        me.blocked.add(other.id);
        backend.main.privacy.computeIfAbsent(other.id, k -> new java.util.HashMap<>()).put("hidden_from_all", "1");
        // start is used rather than open, since a hidden profile shows no header and no question.
        UserProfileActivity hidden = start(other.id);
        TestBackend.await("block tip", () -> hidden.findViewById(R.id.tvBlockTip) != null);
    }

    @Test
    public void deletedHiddenAndPendingProfiles() {
        // No account has this id, so the page must show the deleted text.
        UserProfileActivity deleted = start(999999);
        TestBackend.await("125", () -> "This profile has been deleted.".equals(emptyText(deleted)));
        // The same account is reused for each state: pending is set, then reset before hiding, so
        // each start sees one state.
        other.fields.put("pending", "1");
        UserProfileActivity pending = start(other.id);
        TestBackend.await("137", () -> "This profile is waiting for approval.".equals(emptyText(pending)));
        other.fields.put("pending", "0");
        backend.main.privacy.computeIfAbsent(other.id, k -> new java.util.HashMap<>()).put("hidden_from_all", "1");
        UserProfileActivity hidden = start(other.id);
        // A hidden profile hides the whole list instead of showing an empty text.
        TestBackend.await("121", () -> hidden.findViewById(R.id.user_profile_recycleview).getVisibility() == View.GONE);
    }
}
