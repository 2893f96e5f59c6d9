/*
 * Binds FeedbackActivity's five views from the source view, casting each one to its field type,
 * and forwards send clicks to onClick through a debouncing listener. A missing id or a wrong view
 * type fails in the constructor. unbind nulls every field and detaches the one listener it holds;
 * calling it again throws IllegalStateException.
 */
package com.selvevia.android.callmec.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the send view so unbind can remove its click listener.
     */
    private View view2131297331;

    public FeedbackActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.et_problem_title = Utils.findRequiredViewAsType(source, R.id.et_problem_title, "field 'et_problem_title'", EditText.class);
        target.et_problem_content = Utils.findRequiredViewAsType(source, R.id.et_problem_content, "field 'et_problem_content'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send_out, "field 'tv_send_out' and method 'onClick'");
        // findRequiredView and castView are used separately because the same view serves as both
        // the click source and the TextView field.
        target.tv_send_out = Utils.castView(view, R.id.tv_send_out, "field 'tv_send_out'", TextView.class);
        view2131297331 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.gv_picture = Utils.findRequiredViewAsType(source, R.id.gv_picture, "field 'gv_picture'", GridView.class);
        target.mInputLl = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'mInputLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind, since the target has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_problem_title = null;
        target.et_problem_content = null;
        target.tv_send_out = null;
        target.gv_picture = null;
        target.mInputLl = null;

        view2131297331.setOnClickListener(null);
        view2131297331 = null;

        this.target = null;
    }
}
