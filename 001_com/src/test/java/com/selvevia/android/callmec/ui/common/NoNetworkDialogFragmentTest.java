/*
 * Tests NoNetworkDialogFragment on Robolectric activities. showDialog adds the notice to a
 * FragmentActivity, its link_to_setting button removes it, and reshowDialog brings back a notice
 * that was hidden through the fragment manager. The second test expects null from showDialog for a
 * finishing screen and for a plain Activity, which has no support fragment manager. Each step that
 * commits a transaction or shows a dialog is followed by idle(), because that work only runs once
 * the main looper drains.
 */
package com.selvevia.android.callmec.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.selvevia.android.callmec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The no-network notice the main screen raises while the network is down: shown over the screen,
 * closed by its button, shown again after being hidden, and never raised over a closing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkDialogFragmentTest {

    /**
     * Runs every task queued on the main looper, so posted fragment transactions and dialog shows
     * have taken effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheNoticeClosesItOnItsButtonAndShowsAHiddenOneAgain() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DialogFragment notice = NoNetworkDialogFragment.showDialog(screen);
        idle();
        assertNotNull(notice);
        assertTrue(notice.getDialog().isShowing());
        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(notice.getDialog().findViewById(R.id.link_to_setting).performClick());
        idle();
        // After the click and an idle pass, the fragment is detached, so the button dismissed the
        // notice instead of only hiding it.
        assertFalse(notice.isAdded());

        DialogFragment again = NoNetworkDialogFragment.showDialog(screen);
        idle();
        // Hiding goes through an ordinary transaction, so reshowDialog gets a fragment that is
        // still added but hidden.
        screen.getSupportFragmentManager().beginTransaction().hide(again).commit();
        idle();
        assertTrue(again.isHidden());
        NoNetworkDialogFragment.reshowDialog(screen, again);
        idle();
        assertFalse(again.isHidden());
        assertTrue(again.getDialog().isShowing());
    }

    @Test
    public void raisesNothingOverAClosingScreenOrOneWithoutFragments() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().finish();
        // finish() marks the activity as finishing without destroying it, and showDialog must
        // still refuse it.
        assertNull(NoNetworkDialogFragment.showDialog(controller.get()));
        assertNull(NoNetworkDialogFragment.showDialog(Robolectric.buildActivity(Activity.class).setup().get()));
    }
}
