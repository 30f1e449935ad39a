package biz.trans.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Stand-in for the native check-code library, which can't be had here: it computes in Java the
 * SHA-1 hash of the package's signing certificates that App logs.
 */
public class CheckCode {
    private final Context context;

    public CheckCode(Context context) {
        this.context = context;
    }

    public String getHash() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    md.update(signature.toByteArray());
                }
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
