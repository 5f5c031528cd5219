/*
 * Runs the scout screen. It loads the user's scouting summary and past recommendations from the
 * server, and lets the user pick one photo, fill in university, department and contact info, and
 * submit a new recommendation. Submitting is a chain of three asynchronous steps: fetch an upload
 * token, upload the photo with Qiniu, then send the returned image key with the form fields. A
 * SlidingDrawer reveals the list behind a dimming cover. One-time guide overlays are shown and
 * dismissed through two flags in SaveSerializable, which the drawer listeners, onBackPressed and
 * onClick read and update, with the shared tipsView field holding the current overlay.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.utils.TLog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.ScoutRecordsAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.Recommend;
import com.tormetix.app.schoolbeautycome.bean.ScoutRecordsEntity;
import com.tormetix.app.schoolbeautycome.bean.UplodTokenEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.widget.SlidingDrawer;
import com.tormetix.app.schoolbeautycome.widget.showtipsview.ShowTipsBuilder;
import com.tormetix.app.schoolbeautycome.widget.showtipsview.ShowTipsView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 侦查页面
 */
public class DetectiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts empty and is given to ScoutRecordsAdapter in initViewsAndEvents; later additions go
     * through the adapter's own methods.
     */
    private ArrayList<Recommend> recommends = new ArrayList<>();

    @InjectView(R.id.sbv)
    SlidingDrawer slidingDrawer;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.fl_cover)
    FrameLayout cover;
    @InjectView(R.id.detective_rl)
    RelativeLayout relativeLayout;
    @InjectView(R.id.detective_fl)
    FrameLayout bottomBg;
    @InjectView(R.id.detective_list_rl)
    RelativeLayout detectiveList;
    @InjectView(R.id.iv_audition_add)
    ImageView auditionAddTop;
    @InjectView(R.id.iv_audition_add_buttom)
    ImageView auditionAddBottom;

    @InjectView(R.id.detective_pull)
    ImageView pull;
    @InjectView(R.id.detective_pulldown)
    ImageView pulldown;
    @InjectView(R.id.detective_icon)
    ImageView userIcon;
    @InjectView(R.id.detective_rank)
    ImageView userRank;
    @InjectView(R.id.detective_name)
    TextView userName;
    @InjectView(R.id.detective_recommend_num)
    TextView recommendNum;
    @InjectView(R.id.detective_rank_num)
    TextView rankNum;
    @InjectView(R.id.detective_sussess_num)
    TextView successNum;
    @InjectView(R.id.detective_bg_img)
    ImageView img;
    @InjectView(R.id.tv_empty)
    TextView empty;

    /**
     * Created in initViewsAndEvents and kept so that submitRecommend can append a new
     * recommendation and refresh the list.
     */
    private ScoutRecordsAdapter scoutAdapter;
    /**
     * Number of recommendations, set after loading or after a successful submit; the delayed guide
     * in submitRecommend appears only when it is above zero.
     */
    private int num;
    /**
     * The guide overlay currently in use, or null after the first guide is dismissed; the drawer
     * listeners, onBackPressed and onClick all check or remove it.
     */
    private ShowTipsView tipsView;

    @InjectView(R.id.et_detective_university)
    EditText university;
    @InjectView(R.id.et_detective_department)
    EditText department;
    @InjectView(R.id.et_detective_contact_info)
    EditText contact_info;


    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_detective;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.detective_bacground_root);
    }

    /**
     * Sets the title, turns the toolbar's right text view into the submit button, wires the drawer
     * listeners, the adapter and the photo picker, then starts the first load.
     */
    @Override
    protected void initViewsAndEvents() {
        setTitle(getString(R.string.detective));

        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("提交");
        rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is closed first, then submitForm validates the fields and may start
                // the upload chain.
                hideInputMethod();
                submitForm();
            }
        });

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                // While the drawer is open, the toolbar shadow is removed, the cover shows the
                // alpha_75_black color, and the pull-down arrow replaces the pull-up one.
                setToolbarElevation(0);
                cover.setBackgroundColor(getResources().getColor(R.color.alpha_75_black));
                cover.setVisibility(View.VISIBLE);
                pulldown.setVisibility(View.VISIBLE);
                pull.setVisibility(View.INVISIBLE);

                // The list guide is built only while the activity is alive, a guide is already
                // held in tipsView, and firstin_detective is still true (it reads true when never
                // stored). It points at the list's first visible child.
                if (!isFinishing()) {
                    if (tipsView != null) {
                        // 首次进入侦查页面，指引用户点击自己的推荐信息
                        if ((Boolean) SaveSerializable.getInstance(mContext).get("firstin_detective", true)) {
                            tipsView = new ShowTipsBuilder(DetectiveActivity.this)
                                    .setTarget(listView.getChildAt(0))
                                    .setBitmapRes(R.drawable.detective_guide_list)
                                    .setDescriptionBitmapRes(R.drawable.alent_guide_text3).setDelay(600).build();
                            tipsView.setId(R.id.detective_guide_third);
                            tipsView.setOnClickListener(DetectiveActivity.this);
                            tipsView.show(DetectiveActivity.this);
                        }
                    }
                }
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                // Closing restores a transparent, hidden cover and a toolbar elevation of 2dp
                // converted to pixels.
                cover.setBackgroundColor(getResources().getColor(R.color.transparent));
                cover.setVisibility(View.GONE);
                setToolbarElevation(DensityUtils.dip2px(mContext, 2));
                pulldown.setVisibility(View.INVISIBLE);
                pull.setVisibility(View.VISIBLE);
                // With a guide present, closing the drawer marks the list guide as seen by storing
                // firstin_detective as false.
                if (tipsView != null) {
                    SaveSerializable.getInstance(mContext).put("firstin_detective", false);
                }

            }
        });

        // The scroll callbacks only log; onScroll logs the current top offset of relativeLayout.
        slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                TLog.e("onScrollStarted", "onScrollStarted");
            }

            @Override
            public void onScrollEnded() {
                TLog.e("onScrollEnded", "onScrollEnded");
            }

            @Override
            public void onPreScrollStarted() {
                TLog.e("onPreScrollStarted", "onPreScrollStarted");
            }

            @Override
            public void onScroll(boolean up) {
                TLog.e("onScroll", ">>>>>>>>>>>>>>>>>>>>" + relativeLayout.getTop() + ">>>>>>>>>>>>>>>>>>>>");
            }
        });

        // Tapping the dimmed cover goes to onClick, which closes an open drawer.
        cover.setOnClickListener(this);

        scoutAdapter = new ScoutRecordsAdapter(mContext, recommends);
        listView.setAdapter(scoutAdapter);

        // 为推荐方式图片添加点击事件
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the image picker in mode 0 and passes any current selection so it shows as
                // preselected. The result returns to onActivityResult under REQUEST_IMAGE.
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);

                // 进入的模式，多选还是单选
                intent.putExtra("select_count_mode", 0);

                // 默认已经选择的图片
                if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                    intent.putExtra("default_list", selectedImagePaths);
                }

                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });


        // Without a network, the base class's error view is shown, and a tap on it retries the
        // same loading path.
        if (NetUtils.isNetworkConnected(mContext)) {
            showLoading(mContext.getString(R.string.common_loading_message), true);
            loadListData();
        } else {
            toggleNetworkError(true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoading(mContext.getString(R.string.common_loading_message), true);
                    loadListData();
                }
            });
        }
    }

    /**
     * Elevation is set only on API 21 or newer, and older devices skip it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setToolbarElevation(float elevation) {
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(elevation);
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    /**
     * Checks in order that a photo has been picked and that the trimmed university, department and
     * contact fields are non-empty. It shows one toast for the first failing check, and only when
     * all pass does it request the upload token.
     */
    private void submitForm() {
        String uni_name = university.getText().toString().trim();
        String dep_name = department.getText().toString().trim();
        String con_info = contact_info.getText().toString().trim();
        // path stays null until onActivityResult stores a picked image, so this check blocks a
        // submit without a photo.
        if (CommonUtils.isEmpty(path)) {
            showToast("请选择图片");
            return;
        }

        if (CommonUtils.isEmpty(uni_name)) {
            showToast(getString(R.string.put_university_info));
            return;
        }

        if (CommonUtils.isEmpty(dep_name)) {
            showToast(getString(R.string.put_department_info));
            return;
        }

        if (CommonUtils.isEmpty(con_info)) {
            showToast("请输入联系方式相关信息");
            return;
        }

        requestUploadToken(uni_name, dep_name, con_info);
    }

    /**
     * First step of submission: fetches an upload token and passes it on together with the three
     * form values.
     */
    private void requestUploadToken(final String university, final String department, final String contact_info) {
        showLoading("正在发送...", false);
        RetrofitService.getInstance().getUploadToken(new Callback<UplodTokenEntity>() {
            @Override
            public void success(UplodTokenEntity uplodTokenEntity, Response response) {
                // The upload continues only for a non-null entity with a non-empty token;
                // otherwise this callback does nothing further.
                if (uplodTokenEntity != null && !CommonUtils.isEmpty(uplodTokenEntity.getUptoken())) {
                    uploadImage(university, department, contact_info, uplodTokenEntity.getUptoken());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast("提交失败");
            }
        });
    }

    /**
     * Second step: uploads the file at path with a null key and takes the stored key from the JSON
     * reply.
     */
    private void uploadImage(final String university, final String department, final String contact_info, final String uptoken) {
        UploadManager uploadManager = com.tormetix.app.schoolbeautycome.network.QiniuUpload.newUploadManager();
        uploadManager.put(path, null, uptoken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        TLog.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                        // imgKey stays null when res is null or has no string key, and either case
                        // ends in the failed-submit toast.
                        String imgKey = null;
                        // 上传失败时没有返回内容
                        if (res != null) {
                            try {
                                imgKey = res.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!CommonUtils.isEmpty(imgKey)) {
                            submitRecommend(university, department, contact_info, imgKey);
                        } else {
                            hideLoading();
                            showToast("提交失败");
                        }
                    }
                }, null);
    }

    /**
     * Final step: sends the image key and the form fields. On success the returned recommendation
     * is appended to the adapter's list, the displayed count goes up by one, and num is refreshed.
     */
    private void submitRecommend(String university, String department, String contact_info, String imageKey) {
        RetrofitService.getInstance().enrollTryout(imageKey, university, department, contact_info, new Callback<Recommend>() {
            @Override
            public void success(Recommend recommend, Response response) {
                hideLoading();
                showToast("提交成功");
                if (recommend != null) {
                    try {
                        scoutAdapter.getRecommends().add(scoutAdapter.getRecommends().size(), recommend);
                        // Parses the count shown on screen and writes it back plus one, so "3"
                        // becomes "4". Text that is not a number throws, and the catch below skips
                        // the remaining steps.
                        recommendNum.setText(Integer.parseInt(recommendNum.getText().toString().trim()) + 1 + "");
                        scoutAdapter.notifyDataSetChanged();
                        num = scoutAdapter.getRecommends().size();

                        // 第一次进入侦查页面，显示被推荐人的列表的指引信息
                        if ((Boolean) SaveSerializable.getInstance(mContext).get("firstin_detective", true)) {
                            // When firstin_detective is still true, the second guide is built 800
                            // ms later and points at the photo area, with setDelay(600) on the
                            // builder. It is built only if the list is non-empty and the activity
                            // is not finishing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (num > 0) {
                                        if (!isFinishing()) {
                                            if (num > 0) {
                                                tipsView = new ShowTipsBuilder(DetectiveActivity.this)
                                                        .setTarget(bottomBg).setBitmapRes(R.drawable.detective_guide_img)
                                                        .setDescriptionBitmapRes(R.drawable.alent_guide_text2).setDelay(600).build();
                                                tipsView.setId(R.id.detective_guide_second);
                                                tipsView.setOnClickListener(DetectiveActivity.this);
                                                tipsView.show(DetectiveActivity.this);
                                            }
                                        }
                                    }

                                }
                            }, 800);
                        }
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast("提交失败");
            }
        });
    }

    /**
     * Fetches the user's scout summary and records. On success it fills the header and the list
     * and, on a first visit, shows the photo guide; on failure it only hides the loading view.
     */
    private void loadListData() {
        RetrofitService.getInstance().getScoutRecords(new Callback<ScoutRecordsEntity>() {
            @Override
            public void failure(RetrofitError error) {
                hideLoading();
            }

            @Override
            public void success(ScoutRecordsEntity responseEntity, Response response) {
                hideLoading();
                // The response is ignored once the activity is finishing, so no views are touched
                // after it closes.
                if (responseEntity != null && mContext != null && !isFinishing()) {
                    UserEntity userEntity = responseEntity.getUser();
                    String icon;
                    // A missing user gives an empty avatar address and an empty name rather than
                    // an exception.
                    if (userEntity != null) {
                        icon = userEntity.getAvatar();
                    } else {
                        icon = "";
                    }
                    Glide.with((Context) mContext).load(icon).crossFade().into(userIcon);

                    userName.setText(userEntity != null ? userEntity.getName() : "");
                    // This text is parsed and incremented later in submitRecommend.
                    recommendNum.setText(responseEntity.getRecommend_num());
                    rankNum.setText(responseEntity.getRank());
                    successNum.setText(responseEntity.getSuccess_num());

                    List<Recommend> recommends = responseEntity.getRecommends();
                    // num is 0 for a null or empty list, and in that case only the empty label is
                    // shown.
                    num = recommends == null ? 0 : recommends.size();

                    if (recommends == null || recommends.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        if (recommends != null) {
                            empty.setVisibility(View.GONE);
                            scoutAdapter.addRecommends(responseEntity.getRecommends());
                        }
                    }

                    // 当第一次进入使用侦查功能时显示指引页面
                    if ((Boolean) SaveSerializable.getInstance(mContext).get("firstin_detective_img", true)) {
                        tipsView = new ShowTipsBuilder(DetectiveActivity.this)
                                .setTarget(img).setBitmapRes(R.drawable.alent_guide_bg)
                                .setDescriptionBitmapRes(R.drawable.alent_guide_text1).setDelay(600).build();
                        tipsView.setId(R.id.detective_guide_first);
                        tipsView.show(DetectiveActivity.this);
                        tipsView.setOnClickListener(DetectiveActivity.this);
                    }

                }
            }
        });
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    /**
     * Back works in three stages. While firstin_detective_img is still true, the photo guide is
     * removed and the flag cleared. Otherwise, if a list guide is held and not yet seen, back acts
     * only with the drawer open, clicking the guide and marking it seen. Otherwise back closes an
     * open drawer, and only a closed drawer lets the activity finish.
     */
    @Override
    public void onBackPressed() {
        if ((Boolean) SaveSerializable.getInstance(mContext).get("firstin_detective_img", true)) {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            rootView.removeView(tipsView);
            SaveSerializable.getInstance(mContext).put("firstin_detective_img", false);
            tipsView = null;

        } else if (tipsView != null && (Boolean) SaveSerializable.getInstance(mContext).get("firstin_detective", true)) {
            if ((Boolean) SaveSerializable.getInstance(mContext).get("firstin_detective", true)) {
                // With the drawer closed, this branch does nothing, so the back press is used up
                // without leaving.
                if (slidingDrawer.isOpened()) {
                    tipsView.performClick();
                    SaveSerializable.getInstance(mContext).put("firstin_detective", false);
                }
            }

        } else {
            if (slidingDrawer.isOpened()) {
                // Clicking relativeLayout is how this class closes the open drawer, here and in
                // onClick.
                relativeLayout.performClick();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Paths chosen in the picker, replaced on each result and sent back as the default selection
     * next time.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Request code that links the photo click's startActivityForResult to onActivityResult.
     */
    public static final int REQUEST_IMAGE = 1;
    /**
     * The image to upload, taken from the first selected path; null until a photo is picked.
     */
    private String path;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled, so a cancelled picker leaves
        // the old selection and path unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                List<String> paths = null;
                if (data != null) {
                    paths = data.getStringArrayListExtra("select_result");
                }
                // 清空已选图片
                selectedImagePaths.clear();

                // The old selection has already been cleared, so an empty result leaves
                // selectedImagePaths empty but keeps the previous path.
                if (paths != null)
                    selectedImagePaths.addAll(paths);
                if (selectedImagePaths.isEmpty()) {
                    return;
                }

                // 使用第一张选中的图片
                path = selectedImagePaths.get(0);
                Uri uri = null;
                // Paths starting with http are loaded as web URIs and anything else as a local
                // file, so a gallery path becomes a file URI.
                if (path.startsWith("http")) {
                    uri = Uri.parse(path);
                } else {
                    File file = new File(path);
                    uri = Uri.fromFile(file);
                }
                // Both add-photo icons are hidden once a picture fills the view, and Glide shows a
                // thumbnail at 0.4 of full size first.
                auditionAddTop.setVisibility(View.GONE);
                auditionAddBottom.setVisibility(View.GONE);

                Glide.with(mContext).load(uri).thumbnail(0.4f).into(img);

            }
        }
    }

    /**
     * Handles taps on the three guide overlays and on the cover, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first guide is dismissed for good by clearing firstin_detective_img and dropping
            // the reference.
            case R.id.detective_guide_first:
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                rootView.removeView(tipsView);
                SaveSerializable.getInstance(mContext).put("firstin_detective_img", false);
                tipsView = null;
                break;
            // Removes the second guide, then clicks relativeLayout. tipsView keeps its reference,
            // which the drawer-open listener requires before it shows the list guide.
            case R.id.detective_guide_second:
                rootView = (ViewGroup) getWindow().getDecorView();
                rootView.removeView(tipsView);
                relativeLayout.performClick();
                break;
            // tipsView stays set after removal, so the next drawer close stores firstin_detective
            // as false.
            case R.id.detective_guide_third:
                rootView = (ViewGroup) getWindow().getDecorView();
                rootView.removeView(tipsView);
                break;
            // A tap on the cover closes an open drawer and hides the cover at once.
            case R.id.fl_cover:
                if (slidingDrawer.isOpened()) {
                    relativeLayout.performClick();
                    cover.setVisibility(View.GONE);
                }
                break;
        }
    }
}
