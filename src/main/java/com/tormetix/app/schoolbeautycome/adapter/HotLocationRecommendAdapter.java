/*
 * Lists recommended users with an avatar, name, school, department, an optional picture grid and a
 * follow toggle. Each tap on the toggle flips the entity's follow flag locally and sends a follow
 * (1) or unfollow (0) request. A successful reply updates the icon, adjusts the static
 * RecommendXiaoHuaActivity.recommendCount and calls notifyDataSetChanged. That rebind re-evaluates
 * the external TextView given to the constructor: it is enabled and blue when the count is
 * non-zero, and disabled and black at zero. Failures are only logged.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.RecommendXiaoHuaActivity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendHotEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.widget.WrapHeightGridView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 热门推荐页面
 */
public class HotLocationRecommendAdapter extends BaseAdapter
{
    private Context context;
    private String firstUserId;
    private String secondUserId;
    private List<RecommendHotEntity> entities;
    /**
     * A view outside this list whose colour and enabled state follow recommendCount; getView
     * updates it, so it changes only when some row is bound.
     */
    private TextView textView;

    public HotLocationRecommendAdapter(Context context,List<RecommendHotEntity> entities,TextView textView,String firstUserId,String secondUserId){
        this.context = context;
        this.entities = entities;
        this.textView = textView;
        this.firstUserId = firstUserId;
        this.secondUserId = secondUserId;
    }
    @Override
    public int getCount() {
        return entities == null?0:entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        if(convertView == null){
            // Inflating with a null parent ignores the XML layout parameters of the row's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_recommend,null);
            holder = new ViewHolder();
            holder.userIcon = (RoundImageView)convertView.findViewById(R.id.iv_user_icon);
            holder.usernameText = (TextView)convertView.findViewById(R.id.tv_username);
            holder.schoolText = (TextView)convertView.findViewById(R.id.tv_school);
            holder.departmentText = (TextView)convertView.findViewById(R.id.tv_department);
            holder.imageGrid = (WrapHeightGridView)convertView.findViewById(R.id.gv_image);
            holder.praiseIcon = (ImageView)convertView.findViewById(R.id.tv_praise);
            holder.placeHolderText = (TextView)convertView.findViewById(R.id.place_holder);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        String avatar = entities.get(position).getAvatar();
        Glide.with(context)
                .load(avatar)
                .placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .crossFade()
                .into(holder.userIcon);
        holder.usernameText.setText(entities.get(position).getName());
        // Fake bold is set on this TextView's paint on every bind, so it stays on when the row is
        // reused.
        holder.usernameText.getPaint().setFakeBoldText(true);
        holder.schoolText.setText(entities.get(position).getSchool());
        holder.departmentText.setText(entities.get(position).getDepartment());
        // getPictures must be non-null. An empty list hides the grid; otherwise a new
        // StatusGridImgsRecommendAdapter is built for this row on every bind.
        if(entities.get(position).getPictures().size() > 0){
            holder.imageGrid.setVisibility(View.VISIBLE);
            StatusGridImgsRecommendAdapter adapter = new StatusGridImgsRecommendAdapter(context,entities.get(position).getPictures());
            holder.imageGrid.setAdapter(adapter);
        }else{
            holder.imageGrid.setVisibility(View.GONE);
        }
        String uid = entities.get(position).getId();
        if(uid != firstUserId && uid != secondUserId){
            holder.placeHolderText.setVisibility(View.VISIBLE);
        }else{
            holder.placeHolderText.setVisibility(View.GONE);
        }
        // The follow flag is a string, and only "1" counts as followed; anything else, "0"
        // included, shows the not-followed icon, and a null flag throws here.
        if(entities.get(position).getFollow().equals("1")){
            holder.praiseIcon.setImageResource(R.drawable.featured_followed);
        }else{
            holder.praiseIcon.setImageResource(R.drawable.featured_not_followed);
        }
        // The flag is flipped in the entity before any reply arrives, so a second tap sends the
        // opposite request straight away. follow sets the flag before sending and unfollow sets it
        // after, but both do so before the callback runs.
        holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entities.get(position).getFollow().equals("1")){
                    unfollow(position,holder.praiseIcon, entities.get(position).getId());
                    TLog.i("zl","This is..." + position + entities.get(position).getId());
                    entities.get(position).setFollow("0");
                }else{
                    entities.get(position).setFollow("1");
                    follow(position,holder.praiseIcon, entities.get(position).getId());
                    TLog.i("zl","This is..." + position + entities.get(position).getId());
                }
            }
        });
        // Example: following two users from zero raises the count to 2 and enables the text;
        // unfollowing both brings it back to 0, and the next bind disables it.
        if(RecommendXiaoHuaActivity.recommendCount == 0){
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setEnabled(false);
        }else{
            textView.setTextColor(context.getResources().getColor(R.color.blue));
            textView.setEnabled(true);
        }
        return convertView;
    }
    /**
     * On success the icon switches to the followed drawable, the list rebinds and recommendCount
     * goes up by one, so the next getView enables the external text.
     */
    private void follow(int position,final ImageView iconView,String uid){
        Callback<FollowEntity> callback = new Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity followEntity, Response response) {
                iconView.setImageResource(R.drawable.featured_followed);
                notifyDataSetChanged();
                RecommendXiaoHuaActivity.recommendCount++;
                final AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyDataSetChanged();
                        iconView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setDuration(600);
                animation.setFillAfter(true);
                Handler mhandler = new Handler();
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                mhandler.postDelayed(mRunnable, 400);
            }

            @Override
            public void failure(RetrofitError error) {
                // Only logs the error; the entity's follow flag keeps the value the tap gave it.
                TLog.d("follow_error", error.getMessage());
            }
        };
        RetrofitService.getInstance().setFollow(uid, 1, callback);
    }

    /**
     * Works like follow but sends 0: on success the icon goes back to the not-followed drawable,
     * recommendCount drops by one and the list rebinds.
     */
    private void unfollow(int position,final ImageView iconView,String uid){
        Callback<FollowEntity> callback = new Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity followEntity, Response response) {
                iconView.setImageResource(R.drawable.featured_not_followed);
                RecommendXiaoHuaActivity.recommendCount--;
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.d("follow_error",error.getMessage());
            }
        };
        RetrofitService.getInstance().setFollow(uid, 0, callback);
    }

    /**
     * Holds a row's views so that a reused row skips findViewById; imageGrid is declared as
     * GridView but holds the WrapHeightGridView from the layout.
     */
    public final class ViewHolder{
        ImageView userIcon;
        TextView usernameText;
        TextView schoolText;
        TextView departmentText;
        GridView imageGrid;
        ImageView praiseIcon;
        TextView placeHolderText;
    }
}
