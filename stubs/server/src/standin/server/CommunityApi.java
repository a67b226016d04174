// Stand-in for the app's own server (used by the tests and the start command), not the real one: content and community.
package standin.server;

import static standin.server.Store.o;
import static standin.server.Store.pick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

/** News and notices, the home stream, Q&A topics and answers, notes (diaries) with pictures, likes and comments. */
final class CommunityApi {
    private CommunityApi() {
    }

    static void register(StandInServer s) {
        s.on("/home/findNewsBytheClassApp", r -> {
            String cls = r.s("the_class");
            List<JSONObject> list = r.st.where("news", n -> cls.isEmpty() || "0".equals(cls) || cls.equals(n.getString("the_class")));
            JSONObject u = r.userOrNull();
            if ("0".equals(cls) && u != null) {
                List<JSONObject> followed = list.stream().filter(n -> n.getString("doctorid") != null && ShopApi.fav(r.st, u.getString("IUID"), "医生", n.getString("doctorid")) != null)
                        .collect(Collectors.toList());
                if (!followed.isEmpty()) list = followed;
            }
            return list.stream().sorted(Comparator.comparingLong(n -> -n.getLongValue("create_time")))
                    .map(n -> pick(n, "IUID", "doctorid", "show_text", "tag", "the_class", "the_img", "the_man", "the_title")).collect(Collectors.toList());
        });
        s.on("/Article/findNewsByIUID", r -> {
            JSONObject n = r.st.find("news", r.s("IUID"));
            if (n == null) throw new Fail(-1, "文章不存在");
            n.put("click_num", n.getIntValue("click_num") + 1);
            JSONObject d = r.st.find("doctors", n.getString("doctorid"));
            JSONObject v = pick(n, "IUID", "doctorid", "the_class", "the_img", "the_man", "the_note", "the_title", "click_num");
            v.put("create_time_stamp", n.getLongValue("create_time"));
            v.put("doctorMV", d == null ? null : JSON.toJSONString(CareApi.doctor(r.st, d)));
            return v;
        });
        s.on("/Article/findBulletinByIUID", r -> {
            JSONObject b = r.st.find("bulletins", r.s("IUID"));
            if (b == null) throw new Fail(-1, "公告不存在");
            return AccountApi.notice(b);
        });
        s.on("/index/getUserIndexType", r -> r.st.all("homeClasses").stream().map(c -> pick(c, "IUID", "name")).collect(Collectors.toList()));
        s.on("/index/getUserIndexStream", r -> {
            JSONObject c = r.st.find("homeClasses", r.s("the_class"));
            List<Object> kinds = c == null ? new JSONArray(java.util.Arrays.asList("product", "diary", "news")) : c.getJSONArray("kinds");
            List<JSONObject> items = new ArrayList<>();
            if (kinds.contains("product")) for (JSONObject p : r.st.all("products")) {
                JSONObject pc = r.st.find("productClasses", p.getString("the_class"));
                items.add(o("type", "product", "id", p.get("IUID"), "img", p.get("small_img"), "tag", pc == null ? "" : pc.get("the_class"),
                        "title", p.get("name"), "note", "¥" + p.get("the_price"), "time", p.getLongValue("createtime")));
            }
            if (kinds.contains("diary")) for (JSONObject d : r.st.where("diaries", d -> d.getIntValue("private_flag") == 0)) {
                items.add(o("type", "diary", "id", d.get("IUID"), "img", firstImg(d), "tag", d.get("user_classify"), "title", d.get("title"),
                        "note", d.get("title_note"), "time", d.getLongValue("createtime")));
            }
            if (kinds.contains("news")) for (JSONObject n : r.st.all("news")) {
                items.add(o("type", "news", "id", n.get("IUID"), "img", n.get("the_img"), "tag", n.get("tag"), "title", n.get("the_title"),
                        "note", n.get("show_text"), "time", n.getLongValue("create_time")));
            }
            items.sort(Comparator.comparingLong(x -> -x.getLongValue("time")));
            return Store.page(items, r.i("page", 1), 10);
        });

        s.on("/Question/finBbsByType", CommunityApi::topicsByType);
        s.on("/TalkMine/finBbsByType", CommunityApi::topicsByType);
        s.on("/Question/finBbsByTitle", CommunityApi::topicsByTitle);
        s.on("/TalkMine/finBbsByTitle", CommunityApi::topicsByTitle);
        s.on("/Question/finBbsByIUID", r -> topicPage(r, r.s("IUID"), r.i("type", 0), r.i("pageNum", 1), r.i("pageSize", 20)));
        s.on("/TalkMine/finBbsByIUID", r -> topicPage(r, r.s("IUID"), r.i("type", 0), r.i("pageNum", 1), 20));
        s.on("/TalkMine/finBbsByIUID2", r -> topicPage(r, r.s("IUID"), 1, 1, Integer.MAX_VALUE));
        s.on("/TalkMine/finBbsAnswerByIUID", r -> ((StandInServer.Res) topicPage(r, r.s("IUID"), r.i("type", 0), r.i("pageNum", 1), 20)).data2);
        s.on("/TalkMine/addBBSzan", r -> like(r, "answers", "请勿重复点赞"));
        s.on("/TalkMine/addBbsAnswer", r -> {
            JSONObject in = r.json("param");
            JSONObject t = r.st.find("topics", in.getString("bbsid"));
            if (t == null) throw new Fail(-1, "话题不存在");
            String note = in.getString("the_note") == null ? "" : in.getString("the_note");
            try {
                note = URLDecoder.decode(note, "UTF-8").trim();
            } catch (IllegalArgumentException notEncoded) {
                note = note.trim();
            }
            if (note.isEmpty()) throw new Fail(-1, "请输入回答内容");
            JSONObject a = o("IUID", r.st.id("an"), "bbsid", t.get("IUID"), "userid", r.uid(), "the_note", note, "good_num", 0, "accept", 0,
                    "create_time", System.currentTimeMillis());
            r.st.all("answers").add(a);
            return StandInServer.res(a.getString("IUID"), "回答成功");
        });
        s.on("/TalkMine/finBbsByUser", r -> {
            String uid = r.uid();
            return r.st.where("topics", t -> uid.equals(t.getString("userid"))
                    || !r.st.where("answers", a -> t.getString("IUID").equals(a.getString("bbsid")) && uid.equals(a.getString("userid"))).isEmpty())
                    .stream().map(t -> topic(r.st, t)).collect(Collectors.toList());
        });
        s.on("/TalkMine/saveFile", CareApi::upload);

        s.on("/Index/finProject_bigclass", r -> r.st.all("projects").stream().map(p -> pick(p, "big_class", "bigclass_id")).collect(Collectors.toList()));
        s.on("/index/finProject_theclass", r -> r.st.where("projects", p -> r.s("type").equals(p.getString("bigclass_id"))).stream()
                .flatMap(p -> p.getJSONArray("classes").stream()).collect(Collectors.toList()));
        s.on("/Index/finProduct_theclass", r -> r.st.where("productClasses", c -> r.s("type").equals(c.getString("bigclass_id"))));

        s.on("/TalkMine/findDiary", r -> {
            int type = r.i("type", 0);
            List<JSONObject> list = r.st.where("diaries", d -> d.getIntValue("private_flag") == 0
                    && (type <= 1 || String.valueOf(type).equals(d.getString("big_class"))));
            list.sort(type == 1 ? Comparator.comparingInt(d -> -d.getIntValue("good_num")) : Comparator.comparingLong(d -> -d.getLongValue("createtime")));
            return list.stream().map(d -> diary(r.st, d)).collect(Collectors.toList());
        });
        s.on("/TalkMine/findDiaryByUid", r -> {
            String uid = r.uid();
            Map<String, List<JSONObject>> books = new LinkedHashMap<>();
            r.st.of("diaries", uid).stream().sorted(Comparator.comparingLong(d -> -d.getLongValue("createtime")))
                    .forEach(d -> books.computeIfAbsent(d.getString("user_classify"), k -> new ArrayList<>()).add(d));
            return books.values().stream().map(book -> {
                JSONObject d = book.get(0);
                JSONObject v = diary(r.st, d);
                JSONObject doc = r.st.find("doctors", d.getString("doctorid"));
                JSONObject p = r.st.find("products", d.getString("productid"));
                v.put("count", book.size());
                v.put("createtime", Store.fmt(d.getLongValue("createtime"), "yyyy-MM-dd"));
                v.put("doctor_name", doc == null ? "" : doc.get("name"));
                v.put("product_name", p == null ? "" : p.get("name"));
                v.put("project_name", project(r.st, d.getString("projectid"))[0]);
                v.put("comment_num", book.stream().mapToInt(x -> comments(r.st, x).size()).sum());
                v.put("imgs", JSON.toJSONString(book.stream().flatMap(x -> imgs(x).stream()).collect(Collectors.toList())));
                return v;
            }).collect(Collectors.toList());
        });
        s.on("/TalkMine/DiaryIndexByUser", r -> {
            List<JSONObject> book = book(r, r.s("userid"), r.s("clas"));
            List<JSONObject> all = book.stream().flatMap(d -> imgs(d).stream()).collect(Collectors.toList());
            return o("result", book.stream().map(d -> diary(r.st, d)).collect(Collectors.toList()),
                    "before", all.stream().filter(i -> i.getIntValue("before_flag") == 1).collect(Collectors.toList()),
                    "after", all.stream().filter(i -> i.getIntValue("before_flag") == 0).collect(Collectors.toList()));
        });
        s.on("/TalkMine/DiaryIndexIMGByUser", r -> {
            JSONObject one = r.st.find("diaries", r.s("IUID"));
            int before = "true".equals(r.s("isBefore")) || "1".equals(r.s("isBefore")) ? 1 : 0;
            return book(r, one == null ? r.s("IUID") : one.getString("userid"), r.s("clas")).stream().map(d -> o("time", Store.fmt(d.getLongValue("createtime"), "yyyy-MM-dd"),
                    "imgs", imgs(d).stream().filter(i -> i.getIntValue("before_flag") == before).map(i -> i.get("the_img")).collect(Collectors.toList())))
                    .filter(x -> !((List<?>) x.get("imgs")).isEmpty()).collect(Collectors.toList());
        });
        s.on("/TalkMine/DiaryByIUID", r -> {
            JSONObject d = visibleDiary(r, r.s("IUID"));
            d.put("click_num", d.getIntValue("click_num") + 1);
            JSONObject v = diary(r.st, d);
            JSONObject u = r.userOrNull();
            v.put("the_note", d.get("title_note"));
            v.put("is_good", u != null && liked(r.st, u.getString("IUID"), d.getString("IUID")));
            v.put("is_fav", u != null && ShopApi.fav(r.st, u.getString("IUID"), "笔记", d.getString("IUID")) != null);
            List<JSONObject> all = comments(r.st, d);
            v.put("comments", all.stream().filter(c -> c.getString("parent_commentid") == null || c.getString("parent_commentid").isEmpty()).map(c -> {
                JSONObject cv = comment(r.st, c);
                cv.put("child", all.stream().filter(x -> c.getString("IUID").equals(x.getString("parent_commentid"))).map(x -> comment(r.st, x)).collect(Collectors.toList()));
                return cv;
            }).collect(Collectors.toList()));
            return v;
        });
        s.on("/TalkMine/addDiary", r -> {
            JSONObject in = r.json("param");
            String uid = r.uid(), title = in.getString("title") == null ? "" : in.getString("title").trim();
            if (title.isEmpty()) throw new Fail(-1, "请输入标题");
            String book = in.getString("user_classify") == null || in.getString("user_classify").trim().isEmpty() ? title : in.getString("user_classify").trim();
            boolean firstOfBook = r.st.where("diaries", d -> uid.equals(d.getString("userid")) && book.equals(d.getString("user_classify"))).isEmpty();
            JSONObject d = o("IUID", r.st.id("dy"), "userid", uid, "title", title, "title_note", in.getString("title_note") == null ? "" : in.get("title_note"),
                    "user_classify", book, "hospitalid", in.get("hospitalid"), "productid", in.get("productid"), "projectid", in.get("projectid"),
                    "doctorid", in.get("doctorid"), "coursetypeid", in.getString("coursetypeid"), "private_flag", in.getIntValue("private_flag"),
                    "big_class", project(r.st, in.getString("projectid"))[1], "good_num", 0, "click_num", 0, "createtime", System.currentTimeMillis(),
                    "imgs", pictures(r, firstOfBook ? 1 : 0));
            r.st.all("diaries").add(d);
            return StandInServer.res(d.getString("IUID"), "发布成功");
        });
        s.on("/TalkMine/updateDiary", r -> {
            JSONObject in = r.json("param");
            JSONObject d = r.st.find("diaries", in.getString("IUID"));
            if (d == null || !r.uid().equals(d.getString("userid"))) throw new Fail(-1, "笔记不存在");
            if (in.getString("title") != null && !in.getString("title").trim().isEmpty()) d.put("title", in.getString("title").trim());
            if (in.containsKey("the_note")) d.put("title_note", in.get("the_note"));
            d.put("private_flag", in.getIntValue("private_flag"));
            if (!r.s("imgs").isEmpty()) {
                int before = imgs(d).stream().anyMatch(i -> i.getIntValue("before_flag") == 1) ? 1 : 0;
                d.put("imgs", pictures(r, before));
            }
            return StandInServer.res("修改成功", "修改成功");
        });
        s.on("/TalkMine/addDiaryzan", r -> like(r, "diaries", "您已点过赞"));
        s.on("/TalkMine/addDiaryCommentzan", r -> like(r, "diaryComments", "您已点过赞"));
        s.on("/TalkMine/addDiaryComment", r -> {
            JSONObject in = r.json("param");
            JSONObject d = visibleDiary(r, in.getString("diaryid"));
            String note = in.getString("the_note") == null ? "" : in.getString("the_note").trim();
            if (note.isEmpty()) throw new Fail(-1, "请输入评论内容");
            String parent = in.getString("parent_commentid") == null ? "" : in.getString("parent_commentid");
            if (!parent.isEmpty() && r.st.find("diaryComments", parent) == null) throw new Fail(-1, "回复的评论不存在");
            JSONObject c = o("IUID", r.st.id("cm"), "diaryid", d.get("IUID"), "parent_commentid", parent, "userid", r.uid(), "the_note", note,
                    "good_num", 0, "createtime", System.currentTimeMillis());
            r.st.all("diaryComments").add(c);
            return StandInServer.res(c.getString("IUID"), "评论成功");
        });
    }

