/*
 * Checks that the running app is signed with an expected certificate and is not being debugged,
 * and otherwise shows a warning toast and shuts the app down. getSignatureSha1 reads the package's
 * first signing certificate and passes its bytes to sha1FromCertificate. That method parses the
 * bytes as X.509, hashes the encoded form with SHA1 and formats the digest with bytesToHex.
 * isSignatureMatch compares the resulting string with an expected value. enforceOfficialSignature
 * combines that comparison with a debugger check and a check of the debuggable flag.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.text.TextUtils;

import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 应用签名校验工具类
 */
public final class ApiKeyHelper {

    /**
     * Formats bytes as uppercase two-digit hex joined by colons, so a 20-byte SHA1 digest gives 59
     * characters such as "0A:FF:…".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes: (byte) 0xAB becomes -85, which
            // gives "ffffffab", and the branch below keeps only "ab".
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            // Single digits are zero-padded, so 5 becomes "05".
            if (len == 1) {
                hex = '0' + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            builder.append(hex.toUpperCase());
            // A separator goes after every byte except the last.
            if (i < bytes.length - 1) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    /**
     * 效验是否被调试,并校验apk是否被二次打包，是否是安全的非第三方应用
     */
    public static void enforceOfficialSignature(final Context context, boolean isBspVersion, String signature) {
        // A BSP build skips every check below.
        if (isBspVersion) {
            return;
        }
        // The app passes only when no debugger is attached, the signature matches, and the
        // debuggable flag is clear; any other combination falls through to the shutdown path.
        if (!Debug.isDebuggerConnected() && isSignatureMatch(context, signature)) {
            // Check if some application is trying to use the debug mode
            ApplicationInfo appInfo = context.getApplicationInfo();
            if ((appInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                return;
            }
        }
        // The toast is shown before the delayed shutdown, and the 3500 ms delay leaves it on
        // screen for that time.
        ToastUtil.show(context, "非官方应用，请到正规渠道下载安装");
        // The no-argument Handler posts to the calling thread's Looper, so this method must be
        // called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // All tracked activities are finished before the process kills itself.
                ActivityCollector.getInstance().finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 3500);
    }

    /**
     * 获取应用签名的SHA1值
     */
    public static String getSignatureSha1(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES fills packageInfo.signatures; if the package lookup fails,
            // packageInfo stays null and the method returns null below.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package whose signature cannot be read has no official signature.
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return null;
        }
        // Only the first signing certificate is hashed.
        return sha1FromCertificate(packageInfo.signatures[0].toByteArray());
    }
    /**
     * The SHA1 is taken over the re-encoded X.509 certificate, and null is returned when SHA1 is
     * unavailable or encoding fails.
     */
    private static String sha1FromCertificate(byte[] certificateBytes) {
        InputStream fileInputStream = new ByteArrayInputStream(certificateBytes);
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509Cert;
        try {
            x509Cert = (X509Certificate) certFactory.generateCertificate(fileInputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
            x509Cert = null;
        }
        try {
            return bytesToHex(MessageDigest.getInstance("SHA1").digest(x509Cert.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断签名是否相同
     */
    public static boolean isSignatureMatch(Context context, String localSignature) {
        // The comparison is exact and case-sensitive, so the expected value must use the same
        // uppercase, colon-separated form that bytesToHex produces.
        return TextUtils.equals(getSignatureSha1(context), localSignature);
    }
}
