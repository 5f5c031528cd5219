/*
 * Shows a user profile screen with a collapsing parallax header above a two-page tabbed ViewPager.
 * initViewsAndEvents starts the flow: loadUserInfo fetches either the user in the USER_ID_KEY
 * extra or the current user, and bindUser fills the header. It then hands the entity to
 * PersonalPresenterImpl, and initializeViews receives the fragments that build the pager. Tapping
 * the avatar of one's own profile starts a chain: crop, upload token, file upload, then an
 * avatar-change request, which finally updates the cached local user and posts an EventBus event.
 * A follow made here sets followChanged, and finish reports it to the caller as the
 * CHANGE_FOLLOW_KEY result.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.base.BaseLazyFragment;
import com.github.obsessive.library.blur.ImageBlurManager;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.smartlayout.SmartTabLayout;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.github.obsessive.library.widgets.imagecrop.CropHandler;
import com.github.obsessive.library.widgets.imagecrop.CropHelper;
import com.github.obsessive.library.widgets.imagecrop.CropParams;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.PersonalFragmentAdapter;
import com.tormetix.app.schoolbeautycome.base.ParallaxViewPagerBaseActivity;
import com.tormetix.app.schoolbeautycome.bean.ChangeAvatarEntity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.UplodTokenEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.impl.PersonalPresenterImpl;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.view.PersonalView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人信息页面
 */
public class PersonalActivity extends ParallaxViewPagerBaseActivity implements View.OnClickListener, CropHandler ,PersonalView{
    /**
     * Extra keys shared with FansActivity, FocusActivity and callers: USER_ID_KEY carries the
     * profile's user id, FOCUS_NUM_KEY the count FocusActivity returns, CHANGE_FOLLOW_KEY the
     * result this screen sends back.
     */
    public static final String USER_ID_KEY = "id";
    public static final String FOCUS_NUM_KEY = "focus_num";
    public static final String CHANGE_FOLLOW_KEY = "change_follow_key";
    private static final int FOCUS_REQUEST_CODE = 100;
    @InjectView(R.id.parent_view)
    View parantView;
    @InjectView(R.id.rl_smarttab_root)
    RelativeLayout smarttabRoot;
    @InjectView(R.id.line)
    View line;
    @InjectView(R.id.image)
    ImageView mTopBg;
    @InjectView(R.id.iv_personal_icon)
    ImageView icon;
    @InjectView(R.id.images_tab_smart)
    SmartTabLayout mSmartTabLayout;
    @InjectView(R.id.tv_foucus)
    TextView focus;
    @InjectView(R.id.iv_level)
    ImageView mLevel;
    @InjectView(R.id.username)
    TextView mName;
    @InjectView(R.id.tv_fans)
    TextView mFansNum;
    @InjectView(R.id.tv_focus)
    TextView mFocusNum;
    @InjectView(R.id.iv_user_gender)
    ImageView userGender;
    @InjectView(R.id.rl_focus)
    RelativeLayout focusRoot;
    /**
     * Blends the toolbar background from transparent to opaque white as the header scrolls.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private String userId;
    private String avatarUrl;
    private String userDisplayName;
    private String universityName;
    /**
     * Follow count as the text the server returned in bindUser; onActivityResult parses it as an
     * integer.
     */
    private String followNum;
    private String entityId;
    private String userName;
    private CropParams cropParams;
    /**
     * Set only to true, by a successful follow; finish reads it to decide whether to return a
     * result.
     */
    private boolean followChanged;

    public void setFollowChanged(boolean followChanged) {
        this.followChanged = followChanged;
    }

    public String getPersonalUserId() {
        return userId;
    }

    /**
     * 设置用户昵称
     */
    public void showName(String value) {
        mName.setText(value);
    }