    // ---- topics ----

    private static Object topicsByType(Req r) {
        int type = r.i("type", 0);
        List<JSONObject> list = r.st.all("topics").stream().map(t -> topic(r.st, t)).collect(Collectors.toList());
        if (type == 2) list = list.stream().filter(t -> t.getIntValue("answer_num") == 0).collect(Collectors.toList());
        list.sort(type == 1 ? Comparator.comparingInt(t -> -(t.getIntValue("answer_num") * 10 + t.getIntValue("click_num")))
                : Comparator.comparing((JSONObject t) -> t.getString("create_time")).reversed());
        return Store.page(list, r.i("pageNum", 1), r.i("pageSize", 20));
    }

    private static Object topicsByTitle(Req r) {
        String q = r.s("title");
        List<JSONObject> list = r.st.where("topics", t -> q.isEmpty() || t.getString("the_title").contains(q) || t.getString("the_note").contains(q))
                .stream().map(t -> topic(r.st, t)).collect(Collectors.toList());
        return Store.page(list, r.i("pageNum", 1), r.i("pageSize", 20));
    }

    private static JSONObject topic(Store st, JSONObject t) {
        JSONObject v = pick(t, "IUID", "the_title", "the_note", "the_img", "click_num", "userid");
        List<JSONObject> answers = st.where("answers", a -> t.getString("IUID").equals(a.getString("bbsid")));
        v.put("answer_num", answers.size());
        v.put("bbs_answer_flag", answers.stream().anyMatch(a -> a.getIntValue("accept") == 1) ? 1 : 0);
        v.put("create_time", Store.time(t.getLongValue("create_time")));
        return v;
    }

