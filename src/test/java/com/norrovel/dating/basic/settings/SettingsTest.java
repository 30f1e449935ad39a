/*
 * Drives SettingsActivity and its sub-pages against the test backend. signIn builds the current
 * user straight from a new store account and a session opened in the store, with no login request,
 * and saves it; signOut persists an empty user. open launches the activity at a page number, row
 * finds a clickable view by its text, and click waits past the fast-click interval before
 * clicking. Tests check titles, visible texts, toasts and backend state, covering the back stack,
 * published terms, the block list with paging and re-login, password change, Facebook disconnect,
 * privacy switches and the two pattern password dialogs.
 */
package com.norrovel.dating.basic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.basic.settings.fragment.BlockListFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The Settings page and its sub-pages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static int count;
    private BackendServer backend;
    private Store.Account me;

    @Before
    public void signIn() {
        backend = TestBackend.get();
        me = newAccount();
        UserBean user = new UserBean();
        user.setUsr_id(String.valueOf(me.id));
        user.setUsername(me.username);
        user.setPassword(me.password);
        user.setEmail(me.email);
        // The session comes from the store itself, so the app's requests are accepted without a
        // login first.
        user.setSession(backend.store.openSession(me).token);
        user.setComplete_profile_info(new com.norrovel.dating.lib.bean.profile.UserProfileBean());
        // App.user is set directly and then saved.
        App.user = user;
        App.saveUser();
    }

    @After
    public void signOut() {
        App.clearUser();
        App.saveUser();
    }

    private Store.Account newAccount() {
        // The name is "set", the incremented count and the last four nanoTime digits; the e-mail
        // reuses the name.
        String name = "set" + (++count) + System.nanoTime() % 10000;
        return backend.store.add(name, "secret1", name + "@mail.example");
    }

    private static Activity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("extra_target_page", page);
        // setup brings the activity to resumed, and idle then runs posted work so the target page
        // is shown.
        Activity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppRunner.idle();
        return a;
    }

    private static View row(Activity a, String text) {
        // Walks from each touchable view up through its parents. It returns the first view that is
        // either a TextView whose text equals the string or a BeautifulSlipButton showing it,
        // which may be a row above the touchable.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            View r = v;
            while (r != null) {
                if (r instanceof TextView && text.equals(((TextView) r).getText().toString())
                        || r instanceof BeautifulSlipButton && AppRunner.visibleTexts(r).contains(text)) {
                    return r;
                }
                r = r.getParent() instanceof View ? (View) r.getParent() : null;
            }
        }
        // With no match the test fails and lists the page's visible texts.
        throw new AssertionError("no row " + text + " in " + AppRunner.visibleTexts(a.getWindow().getDecorView()));
    }

    private static void click(View v) throws InterruptedException {
        Thread.sleep(510); // past ViewUtils.isFastClick's interval
        v.performClick();
        AppRunner.idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.norrovel.dating.lib.R.id.tvPrompt)).getText().toString();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(com.norrovel.dating.lib.R.id.tvToolbarCenterTitle)).getText().toString();
    }

    @Test
    public void settingsOpensFromTheMenuAndBackWalksItsStackThenLeaves() throws Exception {
        // A bare Activity hosting a LeftMenuView is enough to test the menu's settings entry
        // without MainActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LeftMenuView menu = new LeftMenuView(host);
        host.setContentView(menu);
        click(row(host, host.getString(R.string.label_menu_settings)));
        Activity a = AppRunner.start(AppRunner.nextStarted());
        assertTrue(a instanceof SettingsActivity);
        assertEquals("Settings", title(a));
        click(row(a, "Change password"));
        assertEquals("Change password", title(a));
        // Back from a sub-page returns to the root page and leaves the activity open.
        a.onBackPressed();
        AppRunner.idle();
        assertEquals("Settings", title(a));
        assertFalse(a.isFinishing());
        // Each pair is a row's text and a text its page must show; the page title must equal the
        // row's text.
        String[][] pages = {{"Notifications", "New messages"}, {"Privacy", "Hide my profile from everyone"},
                {"About", "Norrovel  Version 4.7"}, {"Change e-mail", me.email}, {"Change username", me.username},
                {"Connections", "Not connected"}, {"Help / FAQ", "Contact us"}, {"Change account", "Log out"}};
        for (String[] page : pages) {
            click(row(a, page[0]));
            assertEquals(page[0], title(a));
            assertTrue(page[0], AppRunner.visibleTexts(a.getWindow().getDecorView()).contains(page[1]));
            a.onBackPressed();
            AppRunner.idle();
        }
        // After About and then Service Agreement, two backs return to Settings and a third
        // finishes the activity.
        click(row(a, "About"));
        click(row(a, "Service Agreement"));
        assertEquals("Service Agreement", title(a));
        a.onBackPressed();
        a.onBackPressed();
        assertEquals("Settings", title(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void publishedTermsShowOnTheServiceAgreementPage() throws Exception {
        // POSTing a form to the backend's publish endpoint sets the terms text; the URL-encoded
        // body decodes to "No spam, ever.".
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "publish").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("kind=terms&content=No+spam%2C+ever.".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        Activity a = open(261);
        click(row(a, "Service Agreement"));
        // The WebView only records the URL it was given, so the test fetches that URL itself to
        // check the published text is served there.
        String url = shadowOf((WebView) a.findViewById(R.id.wvContent)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(url, new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("No spam, ever."));
        }
    }

    @Test
    public void aBlockedMemberIsListedAndUnblockRemovesThem() throws Exception {
        Store.Account other = newAccount();
        // These region fields shape the age-and-region line checked below.
        other.country = "0";
        other.state = "0_1";
        other.city = "Fresno";
        // Blocks as the signed-in user through the REST client; errcode "0" is what these tests
        // expect for an accepted request.
        assertEquals("0", RestClient.block("block", String.valueOf(other.id)).execute().body().getErrcode());
        Activity a = open(259);
        assertEquals("Blocked members", title(a));
        TestBackend.await("list", () -> AppRunner.visibleTexts(a.getWindow().getDecorView()).contains(other.username));
        assertTrue(((TextView) a.findViewById(R.id.tvAgeAndRegion)).getText().toString().endsWith("Fresno, California, United States"));
        // Clicking the row starts the member's profile with a UserProfileItemBean extra named
        // user_profile.
        click(a.findViewById(R.id.lnlRootView));
        Intent profile = AppRunner.nextStarted();
        assertEquals(other.username, ((com.norrovel.dating.lib.bean.profile.UserProfileItemBean)
                profile.getSerializableExtra("user_profile")).getUsername());
        click(a.findViewById(R.id.btUnblock));
        // Unblocking must empty the store's block list, after which the page shows its empty view.
        TestBackend.await("unblock", () -> me.blocked.isEmpty()
                && a.findViewById(R.id.lnlEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLoadMoreThatFailsAsksForThatPageAgain() throws Exception {
        for (int i = 0; i <= 20; i++) { // one more than the stand-in's page of 20
            assertEquals("0", RestClient.block("block", String.valueOf(newAccount().id)).execute().body().getErrcode());
        }
        Activity a = open(259);
        // The list uses a ConcatAdapter, and the member rows are its second adapter (index 1).
        RecyclerView.Adapter<?> rows = ((ConcatAdapter) ((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter()).getAdapters().get(1);
        TestBackend.await("first page", () -> rows.getItemCount() == 20);
        BlockListFragment list = blockList(((FragmentActivity) a).getSupportFragmentManager());
        String session = App.getCurrentUser().getSession();
        backend.store.expire(session); // the next page's request fails, and the app logs in again
        // This load-more fails on the expired session. The test waits for a new session, then asks
        // again and expects the 21st row.
        list.onLoadMore();
        TestBackend.await("new session", () -> !session.equals(App.getCurrentUser().getSession()));
        list.onLoadMore();
        TestBackend.await("second page", () -> rows.getItemCount() == 21);
    }

    private static BlockListFragment blockList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Searches fragments depth first through child fragment managers, since the block list
            // may sit inside another fragment.
            BlockListFragment found = f instanceof BlockListFragment ? (BlockListFragment) f : blockList(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void passwordChangeChecksTheNewPasswordAndLogInTakesIt() throws Exception {
        Activity a = open(262);
        // These are the original, new and confirm fields, in the order each try's first three
        // entries fill them.
        BeautyEditText[] fields = {a.findViewById(R.id.betOriginalPassword), a.findViewById(R.id.betNewPassword),
                a.findViewById(R.id.betConfirmPassword)};
        // Each try holds the old, new and confirm entries and the toast expected: the first fails
        // the length check, the second the match check.
        String[][] tries = {{"secret1", "short", "short", "The password must have at least 6 characters"},
                {"secret1", "secret22", "secret23", "The new passwords do not match"}};
        for (String[] t : tries) {
            for (int i = 0; i < 3; i++) {
                fields[i].setText(t[i]);
            }
            // The confirm field's Done action submits the form.
            fields[2].getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(t[3], toast());
        }
        // Only the confirm field changes, since the first two still hold "secret1" and "secret22"
        // from the last try; now all three agree.
        fields[2].setText("secret22");
        fields[2].getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // the stored user changes once the app has the answer, which may come after the store has it
        TestBackend.await("change", () -> "secret22".equals(me.password) && "secret22".equals(App.getCurrentUser().getPassword()));
        assertEquals("0", RestClient.login(me.username, "secret22").execute().body().getErrcode());
        // The old password must now fail with BackendServer.WRONG_PASSWORD as its errcode.
        assertEquals(String.valueOf(BackendServer.WRONG_PASSWORD), RestClient.login(me.username, "secret1").execute().body().getErrcode());
    }

    @Test
    public void disconnectFacebookAfterConfirming() throws Exception {
        // The connection is set both in the store and on the current user, so the page opens
        // showing Connected.
        me.facebookId = "fb1";
        App.getCurrentUser().setFacebookId("fb1");
        Activity a = open(265);
        assertEquals("Connected", ((TextView) a.findViewById(R.id.btnOperate)).getText().toString());
        click(a.findViewById(R.id.llFacebookConnect));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // btnPos is the confirm dialog's positive button.
        click(confirm.findViewById(com.norrovel.dating.lib.R.id.btnPos));
        TestBackend.await("disconnect", () -> me.facebookId.isEmpty()
                && "Not connected".equals(((TextView) a.findViewById(R.id.btnOperate)).getText().toString()));
        // After disconnecting, the app's user holds an empty Facebook id.
        assertEquals("", App.getCurrentUser().getFacebookId());
    }

    @Test
    public void privacySavesItsSwitchesAndHidingFromGendersNeedsGold() throws Exception {
        Activity a = open(257);
        click(row(a, "Privacy"));
        click(row(a, "Hide my profile from my city"));
        // The city switch saves hide_from_same_city as "1" in the backend's privacy map for this
        // account.
        TestBackend.await("saved", () -> "1".equals(privacy().get("hide_from_same_city")));
        List<View> genders = genderRows(a);
        // The gender switches share the id bsbOption, and at least two are needed for the steps
        // below.
        assertTrue(genders.size() > 1);
        click(genders.get(0));
        // Before the user is changed, tapping a gender switch starts the Upgrade page; the switch
        // stays off and nothing is saved.
        assertEquals(CorePageManager.getInstance().getClazzByName("Upgrade").getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertFalse(((SwitchCompat) ((BeautifulSlipButton) genderRows(a).get(0)).getChildAt(1)).isChecked());
        assertEquals(null, privacy().get("gender_hidden"));

        // Setting isGuest to 0 on the current user is what lets the gender switches save in the
        // second half.
        App.getCurrentUser().setIsGuest(0);
        a.onBackPressed();
        AppRunner.idle();
        click(row(a, "Privacy"));
        // Reopening Privacy reloads it, so the test waits until the city switch shows the saved
        // state before tapping.
        TestBackend.await("loaded", () -> ((SwitchCompat) ((BeautifulSlipButton) row(a, "Hide my profile from my city")).getChildAt(1)).isChecked());
        click(genderRows(a).get(0));
        click(genderRows(a).get(1));
        // gender_hidden is saved as an integer bit mask, so two switched genders give two set
        // bits; for example, 3 has bitCount 2.
        TestBackend.await("genders saved", () -> privacy().get("gender_hidden") != null && !"0".equals(privacy().get("gender_hidden"))
                && Integer.bitCount(Integer.parseInt(privacy().get("gender_hidden"))) == 2);
    }

    private Map<String, String> privacy() {
        // An account with no privacy entry reads as an empty map rather than null.
        return backend.main.privacy.getOrDefault(me.id, new java.util.HashMap<>());
    }

    private static List<View> genderRows(Activity a) {
        List<View> rows = new java.util.ArrayList<>();
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            // Gender rows are BeautifulSlipButtons with id bsbOption, collected in touchable
            // order.
            if (v instanceof BeautifulSlipButton && v.getId() == R.id.bsbOption) {
                rows.add(v);
            }
        }
        return rows;
    }

    @Test
    public void patternDialogsCheckThePasswordLocally() throws Exception {
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // result[0] records the clear dialog's onSuccess and result[1] its onFailed; the enter
        // dialog's success later resets result[1].
        boolean[] result = new boolean[2];
        ClearPatternDialog clear = new ClearPatternDialog(host);
        clear.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailed() {
                result[1] = true;
            }
        });
        clear.show();
        EditText password = clear.findViewById(R.id.etClearPatternPassword);
        // The too-short entry fails before any check, while a wrong password of six or more
        // characters gives "Incorrect password".
        String[][] tries = {{"abc", "Please enter your password (at least 6 characters)"}, {"secret9", "Incorrect password"}};
        for (String[] t : tries) {
            password.setText(t[0]);
            click(clear.findViewById(R.id.btnClearPatternDone));
            assertEquals(t[1], toast());
        }
        // So far only failure has been reported.
        assertTrue(result[1] && !result[0]);
        password.setText("secret1");
        click(clear.findViewById(R.id.btnClearPatternDone));
        // The saved user's password is "secret1", so this reports success and closes the dialog.
        assertTrue(result[0] && !clear.isShowing());

        EnterPasswordDialog enter = new EnterPasswordDialog(host);
        enter.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
            @Override
            public void onSuccess() {
                // Resetting result[1] marks the second dialog's success, which the last assertion
                // checks.
                result[1] = false;
            }

            @Override
            public void onFailed() {
            }
        });
        enter.show();
        ((EditText) enter.findViewById(R.id.etPassword)).setText("secret9");
        click(enter.findViewById(R.id.btnDone));
        assertEquals("Incorrect password", toast());
        ((EditText) enter.findViewById(R.id.etPassword)).setText("secret1");
        click(enter.findViewById(R.id.btnDone));
        // Success cleared result[1], and the dialog closed itself.
        assertFalse(result[1] || enter.isShowing());
    }
}
