/*
 * Drives the rating panel of a trip comment: a star rating, a grid of tag chips and a submit
 * button. In editable mode, picking stars shows the grid and swaps between praise and complaint
 * tags. Submit is enabled once the rating is five stars or a tag is picked. Submit sends the
 * rating with the picked tags to the order API and reports success to the listener. In read-only
 * mode the constructor hides submit, and showComment fills the grid and stars from a stored
 * comment for display.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.listener.ActionCallback;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.CommentBean;
import com.selvevia.android.callmec.data.info.AdvantageInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;

import java.util.ArrayList;
import java.util.List;

public class CommentViewHelper implements View.OnClickListener {

  private EditText commentInput;
  private RatingBar ratingBar;
  private TextView ratingLabel;
  private TextView submitButton;
  private Context context;
  private TextView headerView;
  private GridView tagGrid;
  private boolean readOnly;
  private String orderId;
  private ActionCallback listener;
  private AdvantageInfoAdapter tagAdapter;

  private List<AdvantageInfo> complaintItems;
  private List<AdvantageInfo> praiseItems;
  private String[] ratingTexts;
  /**
   * Whole-star count from the previous rating change, 0 until the first one; it decides whether
   * the tag list switches.
   */
  private int lastRating;

  public CommentViewHelper(Context context, View dialogView, String orderId, boolean readOnly) {
    this.context = context;
    this.orderId = orderId;
    this.readOnly = readOnly;
    initData();
    initViews(dialogView);
    if (this.readOnly) {
      submitButton.setVisibility(View.GONE);
      tagGrid.setVisibility(View.VISIBLE);
      headerView.setText(ResourceUtils.getString(R.string.msg_trip_complete));
    }
  }

  private List<AdvantageInfo> buildItems(boolean selected, String[] defaultData) {
    List<AdvantageInfo> items = new ArrayList<>();
    AdvantageInfo item = null;
    for (String data : defaultData) {
      item = new AdvantageInfo();
      item.data = data;
      item.haveSelected = selected;
      items.add(item);
    }
    return items;
  }

  private void initData() {
    praiseItems = new ArrayList<>();
    tagAdapter = new AdvantageInfoAdapter(context);
    ratingTexts = context.getResources().getStringArray(R.array.start_rating_array);

    // Tag lists are built only for editable panels; read-only chips come later from showComment.
    if (!readOnly) {
      String[] itemArray = ResourceUtils.getStringArray(R.array.tag_praise_array);
      praiseItems = buildItems(false, itemArray);

      itemArray = ResourceUtils.getStringArray(R.array.tag_complaint_array);
      complaintItems = buildItems(false, itemArray);
    }
  }

  private void initViews(View dialogView) {
    headerView = (TextView) dialogView.findViewById(R.id.hearder_view);
    ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_bar);
    ratingLabel = (TextView) dialogView.findViewById(R.id.rating_label);
    commentInput = (EditText) dialogView.findViewById(R.id.comment_input);
    commentInput.setVisibility(View.GONE);
    submitButton = (TextView) dialogView.findViewById(R.id.submit_btn);
    tagGrid = (GridView) dialogView.findViewById(R.id.tag_grid);

    submitButton.setOnClickListener(this);
    commentInput.setHint(ResourceUtils.getString(R.string.hint_edit_hint));
    ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
      @Override
      public void onRatingChanged(float ratingCount) {
        tagGrid.setVisibility(View.VISIBLE);
        // A drop below one star is pushed back to one, and this pass stops before any label or tag
        // change.
        if (ratingCount < 1.0f) {
          ratingBar.setRating(1.0f);
          return;
        }
        // Whole stars index ratingTexts directly, so 3.5 stars shows ratingTexts[3], and the array
        // needs an entry at every count the bar can reach.
        int index = (int) ratingCount;
        ratingLabel.setTextColor(ResourceUtils.getColor(R.color.colorPrimaryDark));
        ratingLabel.setText(ratingTexts[index]);
        if (readOnly) {
          return;
        }

        // the tag list only switches when crossing between five stars and fewer
        if (lastRating != index) {
          // Trace from no rating: 3 stars (last 0) loads complaints, then 2 stars (last 3) keeps
          // them and their picks, 5 loads praise, and 4 (last 5) loads complaints again with every
          // pick cleared.
          if (index == 5) {
            updateItems(praiseItems);
          } else if (lastRating == 0 || lastRating == 5) {
            updateItems(complaintItems);
          }
        }
        lastRating = index;
        updateSubmitState();
      }
    });

    ratingBar.setAtLeastOne(true);
    tagGrid.setAdapter(tagAdapter);

    if (!readOnly) {
      tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          AdvantageInfo item = tagAdapter.getItem(position);
          // Toggles the flag on the shared item object; the adapter redraws from it and the submit
          // rule rereads the joined picks.
          item.haveSelected = !item.haveSelected;
          tagAdapter.notifyDataSetChanged();
          updateSubmitState();
        }
      });
    }
  }

  private void submitComment(String orderNo) {
    String tags = tagAdapter.getSelectedData();
    float level = ratingBar.getRating();
    // Nothing is sent, and no message is shown, when the order id or the session token is empty.
    if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(UserSession.getToken())) {
      String content = commentInput.getText().toString().trim();
      StringBuilder sb = new StringBuilder(tags);
      // The colon goes in only when both sides are present: tags "A:B" and text "ok" give
      // "A:B:ok", tags alone give "A:B", and text alone gives "ok".
      if (!TextUtils.isEmpty(tags) && !TextUtils.isEmpty(content)) {
        sb.append(":");
      }
      sb.append(content);
      OrderApi.commentOrder(this.context, "1", orderNo, level, sb.toString(),
          new ResponseCallback<ResultBean>() {

            @Override
            public void onFailure(int errCode, String msg) {
              if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showText(context, msg);
              }
            }

            @Override
            public void onPreStart() {
              ((BaseActivity) context).showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean result) {
              EventPoster.postLocalEvent();
              ToastUtil.showTextRes(context, R.string.msg_comment_success);
              if(listener != null){
                listener.execute();
              }
            }
          });
    }
  }

  private void updateSubmitState() {
    // Casting to int drops the fraction, so 4.5 stars leaves submit off unless some tag is picked.
    boolean enabled = (int) ratingBar.getRating() == 5
        || !TextUtils.isEmpty(tagAdapter.getSelectedData());
    submitButton.setEnabled(enabled);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.submit_btn) {
      float rating = ratingBar.getRating();
      if (rating < 1.0f) {
        ToastUtil.showText(this.context, ResourceUtils.getString(R.string.msg_comment_rate_ratio));
      } else {
        submitComment(orderId);
      }
    }
  }

  public void showComment(CommentBean commentInfo) {
    String description = commentInfo.description;
    if (TextUtils.isEmpty(description)) {
      tagGrid.setVisibility(View.GONE);
    } else {
      // Splits on the same ':' used on submit, so any free text saved after the tags comes back as
      // one more chip, and every chip is marked selected.
      String[] temp = description.split(":");
      tagAdapter.setItems(buildItems(true, temp));
    }
    ratingBar.setRating(commentInfo.level);
    ratingBar.setOnlyDisplay(true);
    submitButton.setVisibility(View.GONE);
  }

  public void setListener(ActionCallback listener){
    this.listener = listener;
  }

  /**
   * Clears the picks on the list's own objects, so switching away from praise and back loses the
   * earlier praise picks.
   */
  public void updateItems(List<AdvantageInfo> items) {
    tagAdapter.setItems(items);
    tagAdapter.clearSelection();
  }
}
