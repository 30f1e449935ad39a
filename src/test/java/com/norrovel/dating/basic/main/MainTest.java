/*
 * Tests MainActivity after a real log in through LoginActivity, against the shared BackendServer.
 * Each test makes a fresh Store.Account and seeds server state, either directly under the store's
 * lock or through the publish endpoint. It then opens Main and waits with TestBackend.await for
 * the pages, dialogs and stored values that the answers produce. The server outlives each test, so
 * tearDown clears the published versions that would otherwise show an update dialog in later
 * tests. next, dialog and dialogTitled search the started-intent queue and the shown dialogs; menu
 * and assertShown read the left menu and the fragment manager.
 */
package com.norrovel.dating.basic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.main.activity.MainActivity;
import com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity;
import com.norrovel.dating.basic.main.dialog.CarBrandsPickDialog;
import com.norrovel.dating.basic.main.dialog.ProfileCompletionDialog;
import com.norrovel.dating.basic.main.dialog.ServicePrivacyDialog;
import com.norrovel.dating.basic.main.fragment.UserSuspendedFragment;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.splash.activity.ShowYearActivity;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.basic.splash.activity.StartPageActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.BackgroundEvent;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main shell after log in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Static, so it keeps counting across the tests of one run. Together with the nanoTime digits
     * it keeps usernames apart in the server's store, which lives for the whole JVM.
     */
    private static int count;
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // One BackendServer per JVM: state a test leaves in its store is still there for the next
        // test, which is why every test makes a new account.
        backend = TestBackend.get();
        App.clearUser();
        App.saveUser();
    }

    @After
    public void tearDown() {
        // Lock on the store, as newAccount and the tests do, before changing what the server
        // reads.
        synchronized (backend.store) {
            backend.main.versions.clear();
        }
    }

    private Store.Account newAccount() {
        // For example, the third call with a nanoTime ending in 4821 gives "main34821"; that name
        // also forms the mail address.
        String name = "main" + (++count) + System.nanoTime() % 10000;
        synchronized (backend.store) {
            return backend.store.add(name, "secret1", name + "@mail.example");
        }
    }

    /** Logs in through the Login page and returns the Main page it opens. */
    private Intent logIn(Store.Account a) {
        // The extras make LoginActivity act as if it was opened from Splash for a normal log in.
        Intent intent = new Intent().putExtra("extra_open_from", "Splash").putExtra("login_type", "login_type_normal");
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.let_username, a.username);
        type(login, R.id.let_password, a.password);
        login.findViewById(R.id.btn_login).performClick();
        // Blocks until the log in answer has opened Main. That intent is then used to build Main
        // by hand, because Robolectric doesn't start it.
        return next(MainActivity.class);
    }

    private MainActivity openMain(Store.Account a) {
        Intent intent = logIn(a);
        // The controller is kept so tests can pause, resume, stop or send newIntent to this same
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** The next page the app opened of this class; pages of other classes opened before it are passed. */
    private static Intent next(Class<?> cls) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        TestBackend.await(cls.getSimpleName(), () -> {
            // Each poll drains the queue, and intents of other classes are dropped rather than put
            // back. A later next for a dropped class won't find it.
            for (Intent i = AppRunner.nextStarted(); i != null; i = AppRunner.nextStarted()) {
                // Implicit intents, such as ACTION_VIEW to a URL, have no component and are
                // skipped.
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Never null, because await fails the test before returning without a match.
        return found[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Dialog dialogTitled(int title) {
        // The title resource is turned into text and compared with the tvTitle view of the lib
        // layout. Dialogs without that view are passed over, and if several match, the last
        // showing one wins.
        String text = RuntimeEnvironment.getApplication().getString(title);
        Dialog[] found = new Dialog[1];
        TestBackend.await("dialog " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tv = d.findViewById(com.norrovel.dating.lib.R.id.tvTitle);
                if (d.isShowing() && tv != null && text.contentEquals(tv.getText())) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Dialog> T dialog(Class<T> cls) {
        List<T> found = new ArrayList<>();
        TestBackend.await(cls.getSimpleName(), () -> {
            // The first showing dialog of the class, in the order Robolectric recorded them, is
            // the one returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d) && d.isShowing()) found.add(cls.cast(d));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private void publish(String form) throws Exception {
        // Posts a form to the server's publish endpoint and checks only for status 200; the body
        // is not read.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "publish").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static LeftMenuView menu(MainActivity main) {
        // Depends on LeftMenuView being the first child of flLeftMenuFrame; anything else there
        // fails the cast.
        return (LeftMenuView) ((ViewGroup) main.findViewById(R.id.flLeftMenuFrame)).getChildAt(0);
    }

    private static void assertShown(MainActivity main, String page, MainMenuItemEnum item) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Each fragment must be added and not hidden exactly when its tag equals page. The tag
            // is the failure message.
            assertEquals(f.getTag(), page.equals(f.getTag()), f.isAdded() && !f.isHidden());
        }
        // This check is needed because the loop above passes when the page fragment is missing
        // altogether.
        assertNotNull(page, main.getSupportFragmentManager().findFragmentByTag(page));
        if (item != null) {
            assertTrue(item.name(), menu(main).findViewWithTag(item).isSelected());
        }
    }

    @Test
    public void afterLogInMainShowsTheMenuAndEachItemSwitchesTheContent() {
        Store.Account a = newAccount();
        MainActivity main = openMain(a);
        // Browse with MATCH selected is the first content after log in.
        assertShown(main, "Browse", MainMenuItemEnum.MATCH);
        assertEquals(a.username, ((TextView) menu(main).findViewById(R.id.tvLeftMenuName)).getText().toString());
        // a new member, whose profile the backend calls incomplete, is asked to complete it
        assertNotNull(next(InitUserProfileActivity.class).getSerializableExtra("arg_user_profile_about_bean"));

        // The list ends on MATCH, so the last click goes back to Browse. Each click is checked on
        // its own.
        MainMenuItemEnum[] items = {MainMenuItemEnum.LET_MEET, MainMenuItemEnum.MESSAGE,
                MainMenuItemEnum.CONNECTION, MainMenuItemEnum.PROFILE, MainMenuItemEnum.MATCH};
        String[] pages = {"LetsMeet", "Message", "Connection", "MyProfile", "Browse"};
        for (int i = 0; i < items.length; i++) {
            menu(main).findViewWithTag(items[i]).performClick();
            assertShown(main, pages[i], items[i]);
        }
        ArrayList<View> settings = new ArrayList<>();
        // Settings is found by its label text, and the first match is clicked.
        menu(main).findViewsWithText(settings, main.getString(R.string.label_menu_settings), View.FIND_VIEWS_WITH_TEXT);
        settings.get(0).performClick();
        // The expected class comes from CorePageManager's name lookup, not from a class literal.
        assertEquals(CorePageManager.getInstance().getClazzByName("Settings").getName(),
                AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void completeProfileSavesTheThreeTextsAndKeepsTheButtonOffWhileOneIsEmpty() {
        Store.Account a = newAccount();
        openMain(a);
        Activity init = AppRunner.start(next(InitUserProfileActivity.class));
        View done = init.findViewById(R.id.btnComplete);
        type(init, R.id.etHeadline, "Sunny walker");
        type(init, R.id.etAboutMe, "I love hiking");
        // Two of the three texts are filled, so the button stays off.
        assertFalse(done.isEnabled());
        // A text of only spaces counts as empty.
        type(init, R.id.etAboutMyMatch, "   ");
        assertFalse(done.isEnabled());
        type(init, R.id.etAboutMyMatch, "Someone kind");
        assertTrue(done.isEnabled());
        done.performClick();
        // The page finishing is taken as the sign that the save answer was handled.
        TestBackend.await("profile saved", init::isFinishing);
        // These read the Account returned by store.add, which the save must have updated on the
        // server side.
        assertEquals("Sunny walker", a.headline);
        assertEquals("I love hiking", a.about);
        assertEquals("Someone kind", a.matchAbout);
        assertEquals("Someone kind", App.getCurrentUser().getComplete_profile_info().getAbout().getAbout_my_match());
    }

    @Test
    public void myProfileAnsweredWithoutItsStatusIsStillSaved() {
        Store.Account a = newAccount();
        Intent intent = logIn(a);
        // The country and state codes are set and status is removed after log in but before Main
        // asks for the profile, so the answer Main gets lacks status.
        synchronized (backend.store) {
            a.country = "31";
            a.state = "31_1";
            a.fields.put("status", null); // left out of the answer
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestBackend.await("my location", () -> "Canada".equals(App.getCurrentUser().getCountry_name()));
        // The values must still be there after App.clearUser, not just in the user read before it.
        App.clearUser();
        assertEquals("Canada", App.getCurrentUser().getCountry_name());
        assertEquals(1, App.getCurrentUser().getIsGuest());
    }

    @Test
    public void newTermsAskForAgreementAndAgreeIsRecorded() throws Exception {
        Store.Account a = newAccount();
        // The terms are published before Main opens, so the first check already finds them.
        publish("kind=terms&content=Our+new+terms");
        openMain(a);
        assertFalse(App.getCurrentUser().isAgreeServiceAndPrivacy());
        ServicePrivacyDialog d = dialog(ServicePrivacyDialog.class);
        // The terms dialog can't be cancelled; the only way out is one of its buttons.
        assertFalse(shadowOf(d).isCancelable());
        d.findViewById(R.id.tvAgree).performClick();
        // Waits for both sides: the server's record of the agreement and the app's own flag.
        TestBackend.await("agreed", () -> backend.main.hasAgreed(a) && App.getCurrentUser().isAgreeServiceAndPrivacy());
        assertFalse(d.isShowing());
    }

    @Test
    public void disagreeingWithNewTermsLogsOut() throws Exception {
        Store.Account a = newAccount();
        publish("kind=terms&content=Stricter+terms");
        openMain(a);
        // Kept before disagreeing, because the app's session is null afterwards.
        String session = App.getCurrentUser().getSession();
        dialog(ServicePrivacyDialog.class).findViewById(R.id.tvDisagree).performClick();
        // Disagreeing leads back to Splash.
        next(SplashActivity.class);
        // The server must have dropped the session, not just the app forgetting it.
        TestBackend.await("session closed", () -> !backend.store.sessions.containsKey(session));
        assertNull(App.getCurrentUser().getSession());
        assertFalse(backend.main.hasAgreed(a));
    }

    @Test
    public void aRequiredUpdateShowsADialogThatOnlyUpdates() throws Exception {
        int running = PackageUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // Two newer versions are published. For example, if running were 47, 48 must be updated
        // and 49 carries a download url; the dialog shows 49's "Newest" and still can't be
        // cancelled.
        publish("kind=version&version_code=" + (running + 1) + "&mustupdate=1&update_type=0&content=Fixes");
        publish("kind=version&version_code=" + (running + 2) + "&update_type=1&url=http://127.0.0.1/app.apk&content=Newest");
        openMain(newAccount());
        Dialog d = dialogTitled(R.string.title_update);
        assertFalse(shadowOf(d).isCancelable());
        assertEquals("Newest", ((TextView) d.findViewById(com.norrovel.dating.lib.R.id.tvMsg)).getText().toString());
        // With a required update, the negative button is gone, so Update is the only choice.
        assertEquals(View.GONE, d.findViewById(com.norrovel.dating.lib.R.id.btnNeg).getVisibility());
        d.findViewById(com.norrovel.dating.lib.R.id.btnPos).performClick();
        Intent view = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Update opens the version's url in an ACTION_VIEW intent, which is why nextStarted finds
        // it without a component.
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
    }

    @Test
    public void laterOnAnOptionalUpdateKeepsItQuietForThatVersion() throws Exception {
        publish("kind=version&version_code=47&mustupdate=1&content=Running"); // the app's own: no update
        int latest = 48;
        // Only this optional version is newer, so the dialog may be cancelled.
        publish("kind=version&version_code=" + latest + "&content=Optional");
        openMain(newAccount());
        Dialog d = dialogTitled(R.string.title_update);
        assertTrue(shadowOf(d).isCancelable());
        d.findViewById(com.norrovel.dating.lib.R.id.btnNeg).performClick();
        // Later stores the version code as text under ACACHE_KEY_UPDATE_SHOW, and getUpdateShow
        // then answers false for that version.
        assertEquals(String.valueOf(latest), SpUtils.getInstance().getString("ACACHE_KEY_UPDATE_SHOW"));
        assertFalse(controller.get().getUpdateShow(String.valueOf(latest)));
    }

    @Test
    public void mainLoadsWinksAndPrivacyAndReportsOnlineTime() {
        Store.Account a = newAccount();
        Map<String, String> privacy = new HashMap<>();
        // Privacy is set on the server before log in, so Main's first privacy load returns it.
        privacy.put("hidden_from_all", "1");
        synchronized (backend.store) {
            backend.main.privacy.put(a.id, privacy);
        }
        Intent intent = logIn(a);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        App app = App.getInstance();
        // Waits for all three loads: three winks, two special winks, and the hide-to-all flag
        // stored through LockSharedpreferences.
        TestBackend.await("winks and privacy", () -> app.winkMessageList.size() == 3
                && app.specialWinkMessageList.size() == 2 && LockSharedpreferences.getHideToAll(app));
        assertEquals("Hey, I like your profile!", app.winkMessageList.get(0).content);
        assertEquals("202", app.specialWinkMessageList.get(1).wink_type);
        // Stopping Main sends the online time. The wait below checks that the server received it
        // for this account.
        controller.pause().stop();
        TestBackend.await("online time", () -> backend.main.onlineSeconds.containsKey(a.id));
        // The version sent along must end in digits in parentheses; the failure message shows the
        // value.
        assertTrue(backend.main.lastVersion.get(a.id), backend.main.lastVersion.get(a.id).matches(".*\\(\\d+\\)"));
        // a profile hidden from all opens Main on My Profile
        MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertShown(again, "MyProfile", MainMenuItemEnum.PROFILE);
    }

    @Test
    public void notificationsOffAreAskedForOnceAWeek() {
        App app = App.getInstance();
        // Notifications are off for the whole test, so the prompt's condition holds on each Main.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Intent intent = logIn(newAccount());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        dialogTitled(R.string.label_enable_notice_title);
        // The first Main shows the prompt and stores a value starting with "1_".
        assertTrue(SpUtils.getInstance().getString("enable_notice_cache").startsWith("1_"));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The second Main leaves the value's prefix unchanged. Only the cache is checked here, not
        // whether a dialog was shown.
        assertTrue(SpUtils.getInstance().getString("enable_notice_cache").startsWith("1_"));
    }

    /** Counts the BackgroundEvents posted while registered. */
    public static class Backgrounds {
        /**
         * Package visible, so the test reads it directly.
         */
        int count;

        @Subscribe
        public void onBackground(BackgroundEvent event) {
            count++;
        }
    }

    @Test
    public void eachPauseOfMainPostsItsBackgroundEvent() {
        openMain(newAccount());
        Backgrounds seen = new Backgrounds();
        // Registered after openMain, so pauses during setup aren't counted.
        EventUtils.registerEventBus(seen);
        try {
            // Two pauses give two events. Resumes post none that are counted.
            controller.pause().resume().pause().resume(); // a dialog-style page over Main, twice
            assertEquals(2, seen.count);
        } finally {
            EventUtils.unregisterEventBus(seen);
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = openMain(newAccount());
        main.onBackPressed();
        Dialog d = dialogTitled(R.string.tips_exit_app);
        // Back alone doesn't finish Main; it waits for the dialog.
        assertFalse(main.isFinishing());
        // The negative button closes the dialog and leaves Main running.
        d.findViewById(com.norrovel.dating.lib.R.id.btnNeg).performClick();
        assertFalse(d.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSuspendedMemberSeesOnlyTheSuspendedPageVerifiesThePhoneUntilThePushLiftsIt() throws Exception {
        Store.Account a = newAccount();
        // The suspension is published before log in, so Main's first profile already has it.
        publish("kind=suspend&username=" + a.username);
        Intent intent = logIn(a);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // Passing null skips the menu check, because no menu item stands for this page.
        assertShown(main, "UserSuspended", null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("UserSuspended") instanceof UserSuspendedFragment);
        assertEquals(View.GONE, main.getToolBar().getVisibility());
        // A menu click while suspended leaves the suspended page in place.
        menu(main).findViewWithTag(MainMenuItemEnum.MESSAGE).performClick();
        assertShown(main, "UserSuspended", null);
        main.findViewById(R.id.btnVerify).performClick();
        Activity verify = AppRunner.start(next(SuspendedUserVerifyActivity.class));
        type(verify, R.id.etPhone, "+1 555 0100");
        verify.findViewById(R.id.btnSendCode).performClick();
        // The server keeps the SMS code by account id; the test reads it there and types it in.
        TestBackend.await("SMS code", () -> backend.main.phoneCodes.containsKey(a.id));
        type(verify, R.id.etCode, backend.main.phoneCodes.get(a.id));
        verify.findViewById(R.id.btnVerifyPhone).performClick();
        TestBackend.await("phone verified", verify::isFinishing);
        // Verifying the phone sets the server's suspended value to 1 and gives RESULT_OK.
        assertEquals(1, (int) backend.main.suspended.get(a.id));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        Bundle push = new Bundle();
        push.putInt("type", 24);
        // A push bundle with type 24, delivered through newIntent on the same activity, is what
        // the app must act on to clear the suspension.
        controller.newIntent(new Intent().putExtra("bundle_extra", push));
        assertEquals(0, App.getCurrentUser().getUser_suspended());
        assertShown(main, "Browse", MainMenuItemEnum.MATCH);
    }

    /** Starts the app again from the launcher, the member being stored, and returns its Main. */
    private static MainActivity startAgain() {
        // Follows at most four pages without a callback. If the last page isn't Main, the cast
        // throws ClassCastException.
        return (MainActivity) AppRunner.follow(AppRunner.launcherIntent(), 4, null);
    }

    @Test
    public void aSuspensionWhileLoggedInReachesTheNextStartsMain() throws Exception {
        Store.Account a = newAccount();
        // The log in stores the member; its Main intent is only taken off the queue.
        logIn(a);
        // Published after log in, so only the next start can learn of it.
        publish("kind=suspend&username=" + a.username);
        MainActivity main = startAgain();
        // The new start must fetch the suspension from the server.
        TestBackend.await("the suspension", () -> App.getCurrentUser().getUser_suspended() == 1);
        menu(main).findViewWithTag(MainMenuItemEnum.MESSAGE).performClick();
        assertShown(main, "UserSuspended", null);
    }

    @Test
    public void aLiftedSuspensionLeavesTheSuspendedPageOnTheNextStart() throws Exception {
        Store.Account a = newAccount();
        // The suspension is published before log in and lifted after it, so the stored member is
        // still marked suspended when the app starts again.
        publish("kind=suspend&username=" + a.username);
        logIn(a);
        publish("kind=unsuspend&username=" + a.username);
        MainActivity main = startAgain();
        TestBackend.await("the lifted suspension", () -> App.getCurrentUser().getUser_suspended() == 0);
        // Lets delayed tasks queued after the answer run before the page is checked.
        AppRunner.idle();
        assertShown(main, "Browse", MainMenuItemEnum.MATCH);
    }

    @Test
    public void carBrandsAreSavedAsOneSumAndNoneStandsAlone() {
        Store.Account a = newAccount();
        MainActivity main = openMain(a);
        // Shown on Main's fragment manager. The idle lets the dialog's views come up before they
        // are searched.
        CarBrandsPickDialog d = new CarBrandsPickDialog();
        d.show(main.getSupportFragmentManager(), "cars");
        AppRunner.idle();
        // Each brand is clicked by its label's parent row, in this order; Audi is clicked twice.
        for (String brand : new String[]{"Audi", "BMW", "None", "Audi", "Porsche"}) {
            ArrayList<View> found = new ArrayList<>();
            d.getDialog().getWindow().getDecorView().findViewsWithText(found, brand, View.FIND_VIEWS_WITH_TEXT);
            ((View) found.get(0).getParent()).performClick();
        }
        d.getDialog().findViewById(R.id.btnSave).performClick();
        // The save must reach the server as the single value 9 in car_owner.
        TestBackend.await("cars saved", () -> "9".equals(a.fields.get("car_owner")));
    }

    @Test
    public void anIncompleteProfileIsPointedAtMyProfileOnceADay() {
        Store.Account a = newAccount();
        // All three texts are filled before log in, so the profile is short only of things other
        // than these texts.
        a.headline = "Hello";
        a.about = "Me";
        a.matchAbout = "You";
        MainActivity main = openMain(a);
        ProfileCompletionDialog d = dialog(ProfileCompletionDialog.class);
        // Showing the dialog stores the time in profile_completion_time.
        assertFalse(SpUtils.getInstance().getString("profile_completion_time").isEmpty());
        // Clicking anywhere on the dialog closes it and switches Main to My Profile.
        d.findViewById(R.id.lnlRootView).performClick();
        assertFalse(d.isShowing());
        assertShown(main, "MyProfile", MainMenuItemEnum.PROFILE);
    }

    @Test
    public void aStoredMemberIsRoutedThroughTheStartAndYearPagesToMain() {
        // The log in leaves the member stored for the launcher start below.
        logIn(newAccount());
        List<Class<?>> shown = new ArrayList<>();
        Activity last = AppRunner.follow(AppRunner.launcherIntent(), 4, x -> shown.add(x.getClass()));
        // StartPage must come before ShowYear. If ShowYear is missing, indexOf gives -1 and the
        // check fails.
        assertTrue(shown.toString(), shown.contains(StartPageActivity.class)
                && shown.indexOf(StartPageActivity.class) < shown.indexOf(ShowYearActivity.class));
        // Main must be the last page within four steps.
        assertTrue(shown.toString(), last instanceof MainActivity);
    }
}
