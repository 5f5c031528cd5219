/*
 * Declares the client's HTTP API for Retrofit 1, which generates an implementation at runtime from
 * these annotations. Each method maps to one GET or POST on a path beginning with '/', appended to
 * the adapter's endpoint. Every method returns void and instead hands the converted response body
 * to its trailing Callback through success or failure. Calls run asynchronously, and on Android
 * the callback runs on the main thread by default. Several methods share one path and differ only
 * in the form fields they send, so those variants are told apart by the fields in the request.
 */
package com.tormetix.app.schoolbeautycome.network;

import com.tormetix.app.schoolbeautycome.bean.ChangeAvatarEntity;
import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.bean.ChartTabListEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentListEntity;
import com.tormetix.app.schoolbeautycome.bean.DepartmentListEntity;
import com.tormetix.app.schoolbeautycome.bean.FansListEntity;
import com.tormetix.app.schoolbeautycome.bean.FeaturedEntity;
import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.FocusListEntity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveCardEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;
import com.tormetix.app.schoolbeautycome.bean.LoginExpireEntity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.MatchesEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.PKListEntity;
import com.tormetix.app.schoolbeautycome.bean.PraiseEntity;
import com.tormetix.app.schoolbeautycome.bean.RankingListEntity;
import com.tormetix.app.schoolbeautycome.bean.RankingListTabListEntity;
import com.tormetix.app.schoolbeautycome.bean.Recommend;
import com.tormetix.app.schoolbeautycome.bean.RecommendEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendHotAndLocationEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayMessageEntity;
import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.bean.SchoolHotAndLocationEntity;
import com.tormetix.app.schoolbeautycome.bean.ScoutPromoteEntity;
import com.tormetix.app.schoolbeautycome.bean.ScoutRecordsEntity;
import com.tormetix.app.schoolbeautycome.bean.ShareInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.UplodTokenEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit 1 needs a void method's last parameter to be a Callback and rejects the method
 * otherwise, so any new endpoint must keep that shape.
 */
public interface RetrofitInterface {

    @GET("/api/headline/{id}/")
    void fetchHeadlineComments(@Path("id") String id, @Query("msg_id") String msg_id, @Query("page") int page, @Query("page_size") int size, Callback<CommentListEntity> callback);

    /**
     * Hits the same path as fetchHeadlines; the only difference is the extra cat query parameter.
     */
    @GET("/api/headline/")
    void fetchHeadlinesByCategory(@Query("page") int page, @Query("page_size") int size, @Query("cat") String cat, Callback<HomeCardEntity> callback);

    @GET("/api/headline/")
    void fetchHeadlines(@Query("page") int page, @Query("page_size") int size, Callback<HomeCardEntity> callback);

    /**
     * The headline's id is sent under the form name id. deleteHeadline and praiseHeadline instead
     * send it as a query parameter named headline_id.
     */
    @FormUrlEncoded
    @POST("/api/headline/comment/")
    void postComment(@Field("id") String headline_id, @Field("ref_id") String ref_id, @Field("content") String content, Callback<CommentEntity> callback);

    @GET("/api/ready/")
    void checkLoginExpire(Callback<LoginExpireEntity> callback);

    @GET("/api/headline/delete/")
    void deleteHeadline(@Query("headline_id") String headline_id, Callback<NetBaseEntity> callback);

    @FormUrlEncoded
    @POST("/api/tryout/enroll/")
    void enrollTryout(@Field("avatar") String avatar, @Field("school") String school, @Field("department") String department, @Field("telephone") String telephone, Callback<Recommend> callback);

    @GET("/api/tryout/")
    void fetchTryouts(@Query("count") int count, @Query("city") String city, Callback<PKListEntity> callback);

    /**
     * only_code is an int, so it is always sent, even when it is 0.
     */
    @GET("/api/captcha/")
    void requestCaptcha(@Query("telephone") String telephone, @Query("only_code") int only_code, Callback<NetBaseEntity> callback);