    /** A topic with one page of its answers (type 1: most liked first, else newest first); data2 holds the answers alone. */
    private static Object topicPage(Req r, String iuid, int type, int page, int size) {
        JSONObject t = r.st.find("topics", iuid);
        if (t == null) throw new Fail(-1, "话题不存在");
        if (page <= 1) t.put("click_num", t.getIntValue("click_num") + 1);
        List<JSONObject> answers = r.st.where("answers", a -> iuid.equals(a.getString("bbsid")));
        answers.sort(type == 1 ? Comparator.comparingInt(a -> -a.getIntValue("good_num")) : Comparator.comparingLong(a -> -a.getLongValue("create_time")));
        List<JSONObject> views = Store.page(answers, page, size).stream().map(a -> {
            JSONObject who = CareApi.person(r.st, a.getString("userid"));
            JSONObject v = pick(a, "IUID", "bbsid", "userid", "the_note", "good_num", "accept");
            v.put("create_time", Store.netDate(a.getLongValue("create_time")));
            v.put("username", who.get("name"));
            v.put("user_img", who.get("img"));
            v.put("the_sort", 0);
            return v;
        }).collect(Collectors.toList());
        JSONObject v = topic(r.st, t);
        v.put("answers", views);
        v.put("consummation", 1);
        StandInServer.Res res = StandInServer.res(v, "操作成功");
        res.data2 = views;
        res.count = answers.size();
        return res;
    }

