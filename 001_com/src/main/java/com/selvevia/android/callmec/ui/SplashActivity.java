/*
 * Launch screen that makes startup depend on accepting a service statement. setTheme reads the
 * stored "key_statement_agree" flag, and the content view and onCreate both depend on that value.
 * Without the flag, a dialog with two tappable titles is shown: agreeing runs AppInitializer,
 * refreshes the splash advert, stores the flag and moves on, while rejecting finishes the
 * activity. With the flag, onCreate refreshes the advert and onResume opens the advert page if a
 * cached advert file exists, otherwise MainActivity. An instance that is not the task root, or was
 * brought to front, finishes at once.
 */
package com.selvevia.android.callmec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.common.dialog.CustomDialog;
import com.evriza.platform.util.SpHelper;
import com.selvevia.android.callmec.AppInitializer;
import com.selvevia.android.callmec.AppManager;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.AdvertBean;
import com.selvevia.android.callmec.ui.common.AdvertisementActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.ui.home.main.MainActivity;

public class SplashActivity extends BaseActivity {

    /**
     * Set only in setTheme. After agreeing in the dialog it stays false for this instance, so
     * onResume does not navigate and the dialog handler calls openNextPage itself.
     */
    private boolean statementAgreed;

    /**
     * 启动业务页面
     */
    private void openNextPage() {
        // openNextPage reads whatever advert is stored at that moment. A saved advert whose image
        // file is not cached is dropped, so the main page opens instead. The activity finishes in
        // either case.
        AdvertBean ad = AdvertCache.getSavedAd(this, "ad_splash_data");
        if (ad != null) {
            // 如果广告缓存的图片不存在, 不继续显示广告
            if (!AdvertCache.isAdFileCached(this, ad.adFileURL)) {
                ad = null;
            }
        }
        if (ad != null) {
            // 进入广告页
            Intent intent = new Intent(mContext, AdvertisementActivity.class);
            intent.putExtra("ad_data", ad); // 传入广告基本信息
            startActivity(intent);
        } else {
            // 直接进入主页
            startActivity(new Intent(mContext, MainActivity.class));
        }
        finish();
    }

    final void openWebPage(String title, String url) {
        Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The web page is marked as opened from this entry flow through the "entry_advertising"
        // extra.
        intent.putExtra("entry_advertising", true);
        startActivity(intent);
    }

    /**
     * 显示服务协议提示
     */
    private void showStatementDialog() {
        // 显示提示文本
        View contentView = inflate(R.layout.dialog_statement);
        final CustomDialog dialog = new CustomDialog(this, contentView);
        dialog.setTitleVisible(false);
        dialog.setPositiveButton(R.string.btn_agree, new CustomDialog.DialogClickListener() {
            @Override
            public void onClick() {
                // 接下来加载其余的初始化工作
                AppInitializer.start(getApplication());
                // 每次启动加载广告
                AdvertCache.updateSplashAd(mAppContext);

                // The flag is written only on agreement. Rejecting leaves it unset, so the dialog
                // appears again on the next launch.
                SpHelper.getInstance(mContext).putBoolean("key_statement_agree", true);
                dialog.dismiss();
                openNextPage();
            }
        });
        dialog.setNegativeButton(R.string.btn_reject, new CustomDialog.DialogClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        dialog.setCloseVisible(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) contentView.findViewById(R.id.tv_statement);
        String text = getString(R.string.tip_statement);
        // tip_statement must contain both titles, because indexOf returns -1 for a missing title
        // and setSpan rejects a negative start.
        int agreementStart = text.indexOf("《服务协议》");
        int privacyStart = text.indexOf("《隐私政策》");
        SpannableString spanText = new SpannableString(text);
        // 6 is the length of each title, for example "《服务协议》" is the two brackets plus four
        // characters.
        spanText.setSpan(new AgreementSpan(this, "《服务协议》"), agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new PrivacySpan(this, "《隐私政策》"), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanText);
    }

    @Override
    protected View getContentView() {
        // Returns null once the statement is agreed. The setContentView override skips null, so no
        // layout is set in that case.
        return statementAgreed ? null : inflate(R.layout.activity_splash2);
    }

    @Override
    protected void onContentAdded() {
        AppManager.offset = 4376;
    }

    @Override
    protected boolean useBaseContentView() {
        return false;
    }

    @Override
    protected boolean supportFullScreen() {
        return true;
    }

    @Override
    protected boolean needRegisterNetChange() {
        return false;
    }

    @Override
    public void setTheme(int resid) {
        // Read here rather than in onCreate because the theme choice depends on it.
        statementAgreed = SpHelper.getInstance(this).getBoolean("key_statement_agree", false);
        super.setTheme(statementAgreed ? R.style.AppTheme_Splash : R.style.AppTheme_Splash_statement);
    }

    @Override
    public void setContentView(View view) {
        if (view != null) {
            super.setContentView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果不是第一个打开的页面, 直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || !isTaskRoot()) {
            finish();
            return;
        }

        if (!statementAgreed) {
            showStatementDialog();
        } else {
            // The advert refresh starts here; onResume then navigates using the advert that is
            // already stored.
            AdvertCache.updateSplashAd(mAppContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only when the flag was read as true in setTheme.
        if (statementAgreed) {
            openNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().setBackground(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both links share this styling: the accent colour and no underline.
     */
    abstract class LinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            ds.setUnderlineText(false);
        }

    }

    /**
     * Opens the register protocol URL, using the span's own title as the page title.
     */
    class AgreementSpan extends LinkSpan {
        final String title;

        AgreementSpan(Context context, String title) {
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            openWebPage(title, WebUrls.registerProtocolUrl);
        }

    }

    /**
     * Opens the personal protocol URL, using the span's own title as the page title.
     */
    class PrivacySpan extends LinkSpan {
        final String title;

        PrivacySpan(Context context, String title) {
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            openWebPage(title, WebUrls.personalProtocolUrl);
        }

    }

}