    /**
     * Shares /api/register/ with registerWithOpenId. This variant sends telephone, password and
     * captcha where the other sends openid. gender is an int and is therefore always present in
     * the form.
     */
    @FormUrlEncoded
    @POST("/api/register/")
    void registerWithPhone(@Field("type") String type, @Field("telephone") String telephone, @Field("password") String password,
                           @Field("captcha") String captcha, @Field("invite_code") String invite_code, @Field("name") String name,
                           @Field("gender") int gender, @Field("avatar") String avatar,
                           @Field("university_name") String university_name, @Field("university_id") String university_id,
                           @Field("department_name") String department_name, @Field("department_id") String department_id,
                           Callback<LoginInfoEntity> callback);

    /**
     * Same path and profile fields as registerWithPhone, but it identifies the account by openid
     * and sends no password or captcha.
     */
    @FormUrlEncoded
    @POST("/api/register/")
    void registerWithOpenId(@Field("type") String type, @Field("openid") String openid, @Field("invite_code") String invite_code,
                            @Field("name") String name, @Field("gender") int gender, @Field("avatar") String avatar,
                            @Field("university_name") String university_name, @Field("university_id") String university_id,
                            @Field("department_name") String department_name, @Field("department_id") String department_id,
                            Callback<LoginInfoEntity> callback);

    @FormUrlEncoded
    @POST("/api/reset_password/")
    void resetPassword(@Field("username") String username, @Field("password") String password,
                       @Field("captcha") String captcha, Callback<LoginInfoEntity> callback);

    @FormUrlEncoded
    @POST("/api/login/")
    void login(@Field("username") String username, @Field("password") String password, Callback<LoginInfoEntity> callback);

    @FormUrlEncoded
    @POST("/api/oauth2_login/")
    void loginWithOpenId(@Field("openid") String openid, Callback<LoginInfoEntity> callback);

    @FormUrlEncoded
    @POST("/api/headline/create/")
    void createHeadline(@Field("content") String content, @Field("pictures") List<String> pictures, Callback<HeadlinesEntity> callback);

    @GET("/api/nearby_and_hot_university/")
    void fetchNearbyAndHotSchools(@Query("latitude") String latitude, @Query("longitude") String longitude, Callback<SchoolHotAndLocationEntity> callback);

    /**
     * Sends the invite code together with the telephone and captcha in a single form post.
     */
    @FormUrlEncoded
    @POST("/api/verify/")
    void verifyInviteCode(@Field("invite_code") String code, @Field("telephone") String telephone, @Field("captcha") String captcha, Callback<NetBaseEntity> callback);

    @GET("/api/departments/{id}")
    void fetchDepartment(@Path("id") String id, Callback<DepartmentListEntity> callback);

    @GET("/api/upload_token/")
    void fetchUploadToken(Callback<UplodTokenEntity> callback);

    @GET("/api/live/recommend/")
    void fetchRecommendedLives(@Query("page") int page, @Query("page_size") int size, @Query("category") String category, Callback<FeaturedListItemEntity> callback);

    @GET("/api/recommend/")
    void fetchRecommendations(@Query("page") int page, @Query("page_size") int size, Callback<RecommendEntity> callback);

    @GET("/api/user_rank_list/")
    void fetchRankingList(@Query("type") String type, @Query("page") int page, @Query("page_size") int size, Callback<RankingListEntity> callback);

    @GET("/api/headline/praise/")
    void praiseHeadline(@Query("headline_id") String headline_id, @Query("pro") int pro, Callback<PraiseEntity> callback);

    /**
     * hashed_id goes in the path and seek_time in the query next to the paging values.
     */
    @GET("/api/live/replay/{hashed_id}/")
    void fetchReplayMessages(@Path("hashed_id") String hashed_id, @Query("seek_time") String seek_time, @Query("page") int page, @Query("page_size") int size, Callback<ReplayMessageEntity> callback);

