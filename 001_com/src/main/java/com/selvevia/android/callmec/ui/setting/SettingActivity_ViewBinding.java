/*
 * Connects a SettingActivity to the views of its settings screen. The constructor looks up each
 * required view in the source hierarchy, writes a typed reference into the matching activity
 * field, and attaches a debouncing click listener to each clickable view. Every listener forwards
 * to the same target.onViewClicked, so that method must tell clicks apart by the view's id. The
 * binding keeps its own reference to each clickable view so that unbind can detach the listeners.
 * unbind clears the activity fields, the listeners and the target, and it may run only once.
 */
package com.selvevia.android.callmec.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    /**
     * The activity being filled in. unbind sets it to null, and that null is how a second unbind
     * call is detected.
     */
    protected T target;
    /**
     * This field and the other View fields below are kept only so unbind can remove the click
     * listeners later. They hold the same objects as the activity fields, but typed as plain View.
     */
    private View familyAddressView;

    private View unitAddressView;

    private View userGuideView;

    private View evaluateView;

    private View lowListView;

    private View aboutCallingView;

    private View versionUpdateView;

    private View logoutView;

    private View soundEffectSwitchView;

    /**
     * clickViewOne and clickViewTwo are views that have a click handler but no activity field, so
     * these references are the only handle on them.
     */
    private View clickViewOne;

    private View clickViewTwo;

    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description is used in the exception that ButterKnife's Utils throws when the
        // id is missing from the layout or the view has the wrong type.
        target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
        // A single lookup serves both the field and the listener. castView then checks the type
        // separately, so a mismatch is reported against the field's name.
        View view = Utils.findRequiredView(source, R.id.tv_family_address, "field 'tvFamilyAddress' and method 'onViewClicked'");
        target.tvFamilyAddress = Utils.castView(view, R.id.tv_family_address, "field 'tvFamilyAddress'", TextView.class);
        familyAddressView = view;
        // The listener is a DebouncingOnClickListener, so a second tap that arrives before the
        // first has been handled is dropped and onViewClicked does not run twice. The anonymous
        // class captures the final target, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_unit_address, "field 'tvUnitAddress' and method 'onViewClicked'");
        target.tvUnitAddress = Utils.castView(view, R.id.tv_unit_address, "field 'tvUnitAddress'", TextView.class);
        unitAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_guide, "field 'tvUserGuide' and method 'onViewClicked'");
        target.tvUserGuide = Utils.castView(view, R.id.tv_user_guide, "field 'tvUserGuide'", TextView.class);
        userGuideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_evaluate, "field 'tvEvaluate' and method 'onViewClicked'");
        target.tvEvaluate = Utils.castView(view, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
        evaluateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_low_list, "field 'tvLowList' and method 'onViewClicked'");
        target.tvLowList = Utils.castView(view, R.id.tv_low_list, "field 'tvLowList'", TextView.class);
        lowListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_about_calling, "field 'tvAboutCalling' and method 'onViewClicked'");
        target.tvAboutCalling = Utils.castView(view, R.id.tv_about_calling, "field 'tvAboutCalling'", TextView.class);
        aboutCallingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvAppVersion is display-only, so it gets no listener and no kept View reference.
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        // The version-update row is cast to LinearLayout and the sound-effect switch row to
        // RelativeLayout. The activity fields must have those exact types, or the cast fails at
        // bind time.
        view = Utils.findRequiredView(source, R.id.version_update_ll, "field 'llVersionUpdate' and method 'onViewClicked'");
        target.llVersionUpdate = Utils.castView(view, R.id.version_update_ll, "field 'llVersionUpdate'", LinearLayout.class);
        versionUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
        target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sound_effect_switch_rl, "field 'mSoundEffectSwitchRl' and method 'onViewClicked'");
        target.mSoundEffectSwitchRl = Utils.castView(view, R.id.sound_effect_switch_rl, "field 'mSoundEffectSwitchRl'", RelativeLayout.class);
        soundEffectSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mSoundEffectRl is bound without a click handler, unlike the switch row above it.
        target.mSoundEffectRl = Utils.findRequiredViewAsType(source, R.id.sound_effect_rl, "field 'mSoundEffectRl'", RelativeLayout.class);
        // tv_off_account and tv_third_account must still exist in the layout even though no
        // activity field refers to them. A missing id throws here and stops the whole binding.
        clickViewOne = Utils.findRequiredView(source, R.id.tv_off_account, "method 'onViewClicked'");
        clickViewOne.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickViewTwo = Utils.findRequiredView(source, R.id.tv_third_account, "method 'onViewClicked'");
        clickViewTwo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast instead of dereferencing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the fields drops the activity's references to the views. The listeners are
        // detached separately below.
        target.textView11 = null;
        target.tvFamilyAddress = null;
        target.tvUnitAddress = null;
        target.tvUserGuide = null;
        target.tvEvaluate = null;
        target.tvLowList = null;
        target.tvAboutCalling = null;
        target.tvAppVersion = null;
        target.llVersionUpdate = null;
        target.tvLogout = null;
        target.mSoundEffectSwitchRl = null;
        target.mSoundEffectRl = null;

        // Each listener holds the target through its captured variable, so it is cleared before
        // the view reference is dropped. Without this, the view tree would keep the activity
        // reachable.
        familyAddressView.setOnClickListener(null);
        familyAddressView = null;
        unitAddressView.setOnClickListener(null);
        unitAddressView = null;
        userGuideView.setOnClickListener(null);
        userGuideView = null;
        evaluateView.setOnClickListener(null);
        evaluateView = null;
        lowListView.setOnClickListener(null);
        lowListView = null;
        aboutCallingView.setOnClickListener(null);
        aboutCallingView = null;
        versionUpdateView.setOnClickListener(null);
        versionUpdateView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        soundEffectSwitchView.setOnClickListener(null);
        soundEffectSwitchView = null;
        clickViewOne.setOnClickListener(null);
        clickViewOne = null;
        clickViewTwo.setOnClickListener(null);
        clickViewTwo = null;

        // Cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
