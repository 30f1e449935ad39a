/*
 * Sets up Realm so that each signed-in user gets a database file named after their user id. A
 * legacy shared file is renamed to that name, then the per-user configuration becomes the default.
 * getInstance reruns this setup each time before opening the default instance.
 */
package com.norrovel.dating.message.repository;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class RealmHelper {

    public static void initRealm(Context context) {
        if (App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            // 没有当前用户，不初始化
            return;
        }
        Realm.init(context);
        // This configuration is only used to locate the old shared file's path and is never made
        // the default.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name("mason.realm").schemaVersion(16).allowWritesOnUiThread(true)
                .deleteRealmIfMigrationNeeded()
                .build();
        // 旧的共享realm文件改名为当前用户的realm文件
        File file = new File(configuration.getPath());
        if (file.exists()) {
            File newFile = new File(file.getParent() + "/" + App.getCurrentUser().getUsr_id());
            // The rename happens only when the user has no file yet, so an existing per-user
            // database is not replaced.
            if (!newFile.exists()) {
                file.renameTo(newFile);
            }
        }

        //每个用户有自己的realm文件
        RealmConfiguration userConfiguration = new RealmConfiguration.Builder()
                .name(App.getCurrentUser().getUsr_id()).schemaVersion(16)
                .allowWritesOnUiThread(true)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(userConfiguration);
    }

    public static Realm getInstance() {
        Realm realm;
        try {
            initRealm(App.getInstance());
            realm = Realm.getDefaultInstance();
        } catch (IllegalStateException e) {
            initRealm(App.getInstance());
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

}
