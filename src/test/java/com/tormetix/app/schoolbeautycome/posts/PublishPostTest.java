/*
 * Publishes posts through PublishDynamicActivity, with device pictures supplied by
 * Posts.devicePictures. Pictures are chosen through MultiImageSelectorActivity, either tap by tap
 * or by a hand-made result, and come back through receiveResult. The first test checks the created
 * post through the backend and decodes each picture's served bytes. The second points the upload
 * address at an unreachable port and checks that the screen's loading state ends.
 */
package com.tormetix.app.schoolbeautycome.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.PublishDynamicActivity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.bean.PictureEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publish a photo post (pictures picked on the device, uploaded through Qiniu, then the post created). */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @After
    public void tearDown() {
        TestBackend.logOut();
    }

    @Test
    public void publishAPostWithTwoPictures() throws Exception {
        UserEntity me = TestBackend.logIn("13800000006", "pass1006");
        Posts.devicePictures(3);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();

        // confirm does nothing until the upload token is in; then, with nothing picked, the text alone is refused
        ((EditText) publish.findViewById(R.id.et_content)).setText("周末的两张照片");
        // The confirm tap is repeated on every check because it produces nothing until the upload
        // token has arrived; the first toast marks that arrival and, with no picture picked, is
        // the refusal of a text-only post.
        TestBackend.await("the upload token", () -> {
            publish.findViewById(R.id.ib_rightbtn).performClick();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(publish.getString(R.string.add_upload_pic), ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gv_images);
        assertEquals(3, grid.getCount());
        // Tapping 0, then 2 twice (on, then off again), then 1 leaves pictures 0 and 1 picked,
        // counted as 2 of at most 9.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        TextView done = (TextView) picker.findViewById(R.id.ib_righttv);
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Separately built activities are not linked, so the picker's result is handed to the
        // publish screen by hand.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The recycler holds one more item than the two pictures picked.
        assertEquals(3, ((RecyclerView) publish.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        publish.findViewById(R.id.ib_rightbtn).performClick();
        TestBackend.await("the post", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The user's own cards list the new post first.
        HomeCardEntity mine = TestBackend.call(cb -> RetrofitService.getInstance().getHomeCardsByCategory(1, 20, me.getId(), cb));
        HeadlinesEntity post = mine.getHeadlines().get(0);
        assertEquals("周末的两张照片", post.getContent());
        assertEquals(2, post.getPictures().size());
        // each picture was uploaded as JPEG bytes of the recorded size ("key&width&height")
        for (PictureEntity picture : post.getPictures()) {
            // Each picture's large URL is fetched and decoded; its size must match the width and
            // height the post recorded.
            BufferedImage served = ImageIO.read(new ByteArrayInputStream(Posts.served(picture.getUrl_large())));
            assertEquals(picture.getWidth() + "x" + picture.getHeight(), served.getWidth() + "x" + served.getHeight());
        }
    }

    @Test
    public void aFailedUploadDoesNotCrashThePublishing() throws Exception {
        TestBackend.logIn("13800000006", "pass1006");
        String[] pictures = Posts.devicePictures(1);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("一张照片");
        TestBackend.await("the upload token", () -> {
            publish.findViewById(R.id.ib_rightbtn).performClick();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        publish.findViewById(R.id.btn_select).performClick();
        // Skips the picker by delivering a result whose select_result list holds the one device
        // path.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(pictures))));

        // the upload host cannot be reached (network error): the upload ends with no response
        String upload = System.getProperty("schoolbeauty.upload");
        // Port 1 on the loopback host. The setting is restored right after the tap, so the upload
        // address must be read during the click itself.
        System.setProperty("schoolbeauty.upload", "http://127.0.0.1:1");
        try {
            publish.findViewById(R.id.ib_rightbtn).performClick();
        } finally {
            System.setProperty("schoolbeauty.upload", upload);
        }
        // The test passes once the failed upload has cleared the loading state, without throwing.
        TestBackend.await("the upload's end", () -> !publish.isShowLoading());
    }
}
