// Small working replacement of the app's backend (part of it): the in-memory state and its
// loading from the seed file stubs/backend/seed.json.
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The state the replacement works on; every reply is computed from it. */
final class Model {

    static final class User {
        String id, telephone, password, openid, srcType, name, avatar, inviteCode, inviterId;
        String enrollDate, asterism, schoolId, schoolName, departmentId, departmentName;
        int gender;
        boolean vip;
        long vipSince, created, adClosed;
        final Set<String> follows = new LinkedHashSet<String>();
        final Set<String> viewedMessages = new HashSet<String>();
    }

    static final class School {
        String id, name, logo, city;
        double latitude, longitude;
        final List<String[]> departments = new ArrayList<String[]>();

        /** The name of the department with this id, or null. */
        String department(String id) {
            for (String[] d : departments) {
                if (d[0].equals(id)) {
                    return d[1];
                }
            }
            return null;
        }
    }

    static final class Picture {
        String key;
        int width, height;
    }

    static final class Praise {
        String id, userId;
        long time;
    }

    static final class Comment {
        String id, userId, content, refId, toUserId;
        long time;
    }

    static final class Headline {
        String id, userId, content;
        long created;
        int views;
        boolean deleted;
        final List<Picture> pictures = new ArrayList<Picture>();
        final List<Praise> praises = new ArrayList<Praise>();
        final Set<String> viewers = new LinkedHashSet<String>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Event {
        long seq, time;
        int type, cat, sum;
        String userId, content;
    }

    static final class Live {
        String hashedId, userId, title, picture;
        long created, ended;
        int starTotal;
        boolean deleted;
        final Set<String> audience = new LinkedHashSet<String>();
        final Set<String> viewers = new LinkedHashSet<String>();
        final List<Event> events = new ArrayList<Event>();
        final TreeMap<Long, Integer> stars = new TreeMap<Long, Integer>();
    }

    static final class Candidate {
        String id, userId, avatar, schoolName, departmentName, city;
        int score, wins, losses;
        boolean removed;
        final Set<String> orders = new LinkedHashSet<String>();
    }

    static final class ScoutRecord {
        String id, userId, avatar, school, department, candidateId;
        int status;
    }

    static final class Notice {
        String id, userId, title, content;
        long time;
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, School> schools = new LinkedHashMap<String, School>();
    final Map<String, Headline> headlines = new LinkedHashMap<String, Headline>();
    final Map<String, Live> lives = new LinkedHashMap<String, Live>();
    final Map<String, Candidate> candidates = new LinkedHashMap<String, Candidate>();
    final List<ScoutRecord> scoutRecords = new ArrayList<ScoutRecord>();
    final List<Notice> notices = new ArrayList<Notice>();
    final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    final List<String[]> rankTypes = new ArrayList<String[]>();
    /** Sizes of the pictures the seed names; their bytes are drawn on first request. */
    final Map<String, int[]> seedImages = new HashMap<String, int[]>();

    boolean activityOn;
    int lockedTop;
    int bonusPerSuccess, bonusPerFriend;
    String shareTitle, shareContent, helpText;
    private long nextId = 1;

    String newId() {
        return String.valueOf(nextId++);
    }

