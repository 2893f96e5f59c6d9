/*
 * Shows the splash ad for three seconds, counting down on the skip label, then opens the main
 * page. The ad comes from the "ad_data" extra, and its image is read from AdvertCache. The timer's
 * end, the skip label and a tap on an ad that has a content URL all lead into close. The closed
 * flag lets close run once; it starts the main page, adds the web page when asked, and finishes.
 * The timer is cancelled in close and again in onDestroy, so it cannot fire after the page is
 * gone.
 */
package com.selvevia.android.callmec.ui.common;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.util.FileUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.AdvertBean;
import com.selvevia.android.callmec.ui.AdvertCache;
import com.selvevia.android.callmec.ui.home.main.MainActivity;

/**
 * 启动广告页
 * Shows the cached splash ad for a few seconds, then opens the main page. "Skip" opens it at once;
 * a tap on the ad opens the main page with the ad's web page above it.
 */
public class AdvertisementActivity extends BaseActivity {

    /**
     * 广告显示秒数
     */
    private static final int SHOW_SECONDS = 3;

    /**
     * Null when the intent carries no "ad_data" extra; then no image is shown and taps on the
     * image do nothing.
     */
    private AdvertBean ad;
    private CountDownTimer timer;
    /**
     * Set by the first call to close, so a timer finish and a skip tap that arrive together start
     * the main page only once.
     */
    private boolean closed;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_advertisement);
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
    protected void onContentAdded() {
        ad = (AdvertBean) getIntent().getSerializableExtra("ad_data");
        ImageView adImage = (ImageView) findViewById(R.id.iv_ad);
        final TextView skip = (TextView) findViewById(R.id.tv_skip);
        if (ad != null) {
            // The cached file is looked up by the file name taken from the ad's URL. A null result
            // leaves the image empty, but the countdown still runs.
            java.io.File file = AdvertCache.getAdFile(this, FileUtil.getFileName(ad.adFileURL));
            if (file != null) {
                adImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an ad without a content URL is ignored and the countdown goes on.
                if (ad != null && !TextUtils.isEmpty(ad.adContentUrl)) {
                    close(true);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        // Shows the full count before the first tick updates the label.
        skip.setText(getString(R.string.ad_skip, SHOW_SECONDS));
        timer = new CountDownTimer(SHOW_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 2990 ms left shows 3 rather than 2, and the label does not drop a
                // second early.
                skip.setText(getString(R.string.ad_skip, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                close(false);
            }
        };
        timer.start();
    }

    /**
     * Opens the main page once, whichever of timer, skip or tap comes first.
     */
    private void close(boolean openAd) {
        if (closed) {
            return;
        }
        closed = true;
        if (timer != null) {
            // Stops further ticks and keeps onFinish from calling close again.
            timer.cancel();
        }
        // The main page is started first so the web page lands above it in the stack.
        startActivity(new Intent(mContext, MainActivity.class));
        if (openAd) {
            Intent intent = new Intent(mContext, CommonWebviewActivity.class);
            // ad is non-null here: openAd is true only from the tap handler, which checks ad.
            intent.putExtra("title", ad.adTitle);
            intent.putExtra("url", ad.adContentUrl);
            intent.putExtra("entry_advertising", true);
            startActivity(intent);
        }
        // Removes the ad page, so back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Also covers leaving the page some other way, such as back. Without this, onFinish
            // would still start the main page.
            timer.cancel();
        }
        super.onDestroy();
    }
}
