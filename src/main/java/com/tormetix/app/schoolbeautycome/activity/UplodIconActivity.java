/*
 * Lets a newly registering user set a display name and avatar, then completes registration and
 * signs them in. On start it pre-fills the name and avatar from the launching bundle and fetches
 * an upload token. Tapping the avatar opens a camera or gallery chooser; the cropped image is
 * uploaded with that token, and the returned key replaces avatar. The confirm button checks the
 * name and avatar, then calls the phone or third-party register endpoint according to the "type"
 * extra. On success both paths store the user, mark the app logged in, queue a push alias through
 * mHandler, post events, log into chat and open RecommendXiaoHuaActivity.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.github.obsessive.library.widgets.imagecrop.CropHandler;
import com.github.obsessive.library.widgets.imagecrop.CropHelper;
import com.github.obsessive.library.widgets.imagecrop.CropParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UplodTokenEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 上传用户头像
 */
public class UplodIconActivity extends BaseActivity implements View.OnClickListener,CropHandler{

    /**
     * Filled by UplodIconActivity$$ViewInjector.inject and nulled by reset; clicking it opens the
     * avatar chooser.
     */
    @InjectView(R.id.iv_upload_icon)
    ImageView userIcon;
    @InjectView(R.id.et_username)
    EditText userName;

    /**
     * Launching bundle kept by getBundleExtras; initViewsAndEvents and both register calls
     * dereference it, so it must be non-null before they run.
     */
    private Bundle extras;
    /**
     * Stays null until a fetchUploadToken call succeeds, and showAvatarPicker refuses to open
     * while it is empty.
     */
    private String uploadToken;
    /**
     * Recreated on every chooser pick and read back by CropHelper through getCropParams.
     */
    private CropParams cropParams;
    /**
     * Starts as the avatar extra and is overwritten with the uploaded file's key; submit requires
     * it non-empty and sends it as the avatar.
     */
    private String avatar;
    /**
     * The type extra; submit uses it to pick the phone or the third-party register call.
     */
    private String loginType;

    private static final String TAG = "JPush__UplodIconActivity";

