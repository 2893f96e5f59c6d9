/*
 * Feedback form with a title, a description and an optional picture grid; the send button's
 * selected state serves as the enabled flag checked on click. The pictures list keeps a null entry
 * at its end, drawn as the add-photo tile, and tapping that tile starts the image picker. Pictures
 * delivered on the select-image broadcast are inserted before the null. Sending uploads any
 * pictures first and passes the upload response message to submitFeedback, or submits with an
 * empty image string when the first entry is the null tile. onDestroy deletes the picture files
 * and unregisters the receiver.
 */
package com.selvevia.android.callmec.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import com.bumptech.glide.DrawableRequestBuilder;

import com.bumptech.glide.Glide;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.BroadcastCallback;
import com.selvevia.android.callmec.common.CustomBroadcastReceiver;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.BitmapInfo;
import com.selvevia.android.callmec.data.remote.FileUploadApi;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.LoadImageActivity;
import com.selvevia.android.callmec.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**意见反馈页面
 */
public class FeedbackActivity extends AppThemeActivity {

    @BindView(R.id.et_problem_title)
    EditText et_problem_title; //问题标题

    @BindView(R.id.et_problem_content)
    EditText et_problem_content; //问题描述

    @BindView(R.id.tv_send_out)
    TextView tv_send_out; //发送

    @BindView(R.id.gv_picture)
    GridView gv_picture;

    /**
     * Input container, hidden as soon as the content is added.
     */
    @BindView(R.id.ll_input)
    LinearLayout mInputLl;

    /**
     * Holds the same list instance as pictures, so changes made through either one are seen by
     * both.
     */
    private PictureAdapter pictureAdapter;

    /**
     * Registered in registerListeners and unregistered in onDestroy.
     */
    private CustomBroadcastReceiver pictureReceiver;

