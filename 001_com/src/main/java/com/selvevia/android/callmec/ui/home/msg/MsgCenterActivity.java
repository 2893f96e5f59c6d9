/*
 * Hosts the message centre as two tabs, system messages first and activity messages second. Each
 * tab's adapter reports its unread total back through updateUnreadCount. Those totals set the tab
 * badges and decide the hasUnreadMessage flag returned to the caller on finish. The launcher icon
 * badge follows UserSession.pendingCount instead, which is zeroed on every resume.
 */
package com.selvevia.android.callmec.ui.home.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.MessageType;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.base.AppThemeTabActivity;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

@Route(path = "/home/mescenter")
public class MsgCenterActivity extends AppThemeTabActivity {

    // 系统消息的未读数量
    private int systemUnread;

    // 活动消息的未读数量
    private int activityUnread;

    private void initTabs() {
        // The order here fixes the tab indices: 0 is system and 1 is activity, matching the
        // setTabBadge calls in updateUnreadCount.
        List fragments = new ArrayList<>();

        // 所有页面
        fragments.add(SystemMsgFragment.class);
        fragments.add(ActivityMsgFragment.class);

        // A setup failure is printed and not rethrown.
        try {
            setupTabs(new String[]{getString(R.string.mine_icon_command_message), getString(R.string.mine_icon_activity_message)}, fragments, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadCount(MessageType messageType, int unreadCount) {
        switch (messageType) {
            case SYSTEM_MESSAGE:
                systemUnread = unreadCount;
                setTabBadge(0, unreadCount);
                break;

            case ACTIVITY_MESSAGE:
                activityUnread = unreadCount;
                setTabBadge(1, unreadCount);
                break;

        }

        // The launcher badge uses the shared pendingCount, not the per-tab count just received.
        ShortcutBadger.applyCount(getApplicationContext(), UserSession.pendingCount);
    }

    @Override
    public void finish() {
        // True if either tab last reported more than zero unread. Both counts start at 0, so with
        // no report the flag is false.
        final boolean hasUnreadMessage = (systemUnread > 0 || activityUnread > 0);
        Intent result = new Intent();
        result.putExtra("hasUnreadMessage", hasUnreadMessage);
        // RESULT_OK is set on every finish, so the caller always receives the flag.
        setResult(RESULT_OK, result);
        super.finish();
    }

    @OnClick({R.id.btn_backward})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backward:
                finish();
                break;

        }
    }

    @Override
    public void onContentAdded() {
        setTitle(R.string.mine_icon_message);
        mParentContent.setBackgroundResource(R.color.white);
        initTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Context applicationContext = getApplicationContext();
        // Reset before applyCount, so the launcher badge clears each time the screen comes to the
        // foreground.
        UserSession.pendingCount = 0;
        ShortcutBadger.applyCount(applicationContext, UserSession.pendingCount);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
