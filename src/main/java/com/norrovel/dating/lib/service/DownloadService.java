/*
 * Hands the download to a worker thread and reports back on App's handler. onStartCommand checks
 * the intent and the downloading flag, then starts a thread that calls md5Matches and download and
 * deletes a failed file. It then posts a runnable that clears the flag, calls install or shows the
 * failure toast, and stops this start with stopSelf(startId). The flag is the only state the
 * threads share.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.StreamUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads an app update (Main's update dialog): the file at EXTRA_DOWNLOADURL goes to the app's
 * files under "update/<EXTRA_DOWNLOADURL_APPNAME>.apk". When its md5 matches EXTRA_DOWNLOADURL_MD5
 * (case ignored) the installer is opened on it; otherwise it is deleted. A file already there with
 * the right md5 is not downloaded again. One download runs at a time.
 */
public class DownloadService extends Service {
    public static final String EXTRA_DOWNLOADURL = "EXTRA_DOWNLOADURL";
    public static final String EXTRA_DOWNLOADURL_MD5 = "EXTRA_DOWNLOADURL_MD5";
    public static final String EXTRA_DOWNLOADURL_APPNAME = "EXTRA_DOWNLOADURL_APPNAME";
    public static final String FILE_PROVIDER = ".fileprovider";

    /**
     * Set in onStartCommand before the worker starts and cleared only by the runnable posted after
     * it ends; while true, every new start request is dropped, not queued.
     */
    private volatile boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A request ignored here does not call stopSelf, so the running download's own
        // stopSelf(startId) is what ends the service.
        if (intent == null || downloading) {
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra(EXTRA_DOWNLOADURL);
        final String md5 = intent.getStringExtra(EXTRA_DOWNLOADURL_MD5);
        final String name = intent.getStringExtra(EXTRA_DOWNLOADURL_APPNAME);
        // Without a url this start is stopped at once, and the downloading flag is never set.
        if (url == null || url.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Set before the thread starts, so a second command that arrives while the worker runs is
        // turned away by the check above.
        downloading = true;
        ToastUtils.textToast(R.string.update_downloading, ToastUtils.TOAST_LEVEL_SUCCESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With name "app" the path is <files>/update/app.apk; with no name it is
                // <files>/update/update.apk.
                final File file = new File(new File(getFilesDir(), "update"), (name == null ? "update" : name) + ".apk");
                boolean ok;
                try {
                    // A file already present whose md5 matches skips the network; a present file
                    // that fails the check is overwritten, because FileOutputStream truncates it.
                    if (!file.exists() || !md5Matches(file, md5)) {
                        download(url, file);
                    }
                    // The hash is checked again after every download, so a transfer that was cut
                    // short or altered ends as a failure. Without an md5 in the intent, md5Matches
                    // is always false and the result is always a failure.
                    ok = md5Matches(file, md5);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                if (!ok) {
                    // A failed or partial file is removed so that the next request starts clean.
                    file.delete();
                }
                final boolean success = ok;
                // The flag is cleared here, before install runs, so a new request can be taken as
                // soon as the result is handled.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        if (success) {
                            install(file);
                        } else {
                            ToastUtils.textToast(R.string.update_download_failed);
                        }
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static void download(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Integer division takes the status class: 206 / 100 is 2 and passes, while 304 or 404
            // throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // These run in finally, so the streams are closed and the connection released even
            // when the status check throws.
            StreamUtils.safeClose(in);
            StreamUtils.safeClose(out);
            connection.disconnect();
        }
    }

    /** True when the file's md5 (hex) equals md5; a missing md5 matches nothing. */
    static boolean md5Matches(File file, String md5) throws IOException {
        if (md5 == null || md5.isEmpty() || !file.exists()) {
            return false;
        }
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, e.g. -1 gives "ff" and 10 gives
                // "0a", making 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            // The expected value is trimmed and compared ignoring case, so "AB12…\n" matches
            // "ab12…".
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so that the caller handles a single failure type, which it counts as a
            // failed download.
            throw new IOException(e);
        } finally {
            StreamUtils.safeClose(in);
        }
    }

    private void install(File file) {
        // The authority is the package name plus ".fileprovider", e.g. "com.example.fileprovider";
        // the content URI lets the installer read a file that is private to the app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a Service, not an Activity, starts it; the grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
