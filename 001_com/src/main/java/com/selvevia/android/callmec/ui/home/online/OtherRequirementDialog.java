/*
 * Shows a bottom-sheet dialog whose grid toggles preset requirements and whose text field holds a
 * remark, then hands both to the subclass as messages. The grid's adapter keeps the selection by
 * requirement code, and each tap toggles one code. setRequirements fills the grid after
 * construction, since the adapter starts with no items. Confirm builds the list with getMessages,
 * passes it to onSubmit and then dismisses. Cancel dismisses without calling onSubmit.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.MessagesBean;
import com.selvevia.android.callmec.data.api.beans.OtherRequirementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the trip's extra requirements: a grid of preset requirements (type 1 messages)
 * and a free remark (a type 2 message) of at most maxLength characters. The caller receives the
 * chosen messages in onSubmit; an empty list means none.
 */
public abstract class OtherRequirementDialog extends Dialog {
    /** A preset requirement picked from the grid. */
    public static final int TYPE_REQUIREMENT = 1;
    /** The remark typed by the passenger. */
    public static final int TYPE_REMARK = 2;

    /**
     * Holds both the items and which codes are selected. getMessages reads the selection back from
     * here.
     */
    private final OtherRequirementAdapter adapter;
    private final EditText remarkEdit;

    public OtherRequirementDialog(Context context) {
        // Defaults: a remark of up to 50 characters and single selection.
        this(context, 50, false);
    }

    public OtherRequirementDialog(Context context, int maxLength, boolean multiSelect) {
        super(context, R.style.order_center_bc);
        // Inflated with a null parent, so the root's layout params are not applied. The window
        // size set below takes their place.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_other_requirement, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width, as tall as the content needs, pinned to the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        adapter = new OtherRequirementAdapter(context, null, multiSelect);
        // Copied into a final local so the anonymous listener below can read it.
        final boolean multi = multiSelect;
        GridView grid = (GridView) view.findViewById(R.id.requirement_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String code = adapter.getItem(position).code;
                // Tapping an item that is already selected deselects it, whatever the mode.
                if (adapter.isSelected(code)) {
                    adapter.deselectCode(code);
                } else {
                    // Without multi-select the old choice is cleared first, so at most one code
                    // stays selected.
                    if (!multi) {
                        adapter.clearSelected();
                    }
                    adapter.selectCode(code);
                }
                // Redraws the grid so the check state follows the change.
                adapter.notifyDataSetChanged();
            }
        });
        remarkEdit = (EditText) view.findViewById(R.id.requirement_remark_edit);
        // Typing stops at maxLength characters, and pasted text is cut at the limit too.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        view.findViewById(R.id.requirement_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.requirement_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSubmit runs before dismiss, so the subclass gets the messages while the dialog
                // is still showing.
                onSubmit(getMessages());
                dismiss();
            }
        });
    }

    public void setRequirements(List<OtherRequirementBean> requirements) {
        // Replaces the grid's items. getMessages matches the selection against the current items
        // by code, so a selected code missing from the new items sends nothing.
        adapter.setItems(requirements);
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected requirements in list order, then the remark if one was typed.
     */
    public List<MessagesBean> getMessages() {
        List<MessagesBean> messages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            OtherRequirementBean bean = adapter.getItem(i);
            // A selected requirement is sent by its name, although the selection itself is kept by
            // code.
            if (adapter.isSelected(bean.code)) {
                messages.add(new MessagesBean(TYPE_REQUIREMENT, bean.name));
            }
        }
        // Trimmed, so a remark of only spaces adds no message. For example, two chosen presets and
        // the text " late " give three messages: two of type 1, then a type 2 message "late".
        String remark = remarkEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            messages.add(new MessagesBean(TYPE_REMARK, remark));
        }
        return messages;
    }

    public abstract void onSubmit(List<MessagesBean> msgs);
}