    /**
     * Shares /api/live/create/ with createLiveWithoutPicture. This variant adds share_id and
     * picture to the form.
     */
    @FormUrlEncoded
    @POST("/api/live/create/")
    void createLive(@Field("hashed_id") String hashed_id, @Field("title") String title, @Field("share_id") String share_id, @Field("picture") String picture, Callback<String> callback);

    @GET("/api/current_user_info/")
    void fetchCurrentUser(Callback<UserEntity> callback);

    @GET("/api/live/task_list/")
    void fetchLiveTasks(@Query("page") int page, @Query("page_size") int size, Callback<LiveCardEntity> callback);

    @GET("/api/tryout_rank_list/")
    void fetchTryoutRanking(@Query("city") String city, @Query("page") int page, @Query("page_size") int size, Callback<ChartListEntity> callback);

    /**
     * follow is an int query value and is always sent, so the caller's number alone tells the
     * server which state to set for user_id.
     */
    @GET("/api/follow/")
    void setFollow(@Query("user_id") String user_id, @Query("follow") int follow, Callback<FollowEntity> callback);

    /**
     * The first of three methods that post to /api/live/interactive/. This one sends base with
     * action and content.
     */
    @FormUrlEncoded
    @POST("/api/live/interactive/")
    void postLiveInteraction(@Field("hashed_id") String hashed_id, @Field("action") int action, @Field("base") String base, @Field("content") String content, Callback<InteractiveEntity> callback);

    /**
     * Same path, but sends star_num in place of base.
     */
    @FormUrlEncoded
    @POST("/api/live/interactive/")
    void postLiveInteractionWithStars(@Field("hashed_id") String hashed_id, @Field("star_num") int star_num, @Field("action") int action, @Field("content") String content, Callback<InteractiveEntity> callback);

    /**
     * Same path with only hashed_id, action and content, the smallest of the three field sets.
     */
    @FormUrlEncoded
    @POST("/api/live/interactive/")
    void postLiveAction(@Field("hashed_id") String hashed_id, @Field("action") int action, @Field("content") String content, Callback<InteractiveEntity> callback);

    @FormUrlEncoded
    @POST("/api/change_password/")
    void changePassword(@Field("old_password") String old_password, @Field("new_password") String new_password, Callback<NetBaseEntity> callback);

    @GET("/api/search_hint/")
    void fetchSearchHints(@Query("word") String word, Callback<MatchesEntity> callback);

    @GET("/api/shuffle/")
    void fetchShuffledGirls(Callback<UnivGirlsEntity> callback);

    /**
     * Unlike most list calls here, only page is sent, with no page_size; fetchFans does the same.
     */
    @GET("/api/follows/")
    void fetchFollowing(@Query("user_id") String user_id, @Query("page") int page, Callback<FocusListEntity> callback);

    /**
     * Parameter order sets the URL. Winner "a", loser "b" and pk_key "k" give
     * /api/tryout/a/b/?pk_key=k, so swapping the arguments swaps the result.
     */
    @GET("/api/tryout/{winner_id}/{loser_id}/")
    void submitPkResult(@Path("winner_id") String winner_id, @Path("loser_id") String loser_id, @Query("pk_key") String pk_key, Callback<NetBaseEntity> callback);

    /**
     * count is an int query value and is always sent, including 0.
     */
    @GET("/api/live/replay/{hashed_id}/star/")
    void rewardReplayStar(@Path("hashed_id") String hashed_id, @Query("count") int count, Callback<NetBaseEntity> callback);

    @FormUrlEncoded
    @POST("/api/headline/report/")
    void reportHeadline(@Field("headline_id") String headline_id, @Field("reason") String reason, Callback<NetBaseEntity> callback);

    @GET("/api/user_info/{user_id}/")
    void fetchUserInfo(@Path("user_id") String user_id, Callback<UserEntity> callback);

