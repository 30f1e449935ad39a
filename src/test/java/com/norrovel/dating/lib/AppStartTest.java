/*
 * Checks what the App's start leaves in place: the location database copied into the files
 * directory and readable through LocationDao, a device UUID kept in SpUtils, and the filter rules
 * loaded into MustacheManager.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.spcache.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateInstallsTheLocationDbThatLocationDaoReads() {
        App app = App.getInstance();
        // The copy runs asynchronously, so the test polls until SpUtils holds the string true
        // under the installed key.
        TestBackend.await("location DB copy", () -> "true".equals(SpUtils.getInstance().getString(App.ACACHE_KEY_DB_INSTALLED)));
        assertTrue(new File(app.getFilesDir(), App.DB_NAME).exists());

        LocationDao dao = new LocationDao(app);
        MustacheBean[] countries = dao.queryAllCountry();
        assertTrue(countries.length > 0);
        for (MustacheBean country : countries) {
            // No country returned by the query has the key -1.
            assertTrue(!"-1".equals(country.getKey()));
        }
        assertEquals("United States", dao.queryCountryByID("0").getValue());
        assertNotNull(dao.queryStatesByCountryID("0", 0));
    }

    @Test
    public void onCreateGivesTheDeviceAStableIdAndSetsTheFilterRules() {
        assertNotNull(App.getDeviceUUID());
        assertEquals(App.getDeviceUUID(), SpUtils.getInstance().getString("acache_device_uuid"));
        // After start, one filter key's mutex rule is one_to_all.
        assertEquals("one_to_all", MustacheManager.getInstance().getFilterBodyType().mutexKeysMap.get("5967"));
    }
}
