/*
 * Decides whether the home advert dialog is due, fetches adverts and shows them in a paged,
 * auto-playing dialog. A local display log is keyed by advert code, area and user id.
 * hasDisplayedToday looks in it for a row written since local midnight, and clearOldAdLogs deletes
 * rows older than that. loadAndShowAds writes a log row, queries the server, drops adverts without
 * an image URL and hands the rest to showAdDialog. showAdDialog builds one image page and, for two
 * or more adverts, one radio indicator per advert, and sends taps on clickable images to a browser
 * activity.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.AnalyticsUtils;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.task.TaskExecutor;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.AdvertisementViewPager;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.AdvertBean;
import com.selvevia.android.callmec.data.db.AppDatabase;
import com.selvevia.android.callmec.data.entry.AdDispLog;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;
import com.selvevia.android.callmec.util.ImageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdvertDialogHelper {

    /**
     * Returns true when a log row for this code, area and user has an updateTime after the start
     * of today. It also returns true when the lookup throws, so a database error keeps the dialog
     * from showing.
     */
    public static boolean hasDisplayedToday(Context context, String type, String cityId) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Moves the calendar to the start of the current local day, which is the cutoff for
            // "today" here and in clearOldAdLogs.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // 查询用户是否看过该类型的公告
            AdDispLog adDispLog = new AdDispLog();
            // A logged-out user is matched with an empty user id, the same value saveAdLog writes
            // in that case, so both sides of the check agree.
            return AppDatabase.getInstance(context.getApplicationContext())
                    .hasRecord(adDispLog, " code=? and area=? and userId=? and updateTime > ? "
                            , new String[] { type, cityId, UserSession.getUserInfo() == null ? "" : UserSession.getUserInfo().id, String.valueOf(calendar.getTimeInMillis()) });
        } catch (Exception e) {

        }
        return true;
    }

    public static void clearOldAdLogs(final Context context) {
        // The delete is handed to TaskExecutor as a BackgroundTask, so the caller does not wait
        // for it.
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask<Object>() {
            @Override
            public Object run(TaskExecutor.TaskContext taskContext) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                AppDatabase handle = AppDatabase.getInstance(context.getApplicationContext());
                try {
                    long time = calendar.getTimeInMillis();
                    // Removes every log row older than today's start, leaving only rows that
                    // hasDisplayedToday can still match.
                    handle.deleteWhere(AdDispLog.class, " updateTime < " + time);
                } catch (Exception e) {

                } finally {

                    // Closing in finally releases the handle even when the delete throws.
                    handle.close();
                }
                return null;
            }
        });
    }

    /**
     * Builds, sizes and shows the advert dialog. A null or empty list shows nothing.
     */
    private static void showAdDialog(final MainActivity activity, final List<AdvertBean> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.activity_transcend_image);

        TextView iv_close = (TextView) dialog.findViewById(R.id.iv_close);
        final RelativeLayout rl_container = (RelativeLayout) dialog.findViewById(R.id.rl_container);
        ViewGroup.LayoutParams lp = rl_container.getLayoutParams();
        double screenWidth = DeviceUtils.getScreenWidth(activity);
        // The container height comes from the screen width. The window is 65% of the width, and
        // the pager is 1.4137 times that tall: for example, 1080 px gives 1080 × 0.65 × 1.4137 ≈
        // 992 px.
        lp.height = (int) (screenWidth  * 0.65d * 1.4137);
        final RadioGroup mRadioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        final AdvertisementViewPager ads_wall_pager = (AdvertisementViewPager) dialog
                .findViewById(R.id.ads_wall_pager);

        rl_container.setVisibility(View.VISIBLE);

        List<ImageView> imgViewList = new ArrayList<ImageView>();
        mRadioGroup.removeAllViews();
        List<String> adsUrlList = new ArrayList<>();
        for (int index = 0; index < ads.size(); index++) {
            String adFileUrl = ads.get(index).adFileURL;
            ImageView img = null;
            adsUrlList.add(adFileUrl);
            // The image view factory is chosen only from the URL suffix: URLs ending in .gif use
            // the secondary factory and all others use the primary one.
            if (adFileUrl.endsWith(".gif")) {
                img = ImageHelper.createSecondaryImageView(activity, adFileUrl);
            } else {
                img = ImageHelper.createPrimaryImageView(activity, adFileUrl);
            }

            // Only adverts whose adShow is exactly "1" get a click listener; the others show the
            // image without reacting to taps.
            if (TextUtils.equals(ads.get(index).adShow, "1")) {
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(activity, "HomeAd");
                        // The advert opened is taken from the pager's current item, not from the
                        // loop index. A tap therefore follows whichever page is on screen.
                        int pagerIndex = ads_wall_pager.getCurrentItem();
                        Intent intent = BaseBrowseActivity.createIntent(activity,
                                ads.get(pagerIndex).adTitle, ads.get(pagerIndex).adContentUrl);
                        intent.putExtra("entry_advertising", true);
                        activity.startActivity(intent);
                    }
                });
            }
            imgViewList.add(img);

            // add indicator
            if (ads.size() > 1) {
                RadioButton radio = new RadioButton(activity);
                radio.setButtonDrawable(R.drawable.nv_radio_button);
                if (index == 0) {
                    radio.setChecked(true);
                }
                radio.setPadding(10, 0, 0, 0);
                mRadioGroup.addView(radio);
            }

        }
        // The views and URLs were built in the same loop, so their indices line up as the adapter
        // requires.
        ads_wall_pager.setAdapter(new AdPagerAdapter(activity, imgViewList, adsUrlList));
        ads_wall_pager.setCirculate(true);
        ads_wall_pager.startPlay(5 * 1000);

        ads_wall_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Remembers the checked indicator so the next page change can uncheck it without
            // scanning the group.
            private int selectedPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Keeps the indicator in step with the pager by unchecking the previous radio and
            // checking the one at the new position.
            @Override
            public void onPageSelected(int position) {
                // change indicator selected state
                ((RadioButton) mRadioGroup
                        .getChildAt(selectedPosition)).setChecked(false);
                ((RadioButton) mRadioGroup.getChildAt(position))
                        .setChecked(true);
                selectedPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Undoes the flag that was set to true when the dialog was shown.
                activity.setNeedGlideClear(false);
                if (ads_wall_pager != null) {
                    ads_wall_pager.closePlay();
                }

                // Pauses Glide for the activity, clears each pager child and empties Glide's
                // memory cache before dismissing, so the advert bitmaps go with the dialog.
                Glide.with(activity).onStop();
                for (int i = 0; i < ads_wall_pager.getChildCount(); i++) {
                    Glide.clear(ads_wall_pager.getChildAt(i));
                }
                Glide.get(activity).clearMemory();
                System.gc();
                dialog.dismiss();
            }
        });

        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);

        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        double width = outSize.x;
        // The window width uses the same 0.65 factor as the container height above, so the pager
        // keeps its proportions.
        params.width = (int) (width * 0.65d);
        dialog.getWindow().setAttributes(params);

        // The reply can arrive after the activity has started finishing, so the dialog is shown
        // only while the activity is alive. Glide is resumed here to balance the onStop in the
        // close handler.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
            activity.setNeedGlideClear(true);
            Glide.with(activity).onStart();
        }

    }

    /**
     * Inserts one log row for this code, area and user, storing an empty id when no user is logged
     * in. Errors are swallowed, so a failed insert leaves hasDisplayedToday returning false for
     * that code.
     */
    private static void saveAdLog(Context context, String type, String cityId) {
        try {
            AdDispLog adLog = new AdDispLog(type, cityId, UserSession.getUserInfo() == null ? "" : UserSession.getUserInfo().id);
            AppDatabase handle = AppDatabase.getInstance(context.getApplicationContext());
            handle.insert(adLog);
            handle.close();
        } catch (Exception e) {

        }
    }

    /**
     * Logs the request, then asks the server for adverts near lat and lon. The log uses the type
     * as passed, but 0 is sent to the server as 103: for example, adType 0 logs code "0" and
     * queries type 103.
     */
    public static void loadAndShowAds(final MainActivity activity, final boolean showProgress, int adType, final String cityId, double lat, double lon) {
        final int finalType = adType;
        if (adType == 0) {
            adType = 103;
        }

        try {
            // Logged when asked: the page asks again on each load of its services and each tab
            // change, before this answer comes, and must not stack a second dialog. A failed or
            // empty answer counts as shown today too.
            saveAdLog(activity, String.valueOf(finalType), cityId);
            MiscApi.queryAdverts(activity, adType, lat, lon, new ResponseCallback<ResultBean<List<AdvertBean>>>() {

                @Override
                public void onFailure(int flag, String error) {

                }

                @Override
                public void onSuccess(ResultBean<List<AdvertBean>> response) {
                    List<AdvertBean> list = response.data;
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // 过滤一次
                    List<AdvertBean> newList = new ArrayList<>();
                    for (int index = 0; index < list.size(); index++) {
                        AdvertBean ad = list.get(index);
                        if (!TextUtils.isEmpty(ad.adFileURL)) {
                            newList.add(ad);
                        }
                    }

                    if (newList.size() > 0) {
                        showAdDialog(activity, newList);
                    }

                }

                @java.lang.Override
                public void onPreStart() {
                    // The progress dialog is requested only when the caller asked for it.
                    if (showProgress) {
                        activity.showProgressDialog(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
