/*
 * Wraps one Retrofit REST adapter for the app's backend and offers one forwarding method per
 * server call. The singleton is built when the class is initialized: the constructor runs initApi,
 * which creates an OkHttp client with a cookie manager over PersistentCookieStore and a request
 * interceptor that adds device and app details to every request. Each public method passes its
 * arguments unchanged to the matching RetrofitInterface method and hands over the caller's
 * Callback, so every call is asynchronous and its result arrives only through that Callback. All
 * calls share the same client, so cookies and the extra query parameters apply to every request.
 */
package com.tormetix.app.schoolbeautycome.network;

import android.os.Build;
import android.support.annotation.NonNull;

import com.squareup.okhttp.OkHttpClient;
import com.tormetix.app.schoolbeautycome.AppApplication;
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
import com.tormetix.app.schoolbeautycome.network.cookie.PersistentCookieStore;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class RetrofitService{

   private String methodName;
   /**
    * Created eagerly during class initialization, so the first use of RetrofitService builds the
    * whole HTTP stack. AppApplication.getInstance() must already return the running application at
    * that point, because both initApi and the interceptor read from it.
    */
   private static RetrofitService instance = new RetrofitService();
   /**
    * Generated implementation of RetrofitInterface. It is assigned once in initApi and used by
    * every forwarding method, so it is set only after construction has finished.
    */
   private RetrofitInterface api;
   /**
    * Instance field initializers run before this body, so requestInterceptor already holds its
    * object when initApi passes it to the builder. If the interceptor were assigned after initApi,
    * the builder would read an unset field.
    */
   private RetrofitService() {
      initApi();
   }
   public static RetrofitService getInstance(){
      // Builds a service only when the field is null. Otherwise every caller shares the same
      // adapter, client and cookie store.
      if(instance == null){
         instance = new RetrofitService();
      }
      return instance;
   }
   /**
    * Runs once for each outgoing request, before it is sent, and appends four query parameters to
    * every endpoint. For example, ?page=1 becomes
    * ?page=1&system=Android&version=1.2.0&sys_version=6.0&model=<Build.MODEL>. The version name is
    * read each time, so the adapter does not need rebuilding when it changes.
    */
   RequestInterceptor requestInterceptor = new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade requestFacade) {
         requestFacade.addQueryParam("system","Android");
         requestFacade.addQueryParam("version", AppApplication.getInstance().getVersionName());
         requestFacade.addQueryParam("sys_version", Build.VERSION.RELEASE);
         requestFacade.addQueryParam("model", Build.MODEL);
      }
   };
   private void initApi(){
      OkHttpClient okHttpClient = new OkHttpClient();
      // ACCEPT_ALL keeps every cookie the server sets, for example the cookies from a login
      // response, in the shared store. The same client then sends them back on later calls such as
      // getCurrentUser.
      okHttpClient.setCookieHandler(new CookieManager(PersistentCookieStore.getInstance(AppApplication.getInstance()),
            CookiePolicy.ACCEPT_ALL));
      // The base URL is the system property "schoolbeauty.api" when it is set, and the built-in
      // default otherwise. Every RetrofitInterface path resolves against it. LogLevel.NONE turns
      // off request and response logging, and create() returns a proxy whose methods issue the
      // HTTP calls.
      api = new RestAdapter.Builder()
          .setEndpoint(System.getProperty("schoolbeauty.api", "http://203.0.113.10"))
          .setClient(new OkClient(okHttpClient))
          .setLogLevel(RestAdapter.LogLevel.NONE)
          .setRequestInterceptor(requestInterceptor)
          .build()
          .create(RetrofitInterface.class);
   }
   /**
    * Forwards its arguments unchanged. Like every method below, it returns at once, and the
    * Callback's success or failure runs later on the Android main thread under Retrofit 1's
    * default callback executor.
    */
   public void requestCaptcha(@NonNull String telephone, int only_code, Callback<NetBaseEntity> callback) {
      api.requestCaptcha(telephone, only_code, callback);
   }

   public void getDepartments(@NonNull String school_id,Callback<DepartmentListEntity> callback) {
      api.fetchDepartment(school_id,callback);
   }

   public void getSchoolHotAndLocation(@NonNull String latitude,@NonNull String longitude,Callback<SchoolHotAndLocationEntity> callback) {
      api.fetchNearbyAndHotSchools(latitude,longitude,callback);
   }

   public void getUploadToken(Callback<UplodTokenEntity> callback) {
      api.fetchUploadToken(callback);
   }

   /**
    * Arguments are forwarded by position, so this order must stay aligned with
    * RetrofitInterface.registerWithPhone. It passes twelve values, of which only gender is an int,
    * plus the callback.
    */
   public void registerWithPhone(String type,String telephone,String password,String captcha,String invite_code,String name,int gender,String avatar,String university_name,String university_id,String department_name,String department_id,Callback<LoginInfoEntity> callback) {
      api.registerWithPhone(type,telephone,password,captcha,invite_code,name,gender,avatar,university_name,university_id,department_name,department_id,callback);
   }

   /**
    * Same as registerWithPhone, except that the account is identified by openid instead of
    * telephone, password and captcha. Ten values are forwarded in order.
    */
   public void registerWithOpenId(String type,String openid,String invite_code,String name,int gender,String avatar,String university_name,String university_id,String department_name,String department_id,final Callback<LoginInfoEntity> callback) {
      api.registerWithOpenId(type,openid,invite_code,name,gender,avatar,university_name,university_id,department_name,department_id,callback);
   }

   /**
    * Delegates to api.login. Any cookies set by the response go into the shared store and
    * accompany all later requests.
    */
   public void loginByCredentials(String username,String password,Callback<LoginInfoEntity> callback) {
      api.login(username,password,callback);
   }

   public void verifyInviteCode(String invite_code,String telephone,String captcha,Callback<NetBaseEntity> callback) {
      api.verifyInviteCode(invite_code,telephone,captcha,callback);
   }

   public void loginWithOpenId(String openid,Callback<LoginInfoEntity> callback) {
      api.loginWithOpenId(openid,callback);
   }

   public void resetPassword(String username,String password,String captcha,Callback<LoginInfoEntity> callback) {
      api.resetPassword(username,password,captcha,callback);
   }

   /**
    * Calls fetchHeadlines. getHomeCardsByCategory is the category-filtered variant and returns the
    * same HomeCardEntity type.
    */
   public void getHomeCards(int page,int page_size,Callback<HomeCardEntity> callback) {
      api.fetchHeadlines(page,page_size,callback);
   }

   /**
    * msg_id is forwarded between headline_id and the paging values.
    */
   public void getCommentList(String headline_id,final String msg_id,int page,int page_size,Callback<CommentListEntity> callback) {
      api.fetchHeadlineComments(headline_id,msg_id,page,page_size,callback);
   }

   public void getCurrentUser(Callback<UserEntity> callback) {
      api.fetchCurrentUser(callback);
   }

   public void postComment(String headline_id,String ref_id,String content,Callback<CommentEntity> callback) {
      api.postComment(headline_id,ref_id,content,callback);
   }

   public void praiseHeadline(String headline_id,int praise,Callback<PraiseEntity> callback) {
      api.praiseHeadline(headline_id,praise,callback);
   }

   public void getRecommends(int page,int page_size,Callback<RecommendEntity> callback) {
      api.fetchRecommendations(page,page_size,callback);
   }

   /**
    * Calls fetchTryouts with count first and city second.
    */
   public void getPkList(int count,String city,Callback<PKListEntity> callback) {
      api.fetchTryouts(count,city,callback);
   }

   /**
    * pk_key is sent together with the winner and loser ids of one comparison.
    */
   public void submitPkResult(String winner_id,String loser_id,final String pk_key,Callback<NetBaseEntity> callback) {
      api.submitPkResult(winner_id,loser_id,pk_key,callback);
   }

   /**
    * The pictures list is handed to the interface as it is.
    */
   public void createHeadline(String content,List<String> pictures,Callback<HeadlinesEntity> callback) {
      api.createHeadline(content,pictures,callback);
   }

   public void searchUnivGirls(String word,int page,int page_size,Callback<ResponseUnivGirlsListEntity> callback) {
      api.searchUnivGirls(word,page,page_size,callback);
   }

   /**
    * Calls fetchSearchHints with the partial key.
    */
   public void getMatches(String key,Callback<MatchesEntity> callback) {
      api.fetchSearchHints(key, callback);
   }

   public void setFollow(String user_id,final int follow,Callback<FollowEntity> callback) {
      api.setFollow(user_id,follow,callback);
   }

   public void getUserById(String user_id,Callback<UserEntity> callback) {
      api.fetchUserInfo(user_id,callback);
   }

   public void getShuffledGirls(Callback<UnivGirlsEntity> callback) {
      api.fetchShuffledGirls(callback);
   }

   public void getMessages(Callback<MessageEntity> callback) {
      api.fetchMessages(callback);
   }

   public void getLoginExpire(Callback<LoginExpireEntity> callback) {
      api.checkLoginExpire(callback);
   }

   public void getRankingTabs(Callback<RankingListTabListEntity> callback) {
      api.fetchRankingTabs(callback);
   }

   /**
    * type is forwarded ahead of the paging values, in the order received.
    */
   public void getRankingList(final String type,int page,int page_size,Callback<RankingListEntity> callback) {
      api.fetchRankingList(type,page,page_size,callback);
   }

   /**
    * Unlike getRankingList, category comes after page and page_size, and that order is kept when
    * forwarding.
    */
   public void getHomeCardsByCategory(int page,int page_size,final String category,Callback<HomeCardEntity> callback) {
      api.fetchHeadlinesByCategory(page,page_size,category,callback);
   }

   public void changePassword(String old_password,String new_password,Callback<NetBaseEntity> callback) {
      api.changePassword(old_password,new_password,callback);
   }

   public void getRecommendHotAndLocation(Callback<RecommendHotAndLocationEntity> callback) {
      api.fetchRecommendedGirls(callback);
   }

   /**
    * Calls fetchTryoutRankZones.
    */
   public void getChartTabs(Callback<ChartTabListEntity> callback) {
      api.fetchTryoutRankZones(callback);
   }

   /**
    * Calls fetchTryoutRanking with city first.
    */
   public void getChartList(final String city,int page,int page_size,Callback<ChartListEntity> callback) {
      api.fetchTryoutRanking(city,page,page_size,callback);
   }

   public void getScoutRecords(Callback<ScoutRecordsEntity> callback) {
      api.fetchScoutRecords(callback);
   }

   public void reportHeadline(String headline_id,String reason,Callback<NetBaseEntity> callback) {
      api.reportHeadline(headline_id,reason,callback);
   }

   public void enrollTryout(String avatar,String school,String department,String telephone,Callback<Recommend> callback){
      api.enrollTryout(avatar,school,department,telephone,callback);
   }

   public void placeFollowOrder(String id,Callback<NetBaseEntity> callback) {
      api.placeFollowOrder(id,callback);
   }

   /**
    * All ids travel as one String. The result is typed as String instead of an entity class.
    */
   public void clearMessages(String ids,Callback<String> callback) {
      api.clearMessages(ids,callback);
   }

   public void changeAvatar(String avatar,Callback<ChangeAvatarEntity> callback) {
      api.changeAvatar(avatar,callback);
   }

   /**
    * Calls fetchFollowing. It takes a page number but no page size.
    */
   public void getFocusList(String user_id,int page,Callback<FocusListEntity> callback) {
      api.fetchFollowing(user_id,page,callback);
   }

   public void updateSettings(String name,String asterism,String enroll_date,Callback<NetBaseEntity> callback) {
      api.updateSettings(name,asterism,enroll_date,callback);
   }

   public void batchFollow(String ids,Callback<NetBaseEntity> callback) {
      api.batchFollow(ids,callback);
   }

   /**
    * Mirrors getFocusList: fetchFans with a user id and a page number only.
    */
   public void getFansList(String user_id,int page,Callback<FansListEntity> callback) {
      api.fetchFans(user_id,page,callback);
   }

   public void getShareInfo(Callback<ShareInfoEntity> callback) {
      api.fetchShareInfo(callback);
   }

   public void getLiveCards(int page,int page_size,Callback<LiveCardEntity> callback) {
      api.fetchLiveTasks(page,page_size,callback);
   }

   public void reportPicture(String cat,String pic_url,Callback<NetBaseEntity> callback) {
      api.reportPicture(cat,pic_url,callback);
   }

   /**
    * Sends star_num as the extra value.
    */
   public void postLiveInteractionWithStars(String hashed_id,int star_num,int action,String content,Callback<InteractiveEntity> callback) {
      api.postLiveInteractionWithStars(hashed_id,star_num,action,content,callback);
   }

   /**
    * Calls postLiveInteraction and sends base as the extra value, placed after action.
    */
   public void postLiveInteractionWithBase(String hashed_id,int action,String base,String content,Callback<InteractiveEntity> callback) {
      api.postLiveInteraction(hashed_id,action,base,content,callback);
   }

   /**
    * Sends only action and content, without stars or base.
    */
   public void postLiveAction(String hashed_id,int action,String content,Callback<InteractiveEntity> callback) {
      api.postLiveAction(hashed_id,action,content,callback);
   }

   /**
    * Creates a live entry with share_id and picture. The result is typed as String.
    */
   public void createLive(String hashed_id,String title,String share_id,String picture,Callback<String> callback) {
      api.createLive(hashed_id,title,share_id,picture,callback);
   }

   /**
    * Same as createLive, but without share_id or picture.
    */
   public void createLiveWithoutPicture(String hashed_id,String title,Callback<String> callback) {
      api.createLiveWithoutPicture(hashed_id,title,callback);
   }

   /**
    * All ids go as one String, the same as in clearMessages and batchFollow.
    */
   public void getLivePushes(String ids,Callback<LivePushsEntity> callback) {
      api.fetchLivePushes(ids,callback);
   }

   /**
    * reason comes before hashed_id here, while deleteLive and getLive take hashed_id first.
    */
   public void reportLive(String reason,String hashed_id,Callback<NetBaseEntity> callback) {
      api.reportLive(reason,hashed_id,callback);
   }

   public void deleteHeadline(String headline_id,Callback<NetBaseEntity> callback) {
      api.deleteHeadline(headline_id,callback);
   }

   public void deleteLive(String hashed_id,Callback<NetBaseEntity> callback) {
      api.deleteLive(hashed_id,callback);
   }

   /**
    * seek_time is passed as a String ahead of the paging values.
    */
   public void getReplayMessages(String hashed_id,String seek_time,int page,int page_size,Callback<ReplayMessageEntity> callback) {
      api.fetchReplayMessages(hashed_id,seek_time,page,page_size,callback);
   }

   public void rewardReplayStar(String hashed_id,int count,Callback<NetBaseEntity> callback) {
      api.rewardReplayStar(hashed_id,count,callback);
   }

   public void getLive(String hashed_id,Callback<LiveEntity> callback) {
      api.fetchLive(hashed_id,callback);
   }

   public void getScoutPromote(Callback<ScoutPromoteEntity> callback) {
      api.fetchScoutPromotion(callback);
   }

   public void closeAdGirls(Callback<NetBaseEntity> callback) {
      api.closeAdGirls(callback);
   }

   /**
    * Calls fetchLiveTopList.
    */
   public void getFeatured(Callback<FeaturedEntity> callback) {
      api.fetchLiveTopList(callback);
   }

   /**
    * Calls fetchRecommendedLives with page, page_size and then category.
    */
   public void getFeaturedList(int page,int page_size,String category,Callback<FeaturedListItemEntity> callback) {
      api.fetchRecommendedLives(page,page_size,category,callback);
   }

   /**
    * Returns a new Exception with the same fixed message for every RetrofitError, whatever its
    * kind.
    */
   class MyErrorHandler implements ErrorHandler {
      @Override
      public Throwable handleError(RetrofitError cause) {
         return new Exception("do nothing");
      }
   }
}
