/*
 * Process-wide Application that prepares shared services at start-up and holds global state used
 * across the app. onCreate sets up the cache and a persistent device UUID, registers lifecycle
 * callbacks, builds Fresco's disk and memory cache settings, loads the page config and main-thread
 * Handler, starts a background copy of the bundled geonames database, sets filter mutex rules,
 * then initialises Fresco and requests the FCM token. Static fields hold the current user, loaded
 * lazily through UniversalDao, and a stack of live activities used when exiting. Memory callbacks
 * clear Fresco's caches, and getResources reapplies a default configuration on each call.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import biz.trans.jni.CheckCode;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.spcache.SpUtils;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StreamUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class App extends MultiDexApplication implements androidx.work.Configuration.Provider {

    /**
     * Set in onCreate; the static getters return null if called before that.
     */
    private static App sInstance;
    private static Context mContext;
    private static Handler mHandler;
    /**
     * Defaults to true, so Logger output is on unless something clears it.
     */
    public static boolean IS_DEBUG = true;
    public static boolean IS_SUPPORT_CHANGE_ENV = false;
    /**
     * Filled by addActivity; currentActivity reads its last element and removeActivitys finishes
     * and empties it.
     */
    public static Stack<Activity> activityStack = new Stack<>();
    /**
     * Cached current user; null means getCurrentUser reloads it. clearUser drops only this cache,
     * not the stored row.
     */
    public static UserBean user;
    private static String TAG = "App";
    private static String deviceUUID;

    /**
     * Stays empty until the token request started in onCreate completes successfully; a failed
     * request leaves it empty.
     */
    public static String fcmToken = "";
    public static ArrayList myNotificationList = new ArrayList();

    public static final String DB_NAME = "msgeonames.db";
    public static final String ACACHE_KEY_DB_INSTALLED = "db_installed";
    private static UniversalDao sUniversalDao;
    /**
     * volatile so a new bean assigned on one thread is seen by readers on other threads.
     */
    public volatile NoticeBean cache_noticeBean = new NoticeBean();
    public List<HttpWinkResBean.WinkResBean> winkMessageList = new ArrayList<>();
    public List<HttpWinkResBean.WinkResBean> specialWinkMessageList = new ArrayList<>();
    public static final int INITIAL_CAPACITY = 16;
    /**
     * Creates the DAO if the app instance exists, queries the stored user and falls back to an
     * empty UserBean, so the result is never null. initMessageDb runs only on this load path, not
     * when the cached user is returned.
     */
    public static UserBean getCurrentUser() {
        if (user == null) {
            if (sUniversalDao == null && getInstance() != null) {
                sUniversalDao = new UniversalDao(getInstance());
            }
            if (sUniversalDao != null) {
                user = sUniversalDao.queryUser();
            }
            if (user == null) {
                user = new UserBean();
            }
            initMessageDb();
        }
        return user;
    }

    /**
     * Posts UserSuspendedEvent when either suspended flag differs between old and new user, or
     * when there was no previous user to compare. Both users must carry complete profile info,
     * since it is dereferenced without a check. Passing null stores null and posts nothing.
     */
    public static void saveUser(UserBean user) {
        boolean notify = true;
        if (App.user != null && user != null) {
            notify = App.user.getComplete_profile_info().getUser_suspended()
                    != user.getComplete_profile_info().getUser_suspended();
            notify = notify || App.user.getUser_suspended() != user.getUser_suspended();
        }
        // Assigned before saveUser and initMessageDb so both act on the new user.
        App.user = user;
        App.saveUser();
        initMessageDb();
        if (notify && user != null) {
            UserSuspendedEvent event = new UserSuspendedEvent();
            EventUtils.post(event);
        }
    }

    /**
     * 初始化聊天相关内容
     */
    public static void initMessageDb() {
        // Looked up by route name; when no implementation is registered, nothing happens.
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.initDB();
        }

    }

    /**
     * Persists the static user; getInstance must already be set, because the DAO is built from it
     * here.
     */
    public static void saveUser() {
        if (sUniversalDao == null) {
            sUniversalDao = new UniversalDao(getInstance());
        }
        sUniversalDao.addUser(user);
    }

    public static void clearUser() {
        user = null;
    }

    //多多需要这个方法得，划重点
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // Must run here, before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        mContext = getApplicationContext();
        // Initialised before initDeviceUUID, which reads and writes through this cache.
        CacheUtils.getInstance().init(this);
        initDeviceUUID();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        Log.i("check_code", "" + new CheckCode(this).getHash());
        // Registered in Application.onCreate, which runs before any activity is created, so every
        // activity is seen.
        registerActivityLifecycleCallbacks(new LifeCycleHandler());
        HttpConstant.RELEASE_VERSION = "47";
        // Sizes are in bytes: 20 * 1048576 is 20 MiB, dropping to 10 MiB and then 5 MiB as free
        // disk space shrinks.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir()) //设置缓存文件夹的根目录
                .setBaseDirectoryName(getString(R.string.app_name)) //缓存目录名称
                .setMaxCacheSize(20 * 1048576) //设置缓存的最大字节数大小
                .setMaxCacheSizeOnLowDiskSpace(10 * 1048576) //设置低磁盘空间下多磁盘下的最大缓存字节数大小
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1048576) //设置极低磁盘空间下的最大缓存字节数大小
                .build();

        ActivityManager mgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Built here but applied only when Fresco.initialize runs later; RGB_565 stores 2 bytes
        // per pixel instead of 4, and downsampling decodes large images at reduced size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(
                        new MyBitmapMemoryCacheParamsSupplier(mgr))
                .setMemoryTrimmableRegistry(new MyMemoryTrimmableRegistry())
                .setSmallImageDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();

        //关闭HTTP连接的keep-alive
        System.setProperty("http.keepAlive", "false");
        // init creates the Handler on the main thread, so getHandler returns null before this
        // point.
        init();
        //初始化地址DB
        DataBaseSyncTask dataBaseSyncTask = new DataBaseSyncTask(getDefaultDBInstallDir(),DB_NAME);
        // The copy runs off the main thread; the database is opened afterwards in onPostExecute.
        dataBaseSyncTask.execute(0);
        //是否是全面屏，需要做兼容处理
        Constants.hasBottomStatus = ScreenUtils.aspectRatioSmallerThan1_7(this);
        initMustacheManager();
        try {
            // Any exception from initialisation is swallowed and start-up continues.
            Fresco.initialize(this, config);
        } catch (Exception e) {
        }
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously; code reading fcmToken before the callback sees an
        // empty string.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.w("Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        fcmToken = task.getResult();
                        // Log
                        LogUtil.d("FCM Token:" + fcmToken);
                    }
                });
    }

    private void initDeviceUUID() {
        // A UUID is generated only when none is cached, then stored and reused on later launches.
        String oldDeviceUUID = CacheUtils.getInstance().getDeviceUUID();
        if (TextUtils.isEmpty(oldDeviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
            CacheUtils.getInstance().putDeviceUUID(deviceUUID);
        } else {
            deviceUUID = oldDeviceUUID;
        }
    }

    public static String getDeviceUUID() {
        return deviceUUID;
    }

    public void setEnv(String env) {
    }

    /**
     * Gives each filter's mutexKeysMap a single entry tying one option key to the rule one_to_all;
     * the personality filter map uses the default capacity, the others INITIAL_CAPACITY.
     */
    public void initMustacheManager() {
        MustacheManager.getInstance().init(getApplicationContext());

        Map<String, String> bodyType = new HashMap<>(INITIAL_CAPACITY);
        bodyType.put("5967", "one_to_all");
        MustacheManager.getInstance().getFilterBodyType().mutexKeysMap = bodyType;

        Map<String, String> smoking = new HashMap<>(INITIAL_CAPACITY);
        smoking.put("23", "one_to_all");
        MustacheManager.getInstance().getFilterSmoking().mutexKeysMap = smoking;

        Map<String, String> ethnicity = new HashMap<>(INITIAL_CAPACITY);
        ethnicity.put("8127", "one_to_all");
        MustacheManager.getInstance().getFilterEthnicity().mutexKeysMap = ethnicity;

        Map<String, String> disability = new HashMap<>(INITIAL_CAPACITY);
        disability.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterDisability().mutexKeysMap = disability;

        Map<String, String> bikeType = new HashMap<>(INITIAL_CAPACITY);
        bikeType.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterBikeType().mutexKeysMap = bikeType;

        Map<String, String> filterPersonality = new HashMap<>();
        filterPersonality.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterPersonality().mutexKeysMap = filterPersonality;

        Map<String, String> religion = new HashMap<>(INITIAL_CAPACITY);
        religion.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterReligion().mutexKeysMap = religion;

        Map<String, String> personality = new HashMap<>(INITIAL_CAPACITY);
        personality.put("0", "one_to_all");
        MustacheManager.getInstance().getPersonality().mutexKeysMap = personality;

        Map<String, String> language = new HashMap<>(INITIAL_CAPACITY);
        language.put("0", "one_to_all");
        MustacheManager.getInstance().getLanguage().mutexKeysMap = language;

        Map<String, String> car_brand = new HashMap<>(INITIAL_CAPACITY);
        car_brand.put("0", "one_to_all");
        MustacheManager.getInstance().getCarBrand().mutexKeysMap = car_brand;

        Map<String, String> music = new HashMap<>(INITIAL_CAPACITY);
        music.put("0", "one_to_all");
        MustacheManager.getInstance().getMusic().mutexKeysMap = music;

        Map<String, String> role = new HashMap<>(INITIAL_CAPACITY);
        role.put("0", "one_to_all");

        MustacheManager.getInstance().getFilterRole().mutexKeysMap = role;
    }

    /**
     * 获取存放db的目录
     */
    private String getDefaultDBInstallDir() {
        return getApplicationContext().getFilesDir().getAbsolutePath();
    }


    protected void init() {
        CorePageManager.getInstance().init(getBaseContext(), "app_page_config.json");
        initHandler();
        // The adapter checks IS_DEBUG on every log call, so changing the flag at runtime switches
        // logging on or off.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return App.IS_DEBUG;
            }
        });
    }

    private void initHandler() {
        mHandler = new Handler();
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;

    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 关闭整个app
     */
    public static void appExit() {
        appExit(true);

    }

    /**
     * 关闭整个app
     */
    public static void appExit(boolean killProcess) {
        // Activities are finished first, so the stack is emptied even when killProcess is false;
        // System.exit(0) then ends the process.
        removeActivitys();
        if (killProcess) {
            System.exit(0);
        }
    }

    /**
     * 清除activity
     */
    public static void removeActivitys() {
        // An exception while finishing stops the loop and skips the clear, and is otherwise
        // ignored.
        try {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();

        } catch (Exception e) {
        }
    }

    /**
     * 判断当前应用是否在后台
     */
    public static boolean isApplicationBroughtToBackground() {
        try {
            ActivityManager activityManager = (ActivityManager) App.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Reports background only when the top task's package differs from this app's; an
            // empty list or any exception yields false.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(App.getInstance().getApplicationContext().getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "Low memory!");
        clearMemoryCaches();
    }

    /**
     * 内存不足的处理
     */
    private static void clearMemoryCaches() {
        // Clears the memory and disk caches held by Fresco's image pipeline.
        ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
        if (imagePipelineFactory != null) {
            if (imagePipelineFactory.getImagePipeline() != null) {
                imagePipelineFactory.getImagePipeline().clearCaches();
            }
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Log.w(TAG, "Low memory! " + level);
        trimMemory(level);
    }

    public static void trimMemory(final int level) {
        // Only TRIM_MEMORY_COMPLETE passes the filter, so lower trim levels clear nothing; with no
        // scheduler the chain runs synchronously on the calling thread.
        Observable.defer(() -> Observable.just(level))
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) {
                        return level == TRIM_MEMORY_COMPLETE;
                    }
                })
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onNext(Integer integer) {
                        clearMemoryCaches();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "onTrimMemory " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /***
     * 获取当前的Activity
     * @return Activity
     */
    public Activity currentActivity() {
        // Most recently added activity, or null when the stack is empty.
        return activityStack.size() > 0 ? activityStack.lastElement() : null;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh default configuration is applied every time resources are fetched, which resets
        // values such as font scale to defaults whatever the system settings are.
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the DAO's database before the process is ended.
        if (null != App.sUniversalDao) {
            App.sUniversalDao.closeDatabase();
        }
        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the bundled database has been copied and opened in onPostExecute; readers must
     * handle null.
     */
    public DbManager countryDbUtils;
    /**
     * Copies the bundled database in doInBackground, then opens it on the main thread in
     * onPostExecute; the result string is ok, failed or -1.
     */
    public class DataBaseSyncTask extends AsyncTask<Integer, Integer, String> {

        private String dbDir;
        private String dbName;

        public DataBaseSyncTask(String dbDir, String dbName) {
            this.dbDir = dbDir;
            this.dbName = dbName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 将内置的数据库文件复制到应用目录
        private synchronized String flushDbToSDCard(String dbDir, String dbName) {
            // Result is ok when the database was already installed or has just been copied, and
            // failed when the copy throws.
            String ret = "failed";

            File dbFile = new File(dbDir, dbName);
            String installedFlag = SpUtils.getInstance().getString(ACACHE_KEY_DB_INSTALLED);
            // The copy is skipped only when the flag is true and the file is present; a deleted
            // file triggers a fresh copy even with the flag set.
            if (!TextUtils.isEmpty(installedFlag) && "true".equals(installedFlag) && dbFile.exists()) { // 已经复制过
                return "ok";
            } else {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = getResources().openRawResource(R.raw.msgeonames);
                    fileOutputStream = new FileOutputStream(dbFile);
                    // Copies 512 bytes at a time until read returns no more data.
                    byte[] buffer = new byte[512];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    // The flag is written only after a complete copy, so a copy that throws is
                    // retried on the next launch.
                    SpUtils.getInstance().setString(ACACHE_KEY_DB_INSTALLED, "true");
                    ret = "ok";
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Covers the exception path, where the explicit closes above were skipped.
                    StreamUtils.safeClose(fileOutputStream);
                    StreamUtils.safeClose(inputStream);
                }
                return ret;
            }
        }

        @Override
        protected String doInBackground(Integer... args) {
            String ret = "failed";
            try {
                ret = flushDbToSDCard(this.dbDir, this.dbName);
            } catch (Exception e) {
                // -1 marks an exception escaping the copy; onPostExecute takes no action on it.
                ret = "-1";
            }
            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final String result) {
            // 数据库初始化
            if("-1".equals(result)){

            }else if (TextUtils.isEmpty(result)){

            }else if("ok".equals(result)){
                // Locks on App.class and checks countryDbUtils inside the lock, so two tasks
                // cannot both create a DbManager.
                synchronized (App.class) {
                    File dbFile = new File(getDefaultDBInstallDir(), DB_NAME);
                    // Opens the database only once and only if the file exists; later tasks reuse
                    // the existing manager.
                    if (countryDbUtils == null && dbFile.exists()) {
                        // 创建数据库
                        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                                .setDbDir(new File(getDefaultDBInstallDir())) // 设置存放db的文件夹
                                .setDbName(DB_NAME) // 设置数据库名
                                .setDbVersion(1) // 设置数据库版本
                                .setDbOpenListener(new DbManager.DbOpenListener() {
                                    // Write-ahead logging lets reads proceed while a write is in
                                    // progress.
                                    @Override
                                    public void onDbOpened(DbManager db) {
                                        // 开启WAL
                                        db.getDatabase().enableWriteAheadLogging();
                                    }
                                });
                        try {
                            countryDbUtils = x.getDb(daoConfig);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /** WorkManager (the IM connection's worker) starts on first use with this configuration. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Runs WorkManager in the process named after the package, which is the app's main
        // process.
        return new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
