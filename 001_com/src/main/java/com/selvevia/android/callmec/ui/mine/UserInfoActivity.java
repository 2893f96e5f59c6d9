/*
 * Edits the signed-in user's profile: it fills the form from UserSession, lets the user pick a
 * gender from two options and a birthday from a date dialog, and saves through MemberRepository
 * when the right-hand title text is tapped. A new avatar does not come from a tap on this screen.
 * It arrives as a serialized image list through the broadcast registered in onContentAdded, and
 * the first file is uploaded at once. That upload result is held until the next successful save.
 * The pickers, the change check and the submit share the gender label, the birthday Date and the
 * pending upload. finish() reports through EventBus and the result intent whether any upload
 * succeeded.
 */
package com.selvevia.android.callmec.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.CircleCropTransformation;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.datapicker.DataPickerDialog;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.BroadcastCallback;
import com.selvevia.android.callmec.common.CustomBroadcastReceiver;
import com.selvevia.android.callmec.common.view.FilterEmojiEditText;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.FileUploadBean;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.api.params.MemberInfoParam;
import com.selvevia.android.callmec.data.info.BitmapInfo;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.remote.FileUploadApi;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.KeyboardResizeHelper;
import com.selvevia.android.callmec.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人信息页面
 */
@Route(path = "/user/info")
public class UserInfoActivity extends AppThemeActivity {
    /**
     * Shared by fillUserInfo and the date dialog. fillUserInfo sets it from the session birthday,
     * or leaves it at the current time when parsing gives no positive value. The dialog opens on
     * it and overwrites it in place. Only the text in tvBirthday is checked and submitted, never
     * this Date.
     */
    private Date birthday;
    /**
     * Holds the image list from the latest broadcast. Its first entry's zoomPath is both uploaded
     * and shown as the avatar preview, and each entry's zoomPath is passed to
     * StorageUtils.deleteFile in onDestroy.
     */
    private List<BitmapInfo> selectedImages;
    /**
     * Result of the last successful upload. While it is non-null, hasChanges reports a change and
     * submitUserInfo sends its path. A successful submit clears it, so a later save needs some
     * other change.
     */
    private FileUploadBean uploadedAvatar;
    /**
     * Returned to the caller from finish(). An upload success sets it; a failed upload or a submit
     * leaves it as is.
     */
    private boolean avatarModified;
    @BindView(R.id.et_name)
    FilterEmojiEditText etName;
    @BindView(R.id.et_man)
    EditText etMan;
    @BindView(R.id.et_city)
    FilterEmojiEditText etCity;
    @BindView(R.id.et_job)
    FilterEmojiEditText etJob;
    @BindView(R.id.et_desc)
    FilterEmojiEditText etDesc;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.ll_name)
    LinearLayout mNameLl;
    @BindView(R.id.ll_more)
    LinearLayout mMoreLl;
    /**
     * Receives the image-selection broadcast. It is registered in onContentAdded and unregistered
     * in onDestroy only if it was created.
     */
    private CustomBroadcastReceiver receiver;

    /**
     * Offers the two gender labels in a fixed order. hasChanges and submitUserInfo map the first
     * to gender 1 and the second to 0, so this order must match theirs. A null selection empties
     * the field, and hasChanges then refuses to save.
     */
    private void showGenderPicker() {
        List<String> sexBeen = new ArrayList<>();
        sexBeen.add(ResourceUtils.getString(2131689833));
        sexBeen.add(ResourceUtils.getString(2131689760));
        DataPickerDialog.showListDialog(this, "", sexBeen, new DataPickerDialog.DataPickerCallback() {
            @Override
            public void onSelected(Object value) {
                if (value != null) {
                    String text = value.toString();
                    etMan.setText(text);
                } else {
                    etMan.setText("");
                }
            }
        });
    }

    /**
     * Does nothing when signed out. The progress dialog opens in onPreStart. On success both
     * fields are set even if the activity is finishing, but the Glide preview is drawn only while
     * the activity is still alive.
     */
    private void uploadAvatar(File file) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        FileUploadApi.uploadFile(mContext, file, new ResponseCallback<ResultBean<FileUploadBean>>() {
            @Override
            public void onSuccess(ResultBean<FileUploadBean> data) {
                uploadedAvatar = data.data;
                avatarModified = true;
                if (!isFinishing() && !isDestroyed()) {
                    // The preview loads the local compressed file from selectedImages, not
                    // anything the server returned. It reads that list when the reply arrives, so
                    // a broadcast that came in meanwhile changes which image is shown.
                    DrawableTypeRequest<String> request = Glide.with(getApplicationContext())
                            .load(selectedImages.get(0).zoomPath);
                    request.bitmapTransform(new CircleCropTransformation(getBaseContext()));
                    request.placeholder(2131231010);
                    request.error(2131231010);
                    request.into(ivAvatar);
                }
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The flag and uploadedAvatar keep the values of an earlier upload in this session.
                showToast(TextUtils.isEmpty(message) ? ResourceUtils.getString(2131690208) : message);
            }
        });
    }

    /**
     * Decides whether a save should be sent, and shows a toast when it should not. A pending
     * upload counts as a change at once. Otherwise the gender label must match one of the two
     * options. A gender that differs from the session counts as a change; then an empty birthday
     * is refused, and a birthday text that differs from the session string counts. Edits to name,
     * city, job or description alone return false. Example: with session gender 0 and the first
     * option showing, gender becomes "1" and the method returns true without checking the
     * birthday.
     */
    private boolean hasChanges(UserInfoBean responseUserInfo) {
        if (responseUserInfo == null) {
            return false;
        }
        if (uploadedAvatar != null) {
            return true;
        }
        String gender = null;
        if (TextUtils.equals(etMan.getText().toString(), ResourceUtils.getString(2131689833))) {
            gender = "1";
        } else if (TextUtils.equals(etMan.getText().toString(), ResourceUtils.getString(2131689760))) {
            gender = "0";
        }
        if (null != gender) {
            if (responseUserInfo.gender != Integer.valueOf(gender)) {
                return true;
            }

            String birthday = tvBirthday.getText().toString();
            if (TextUtils.isEmpty(birthday)) {
                showToast(2131690109);
                return false;
            } else if (!TextUtils.equals(birthday, responseUserInfo.birthday)) {
                return true;
            } else {
                showToast(2131689903);
                return false;
            }
        } else {
            Toast.makeText(this, "性别请输入男女", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Copies the cached session profile into the form, and any gender other than 1 shows the
     * second option. tvBirthday gets the raw session string. The birthday Date is parsed
     * separately so the date dialog opens on it.
     */
    private void fillUserInfo() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        etName.setText(UserSession.getUserInfo().nickName);
        if (UserSession.getUserInfo().gender == 1) {
            etMan.setText(ResourceUtils.getString(2131689833));
        } else {
            etMan.setText(ResourceUtils.getString(2131689760));
        }
        etCity.setText(UserSession.getUserInfo().address);
        etJob.setText(UserSession.getUserInfo().job);
        etDesc.setText(UserSession.getUserInfo().description);
        tvBirthday.setText(UserSession.getUserInfo().birthday);
        birthday = new Date();
        long birthday_used = DateFormatUtil.parse(UserSession.getUserInfo().birthday);
        if (birthday_used > 0) {
            birthday.setTime(birthday_used);
        }
    }

    /**
     * Builds the request from the trimmed form text. A gender label that matches neither option
     * also sends 0. The avatar path is included only while an upload is pending.
     */
    private void submitUserInfo() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        int sexNumber = 0;
        if (TextUtils.equals(etMan.getText().toString(), ResourceUtils.getString(2131689833))) {
            sexNumber = 1;
        } else if (TextUtils.equals(etMan.getText().toString(), ResourceUtils.getString(2131689760))) {
            // the second option keeps the default of 0
        }
        final MemberInfoParam params = new MemberInfoParam();
        params.birthday = tvBirthday.getText().toString().trim();
        params.gender = sexNumber;
        params.nickName = etName.getText().toString().trim();
        params.job = etJob.getText().toString().trim();
        params.city = etCity.getText().toString().trim();
        params.description = etDesc.getText().toString().trim();
        if (uploadedAvatar != null) {
            params.icon = uploadedAvatar.path;
        }
        MemberRepository.updateMemberInfo(this, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // No toast is shown if the activity has been destroyed by the time the reply
                // arrives, but the session is still updated.
                if (!isDestroyed()) {
                    showToast(2131689723);
                }
                // On success the cached profile is updated from the same params and persisted. The
                // icon takes the upload's url even though the request carried its path, and the
                // submitted city is stored as address.
                UserSession.getUserInfo().nickName = params.nickName;
                UserSession.getUserInfo().birthday = params.birthday;
                UserSession.getUserInfo().gender = params.gender;
                UserSession.getUserInfo().job = params.job;
                if (uploadedAvatar != null) {
                    UserSession.getUserInfo().icon = uploadedAvatar.url;
                }
                UserSession.getUserInfo().address = params.city;
                UserSession.getUserInfo().description = params.description;
                UserSession.persistUserInfo(UserInfoActivity.this);
                // Clearing the pending upload means a second save with no new edits is judged on
                // gender and birthday alone. avatarModified stays set so that finish() still
                // reports the upload.
                UserInfoActivity.this.uploadedAvatar = null;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtil.showToast(UserInfoActivity.this, TextUtils.isEmpty(message) ? ResourceUtils.getString(2131690103) : message);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }
        });
    }

    /**
     * Handles the save action: it reads the cached profile and submits only when hasChanges
     * returns true.
     */
    private void saveUserInfo() {
        UserInfoBean response = UserSession.getUserInfo();
        if (hasChanges(response)) {
            submitUserInfo();
        }
    }

    @Override
    public void finish() {
        // The event goes out when an upload in this session succeeded. The result is always
        // RESULT_OK and carries the flag.
        if (avatarModified) {
            LocalEventBusInfo localEventBusInfo = LocalEventBusInfo.create(2);
            EventBus.getDefault().post(localEventBusInfo);
        }
        Intent intent = new Intent();
        intent.putExtra("isModifyAvatar", avatarModified);
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected View getContentView() {
        return inflate(2131492945);
    }

    /**
     * Only defers to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onContentAdded() {
        setTitle(2131690005);
        setLeftText(2131689604);
        setRightTxt(2131690099);
        receiver = new CustomBroadcastReceiver();
        receiver.register(this, getString(2131689594));
        receiver.setListener(new BroadcastCallback() {
            @Override
            public void onBroadcast(Context context, Intent intent) {
                // Each broadcast replaces selectedImages, and only its first entry is used. The
                // upload starts only if that path names an existing regular file; otherwise the
                // broadcast is ignored without any message.
                selectedImages = (List<BitmapInfo>) intent.getSerializableExtra("data");
                if (selectedImages != null && selectedImages.size() > 0) {
                    String path = selectedImages.get(0).zoomPath;
                    File compressFile = new File(path);
                    if (compressFile.exists() && compressFile.isFile()) {
                        uploadAvatar(compressFile);
                    }
                }
            }
        });
        KeyboardResizeHelper.assistKeyboard(this);
        mParentContent.setBackgroundColor(ResourceUtils.getColor(2131099889));
        mNameLl.setVisibility(View.GONE);
        mMoreLl.setVisibility(View.GONE);
        findViewById(R.id.ll_lines).setVisibility(View.GONE);
        fillUserInfo();
    }

    /**
     * Hands the zoomPath files from the latest broadcast to StorageUtils.deleteFile before
     * unregistering the receiver.
     */
    @Override
    protected void onDestroy() {
        if (selectedImages != null) {
            for (int i = 0; i < selectedImages.size(); i++) {
                StorageUtils.deleteFile(selectedImages.get(i).zoomPath);
            }
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Tapping the avatar or its hint only shows a toast. The save text runs saveUserInfo, the
     * birthday text opens the date dialog and the gender field opens the gender picker.
     */
    @OnClick({R.id.tv_birthday, R.id.tv_right, R.id.iv_avatar, R.id.iv_avatar_hint, R.id.et_man})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                saveUserInfo();
                break;
            case R.id.iv_avatar_hint:
            case R.id.iv_avatar:
                ToastUtil.showToast(this, 2131689904);
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.et_man:
                showGenderPicker();
                break;
        }
    }

    /**
     * 显示生日选择框
     */
    public void showBirthdayPicker() {
        // Opens on the birthday Date, which is still null if fillUserInfo returned early because
        // the user was signed out.
        DataPickerDialog.showDatePicker(this, null, birthday, new DataPickerDialog.DatePickerCallback() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                if (birthday == null) {
                    birthday = new Date();
                }
                // The picked month goes straight into Calendar, whose months count from 0. For
                // example, 1990, 4, 7 gives midnight local time on 7 May 1990 and the text
                // 1990-05-07. The Date is updated in place so the next dialog opens on that day.
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                birthday.setTime(c.getTimeInMillis());
                tvBirthday.setText(DateFormatUtil.format(c.getTimeInMillis(), "yyyy-MM-dd"));
            }
        });
    }

}
