/*
 * Binds a list of UnivGirlsEntity to RecyclerView cards that show an avatar, name, school and
 * follower count, plus a follow icon for entities not yet followed. Tapping the icon sends a
 * follow request through RetrofitService, using the entity id stored as the icon's tag. When the
 * reply confirms the follow, the entity is marked as followed and its count goes up by one. After
 * a 400 ms delay the icon then fades over 600 ms, and the rebind that follows hides it. Card taps
 * go to the MyItemClickListener set through setItemClickListener, and a failed request shows a
 * toast through SearchActivity.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.SearchActivity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final RecyclerView recyclerView;
    private List<UnivGirlsEntity> girls;
    private int currentIndex = 0;
    public GalleryRecyclerAdapter(Context context, RecyclerView recyclerView,List<UnivGirlsEntity> items) {
        mContext = context;
        this.recyclerView = recyclerView;
        this.girls = items;
    }

    /**
     * Inflates search_gallery_item against the parent without attaching it, as RecyclerView
     * requires, so the layout parameters from the XML still apply.
     */
    @SuppressWarnings("ResourceAsColor")
    public SimpleViewHolder createSimpleViewHolder(ViewGroup parent,
                                                   int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.search_gallery_item, parent, false);
        return new SimpleViewHolder(view);
    }


    //分发方法
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent,viewType);
    }

    public void bindItem(SimpleViewHolder viewHolder, final int position) {
        final UnivGirlsEntity univGirl = girls.get(position);
        // Both views carry the entity id as their tag; the follow click reads the id back from the
        // clicked view, not from the entity.
        viewHolder.attentionIcon.setTag(univGirl.getId());
        viewHolder.cardView.setTag(univGirl.getId());
        if(univGirl!=null){
            Glide.with(mContext).load(univGirl.getAvatar()).crossFade().into(viewHolder.galleryPhoto);
            // A followed entity gets no new listener, but its icon is GONE, so it receives no
            // taps.
            if(univGirl.getFollow()){
                viewHolder.attentionIcon.setVisibility(View.GONE);
            }else{
                viewHolder.attentionIcon.setVisibility(View.VISIBLE);
                viewHolder.attentionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The second argument 1 to setFollow requests a follow;
                        // HotLocationRecommendAdapter passes 0 to unfollow.
                        Callback<FollowEntity> callback = new Callback<FollowEntity>() {
                            @Override
                            public void success(FollowEntity followEntity, Response response) {
                                // Only a follow value of 1 in the reply counts; any other value
                                // leaves the entity and the icon unchanged.
                                if (followEntity.getFollow() == 1) {
                                    if (view != null) {
                                        // Updates the entity at the position captured when the
                                        // listener was set. A null follow_num counts as 0; otherwise
                                        // it must parse as an int, or parseInt throws
                                        // NumberFormatException inside this callback.
                                        girls.get(position).setFollow(true);
                                        // Worked example: a follow_num of "5" becomes "6", and a
                                        // null one becomes "1".
                                        girls.get(position).setFollow_num(""+((girls.get(position).getFollow_num()==null?0:Integer.parseInt(girls.get(position).getFollow_num()))+1));
                                        // The fade goes from opaque to transparent, and
                                        // setFillAfter keeps the icon transparent until the end
                                        // listener clears the animation.
                                        final AlphaAnimation animation = new AlphaAnimation(1, 0);
                                        // During the fade the icon shows the followed drawable. At
                                        // the end it is reset to the follow drawable and the list
                                        // rebinds, and because setFollow(true) has already been
                                        // applied, that rebind hides the icon.
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                ((ImageView) view).setImageResource(R.drawable.search_followde);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                ((ImageView) view).setImageResource(R.drawable.search_follow);
                                                ((ImageView) view).clearAnimation();
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        animation.setDuration(600);
                                        animation.setFillAfter(true);
                                        // new Handler() uses the Looper of the current thread;
                                        // Retrofit's callbacks on Android run on the main thread,
                                        // so the fade starts there 400 ms later.
                                        Handler mHandler = new Handler();
                                        Runnable mRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                ((ImageView) view).startAnimation(animation);
                                            }
                                        };
                                        mHandler.postDelayed(mRunnable, 400);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The context given to the constructor must be a SearchActivity;
                                // any other context makes this cast throw ClassCastException.
                                SearchActivity activity = (SearchActivity)mContext;
                                activity.showToast(mContext.getString(R.string.follow_error));
                            }
                        };
                        RetrofitService.getInstance().setFollow(String.valueOf(view.getTag()), 1, (Callback) callback);
                    }
                });
            }
            viewHolder.name.setText(univGirl.getName());
            viewHolder.university.setText(univGirl.getSchool());
            // The ternary covers the whole argument: a null count shows just "0", while a count
            // that is present is shown with the suffix appended.
            viewHolder.attentionNumText.setText(univGirl.getFollow_num()==null?"0":univGirl.getFollow_num()+"人关注");
        }
        // This is set on every bind; itemClickListener must be set before a card is tapped, or
        // this call throws NullPointerException.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return girls == null?0:girls.size();
    }

    /**
     * Views are looked up once per holder. Because RecyclerView reuses holders, bindItem resets
     * what it changes, which is why the icon's visibility is set in both branches.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout cardView;
        private ImageView galleryPhoto;
        private TextView name;
        private ImageView attentionIcon;
        private TextView university;
        private TextView attentionNumText;

        public SimpleViewHolder(View view) {
            super(view);
            cardView = ButterKnife.findById(view, R.id.card_view);
            galleryPhoto = ButterKnife.findById(view,R.id.gallery_photo);
            name = ButterKnife.findById(view,R.id.tv_gallery_name);
            attentionIcon = ButterKnife.findById(view,R.id.iv_attention);
            university = ButterKnife.findById(view,R.id.tv_gallery_university);
            attentionNumText = ButterKnife.findById(view,R.id.tv_attention_num);
        }
    }

    private MyItemClickListener itemClickListener;

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped card view and the position captured when the card was bound.
     */
    public interface MyItemClickListener{
        void onItemClick(View view, int position);
    }
}
