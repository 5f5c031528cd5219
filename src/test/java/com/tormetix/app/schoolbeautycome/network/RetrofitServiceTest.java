/*
 * Calls RetrofitService's live endpoints against the backend replacement in the order a live goes
 * through them. The host creates a live under a random UUID; a viewer joins, sends stars, polls
 * for events and finds the live among the cards; then the host posts the leave action and the live
 * turns into a replay. TestBackend.logIn() switches the signed-in user between calls, and call()
 * blocks until the callback answers.
 */
package com.tormetix.app.schoolbeautycome.network;

import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveCardEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import retrofit.Callback;

import static com.tormetix.app.schoolbeautycome.TestBackend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live calls of RetrofitService that no screen test reaches (a viewer's stars and event poll, the live
 * cards, the host leaving), as the live screens make them, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {

    @After
    public void logOut() {
        // Leaves the next test signed out.
        TestBackend.logOut();
    }

    @Test
    public void aViewersStarsAndPollThenTheHostLeaves() {
        TestBackend.logIn("13800000001", "pass1001");
        RetrofitService s = RetrofitService.getInstance();
        String id = UUID.randomUUID().toString();
        call((Callback<String> cb) -> s.createLive(id, "tonight", "", "cover-key", cb));

        TestBackend.logIn("13800000006", "pass1006");
        // The new live has no events before the viewer acts.
        assertTrue(call((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive().isEmpty());
        call((Callback<InteractiveEntity> cb) -> s.postLiveInteractionWithBase(id, 0, "easemob", "", cb));
        // Three stars are sent, and the interaction's star count reads back as "3".
        assertEquals("3", call((Callback<InteractiveEntity> cb) -> s.postLiveInteractionWithStars(id, 3, 2, "", cb)).getStar_num());
        // There are now two events, the join and the stars.
        assertEquals(2, call((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive().size());
        assertTrue(call((Callback<LiveCardEntity> cb) -> s.getLiveCards(1, 20, cb)).getTask_list().stream()
                .anyMatch(l -> id.equals(l.getHashed_id())));

        // the host leaves: the live becomes a replay
        TestBackend.logIn("13800000001", "pass1001");
        // Action 3 is the host leaving, after which getReplay() reads 1.
        call((Callback<InteractiveEntity> cb) -> s.postLiveAction(id, 3, "", cb));
        assertEquals(1, call((Callback<LiveEntity> cb) -> s.getLive(id, cb)).getReplay());
    }
}