    private static Object like(Req r, String collection, String again) {
        String uid = r.uid(), id = r.need("IUID", "点赞对象不能为空");
        JSONObject x = r.st.find(collection, id);
        if (x == null) throw new Fail(-1, "点赞对象不存在");
        if (liked(r.st, uid, id)) throw new Fail(-1, again);
        r.st.all("likes").add(o("IUID", r.st.id("lk"), "userid", uid, "target", id, "create_time", System.currentTimeMillis()));
        x.put("good_num", x.getIntValue("good_num") + 1);
        return StandInServer.res(x.getIntValue("good_num"), "点赞成功");
    }

    private static boolean liked(Store st, String uid, String target) {
        return !st.where("likes", l -> uid.equals(l.getString("userid")) && target.equals(l.getString("target"))).isEmpty();
    }

    // ---- notes ----

    private static JSONObject visibleDiary(Req r, String iuid) {
        JSONObject d = r.st.find("diaries", iuid);
        JSONObject u = r.userOrNull();
        if (d == null || (d.getIntValue("private_flag") == 1 && (u == null || !u.getString("IUID").equals(d.getString("userid"))))) {
            throw new Fail(-1, "笔记不存在");
        }
        return d;
    }

    private static List<JSONObject> book(Req r, String userid, String book) {
        JSONObject u = r.userOrNull();
        boolean mine = u != null && u.getString("IUID").equals(userid);
        return r.st.where("diaries", d -> userid.equals(d.getString("userid")) && (book.isEmpty() || book.equals(d.getString("user_classify")))
                && (mine || d.getIntValue("private_flag") == 0)).stream().sorted(Comparator.comparingLong(d -> -d.getLongValue("createtime")))
                .collect(Collectors.toList());
    }

