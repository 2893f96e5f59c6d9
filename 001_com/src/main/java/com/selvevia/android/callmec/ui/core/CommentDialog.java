/*
 * Hosts the trip rating view in a full-width dialog pinned to the bottom of the screen. In
 * editable mode show opens it at once. In read-only mode the first show instead queries the saved
 * comment, opens the dialog only once data arrives, and then fills the helper with that data. A
 * successful submit comes back through execute, which closes the dialog.
 */
package com.selvevia.android.callmec.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.listener.ActionCallback;
import com.selvevia.android.callmec.data.api.beans.CommentBean;
import com.selvevia.android.callmec.data.remote.OrderApi;

public class CommentDialog extends Dialog implements View.OnClickListener, ActionCallback {

  private CommentViewHelper controller;
  private String orderId;
  private Context context;
  private boolean readOnly;
  private boolean loaded;

  public CommentDialog(Context context, String orderId) {
    super(context, R.style.FlameGlowDialogTheme);
    this.context = context;
    this.orderId = orderId;
  }

  private void loadComment() {
    OrderApi.queryComment(context, orderId, new ResponseCallback<ResultBean<CommentBean>>() {
      @Override
      public void onFailure(int errCode, String message) {
        if (!TextUtils.isEmpty(message)) {
          ToastUtil.showText(context, message);
        }
      }

      @Override
      public void onPreStart() {
        if (context instanceof BaseActivity) {
          ((BaseActivity) context).showProgressDialog(true);
        }
      }

      @Override
      public void onSuccess(ResultBean<CommentBean> result) {
        CommentBean data = result.data;
        if (data == null) {
          String msg = TextUtils.isEmpty(result.message) ? ResourceUtils.getString(R.string.msg_no_data_comment)
              : result.message;
          ToastUtil.showText(context, msg);
        } else {
          // Set before show(), because show() checks it; without it the call would start another
          // query instead of opening the dialog.
          loaded = true;
          // The first show runs onCreate, which builds controller, so showComment below has a view
          // to fill.
          show();
          controller.showComment(data);
        }
      }
    });
  }

  /**
   * Takes effect only if called before the first show, since both the show check and the helper
   * built in onCreate read it.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.close_btn) {
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_comment);
    Window window = this.getWindow();
    LayoutParams params = window.getAttributes();
    // The width comes from the screen size, so the sheet spans edge to edge under the bottom
    // gravity.
    params.width = DeviceUtils.getScreenWidth(context);
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.BottomDialogAnimation);
    findViewById(R.id.close_btn).setOnClickListener(this);

    controller = new CommentViewHelper(this.context, findViewById(R.id.remark_layout), orderId, readOnly);
    controller.setListener(this);
  }

  /**
   * Called by the comment view once the comment is submitted.
   */
  @Override
  public void execute() {
    onCommentSuccess();
  }

  /**
   * The comment went through. Closes the dialog; owners override it to refresh their screen.
   */
  public void onCommentSuccess() {
    dismiss();
  }

  @Override
  public void show() {
    // Failures and empty results only show a toast and leave loaded false, so the dialog stays
    // closed and the next show queries again.
    if (readOnly && !loaded) {
      loadComment();
    } else {
      super.show();
    }
  }
}
