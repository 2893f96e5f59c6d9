/*
 * Lets the user view and edit their profile and avatar. initEvents fills the fields from the
 * stored user and loads the avatar URL passed in the intent. Saving checks the name, compares the
 * fields with that stored user and posts only when something changed, then stores the returned
 * token and user in AppManager. Tapping the avatar opens LoadImageActivity, while the image that
 * gets uploaded comes from a broadcast receiver registered in initViews. finish always returns
 * RESULT_OK along with whether an avatar upload succeeded.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.BitmapInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.broadcast.CustomBroadcastReceiver;
import com.selvevia.android.callmec.listener.BroadcastListener;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.FileUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.view.CircleTransformation;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvMan;
    private TextView tvWoman;
    private EditText etCity;
    private TextView tvBirthday;
    private TextView tvJob;
    private TextView tvDesc;
    private TextView tvSave;

    /**
     * Snapshot taken in initEvents that isProfileChanged compares against; it is not replaced
     * after a successful submit.
     */
    private UserInfo userInfo;
    /**
     * Set only after a successful upload; finish reports it to the caller as isModifyAvatar.
     */
    private boolean avatarModified;
    /**
     * Images delivered by the last broadcast. The first one's zoom path is uploaded and then
     * displayed, and the zoom files of all of them are deleted in onDestroy.
     */
    private List<BitmapInfo> bitmapInfos;
    private CustomBroadcastReceiver avatarReceiver;
    private int selectedIndex = -1;

    @Override
    protected void onTitleBarReady(View band, TextView leftTitleText, TextView centerTitleText, TextView rightTitleText) {
        centerTitleText.setText("个人资料");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.et_name);
        tvJob = (TextView) findViewById(R.id.et_job);
        tvDesc = (TextView) findViewById(R.id.et_desc);
        etCity = (EditText) findViewById(R.id.et_city);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWoman = (TextView) findViewById(R.id.tv_woman);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvSave = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ivAvatar.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);

        // Registered before the listener is set, and unregistered in onDestroy.
        avatarReceiver = new CustomBroadcastReceiver();
        avatarReceiver.register(this, getString(R.string.broadcast_action2));
        avatarReceiver.setListener(new BroadcastListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the first image is used, and only if its zoom path names an existing
                // regular file.
                bitmapInfos = (List<BitmapInfo>) intent.getSerializableExtra("data");
                if (bitmapInfos != null && bitmapInfos.size() > 0) {
                    String path = bitmapInfos.get(0).getZoomPath();
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        uploadAvatar(file);
                    }
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle args) {
        userInfo = getUser();
        if (userInfo != null) {
            tvName.setText(userInfo.getRealName());
            // Gender 1 selects man and 0 selects woman; any other value leaves both unselected.
            tvMan.setSelected(userInfo.getGender() == 1);
            tvWoman.setSelected(userInfo.getGender() == 0);
            etCity.setText(userInfo.getAddress());
            tvBirthday.setText(userInfo.getBirthday());
            tvJob.setText(userInfo.getJob());
            tvDesc.setText(userInfo.getDescription());
        }

        // The URL comes from the caller's intent. A missing URL or failed load shows the default
        // user icon, and the image is cropped to a circle.
        Glide.with(this)
                .load(getIntent().getStringExtra("avatarUrl"))
                .placeholder(R.mipmap.icon_user)
                .error(R.mipmap.icon_user)
                .transform(new CircleTransformation(this))
                .into(ivAvatar);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_avatar:
                // Asks for a single image. onActivityResult only passes the result to the base
                // class, so the avatar is updated solely through the broadcast receiver.
                Intent intent = new Intent(getBaseContext(), LoadImageActivity.class);
                intent.putExtra("title", "选择头像");
                intent.putExtra("maxImageCount", 1);
                startActivityForResult(intent, 4373);
                break;
            case R.id.tv_man:
                // Man and woman act as a pair: selecting one clears the other.
                tvMan.setSelected(true);
                tvWoman.setSelected(false);
                break;
            case R.id.tv_woman:
                tvWoman.setSelected(true);
                tvMan.setSelected(false);
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.tv_save:
                saveProfile();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Deletes the zoomed image files listed by the broadcast before the activity goes away.
        if (bitmapInfos != null) {
            for (int i = 0; i < bitmapInfos.size(); i++) {
                FileUtils.deleteFile(bitmapInfos.get(i).getZoomPath());
            }
        }

        if (avatarReceiver != null) {
            unregisterReceiver(avatarReceiver);
        }

        super.onDestroy();
    }

    private void saveProfile() {
        // An empty name blocks saving. Otherwise an unchanged profile just closes the screen, and
        // a changed one is submitted while the screen stays open.
        if (TextUtils.isEmpty(tvName.getText())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (isProfileChanged(userInfo)) {
            submitProfile();
        } else {
            finish();
        }
    }

    private boolean isProfileChanged(UserInfo userInfo) {
        // Compares trimmed field text with the stored values and stops at the first difference.
        // TextUtils.equals treats null and an empty string as different, so a stored null paired
        // with an empty field counts as a change. A null user always reports no change, and the
        // avatar is not compared here.
        boolean changed = false;

        if (userInfo != null) {
            if (tvMan.isSelected() && userInfo.getGender() != 1) {
                changed = true;
            } else if (tvWoman.isSelected() && userInfo.getGender() != 0) {
                changed = true;
            } else if (!TextUtils.equals(tvName.getText().toString().trim(), userInfo.getRealName())) {
                changed = true;
            } else if (!TextUtils.equals(etCity.getText().toString().trim(), userInfo.getAddress())) {
                changed = true;
            } else if (!TextUtils.equals(tvBirthday.getText().toString().trim(), userInfo.getBirthday())) {
                changed = true;
            } else if (!TextUtils.equals(tvJob.getText().toString().trim(), userInfo.getJob())) {
                changed = true;
            } else if (!TextUtils.equals(tvDesc.getText().toString().trim(), userInfo.getDescription())) {
                changed = true;
            }
        }

        return changed;
    }

    public void showBirthdayPicker() {
        // The calendar starts at the current time and is reused when a date is picked, so the
        // chosen date keeps the current time of day.
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on the current month and day, 25 years back.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Future dates are rejected: picking tomorrow shows a toast and leaves the field
                // unchanged. Today passes, because the calendar's time was taken when the picker
                // opened.
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    Toast.makeText(getBaseContext(), "生日不能大于当前日期!", Toast.LENGTH_SHORT).show();
                } else {
                    // Formatted as year-month-day; this text is what isProfileChanged compares and
                    // what saving sends.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    tvBirthday.setText(format.format(calendar.getTime()));
                }
            }
        }, calendar.get(Calendar.YEAR) - 25, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void uploadAvatar(File file) {
        // Nothing is uploaded without a logged-in user.
        if (getUser() != null) {
            OkHttpUtils.post()
                    .url("https://work.service.example/cUploadPicture")
                    .addParams("token", getToken())
                    .addParams("id", getUser().getId())
                    .addParams("pictureName", file.getName())
                    .addFile("memberShipPic", file.getName(), file)
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object o, int id) {
                            handleResponse((HttpResponse) o, id);
                        }

                        public void handleResponse(HttpResponse response, int id) {
                            // Success needs both error 0 and isSuccess. The avatar view then shows
                            // the local zoomed file instead of reloading the image from the
                            // server.
                            if (response != null && response.getError() == 0 && response.isSuccess()) {
                                avatarModified = true;
                                Glide.with(getApplication())
                                        .load(bitmapInfos.get(0).getZoomPath())
                                        .bitmapTransform(new CircleTransformation(getBaseContext()))
                                        .placeholder(R.mipmap.icon_user)
                                        .error(R.mipmap.icon_user)
                                        .into(ivAvatar);
                            } else {
                                Toast.makeText(getBaseContext(), "头像上传失败!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // A network failure shows the same toast as a rejected upload.
                            Toast.makeText(getBaseContext(), "头像上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void submitProfile() {
        if (getUser() != null) {
            // gender is sent as 1 when man is selected and as 0 otherwise, including when neither
            // is selected.
            OkHttpUtils.post()
                    .url("https://work.service.example/cEdit")
                    .addParams("token", getToken())
                    .addParams("id", getUser().getId())
                    .addParams("realName", tvName.getText().toString().trim())
                    .addParams("job", tvJob.getText().toString().trim())
                    .addParams("description", tvDesc.getText().toString().trim())
                    .addParams("address", etCity.getText().toString().trim())
                    .addParams("birthday", tvBirthday.getText().toString().trim())
                    .addParams("gender", tvMan.isSelected() ? "1" : "0")
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object o, int id) {
                            handleResponse((HttpResponse) o, id);
                        }

                        public void handleResponse(HttpResponse<UserInfo> response, int id) {
                            if (response != null && response.getError() == 0) {
                                // Replaces the token and user held by AppManager with the ones
                                // returned by the server.
                                AppManager.getInstance().setToken(response.getToken());
                                AppManager.getInstance().setUserInfo(response.getData());
                                Toast.makeText(getBaseContext(), "保存信息成功!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getBaseContext(), "保存信息失败!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure shows the same toast as a rejected save.
                            Toast.makeText(getBaseContext(), "保存信息失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void finish() {
        // Every close, including the no-change path in saveProfile, returns RESULT_OK with the
        // avatar flag, whether or not anything was saved.
        Intent intent = new Intent();
        intent.putExtra("isModifyAvatar", avatarModified);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
