/*
 * A DialogFragment that shows a centred tip with a title, message, confirm button, optional list
 * and optional check-tip toggle. The setters only store values, so they must be called before the
 * dialog is created. onCreateDialog then inflates the content, runs the subclass hooks and binds
 * the stored values, overwriting the title and confirm texts when they are non-empty. The confirm
 * button runs its listener and then dismisses; dismissal can also finish the host activity.
 */
package com.evriza.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.platform.R;

/**
 * 提示弹窗
 */
public class TipsDialog extends DialogFragment implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, View.OnClickListener {

    private CharSequence message;
    private String       title;
    private String[]     listItems;
    /**
     * Set in onAttach and used both to build the Dialog and to inflate list rows, so it is
     * available only once the fragment is attached.
     */
    protected Context context;

    private String confirmText;
    private String checkTipText;
    private boolean checkTipSelected;
    private int checkTipIcon;

    private View.OnClickListener confirmListener;
    /**
     * When true, every dismissal, including a cancel, also finishes the host activity.
     */
    private boolean          finishOnDismiss = false;

    private TextView           checkTipView;

    private void bindCheckTip(View root) {
        checkTipView = (TextView) root.findViewById(R.id.check_tip);
        if (checkTipView == null) {
            return;
        }
        checkTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip flips its selected state; isCheckTipSelected reads that state
                // back.
                checkTipView.setSelected(!checkTipView.isSelected());
            }
        });
        // The tip is shown only when its text is non-empty; otherwise it keeps the visibility set
        // in the layout.
        if (checkTipView == null || TextUtils.isEmpty(checkTipText)) {
            return;
        }
        checkTipView.setVisibility(View.VISIBLE);
        checkTipView.setSelected(checkTipSelected);
        checkTipView.setText(checkTipText);
        checkTipView.setCompoundDrawablesWithIntrinsicBounds(checkTipIcon, 0, 0, 0);
    }

    private void bindMessage(View root) {
        TextView message = (TextView) root.findViewById(R.id.message);
        // An empty message leaves the layout's own text in place, and the title and confirm text
        // below follow the same rule.
        if (!TextUtils.isEmpty(this.message)) {
            message.setText(this.message);
        }
    }

    private void bindTitleAndConfirm(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView known = (TextView) rootView.findViewById(R.id.confirm_know);
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            known.setText(confirmText);
        }
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);

        View rootView = createContentView();
        Window window = dialog.getWindow();
        window.setContentView(rootView);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The dialog is 70 dp narrower than the screen: a screen 1080 px wide at density 3 gives
        // 1080 − 210 = 870 px.
        window.setLayout(dm.widthPixels - (int) (70.0f * dm.density), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        // The hooks run before the bind methods, so a non-empty title or confirmText replaces any
        // text a hook sets on those views.
        onContentReady(rootView);
        onTitleAndConfirmReady((TextView) rootView.findViewById(R.id.title), (TextView) rootView.findViewById(R.id.confirm_know));

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {}
        });

        bindTitleAndConfirm(rootView);
        bindMessage(rootView);
        setupList(rootView);
        bindCheckTip(rootView);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        // The confirm button is wired last, after any content a subclass supplied through
        // createContentView.
        dialog.findViewById(R.id.confirm_know).setOnClickListener(this);
        return dialog;
    }

    protected void setupList(View root) {
        ListView list = (ListView) root.findViewById(R.id.list_message);
        // The list stays hidden when there are no items or the array is null.
        if (this.listItems == null || this.listItems.length <= 0) {
            return;
        }
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new MessageAdapter());
    }

    public boolean isCheckTipSelected() {
        // This returns false until the dialog has been created or when the layout has no check_tip
        // view.
        return checkTipView != null && checkTipView.isSelected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel (back press or a touch outside the dialog) dismisses the fragment as well as
        // its dialog.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.confirm_know){
            // The listener runs before dismiss().
            if (this.confirmListener != null) {
                confirmListener.onClick(v);
            }
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getActivity() may be null after the fragment is detached, so the activity is finished
        // only while it is still attached.
        if (finishOnDismiss) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 创建弹窗内容 如果子类想要自己定义弹出的的内容 那么子类需要覆盖此方法
     * @return View 弹出框的内容
     */
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.base_tip_dialog_layout, null);
    }

    /**
     * 内容设置到窗口之后调用 子类可在此对内容做额外的初始化 比如添加按钮之类
     * @param contentView createContentView 填充的内容
     */
    protected void onContentReady(View contentView) {
    }

    /**
     * 初始化 title 和 confirm 的内容 比如文字大小，是否显示等
     * @param title title
     * @param confirm confirm
     */
    protected void onTitleAndConfirmReady(TextView title, TextView confirm) {

    }

    /**
     * The icon is a drawable resource id, drawn on the left of the tip text; 0 means no icon.
     */
    public void setCheckTip(boolean selected, String tip, int icon) {
        this.checkTipSelected = selected;
        this.checkTipText = tip;
        this.checkTipIcon = icon;
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
    }

    public void setListItems(String[] items) {
        this.listItems = items;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Shows the dialog like show(manager, tag), but also after the host has saved its state, as
     * when a response arrives late.
     */
    public void showDialog(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void setFinishOnDismiss(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
    /**
     * Rows are built from the enclosing dialog's listItems array and reuse recycled views through
     * a ViewHolder kept in each row's tag.
     */
    public class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listItems != null ? listItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return listItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView();
            }
            // A recycled view already carries its holder, so only the text is replaced.
            bindItem((ViewHolder) convertView.getTag(), position);
            return convertView;
        }

        private void bindItem(ViewHolder holder, int position) {
            holder.messageText.setText(listItems[position]);
        }

        private View createItemView() {
            View child = LayoutInflater.from(context).inflate(R.layout.layout_tip_list_msg, null);
            ViewHolder holder = new ViewHolder();
            holder.messageText = (TextView) child.findViewById(R.id.msg_tv);
            child.setTag(holder);
            return child;
        }

        private class ViewHolder {
            public TextView messageText;
        }
    }

}