    /**
     * 是否显示认证标志
     */
    public void setLevelVisibility(final int visibility) {
        // Posted to the UI thread so it can also be called from a thread other than the main one.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLevel.setVisibility(visibility);
            }
        });
    }

    @Override
    protected void initValues() {
        // Header sizes read by the parallax base class. Both heights come from the same dimension,
        // and the minimum translation leaves two title heights of header on screen. For example, a
        // 300px header and a 53px title give -300 + 106 = -194.
        final int titleHeight = this.getResources().getDimensionPixelSize(R.dimen.fiftythree);
        mMinHeaderHeight = this.getResources().getDimensionPixelSize(R.dimen.slidding_menu_width);
        mHeaderHeight = this.getResources().getDimensionPixelSize(R.dimen.slidding_menu_width);
        mMinHeaderTranslation = -mMinHeaderHeight + titleHeight*2;
        mNumFragments = 2;
    }

    @Override
    protected void scrollHeader(int scrollY) {
        // Clamps the header's offset. With mMinHeaderTranslation = -194, scrollY 97 gives -97, and
        // scrollY 500 stops at -194.
        float translationY = Math.max(-scrollY, mMinHeaderTranslation);
        TLog.e("translationY",translationY+""+mMinHeaderTranslation);
        // The fraction goes from 0 at rest to 1 at the clamp. The color runs from white with alpha
        // 0 to fully opaque white, so -97 / -194 = 0.5 gives white at about half alpha.
        int toolBgColor = (int) this.argbEvaluator.evaluate(translationY / mMinHeaderTranslation, 0xffffff, 0xffffffff);
        TLog.e("evaluate",toolBgColor+".......");
        // The exact opaque end color only appears when the fraction reaches 1, so the user's name
        // shows in the title only once the header is fully collapsed.
        if(toolBgColor == 0xffffffff){
            this.setTitle(userName);
        }else{
            this.setTitle("");
        }
        mToolbar.setBackgroundColor(toolBgColor);
        mHeader.setTranslationY(translationY);
        // Moves the background a third of the header's distance the opposite way; at -97 the image
        // moves down by about 32px, which gives the parallax effect.
        mTopBg.setTranslationY(-translationY / 3f);
    }

    @Override
    protected void setupAdapter() {

    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Without extras or the key, userId stays null and loadUserInfo loads the current user
        // instead.
        if (null != extras) {
            this.userId = extras.getString(USER_ID_KEY);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_personal;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        // The base class shows its loading state over this container.
        return parantView;
    }

    @Override
    protected void initViewsAndEvents() {
        //initialize ViewPager's association
        mViewPager = ButterKnife.findById(this, R.id.view_pager);
        mHeader = ButterKnife.findById(this, R.id.header);
        //the initialize value of the title background
        mToolbar.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        mFansNum.setOnClickListener(this);
        mFocusNum.setOnClickListener(this);
        focus.setOnClickListener(this);
        // Header sizes must be set before loading starts, so that scrolling uses valid bounds.
        initValues();
        loadUserInfo();
    }

    private void loadUserInfo() {
        this.showLoading("正在加载", false);
        // An empty or null userId means the signed-in user's own profile, fetched with
        // getCurrentUser; otherwise the profile is fetched by id. Both branches handle the
        // response in the same way.
        if (!CommonUtils.isEmpty(userId)) {
            RetrofitService.getInstance().getUserById(this.userId, new Callback<UserEntity>() {
                @Override
                public void success(UserEntity userEntity, Response response) {
                    this.handleUserResponse(userEntity, response);
                }

                public void handleUserResponse(UserEntity userEntity, Response response) {
                    hideLoading();
                    // The response can arrive after the screen is closed; views are then left
                    // untouched, though the loading indicator has already been hidden.
                    if (!PersonalActivity.this.isFinishing()) {
                        smarttabRoot.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        bindUser(userEntity);
                        // The presenter receives the entity and its getIs_vip_campus_girl flag,
                        // and it drives initializeViews and setLevelVisibility through the
                        // PersonalView interface.
                        new PersonalPresenterImpl(mContext, PersonalActivity.this, userEntity.getIs_vip_campus_girl(), userEntity).initialized();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoading();
                    showToast(getResources().getString(R.string.verify_net_failure));
                }
            });
        } else {
            // Same handling as the branch above, but for the current user's profile.
            RetrofitService.getInstance().getCurrentUser(new Callback<UserEntity>() {
                @Override
                public void success(UserEntity userEntity, Response response) {
                    this.handleUserResponse(userEntity, response);
                }

                public void handleUserResponse(UserEntity userEntity, Response response) {
                    hideLoading();
                    if (!PersonalActivity.this.isFinishing()) {
                        smarttabRoot.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        bindUser(userEntity);
                        new PersonalPresenterImpl(mContext, PersonalActivity.this, userEntity.getIs_vip_campus_girl(), userEntity).initialized();
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    hideLoading();
                    showToast(getResources().getString(R.string.verify_net_failure));
                }
            });
        }
    }

    /**
     * Fills the header from the entity; a null entity leaves everything unchanged. getName and
     * getUniversity are dereferenced without checks, so both must be present.
     */
    private void bindUser(UserEntity entity) {
        if (null != entity) {
            icon.setOnClickListener(this);
            // userName keeps the trimmed name for the collapsed toolbar title, while
            // userDisplayName below keeps the untrimmed one for sharing.
            this.mName.setText(entity.getName().trim());
            userName = entity.getName().trim();
            mFansNum.setText(this.getResources().getString(R.string.fans) + " " + entity.getFans_num());
            mFocusNum.setText(this.getResources().getString(R.string.focus) + " " + entity.getFollow_num());
            followNum = entity.getFollow_num();
            // Only the own profile's avatar is clickable; onClick then opens the avatar picker.
            if (entity.getIs_me()) {
                icon.setClickable(true);
            } else {
                icon.setClickable(false);
            }
            if(entity.getIs_vip_campus_girl()){
                this.setLevelVisibility(View.VISIBLE);
            }else{
                this.setLevelVisibility(View.GONE);
            }
            // Gender 1 shows the fans counter and the divider; any other value hides both and uses
            // the other gender icon.
            if (entity.getGender() == 1) {
                userGender.setImageResource(R.drawable.profile_hand_girl);
                line.setVisibility(View.VISIBLE);
                mFansNum.setVisibility(View.VISIBLE);
            } else {
                userGender.setImageResource(R.drawable.profile_hand_boy);
                line.setVisibility(View.GONE);
                mFansNum.setVisibility(View.GONE);
            }
            avatarUrl = entity.getAvatar();
            userDisplayName = entity.getName();
            universityName = entity.getUniversity().getName();
            entityId = entity.getId();
            // Only when getIs_vip_campus_girl is true are the share button and, on someone else's
            // profile, the follow button shown. An already-followed user gets a disabled button,
            // so no second follow request is possible.
            if (entity.getIs_vip_campus_girl()) {
                this.rightBtn.setVisibility(View.VISIBLE);
                this.rightBtn.setImageResource(R.drawable.report_selector);
                this.rightBtn.setOnClickListener(this);
                if (!entity.getIs_me()) {
                    focusRoot.setVisibility(View.VISIBLE);
                    if (entity.getFollow()) {
                        focus.setText("已关注");
                        focus.setEnabled(false);
                    } else {
                        focus.setText("加关注");
                        focus.setEnabled(true);
                    }
                }
            }
            // The avatar is loaded as a Bitmap so the same image can fill the round icon and the
            // header background, which is then blurred. Load errors show the placeholder icon.
            Glide.with(mContext).load(avatarUrl).asBitmap().placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                            icon.setImageBitmap(loadedImage);
                            //设置模糊
                            mTopBg.setImageBitmap(loadedImage);
                            // Blurring waits until the next draw pass, when the new image is laid
                            // out and measured.
                            mTopBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                public boolean onPreDraw() {
                                    // Removes itself first so the blur runs once per image and
                                    // does not repeat on each frame.
                                    mTopBg.getViewTreeObserver().removeOnPreDrawListener(this);
                                    mTopBg.buildDrawingCache();
                                    Bitmap bmp = mTopBg.getDrawingCache();
                                    try {
                                        // A view narrower or shorter than 20px gives a zero-sized
                                        // overlay, whose creation throws; the catch then leaves
                                        // the unblurred image in place.
                                        PersonalActivity.this.blurBitmapToView(bmp, mTopBg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Makes a cheap blur: it draws the view's current image at 1/20 scale and blurs that small
     * bitmap with radius 2. For example, a 1080x600 view gives a 54x30 RGB_565 overlay. Stretching
     * this back to the view's size softens it further.
     */
    private void blurBitmapToView(Bitmap bitmap, ImageView view) {
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / 20.0F), (int) (view.getMeasuredHeight() / 20.0F), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(overlay);
        // Shifts by the view's position at the reduced scale, so the draw lines up with the view's
        // own bounds. Bitmap filtering smooths the downscale.
        canvas.translate(-view.getLeft() / 20.0F, -view.getTop() / 20.0F);
        canvas.scale(1.0F / 20.0F, 1.0F / 20.0F);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        overlay = ImageBlurManager.doBlur(overlay, 2, true);
        view.setImageDrawable(new BitmapDrawable(getResources(), overlay));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void blurBitmapToViewJni(Bitmap bitmap, ImageView view) {
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / 20.0F), (int) (view.getMeasuredHeight() / 20.0F), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / 20.0F, -view.getTop() / 20.0F);
        canvas.scale(1.0F / 20.0F, 1.0F / 20.0F);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        overlay = ImageBlurManager.doBlurJniArray(overlay, 2, true);
        view.setImageDrawable(new BitmapDrawable(getResources(), overlay));
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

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


    @Override
    public void initializeViews(List<BaseLazyFragment> fragments) {
        // A null or empty list leaves the pager without an adapter.
        if (null != fragments && !fragments.isEmpty()) {
            mViewPager.setEnableScroll(true);
            // Keeps every page alive, so switching tabs does not recreate fragments.
            mViewPager.setOffscreenPageLimit(fragments.size());
            mAdapter = new PersonalFragmentAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(mAdapter);
            // The tab layout forwards page changes to the base class's listener, which then keeps
            // the header offset in sync with the selected page.
            mSmartTabLayout.setOnPageChangeListener(this.getViewPagerChangeListener());
            mSmartTabLayout.setViewPager(mViewPager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The views were registered in initViewsAndEvents and bindUser; the right toolbar
            // button leads to setShare with the profile's university, name, id and avatar.
            case R.id.tv_foucus:
                this.followUser();
                break;
            case R.id.iv_personal_icon:
                this.showAvatarPicker();
                break;
            case R.id.tv_fans:
                Bundle bundleFans = new Bundle();
                bundleFans.putString(USER_ID_KEY, userId);
                this.readyGo(FansActivity.class, bundleFans);
                break;
            case R.id.tv_focus:
                Bundle bundleFocus = new Bundle();
                bundleFocus.putString(USER_ID_KEY, userId);
                this.readyGoForResult(FocusActivity.class, FOCUS_REQUEST_CODE, bundleFocus);
                break;
            case R.id.ib_rightbtn:
                this.setShare(
                        "我发现" + universityName + "学校校花" + userDisplayName + "在这里！",
                        userDisplayName + "在校花驾到",
                        null,
                        "http://203.0.113.10/api/download/latest/?user_id=" + entityId,
                        avatarUrl);
                break;
        }
    }

    private void showAvatarPicker() {
        // The dialog returns the chosen label, so the comparisons below use these same strings:
        // index 0 captures a photo and index 1 picks from the gallery.
        final String[] options = {"拍照", "相册选取"};
        Dialog.showListDialog(PersonalActivity.this, "请选择图片获取方式", options, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(String value) {
                // A new CropParams is made on every pick; getCropParams gives this same instance
                // to CropHelper when the result arrives.
                cropParams = new CropParams();
                if (options[1].equals(value)) {
                    // Clears any earlier cached crop file at the target URI before the gallery
                    // pick.
                    CropHelper.clearCachedCropFile(cropParams.uri);
                    Intent intent = CropHelper.buildCropFromGalleryIntent(cropParams);
                    startActivityForResult(intent, 127);
                } else if (options[0].equals(value)) {
                    Intent intent = CropHelper.buildCaptureIntent(cropParams.uri);
                    startActivityForResult(intent, 128);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FocusActivity returns how many users were unfollowed there. The number is subtracted
        // from followNum, the value from bindUser, which this method does not change. For example,
        // "12" and 3 display 9.
        if (requestCode == FOCUS_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            //判断是否取消了关注
            int focusNum = data.getExtras().getInt(FOCUS_NUM_KEY, 0);
            if (focusNum > 0 && null != followNum) {
                int followN = Integer.parseInt(followNum);
                int newFollowNum = followN - focusNum;
                this.mFocusNum.setText(getResources().getString(R.string.focus) + " " + newFollowNum);
            }
        }
        // Every result, including the crop request codes from showAvatarPicker, goes on to
        // CropHelper, which calls onPhotoCropped, onCropCancel or onCropFailed.
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPhotoCropped(final Uri uri) {
        final File cropFile = new File(uri.getPath());
        // Cancels any pending Glide load for the icon so that an older avatar cannot overwrite the
        // cropped one.
        Glide.clear(icon);
        Glide.with(mContext).load(uri).asBitmap().thumbnail(0.1f).placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                        icon.setImageBitmap(loadedImage);
                        //设置模糊
                        mTopBg.setImageBitmap(loadedImage);
                        mTopBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            public boolean onPreDraw() {
                                mTopBg.getViewTreeObserver().removeOnPreDrawListener(this);
                                mTopBg.buildDrawingCache();
                                Bitmap bmp = mTopBg.getDrawingCache();
                                try {
                                    PersonalActivity.this.blurBitmapToView(bmp, mTopBg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                    }
                });
        // The upload only starts if the cropped file is on disk; otherwise only the on-screen
        // image changes.
        if (cropFile.exists()) {
            this.uploadAvatar(cropFile);
        }
    }

    /**
     * First of three chained steps: get an upload token, upload the file, then tell the server the
     * new key. The loading indicator shown here is hidden when the upload fails, on either outcome
     * of changeAvatar, or when the token request fails.
     */
    private void uploadAvatar(final File cropFile) {
        this.showLoading("正在发送...", false);
        RetrofitService.getInstance().getUploadToken(new Callback<UplodTokenEntity>() {
            @Override
            public void success(UplodTokenEntity uplodTokenEntity, Response response) {
                this.handleUploadTokenResponse(uplodTokenEntity, response);
            }

            public void handleUploadTokenResponse(UplodTokenEntity uplodTokenEntity, Response response) {
                // With no token, no upload happens and nothing further runs.
                if (null != uplodTokenEntity && !CommonUtils.isEmpty(uplodTokenEntity.getUptoken())) {
                    String token = uplodTokenEntity.getUptoken();
                    putToQiniu(cropFile, token);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast("修改失败");
            }

        });
    }

    private void putToQiniu(final File cropFile, final String token) {
        UploadManager uploadManager = com.tormetix.app.schoolbeautycome.network.QiniuUpload.newUploadManager();

        // The null key and options leave both the key and the upload settings to the Qiniu library
        // and the token.
        uploadManager.put(cropFile, null, token
                , new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        TLog.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        String avatarUrl = null;
                        // a failed upload delivers no response body
                        if (response != null) {
                            try {
                                avatarUrl = response.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The stored file key from the upload response is what is sent to the
                        // server as the new avatar; a missing key ends the chain with a failure
                        // toast.
                        if (!CommonUtils.isEmpty(avatarUrl)) {
                            PersonalActivity.this.changeAvatar(avatarUrl);
                        } else {
                            hideLoading();
                            showToast("修改失败");
                        }
                    }
                }
                , null);
    }

    /**
     * On success, copies the server's avatar into the user cached in AppApplication and saves that
     * user under "user". It then posts an EventBus event with code 326. Without a cached user,
     * only the toast is shown.
     */
    private void changeAvatar(final String avatarUrl) {
        RetrofitService.getInstance().changeAvatar(avatarUrl, new Callback<ChangeAvatarEntity>() {
            @Override
            public void success(ChangeAvatarEntity changeAvatarEntity, Response response) {
                this.handleChangeAvatarResponse(changeAvatarEntity, response);
            }

            public void handleChangeAvatarResponse(ChangeAvatarEntity entity, Response response) {
                hideLoading();
                //更新保存在本地的用户信息
                UserEntity user = AppApplication.getInstance().getUserEntity();
                if (null != user) {
                    user.setAvatar(entity.getAvatar());
                    SaveSerializable.getInstance(PersonalActivity.this.mContext).setObject("user", user);
                    EventBus.getDefault().post(new EventCenter<>(326));
                }
                showToast("修改成功");
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast("修改失败");
            }
        });
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public CropParams getCropParams() {
        return cropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void finish() {
        // The caller gets RESULT_OK with CHANGE_FOLLOW_KEY only after a follow succeeded;
        // otherwise no result is set.
        if (this.followChanged) {
            Intent data = new Intent();
            data.putExtra(CHANGE_FOLLOW_KEY, this.followChanged);
            this.setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Sends a follow request with value 1 for this profile's userId. A reply whose getFollow
     * equals 1 switches the button to the followed state and sets followChanged.
     */
    private void followUser() {
        this.showLoading("正在关注", false);
        RetrofitService.getInstance().setFollow(userId, 1, new Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity entity, Response response) {
                this.handleFollowResponse(entity, response);
            }

            public void handleFollowResponse(FollowEntity entity, Response response) {
                hideLoading();
                if (null != entity && entity.getFollow() == 1) {
                    focus.setText("已关注");
                    focus.setEnabled(false);
                    ((PersonalActivity) mContext).setFollowChanged(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                hideInputMethod();
                showToast("关注失败");
                // Enables the button again after a failed request, so the user can retry.
                focus.setEnabled(true);
            }
        });
    }
}
