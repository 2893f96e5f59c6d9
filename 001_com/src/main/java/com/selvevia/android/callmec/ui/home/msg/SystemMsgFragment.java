/*
 * Sets up the same list as the activity tab, but with an adapter for system messages. Taps
 * therefore open MessageDetailsActivity, and unread counts go to tab 0.
 */
package com.selvevia.android.callmec.ui.home.msg;

import com.evriza.platform.base.BaseListFragment;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.MessageType;

public class SystemMsgFragment extends BaseListFragment {

    private MessageListAdapter adapter;

    @Override
    public void initViews() {
        adapter = new MessageListAdapter(context, listView, MessageType.SYSTEM_MESSAGE);
        listView.setAdapter(adapter);
        adapter.setEmptyIcon(R.drawable.icon_empty_common);
        adapter.setEmptyTip(R.string.trip_list_empty_tips);
        adapter.setEmptyTitle(-1);
    }

}
