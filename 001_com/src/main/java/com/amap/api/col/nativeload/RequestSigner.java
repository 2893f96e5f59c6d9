package com.amap.api.col.nativeload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests to AMap's servers: HMAC-SHA1 over the timestamp and the sign content, keyed with
 * the app's identity (package name and signing certificate SHA1, the pair an AMap key is bound
 * to), as lower-case hex.
 */
public class RequestSigner {

    /**
     * Milliseconds since the epoch; the same value must go into the signature and the ts
     * parameter.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Null if the platform has no HMAC-SHA1.
     */
    public static String sign(Context context, String timestamp, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appIdentity(context).getBytes("UTF-8"), "HmacSHA1"));
            return toHex(mac.doFinal((timestamp + content).getBytes("UTF-8")));
        } catch (Throwable th) {
            ErrorReporter.reportException(th, "RequestSigner", "sign");
            return null;
        }
    }

    /**
     * "package;SHA1" with the SHA1 of the first signing certificate in hex; the SHA1 part is
     * empty when the package has no signature.
     */
    private static String appIdentity(Context context) throws Exception {
        String sha1 = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                sha1 = toHex(MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.reportException(e, "RequestSigner", "appIdentity");
        }
        return context.getPackageName() + ";" + sha1;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
