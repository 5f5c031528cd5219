/*
 * Exercises DynamicDetailActivity against the test backend, always opening it by headline id
 * through open, which waits until the comment counter has text before any assertion reads it.
 * Counters are read with number. Backend state is prepared or checked directly through
 * RetrofitService calls wrapped in TestBackend.call or answer, so comments, praises and posts made
 * outside the screen show up when it loads. Menu and confirm dialogs are driven through pick and
 * answerConfirm, which always act on the most recent AlertDialog, so each must run right after the
 * tap or choice that raises its dialog.
 */
package com.tormetix.app.schoolbeautycome.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.DynamicDetailActivity;
import com.tormetix.app.schoolbeautycome.activity.PhotoPagerActivity;
import com.tormetix.app.schoolbeautycome.bean.CommentEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentListEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.PraiseEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.pulltozoomview.PullToZoomListViewEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's detail screen (comments, praise, pictures, report, delete). */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @After
    public void tearDown() {
        TestBackend.logOut();
    }

    /** Opened as the message lists open it: by headline id. */
    private static DynamicDetailActivity open(String headlineId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra(DynamicDetailActivity.HEADLINE_ID_KEY, headlineId);
        // setup() takes the activity through create, start and resume; the comment counter starts
        // empty, and number would throw on it until the post has been shown.
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        TextView commentNum = (TextView) detail.findViewById(R.id.middle_new_comment_num);
        TestBackend.await("the post", () -> commentNum.getText().length() > 0);
        return detail;
    }

    private static int number(TextView view) {
        // Keeps the digits only and parses them, so "1/2" would become 12 and only labels holding
        // a single number fit; an empty label leaves "", on which parseInt throws
        // NumberFormatException.
        return Integer.parseInt(view.getText().toString().replaceAll("[^0-9]", ""));
    }

    /** Comments on the post until a comment's id ends in 0 (as 10040 does): that one is the newest. */
    private static void commentUntilAnIdEndsIn0(String headlineId) {
        CommentEntity comment;
        do {
            // Each pass posts one comment with an empty second argument. The loop has no bound and
            // ends only when the backend hands out an id ending in 0, which makes that comment the
            // post's newest when the screen opens.
            comment = TestBackend.call(cb -> RetrofitService.getInstance().postComment(headlineId, "", "沙发", cb));
        } while (!comment.getId().endsWith("0"));
    }

    @Test
    public void openCommentReplyAndPraiseAPost() {
        TestBackend.logIn("13800000006", "pass1006");
        commentUntilAnIdEndsIn0("1");
        DynamicDetailActivity detail = open("1");
        assertEquals("今天的未名湖好美", ((TextView) detail.findViewById(R.id.tv_news)).getText().toString());
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.tv_page_num)).getText().toString());
        ListView list = ((PullToZoomListViewEx) detail.findViewById(R.id.pull_zoom_listview)).getPullRootView();
        TextView commentNum = (TextView) detail.findViewById(R.id.middle_new_comment_num);
        int comments = number(commentNum);
        // The ListView's adapter counts header and footer views too, so removing both leaves
        // exactly the comment rows, which must match the counter.
        assertEquals(comments, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // a tap on a picture opens the full-screen pager on the plain picture URLs
        detail.findViewById(R.id.zoom_image).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        Activity photos = Robolectric.buildActivity(PhotoPagerActivity.class, pager).setup().get();
        assertEquals("1/2", ((TextView) photos.findViewById(R.id.tv_photo_num)).getText().toString());

        // an empty comment is refused on the spot
        EditText edit = (EditText) detail.findViewById(R.id.et_comment);
        edit.setText("   ");
        // Three spaces count as empty, so the input is refused before any request and the toast is
        // already there without waiting.
        detail.findViewById(R.id.tv_comment).performClick();
        assertEquals("请输入要评论的内容", ShadowToast.getTextOfLatestToast());

        edit.setText("拍得真好");
        detail.findViewById(R.id.tv_comment).performClick();
        TestBackend.await("the comment", () -> number(commentNum) == comments + 1);
        // The new comment lands at the first position after the headers, ahead of older ones.
        CommentEntity mine = (CommentEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("拍得真好", mine.getContent());

        // a tap on a comment row (its id ends in 0) answers its author, and the reply shows whom it answers
        int row = list.getHeaderViewsCount() + 1;
        CommentEntity answered = (CommentEntity) list.getAdapter().getItem(row);
        // The row tap shows the comment bar aimed at that comment, so the next send goes out as a
        // reply to it.
        list.performItemClick(null, row, row);
        assertTrue(detail.findViewById(R.id.ll_comment).isShown());
        edit.setText("同意");
        detail.findViewById(R.id.tv_comment).performClick();
        TestBackend.await("the reply", () -> number(commentNum) == comments + 2);
        CommentEntity reply = (CommentEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The reply points back at the answered comment through ref_id and names its author as
        // to_user; its row shows the reply marker and that name.
        assertEquals(answered.getId(), reply.getRef_id());
        assertEquals(answered.getUser().getName(), reply.getTo_user().getName());
        View replyRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.tv_reply).getVisibility());
        assertEquals(answered.getUser().getName(), ((TextView) replyRow.findViewById(R.id.tv_to_user)).getText().toString());

        TextView praiseNum = (TextView) detail.findViewById(R.id.tv_detail_num);
        int praises = number(praiseNum);
        // The first tap praises and the second withdraws; each is confirmed by the counter moving
        // by one and by its own toast.
        detail.findViewById(R.id.rl_praise).performClick();
        TestBackend.await("the praise", () -> number(praiseNum) == praises + 1);
        assertEquals(detail.getString(R.string.praise_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rl_praise).performClick();
        TestBackend.await("the praise withdrawn", () -> number(praiseNum) == praises);
        assertEquals(detail.getString(R.string.no_praise_success), ShadowToast.getTextOfLatestToast());

        // the caller gets the changed post back
        detail.finish();
        // Finishing hands the caller a result: the delete flag is false, and the post carries two
        // more replies than at the start and, after the withdrawal, no praise.
        Bundle result = shadowOf(detail).getResultIntent().getExtras();
        assertFalse(result.getBoolean("headline_change_delate"));
        HeadlinesEntity changed = result.getParcelable("headline_change");
        assertEquals(comments + 2, changed.getReply_num());
        assertEquals(0, changed.getPraise());

        // opened by id (as from the messages) on a post already praised, the lit heart withdraws the praise
        TestBackend.<PraiseEntity>call(cb -> RetrofitService.getInstance().praiseHeadline("1", 1, cb));
        DynamicDetailActivity again = open("1");
        TextView shown = (TextView) again.findViewById(R.id.tv_detail_num);
        assertEquals(praises + 1, number(shown));
        again.findViewById(R.id.rl_praise).performClick();
        TestBackend.await("the praise withdrawn", () -> number(shown) == praises);
        assertEquals(again.getString(R.string.no_praise_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostWithoutPicturesOpens() {
        TestBackend.logIn("13800000006", "pass1006");
        // An empty picture list gives a text-only post, which the screen must still load.
        HeadlinesEntity post = TestBackend.call(cb -> RetrofitService.getInstance().createHeadline("只有文字的动态",
                Collections.<String>emptyList(), cb));
        DynamicDetailActivity detail = open(post.getId());
        assertEquals("只有文字的动态", ((TextView) detail.findViewById(R.id.tv_news)).getText().toString());
        // Removes the post again, so it does not stay in the backend for later tests.
        TestBackend.<NetBaseEntity>call(cb -> RetrofitService.getInstance().deleteHeadline(post.getId(), cb));
    }

    /** Picks item of the latest list dialog, or dismisses it when item is null; returns the items offered. */
    private static List<CharSequence> pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getItems lists the dialog's rows in order; an item not among them would give clickOnItem
        // the index -1.
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        if (item == null) {
            dialog.dismiss();
        } else {
            shadowOf(dialog).clickOnItem(items.indexOf(item));
        }
        return items;
    }

    private static void answerConfirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets the work posted by the button click run before the test
        // checks the outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aReportGoesOutOnlyWithAChosenReasonConfirmed() {
        TestBackend.logIn("13800000006", "pass1006");
        DynamicDetailActivity detail = open("2");

        detail.findViewById(R.id.ib_rightbtn).performClick();
        // This user is offered only the report entry, unlike the author in
        // theAuthorDeletesHisOwnPost; the dismissal below leaves no dialog open.
        assertEquals(Arrays.asList("举报"), pick("举报"));
        pick(null);
        detail.findViewById(R.id.ib_rightbtn).performClick();
        pick("举报");
        pick("恶意营销");
        answerConfirm(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the confirmation sends nothing: no toast has appeared in this test yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.ib_rightbtn).performClick();
        pick("举报");
        pick("恶意营销");
        answerConfirm(DialogInterface.BUTTON_POSITIVE);
        // Only the confirmed choice reaches the backend, and its answer shows as a toast.
        TestBackend.await("the report", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorDeletesHisOwnPost() {
        TestBackend.logIn("13800000006", "pass1006");
        // The one picture is given as "key&width&height".
        HeadlinesEntity post = TestBackend.call(cb -> RetrofitService.getInstance().createHeadline("要删除的动态",
                Arrays.asList("post-key&300&200"), cb));
        DynamicDetailActivity detail = open(post.getId());

        detail.findViewById(R.id.ib_rightbtn).performClick();
        // The author's menu lists delete ahead of report.
        assertArrayEquals(new Object[]{"删除", "举报"}, pick("删除").toArray());
        answerConfirm(DialogInterface.BUTTON_POSITIVE);
        TestBackend.await("the delete", detail::isFinishing);
        // The finished screen tells its caller to drop the post, and the backend then answers 404
        // when asked for that post's comments.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("headline_change_delate", false));
        assertEquals("the post is gone", 404, TestBackend.<CommentListEntity>answer(
                cb -> RetrofitService.getInstance().getCommentList(post.getId(), null, 1, 20, cb)).response.getStatus());
    }
}
