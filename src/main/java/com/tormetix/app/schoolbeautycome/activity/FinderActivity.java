/*
 * Lets the user pick a picture for the icon view; the school, department and contact fields are
 * only bound here. Tapping the icon opens MultiImageSelectorActivity, preloaded with the previous
 * selection. onActivityResult replaces selectedImages with the returned list and loads its first
 * entry into the icon with Glide. REQUEST_IMAGE_SELECT links the request to its result.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

public class FinderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult; results for other codes are ignored.
     */
    public static final int REQUEST_IMAGE_SELECT = 1;

    @InjectView(R.id.iv_icon)
    ImageView icon;
    @InjectView(R.id.et_school)
    EditText school;
    @InjectView(R.id.et_department)
    EditText department;
    @InjectView(R.id.et_contact_information)
    EditText contactInfo;

    /**
     * Kept between picks so the selector can preselect the last choice; each result replaces it
     * rather than appending to it.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_finder;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        icon.setOnClickListener(this);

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

            case R.id.iv_icon:

                // select_count_mode is set to 0, and default_list is added only when an earlier
                // selection exists.
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // 设置模式
                intent.putExtra("select_count_mode", 0);
                // 默认选择
                if (selectedImages != null && selectedImages.size() > 0) {
                    intent.putExtra("default_list", selectedImages);
                }
                startActivityForResult(intent, REQUEST_IMAGE_SELECT);


                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //获取图片选择返回数据.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_SELECT) {
                //获取返回数据
                ArrayList<String> list = null;
                if (data != null) {
                    list = data.getStringArrayListExtra("select_result");
                }
                // The list is cleared before the result is read. A result without data, or without
                // select_result, therefore leaves an empty selection, and the method returns
                // without changing the icon.
                selectedImages.clear();
                if (list != null) {
                    selectedImages.addAll(list);
                }
                if (selectedImages.isEmpty()) {
                    return;
                }
                String path = selectedImages.get(0);
                Uri uri;
                // Paths starting with "http" are parsed as remote URLs. Anything else is treated
                // as a local file, so "/sdcard/a.jpg" becomes a file Uri.
                if (path.startsWith("http")) {
                    uri = Uri.parse(path);
                } else {
                    uri = Uri.fromFile(new File(path));
                }
                // Glide first shows a thumbnail at 0.4 of full size, then the full image, in the
                // icon view.
                Glide.with(mContext).load(uri).thumbnail(0.4f).into(icon);

            }
        }
    }
}
