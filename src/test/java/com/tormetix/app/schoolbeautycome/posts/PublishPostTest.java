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
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: publish a photo post (pictures picked on the device, uploaded through Qiniu, then the post created). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPostTest {

    @After
    public void tearDown() {
        Posts.logOut();
    }

    @Test
    public void publishAPostWithTwoPictures() throws Exception {
        UserEntity me = Posts.logIn("13800000006", "pass1006");
        String[] device = Posts.devicePictures(64, 48, 30, 50, 20, 20);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();

        // nothing picked yet: the text alone is refused
        ((EditText) publish.findViewById(R.id.et_content)).setText("周末的两张照片");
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
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        TextView done = (TextView) picker.findViewById(R.id.ib_righttv);
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(3, ((RecyclerView) publish.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        publish.findViewById(R.id.ib_rightbtn).performClick();
        TestBackend.await("the post", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        HomeCardEntity mine = Posts.call(cb -> RetrofitService.getInstance().getHomeCardsByKey(1, 20, me.getId(), cb));
        HeadlinesEntity post = mine.getHeadlines().get(0);
        assertEquals("周末的两张照片", post.getContent());
        assertEquals(2, post.getPictures().size());
        int[][] sizes = {{64, 48}, {30, 50}};
        for (int i = 0; i < 2; i++) {
            assertEquals(Arrays.toString(sizes[i]),
                    Arrays.toString(new int[]{post.getPictures().get(i).getWidth(), post.getPictures().get(i).getHeight()}));
            BufferedImage served = Posts.served(post.getPictures().get(i).getUrl_large());
            assertTrue(served != null && served.getWidth() == sizes[i][0] && served.getHeight() == sizes[i][1]);
        }
    }
}
