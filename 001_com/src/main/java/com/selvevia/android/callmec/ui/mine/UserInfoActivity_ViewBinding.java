/*
 * Binds UserInfoActivity's fields to views in its layout and routes taps to onViewClicked. The
 * constructor finds each required view, casts it to the field's type, and keeps the five clickable
 * views so that unbind can remove their listeners. unbind nulls every bound field and may run only
 * once.
 */
package com.selvevia.android.callmec.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.FilterEmojiEditText;

/**
 * Generic over the target so that a subclass of UserInfoActivity can share these bindings.
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    protected T target;
    private View viewTvRight;
    private View viewIvAvatar;
    private View viewIvAvatarHint;
    private View viewTvBirthday;
    private View viewEtMan;

    public UserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // ButterKnife's required lookup fails with an exception if the id is absent, and the
        // quoted text names the field in that message.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", FilterEmojiEditText.class);
        // et_man is both a field and a click target, so it is found once, cast, and kept in
        // viewEtMan. Its listener is attached last, in the constructor's final step.
        view = Utils.findRequiredView(source, R.id.et_man, "field 'etMan' and method 'onViewClicked'");
        target.etMan = Utils.castView(view, R.id.et_man, "field 'etMan'", EditText.class);
        viewEtMan = view;
        target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", FilterEmojiEditText.class);
        target.etJob = Utils.findRequiredViewAsType(source, R.id.et_job, "field 'etJob'", FilterEmojiEditText.class);
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", FilterEmojiEditText.class);
        target.mNameLl = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mNameLl'", LinearLayout.class);
        target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'mMoreLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        viewIvAvatar = view;
        // Each DebouncingOnClickListener drops a repeat click that arrives before the previous one
        // is handled, then forwards the view so onViewClicked can switch on its id.
        viewIvAvatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onViewClicked'");
        target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        viewTvBirthday = view;
        viewTvBirthday.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_right and iv_avatar_hint only handle clicks; no field receives them.
        viewTvRight = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
        viewTvRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewIvAvatarHint = Utils.findRequiredView(source, R.id.iv_avatar_hint, "method 'onViewClicked'");
        viewIvAvatarHint.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewEtMan.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.etName = null;
        target.etMan = null;
        target.etCity = null;
        target.etJob = null;
        target.etDesc = null;
        target.ivAvatar = null;
        target.tvBirthday = null;
        target.mNameLl = null;
        target.mMoreLl = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity.
        viewIvAvatar.setOnClickListener(null);
        viewIvAvatar = null;
        viewTvBirthday.setOnClickListener(null);
        viewTvBirthday = null;
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewIvAvatarHint.setOnClickListener(null);
        viewIvAvatarHint = null;
        viewEtMan.setOnClickListener(null);
        viewEtMan = null;
        this.target = null;
    }
}
