/*
 * Publishes a post made of typed text and one or more chosen images. Paths chosen in
 * MultiImageSelectorActivity land in selectedPaths, whose first entry is a placeholder "0", and
 * that list is handed to UploadPhotoAdapter for the grid. The confirm button works only once
 * fetchUploadToken has stored an upload token; publish then copies the real paths into
 * uploadPaths, and uploadImage sends them one at a time through a Qiniu UploadManager, each
 * completion callback recording "key&width&height" and starting the next upload. After the last
 * one, submitHeadlines sends the text and all recorded entries to RetrofitService.createHeadline
 * and closes the activity on success.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.UploadPhotoAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.UplodTokenEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：发布动态
 */
public class PublishDynamicActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.et_content)
    EditText content;
    /**
     * Index 0 holds the placeholder "0", added in initViewsAndEvents and again after each returned
     * selection; real image paths follow it.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> uploadPaths = new ArrayList<>();
    /**
     * One entry per uploaded image, built as storage key, "&", width, "&", height, e.g.
     * "abc&1080&1920"; an image whose response has no key adds nothing.
     */
    ArrayList<String> uploadedInfos = new ArrayList<>();
    @InjectView(R.id.recycler_view)
    RecyclerView mGrid;
    @InjectView(R.id.btn_select)
    Button selsct;
    private UploadPhotoAdapter uploadPhotoAdapter;
    private String uploadToken;
    /**
     * Index into uploadPaths of the image being uploaded; reset in publish and advanced in each
     * upload callback.
     */
    private int currentIndex;
    private Bitmap image;
    private Bitmap bitmap;
    /**
     * Tells compressBitmap whether the current image went through scaleBitmap.
     */
    private boolean compressed;
    @InjectView(R.id.activity_publish_fr)
    FrameLayout publishFrameLayout;
    private int options;
    /**
     * 图片选择的请求码
     */
    public static final int REQUEST_SELECT = 1;

    private int position;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            position = extras.getInt("position");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publishdynamic;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.ll_rootview);
    }

    @Override
    protected void initViewsAndEvents() {
        publishFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // The token is fetched only here, when a network is present at start; otherwise the user
        // is told and confirm never gets past its token check in this activity instance.
        if (NetUtils.isNetworkConnected(mContext)) {
            fetchUploadToken();
        }else {
            showToast(getString(R.string.no_network_connection));
        }
        setTitle(getResources().getString(R.string.send_photo));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.confirm);
        rightBtn.setOnClickListener(this);
        selsct.setOnClickListener(this);
        // The placeholder must come first, because publish removes index 0 without checking it.
        selectedPaths.add("0");
        uploadPhotoAdapter = new UploadPhotoAdapter(mContext, selectedPaths);
        mGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mGrid.setAdapter(uploadPhotoAdapter);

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


    public void startSelectActivity(Intent intent) {
        this.startActivityForResult(intent, REQUEST_SELECT);
    }

    public void startPreviewActivity(Intent intent) {

        // Request code 2 is not handled in onActivityResult, so a result for this request changes
        // nothing here.
        this.startActivityForResult(intent, 2);
        TLog.i("zl", "This is result 2");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> select = null;
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT) {
            if (data != null) {
                select = data.getStringArrayListExtra("select_result");
            }
            // selectedPaths is emptied even when no list came back, which leaves it without the
            // placeholder until a later selection returns a list.
            selectedPaths.clear();
            if (select != null) {
                selectedPaths.clear();
                selectedPaths.add("0");
                selectedPaths.addAll(select);
            }
            uploadPhotoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // The current list, placeholder included, is sent as the default selection.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    intent.putExtra("default_list", selectedPaths);
                }
                startActivityForResult(intent, REQUEST_SELECT);
                break;
            case R.id.ib_rightbtn:

                // Without a token, e.g. while fetchUploadToken is still pending or after it
                // failed, a tap does nothing and shows no message.
                if (!CommonUtils.isEmpty(uploadToken)) {
                    String des = content.getText().toString();
                    if (CommonUtils.isEmpty(des)) {
                        showToast("请输入您要发布的动态内容");
                    } else {
                        publish(des);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void publish(String s) {
        // Two entries are the placeholder plus one image, the least that can be published.
        if (selectedPaths.size() >= 2) {
            showLoading("正在发布...", false);
            uploadPaths.clear();
            // Example: ["0", "/a.jpg", "/b.jpg"] becomes uploadPaths ["/a.jpg", "/b.jpg"] once
            // index 0 is removed.
            uploadPaths.addAll(selectedPaths);
            // 第一项是占位的 "0"，不上传
            uploadPaths.remove(0);
            currentIndex = 0;
            uploadedInfos.clear();
            uploadImage(s);
        } else {
            showToast(getString(R.string.add_upload_pic));
        }
    }

    private void uploadImage(final String s) {
        // Confirm stays disabled through the whole upload chain. It is enabled again only when an
        // image cannot be read or the final submit fails.
        rightBtn.setClickable(false);
        UploadManager uploadManager = com.tormetix.app.schoolbeautycome.network.QiniuUpload.newUploadManager();
        String key = null;
        String token = uploadToken;
        // The path is read as a local file and loaded at full size into image.
        Uri uri = Uri.fromFile(new File(uploadPaths.get(currentIndex)));
        bitmap = null;
        try {
            image = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // The size test uses whole kilobytes, so scaling starts at 1001 × 1024 = 1,025,024
            // bytes; an encoding of 1,024,999 bytes gives 1000 and is sent unscaled.
            if (os.toByteArray().length / 1024 > 1000) {
                bitmap = scaleBitmap(image);
                compressed = true;
            }else {
                bitmap = image;
                compressed = false;
            }

        } catch (IOException e) {
            // On IOException, publishing stops and confirm is enabled again.
            e.printStackTrace();
            hideLoading();
            rightBtn.setClickable(true);
            return;
        }
        // A null key leaves the storage key to the service; the key actually used is read back
        // from the response.
        uploadManager.put(compressBitmap(bitmap), key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                TLog.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                try {

                    // A null response or one without "key" ends in the catch, so this image adds
                    // no entry but the chain still moves on to the next image.
                    if (response == null) {
                        throw new JSONException("empty response");
                    }
                    String realkey = response.getString("key");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    TLog.e("Test","Bitmap Wightt == "+bitmap.getWidth());
                    // bitmap still holds this image, since the next uploadImage call, which
                    // replaces it, starts only below. Its pixel size matches the original, because
                    // scaleBitmap changes only JPEG quality.
                    String wight = "&"+bitmap.getWidth();
                    String height = "&"+bitmap.getHeight();
                    uploadedInfos.add(realkey+wight+height);
                    TLog.e("Test","Bitmap Height == "+options.outHeight+"---"+bitmap.getHeight()+"----"+bitmap.getWidth());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentIndex++;

                // Uploads run strictly one after another, each started from the previous callback.
                // Example: with two paths, the first callback makes currentIndex 1 and uploads
                // again, and the second makes it 2 and submits.
                if (uploadPaths.size() > currentIndex) {
                    uploadImage(s);
                } else {
                    submitHeadlines(s);
                }

            }
        }, null);
    }

    private void submitHeadlines(String s) {
        RetrofitService retrofitService = RetrofitService.getInstance();
        retrofitService.createHeadline(s, uploadedInfos, new Callback<HeadlinesEntity>() {
            @Override
            public void success(HeadlinesEntity stringUploadEntity, Response response) {
                hideLoading();
                showToast("发布成功");
                // The success toast shows even for a null body, but the activity closes only for a
                // non-null one.
                if (stringUploadEntity != null) {
                    PublishDynamicActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Confirm becomes clickable again so the whole chain can be retried; publish
                // clears uploadedInfos and restarts from index 0.
                hideLoading();
                rightBtn.setClickable(true);
            }
        });
    }

    private void fetchUploadToken() {
        RetrofitService retrofitService = RetrofitService.getInstance();
        retrofitService.getUploadToken(new Callback<UplodTokenEntity>() {
            @Override
            public void success(UplodTokenEntity uplodTokenEntity, Response response) {
                // A null body leaves uploadToken unset, so confirm taps stop at the token check.
                if (uplodTokenEntity != null) {
                    uploadToken = uplodTokenEntity.getUptoken();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only clickability is restored; uploadToken stays unset.
                rightBtn.setClickable(true);

            }
        });
    }

    /**
     * Picks the quality from the compressed field rather than from its argument, so it must run
     * right after uploadImage sets that field for the same bitmap.
     */
    public byte[] compressBitmap(Bitmap bitmap) {

        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        // 质量压缩方法，已压缩过的图片用 60 的质量，否则用 100，把压缩后的数据存放到baos中
        if (compressed){
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        }else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Re-encodes the image as JPEG and decodes it back into a new Bitmap with the same pixel
     * dimensions; only the encoding quality can change. From uploadImage it is reached only after
     * the same 1000 KB test passed at quality 100.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // When the quality-100 encoding is over 1000 KB, the buffer is cleared and refilled at
        // quality 60, so the decoded result carries that lower quality.
        if (baos.toByteArray().length / 1024 > 1000) {  // 大于1M
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        }

        ByteArrayInputStream sbs = new ByteArrayInputStream(baos.toByteArray());

        TLog.e("Test","This image length is... -------"+baos.toByteArray().length);


        // Decoding with no options returns a full-size bitmap from the in-memory JPEG.
        return BitmapFactory.decodeStream(sbs, null, null);
    }


}