    @GET("/api/im/")
    void fetchMessages(Callback<MessageEntity> callback);

    @GET("/api/fans/")
    void fetchFans(@Query("user_id") String user_id, @Query("page") int page, Callback<FansListEntity> callback);

    /**
     * name, asterism and enroll_date are all sent as form fields in one post.
     */
    @FormUrlEncoded
    @POST("/api/settings/")
    void updateSettings(@Field("name") String name, @Field("asterism") String asterism, @Field("enroll_date") String enroll_date, Callback<NetBaseEntity> callback);

    /**
     * pic_url goes in the query string, so Retrofit URL-encodes it there.
     */
    @GET("/api/admin/report/")
    void reportPicture(@Query("cat") String cat, @Query("pic_url") String pic_url, Callback<NetBaseEntity> callback);

    @GET("/api/follow_order/")
    void placeFollowOrder(@Query("id") String id, Callback<NetBaseEntity> callback);

    @FormUrlEncoded
    @POST("/api/live/create/")
    void createLiveWithoutPicture(@Field("hashed_id") String hashed_id, @Field("title") String title, Callback<String> callback);

    /**
     * ids is a single query value, so any joining of several ids has to happen before the call.
     */
    @GET("/api/im/clear/")
    void clearMessages(@Query("ids") String ids, Callback<String> callback);

    @GET("/api/user_rank_type/")
    void fetchRankingTabs(Callback<RankingListTabListEntity> callback);

    @FormUrlEncoded
    @POST("/api/live/report/")
    void reportLive(@Field("reason") String reason, @Field("hashed_id") String hashed_id, Callback<NetBaseEntity> callback);

    @FormUrlEncoded
    @POST("/api/change_avatar/")
    void changeAvatar(@Field("avatar") String avatar, Callback<ChangeAvatarEntity> callback);

    @GET("/api/recommend_girls/")
    void fetchRecommendedGirls(Callback<RecommendHotAndLocationEntity> callback);

    /**
     * Same single-String ids form as clearMessages, but posted as a form field.
     */
    @FormUrlEncoded
    @POST("/api/batch_follow/")
    void batchFollow(@Field("ids") String ids, Callback<NetBaseEntity> callback);

    @GET("/api/tryout_rank_zone/")
    void fetchTryoutRankZones(Callback<ChartTabListEntity> callback);

    /**
     * Takes the ids as one String query value, like clearMessages.
     */
    @GET("/api/live/pops/")
    void fetchLivePushes(@Query("ids") String ids, Callback<LivePushsEntity> callback);

    @GET("/api/scout_records/")
    void fetchScoutRecords(Callback<ScoutRecordsEntity> callback);

    @GET("/api/live/delete/")
    void deleteLive(@Query("hashed_id") String hashed_id, Callback<NetBaseEntity> callback);

    @GET("/api/prepare_share/")
    void fetchShareInfo(Callback<ShareInfoEntity> callback);

    @GET("/api/scout_promote/")
    void fetchScoutPromotion(Callback<ScoutPromoteEntity> callback);

    @GET("/api/live/{hashed_id}/")
    void fetchLive(@Path("hashed_id") String hashed_id, Callback<LiveEntity> callback);

    @GET("/api/ad_girls/close/")
    void closeAdGirls(Callback<NetBaseEntity> callback);

    /**
     * The query goes in word, with paging as page and page_size. A page of 20 for "x" gives
     * /api/search/?word=x&page=1&page_size=20 when page is 1.
     */
    @GET("/api/search/")
    void searchUnivGirls(@Query("word") String word, @Query("page") int page, @Query("page_size") int pageSize, Callback<ResponseUnivGirlsListEntity> callback);

    /**
     * Takes no arguments and returns the whole list in one response, with no paging parameters.
     */
    @GET("/api/live/toplist/")
    void fetchLiveTopList(Callback<FeaturedEntity> callback);
}
