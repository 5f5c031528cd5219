package com.tormetix.app.schoolbeautycome.network;

import com.qiniu.android.http.ResponseInfo;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.*;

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

import static com.tormetix.app.schoolbeautycome.TestBackend.answer;
import static com.tormetix.app.schoolbeautycome.TestBackend.call;
import static org.junit.Assert.*;

/** Each endpoint group through RetrofitService as the screens call it, against the backend replacement. */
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
    }

    @Before
    @After
    public void logOut() {
        s = RetrofitService.getInstance();
        TestBackend.logOut();
    }

    private static int st(Consumer<Callback<NetBaseEntity>> op) {
        return call(op).getStatus();
    }

    private static int login(Consumer<Callback<LoginInfoEntity>> op) {
        return call(op).getStatus();
    }

    /** Not logged in: a reply that is no status bean fails with HTTP 401. */
    private static <T> void refused(Consumer<Callback<T>> op) {
        TestBackend.Answer<T> r = answer(op);
        assertNotNull("expected a failure", r.error);
        assertEquals(401, r.error.getResponse().getStatus());
    }

    private static String freshPhone() {
        return "139" + String.format("%08d", RND.nextInt(100000000));
    }

    /** Registers by phone as RegisterActivity/UplodIconActivity do; the new user stays logged in. */
    private static UserEntity register(String prefix, int gender, String invite) {
        String phone = freshPhone();
        String name = prefix + phone;
        assertEquals(0, st(cb -> s.requestWithIntParam(phone, 0, cb)));
        String code = server.captchaFor(phone);
        LoginInfoEntity in = call(cb -> s.loginFull("00", phone, PW, code, invite, name, gender, "",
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
        LoginInfoEntity reg = call(cb -> s.loginFull("00", phone, PW, code, "", "newcomer", 1, "avatar-key",
                "复旦大学", "3", "新闻学院", "302", cb));
        assertEquals(0, reg.getStatus());
        UserEntity me = reg.getUser_info();
        assertEquals("复旦大学", me.getUniversity().getName());
        assertTrue(call(s::getLoginExpire).is_login());

        // PersonalInfoFragment
        assertEquals(0, st(cb -> s.submitThreeValues("renamed", "Scorpio", "2016", cb)));
        assertEquals("Scorpio", call(s::getCurrentUser).getAsterism());

        // PasswordChangeActivity: 1 = wrong old password
        assertEquals(1, st(cb -> s.submitTwoStrings("nope", "x1234567", cb)));
        assertEquals(0, st(cb -> s.submitTwoStrings(PW, "second12", cb)));

        logOut();
        assertFalse(call(s::getLoginExpire).is_login());
        refused(s::getCurrentUser);
        assertEquals(-1, st(cb -> s.submitTwoStrings("second12", "third123", cb)));

        // LoginActivity: 1 = wrong password
        assertEquals(1, login(cb -> s.loginByCredentials(phone, PW, cb)));
        LoginInfoEntity in = call(cb -> s.loginByCredentials(phone, "second12", cb));
        assertEquals("renamed", in.getUser_info().getName());

        // ChangePasswordActivity: reset by captcha
        logOut();
        assertEquals(0, st(cb -> s.requestWithIntParam(phone, 1, cb)));
        String code2 = server.captchaFor(phone);
        assertEquals(1, login(cb -> s.loginWithThreeFields(phone, "third123", "0", cb)));
        assertEquals(0, login(cb -> s.loginWithThreeFields(phone, "third123", code2, cb)));
        assertEquals(me.getId(), call(s::getCurrentUser).getId());

        // third party: a new openid (1) registers through loginShort
        logOut();
        assertEquals(0, login(cb -> s.loginWithToken("wx-openid-1005", cb)));
        String openid = "qq-" + UUID.randomUUID();
        assertEquals(1, login(cb -> s.loginWithToken(openid, cb)));
        assertEquals(0, login(cb -> s.loginShort("qq", openid, "", "qq user", 0, "", "清华大学", "2", "美术学院", "201", cb)));
        logOut();
        assertEquals(0, login(cb -> s.loginWithToken(openid, cb)));
    }

    @Test
    public void social() {
        UserEntity me = register("fan", 0, "");
        UserEntity star = register("star", 1, "");
        loginAs(me);
        assertEquals(1, call((Callback<FollowEntity> cb) -> s.getFollow(star.getId(), 1, cb)).getFollow());
        assertEquals("1", call((Callback<UserEntity> cb) -> s.getUserByName(star.getId(), cb)).getFans_num());
        FocusItemEntity focus = call((Callback<FocusListEntity> cb) -> s.getFocusList("", 1, cb)).getFollows().get(0);
        assertEquals(star.getId(), focus.getId());
        assertEquals(1, focus.getFollow());
        assertEquals(me.getId(), call((Callback<FansListEntity> cb) -> s.getFansList(star.getId(), 1, cb)).getFans().get(0).getId());
        assertEquals(0, call((Callback<FollowEntity> cb) -> s.getFollow(star.getId(), 0, cb)).getFollow());

        // batch follow ("id-id")
        assertEquals(0, st(cb -> s.batchFollow("1002-" + star.getId(), cb)));
        assertEquals(2, call((Callback<FocusListEntity> cb) -> s.getFocusList(me.getId(), 1, cb)).getFollows().size());
        RecommendHotAndLocationEntity rec = call(s::getRecommendHotAndLocation);
        assertTrue(rec.getHot().stream().allMatch(g -> g.getFollow().equals("1002".equals(g.getId()) ? "1" : "0")));
        assertTrue(call(s::getShareInfo).getContent().contains(me.getInvite_code()));

        logOut();
        refused((Callback<FollowEntity> cb) -> s.getFollow(star.getId(), 1, cb));
        assertEquals(-1, st(cb -> s.batchFollow(star.getId(), cb)));
        refused(s::getShareInfo);
    }

    @Test
    public void headlines() {
        UserEntity other = register("other", 0, "");
        UserEntity me = register("author", 1, "");
        HeadlinesEntity made = call(cb -> s.getHeadlines("new post", Arrays.asList("pic-a&640&480"), cb));
        assertEquals(640, made.getPictures().get(0).getWidth());
        HomeCardEntity mine = call(cb -> s.getHomeCardsByKey(1, 20, me.getId(), cb));
        assertEquals(made.getId(), mine.getHeadlines().get(0).getId());

        CommentEntity first = call(cb -> s.postComment(made.getId(), null, "first", cb));
        loginAs(other);
        CommentEntity reply = call(cb -> s.postComment(made.getId(), first.getId(), "re: first", cb));
        assertEquals(me.getId(), reply.getTo_user().getId());
        assertEquals(1, call((Callback<PraiseEntity> cb) -> s.getPraise(made.getId(), 1, cb)).getPraise());
        CommentListEntity detail = call(cb -> s.getCommentList(made.getId(), null, 1, 20, cb));
        assertEquals("re: first", detail.getComments().get(0).getContent());
        assertEquals(2, detail.getHeadline().getReply_num());
        assertEquals(1, detail.getHeadline().getPraise());
        assertEquals(0, call((Callback<PraiseEntity> cb) -> s.getPraise(made.getId(), 0, cb)).getPraise());
        assertEquals(0, st(cb -> s.submitStringPair(made.getId(), "spam", cb)));
        assertEquals(1, st(cb -> s.sendString(made.getId(), cb)));

        loginAs(me);
        assertEquals(0, st(cb -> s.sendString(made.getId(), cb)));
        assertEquals(404, answer((Callback<CommentListEntity> cb) -> s.getCommentList(made.getId(), null, 1, 20, cb))
                .error.getResponse().getStatus());

        logOut();
        refused((Callback<PraiseEntity> cb) -> s.getPraise("1", 1, cb));
    }

    private static ChartListItemEntity row(String id) {
        return call((Callback<ChartListEntity> cb) -> s.getChartList("全部", 1, 20, cb)).getRank_list().stream()
                .filter(r -> r.getId().equals(id)).findFirst().get();
    }

    @Test
    public void tryoutsAndRankings() {
        UserEntity scout = register("scout", 0, "");
        List<PKImageEntity> pair = call((Callback<PKListEntity> cb) -> s.getPkList(3, null, cb)).getPk().get(0);
        PKImageEntity a = pair.get(0);
        PKImageEntity b = pair.get(1);
        assertEquals(a.getPk_key(), b.getPk_key());
        assertEquals("全部", call(s::getChartTabs).getCity_list().get(0));
        ChartListItemEntity before = row(a.getId());
        // AuditionsFragment: winner, loser, key (once)
        assertEquals(0, st(cb -> s.submitThreeStrings(a.getId(), b.getId(), a.getPk_key(), cb)));
        assertEquals(1, st(cb -> s.submitThreeStrings(a.getId(), b.getId(), a.getPk_key(), cb)));
        assertEquals(before.getScore() + 1, row(a.getId()).getScore());

        // each invited friend opens one hidden top row
        ChartListEntity chart = call(cb -> s.getChartList("全部", 1, 20, cb));
        assertEquals(chart.getMask(), chart.getRank_list().get(0).getQuota());
        register("friend", 1, scout.getInvite_code());
        loginAs(scout);
        assertEquals(Math.max(0, chart.getMask() - 1), call((Callback<ChartListEntity> cb) -> s.getChartList("全部", 1, 20, cb)).getMask());

        // AuthenticationActivity
        assertEquals(0, st(cb -> s.submitString(a.getId(), cb)));
        assertEquals(1, st(cb -> s.submitString(a.getId(), cb)));
        ChartListItemEntity booked = row(a.getId());
        assertEquals(1, booked.getOrder());
        assertEquals(before.getOrder_num() + 1, booked.getOrder_num());

        assertFalse(call(s::getRankingTabs).getType_list().isEmpty());
        assertEquals("粉丝", call((Callback<RankingListEntity> cb) -> s.getRankingList("fans", 1, 20, cb)).getRank_list().get(0).getUnit());

        // DetectiveActivity
        assertEquals(-1, call((Callback<Recommend> cb) -> s.getRecommend("scout-pic", "武汉大学", "文学院", freshPhone(), cb)).getStatus());
        assertEquals("武汉大学", call(s::getScoutRecords).getRecommends().get(0).getSchool());
        assertEquals("1", call(s::getScoutPromote).getFriends().get(0).getCount());

        logOut();
        refused(s::getScoutRecords);
        assertEquals(-1, st(cb -> s.submitString(a.getId(), cb)));
    }

    @Test
    public void lives() {
        UserEntity viewer = register("viewer", 0, "");
        UserEntity host = register("host", 1, "");
        String id = UUID.randomUUID().toString();
        // LiveActivityHuanXin
        assertEquals(id, call((Callback<String> cb) -> s.submitFourStrings(id, "tonight", "", "cover-key", cb)));
        LiveEntity live = call(cb -> s.getLive(id, cb));
        assertTrue(live.getPicture().endsWith("cover-key"));
        assertEquals(host.getId(), live.getUser().getId());

        // a viewer joins, comments, sends stars; its poll sees each event once
        loginAs(viewer);
        assertTrue(call((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive().isEmpty());
        InteractiveEntity joined = call(cb -> s.getInteractiveWithText(id, 0, "easemob", "", cb));
        assertEquals("1", joined.getAudience_num());
        assertEquals("group-" + id, joined.getGroup_id());
        call((Callback<InteractiveEntity> cb) -> s.getInteractiveWithText(id, 1, "easemob", "hello", cb));
        assertEquals("3", call((Callback<InteractiveEntity> cb) -> s.getInteractive(id, 3, 2, "", cb)).getStar_num());
        List<LivePushEntity> pushes = call((Callback<LivePushsEntity> cb) -> s.getLivePushes(id, cb)).getLive();
        assertEquals(3, pushes.size());
        assertEquals("hello", pushes.get(1).getContent());

        assertTrue(call((Callback<LiveCardEntity> cb) -> s.getLiveCards(1, 20, cb)).getTask_list().stream().anyMatch(l -> id.equals(l.getHashed_id())));
        assertTrue(call(s::getFeatured).getLives().get(0).getItems().stream().anyMatch(l -> id.equals(l.getHashed_id())));
        assertEquals(0, st(cb -> s.reportLive("spam", id, cb)));
        assertEquals(1, st(cb -> s.deleteLive(id, cb)));

        // the host leaves: the live becomes a replay
        loginAs(host);
        call((Callback<InteractiveEntity> cb) -> s.getInteractiveWithParam(id, 3, "", cb));
        assertEquals(1, call((Callback<LiveEntity> cb) -> s.getLive(id, cb)).getReplay());
        ReplayMessageEntity replay = call(cb -> s.getReplayMessages(id, null, 1, 100, cb));
        assertEquals("hello", replay.getReply().get(1).getContent());
        assertEquals(Integer.valueOf(3), replay.getStars().values().iterator().next());
        assertEquals(0, st(cb -> s.submitStringWithInt(id, 2, cb)));
        assertEquals("5", call((Callback<LiveEntity> cb) -> s.getLive(id, cb)).getStar_num());
        assertEquals(0, st(cb -> s.deleteLive(id, cb)));
        assertEquals(404, answer((Callback<LiveEntity> cb) -> s.getLive(id, cb)).error.getResponse().getStatus());

        logOut();
        refused((Callback<InteractiveEntity> cb) -> s.getInteractiveWithText("b7c2-1003-0003", 0, "easemob", "", cb));
    }

    @Test
    public void searchAndRecommend() {
        UserEntity girl = register("girl", 1, "");
        call((Callback<HeadlinesEntity> cb) -> s.getHeadlines("today", Arrays.asList("rec-pic&300&400"), cb));
        assertTrue(call((Callback<MatchesEntity> cb) -> s.getMatches("北京", cb)).getNames().contains("北京大学"));
        ResponseUnivGirlsListEntity byName = call(cb -> s.getUnivGirlsList(girl.getName(), 1, 40, cb));
        assertEquals("1", byName.getCount());
        assertEquals(girl.getId(), byName.getResult().get(0).getId());
        assertEquals("北京大学", call((Callback<ResponseUnivGirlsListEntity> cb) -> s.getUnivGirlsList("北京大学", 1, 40, cb)).getSchool().getName());
        assertNotEquals(girl.getId(), call(s::getUnivGirls).getId());

        assertTrue(call((Callback<RecommendEntity> cb) -> s.getRecommends(1, 20, cb)).getGirls().stream()
                .anyMatch(g -> girl.getId().equals(g.getId()) && g.getHeight() == 400));
    }

    @Test
    public void messages() {
        UserEntity author = register("poster", 1, "");
        HeadlinesEntity post = call(cb -> s.getHeadlines("comment me", Arrays.asList("msg-pic&100&100"), cb));
        UserEntity fan = register("critic", 0, "");
        call((Callback<CommentEntity> cb) -> s.postComment(post.getId(), null, "nice", cb));
        call((Callback<PraiseEntity> cb) -> s.getPraise(post.getId(), 1, cb));

        loginAs(author);
        MessageEntity box = call(s::getMessages);
        assertEquals("1", box.getMessageCommentsEntity().getNum());
        MessageCommentEntity c = box.getMessageCommentsEntity().getMessageCommentEntityList().get(0);
        assertEquals(fan.getName(), c.getMessageUserEntity().getName());
        assertEquals("false", c.getIs_viewed());
        assertEquals("1", box.getMessageStarsEntity().getNum());
        MessageStarEntity star = box.getMessageStarsEntity().getMessageStarEntityList().get(0);
        assertTrue(box.getMessageInformEntityList().get(0).getTitle().contains(author.getName()));

        // the message screens clear what they showed ("id-id")
        assertEquals("2", call((Callback<String> cb) -> s.getStringResponse(c.getId() + "-" + star.getId(), cb)));
        MessageEntity read = call(s::getMessages);
        assertEquals("0", read.getMessageCommentsEntity().getNum());
        assertEquals("0", read.getMessageStarsEntity().getNum());

        logOut();
        refused(s::getMessages);
        refused((Callback<String> cb) -> s.getStringResponse(c.getId(), cb));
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
        register("face", 1, "");
        String token = call(s::getUploadToken).getUptoken();
        byte[] data = ("avatar bytes " + UUID.randomUUID()).getBytes("UTF-8");
        Object[] up = upload(data, token);
        assertTrue(String.valueOf(up[0]), ((ResponseInfo) up[0]).isOK());
        String key = ((JSONObject) up[1]).getString("key");

        // the key becomes the avatar, whose URL serves the bytes
        ChangeAvatarEntity changed = call(cb -> s.changeAvatar(key, cb));
        assertTrue(changed.getAvatar().endsWith(key));
        assertEquals(changed.getAvatar(), call(s::getCurrentUser).getAvatar());
        try (InputStream in = new URL(changed.getAvatar()).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }

        // a well-formed token never issued: no key
        String[] parts = token.split(":");
        Object[] denied = upload(data, parts[0] + ":0:" + parts[2]);
        assertEquals(401, ((ResponseInfo) denied[0]).statusCode);
        assertFalse(denied[1] != null && ((JSONObject) denied[1]).has("key"));
    }
}
