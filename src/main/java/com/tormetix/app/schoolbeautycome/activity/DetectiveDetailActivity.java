/*
 * Shows a scout's detail screen. Setup wires the two title-bar buttons and two text buttons to one
 * click handler, then asks RetrofitService for promote data. When the reply arrives, the header is
 * filled from the logged-in user held by AppApplication. The three URLs from the reply are stored
 * for the click handler to pass on to BaseWebActivity, and a list adapter is built over the
 * reply's friend entries. A non-empty bonus extra changes leaving: both the title-bar back button
 * and the back key then start HomeActivity.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.base.BaseWebActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.FriendsEntity;
import com.tormetix.app.schoolbeautycome.bean.ScoutPromoteEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ViewHolder;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 星探详情
 */
public class DetectiveDetailActivity extends ShareAbstractActivity implements View.OnClickListener {
    @InjectView(R.id.detective_icon)
    ImageView icon;
    @InjectView(R.id.detective_rank)
    ImageView rank;
    @InjectView(R.id.tv_username)
    TextView username;
    @InjectView(R.id.tv_university)
    TextView university;
    @InjectView(R.id.detective_recommend_num)
    TextView recommemdNum;
    @InjectView(R.id.detective_success_num)
    TextView successNum;
    @InjectView(R.id.detective_reward)
    TextView rewardNum;
    @InjectView(R.id.tv_recommend_detective)
    TextView recommendBtn;
    @InjectView(R.id.tv_recommend_xiaohua)
    TextView xiaohuaBtn;

    @InjectView(R.id.lv_level)
    ListView listView;
    /**
     * These web addresses are set only in the promote success callback. Until then, the click
     * handler puts null under BUNDLE_KEY_URL.
     */
    private String cashUrl;
    private String helpUrl;
    private String bonusUrl;
    /**
     * Extra key read in getBundleExtras. A non-empty value makes back navigation start
     * HomeActivity.
     */
    public static final String BONUS_KEY = "bonus";
    private String bonus;
    /**
     * MyAdapter reads this field on every call rather than keeping its own copy. It stays null
     * until the promote reply arrives.
     */
    private ArrayList<FriendsEntity> friendList;

    /**
     * 是否需要透明状态栏。
     * <p/>
     * 重写这个方法并返回true，可以开启沉浸式状态栏。
     */
    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With no extras, bonus stays null.
        if (extras != null) {
            bonus = extras.getString(BONUS_KEY);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_detective_detail;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return listView;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("星探详情");
        // rightBtn, rightBtn2 and leftBtn come from the base class. The four views given this
        // listener share onClick, which tells them apart by view id.
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.talent_money);
        rightBtn2.setImageResource(R.drawable.talent_help);
        rightBtn.setOnClickListener(this);
        rightBtn2.setOnClickListener(this);
        recommendBtn.setOnClickListener(this);
        xiaohuaBtn.setOnClickListener(this);

        // The reply comes back asynchronously, and views are filled only in success. Because
        // failure is empty, a failed request leaves the labels and list as the layout first showed
        // them.
        RetrofitService.getInstance().getScoutPromote(new Callback<ScoutPromoteEntity>() {
            @Override
            public void success(ScoutPromoteEntity scoutPromoteEntity, Response response) {
                // Skips all view work if the activity is already closing when the reply lands.
                if (isFinishing()) return;
                UserEntity user = AppApplication.getInstance().getUserEntity();
                if(user != null) {
                    Glide.with((Context) mContext).load(user.getAvatar()).crossFade().into(icon);
                    username.setText(user.getName());
                    // A user with no university shows an empty string instead of calling getName
                    // on null.
                    university.setText(user.getUniversity() == null ? "" : user.getUniversity().getName());
                }
                helpUrl = scoutPromoteEntity.getHelp_url();
                cashUrl = scoutPromoteEntity.getCash_url();
                bonusUrl = scoutPromoteEntity.getBonus_url();
                recommemdNum.setText(scoutPromoteEntity.getRecommend_num());
                successNum.setText(scoutPromoteEntity.getSuccess_num());
                // With no bonus value, the reward field becomes a white link reading "如何获得?". It
                // joins onClick under id detective_reward, where it opens bonusUrl. Otherwise it
                // shows the amount and gets no click listener.
                if(CommonUtils.isEmpty(scoutPromoteEntity.getBonus())){
                    rewardNum.setText("如何获得?");
                    rewardNum.setTextColor(getResources().getColor(R.color.white));
                    rewardNum.setOnClickListener(DetectiveDetailActivity.this);
                }else {
                    rewardNum.setText(scoutPromoteEntity.getBonus());
                }

                // friendList is set before the adapter is attached, so the first getCount already
                // sees the new list.
                friendList = scoutPromoteEntity.getFriends();
                listView.setAdapter(new MyAdapter());
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        // With a bonus extra, HomeActivity is started with NEW_TASK and CLEAR_TOP before this
        // screen finishes. Without one, the screen just finishes.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isEmpty(bonus)) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
                finish();
            }
        });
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
        // bundle stays null for the two text buttons, which open their screens with no extras.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.tv_recommend_detective:
                readyGo(TalentShareActivity.class);
                break;
            case R.id.tv_recommend_xiaohua:
                readyGo(DetectiveActivity.class);
                break;
            // The three web cases each pass a URL stored by the promote callback under the key
            // BUNDLE_KEY_URL.
            case R.id.ib_rightbtn:
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_URL", cashUrl);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.ib_rightbtn2:
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_URL", helpUrl);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.detective_reward:
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_URL", bonusUrl);
                readyGo(BaseWebActivity.class, bundle);
                break;
        }
    }

    /**
     * Only the back key with a non-empty bonus is taken over here. HomeActivity is started and
     * true is returned, so super never sees that press. Every other key, and back without a bonus,
     * goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!CommonUtils.isEmpty(bonus) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter over the activity's friendList. getCount returns 0 while the list is null, so
     * attaching it before data arrives shows no rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendList == null ? 0 : friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a layout is inflated only when no old row is passed in.
            // ViewHolder.get then looks up each child inside that row.
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.detective_detail_list_item, null);
            }
            RelativeLayout root = ViewHolder.get(convertView, R.id.rl_root);
            TextView myLevel = ViewHolder.get(convertView, R.id.tv_mylevel);
            TextView myCount = ViewHolder.get(convertView, R.id.tv_mynum);
            // Positions 0 and 1 share one background, and positions above 6 match no case. A
            // recycled row at such a position keeps its last background; for example, row 7
            // reusing row 2's view still shows talent_talent3.
            switch (position) {
                case 0:
                case 1:
                    root.setBackgroundResource(R.drawable.talent_talent1);
                    break;
                case 2:
                    root.setBackgroundResource(R.drawable.talent_talent3);
                    break;
                case 3:
                    root.setBackgroundResource(R.drawable.talent_talent4);
                    break;
                case 4:
                    root.setBackgroundResource(R.drawable.talent_talent5);
                    break;
                case 5:
                    root.setBackgroundResource(R.drawable.talent_talent6);
                    break;
                case 6:
                    root.setBackgroundResource(R.drawable.talent_talent7);
                    break;
            }
            myLevel.setText(friendList.get(position).getTitle());
            // The count gets the suffix 人, so a count of 3 shows as "3人".
            myCount.setText((friendList.get(position).getCount() + "人"));
            return convertView;
        }
    }
}