    /** The app's picture list [{id, name: uploaded path}] as stored images; the first entry of a notebook is its "before" set. */
    private static JSONArray pictures(Req r, int beforeFlag) {
        JSONArray in = JSON.parseArray(r.s("imgs").isEmpty() ? "[]" : r.s("imgs"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            String path = in.getJSONObject(i).getString("name");
            if (path == null || path.isEmpty()) continue;
            int cut = path.indexOf("upload/");
            out.add(o("the_img", cut > 0 ? path.substring(cut) : path, "before_flag", beforeFlag, "create_time", System.currentTimeMillis()));
        }
        return out;
    }

    static List<JSONObject> imgs(JSONObject d) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = d.getJSONArray("imgs");
        for (int i = 0; a != null && i < a.size(); i++) {
            JSONObject img = a.getJSONObject(i);
            out.add(o("IUID", d.getString("IUID") + "-" + i, "diaryid", d.get("IUID"), "userid", d.get("userid"), "the_img", img.get("the_img"),
                    "before_flag", img.getIntValue("before_flag"), "create_time", Store.time(img.containsKey("create_time") ? img.getLongValue("create_time")
                            : d.getLongValue("createtime"))));
        }
        return out;
    }

    static String firstImg(JSONObject d) {
        List<JSONObject> imgs = imgs(d);
        return imgs.isEmpty() ? "" : imgs.get(0).getString("the_img");
    }

