/*
 * Wraps the static Sentry client. init picks a project endpoint from AppFlags.serviceEnvironment
 * and starts the client. Instances gather string extras and then send a message tagged with a user
 * id. An instance holds no state of its own and every call goes to the static Sentry context, so
 * extras added through separate instances end up in the same report.
 */
package com.selvevia.android.callmec.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.consts.AppFlags;
import com.selvevia.android.callmec.consts.UserSession;

import io.sentry.event.UserBuilder;
import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

/**
 * Extras added here build up in the shared Sentry context until reportWithUser sends them
 * and clears it.
 */
public class SentryReporter {

    /**
     * 获取创建
     * @return
     */
    public static SentryReporter create() {
        return new SentryReporter();
    }


    public static void init(Application app) {
        // Environments 1 and 2 report to one project and every other value reports to a second
        // one.
        String sentrykey =
                AppFlags.serviceEnvironment == 1
                        || AppFlags.serviceEnvironment == 2
                        ? "https://SENTRY_KEY_PLACEHOLDER@sentry.example/15"
                        : "https://SENTRY_KEY_PLACEHOLDER@sentry.example/20";
        // Any Throwable from init is swallowed, so app startup goes on without error reporting.
        try {
            Sentry.init(sentrykey, new AndroidSentryClientFactory(app));
        } catch (Throwable e) {

        }
    }

    /**
     * 添加附加内容
     */
    public SentryReporter addExtra(String key, String value) {
        Sentry.getContext().addExtra(key, value);
        return this;
    }


    /**
     * 添加附加内容，并附上异常信息
     */
    public SentryReporter addExtraWithException(String key, String extra, Exception e) {
        // For example, extra "timeout" with an exception whose message is "refused" is stored as
        // "timeout:refused". An empty extra with no exception message is stored as "未知错误".
        String exception = e != null ? e.getLocalizedMessage() : "";
        if (!TextUtils.isEmpty(exception)) {
            extra += (":" + exception);
        }
        if (TextUtils.isEmpty(extra)) {
            extra = "未知错误";
        }
        Sentry.getContext().addExtra(key, extra);
        return this;
    }


    /**
     * 发送异常附加内容
     */
    public void reportWithUser(Context context, String msg) {
        // The user id falls back in order: login name, phone number, device id, then the literal
        // "user_id".
        String userid = UserSession.getUserInfo() == null ? "" : UserSession.getUserInfo().loginName;
        if (TextUtils.isEmpty(userid)) {
            userid = DeviceUtils.getPhoneNumber(context);
            if (TextUtils.isEmpty(userid)) {
                userid = DeviceUtils.getDeviceId(context);
            }

            if (TextUtils.isEmpty(userid)) {
                userid = "user_id";
            }
        }

        // Send failures are swallowed. The finally block clears the context either way, so the
        // user and extras never carry over into the next report.
        try {
            io.sentry.context.Context sender = Sentry.getContext();
            UserBuilder userBuilder = new UserBuilder();
            userBuilder.setId(userid);
            sender.setUser(userBuilder.build());

            Sentry.capture(msg);
        } catch (Exception e) {

        } finally {
            Sentry.clearContext();
        }
    }
}
