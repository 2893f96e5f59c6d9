/*
 * Drives the message centre screen and checks each tab's list adapter against the server's message
 * endpoints. Each tab's adapter is reached by reflection. setUp starts the server and signs the
 * member in before every test, and tearDown logs out so no session carries into the next test. The
 * first test lists the system messages, opens the first one, checks the server's unread count,
 * then deletes that message and confirms it is gone on the server as well. The second test opens
 * an activity message and fetches its page to check its text.
 */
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.MessageType;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.MsgBean;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The message centre against the server stand-in: the member's system messages are listed, a
 * tapped one opens its details and is marked read on the server, a deleted one is gone there too;
 * a tapped activity opens its page.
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

    /**
     * Walks the fragments the support FragmentManager holds and takes the first one that is an
     * instance of the given tab class. It then reads that tab's field named adapter by reflection.
     * getDeclaredField looks only at the tab class itself, so the field must be declared there,
     * not in a superclass. If no such fragment is attached, the AssertionError names the missing
     * tab.
     */
    private static MessageListAdapter adapterOf(MsgCenterActivity screen, Class<? extends Fragment> tab) throws Exception {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                Field adapter = tab.getDeclaredField("adapter");
                adapter.setAccessible(true);
                return (MessageListAdapter) adapter.get(fragment);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static JSONArray serverMessages() {
        // Reads only the first page of up to 20 messages, so comparing this size with the
        // adapter's count holds only while the member has at most 20 system messages.
        return get("api/pk/message/system/find?pageNum=1&pageSize=20").getJSONArray("data");
    }

    @Test
    public void aTappedMessageOpensAndIsReadAndADeletedOneIsGone() throws Exception {
        MsgCenterActivity screen = open(MsgCenterActivity.class, null);
        MessageListAdapter adapter = adapterOf(screen, SystemMsgFragment.class);
        // The list fills in after the screen opens, so the test polls until the adapter holds at
        // least one item.
        waitUntil("the messages", () -> adapter.getCount() > 0);
        int count = adapter.getCount();
        assertEquals(serverMessages().size(), count);
        MsgBean message = adapter.getItem(0);
        // The unread check below needs this message to start unread; otherwise the server's count
        // would not drop.
        assertFalse(message.isRead);

        // Calls the adapter's click handler directly, without laying out and tapping a row view.
        adapter.onListItemClick(0, message);
        MessageDetailsActivity details = follow(nextStarted(screen), MessageDetailsActivity.class);
        assertEquals(message.title, text(details, R.id.tv_title));
        assertEquals(message.content, text(details, R.id.tv_detail));
        // message is the object the adapter holds, so this waits on that object's isRead flag.
        waitUntil("the read mark", () -> message.isRead);
        int sysUnread = get("api/pk/message/unRead/find").getJSONObject("data").getIntValue("sysCount");
        // This expects every listed message to have been unread before the tap. For example, with
        // three unread messages, one is opened and sysCount goes from 3 to 2.
        assertEquals(count - 1, sysUnread);

        adapter.deleteMessage(0, MessageType.SYSTEM_MESSAGE);
        // The deletion finishes some time after the call, so the test waits for the adapter to
        // shrink before it checks the toast and the server.
        waitUntil("the deletion", () -> adapter.getCount() == count - 1);
        assertEquals(app().getString(R.string.message_delete_success), latestToast());
        assertEquals(count - 1, serverMessages().size());
    }

    @Test
    public void aTappedActivityOpensItsPage() throws Exception {
        MsgCenterActivity screen = open(MsgCenterActivity.class, null);
        MessageListAdapter adapter = adapterOf(screen, ActivityMsgFragment.class);
        waitUntil("the activities", () -> adapter.getCount() > 0);
        MsgBean activity = adapter.getItem(0);

        adapter.onListItemClick(0, activity);
        Intent page = nextStarted(screen);
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        // the page the server serves for it tells of the activity
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains(activity.title) && html.contains(activity.content));
        }
    }
}
