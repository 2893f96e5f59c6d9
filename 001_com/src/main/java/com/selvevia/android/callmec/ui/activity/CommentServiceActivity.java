/*
 * Lets the user rate an order and its driver. initViews reads the "orderId" extra, loads the
 * order's driver and car details with buildTransaction, and loads the selectable tag names with
 * requestLocation. initEvents keeps selectedTags in step with the tag selection. When the commit
 * button is tapped, submitComment posts the score from gradeRating plus a description built from
 * the tags and the typed text. On success the screen returns RESULT_OK with a "comment" extra and
 * closes. evaluateRating shows the driver level sent by the server, while gradeRating holds the
 * user's own score.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.TagAdapter;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OpinionInfo;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.view.CircleTransformation;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CommentServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent extra. buildTransaction and submitComment both send no request when it
     * is empty, so without it committing does nothing.
     */
    private String orderId;
    private RatingBar evaluateRating;
    private RatingBar gradeRating;
    private TextView carNumView;
    private TextView carTypeView;
    private ImageView driverIconView;
    private TextView driverNameView;
    private EditText commentInput;
    private FlowTagLayout tagLayout;
    private Button commitButton;
    /**
     * Comma-joined labels of the tags selected right now. It is empty when nothing is selected,
     * and onClick tests exactly that.
     */
    private StringBuilder selectedTags;
    /**
     * Has no items until requestLocation's response calls setData. Selection positions are
     * resolved against its items.
     */
    private TagAdapter<String> tagAdapter;

    @Override
    protected void onTitleBarReady(View barView, TextView leftView, TextView centerView, TextView rightView) {
        centerView.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_service;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        evaluateRating = (RatingBar) findViewById(R.id.rb_evaluate);
        gradeRating = (RatingBar) findViewById(R.id.rb_grade);
        carNumView = (TextView) findViewById(R.id.tv_car_num);
        carTypeView = (TextView) findViewById(R.id.tv_car_type);
        commentInput = (EditText) findViewById(R.id.et_evaluate);
        driverIconView = (ImageView) findViewById(R.id.driver_icon);
        driverNameView = (TextView) findViewById(R.id.tv_driver_name);
        tagLayout = (FlowTagLayout) findViewById(R.id.ftl_evaluate);
        tagLayout.setTagCheckedMode(2);
        // The adapter is attached while still empty so that later setData calls show up in
        // tagLayout without attaching it again.
        tagAdapter = new TagAdapter<>(this);
        tagLayout.setAdapter(tagAdapter);
        commitButton = (Button) findViewById(R.id.commit);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both the tag listener and onClick dereference this builder, so it has to exist before
        // either can fire.
        selectedTags = new StringBuilder();
        orderId = getIntent().getStringExtra("orderId");
        // Without an order id the driver card keeps its layout defaults.
        if (!TextUtils.isEmpty(orderId)) {
            buildTransaction(orderId);
        }
        // The tag list loads whether or not an order id was given.
        requestLocation();
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        commitButton.setOnClickListener(this);
        tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Clearing first and then rebuilding makes the string describe the whole current
                // selection, instead of adding to earlier picks. Example: with tags A, B, C and
                // selected positions [0, 2], it becomes "A,C".
                selectedTags.delete(0, selectedTags.length());
                if (selectedList != null && selectedList.size() > 0) {
                    for (int id : selectedList) {
                        // A separator goes only between items, so the result never starts with a
                        // comma.
                        if (selectedTags.length() != 0) {
                            selectedTags.append(",");
                        }
                        // Each selected entry is an adapter position, turned here into its label.
                        selectedTags.append(parent.getAdapter().getItem(id));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit:
                // A rating on its own cannot be submitted; at least one tag or some typed text is
                // required.
                if (!TextUtils.isEmpty(selectedTags.toString()) || !TextUtils.isEmpty(commentInput.getText())) {
                    submitComment(orderId);
                } else {
                    Toast.makeText(this, "没有选择或输入评论!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void buildTransaction(String orderId) {
        // Both the order id and a token are needed; otherwise no request is made.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(getToken())) {
            OkHttpUtils.post().url("https://service.example/getOrderDetail").addParams("token", getToken())
                    .addParams("", orderId).build().execute(new HttpCallback() {
                @Override
                public void onResponse(Object o, int id) {
                    // The parsed object is cast to HttpResponse and passed on. Its generic type is
                    // not checked at run time.
                    handleResponse((HttpResponse) o, id);
                }

                public void handleResponse(HttpResponse<OrderInfo> response, int id) {
                    if (response != null) {
                        // An error code of 0 means the data is usable. Any other code shows the
                        // server's message instead.
                        if (response.getError() == 0) {
                            final OrderInfo info = response.getData();
                            if (info != null) {
                                // The avatar URL is derived from the driver id. The default user
                                // icon is shown while loading and if loading fails.
                                Glide.with(getBaseContext()).load(AvatarUrlUtils.getAvatarUrl(info.getDriverId()))
                                        .transform(new CircleTransformation(getBaseContext()))
                                        .placeholder(R.mipmap.icon_user)
                                        .error(R.mipmap.icon_user)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(driverIconView);
                                // The server's driver level fills the display rating, not the
                                // user's own score.
                                evaluateRating.setRating(info.getdLevel());
                                driverNameView.setText(info.getdRealName());
                                carNumView.setText(info.getCarNo());
                                carTypeView.setText(info.getCarDesc());
                            }
                        } else {
                            Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // Paired with hideLoading in onAfter, so the indicator covers the whole
                    // request.
                    showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Despite its name, this loads tag labels. The adapter data is replaced only when the list
     * comes back non-empty, so a failed or empty reply leaves the current tags in place. No
     * loading indicator is shown.
     */
    private void requestLocation() {
        OkHttpUtils.post().url("https://service.example/listCancelReason")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("typeId", "34").build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponse(Object o, int id) {
                        handleResponse((HttpResponse) o, id);
                    }

                    public void handleResponse(HttpResponse<OpinionInfo> response, int id) {
                        if (response != null && response.getError() == 0) {
                            List<OpinionInfo> infos = response.getRows();
                            if (infos != null && infos.size() > 0) {
                                List<String> dataList = new ArrayList<>();
                                for (int index = 0; index < infos.size(); index++) {
                                    // Only the names are kept, in server order. That order is what
                                    // the selection positions refer to.
                                    dataList.add(infos.get(index).getName());
                                }
                                tagAdapter.setData(dataList);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    private void submitComment(String orderId) {
        // The same guard as buildTransaction: no order id or no token means no request.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(getToken())) {
            OkHttpUtils.post().url("https://service.example/commentOrder").addParams("token", getToken())
                    .addParams("type", "1").addParams("", orderId)
                    .addParams("level", String.valueOf(gradeRating.getRating()))
                    .addParams("description", selectedTags.toString() + (TextUtils.isEmpty(commentInput.getText().toString()) ? "" : ":" + commentInput.getText().toString()))
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object o, int id) {
                            handleResponse((HttpResponse) o, id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            showLoading();
                        }

                        public void handleResponse(HttpResponse response, int id) {
                            // Success needs both error 0 and isSuccess(). Any other non-null
                            // response shows the server's message. A null response shows nothing.
                            if (response != null && response.getError() == 0 && response.isSuccess()) {
                                Toast.makeText(CommentServiceActivity.this, "感谢您的评价", Toast.LENGTH_SHORT).show();
                                // The "comment" flag tells the caller that a rating went through.
                                // It is set before finish so the result is delivered.
                                Intent intent = new Intent();
                                intent.putExtra("comment", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (response != null) {
                                Toast.makeText(CommentServiceActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            Toast.makeText(CommentServiceActivity.this, "", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            hideLoading();
                        }
                    });
        }
    }
}
