/*
 * Drives the signed-in member's own profile from start to finish. A fresh account is created in
 * the shared test backend and signed in through UserProfileTest.signIn. MainActivity's left-menu
 * profile entry then opens the MyProfile fragment. The add-photo button's "Choose from library"
 * option starts ImageSelectorActivity, and its gallery request is answered with a temp copy of a
 * bundled PNG, which the edit dialog's confirm uploads. The test then checks three things: the
 * bytes stored for the account, the bytes served back over HTTP, and the URL the album view loads.
 */
package com.norrovel.dating.basic.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.basic.main.activity.MainActivity;
import com.norrovel.dating.basic.profile.fragment.MyProfileFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;


/** My own profile as Main's "MyProfile" page, and adding a photo to it from the device's gallery. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @After
    public void tearDown() {
        // Clearing and then saving persists the empty user, so the next test in the same process
        // does not start signed in as this account.
        App.clearUser();
        App.saveUser();
    }

    @Test
    public void myProfileShowsMyPhotoAfterIUploadOne() throws Exception {
        BackendServer backend = TestBackend.get();
        // The nanoTime suffixes keep the username and e-mail distinct across tests that share one
        // backend store. The username takes only the last five digits (mod 100000).
        Store.Account me = backend.store.add("mine" + System.nanoTime() % 100000, "secret1", "mine" + System.nanoTime() + "@mail.example");
        UserProfileTest.signIn(me);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) host.findViewById(R.id.flLeftMenuFrame)).getChildAt(0).findViewWithTag(MainMenuItemEnum.PROFILE).performClick();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("MyProfile") instanceof MyProfileFragment);
        // Loading is asynchronous, so this waits until the header shows this account's username,
        // which proves the profile came back for this session.
        TestBackend.await("my profile", () -> host.findViewById(R.id.tvUserName) != null
                && me.username.contentEquals(((TextView) host.findViewById(R.id.tvUserName)).getText()));

        // Storage permissions are granted before the add-photo click, so the flow reaches the
        // source choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.findViewById(R.id.btnAddPhoto).performClick();
        UserProfileTest.tap(null, "Choose from library");
        // The intent the app started must name ImageSelectorActivity before the test launches it
        // by hand.
        Intent selector = AppRunner.nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        Activity picker = AppRunner.start(selector);
        // The picker asks for a chooser whose inner EXTRA_INTENT carries ACTION_GET_CONTENT, the
        // gallery request checked next.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // The result must point at a real file, so the bundled drawable is copied to a temp file
        // and its bytes are kept for the comparisons below.
        File file = File.createTempFile("photo", ".png");
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/man_profile.png").toPath());
        Files.write(file.toPath(), png);
        // Returning RESULT_OK with a file Uri to the picker acts as the user choosing that image.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        UserProfileTest.tap(null, "OK"); // EditPhotoDialog's Done

        // The upload is asynchronous, so the test waits for exactly one stored photo, whose bytes
        // must equal the PNG unchanged.
        TestBackend.await("upload", () -> me.photos.size() == 1);
        assertArrayEquals(png, me.photos.get(0).bytes);
        // Fetching photo/<id> from the backend's base URL checks the served bytes, not just the
        // stored record.
        try (InputStream in = new URL(backend.baseUrl() + "photo/" + me.photos.get(0).id).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        TestBackend.await("my photo", () -> host.findViewById(R.id.simpleDraweeViewAlbumItem) != null);
        SimpleDraweeView photo = host.findViewById(R.id.simpleDraweeViewAlbumItem);
        // The drawee controller's string includes its image URI, so this shows the album item
        // loads the uploaded photo's URL.
        assertTrue(photo.getController().toString().contains("photo/" + me.photos.get(0).id));
        assertTrue(picker.isFinishing());
    }
}
