/*
 * Reads countries, states and cities from a local database obtained through LocationHelper and
 * returns them as MustacheBean pairs, with the row id as key and the name as value. Each query
 * gets a fresh readable database from the helper, runs a select, copies the rows into beans, then
 * closes the cursor and the database before returning. States are filtered by their parent country
 * id and cities by their parent state id, both sorted by name. Depending on isOP, the list methods
 * can add an extra 'all' or 'other' entry. All single-row lookups share getMustacheBean.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Arrays;

public class LocationDao {

    /**
     * Source of every database handle; each query asks it again because the previous handle was
     * closed at the end of the last call.
     */
    private LocationHelper helper;
    /**
     * Reassigned by every query except queryAllCountry, which keeps its own local handle instead.
     */
    private SQLiteDatabase db;
    private Context mContext;
    private boolean needAllCountry = false;// ALL Country, by default, does not return,
                                           // this option is to judge whether
                                           // queryAllCountry() returns
    private int retryCount = 0;
    /**
     * Key of the trailing 'Other cities' entry that queryCitysByStateID appends when isOP is 1.
     */
    public static final String DEFAULT_CITY = "-1000000";

    public LocationDao(Context context) {
        this.helper = new LocationHelper(context);
        mContext = context;
    }

    public LocationDao(Context context, boolean needAllCountry) {
        this.helper = new LocationHelper(context);
        mContext = context;
        // With needAllCountry true, queryAllCountry also returns the row whose id is "-1".
        this.needAllCountry = needAllCountry;
    }

    /**
     * 查询所有国家
     * 
     * @return MustacheBean[]
     */
    public MustacheBean[] queryAllCountry() {

        // Reads every country without the limit_country filter; the "-1" row is still dropped
        // unless needAllCountry is set.
        return queryAllCountry(false);
    }

    public MustacheBean[] queryAllCountry(boolean ifLimitCountry) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = helper.getReadableDatabase();
        if (db == null) {
            // retryCount belongs to the instance and is only ever incremented, so over the
            // object's life at most three recursive retries are made. After that, a null database
            // returns null at once.
            if (retryCount < 3) {
                retryCount++;
                return queryAllCountry(ifLimitCountry);
            }
            else {
                return null;
            }
        }
        MustacheBean[] countrys;
        String sql = "";
        // The resource text is spliced straight into the IN list, so it must already be ids
        // separated by commas. When it is empty, the filter is dropped and every country is read.
        String specialCountrys = ViewUtils.getString(R.string.limit_country);
        if (ifLimitCountry && !TextUtils.isEmpty(specialCountrys))
            sql = "select id,name from country where id IN (" + specialCountrys + ")";
        else
            sql = "select id,name from country";
        cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            MustacheBean country = null;
            // Sized for every row, then cut to the rows kept, since the "-1" row skipped below
            // is not among every query's rows.
            countrys = new MustacheBean[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                // The row with id "-1" is left out unless the instance was built with
                // needAllCountry true.
                if (!needAllCountry && "-1".equals(cursor.getString(0))) {
                    continue;
                }
                country = new MustacheBean();
                country.setKey(cursor.getString(0));
                country.setValue(cursor.getString(1));
                countrys[index] = country;
                index++;
            }
            // Trims the unused tail. For 5 rows of which one is "-1", index ends at 4, so the
            // returned array has length 4 with no null slots.
            countrys = Arrays.copyOf(countrys, index);
            cursor.close();
        }
        else {
            // A null cursor gives an empty array rather than null, unlike the null-database path
            // above.
            countrys = new MustacheBean[0];
        }
        db.close();
        return countrys;

    }

    /**
     * 通过id查询国家
     * 
     * @param id
     * @return MustacheBean
     */
    public MustacheBean queryCountryByID(String id) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        // The id is bound through ? rather than concatenated into the text. When no row matches,
        // getMustacheBean returns null.
        Cursor cursor = db.rawQuery("select id,name from country where id= ?", new String[] {
            id
        });

        MustacheBean country = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return country;

    }

    /**
     * 通过名字查询国家
     * 
     * @param name
     * @return MustacheBean
     */
    public MustacheBean queryCountryByName(String name) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select id,name from country where name= ?", new String[] {
            name
        });
        MustacheBean country = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return country;

    }

    /**
     * 通过国家id查询省份（isOP为0时包括全部省份）
     * 
     * @param countryID
     * @return MustacheBean[]
     */
    public MustacheBean[] queryStatesByCountryID(String countryID, int isOP) {
        if (TextUtils.isEmpty(countryID)) {
            return null;
        }
        MustacheBean[] states = null;
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select id,name from state where parent= ? order by name",
                new String[] {
                    countryID
                });
        MustacheBean state = null;
        int i = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // A non-zero isOP gives only the rows. 0 reserves index 0 for an 'All states' entry,
            // so for 3 states the array has 4 entries, with rows at 1 to 3. An empty country id, a
            // null database or a country with no states returns null.
            if (isOP != 0) {
                states = new MustacheBean[cursor.getCount()];
            }
            else {
                states = new MustacheBean[cursor.getCount() + 1];
                state = new MustacheBean();
                // A null key marks the 'all states' choice, whereas 'all cities' uses an
                // empty-string key.
                state.setKey(null);
                state.setValue(mContext.getString(R.string.All_states));
                states[0] = state;
                i = 1;
            }
            while (cursor.moveToNext()) {
                state = new MustacheBean();
                state.setKey(cursor.getString(0));
                state.setValue(cursor.getString(1));
                states[i] = state;
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return states;
    }

    /**
     * 通过id查询省份
     * 
     * @param id
     * @return MustacheBean
     */
    public MustacheBean queryStateByID(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select id,name from state where id= ?", new String[] {
            id
        });
        MustacheBean state = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return state;
    }

    /**
     * 通过name和countryID查询省份
     * 
     * @param name
     * @param countryId
     * @return MustacheBean
     */
    public MustacheBean queryStateByNameAndCountryID(String name, String countryId) {
        // An empty name or country id returns null before the database is opened.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(countryId)) {
            return null;
        }
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select id,name from state where name= ? and parent= ?",
                new String[] {
                        name, countryId
                }, null);

        MustacheBean state = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return state;
    }

    /**
     * 通过stateID和countryID查询省份
     * 
     * @param id
     * @param countryId
     * @return MustacheBean
     */
    public MustacheBean queryStateByIdAndCountryID(String id, String countryId) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        // Both the state id and its parent country id must match, so a state id that belongs to
        // another country returns null.
        Cursor cursor = db.rawQuery("select id,name from state where id= ? and parent= ?",
                new String[] {
                        id, countryId
                });

        MustacheBean state = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return state;
    }

    /**
     * Walks every row and keeps only the last, so a query matching several rows returns the final
     * one. A null or empty cursor returns null. The caller still owns the cursor and closes it.
     */
    private MustacheBean getMustacheBean(Cursor cursor) {
        MustacheBean mustache = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustache = new MustacheBean();
                mustache.setKey(cursor.getString(0));
                mustache.setValue(cursor.getString(1));
            }
        }
        return mustache;

    }

    /**
     * 通过省份id查询城市，isOP为0时首项为全部城市，为1时末项为其他城市
     * 
     * @param stateID
     * @return MustacheBean[]
     */
    public MustacheBean[] queryCitysByStateID(String stateID, int isOP) {
        if (TextUtils.isEmpty(stateID)) {
            return null;
        }
        MustacheBean[] citys;
        db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id,name from city where parent= ? order by name",
                new String[] {
                    stateID
                });
        MustacheBean city = null;
        int i = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // Chooses the extra entry and where rows start. 0 puts an 'All' entry with key "" at
            // index 0, with rows from 1. 1 keeps rows from 0 and puts DEFAULT_CITY at the last
            // index. Any other value gives just the rows. For 3 cities and isOP 1, the array has
            // length 4, with cities at 0 to 2 and 'Other cities' at 3.
            switch (isOP) {
                case 0:
                    citys = new MustacheBean[cursor.getCount() + 1];
                    city = new MustacheBean();
                    city.setValue(mContext.getString(R.string.label_all));
                    city.setKey("");
                    citys[0] = city;
                    i = 1;
                    break;

                case 1:
                    citys = new MustacheBean[cursor.getCount() + 1];
                    city = new MustacheBean();
                    city.setValue(mContext.getString(R.string.Other_cities));
                    city.setKey(DEFAULT_CITY);
                    // cursor.getCount() is the last index here because the array was sized one
                    // larger than the row count.
                    citys[cursor.getCount()] = city;
                    break;

                default:
                    citys = new MustacheBean[cursor.getCount()];
            }

            while (cursor.moveToNext()) {
                city = new MustacheBean();
                city.setKey(cursor.getString(0));
                city.setValue(cursor.getString(1));
                citys[i] = city;
                i++;
            }
        }
        else {
            // No cities, or a null cursor, returns null even when isOP would have added an entry.
            citys = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return citys;
    }

    /**
     * 通过id查询城市
     * 
     * @param id
     * @return MustacheBean
     */
    public MustacheBean queryCityByID(String id) {
        // An empty id returns null before the database is opened.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select id,name from city where id= ?", new String[] {
            id
        });
        MustacheBean city = getMustacheBean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        // The database is closed only after getMustacheBean has read the cursor and the cursor
        // itself is closed.
        db.close();
        return city;
    }
}
