package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.app.App;

import java.io.File;

/**
 * Opens the location DB that App copies from res/raw/msgeonames into the files folder.
 */
public class LocationHelper {
    private final Context mContext;

    public LocationHelper(Context context) {
        mContext = context;
    }

    public SQLiteDatabase getReadableDatabase() {
        File dbFile = new File(mContext.getFilesDir(), App.DB_NAME);
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
}
