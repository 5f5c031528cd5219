/*
 * Lets the user change the password: one text view toggles masking of the new password, the other
 * validates both inputs and sends them to the server. Validation stops at the first problem in a
 * fixed order: empty old password, empty new password, then ValidUtil on the old one, then on the
 * new one, each reported as a toast. Only when all pass does changePassword hide the keyboard,
 * show a loading view and call RetrofitService.changePassword, whose status code picks the
 * outcome.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ValidUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：密码的修改
 */
public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.et_oldpassword)
    EditText oldPasswordView;
    @InjectView(R.id.et_newpasword)
    EditText newPasswordView;
    @InjectView(R.id.tv_state)
    TextView state;
    @InjectView(R.id.tv_changepassword)
    TextView change;
    /**
     * Starts false; each tap on tv_state flips it, so the first tap shows the new password as
     * typed and the next masks it again. Only the new password field is affected.
     */
    private boolean passwordVisible;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.pswchange_root);
    }

    @Override
    protected void initViewsAndEvents() {

        setTitle(getString(R.string.password_change));

        state.setOnClickListener(this);
        change.setOnClickListener(this);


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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_state:
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    // A null transformation method shows the characters as typed.
                    newPasswordView.setTransformationMethod(null);
                } else {
                    newPasswordView.setTransformationMethod(new PasswordTransformationMethod());
                }
                break;
            case R.id.tv_changepassword:
                // Both inputs are trimmed, so a value of only spaces counts as empty and leading
                // or trailing spaces are never sent.
                String oldpassword = oldPasswordView.getText().toString().trim();
                String newpassword = newPasswordView.getText().toString().trim();
                if (CommonUtils.isEmpty(oldpassword)) {
                    showToast(getString(R.string.input_old_password));
                } else if (CommonUtils.isEmpty(newpassword)) {
                    showToast(getString(R.string.input_new_password));
                } else {
                    String oldPasswordMsg = ValidUtil.validate(oldpassword);
                    // ValidUtil.validate returns a message describing the problem; an empty result
                    // counts as valid. A failing message is shown prefixed with which field it
                    // belongs to.
                    if (CommonUtils.isEmpty(oldPasswordMsg)) {

                        String newPasswordMsg = ValidUtil.validate(newpassword);
                        if (CommonUtils.isEmpty(newPasswordMsg)) {
                            changePassword(oldpassword,newpassword);
                        }else {
                            showToast("新密码："+newPasswordMsg);
                        }
                    } else {
                        showToast("旧密码："+oldPasswordMsg);
                    }

                }
                break;

            default:
                break;
        }
    }

    private void changePassword(String oldpassword, String newpassword){
        hideInputMethod();
        showLoading("正在修改。。。",false);
        RetrofitService service = RetrofitService.getInstance();
        service.changePassword(oldpassword, newpassword, new Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity netBaseEntity, Response response) {
                hideLoading();
                // A null body only hides the loading view; no message is shown.
                if (netBaseEntity != null ){
                    // Status 0 is success: a toast is shown and the activity closes. Status 1
                    // means the old password was wrong, and any other status shows the server's
                    // own message.
                    if (netBaseEntity.getStatus() == 0){
                        Toast.makeText(mContext,getString(R.string.change_password_success),Toast.LENGTH_SHORT).show();
                        finish();
                    }else if (netBaseEntity.getStatus() == 1){
                        showToast(getString(R.string.old_password_wrong));
                    }else {
                        showToast(netBaseEntity.getMsg());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure only hides the loading view, with no message, leaving
                // the user free to tap again.
                hideLoading();
            }
        });
    }
}
