/*
 * Checks where a launch is routed by the member stored: with none, the launcher intent passes
 * through the Start page and stops at Splash, whose Login and Register buttons and three-page
 * pager are checked, and a member flagged as conflicted makes the router start Splash and finish
 * itself.
 */
package com.norrovel.dating.basic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.AppRunner;
import com.norrovel.dating.R;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.basic.splash.activity.StartPageActivity;
import com.norrovel.dating.basic.splash.activity.TransferActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() { // a new user: no member is stored, whatever earlier tests' background work left
        App.clearUser();
        App.saveUser();
    }

    @Test
    public void newUserIsRoutedThroughTheStartPageToSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        List<Class<?>> shown = new ArrayList<>();
        // Follows at most 5 started intents, recording the class of every page shown on the way.
        Activity last = AppRunner.follow(AppRunner.launcherIntent(), 5, a -> shown.add(a.getClass()));

        assertTrue(shown.toString(), shown.contains(StartPageActivity.class));
        assertTrue(last instanceof SplashActivity);
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnRegister).getVisibility());
        assertEquals(3, ((ViewPager) last.findViewById(R.id.vpContent)).getAdapter().getCount());
    }

    @Test
    public void aConflictedMemberIsSentToSplashOnceAndTheRouterCloses() {
        UserBean user = new UserBean();
        user.setUsername("anna");
        user.setPassword("secret1");
        user.setJid("1__chat@127.0.0.1");
        // With the conflict flag set, the stored member is sent to Splash instead of being logged
        // in.
        user.setConflict(true);
        App.saveUser(user);
        ActivityController<TransferActivity> router = Robolectric.buildActivity(TransferActivity.class, AppRunner.launcherIntent());
        shadowOf(router.get()).setIsTaskRoot(true); // launched as a new task, as on a device
        // setup runs create through resume, during which the router records its single start
        // intent.
        router.setup();
        // nextStarted takes the first recorded start, so Splash must be the page opened.
        assertEquals(SplashActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertTrue(router.get().isFinishing());
    }
}
