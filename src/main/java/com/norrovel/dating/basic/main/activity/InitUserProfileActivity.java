package com.norrovel.dating.basic.main.activity;

import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;

/**
 * The "InitUserProfile" page: shows CompleteProfileFragment with the about texts the main screen
 * passed ("arg_user_profile_about_bean") and closes once the profile is saved.
 */
public class InitUserProfileActivity extends BaseActivity implements OnInitUserProfileListener {

    @Override
    protected void initUI() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            UserProfileAboutBean about = (UserProfileAboutBean) getIntent().getSerializableExtra("arg_user_profile_about_bean");
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CompleteProfileFragment.newInstance(about))
                    .commitNow();
        }
    }

    @Override
    public void onCompletedProfileListener() {
        finish();
    }
}