    private static List<JSONObject> comments(Store st, JSONObject d) {
        return st.where("diaryComments", c -> d.getString("IUID").equals(c.getString("diaryid")));
    }

    private static JSONObject comment(Store st, JSONObject c) {
        JSONObject who = CareApi.person(st, c.getString("userid"));
        JSONObject v = pick(c, "IUID", "diaryid", "parent_commentid", "the_note", "good_num", "userid");
        v.put("createtime", Store.time(c.getLongValue("createtime")));
        v.put("username", who.get("name"));
        v.put("userimg", who.get("img"));
        return v;
    }

    private static JSONObject diary(Store st, JSONObject d) {
        JSONObject who = CareApi.person(st, d.getString("userid"));
        JSONObject v = pick(d, "IUID", "userid", "title", "title_note", "user_classify", "hospitalid", "productid", "projectid", "doctorid",
                "coursetypeid", "private_flag", "big_class", "good_num", "click_num", "hot_flag", "main_flag");
        v.put("createtime", Store.netDate(d.getLongValue("createtime")));
        v.put("the_man", who.get("name"));
        v.put("the_niceIMG", who.get("img"));
        v.put("imgs", imgs(d));
        v.put("img", firstImg(d));
        v.put("comment_num", comments(st, d).size());
        v.put("fav_num", st.where("favs", f -> "笔记".equals(f.getString("type")) && d.getString("IUID").equals(f.getString("id"))).size());
        v.put("count", st.where("diaries", x -> d.getString("userid").equals(x.getString("userid"))
                && d.getString("user_classify").equals(x.getString("user_classify"))).size());
        v.put("the_class", project(st, d.getString("projectid"))[0]);
        v.put("share_num", 0);
        v.put("get_money", 0);
        v.put("sort", 0);
        return v;
    }

    /** {name, bigclass_id} of a project class or sub-project, or empty strings. */
    private static String[] project(Store st, String projectid) {
        for (JSONObject p : st.all("projects")) {
            for (Object c : p.getJSONArray("classes")) {
                JSONObject cls = (JSONObject) c;
                if (cls.getString("IUID").equals(projectid)) return new String[]{cls.getString("the_class"), p.getString("bigclass_id")};
                for (Object child : cls.getJSONArray("childs")) {
                    if (((JSONObject) child).getString("IUID").equals(projectid)) return new String[]{((JSONObject) child).getString("name"), p.getString("bigclass_id")};
                }
            }
        }
        return new String[]{"", ""};
    }
}
