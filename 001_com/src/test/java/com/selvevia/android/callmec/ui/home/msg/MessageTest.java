package com.selvevia.android.callmec.ui.home.msg;

import static com.selvevia.android.callmec.ui.mine.ScreenDriver.app;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.follow;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.get;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.latestToast;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.nextStarted;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.open;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.server;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.signInApp;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.text;
import static com.selvevia.android.callmec.ui.mine.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.MessageType;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.MsgBean;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The message centre against the server stand-in: the member's system messages are listed, a
 * tapped one opens its details and is marked read on the server, a deleted one is gone there too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class MessageTest {

    @Before
    public void setUp() {
        server();
        signInApp("13700001001", null);
    }

    @After
    public void tearDown() {
        UserSession.logout(app(), true);
    }

    private static MessageListAdapter systemAdapter(MsgCenterActivity screen) throws Exception {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SystemMsgFragment) {
                Field adapter = SystemMsgFragment.class.getDeclaredField("adapter");
                adapter.setAccessible(true);
                return (MessageListAdapter) adapter.get(fragment);
            }
        }
        throw new AssertionError("no system message tab");
    }

    private static JSONArray serverMessages() {
        return get("api/pk/message/system/find?pageNum=1&pageSize=20").getJSONArray("data");
    }

    @Test
    public void aTappedMessageOpensAndIsReadAndADeletedOneIsGone() throws Exception {
        MsgCenterActivity screen = open(MsgCenterActivity.class, null);
        MessageListAdapter adapter = systemAdapter(screen);
        waitUntil("the messages", () -> adapter.getCount() > 0);
        int count = adapter.getCount();
        assertEquals(serverMessages().size(), count);
        MsgBean message = adapter.getItem(0);
        assertFalse(message.isRead);

        adapter.onItemClick2(0, message);
        MessageDetailsActivity details = follow(nextStarted(screen), MessageDetailsActivity.class);
        assertEquals(message.title, text(details, R.id.tv_title));
        assertEquals(message.content, text(details, R.id.tv_detail));
        waitUntil("the read mark", () -> message.isRead);
        int sysUnread = get("api/pk/message/unRead/find").getJSONObject("data").getIntValue("sysCount");
        assertEquals(count - 1, sysUnread);

        adapter.deleteMessage(0, MessageType.SYSTEM_MESSAGE);
        waitUntil("the deletion", () -> adapter.getCount() == count - 1);
        assertEquals(app().getString(R.string.message_delete_success), latestToast());
        assertEquals(count - 1, serverMessages().size());
    }
}
