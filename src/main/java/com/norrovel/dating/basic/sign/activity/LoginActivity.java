package com.norrovel.dating.basic.sign.activity;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * The "Login" page: shows the variant's log in fragment (page "LoginFragment"), which gets this
 * page's extras (login_type, extra_open_from, loginUsername) as its arguments.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void initUI() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CorePageManager.getInstance().getPage("LoginFragment", getIntent().getExtras(), true))
                    .commitNow();
        }
    }
}
