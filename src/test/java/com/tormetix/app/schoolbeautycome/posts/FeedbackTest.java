/*
 * Covers the feedback chat and the candidate reservation that leads to it, under Robolectric
 * against the test backend. The first test signs in and reserves candidate 510 on the
 * authentication screen, then follows the clue button into the chat. There it checks that an empty
 * send adds nothing, that a text goes out with the candidate's number appended and status "sent",
 * and that reopening the chat without a candidate still lists it. The second test checks that a
 * recycled row hides the date it showed for an earlier reply. Each test ends signed out.
 */
package com.tormetix.app.schoolbeautycome.posts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.AuthenticationActivity;
import com.tormetix.app.schoolbeautycome.activity.CustomActivity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.umeng.fb.model.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The feedback chat, and the reserve-follow of an unnamed ranked candidate that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void tearDown() {
        // Signs out after each test so the next one starts without a user.
        TestBackend.logOut();
    }

    @Test
    public void reserveACandidateThenSendAClueToTheDevelopers() {
        TestBackend.logIn("13800000006", "pass1006");
        // Only id and rank order are set; the candidate carries no name.
        ChartListItemEntity candidate = new ChartListItemEntity();
        candidate.setId("510");
        candidate.setOrder_num(4);
        // The candidate travels to the screen in the intent extra under KEY_AUTHENTICATION.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.KEY_AUTHENTICATION, candidate);
        Activity authentication = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        TextView subscribe = (TextView) authentication.findViewById(R.id.tv_subscribe);
        subscribe.performClick();
        // The button text changes only once the reservation is done, so it is polled rather than
        // read right after the click.
        TestBackend.await("the reservation", () -> "已预约".equals(subscribe.getText().toString()));
        assertEquals("已预约5人", ((TextView) authentication.findViewById(R.id.ib_righttv)).getText().toString());
        // reserved, the button takes no more taps
        assertFalse(subscribe.performClick());

        authentication.findViewById(R.id.tv_clue).performClick();
        // Robolectric records the started intent instead of launching it; the test builds the chat
        // from that same intent so it gets the candidate extras.
        Intent clue = shadowOf(authentication).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), clue.getComponent().getClassName());
        ActivityController<CustomActivity> chat = Robolectric.buildActivity(CustomActivity.class, clue).setup();
        ListView replies = (ListView) chat.get().findViewById(R.id.fb_reply_list);
        // The chat starts with no replies.
        assertEquals(0, replies.getAdapter().getCount());

        // an empty message is not sent, not even as the candidate's number
        chat.get().findViewById(R.id.fb_send_btn).performClick();
        // Idling the main looper runs any posted work, so the count reflects whatever the click
        // sent.
        ShadowLooper.idleMainLooper();
        assertEquals(0, replies.getAdapter().getCount());

        ((EditText) chat.get().findViewById(R.id.fb_send_content)).setText("她在图书馆三楼");
        chat.get().findViewById(R.id.fb_send_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, replies.getAdapter().getCount());
        Reply sent = (Reply) replies.getAdapter().getItem(0);
        // The text is the typed message, a space, "NO." and the candidate id 510.
        assertEquals("她在图书馆三楼 NO.510", sent.content);
        // The reply's status is "sent" once the looper has run.
        assertEquals("sent", sent.status);
        // Destroyed before reopening so the next screen loads the stored conversation afresh.
        chat.pause().stop().destroy();

        // opened again (as from settings, without a candidate) the conversation is still there
        ActivityController<CustomActivity> again = Robolectric.buildActivity(CustomActivity.class).setup();
        ListView list = (ListView) again.get().findViewById(R.id.fb_reply_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("她在图书馆三楼 NO.510", ((TextView) row.findViewById(R.id.fb_reply_content)).getText().toString());
        // The failed marker stays hidden for a reply that was sent.
        assertEquals(View.GONE, row.findViewById(R.id.fb_reply_state_failed).getVisibility());
    }

    @Test
    public void aRowShownAgainForAnotherReplyDropsTheDateItShowed() {
        // Opened without a candidate; the two texts are sent back to back and the looper is idled
        // once after both.
        ActivityController<CustomActivity> chat = Robolectric.buildActivity(CustomActivity.class).setup();
        ListView list = (ListView) chat.get().findViewById(R.id.fb_reply_list);
        for (String text : new String[] {"你好", "在吗"}) {
            ((EditText) chat.get().findViewById(R.id.fb_send_content)).setText(text);
            chat.get().findViewById(R.id.fb_send_btn).performClick();
        }
        ShadowLooper.idleMainLooper();
        // the first reply was sent more than 100 seconds before the second, so it shows its time
        ((Reply) list.getAdapter().getItem(0)).created_at -= 200000;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fb_reply_date).getVisibility());
        // scrolled, the same row shows the last reply, which has no time
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.fb_reply_date).getVisibility());
        // Runs the lifecycle down to destroy so the screen does not stay open after the test.
        chat.pause().stop().destroy();
    }
}
