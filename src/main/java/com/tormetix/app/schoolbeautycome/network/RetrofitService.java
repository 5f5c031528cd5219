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
   private static RetrofitService instance = new RetrofitService();
   private RetrofitInterface api;
   private RetrofitService() {
      initApi();
   }
   public static RetrofitService getInstance(){
      if(instance == null){
         instance = new RetrofitService();
      }
      return instance;
   }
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
      okHttpClient.setCookieHandler(new CookieManager(PersistentCookieStore.getInstance(AppApplication.getInstance()),
            CookiePolicy.ACCEPT_ALL));
      api = new RestAdapter.Builder()
          .setEndpoint(System.getProperty("schoolbeauty.api", "http://203.0.113.10"))
          .setClient(new OkClient(okHttpClient))
          .setLogLevel(RestAdapter.LogLevel.NONE)
          .setRequestInterceptor(requestInterceptor)
          .build()
          .create(RetrofitInterface.class);
   }
   public void requestCaptcha(@NonNull String param, int param2, Callback<NetBaseEntity> callback) {
      api.requestCaptcha(param, param2, callback);
   }

   public void getDepartments(@NonNull String school_id,Callback<DepartmentListEntity> callback) {
      api.fetchDepartment(school_id,callback);
   }

   public void getSchoolHotAndLocation(@NonNull String city,@NonNull String key,Callback<SchoolHotAndLocationEntity> callback) {
      api.fetchNearbyAndHotSchools(city,key,callback);
   }

   public void getUploadToken(Callback<UplodTokenEntity> callback) {
      api.fetchUploadToken(callback);
   }

   public void registerWithPhone(String cellphone,String verify_code,String nickname,String password,String school,String school2,int grade,String faculty,String hometown,String lives,String avatar,String login_source,Callback<LoginInfoEntity> callback) {
      api.registerWithPhone(cellphone,verify_code,nickname,password,school,school2,grade,faculty,hometown,lives,avatar,login_source,callback);
   }

   public void registerWithOpenId(String user_id,String login_source,String nickname,String school,int grade,String faculty,String hometown,String lives,String gender,String avatar_url,final Callback<LoginInfoEntity> callback) {
      api.registerWithOpenId(user_id,login_source,nickname,school,grade,faculty,hometown,lives,gender,avatar_url,callback);
   }

   public void loginByCredentials(String nickname,String password,Callback<LoginInfoEntity> callback) {
      api.login(nickname,password,callback);
   }

   public void verifyInviteCode(String cellphone,String verify_code,String password,Callback<NetBaseEntity> callback) {
      api.verifyInviteCode(cellphone,verify_code,password,callback);
   }

   public void loginWithOpenId(String token,Callback<LoginInfoEntity> callback) {
      api.loginWithOpenId(token,callback);
   }

   public void resetPassword(String cellphone,String verify_code,String password,Callback<LoginInfoEntity> callback) {
      api.resetPassword(cellphone,verify_code,password,callback);
   }

   public void getHomeCards(int offset,int limit,Callback<HomeCardEntity> callback) {
      api.fetchHeadlines(offset,limit,callback);
   }

   public void getCommentList(String headline_id,final String page,int offset,int limit,Callback<CommentListEntity> callback) {
      api.fetchHeadlineComments(headline_id,page,offset,limit,callback);
   }

   public void getCurrentUser(Callback<UserEntity> callback) {
      api.fetchCurrentUser(callback);
   }

   public void postComment(String headline_id,String comment,String page,Callback<CommentEntity> callback) {
      api.postComment(headline_id,comment,page,callback);
   }

   public void praiseHeadline(String willgirl_id,int page,Callback<PraiseEntity> callback) {
      api.praiseHeadline(willgirl_id,page,callback);
   }

   public void getRecommends(int offset,int limit,Callback<RecommendEntity> callback) {
      api.fetchRecommendations(offset,limit,callback);
   }

   public void getPkList(int limit,String pkgirl_id,Callback<PKListEntity> callback) {
      api.fetchTryouts(limit,pkgirl_id,callback);
   }

   public void submitPkResult(String my_girl_id,String pkgirl_ids,final String recommend_id,Callback<NetBaseEntity> callback) {
      api.submitPkResult(my_girl_id,pkgirl_ids,recommend_id,callback);
   }

   public void createHeadline(String with_star,List<String> star_ids,Callback<HeadlinesEntity> callback) {
      api.createHeadline(with_star,star_ids,callback);
   }

   public void searchUnivGirls(String sort,int offset,int limit,Callback<ResponseUnivGirlsListEntity> callback) {
      api.searchUnivGirls(sort,offset,limit,callback);
   }

   public void getMatches(String key,Callback<MatchesEntity> callback) {
      api.fetchSearchHints(key, callback);
   }

   public void setFollow(String nickname,final int option,Callback<FollowEntity> callback) {
      api.setFollow(nickname,option,callback);
   }

   public void getUserById(String nickname,Callback<UserEntity> callback) {
      api.fetchUserInfo(nickname,callback);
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

   public void getRankingList(final String type,int limit,int offset,Callback<RankingListEntity> callback) {
      api.fetchRankingList(type,limit,offset,callback);
   }

   public void getHomeCardsByCategory(int offset,int limit,final String category,Callback<HomeCardEntity> callback) {
      api.fetchHeadlinesByCategory(offset,limit,category,callback);
   }

   public void changePassword(String password,String confirm_password,Callback<NetBaseEntity> callback) {
      api.changePassword(password,confirm_password,callback);
   }

   public void getRecommendHotAndLocation(Callback<RecommendHotAndLocationEntity> callback) {
      api.fetchRecommendedGirls(callback);
   }

   public void getChartTabs(Callback<ChartTabListEntity> callback) {
      api.fetchTryoutRankZones(callback);
   }

   public void getChartList(final String group_id,int limit,int offset,Callback<ChartListEntity> callback) {
      api.fetchTryoutRanking(group_id,limit,offset,callback);
   }

   public void getScoutRecords(Callback<ScoutRecordsEntity> callback) {
      api.fetchScoutRecords(callback);
   }

   public void reportHeadline(String headline_id,String reason,Callback<NetBaseEntity> callback) {
      api.reportHeadline(headline_id,reason,callback);
   }

   public void enrollTryout(String class_id,String rank,String my_girl_id,String result,Callback<Recommend> callback){
      api.enrollTryout(class_id,rank,my_girl_id,result,callback);
   }

   public void placeFollowOrder(String value,Callback<NetBaseEntity> callback) {
      api.placeFollowOrder(value,callback);
   }

   public void clearMessages(String value,Callback<String> callback) {
      api.clearMessages(value,callback);
   }

   public void changeAvatar(String avatar,Callback<ChangeAvatarEntity> callback) {
      api.changeAvatar(avatar,callback);
   }

   public void getFocusList(String key,int offset,Callback<FocusListEntity> callback) {
      api.fetchFollowing(key,offset,callback);
   }

   public void updateSettings(String first,String second,String third,Callback<NetBaseEntity> callback) {
      api.updateSettings(first,second,third,callback);
   }

   public void batchFollow(String value,Callback<NetBaseEntity> callback) {
      api.batchFollow(value,callback);
   }

   public void getFansList(String key,int offset,Callback<FansListEntity> callback) {
      api.fetchFans(key,offset,callback);
   }

   public void getShareInfo(Callback<ShareInfoEntity> callback) {
      api.fetchShareInfo(callback);
   }

   public void getLiveCards(int offset,int limit,Callback<LiveCardEntity> callback) {
      api.fetchLiveTasks(offset,limit,callback);
   }

   public void reportPicture(String first,String second,Callback<NetBaseEntity> callback) {
      api.reportPicture(first,second,callback);
   }

   public void postLiveInteractionWithStars(String key,int offset,int limit,String type,Callback<InteractiveEntity> callback) {
      api.postLiveInteractionWithStars(key,offset,limit,type,callback);
   }

   public void postLiveInteractionWithBase(String key,int offset,String first,String second,Callback<InteractiveEntity> callback) {
      api.postLiveInteraction(key,offset,first,second,callback);
   }

   public void postLiveAction(String key,int offset,String value,Callback<InteractiveEntity> callback) {
      api.postLiveAction(key,offset,value,callback);
   }

   public void createLive(String first,String second,String third,String fourth,Callback<String> callback) {
      api.createLive(first,second,third,fourth,callback);
   }

   public void createLiveWithoutPicture(String first,String second,Callback<String> callback) {
      api.createLiveWithoutPicture(first,second,callback);
   }

   public void getLivePushes(String key,Callback<LivePushsEntity> callback) {
      api.fetchLivePushes(key,callback);
   }

   public void reportLive(String first,String second,Callback<NetBaseEntity> callback) {
      api.reportLive(first,second,callback);
   }

   public void deleteHeadline(String value,Callback<NetBaseEntity> callback) {
      api.deleteHeadline(value,callback);
   }

   public void deleteLive(String value,Callback<NetBaseEntity> callback) {
      api.deleteLive(value,callback);
   }

   public void getReplayMessages(String first,String second,int offset,int limit,Callback<ReplayMessageEntity> callback) {
      api.fetchReplayMessages(first,second,offset,limit,callback);
   }

   public void rewardReplayStar(String value,int number,Callback<NetBaseEntity> callback) {
      api.rewardReplayStar(value,number,callback);
   }

   public void getLive(String key,Callback<LiveEntity> callback) {
      api.fetchLive(key,callback);
   }

   public void getScoutPromote(Callback<ScoutPromoteEntity> callback) {
      api.fetchScoutPromotion(callback);
   }

   public void closeAdGirls(Callback<NetBaseEntity> callback) {
      api.closeAdGirls(callback);
   }

   public void getFeatured(Callback<FeaturedEntity> callback) {
      api.fetchLiveTopList(callback);
   }

   public void getFeaturedList(int offset,int limit,String key,Callback<FeaturedListItemEntity> callback) {
      api.fetchRecommendedLives(offset,limit,key,callback);
   }

   class MyErrorHandler implements ErrorHandler {
      @Override
      public Throwable handleError(RetrofitError cause) {
         return new Exception("do nothing");
      }
   }
}