    /**
     * Picture entries followed by one trailing null; the null marks the add tile, so the adapter's
     * count includes it.
     */
    private List<BitmapInfo> pictures;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_feedback);
    }

    /**
     * registerListeners runs before initContent creates pictures and the adapter; the listeners
     * read them only when later invoked.
     */
    @Override
    protected void onContentAdded() {
        setTitle("反馈与意见");
        mInputLl.setVisibility(View.GONE);
        registerListeners();
        initContent();
    }

    /**
     * An imagePath extra seeds the grid with that picture, so the list starts as [picture, null];
     * without it the list is just [null].
     */
    protected void initContent() {
        pictures = new ArrayList<>();

        if (!TextUtils.isEmpty(getIntent().getStringExtra("imagePath"))) {
            BitmapInfo bitmapInfo = new BitmapInfo();
            bitmapInfo.zoomPath = getIntent().getStringExtra("imagePath");

            pictures.add(bitmapInfo);
            pictures.add(null);

            pictureAdapter = new PictureAdapter(this, pictures);
            gv_picture.setAdapter(pictureAdapter);
        } else {
            pictures.add(null);
            pictureAdapter = new PictureAdapter(this, pictures);
            gv_picture.setAdapter(pictureAdapter);
        }

        et_problem_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Both text watchers apply the same rule: the button is selected only when the title
            // and content are both non-empty, so typing can deselect it even while a picture is
            // attached.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)
                    && !TextUtils.isEmpty(et_problem_content.getText().toString())) {
                    tv_send_out.setSelected(true);
                } else {
                    tv_send_out.setSelected(false);
                }
            }
        });

        et_problem_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)
                    && !TextUtils.isEmpty(et_problem_title.getText().toString())) {
                    tv_send_out.setSelected(true);
                } else {
                    tv_send_out.setSelected(false);
                }
            }
        });
    }

    /**
     * Sets up the select-image broadcast receiver and the grid's item click handler.
     */
    private void registerListeners() {
        pictureReceiver = new CustomBroadcastReceiver();
        pictureReceiver.register(this, getString(R.string.broadcast_select_image));
        pictureReceiver.setListener(new BroadcastCallback() {
            @Override
            public void onBroadcast(Context context, Intent intent) {
                // Only the first item of the delivered list is used, in line with the picker's
                // limit of one image.
                List<BitmapInfo> bitmapInfos = (List<BitmapInfo>) intent.getSerializableExtra("data");
                if (pictures != null) {
                    // Drops the trailing null, then appends the new picture and a fresh null so
                    // the add tile stays last; for example, [null] becomes [pic, null].
                    pictures.remove(pictures.size() - 1);
                    pictures.add(bitmapInfos.get(0));
                    pictures.add(null);
                    if (pictures != null) {
                        // Any non-null entry selects the send button and refreshes the grid; the
                        // code after the loop runs only when no picture is found.
                        for (int i = 0; i < pictures.size(); i++) {
                            if (pictures.get(i) != null) {
                                tv_send_out.setSelected(true);
                                pictureAdapter.setPictures(pictures);
                                pictureAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    tv_send_out.setSelected(false);
                    pictureAdapter.setPictures(pictures);
                    pictureAdapter.notifyDataSetChanged();
                }
            }
        });

        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //打开图片选择界面
                if (pictures.size() - 1 == i) {
                    // Only the last cell, the add tile, opens the picker, limited to one image;
                    // taps on picture cells do nothing here.
                    Intent intent1 = new Intent(getBaseContext(), LoadImageActivity.class);
                    intent1.putExtra("title", "反馈与意见");
                    intent1.putExtra("maxImageCount", 1);
                    startActivityForResult(intent1, 4373);
                }
            }
        });
    }

    @OnClick(R.id.tv_send_out)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_out:
                // Acts only while the button is selected.
                if (tv_send_out.isSelected()) {
                    Map<String, File> fileList = new HashMap<>();

                    // Non-null entries become files keyed by file name, so two pictures with the
                    // same name keep only the later one.
                    for (int i = 0; i < pictures.size(); i++) {
                        if (pictures.get(i) != null) {
                            String imagePath = pictures.get(i).zoomPath;
                            File file = new File(imagePath);
                            fileList.put(file.getName(), file);
                        }
                    }

                    // The first entry decides the path: a picture there means upload then submit;
                    // the null tile there means no pictures, so progress is shown and the feedback
                    // is submitted with an empty image string.
                    if (pictures.get(0) != null) {
                        uploadImages(fileList);
                    } else {
                        showProgressDialog(true);
                        submitFeedback("");
                    }
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(Map<String, File> uploadList) {
        // Nothing is sent for a null or empty map. Progress is shown in onPreStart; on failure
        // only a toast appears and submitFeedback is not called.
        if (uploadList != null && uploadList.size() != 0) {
            FileUploadApi.uploadFiles(mContext, uploadList, new ResponseCallback<ResultBean>() {
                @Override
                public void onFailure(int code, String message) {
                    Toast.makeText(FeedbackActivity.this.getBaseContext(), "图片上传失败!",
                        Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPreStart() {
                    showProgressDialog(true);
                }

                // The upload response's message is passed on as the image string for
                // submitFeedback.
                @Override
                public void onSuccess(ResultBean resultBean) {
                    //图片上传成功，可以开始反馈
                    submitFeedback(resultBean.message);
                }
            });
        }
    }

    /**
     * @param imageUrls 图片上传返回的结果
     */
    private void submitFeedback(String imageUrls) {
        // Without user info the method returns with no request and no message.
        if (UserSession.getUserInfo() == null) {
            return;
        }

        // Null id, nickName and phoneNo are sent as empty strings, as is a null image string; the
        // title and content are read from the fields at call time.
        MiscApi.submitFeedback(mContext, et_problem_title.getText()
                .toString(), UserSession.getUserInfo().id == null ? "" : UserSession.getUserInfo().id, et_problem_content
                .getText()
                .toString(), UserSession.getUserInfo().nickName == null ? "" : UserSession.getUserInfo().nickName, UserSession
                .getUserInfo().phoneNo == null ? "" : UserSession.getUserInfo().phoneNo, imageUrls == null ? "" : imageUrls,
            new ResponseCallback<ResultBean>() {
                @Override
                public void onFailure(int code, String message) {
                    Toast.makeText(FeedbackActivity.this.getBaseContext(), "反馈失败!", Toast.LENGTH_SHORT)
                        .show();
                }

                @Override
                public void onSuccess(ResultBean resultBean) {
                    Toast.makeText(FeedbackActivity.this.getBaseContext(), "反馈成功!", Toast.LENGTH_SHORT)
                        .show();
                    // Finishing the screen leads to onDestroy, which deletes the picture files.
                    finish();
                }
            });
    }

    @Override
    protected void onDestroy() {
        // Deletes each picture's zoomPath file, including one passed in through the imagePath
        // extra.
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                if (pictures.get(i) != null) {
                    StorageUtils.deleteFile(pictures.get(i).zoomPath);
                }
            }
        }
        if (pictureReceiver != null) {
            unregisterReceiver(pictureReceiver);
        }
        super.onDestroy();
    }

    /**
     * 图片适配器
     */
    public class PictureAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Per-cell image and delete button, cached in the cell's tag.
         */
        class PictureViewHolder {
            ImageView picture;
            ImageView deleteButton;
        }

        /**
         * Starts as the activity's own pictures list, so edits made here change the activity's
         * data too.
         */
        private Context context;
        private List<BitmapInfo> pictures;

        public PictureAdapter(Context context, List<BitmapInfo> pictures) {
            this.pictures = pictures;
            this.context = context;
        }

        /**
         * Only swaps the reference; the caller still has to call notifyDataSetChanged.
         */
        public void setPictures(List<BitmapInfo> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public BitmapInfo getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureViewHolder pictureViewHolder;
            if (convertView == null) {
                pictureViewHolder = new PictureViewHolder();
                convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_photo_picker, parent, false);
                pictureViewHolder.picture = convertView.findViewById(R.id.iv_photo);
                pictureViewHolder.deleteButton = convertView.findViewById(R.id.iv_good);
                pictureViewHolder.deleteButton.setOnClickListener(this);
                convertView.setTag(pictureViewHolder);
            } else {
                pictureViewHolder = (PictureViewHolder) convertView.getTag();
            }
            // The delete button's tag is refreshed with the current position on every bind,
            // because recycled cells move between positions and onClick reads the tag back.
            pictureViewHolder.deleteButton.setTag(Integer.valueOf(position));
            // Picture cells load zoomPath and show the delete button; the null tile loads the
            // add-photo drawable with the button hidden, so the trailing null cannot be deleted.
            // Glide is given the application context.
            if (pictures.get(position) != null) {
                pictureViewHolder.deleteButton.setVisibility(View.VISIBLE);
                DrawableRequestBuilder builder = Glide.with(FeedbackActivity.this.getApplication())
                    .load(pictures.get(position).zoomPath);
                builder.centerCrop();
                builder.into(pictureViewHolder.picture);
            } else {
                pictureViewHolder.deleteButton.setVisibility(View.GONE);
                DrawableRequestBuilder builder = Glide.with(FeedbackActivity.this.getApplication())
                    .load(R.drawable.default_add_photo);
                builder.centerCrop();
                builder.into(pictureViewHolder.picture);
            }
            return convertView;
        }

        /**
         * Removes the tapped entry, then selects send if any picture remains or both texts are
         * filled; for example, removing the only picture while the title is empty deselects it.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_good:
                    int position = (Integer) view.getTag();
                    // position is an int here, so the index overload of remove is used rather than
                    // removal by object.
                    pictures.remove(position);
                    boolean hasPicture = false;
                    for (BitmapInfo info : pictures) {
                        if (info != null) {
                            hasPicture = true;
                        }
                    }
                    tv_send_out.setSelected(hasPicture || (!TextUtils.isEmpty(et_problem_title.getText())
                        && !TextUtils.isEmpty(et_problem_content.getText())));
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
