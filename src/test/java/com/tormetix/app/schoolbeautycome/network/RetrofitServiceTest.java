package com.tormetix.app.schoolbeautycome.network;

import com.qiniu.android.http.ResponseInfo;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.*;
import com.tormetix.app.schoolbeautycome.network.cookie.PersistentCookieStore;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.*;
import java.util.function.Consumer;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.*;

/** Each endpoint group through RetrofitService, called as the screens call it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {

    private static final String PW = "secret123";
    private static final Random RND = new Random();
    private static final Map<String, String> PHONES = new HashMap<>();
    private static BackendServer server;
    private static RetrofitService s;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
        s = RetrofitService.getInstance();
    }

    @Before
    @After
    public void logOut() {
        PersistentCookieStore.getInstance(AppApplication.getInstance()).removeAll();
    }

    private static final class Result<T> implements Callback<T> {
        T body;
        RetrofitError error;
        boolean done;

        @Override
        public void success(T t, Response response) {
            body = t;
            done = true;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
            done = true;
        }
    }

    private static <T> Result<T> call(Consumer<Callback<T>> op) {
        Result<T> r = new Result<>();
        op.accept(r);
        TestBackend.await("a reply", () -> r.done);
        return r;
    }

    private static <T> T ok(Consumer<Callback<T>> op) {
        Result<T> r = call(op);
        if (r.error != null) {
            throw new AssertionError("call failed: " + r.error.getMessage(), r.error);
        }
        assertNotNull(r.body);
        return r.body;
    }

    private static int st(Consumer<Callback<NetBaseEntity>> op) {
        return ok(op).getStatus();
    }

    private static int login(Consumer<Callback<LoginInfoEntity>> op) {
        return ok(op).getStatus();
    }

    /** A reply that is no status bean fails with HTTP 401 when nobody is logged in (the screens' failure()). */
    private static <T> void refused(Class<T> type, Consumer<Callback<T>> op) {
        Result<T> r = call(op);
        assertNotNull("expected a failure", r.error);
        assertEquals(401, r.error.getResponse().getStatus());
    }

    private static String freshPhone() {
        return "139" + String.format("%08d", RND.nextInt(100000000));
    }

    private static String uniqueName(String prefix) {
        return prefix + Integer.toString(RND.nextInt(1 << 30), 36);
    }

    /** Registers by phone as RegisterActivity/UplodIconActivity do; the new user stays logged in. */
    private static UserEntity register(String name, int gender, String invite) {
        String phone = freshPhone();
        assertEquals(0, st(cb -> s.requestWithIntParam(phone, 0, cb)));
        String code = server.captchaFor(phone);
        LoginInfoEntity in = ok(cb -> s.loginFull("00", phone, PW, code, invite, name, gender, "",
                "北京大学", "1", "中国语言文学系", "101", cb));
        assertEquals(in.getMsg(), 0, in.getStatus());
        PHONES.put(in.getUser_info().getId(), phone);
        return in.getUser_info();
    }

    private static void loginAs(UserEntity u) {
        assertEquals(0, login(cb -> s.loginByCredentials(PHONES.get(u.getId()), PW, cb)));
    }

    @Test
    public void account() {
        String phone = freshPhone();
        assertEquals(0, st(cb -> s.requestWithIntParam(phone, 0, cb)));
        String code = server.captchaFor(phone);
        assertEquals(1, st(cb -> s.submitThreeFields("", phone, "0", cb)));
        assertEquals(0, st(cb -> s.submitThreeFields("", phone, code, cb)));
        LoginInfoEntity reg = ok(cb -> s.loginFull("00", phone, PW, code, "", "新同学", 1, "avatar-key",
                "复旦大学", "3", "新闻学院", "302", cb));
        assertEquals(0, reg.getStatus());
        UserEntity me = reg.getUser_info();
        assertEquals("复旦大学", me.getUniversity().getName());
        assertFalse(me.getInvite_code().isEmpty());
        assertTrue(ok((Callback<LoginExpireEntity> cb) -> s.getLoginExpire(cb)).is_login());

        // PersonalInfoFragment: name, asterism, enroll date
        assertEquals(0, st(cb -> s.submitThreeValues("改名了", "天蝎座", "2016", cb)));
        UserEntity current = ok(cb -> s.getCurrentUser(cb));
        assertEquals(me.getId(), current.getId());
        assertEquals("改名了", current.getName());
        assertEquals("天蝎座", current.getAsterism());

        // PasswordChangeActivity: 1 = wrong old password
        assertEquals(1, st(cb -> s.submitTwoStrings("nope", "x1234567", cb)));
        assertEquals(0, st(cb -> s.submitTwoStrings(PW, "second12", cb)));

        logOut();
        assertFalse(ok((Callback<LoginExpireEntity> cb) -> s.getLoginExpire(cb)).is_login());
        refused(UserEntity.class, cb -> s.getCurrentUser(cb));
        assertEquals(-1, st(cb -> s.submitTwoStrings("second12", "third123", cb)));

        // LoginActivity: 1 = wrong password
        assertEquals(1, login(cb -> s.loginByCredentials(phone, PW, cb)));
        LoginInfoEntity in = ok(cb -> s.loginByCredentials(phone, "second12", cb));
        assertEquals(0, in.getStatus());
        assertEquals(me.getId(), in.getUser_info().getId());

        // ChangePasswordActivity: a code for a known number, then number, new password, code
        logOut();
        assertEquals(0, st(cb -> s.requestWithIntParam(phone, 1, cb)));
        String code2 = server.captchaFor(phone);
        assertEquals(1, login(cb -> s.loginWithThreeFields(phone, "third123", "0", cb)));
        assertEquals(0, login(cb -> s.loginWithThreeFields(phone, "third123", code2, cb)));
        assertEquals(me.getId(), ok((Callback<UserEntity> cb) -> s.getCurrentUser(cb)).getId());

        // third party: a known openid logs in; a new one (1) goes on to register through loginShort
        logOut();
        assertEquals(0, login(cb -> s.loginWithToken("wx-openid-1005", cb)));
        String openid = "qq-" + UUID.randomUUID();
        assertEquals(1, login(cb -> s.loginWithToken(openid, cb)));
        LoginInfoEntity made = ok(cb -> s.loginShort("qq", openid, "", "QQ用户", 0, "", "清华大学", "2", "美术学院", "201", cb));
        assertEquals(0, made.getStatus());
        assertEquals("qq", made.getUser_info().getSrc_type());
        logOut();
        assertEquals(0, login(cb -> s.loginWithToken(openid, cb)));
    }

    @Test
    public void social() {
        UserEntity me = register(uniqueName("粉"), 0, "");
        UserEntity star = register(uniqueName("星"), 1, "");
        loginAs(me);
        assertEquals(1, ok((Callback<FollowEntity> cb) -> s.getFollow(star.getId(), 1, cb)).getFollow());
        UserEntity seen = ok(cb -> s.getUserByName(star.getId(), cb));
        assertTrue(seen.getFollow());
        assertEquals("1", seen.getFans_num());
        FocusItemEntity focus = ok((Callback<FocusListEntity> cb) -> s.getFocusList("", 1, cb)).getFollows().get(0);
        assertEquals(star.getId(), focus.getId());
        assertEquals(1, focus.getFollow());
        assertEquals(me.getId(), ok((Callback<FansListEntity> cb) -> s.getFansList(star.getId(), 1, cb)).getFans().get(0).getId());
        assertEquals(0, ok((Callback<FollowEntity> cb) -> s.getFollow(star.getId(), 0, cb)).getFollow());
        assertTrue(ok((Callback<FansListEntity> cb) -> s.getFansList(star.getId(), 1, cb)).getFans().isEmpty());

        // the recommendation screens follow "id-id"
        assertEquals(0, st(cb -> s.batchFollow("1002-" + star.getId(), cb)));
        assertEquals(2, ok((Callback<FocusListEntity> cb) -> s.getFocusList(me.getId(), 1, cb)).getFollows().size());
        RecommendHotAndLocationEntity rec = ok(cb -> s.getRecommendHotAndLocation(cb));
        assertFalse(rec.getHot().isEmpty());
        for (RecommendHotEntity g : rec.getHot()) {
            assertEquals(g.getId(), "1002".equals(g.getId()) ? "1" : "0", g.getFollow());
        }
        ShareInfoEntity share = ok(cb -> s.getShareInfo(cb));
        assertEquals(me.getInvite_code(), share.getInvite_code());
        assertTrue(share.getContent().contains(me.getInvite_code()));

        logOut();
        refused(FollowEntity.class, cb -> s.getFollow(star.getId(), 1, cb));
        assertEquals(-1, st(cb -> s.batchFollow(star.getId(), cb)));
        refused(ShareInfoEntity.class, cb -> s.getShareInfo(cb));
    }

    @Test
    public void headlines() {
        UserEntity other = register(uniqueName("路人"), 0, "");
        UserEntity me = register(uniqueName("作者"), 1, "");
        HeadlinesEntity made = ok(cb -> s.getHeadlines("新动态", Arrays.asList("pic-a&640&480"), cb));
        assertEquals(640, made.getPictures().get(0).getWidth());
        HomeCardEntity mine = ok(cb -> s.getHomeCardsByKey(1, 20, me.getId(), cb));
        assertEquals(1, mine.getHeadlines().size());
        assertEquals("新动态", mine.getHeadlines().get(0).getContent());
        // the new campus beauties above the feed, until HomeFragment closes them
        assertFalse(ok((Callback<HomeCardEntity> cb) -> s.getHomeCardsByKey(1, 20, null, cb)).getRecently_girls().isEmpty());
        assertEquals(0, st(cb -> s.sendRequest(cb)));
        assertTrue(ok((Callback<HomeCardEntity> cb) -> s.getHomeCardsByKey(1, 20, null, cb)).getRecently_girls().isEmpty());

        CommentEntity first = ok(cb -> s.postComment(made.getId(), null, "第一条", cb));
        loginAs(other);
        CommentEntity reply = ok(cb -> s.postComment(made.getId(), first.getId(), "回复你", cb));
        assertEquals(me.getId(), reply.getTo_user().getId());
        assertEquals(1, ok((Callback<PraiseEntity> cb) -> s.getPraise(made.getId(), 1, cb)).getPraise());
        CommentListEntity detail = ok(cb -> s.getCommentList(made.getId(), null, 1, 20, cb));
        assertEquals("回复你", detail.getComments().get(0).getContent());
        assertEquals(2, detail.getHeadline().getReply_num());
        assertEquals(1, detail.getHeadline().getPraise_num());
        assertEquals(1, detail.getHeadline().getPraise());
        assertEquals(0, ok((Callback<PraiseEntity> cb) -> s.getPraise(made.getId(), 0, cb)).getPraise());
        assertEquals(0, st(cb -> s.submitStringPair(made.getId(), "色情", cb)));
        assertEquals(1, st(cb -> s.sendString(made.getId(), cb)));

        loginAs(me);
        assertEquals(0, st(cb -> s.sendString(made.getId(), cb)));
        assertEquals(404, call((Callback<CommentListEntity> cb) -> s.getCommentList(made.getId(), null, 1, 20, cb))
                .error.getResponse().getStatus());

        logOut();
        refused(HeadlinesEntity.class, cb -> s.getHeadlines("x", null, cb));
        refused(PraiseEntity.class, cb -> s.getPraise("1", 1, cb));
    }

    private static ChartListItemEntity row(String id) {
        for (ChartListItemEntity r : ok((Callback<ChartListEntity> cb) -> s.getChartList("全部", 1, 20, cb)).getRank_list()) {
            if (r.getId().equals(id)) {
                return r;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void tryoutsAndRankings() {
        UserEntity scout = register(uniqueName("星探"), 0, "");
        PKListEntity pk = ok(cb -> s.getPkList(3, null, cb));
        assertEquals(3, pk.getPk().size());
        PKImageEntity a = pk.getPk().get(0).get(0);
        PKImageEntity b = pk.getPk().get(0).get(1);
        assertEquals(a.getPk_key(), b.getPk_key());
        assertEquals("全部", ok((Callback<ChartTabListEntity> cb) -> s.getChartTabs(cb)).getCity_list().get(0));
        ChartListItemEntity before = row(a.getId());
        // AuditionsFragment: winner, loser, the pair's key (once)
        assertEquals(0, st(cb -> s.submitThreeStrings(a.getId(), b.getId(), a.getPk_key(), cb)));
        assertEquals(1, st(cb -> s.submitThreeStrings(a.getId(), b.getId(), a.getPk_key(), cb)));
        assertEquals(before.getScore() + 1, row(a.getId()).getScore());

        // the hidden top rows: each friend who registers with the scout's code opens one
        ChartListEntity chart = ok(cb -> s.getChartList("全部", 1, 20, cb));
        assertEquals(chart.getMask(), chart.getRank_list().get(0).getQuota());
        register(uniqueName("好友"), 1, scout.getInvite_code());
        loginAs(scout);
        assertEquals(Math.max(0, chart.getMask() - 1), ok((Callback<ChartListEntity> cb) -> s.getChartList("全部", 1, 20, cb)).getMask());

        // AuthenticationActivity books a candidate once
        assertEquals(0, st(cb -> s.submitString(a.getId(), cb)));
        assertEquals(1, st(cb -> s.submitString(a.getId(), cb)));
        ChartListItemEntity booked = row(a.getId());
        assertEquals(1, booked.getOrder());
        assertEquals(before.getOrder_num() + 1, booked.getOrder_num());

        assertFalse(ok((Callback<RankingListTabListEntity> cb) -> s.getRankingTabs(cb)).getType_list().isEmpty());
        List<RankingListItemEntity> fans = ok((Callback<RankingListEntity> cb) -> s.getRankingList("fans", 1, 20, cb)).getRank_list();
        assertEquals("粉丝", fans.get(0).getUnit());
        assertTrue(Integer.parseInt(fans.get(0).getWeight()) >= Integer.parseInt(fans.get(fans.size() - 1).getWeight()));

        // DetectiveActivity: image key, school, department, contact
        assertEquals(-1, ok((Callback<Recommend> cb) -> s.getRecommend("scout-pic", "武汉大学", "文学院", freshPhone(), cb)).getStatus());
        ScoutRecordsEntity records = ok(cb -> s.getScoutRecords(cb));
        assertEquals("1", records.getRecommend_num());
        assertEquals("武汉大学", records.getRecommends().get(0).getSchool());
        ScoutPromoteEntity promote = ok(cb -> s.getScoutPromote(cb));
        assertEquals("1", promote.getRecommend_num());
        assertEquals("1", promote.getFriends().get(0).getCount());

        logOut();
        refused(ScoutRecordsEntity.class, cb -> s.getScoutRecords(cb));
        assertEquals(-1, st(cb -> s.submitString(a.getId(), cb)));
    }

    @Test
    public void lives() {
        UserEntity viewer = register(uniqueName("观众"), 0, "");
        UserEntity host = register(uniqueName("主播"), 1, "");
        String id = UUID.randomUUID().toString();
        // LiveActivityHuanXin: stream id, title, share id, uploaded cover key
        assertEquals(id, ok((Callback<String> cb) -> s.submitFourStrings(id, "今晚直播", "", "cover-key", cb)));
        LiveEntity live = ok(cb -> s.getLive(id, cb));
        assertTrue(live.getPicture().endsWith("cover-key"));
        assertEquals(0, live.getReplay());
        assertEquals(host.getId(), live.getUser().getId());

        // a viewer joins, comments, sends stars; its push poll sees each event once
        loginAs(viewer);
        assertTrue(ok((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive().isEmpty());
        InteractiveEntity joined = ok(cb -> s.getInteractiveWithText(id, 0, "easemob", "", cb));
        assertEquals("1", joined.getAudience_num());
        assertEquals("group-" + id, joined.getGroup_id());
        assertEquals(viewer.getId(), joined.getAudience().get(0).getId());
        ok((Callback<InteractiveEntity> cb) -> s.getInteractiveWithText(id, 1, "easemob", "你好", cb));
        assertEquals("3", ok((Callback<InteractiveEntity> cb) -> s.getInteractive(id, 3, 2, "", cb)).getStar_num());
        List<LivePushEntity> pushes = ok((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive();
        assertEquals(3, pushes.size());
        assertEquals(0, pushes.get(0).getType());
        assertEquals("你好", pushes.get(1).getContent());
        assertEquals("3", pushes.get(2).getSum());
        assertTrue(ok((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive().isEmpty());

        assertEquals(id, ok((Callback<LiveCardEntity> cb) -> s.getLiveCards(1, 20, cb)).getTask_list().get(0).getHashed_id());
        FeaturedListItemEntity onAir = ok((Callback<FeaturedEntity> cb) -> s.getFeatured(cb)).getLives().get(0);
        assertEquals("正在直播", onAir.getCategory());
        assertEquals(id, onAir.getItems().get(0).getHashed_id());
        assertEquals(0, st(cb -> s.reportLive("色情", id, cb)));
        assertEquals(1, st(cb -> s.deleteLive(id, cb)));

        // the host leaves (LiveActivity, type 3): the live becomes a replay
        loginAs(host);
        ok((Callback<InteractiveEntity> cb) -> s.getInteractiveWithParam(id, 3, "", cb));
        assertEquals(1, ok((Callback<LiveEntity> cb) -> s.getLive(id, cb)).getReplay());
        ReplayMessageEntity replay = ok(cb -> s.getReplayMessages(id, null, 1, 100, cb));
        assertEquals("你好", replay.getReply().get(1).getContent());
        assertEquals(Integer.valueOf(3), replay.getStars().values().iterator().next());
        assertEquals(0, st(cb -> s.submitStringWithInt(id, 2, cb)));
        assertEquals("5", ok((Callback<LiveEntity> cb) -> s.getLive(id, cb)).getStar_num());
        assertEquals(0, st(cb -> s.deleteLive(id, cb)));
        assertEquals(404, call((Callback<LiveEntity> cb) -> s.getLive(id, cb)).error.getResponse().getStatus());

        logOut();
        refused(InteractiveEntity.class, cb -> s.getInteractiveWithText("b7c2-1003-0003", 0, "easemob", "", cb));
        assertEquals(-1, st(cb -> s.reportLive("其他", "b7c2-1003-0003", cb)));
    }

    @Test
    public void searchAndRecommend() {
        String name = uniqueName("校花");
        UserEntity girl = register(name, 1, "");
        ok((Callback<HeadlinesEntity> cb) -> s.getHeadlines("今日份", Arrays.asList("rec-pic&300&400"), cb));
        assertTrue(ok((Callback<MatchesEntity> cb) -> s.getMatches("北京", cb)).getNames().contains("北京大学"));
        ResponseUnivGirlsListEntity byName = ok(cb -> s.getUnivGirlsList(name, 1, 40, cb));
        assertEquals("1", byName.getCount());
        assertEquals(girl.getId(), byName.getResult().get(0).getId());
        assertNull(byName.getSchool());
        ResponseUnivGirlsListEntity bySchool = ok(cb -> s.getUnivGirlsList("北京大学", 1, 40, cb));
        assertEquals("北京大学", bySchool.getSchool().getName());
        assertEquals("北京大学", bySchool.getResult().get(0).getSchool());
        assertNotEquals(girl.getId(), ok((Callback<UnivGirlsEntity> cb) -> s.getUnivGirls(cb)).getId());

        RecommendEntity rec = ok(cb -> s.getRecommends(1, 20, cb));
        assertFalse(rec.getBanner().isEmpty());
        GirlsEntity card = rec.getGirls().get(0);
        assertEquals(girl.getId(), card.getId());
        assertEquals("今日份", card.getTitle());
        assertEquals(400, card.getHeight());

        SchoolHotAndLocationEntity near = ok(cb -> s.getSchoolHotAndLocation("31.30", "121.50", cb));
        assertEquals("复旦大学", near.getNearby().get(0).getUniversity_name());
        assertFalse(near.getHot().isEmpty());
        DepartmentListEntity deps = ok(cb -> s.getDepartments(near.getNearby().get(0).getUniversity_id(), cb));
        assertEquals("外国语言文学学院", deps.getDepartments().get(0).getDepartment_name());
    }

    @Test
    public void messages() {
        String authorName = uniqueName("楼主");
        UserEntity author = register(authorName, 1, "");
        HeadlinesEntity post = ok(cb -> s.getHeadlines("求评论", Arrays.asList("msg-pic&100&100"), cb));
        UserEntity fan = register(uniqueName("评论者"), 0, "");
        ok((Callback<CommentEntity> cb) -> s.postComment(post.getId(), null, "沙发", cb));
        ok((Callback<PraiseEntity> cb) -> s.getPraise(post.getId(), 1, cb));

        loginAs(author);
        MessageEntity box = ok(cb -> s.getMessages(cb));
        assertEquals("1", box.getMessageCommentsEntity().getNum());
        MessageCommentEntity c = box.getMessageCommentsEntity().getMessageCommentEntityList().get(0);
        assertEquals(fan.getName(), c.getMessageUserEntity().getName());
        assertEquals(post.getId(), c.getMessageHeadLineEntity().getId());
        assertEquals("false", c.getIs_viewed());
        Long.valueOf(c.getCreated_time()); // MessageActivity parses it
        assertEquals("1", box.getMessageStarsEntity().getNum());
        MessageStarEntity star = box.getMessageStarsEntity().getMessageStarEntityList().get(0);
        assertTrue(box.getMessageInformEntityList().get(0).getTitle().contains(authorName));

        // MessageCommentsActivity/MessageLikesActivity clear what they showed ("id-id")
        assertEquals("2", ok((Callback<String> cb) -> s.getStringResponse(c.getId() + "-" + star.getId(), cb)));
        MessageEntity read = ok(cb -> s.getMessages(cb));
        assertEquals("0", read.getMessageCommentsEntity().getNum());
        assertEquals("true", read.getMessageCommentsEntity().getMessageCommentEntityList().get(0).getIs_viewed());
        assertEquals("0", read.getMessageStarsEntity().getNum());

        logOut();
        refused(MessageEntity.class, cb -> s.getMessages(cb));
        refused(String.class, cb -> s.getStringResponse(c.getId(), cb));
    }

    /** Puts bytes with no key, as the screens do: {ResponseInfo, JSONObject reply}. */
    private static Object[] upload(byte[] data, String token) {
        Object[] out = new Object[2];
        QiniuUpload.newUploadManager().put(data, null, token, (key, info, res) -> {
            out[1] = res;
            out[0] = info;
        }, null);
        TestBackend.await("the upload", () -> out[0] != null);
        return out;
    }

    @Test
    public void upload() throws Exception {
        register(uniqueName("头像"), 1, "");
        String token = ok((Callback<UplodTokenEntity> cb) -> s.getUploadToken(cb)).getUptoken();
        byte[] data = ("avatar bytes " + UUID.randomUUID()).getBytes("UTF-8");
        Object[] up = upload(data, token);
        assertTrue(String.valueOf(up[0]), ((ResponseInfo) up[0]).isOK());
        String key = ((JSONObject) up[1]).getString("key");

        // the key becomes the avatar (PersonalActivity), whose URL serves the uploaded bytes
        ChangeAvatarEntity changed = ok(cb -> s.changeAvatar(key, cb));
        assertTrue(changed.getAvatar().endsWith(key));
        assertEquals(changed.getAvatar(), ok((Callback<UserEntity> cb) -> s.getCurrentUser(cb)).getAvatar());
        try (InputStream in = new URL(changed.getAvatar()).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }

        // a well-formed token the server never issued: no key, which the screens show as a failed upload
        String[] parts = token.split(":");
        Object[] denied = upload(data, parts[0] + ":0:" + parts[2]);
        assertEquals(401, ((ResponseInfo) denied[0]).statusCode);
        assertFalse(denied[1] != null && ((JSONObject) denied[1]).has("key"));
        logOut();
        refused(ChangeAvatarEntity.class, cb -> s.changeAvatar(key, cb));
    }
}
