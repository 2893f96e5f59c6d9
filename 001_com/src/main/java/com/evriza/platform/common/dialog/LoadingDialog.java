package com.evriza.platform.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evriza.platform.R;

/**
 * LoadingDialog: a small dialog with a turning image, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final ImageView progressView;
    private final RotateAnimation rotateAnimation;

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    /**
     * @param imageResId the image to turn; 0 keeps the layout's own image
     */
    public LoadingDialog(Context context, int imageResId) {
        super(context, R.style.CommonDialog);
        View content = View.inflate(context, R.layout.base_dialog_loading, null);
        setContentView(content);
        progressView = (ImageView) content.findViewById(R.id.progress);
        if (imageResId != 0) {
            progressView.setImageResource(imageResId);
        }
        // One turn a second, around the image's centre, for as long as the dialog shows.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void show() {
        super.show();
        progressView.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        progressView.clearAnimation();
        super.dismiss();
    }
}
