package com.norrovel.dating.lib.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.utils.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps page names to their classes, read from a JSON asset of the form {"Name": "class", ...}.
 * An activity page is started; a fragment page is handed out by getPage.
 */
public class CorePageManager {
    private static final CorePageManager INSTANCE = new CorePageManager();
    private final Map<String, String> pages = new HashMap<>();

    public static CorePageManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            Map<String, String> config = JSON.parseObject(new String(data, "UTF-8"),
                    new com.alibaba.fastjson.TypeReference<Map<String, String>>() {
                    });
            pages.clear();
            pages.putAll(config);
        } catch (Exception e) {
            throw new IllegalStateException("page config " + assetName + " can't be read", e);
        } finally {
            StreamUtils.safeClose(in);
        }
    }

    public Class getClazzByName(String pageName) {
        String className = pages.get(pageName);
        if (className == null) {
            throw new IllegalArgumentException("no page named " + pageName);
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("page " + pageName + ": " + className + " is missing", e);
        }
    }

    public void openPage(Context context, String pageName, Bundle bundle, int flags) {
        Intent intent = new Intent(context, getClazzByName(pageName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * A new instance of a fragment page with the bundle as its arguments. The third argument is
     * kept for the callers, which all ask for a new instance.
     */
    public Fragment getPage(String pageName, Bundle bundle, boolean newInstance) {
        try {
            Fragment fragment = (Fragment) getClazzByName(pageName).newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