    static String readSeedText() throws IOException {
        InputStream in = Model.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            String path = System.getProperty("schoolbeauty.seed", "stubs/backend/seed.json");
            in = new FileInputStream(new File(path));
        }
        try {
            return new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    static Model load(String seedText, long now) {
        Map<String, Object> seed = (Map<String, Object>) BackendServer.GSON.fromJson(seedText, Map.class);
        Model m = new Model();
        m.nextId = 10000;
        m.activityOn = Boolean.TRUE.equals(seed.get("activity_on"));
        m.lockedTop = num(seed, "locked_top");
        Map<String, Object> scout = (Map<String, Object>) seed.get("scout");
        m.bonusPerSuccess = num(scout, "bonus_per_success");
        m.bonusPerFriend = num(scout, "bonus_per_friend");
        Map<String, Object> share = (Map<String, Object>) seed.get("share");
        m.shareTitle = str(share, "title");
        m.shareContent = str(share, "content");
        m.helpText = str(seed, "help");

        for (Map<String, Object> s : maps(seed.get("schools"))) {
            School school = new School();
            school.id = str(s, "id");
            school.name = str(s, "name");
            school.city = str(s, "city");
            school.latitude = ((Number) s.get("latitude")).doubleValue();
            school.longitude = ((Number) s.get("longitude")).doubleValue();
            school.logo = "logo_" + school.id;
            m.seedImages.put(school.logo, new int[]{120, 120});
            for (Object d : (List<Object>) s.get("departments")) {
                List<Object> dep = (List<Object>) d;
                school.departments.add(new String[]{(String) dep.get(0), (String) dep.get(1)});
            }
            m.schools.put(school.id, school);
        }

        for (Map<String, Object> u : maps(seed.get("users"))) {
            User user = new User();
            user.id = str(u, "id");
            user.telephone = str(u, "telephone");
            user.password = str(u, "password");
            user.openid = str(u, "openid");
            user.srcType = u.containsKey("src_type") ? str(u, "src_type") : "phone";
            user.name = str(u, "name");
            user.gender = num(u, "gender");
            user.avatar = "avatar_" + user.id;
            m.seedImages.put(user.avatar, new int[]{200, 200});
            user.inviteCode = str(u, "invite_code");
            user.inviterId = str(u, "inviter");
            user.enrollDate = str(u, "enroll_date");
            user.asterism = str(u, "asterism");
            user.created = now - 86400L * num(u, "days_ago");
            user.adClosed = user.created;
            user.vip = Boolean.TRUE.equals(u.get("vip"));
            user.vipSince = now - 86400L * num(u, "vip_days_ago");
            School school = m.schools.get(str(u, "school"));
            if (school != null) {
                user.schoolId = school.id;
                user.schoolName = school.name;
                user.departmentName = school.department(str(u, "department"));
                user.departmentId = user.departmentName == null ? null : str(u, "department");
            }
            for (Object f : (List<Object>) u.get("follows")) {
                user.follows.add((String) f);
            }
            m.users.put(user.id, user);
        }

        for (Map<String, Object> h : maps(seed.get("headlines"))) {
            Headline headline = new Headline();
            headline.id = str(h, "id");
            headline.userId = str(h, "user");
            headline.content = str(h, "content");
            headline.created = now - 60L * num(h, "minutes_ago");
            headline.views = num(h, "views");
            int n = 0;
            for (Object p : (List<Object>) h.get("pictures")) {
                List<Object> size = (List<Object>) p;
                Picture picture = new Picture();
                picture.key = "headline_" + headline.id + "_" + (n++);
                picture.width = ((Number) size.get(0)).intValue();
                picture.height = ((Number) size.get(1)).intValue();
                m.seedImages.put(picture.key, new int[]{picture.width, picture.height});
                headline.pictures.add(picture);
            }
            for (Object p : (List<Object>) h.get("praises")) {
                Praise praise = new Praise();
                praise.id = m.newId();
                praise.userId = (String) p;
                praise.time = headline.created + 60;
                headline.praises.add(praise);
            }
            for (Object v : (List<Object>) h.get("viewers")) {
                headline.viewers.add((String) v);
            }
            for (Object c : (List<Object>) h.get("comments")) {
                List<Object> row = (List<Object>) c;
                Comment comment = new Comment();
                comment.id = m.newId();
                comment.userId = (String) row.get(0);
                comment.content = (String) row.get(1);
                comment.time = now - 60L * ((Number) row.get(2)).longValue();
                if (row.size() > 3) {
                    Comment ref = headline.comments.get(((Number) row.get(3)).intValue());
                    comment.refId = ref.id;
                    comment.toUserId = ref.userId;
                }
                headline.comments.add(comment);
            }
            m.headlines.put(headline.id, headline);
        }

        for (Map<String, Object> l : maps(seed.get("lives"))) {
            Live live = new Live();
            live.hashedId = str(l, "hashed_id");
            live.userId = str(l, "user");
            live.title = str(l, "title");
            live.picture = "";
            if (l.get("cover") != null) {
                List<Object> size = (List<Object>) l.get("cover");
                live.picture = "live_" + live.hashedId;
                m.seedImages.put(live.picture, new int[]{((Number) size.get(0)).intValue(), ((Number) size.get(1)).intValue()});
            }
            live.created = now - 60L * num(l, "minutes_ago");
            if (l.get("duration_minutes") != null) {
                live.ended = live.created + 60L * num(l, "duration_minutes");
            }
            for (Object e : (List<Object>) l.get("events")) {
                List<Object> row = (List<Object>) e;
                Event event = new Event();
                event.type = ((Number) row.get(0)).intValue();
                event.userId = (String) row.get(1);
                event.time = live.created + ((Number) row.get(2)).longValue();
                event.content = row.size() > 3 ? (String) row.get(3) : "";
                event.cat = row.size() > 4 ? ((Number) row.get(4)).intValue() : 0;
                if (event.type == 0) {
                    live.audience.add(event.userId);
                    live.viewers.add(event.userId);
                } else if (event.type == 3) {
                    live.audience.remove(event.userId);
                }
                event.sum = live.audience.size();
                event.seq = m.nextId++;
                live.events.add(event);
            }
            if (live.ended != 0) {
                live.audience.clear();
            }
            Map<String, Object> stars = (Map<String, Object>) l.get("stars");
            for (Map.Entry<String, Object> s : stars.entrySet()) {
                int count = ((Number) s.getValue()).intValue();
                live.stars.put(live.created + Long.parseLong(s.getKey()), count);
                live.starTotal += count;
            }
            m.lives.put(live.hashedId, live);
        }

        for (Map<String, Object> c : maps(seed.get("candidates"))) {
            Candidate candidate = new Candidate();
            candidate.id = str(c, "id");
            candidate.score = num(c, "score");
            candidate.wins = candidate.score;
            User user = m.users.get(str(c, "user"));
            School school;
            if (user != null) {
                candidate.userId = user.id;
                candidate.avatar = user.avatar;
                school = m.schools.get(user.schoolId);
                candidate.departmentName = user.departmentName;
            } else {
                candidate.avatar = "candidate_" + candidate.id;
                m.seedImages.put(candidate.avatar, new int[]{300, 400});
                school = m.schools.get(str(c, "school"));
                candidate.departmentName = school.department(str(c, "department"));
            }
            candidate.schoolName = school.name;
            candidate.city = school.city;
            m.candidates.put(candidate.id, candidate);
        }

        for (Object t : (List<Object>) seed.get("rank_types")) {
            List<Object> row = (List<Object>) t;
            m.rankTypes.add(new String[]{(String) row.get(0), (String) row.get(1)});
        }
        int n = 0;
        for (Map<String, Object> b : maps(seed.get("banners"))) {
            Map<String, Object> banner = new LinkedHashMap<String, Object>(b);
            String key = "banner_" + (n++);
            banner.put("picture", key);
            m.seedImages.put(key, new int[]{750, 300});
            m.banners.add(banner);
        }
        for (Map<String, Object> x : maps(seed.get("notices"))) {
            Notice notice = new Notice();
            notice.id = m.newId();
            notice.title = str(x, "title");
            notice.content = str(x, "content");
            notice.time = now - 86400L * num(x, "days_ago");
            m.notices.add(notice);
        }
        for (Map<String, Object> r : maps(seed.get("scout_records"))) {
            ScoutRecord record = new ScoutRecord();
            record.id = m.newId();
            record.userId = str(r, "user");
            record.status = num(r, "status");
            Candidate candidate = m.candidates.get(str(r, "candidate"));
            if (candidate != null) {
                record.candidateId = candidate.id;
                record.avatar = candidate.avatar;
                record.school = candidate.schoolName;
                record.department = candidate.departmentName;
            } else {
                School school = m.schools.get(str(r, "school"));
                record.avatar = "scout_" + record.id;
                m.seedImages.put(record.avatar, new int[]{300, 400});
                record.school = school.name;
                record.department = school.department(str(r, "department"));
            }
            m.scoutRecords.add(record);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object list) {
        return (List<Map<String, Object>>) list;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v.toString();
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }
}