    // 设置别名的消息
    private static final int MSG_SET_ALIAS = 1001;
    // 设置标签的消息
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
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
    protected void getBundleExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_uploadicon;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }


    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.rl_upload);
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("注册");

        // rightTv comes from the base class; its clicks reach onClick, which calls submit when the
        // view id is ib_righttv.
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.sure));
        rightTv.setOnClickListener(this);

        // A non-empty avatar extra already satisfies submit's avatar check, so a third-party user
        // can register without uploading.
        String username = extras.getString("thirdName");
        avatar = extras.getString("avatar");
        loginType = extras.getString("type");
        if(!CommonUtils.isEmpty(username)){
            userName.setText(username);
        }
        if(!CommonUtils.isEmpty(avatar)){
            Glide.with(mContext).load(extras.getString("avatar"))
                    .crossFade()
                    .into(userIcon);
        }
        userIcon.setOnClickListener(this);

        // get upload token
        if (NetUtils.isNetworkConnected(mContext)) {
            fetchUploadToken();
        } else {
            // Offline, the token is not fetched here; onNetworkConnected fetches it once
            // connectivity returns.
            hideInputMethod();
            showToast(getString(R.string.no_network_connection));
        }
    }

    private void fetchUploadToken() {
        // Asynchronous: uploadToken is set only when the call succeeds, and a failure leaves the
        // earlier value, so the chooser keeps showing the try-later toast while it is empty.
        RetrofitService.getInstance().getUploadToken(new Callback() {
            @Override
            public void success(Object o, Response response) {
                UplodTokenEntity entity = (UplodTokenEntity) o;
                uploadToken = entity.getUptoken();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {
        // Refetches on every reconnect, replacing any earlier token.
        fetchUploadToken();
    }

    @Override
    protected void onNetworkDisConnected() {
        showToast(getString(R.string.no_network_connection));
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
    public void onClick(View v) {
        // Only the avatar image and the ib_righttv view act here; any other id is ignored.
        switch (v.getId()){
            case R.id.iv_upload_icon:
                showAvatarPicker();
                break;
            case R.id.ib_righttv:
                submit();
                break;
        }

    }

    public void submit() {
        // Checks run in order: non-empty name, no loading indicator showing, non-empty avatar. The
        // loading check drops taps while a registration or avatar upload is running, since both
        // start with showLoading.
        hideInputMethod();
        final String username = userName.getText().toString();
        if(CommonUtils.isEmpty(username)){
            showToast(getString(R.string.put_name));
        }else{
            if (!isShowLoading()) {
                if(!CommonUtils.isEmpty(avatar)){
                    // The phone path is taken when "00" ends with loginType, e.g. "00" or "0"; a
                    // value such as "01" fails the test and goes to the third-party call.
                    if("00".endsWith(loginType)){
                        registerWithPhone(username);
                    }else{
                        registerWithThirdParty(username);
                    }
                }else{
                    showToast(getString(R.string.put_user_icon));
                }
            }
        }

    }

    private void registerWithThirdParty(final String username) {
        // Loading is shown non-cancelable and hidden first in both callbacks, which lets submit
        // run again.
        showLoading("加载中...", false);
        // Sends the bundle's open-id fields with the typed name and current avatar; gender comes
        // from getInt, so an absent key gives 0.
        RetrofitService.getInstance().registerWithOpenId(extras.getString("type"), extras.getString("uid"),
                extras.getString("invitationcode"), username, extras.getInt("gender"),
                avatar, extras.getString("schoolName"), extras.getString("schoolId"),
                extras.getString("department_name"),extras.getString("department_id"),
                new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        LoginInfoEntity entity = (LoginInfoEntity) o;
                        hideLoading();
                        if (entity != null) {
                            // Status 0 means success; any other status shows the server's msg and
                            // the user stays on this screen.
                            if (entity.getStatus() == 0) {
                                UserEntity userEntity=entity.getUser_info();
                                // The user is persisted under "user" and cached on AppApplication,
                                // and the app is marked logged in.
                                SaveSerializable.getInstance(mContext).setObject("user", userEntity);
                                AppApplication.getInstance().setIs_login(true);
                                AppApplication.getInstance().setUserEntity(userEntity);

                            // The alias goes through mHandler, which mAliasCallback also uses to
                            // re-send the same id after a timeout; an empty id skips it.
                            if (!CommonUtils.isEmpty(userEntity.getId())) {
// 调用 JPush 接口来设置别名。
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,userEntity.getId()));
                            }
                                // Exactly one of two events is posted, chosen by the user's VIP
                                // campus flag.
                                if(entity.getUser_info().getIs_vip_campus_girl() ){
                                        EventBus.getDefault().post(new EventCenter<>(296));
                                    }else{
                                        EventBus.getDefault().post(new EventCenter<>(306));
                                    }

                            // 登录环信聊天
                            loginChat(userEntity.getId(), userEntity.getInvite_code());
                            // Shown as soon as loginChat starts; the chat login completes
                            // asynchronously and reports only its own errors.
                            showToast(getString(R.string.login_success));
                            //设置登录状态
                            SaveSerializable.getInstance(mContext).put("login", AppApplication.getInstance().getVersionName());
                                // The login state was just saved as the app version name under
                                // "login"; a final event follows, then the next screen opens and
                                // finish removes this one from the back stack.
                                EventBus.getDefault().post(new EventCenter<String>(286));
                                readyGo(RecommendXiaoHuaActivity.class);
                                finish();
                            } else {
                                showToast(entity.getMsg());
                            }
                        } else {
                            showToast(getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * 注册
     */
    private void registerWithPhone(final String username) {
        // Same flow as registerWithThirdParty but sends the phone number, password and
        // verification code from the bundle; its failure branches also hide the keyboard.
        showLoading("加载中...", false);
        RetrofitService.getInstance().registerWithPhone(extras.getString("type"), extras.getString("phoneNumber"),
                extras.getString("password"), extras.getString("verificationcode"),
                extras.getString("invitationcode"), username, extras.getInt("gender"),
                avatar, extras.getString("schoolName"), extras.getString("schoolId"),
                extras.getString("department_name"),extras.getString("department_id"),
                new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        LoginInfoEntity entity = (LoginInfoEntity) o;
                        hideLoading();
                        if (entity != null) {
                            if (entity.getStatus() == 0) {
                                UserEntity userEntity=entity.getUser_info();
                                SaveSerializable.getInstance(mContext).setObject("user", userEntity);
                                AppApplication.getInstance().setIs_login(true);
                                AppApplication.getInstance().setUserEntity(userEntity);

                                if (!CommonUtils.isEmpty(userEntity.getId())) {
                                    // 调用 JPush 接口来设置别名。
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,userEntity.getId()));
                                }
                                if(entity.getUser_info().getIs_vip_campus_girl() ){
                                    EventBus.getDefault().post(new EventCenter<>(296));
                                }else{
                                    EventBus.getDefault().post(new EventCenter<>(306));
                                }
                                // 登录环信聊天
                                loginChat(userEntity.getId(), userEntity.getInvite_code());
                                showToast(getString(R.string.login_success));
                                //设置登录状态
                                SaveSerializable.getInstance(mContext).put("login", AppApplication.getInstance().getVersionName());
                                EventBus.getDefault().post(new EventCenter<String>(286));
                                readyGo(RecommendXiaoHuaActivity.class);
                                finish();
                            } else {
                                hideInputMethod();
                                showToast(entity.getMsg());
                            }
                        } else {
                            hideInputMethod();
                            showToast(getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        hideInputMethod();
                        showToast(getString(R.string.net_error));
                    }
                });
    }

    private void showAvatarPicker() {
        // The upload needs the token, so the chooser only opens after fetchUploadToken has
        // succeeded.
        if (CommonUtils.isEmpty(uploadToken)) {
            hideInputMethod();
            showToast(getString(R.string.upload_icon_later));
        } else {
            final String[] items = {"拍照", "相册选取"};
            Dialog.showListDialog(UplodIconActivity.this, "请选择图片获取方式", items, new Dialog.DialogItemClickListener() {

                @Override
                public void confirm(String item) {
                    // A fresh CropParams per pick; its uri is where the capture or crop result is
                    // written.
                    cropParams = new CropParams();
                    if (items[1].equals(item)) {
                        // Gallery: any cached crop file at cropParams.uri is cleared first, then
                        // the crop-from-gallery intent starts with request code 127.
                        CropHelper.clearCachedCropFile(cropParams.uri);
                        Intent intent = CropHelper.buildCropFromGalleryIntent(cropParams);
                        startActivityForResult(intent, 127);
                    } else if (items[0].equals(item)) {
                        // Camera: the capture intent targets cropParams.uri with request code 128;
                        // a choice matching neither item starts nothing.
                        Intent intent = CropHelper.buildCaptureIntent(cropParams.uri);
                        startActivityForResult(intent, 128);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to CropHelper.handleResult together with this activity as the
        // CropHandler whose callbacks follow.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped image is shown at once; the upload starts only if a file exists at the uri's
        // path.
        File file = new File(uri.getPath());
        // Cancels any earlier load into userIcon, such as the pre-filled avatar, so it cannot
        // replace the new image.
        Glide.clear(userIcon);
        Glide.with(mContext).load(uri)
                .placeholder(R.drawable.upload_icon)
                .error(R.drawable.upload_icon)
                .centerCrop()
                .thumbnail(0.1f)
                .crossFade()
                .into(userIcon);
        if (file.exists()) {
            uploadAvatar(file);
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        showToast("Crop failed:" + message);
    }

    @Override
    public CropParams getCropParams() {
        // Null until the chooser has been used once.
        return cropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * 上传用户头像
     * @param file
     */
    private void uploadAvatar(File file) {
        // The non-cancelable loading also blocks submit until complete runs.
        showLoading("正在上传", false);
        UploadManager uploadManager = com.tormetix.app.schoolbeautycome.network.QiniuUpload.newUploadManager();
        // No key is supplied, so the stored key is read from the response JSON in complete.
        uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                hideLoading();
                TLog.i("qiniu", "" + key + ",\r\n " + info + ",\r\n " + res);
                // If res is null or lacks "key", avatar keeps its previous value, and the toast
                // reports whatever avatar holds then.
                if (res != null) {
                    try {
                        avatar = res.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(!CommonUtils.isEmpty(avatar)){
                    showToast("头像上传成功");
                }else{
                    showToast("头像上传失败");
                }
            }
        }, null);
    }

    // 这是 handler 收到 set alias 的消息后, 调用JPush 接口来设置别名.
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created on the activity's thread, so messages run on its looper; MSG_SET_ALIAS
            // carries the user id as obj.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null, so only the alias is set; the result arrives in
                    // mAliasCallback.
                    TLog.d(TAG, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;

                // Only logged; nothing in this class sends MSG_SET_TAGS.
                case MSG_SET_TAGS:
                    TLog.d(TAG, "Set tags in handler.");
                    break;

                default:
                    TLog.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            // Code 0 counts as success and 6002 is logged as a timeout; every other code is logged
            // as an error.
            switch (code) {
                case 0:
                    TLog.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    TLog.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    break;

                default:
                    TLog.e(TAG, "Failed with errorCode = " + code);
            }
            if (code != 0) {
                // Only 6002 retries: when connected, the same alias is re-sent through mHandler
                // after 1000 * 60 = 60000 ms; offline, or for any other error code, nothing more
                // is tried.
                if (code == 6002) {
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        TLog.i(TAG, "No network");
                    }
                }

            }

        }
    };


    /**
     * 登录环信聊天
     * @param id
     * @param invitationCode
     */
    public void loginChat(final String id, final String invitationCode){
        // The user id and invite code are the chat login credentials; success and progress are
        // ignored, and only an error shows a toast.
        EMChatManager.getInstance().login(id, invitationCode, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                showToast(getResources().getString(R.string.common_error_friendly_msg));
            }
        });
    }
}
