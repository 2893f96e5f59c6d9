/*
 * Builds a bottom-anchored, full-width dialog with a dimmed background, two buttons, a middle
 * label and an optional content text, and reports cancel and dismiss to an optional callback. The
 * constructor inflates and wires every view once, so the setters only change views that already
 * exist. A click on either button dismisses the dialog and then runs the listener stored for that
 * button. The dialog registers itself as its own cancel and dismiss listener, so those events
 * reach the callback.
 */
package com.evriza.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evriza.platform.R;
import com.evriza.platform.util.ResourceUtils;

public class ActionSheetDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        View.OnClickListener {
    private TextView contentText;
    private Button leftButton;
    private View dividerView;
    private TextView middleText;
    private Button rightButton;
    private View titleView;
    private Callback2 callback;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    public ActionSheetDialog(Context context) {
        super(context, R.style.CommonDialog);
        init();
    }

    private void init() {
        this.setCanceledOnTouchOutside(true);
        final Window window = getWindow();

        // The content view has to be set before the findViewById calls below, because they look
        // the views up in this inflated layout.
        this.setContentView(R.layout.bottom_sheet_dialog);
        window.setWindowAnimations(R.style.wheelDialogWindowAnim);

        final WindowManager.LayoutParams attributes = window.getAttributes();
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added next; 0.5
        // darkens whatever lies behind the dialog to half brightness.
        attributes.dimAmount = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(attributes);
        // The window spans the full screen width, takes the height of its content and is pinned to
        // the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        this.titleView = window.findViewById(R.id.title);
        this.dividerView = window.findViewById(R.id.divide_line);
        this.leftButton = (Button) window.findViewById(R.id.left_btn);
        this.rightButton = (Button) window.findViewById(R.id.right_btn);
        this.contentText = (TextView) window.findViewById(R.id.content_tv);
        this.middleText = (TextView) window.findViewById(R.id.middle_txt);
        // Both buttons share one click handler, onClick, which tells them apart by view id.
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.setOnCancelListener(this);
        this.setOnDismissListener(this);
    }

    public Button getLeftButton() {
        return this.leftButton;
    }

    /**
     * The content_dialog view must be a FrameLayout for this cast to succeed, and each call adds
     * another child to it.
     */
    public void addCustomView(View view) {
        ((FrameLayout) getWindow().findViewById(R.id.content_dialog)).addView(view);
    }

    /**
     * Besides setting the text, this resets the top padding of both buttons and the middle label
     * and replaces all three text colours. A setLeftTextColor or setRightTextColor call must
     * therefore come after it, or its colour is overwritten.
     */
    public void setContent(String content) {
        this.contentText.setText(content);
        int padding = ResourceUtils.getDimensionPixelOffset(R.dimen.px28);
        this.leftButton.setPadding(this.leftButton.getPaddingLeft(), padding, this.leftButton.getPaddingRight(), 0);
        this.rightButton.setPadding(this.rightButton.getPaddingLeft(), padding, this.rightButton.getPaddingRight(), 0);
        this.middleText.setPadding(0, padding, 0, 0);
        this.middleText.setTextColor(ResourceUtils.getColor(R.color.font_black));
        this.leftButton.setTextColor(ResourceUtils.getColor(R.color.font_gray));
        this.rightButton.setTextColor(ResourceUtils.getColor(R.color.blue_light_575bfc));
        this.contentText.setVisibility(View.VISIBLE);
    }

    /**
     * color is a colour resource id, resolved through ResourceUtils.getColor in the same way as
     * the R.color ids in setContent.
     */
    public void setLeftTextColor(int color) {
        leftButton.setTextColor(ResourceUtils.getColor(color));
    }


    public void setMiddleText(String text) {
        this.middleText.setText(text);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }


    public void setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setRightText(String text) {
        this.rightButton.setText(text);
    }

    public void setRightTextColor(int color) {
        this.rightButton.setTextColor(ResourceUtils.getColor(color));
    }

    public void setTitleVisibility(int visibility) {
        // Either view may be missing from the layout, so each one is checked before its visibility
        // is changed.
        if (this.titleView != null) {
            this.titleView.setVisibility(visibility);
        }
        if (this.dividerView != null) {
            this.dividerView.setVisibility(visibility);
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // Dialog.cancel() also dismisses the dialog, so a cancel reaches the callback as onCancel
        // followed by onDismiss.
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the button's listener runs. When no listener is set, the
        // click only closes the dialog.
        if (v.getId() == R.id.left_btn) {
            dismiss();
            if (this.leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.right_btn) {
            dismiss();
            if (this.rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, whether it comes from a button, from a cancel or from a
        // direct dismiss() call.
        if (this.callback != null) {
            this.callback.onDismiss();
        }
    }

    public interface Callback2 {
        void onCancel();

        void onDismiss();
    }
}
