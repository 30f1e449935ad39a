/*
 * Drives sign up, log in, session recovery and password help through the real pages and login
 * fragments under Robolectric, with each request answered by the server from TestBackend.get(),
 * whose store the assertions then read and change. Every test begins and ends signed out, because
 * signOut is both the @After method and the last step of setUp. The helpers chain: fromSplash
 * follows the launch to Splash and taps one of its buttons, login fills and submits the Login
 * page, and assertLoggedIn waits for a started page plus a matching jid before checking the server
 * session. Asynchronous results are polled with TestBackend.await and AppRunner.nextStarted rather
 * than read at once.
 */
package com.norrovel.dating.basic.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.main.activity.MainActivity;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.settings.activity.FeedbackActivity;
import com.norrovel.dating.basic.sign.activity.ForgotPasswordActivity;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;
import com.norrovel.dating.basic.sign.fragment.scorpio.LoginFragmentScorpio;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.basic.sign.fragment.taurus.LoginFragmentTaurus;
import com.norrovel.dating.basic.sign.fragment.virgo.LoginFragmentVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.spcache.SpAppUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import retrofit2.Call;

/** Sign up and log in through the app's pages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Server shared through TestBackend.get(); tests add accounts to its store directly and check
     * sessions, captchas, reset tokens and feedback there.
     */
    private BackendServer backend;
    /**
     * Static, so it keeps rising across the test instances JUnit creates, and generated names stay
     * distinct within one run.
     */
    private static int count;

    @Before
    public void setUp() {
        // Calling signOut here as well means a member stored earlier in the run cannot be restored
        // at this test's launch.
        backend = TestBackend.get();
        signOut();
    }

    @After
    public void signOut() {
        // clearUser drops the current member, then saveUser() with no argument stores that cleared
        // state, so the next launch finds no member to log in again.
        App.clearUser();
        App.saveUser();
    }

    private String newName() {
        // The counter supplies uniqueness and the nanoTime remainder adds up to four digits: with
        // count moving from 2 to 3 and nanoTime ending in 4021, the name is "member34021".
        return "member" + (++count) + System.nanoTime() % 10000;
    }

    /**
     * setText replaces any prefilled value, such as a remembered account; an id missing from the
     * page makes this throw.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Toasts here carry their own view, so the message is read from its tvPrompt TextView; if
        // no toast has been shown yet, getLatestToast is null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.norrovel.dating.lib.R.id.tvPrompt)).getText().toString();
    }

    /** From the launch, the Splash page's button opens the page named there; returns that page. */
    private static Activity fromSplash(int button) {
        // Follows at most 5 chained start intents from the launcher, so any Start page or router
        // is passed before Splash; null means no callback per page.
        Activity splash = AppRunner.follow(AppRunner.launcherIntent(), 5, null);
        assertTrue(splash instanceof SplashActivity);
        // The click only records a start intent; AppRunner.start then builds and shows the page it
        // names.
        splash.findViewById(button).performClick();
        return AppRunner.start(AppRunner.nextStarted());
    }

    /**
     * Returns the Login page still open so callers can retype and click again; the result of the
     * click arrives later and is not awaited here.
     */
    private Activity login(String account, String password) {
        Activity a = fromSplash(R.id.btnLogin);
        assertTrue(a instanceof LoginActivity);
        type(a, R.id.let_username, account);
        type(a, R.id.let_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /**
     * Both conditions are awaited together, so a Main start left by an earlier log in does not
     * satisfy the wait until the current jid is this account's; the session must then be a live
     * key in the server's sessions for the same id.
     */
    private void assertLoggedIn(Store.Account account) {
        // a page that an earlier log in's background work opened may come first: Main of this one
        TestBackend.await("Main", () -> AppRunner.nextStarted() != null
                && (account.id + "__chat@127.0.0.1").equals(App.getCurrentUser().getJid()));
        UserBean user = App.getCurrentUser();
        assertEquals(account.id + "__chat@127.0.0.1", user.getJid());
        assertEquals(account.id, backend.store.sessions.get(user.getSession()).userId);
    }

    @Test
    public void signUpLogOutAndLogInAgain() {
        String name = newName();
        Activity a = fromSplash(R.id.btnRegister);
        assertTrue(a instanceof RegisterActivity);
        type(a, R.id.etUsername, name);
        type(a, R.id.etEmail, name + "@mail.example");
        type(a, R.id.etPassword, "secret1");
        a.findViewById(R.id.btnSignUp).performClick();
        // A one-element array lets the await lambda hand back the intent it polled, since a lambda
        // can only capture effectively final locals.
        Intent[] next = new Intent[1];
        TestBackend.await("sign up", () -> (next[0] = AppRunner.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        Store.Account account = backend.store.findByName(name);
        assertEquals(name + "@mail.example", account.email);
        assertEquals("secret1", App.getCurrentUser().getPassword());
        String session = App.getCurrentUser().getSession();
        assertEquals(account.id, backend.store.sessions.get(session).userId);
        // Sign up starts Main and finishes the Register page.
        assertTrue(a.isFinishing());

        // Log out is confirmed twice: the server drops the session, and the app's next page is
        // Splash.
        Utils.logout(a);
        TestBackend.await("log out", () -> !backend.store.sessions.containsKey(session));
        assertEquals(SplashActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        login(name, "secret1");
        assertLoggedIn(account);
    }

    @Test
    public void logInWithNameOrEmailRemembersTheAccount() {
        // Created straight in the store, skipping sign up; the email is built from a second
        // generated name, so logging in by email cannot succeed by matching the username.
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        login(account.email, "secret1");
        assertLoggedIn(account);
        // A successful log in remembers the text typed, here the email, and the password under
        // these preference keys.
        assertEquals(account.email, SpAppUtils.getInstance().getString("acache_user_name"));
        assertEquals("secret1", SpAppUtils.getInstance().getString("acache_pass_word"));
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        login(account.username, "secret2");
        // Waits for the server's failure count and the toast together, since the count can change
        // before the error reaches the page.
        TestBackend.await("error", () -> account.failedLogins == 1 && ShadowToast.getLatestToast() != null);
        assertEquals("The password is not correct", toast());
        assertNull(AppRunner.nextStarted());
    }

    @Test
    public void emptyAccountShowsItsPrompt() {
        // An empty account is rejected before any request, so the toast is already there when the
        // click returns and nothing needs awaiting.
        login("", "secret1");
        assertEquals("Please enter your username or e-mail", toast());
        assertNull(AppRunner.nextStarted());
    }

    @Test
    public void nextLaunchLogsTheStoredMemberInAgain() {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        UserBean user = new UserBean();
        user.setUsername(account.username);
        user.setPassword("secret1");
        user.setJid(account.username + "@127.0.0.1");
        // A token the server never issued, so the launch must log in again with the stored name
        // and password to get a session the server knows.
        user.setSession("expired");
        App.saveUser(user);
        AppRunner.start(AppRunner.launcherIntent());
        TestBackend.await("re-login", () -> backend.store.sessions.containsKey(App.getCurrentUser().getSession()));
        assertEquals(account.id, backend.store.sessions.get(App.getCurrentUser().getSession()).userId);
    }

    @Test
    public void eachVariantsLoginFragmentLogsIn() throws Exception {
        // Each row: variant folder, fragment class under the sign.fragment package, then resource
        // names of the account field, password field and login button, looked up at run time
        // because the ids differ between layouts.
        String[][] variants = {
                {"aries", "aries.LoginFragmentAries", "etAccount", "etPassword", "btnLogin"},
                {"cancer", "cancer.LoginFragmentCancer", "let_username", "let_password", "btn_login"},
                {"gemini", "gemini.loginFragmentGemini", "etAccount", "etPassword", "btnLogin"},
                {"leo", "leo.LoginFragmentLeo", "et_username", "et_password", "btnLogin"},
                {"scorpio", "scorpio.LoginFragmentScorpio", "etAccount", "etPassword", "btnLogin"},
                {"taurus", "taurus.LoginFragmentTaurus", "etAccount", "etPassword", "btnLogin"},
                {"virgo", "virgo.LoginFragmentVirgo", "etAccount", "etPassword", "btnLogin"}};
        for (String[] v : variants) {
            String cls = "com.norrovel.dating.basic.sign.fragment." + v[1];
            // Reads the variant's page config from the source tree, relative to the directory the
            // tests run in, and checks it names this class, so the table cannot drift from the
            // variants.
            Map<?, ?> config = JSON.parseObject(new String(Files.readAllBytes(new File(
                    "src/main/variants/" + v[0] + "/app_page_config.json").toPath())), Map.class);
            assertEquals(cls, config.get("LoginFragment"));
            // the last variant's member stays stored: the log in replaces it (a cleared user lets
            // that member's background work load it again)
            Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // Created reflectively by name; newInstance needs a public no-argument constructor.
            Fragment fragment = (Fragment) Class.forName(cls).newInstance();
            fragment.setArguments(new Bundle());
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            type(host, host.getResources().getIdentifier(v[2], "id", host.getPackageName()), account.username);
            type(host, host.getResources().getIdentifier(v[3], "id", host.getPackageName()), "secret1");
            Thread.sleep(510); // past ViewUtils.isFastClick's interval
            host.findViewById(host.getResources().getIdentifier(v[4], "id", host.getPackageName())).performClick();
            assertLoggedIn(account);
            // The variant name is the assertion message, so a failure says which variant broke.
            assertNotEquals(v[0], null, App.getCurrentUser().getSession());
        }
    }

    @Test
    public void anotherAccountTypedOverARememberedOneDoesNotKeepItsPassword() {
        Store.Account remembered = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        // Both fragments use the etAccount and etPassword ids, so one loop covers them.
        for (Fragment fragment : new Fragment[]{new LoginFragmentScorpio(), new LoginFragmentVirgo()}) {
            // Set again before each fragment is attached, since the fragment prefills its fields
            // from these keys when it is created.
            SpAppUtils.getInstance().setString("acache_user_name", remembered.username);
            SpAppUtils.getInstance().setString("acache_pass_word", "secret1");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            EditText password = host.findViewById(R.id.etPassword);
            assertEquals("secret1", password.getText().toString());
            type(host, R.id.etAccount, "someone_else");
            // Typing a different account must clear the prefilled password; the fragment's class
            // name labels a failure.
            assertEquals(fragment.getClass().getSimpleName(), "", password.getText().toString());
        }
    }

    @Test
    public void taurusAsksForTheVerificationCodeAfterFailedLogIns() throws Exception {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                LoginFragmentTaurus.newInstance("login_type_normal", null, "Splash")).commitNow();
        type(host, R.id.etAccount, account.username);
        // Makes CAPTCHA_AFTER + 1 wrong tries, each waiting for the error tip before the next; the
        // later assert shows the server counts only CAPTCHA_AFTER of them, the extra one being
        // answered with the code request.
        for (int i = 1; i <= BackendServer.CAPTCHA_AFTER + 1; i++) {
            type(host, R.id.etPassword, "wrong" + i);
            Thread.sleep(510); // past ViewUtils.isFastClick's interval
            host.findViewById(R.id.btnLogin).performClick();
            TestBackend.await("error tip", () -> host.findViewById(R.id.tvLoginTips).getVisibility() == View.VISIBLE);
        }
        TestBackend.await("captcha", () -> host.findViewById(R.id.lnlVerify).getVisibility() == View.VISIBLE);
        assertEquals(BackendServer.CAPTCHA_AFTER, account.failedLogins);
        // Picks the code the server issued to this account; get() throws if none was issued.
        Store.Captcha captcha = backend.store.captchas.values().stream().filter(c -> c.userId == account.id).findFirst().get();
        type(host, R.id.etPassword, "secret1");
        type(host, R.id.etVerifyCode, captcha.code);
        Thread.sleep(510);
        host.findViewById(R.id.btnLogin).performClick();
        assertLoggedIn(account);
    }

    @Test
    public void aPageWithoutACodeFieldGetsInWithTheRightPasswordAfterThreeTypos() throws Exception {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        Activity page = login(account.username, "typo1x");
        // The first typo was submitted inside login; each pass waits for the server to count the
        // latest one before retyping, so clicks never overtake responses.
        for (int typos = 1; typos <= BackendServer.CAPTCHA_AFTER; typos++) {
            int n = typos;
            TestBackend.await("typo " + n, () -> account.failedLogins == n);
            // On pass 1 the next password is "typo2x"; on the pass where typos equals
            // CAPTCHA_AFTER it is the real password, sent with no verification code.
            type(page, R.id.let_password, typos < BackendServer.CAPTCHA_AFTER ? "typo" + (typos + 1) + "x" : "secret1");
            Thread.sleep(510); // past ViewUtils.isFastClick's interval
            page.findViewById(R.id.btn_login).performClick();
        }
        assertLoggedIn(account);
    }

    @Test
    public void anExpiredSessionLogsInAgainInTheBackground() {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        login(account.username, "secret1");
        assertLoggedIn(account);
        String old = App.getCurrentUser().getSession();
        // Ends the session only on the server; the app still holds the old token.
        backend.store.expire(old);
        // The callback runs on another path, so the error is passed out through this array.
        BaseBean[] error = new BaseBean[1];
        RestClient.getUserProfile(String.valueOf(account.id)).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
            }

            @Override
            public void onError(BaseBean bean) {
                error[0] = bean;
            }
        });
        TestBackend.await("new session", () -> !old.equals(App.getCurrentUser().getSession()));
        // The request itself fails with errcode "100", while a new session is obtained in the
        // background.
        assertEquals("100", error[0].getErrcode());
        assertEquals(account.id, backend.store.sessions.get(App.getCurrentUser().getSession()).userId);
    }

    @Test
    public void aLogInElsewhereMarksTheSessionConflicted() {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        login(account.username, "secret1");
        assertLoggedIn(account);
        backend.store.openSession(account); // the same member logs in on another device
        RestClient.getUserProfile(String.valueOf(account.id)).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
        // The request only triggers the check; the test waits for the current user's conflict
        // flag, not for the callback.
        TestBackend.await("conflict", () -> App.getCurrentUser().isConflict());
        String session = App.getCurrentUser().getSession();
        // Run directly; the two asserts below show it shows the other-device message and removes
        // the old session on the server.
        HttpApiClient.loginConflict(RuntimeEnvironment.getApplication());
        TestBackend.await("conflict message", () -> ShadowToast.getLatestToast() != null);
        assertTrue(toast(), toast().contains("signed in on another device"));
        assertNull(backend.store.sessions.get(session));
    }

    @Test
    public void forgotPasswordMailsAResetLinkForTheAccountTyped() {
        Store.Account account = backend.store.add(newName(), "secret1", newName() + "@mail.example");
        // An empty password leaves only the account name typed, which the reset page receives.
        Activity loginPage = login(account.username, "");
        loginPage.findViewById(R.id.tv_restore_password).performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent Login started, so the typed account reaches the page and Submit
        // needs no further typing.
        Activity page = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        page.findViewById(R.id.btnSubmit).performClick();
        TestBackend.await("reset mail", () -> page.isFinishing());
        // resetTokens is keyed by token with account ids as values, hence containsValue.
        assertTrue(backend.store.resetTokens.containsValue(account.id));
        assertTrue(toast(), toast().startsWith("We have sent a link"));
    }

    @Test
    public void feedbackAfterALoginErrorReachesTheBackend() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginFragmentScorpio()).commitNow();
        // An account name that exists nowhere makes the log in fail, which is what shows the
        // feedback button.
        type(host, R.id.etAccount, "nobody_" + newName());
        type(host, R.id.etPassword, "secret1");
        Thread.sleep(510); // past ViewUtils.isFastClick's interval
        host.findViewById(R.id.btnLogin).performClick();
        TestBackend.await("feedback button", () -> host.findViewById(R.id.btnFeedback).getVisibility() == View.VISIBLE);
        // A second pause, so the feedback click is not dropped by the fast-click check after the
        // log in click.
        Thread.sleep(510);
        host.findViewById(R.id.btnFeedback).performClick();
        Intent next = AppRunner.nextStarted();
        Activity page = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        type(page, R.id.etEmail, "me@mail.example");
        type(page, R.id.etContent, "I can't log in");
        page.findViewById(R.id.btnSend).performClick();
        TestBackend.await("feedback sent", () -> page.isFinishing());
        // The newest feedback entry is the last in the list.
        Map<String, String> sent = backend.store.feedback.get(backend.store.feedback.size() - 1);
        assertEquals("I can't log in", sent.get("content"));
        assertEquals("me@mail.example", sent.get("email"));
    }
}
