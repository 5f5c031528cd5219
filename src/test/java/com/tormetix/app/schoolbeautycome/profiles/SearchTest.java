/*
 * Robolectric tests that drive SearchActivity against the test backend. The user types into the
 * search field, then either picks a suggestion or submits with the keyboard's search action. The
 * tests check which page of the vp_search pager shows (1 for the results gallery, 2 for a school's
 * page) and which activity the rows and cards start. Two tests leave the activity in mid-flow and
 * pass only if nothing throws. The shake test adds a fake accelerometer before the activity
 * starts, feeds it jolts, and then expects a vibration and one random girl.
 */
package com.tormetix.app.schoolbeautycome.profiles;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.activity.SearchActivity;
import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.tormetix.app.schoolbeautycome.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search girls and schools (HomeActivity's right button on tab 0), and shake for a random girl. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed, so each test starts from
        // the logged-out side of TestBackend.
        TestBackend.logOut();
    }

    @Test
    public void searchAGirlThroughASuggestionThenASchool() {
        TestBackend.start();
        // Robolectric's setup() runs create, start, postCreate, resume and visible, so the
        // activity is fully shown before the field is touched.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView suggestions = activity.findViewById(R.id.lv_search);
        ((EditText) activity.findViewById(R.id.et_search)).setText("林");
        // A single character is typed, so the suggestion list fills in from the field's text
        // change and not from a submitted search.
        TestBackend.await("the suggestions", () -> suggestions.getAdapter().getCount() > 0);
        assertEquals("林晓雨", suggestions.getAdapter().getItem(0));
        // No view is passed, so this works only while the activity's item listener reads the
        // position and not the clicked view.
        suggestions.performItemClick(null, 0, 0);

        // a girl's name: the results gallery (page 1) with the count
        XViewPager pager = activity.findViewById(R.id.vp_search);
        // The test waits for both the page switch and a filled title, so the assertions below
        // never run between the two.
        TestBackend.await("the result", () -> pager.getCurrentItem() == 1 && text(activity.getWindow().getDecorView(), R.id.tv_result_title).length() > 0);
        assertEquals("1个搜索结果", text(activity.getWindow().getDecorView(), R.id.tv_result_title));
        // Picking a suggestion also empties the suggestion list.
        assertEquals(0, suggestions.getAdapter().getCount());
        RecyclerView gallery = activity.findViewById(R.id.view_pager);
        assertEquals(1, gallery.getAdapter().getItemCount());
        // The holder is created and bound by hand, so the card's views exist without depending on
        // the RecyclerView having been laid out in the test.
        RecyclerView.ViewHolder card = gallery.getAdapter().createViewHolder(gallery, 0);
        gallery.getAdapter().bindViewHolder(card, 0);
        assertEquals("林晓雨", text(card.itemView, R.id.tv_gallery_name));
        card.itemView.findViewById(R.id.card_view).performClick();
        // A card click starts an activity for a result; the extra "id" carries the girl's id, 1001
        // here.
        assertEquals("1001", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("id"));

        // a school's exact name: its page (2) with its girls
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("北京大学");
        // TextView.onEditorAction calls the field's OnEditorActionListener with this action, just
        // as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await("the school", () -> pager.getCurrentItem() == 2 && text(activity.getWindow().getDecorView(), R.id.tv_untiersity_name).length() > 0);
        assertEquals("北京大学", text(activity.getWindow().getDecorView(), R.id.tv_untiersity_name));
        ListView girls = activity.findViewById(R.id.fragment_university_girls);
        // A fresh row is inflated for position 0 (no recycled view), so its text and click
        // listener come straight from the adapter.
        View row = girls.getAdapter().getView(0, null, girls);
        assertEquals("林晓雨", text(row, R.id.tv_university_girl_name));
        row.findViewById(R.id.ll_university_girl_item_root).performClick();
        // Unlike the gallery card, the row starts PersonalActivity with a plain start, not one for
        // a result.
        assertEquals(PersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaveAfterTheScreenTurnsOnAResult() {
        TestBackend.start();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        EditText field = controller.get().findViewById(R.id.et_search);
        field.setText("林晓雨");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XViewPager pager = controller.get().findViewById(R.id.vp_search);
        TestBackend.await("the result", () -> pager.getCurrentItem() == 1);
        // the screen turns on the result page, so the shake page is never shown again; then back
        controller.recreate();
        controller.pause().stop().destroy();
    }

    @Test
    public void leaveASchoolWhileItsNextPageLoads() {
        TestBackend.start();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("北京大学");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XViewPager pager = activity.findViewById(R.id.vp_search);
        TestBackend.await("the school", () -> pager.getCurrentItem() == 2 && text(activity.getWindow().getDecorView(), R.id.tv_untiersity_name).length() > 0);
        // the list's end asks for the next page; the user leaves before it comes
        activity.loadNextPage();
        controller.pause().stop().destroy();
        // The test itself then asks for page 2 of the same school (40 a page) through the app's
        // client, after the activity is gone.
        TestBackend.<ResponseUnivGirlsListEntity>call(cb -> RetrofitService.getInstance().searchUnivGirls("北京大学", 2, 40, cb));
    }

    @Test
    public void shakeForARandomGirl() {
        TestBackend.start();
        // Only create() runs here, so the accelerometer is in the shadow SensorManager before
        // start and resume run.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).create();
        SearchActivity activity = controller.get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        controller.start().resume().visible();

        // four hard jolts within half a second
        for (int i = 0; i < 4; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20f, 0f, 9.8f}).setTimestamp(i * 100000000L).build();
            shadowSensors.sendSensorEventToListeners(event);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The check comes straight after the events, with no wait, so the vibration has to start
        // inside the sensor callback.
        assertTrue(shadowOf(vibrator).isVibrating());
        XViewPager pager = activity.findViewById(R.id.vp_search);
        RecyclerView gallery = activity.findViewById(R.id.view_pager);
        TestBackend.await("a girl", () -> pager.getCurrentItem() == 1 && gallery.getAdapter() != null
                && gallery.getAdapter().getItemCount() == 1);
        // A shaken result hides the count title, which a typed search shows as "1个搜索结果".
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_result_title).getVisibility());
    }
}
