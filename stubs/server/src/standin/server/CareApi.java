// Stand-in for the app's own server (used by the tests and the start command), not the real one: doctors and care.
package standin.server;

import static standin.server.Store.o;
import static standin.server.Store.pick;
import static standin.server.Store.round2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

/** Departments, doctors, bookings, online consultations, prescriptions, chat over HTTP, face scan. */
final class CareApi {
    private CareApi() {
    }

    static void register(StandInServer s) {
        s.on("/Home/findDepartByAllApp", r -> r.st.all("departs"));
        s.on("/Doctors/findDoctorBydepartidApp", CareApi::search);
        s.on("/Doctors/findDoctorConditionApp", r -> {
            String c = r.s("condition");
            return r.st.where("doctors", d -> c.isEmpty() || d.getString("name").contains(c) || d.getString("the_spec").contains(c)
                    || departName(r.st, d.getString("departid")).contains(c) || hospital(r.st, d).contains(c))
                    .stream().map(d -> doctor(r.st, d)).collect(Collectors.toList());
        });
        s.on("/Doctors/getDoctorApp", r -> doctor(r.st, doctorById(r.st, r.s("IUID"))));
        s.on("/doctors/findMainDoctor", r -> mainDoctors(r, false));
        s.on("/doctors/findMainDoctorAndFav", r -> mainDoctors(r, true));
        s.on("/doctors/findMainDoctorIndex", r -> {
            List<JSONObject> list = mainDoctors(r, false);
            return o("DoMain", list.isEmpty() ? "" : list.get(0).get("IUID"), "doctors", list);
        });
        s.on("/index/getDoctorByAll", r -> r.st.all("doctors").stream().map(d -> o("id", d.get("IUID"), "name", d.get("name"))).collect(Collectors.toList()));
        s.on("/Doctors/getRegisteredAmountApp", r -> String.format("%.2f", r.st.settings.getDoubleValue("registeredAmount")));
        s.on("/api/v1/Doctor/getDoctorAskInfo", r -> {
            JSONObject d = doctorById(r.st, r.s("doctorid"));
            JSONObject v = doctor(r.st, d);
            String id = d.getString("IUID");
            JSONObject u = r.userOrNull();
            List<JSONObject> evals = r.st.where("evals", e -> id.equals(e.getString("doctorid")));
            evals.sort(Comparator.comparingLong(e -> -e.getLongValue("create_time")));
            JSONArray asks = new JSONArray();
            asks.add(o("title", "图文问诊", "note", "图文咨询，医生在线解答", "price", String.format("%.0f元/次", d.getDoubleValue("fact_price")),
                    "money", d.getDoubleValue("fact_price"), "the_type", 1, "the_img", r.st.settings.getString("askIcon"), "hospital", v.get("hospital"), "link", ""));
            asks.add(o("title", "线下问诊", "note", "预约挂号，到院就诊", "price", String.format("%.0f元", d.getDoubleValue("price")),
                    "money", d.getDoubleValue("price"), "the_type", 2, "the_img", r.st.settings.getString("bookIcon"), "hospital", v.get("hospital"), "link", ""));
            List<JSONObject> articles = r.st.where("news", n -> id.equals(n.getString("doctorid"))).stream()
                    .map(n -> o("the_title", n.get("the_title"), "show_text", n.get("show_text"), "the_img", n.get("the_img"))).collect(Collectors.toList());
            return o("name", v.get("name"), "head_img", v.get("the_img"), "the_level", v.get("the_level"), "hospital", v.get("hospital"),
                    "the_note", v.get("the_note"), "the_spec", v.get("the_spec"), "is_follow", u != null && ShopApi.fav(r.st, u.getString("IUID"), "医生", id) != null,
                    "pingjia_num", v.getIntValue("ask_num") == 0 ? "100%" : (100 * v.getIntValue("good_num") / v.getIntValue("ask_num")) + "%", "ask", asks,
                    "nav", Arrays.asList(o("name", "医生简介", "content", Arrays.asList(o("the_title", "擅长", "show_text", v.get("the_spec"), "the_img", ""))),
                            o("name", "科普问答", "content", articles)),
                    "pingjia", evals.stream().map(e -> o("create_time", Store.fmt(e.getLongValue("create_time"), "yyyy-MM-dd"),
                            "nickname", e.getIntValue("anonymous_flag") == 1 ? "匿名用户" : e.get("nickname"), "the_note", e.get("the_note"),
                            "the_star", e.get("the_star"), "use_img", e.getIntValue("anonymous_flag") == 1 ? r.st.settings.get("defaultAvatar") : e.get("use_img")))
                            .collect(Collectors.toList()));
        });
        s.on("/Doctors/getDoctorProduct", r -> {
            String id = doctorById(r.st, r.s("doctorid")).getString("IUID");
            List<JSONObject> ps = r.st.where("products", p -> id.equals(p.getString("doctorid")));
            List<String> classes = ps.stream().map(p -> p.getString("the_class")).distinct().collect(Collectors.toList());
            JSONArray names = new JSONArray(), groups = new JSONArray();
            for (String c : classes) {
                JSONObject pc = r.st.find("productClasses", c);
                names.add(pc == null ? c : pc.getString("the_class"));
                groups.add(ps.stream().filter(p -> c.equals(p.getString("the_class"))).map(p -> o("product", pick(p, "IUID", "name", "small_img"),
                        "productPoa", pick(ShopApi.poas(p).get(0), "IUID", "name", "the_price"))).collect(Collectors.toList()));
            }
            StandInServer.Res res = StandInServer.res(names, "操作成功");
            res.data2 = groups;
            return res;
        });

        s.on("/Doctors/findDoctorTimeInfo", r -> {
            JSONObject d = doctorById(r.st, r.s("doctor_id"));
            String amPm = r.s("am_pm");
            List<JSONObject> slots = slots(r.st, d, r.need("date", "请选择日期")).stream()
                    .filter(x -> amPm.isEmpty() || "全天".equals(amPm) || amPm.equals(x.getString("am_pm")))
                    .sorted(Comparator.comparingInt(x -> x.getIntValue("all_num") > x.getIntValue("regist_num") ? 0 : 1)).collect(Collectors.toList());
            JSONObject v = doctor(r.st, d);
            return o("doctor", o("IUID", v.get("IUID"), "img", v.get("the_img"), "name", v.get("name"), "hospital", v.get("hospital"),
                    "departid_all", v.get("departid_all"), "doctor_class", v.get("doctor_class"), "price", v.get("price")), "data", slots);
        });
        s.on("/Doctors/findDoctorTime", r -> {
            String name = r.s("xm_name"), day = r.s("time").isEmpty() ? Store.fmt(System.currentTimeMillis(), "yyyy-MM-dd") : r.s("time");
            return r.st.where("doctors", d -> name.isEmpty() || d.getString("the_spec").contains(name) || departName(r.st, d.getString("departid")).contains(name))
                    .stream().map(d -> {
                        JSONObject v = doctor(r.st, d);
                        JSONObject t = o("IUID", v.get("IUID"), "img", v.get("the_img"), "name", v.get("name"), "the_level", v.get("the_level"), "the_note", v.get("the_note"));
                        t.put("times", slots(r.st, d, day).stream().map(x -> o("IUID", x.get("iuid"), "am_pm", x.get("am_pm"), "time", day + " " + x.get("time_name"),
                                "price", x.get("price"), "doctor_class", v.get("doctor_class"),
                                "remaining_num", x.getIntValue("all_num") - x.getIntValue("regist_num"))).collect(Collectors.toList()));
                        return t;
                    }).collect(Collectors.toList());
        });
        s.on("/shop/addDoctorOrder", r -> {
            String uid = r.uid();
            JSONObject p = AccountApi.ownPatient(r, r.s("patientID"));
            String[] t = r.need("timeID", "请选择就诊时间").split("@");
            JSONObject d = t.length == 3 ? r.st.find("doctors", t[0]) : null;
            JSONObject slot = d == null ? null : slots(r.st, d, t[1]).stream().filter(x -> r.s("timeID").equals(x.getString("iuid"))).findFirst().orElse(null);
            if (slot == null) throw new Fail(-1, "就诊时间不存在");
            if (slot.getIntValue("regist_num") >= slot.getIntValue("all_num")) throw new Fail(-1, "该时段已约满");
            for (JSONObject x : r.st.of("reservations", uid)) {
                if (slot.getString("iuid").equals(x.getString("timeid")) && p.getString("IUID").equals(x.getString("patientid"))
                        && live(r.st, x)) throw new Fail(-1, "该就诊人已预约此时段");
            }
            double price = d.getDoubleValue("price");
            JSONObject x = o("IUID", r.st.id("rv"), "userid", uid, "doctorid", d.get("IUID"), "patientid", p.get("IUID"), "timeid", slot.get("iuid"),
                    "date", t[1], "am_pm", slot.get("am_pm"), "time_name", slot.get("time_name"), "price", price, "right_flag", price == 0 ? 1 : 0,
                    "create_time", System.currentTimeMillis());
            r.st.all("reservations").add(x);
            return StandInServer.res(o("id", x.get("IUID"), "price", price), price == 0 ? "预约成功" : "请尽快完成支付");
        });
        s.on("/user/getMyOrderBook", r -> r.st.of("reservations", r.uid()).stream().sorted(Comparator.comparingLong(x -> -x.getLongValue("create_time"))).map(x -> {
            JSONObject d = r.st.find("doctors", x.getString("doctorid"));
            return o("iuid", x.get("IUID"), "doctorid", d.get("IUID"), "doctor", d.get("name"), "depart", departName(r.st, d.getString("departid")),
                    "the_class", d.get("doctor_class"), "am_pm", x.get("am_pm"), "time_name", x.get("time_name"), "timeid", x.get("timeid"),
                    "doctortimeid", x.get("timeid"), "patient_id", x.get("patientid"), "userid", x.get("userid"),
                    "the_date", Store.netDate(Store.parseDay(x.getString("date"))), "right_flag", live(r.st, x) ? x.getIntValue("right_flag") : 2);
        }).collect(Collectors.toList()));

        s.on("/Doctors/getDocByAskIdApp", r -> {
            JSONObject a = ownAsk(r, r.s("askId"));
            JSONObject d = r.st.find("doctors", a.getString("doctorid"));
            if (d == null) throw new Fail(-1, "该问诊尚未分配医生");
            return doctor(r.st, d);
        });
        s.on("/Doctors/addDoctorEval", r -> {
            JSONObject u = r.user();
            JSONObject a = ownAsk(r, r.s("askId"));
            if (a.getIntValue("ask_flag") != 4) throw new Fail(-1, "问诊结束后才能评价");
            int star = r.i("the_star", 0);
            if (star < 1 || star > 5) throw new Fail(-1, "请选择评分");
            r.st.all("evals").add(o("IUID", r.st.id("ev"), "doctorid", a.get("doctorid"), "askid", a.get("IUID"), "userid", u.get("IUID"),
                    "nickname", u.get("name"), "use_img", u.get("the_img"), "the_star", star, "the_note", r.s("the_note"),
                    "anonymous_flag", r.i("anonymous_flag", 0), "create_time", System.currentTimeMillis()));
            a.put("isEval", 1);
            a.put("ask_flag", 5);
            return StandInServer.res(null, "评价成功");
        });

        s.on("/Ask/addAskHead", r -> {
            String uid = r.uid();
            JSONObject in = r.json("param");
            JSONObject p = AccountApi.ownPatient(r, in.getString("patientid"));
            String note = in.getString("ill_note") == null ? "" : in.getString("ill_note").trim();
            if (note.isEmpty()) throw new Fail(-1, "请描述病情");
            String did = in.getString("doctorid") == null ? "" : in.getString("doctorid");
            JSONObject d = did.isEmpty() || did.equals(r.st.settings.getString("kefuId")) ? null : doctorById(r.st, did);
            double money = d != null ? d.getDoubleValue("fact_price") : r.st.settings.getDoubleValue("registeredAmount");
            List<String> imgs = Arrays.stream(r.s("imgs").split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
            JSONObject a = o("IUID", r.st.id("ak"), "userid", uid, "patientid", p.get("IUID"), "doctorid", did, "doctor_money", money,
                    "ill_note", note, "Ill_img", imgs, "pregnant_flag", in.getIntValue("pregnant_flag"), "type", r.i("type", 0),
                    "treatment", r.s("treatment"), "pay_flag", 0, "ask_flag", 0, "isEval", 0, "diagnosis", "", "create_time", System.currentTimeMillis());
            r.st.all("asks").add(a);
            if (money == 0) {
                a.put("pay_flag", 1);
                openAskChat(r.st, a);
            }
            JSONObject out = o("IUID", a.get("IUID"), "doctor_money", money);
            if (a.getString("session_id") != null) out.put("chat", askChat(r.st, a));
            return out;
        });
        s.on("/Ask/getAskHead", r -> {
            int tab = r.i("type", 0);
            return r.st.of("asks", r.uid()).stream().sorted(Comparator.comparingLong(a -> -a.getLongValue("create_time"))).filter(a -> {
                int flag = askFlag(r.st, a);
                return tab == 0 || (tab == 1 && flag == 0) || (tab == 2 && (flag == 1 || flag == 2)) || (tab == 3 && (flag == 4 || flag == 5)) || (tab == 4 && flag == 4);
            }).map(a -> {
                JSONObject d = r.st.find("doctors", a.getString("doctorid"));
                JSONObject p = r.st.find("patients", a.getString("patientid"));
                // the list (InquiryOrderAdapter) reads 0 waiting, 1 in progress, 2 finished, 3 cancelled
                int f = askFlag(r.st, a), shown = f == 13 ? 3 : f >= 4 ? 2 : f == 2 ? 1 : 0;
                return o("askIUID", a.get("IUID"), "ask_flag", shown, "pay_flag", a.get("pay_flag"), "isEval", a.get("isEval"),
                        "create_time", Store.netDate(a.getLongValue("create_time")), "ill_note", a.get("ill_note"), "userid", a.get("userid"),
                        "doctorid", a.get("doctorid"), "doctorName", d == null ? null : d.get("name"), "the_img", d == null ? null : d.get("the_img"),
                        "the_level", d == null ? null : d.get("the_level"), "drugHead_flag", d == null ? "0" : "1", "patientid", a.get("patientid"),
                        "patienName", p == null ? "" : p.get("name"), "pay_money", a.get("doctor_money"), "session_id", a.get("session_id"),
                        "pay_time_stamp", a.getLongValue("pay_time") / 1000);
            }).collect(Collectors.toList());
        });
        s.on("/Ask/getAskHeadByIUID", r -> {
            JSONObject a = ownAsk(r, r.s("iuid"));
            JSONObject d = r.st.find("doctors", a.getString("doctorid"));
            JSONObject p = r.st.find("patients", a.getString("patientid"));
            return o("IUID", a.get("IUID"), "PatientMV", p == null ? null : AccountApi.patient(p), "ill_note", a.get("ill_note"),
                    "diagnosis", a.get("diagnosis"), "Ill_img", a.get("Ill_img"), "doctorName", d == null ? null : d.get("name"),
                    "docUserId", d == null ? "" : d.get("userid"), "session_id", a.getString("session_id") == null ? "" : a.get("session_id"),
                    "ask_flag", askFlag(r.st, a), "pay_flag", a.get("pay_flag"), "doctor_money", a.get("doctor_money"),
                    "create_time", Store.time(a.getLongValue("create_time")));
        });
        s.on("/Ask/getAskHeadByPay", r -> {
            JSONObject a = ownAsk(r, r.s("iuid"));
            JSONObject d = r.st.find("doctors", a.getString("doctorid"));
            return o("IUID", a.get("IUID"), "the_img", d == null ? null : d.get("the_img"), "doctorName", d == null ? null : d.get("name"),
                    "the_level", d == null ? null : d.get("the_level"), "hospital", d == null ? "" : hospital(r.st, d), "card", ShopApi.balance(r.user()),
                    "doctor_money", a.get("doctor_money"), "ill_note", a.get("ill_note"), "Ill_img", a.get("Ill_img"), "pay_flag", a.get("pay_flag"));
        });
        s.on("/Ask/fileName", CareApi::upload);
        s.on("/Ask/getDrugheadPay", r -> {
            JSONObject u = r.user();
            JSONObject x = ownRx(r, r.s("iuid"));
            JSONObject a = r.s("add_iuid").isEmpty() ? AccountApi.defaultAddress(r.st, u.getString("IUID")) : AccountApi.ownAddress(r, r.s("add_iuid"));
            double drugs = drugMoney(x) + x.getDoubleValue("service_money"), kuaidi = r.st.settings.getDoubleValue("kuaidi_price");
            return o("IUID", x.get("IUID"), "userAddMV", a == null ? o() : AccountApi.address(r.st, a), "card", ShopApi.balance(u),
                    "drug_total_money", round2(drugs), "kuaidi_price", kuaidi, "total", round2(drugs + kuaidi),
                    "fast_prece", a != null && sameCity(r.st, x, a) ? r.st.settings.getDoubleValue("fast_prece") : 0,
                    "is_fry", x.getIntValue("is_fry"), "fry_one_price", r.st.settings.getDoubleValue("fry_one_price"), "fry_num", doses(x),
                    "frying_flag", x.getIntValue("frying_flag"), "express_fast_flag", x.getIntValue("express_fast_flag"));
        });
        s.on("/Ask/joinRoom", r -> {
            r.user();
            JSONObject room = null;
            for (JSONObject x : r.st.all("rooms")) if (x.getString("roomid").equals(r.s("roomid"))) room = x;
            if (room == null) return o("code", -1, "msg", "会诊房间不存在");
            if (!room.getString("password").equals(r.s("password"))) return o("code", -1, "msg", "房间密码错误");
            return o("code", 1, "msg", "加入成功", "roomid", room.get("roomid"));
        });

        s.on("/Ask/askChat", r -> {
            String me = r.uid(), sid = r.need("session_id", "会话不存在");
            List<JSONObject> msgs = r.st.where("chats", c -> sid.equals(c.getString("session_id"))
                    && (me.equals(c.getString("userid")) || me.equals(c.getString("touserid"))));
            msgs.sort(Comparator.comparingLong(c -> c.getLongValue("create_time")));
            for (JSONObject c : msgs) if (me.equals(c.getString("touserid"))) c.put("read", true);
            int page = Math.max(1, r.i("page", 1)), to = Math.max(0, msgs.size() - (page - 1) * 10);
            JSONObject a = r.st.where("asks", x -> sid.equals(x.getString("session_id"))).stream().findFirst().orElse(null);
            return o("userid", me, "chats", msgs.subList(Math.max(0, to - 10), to).stream().map(c -> message(r.st, c)).collect(Collectors.toList()),
                    "info", o("askid", a == null ? "" : a.get("IUID"), "doctorid", a == null ? "" : a.get("doctorid"),
                            "patientid", a == null ? "" : a.get("patientid"), "ask_flag", a != null && askFlag(r.st, a) >= 4 ? 2 : 1));
        });
        s.on("/Ask/askChatHeads", r -> {
            String me = r.uid();
            List<JSONObject> mine = r.st.where("chats", c -> me.equals(c.getString("userid")) || me.equals(c.getString("touserid")));
            mine.sort(Comparator.comparingLong(c -> -c.getLongValue("create_time")));
            List<String> seen = new ArrayList<>();
            JSONArray heads = new JSONArray();
            for (JSONObject c : mine) {
                String other = me.equals(c.getString("userid")) ? c.getString("touserid") : c.getString("userid");
                String key = c.getString("session_id") + "|" + other;
                if (seen.contains(key)) continue;
                seen.add(key);
                JSONObject who = person(r.st, other);
                JSONObject a = r.st.where("asks", x -> c.getString("session_id").equals(x.getString("session_id"))).stream().findFirst().orElse(null);
                JSONObject m = message(r.st, c);
                heads.add(o("IUID", c.get("IUID"), "session_id", c.get("session_id"), "userid", me, "touserid", other, "to_user_name", who.get("name"),
                        "to_user_img", who.get("img"), "chat_note", c.get("chat_note"), "the_class_flag", c.get("the_class"), "chat_time", m.get("chat_time"),
                        "chat_time_stamp", c.get("create_time"), "time_name", m.get("time_name"), "askid", a == null ? "" : a.get("IUID"),
                        "patientid", a == null ? "" : a.get("patientid"), "doctorid", a == null ? "" : a.get("doctorid"),
                        "ask_flag", a == null ? 0 : askFlag(r.st, a), "source_flag", 0,
                        "read_num", mine.stream().filter(x -> x.getString("session_id").equals(c.getString("session_id")) && me.equals(x.getString("touserid"))
                                && other.equals(x.getString("userid")) && !x.getBooleanValue("read")).count()));
            }
            return o("userid", me, "chats", heads);
        });
        s.on("/Ask/updateReadBySession", r -> {
            String me = r.uid(), sid = r.s("session_id");
            for (JSONObject c : r.st.where("chats", c -> sid.equals(c.getString("session_id")) && me.equals(c.getString("touserid")))) c.put("read", true);
            return StandInServer.res(null, "已读");
        });
        s.on("/Ask/sendMessage", r -> send(r, 0, r.need("note", "消息不能为空"), null));
        s.on("/Ask/sendPictures", r -> send(r, 1, upload(r), null));
        s.on("/Ask/sendVoice", r -> send(r, 9, upload(r), null));
        s.on("/Ask/sendProduct", r -> {
            JSONObject p = ShopApi.product(r.st, r.s("product_id"));
            return send(r, 3, p.getString("name"), o("id", p.get("IUID"), "title", p.get("name"), "img", p.get("small_img"),
                    "content", "¥" + p.get("the_price"), "info", "", "link", "product"));
        });
        s.on("/Ask/commonLanguage", r -> r.st.where("languages", l -> r.uid().equals(l.getString("userId"))).stream()
                .map(CareApi::language).collect(Collectors.toList()));
        s.on("/Ask/addLanguage", r -> {
            JSONObject l = o("IUID", r.st.id("lg"), "userId", r.uid(), "textContent", r.need("content", "请输入常用语"), "term_type", 0,
                    "create_time", System.currentTimeMillis());
            r.st.all("languages").add(l);
            return StandInServer.res(l.getString("IUID"), "添加成功");
        });
        s.on("/Ask/updateLanguage", r -> {
            ownLanguage(r).put("textContent", r.need("content", "请输入常用语"));
            return StandInServer.res(r.s("iuid"), "修改成功");
        });
        s.on("/Ask/deleteLanguage", r -> {
            r.st.all("languages").remove(ownLanguage(r));
            return StandInServer.res(r.s("iuid"), "删除成功");
        });

        s.on("/Prescription/getPrescription", r -> {
            int tab = r.i("status", 0);
            List<JSONObject> list = r.st.of("prescriptions", r.uid()).stream().sorted(Comparator.comparingLong(x -> -x.getLongValue("create_time")))
                    .filter(x -> {
                        String st = rxState(r.st, x);
                        return tab == 0 || (tab == 1 && st.equals("待付款")) || (tab == 2 && st.equals("待发货")) || (tab == 3 && st.equals("已发货"))
                                || (tab == 4 && st.equals("已完成")) || (tab == 5 && st.contains("退款"));
                    }).collect(Collectors.toList());
            return Store.page(list, r.i("page", 1), r.i("size", 20)).stream().map(x -> {
                JSONObject d = r.st.find("doctors", x.getString("doctorid"));
                return o("askdrugheadid", x.get("IUID"), "doctorName", d.get("name"), "the_level", d.get("the_level"), "the_img", d.get("the_img"),
                        "finish_flag", x.getIntValue("finish_flag"), "pay_flag", x.getIntValue("pay_flag"), "refund_flag", x.getIntValue("refund_flag"),
                        "state", rxState(r.st, x), "total_money", rxTotal(r.st, x), "DrugMV", x.get("drugs"));
            }).collect(Collectors.toList());
        });
        s.on("/Prescription/getPreInfoApp_new", r -> {
            JSONObject x = ownRx(r, r.s("iuid"));
            JSONObject d = r.st.find("doctors", x.getString("doctorid"));
            JSONObject p = r.st.find("patients", x.getString("patientid"));
            JSONObject head = pick(x, "IUID", "otc_class", "otc_class_text", "chinese_drug_num", "chinese_drug_method", "chinese_drug_use",
                    "doctoradvice_note", "finish_flag", "pay_flag", "refund_flag", "service_money", "pay_class");
            head.put("create_time", Store.netDate(x.getLongValue("create_time")));
            head.put("pay_time", x.containsKey("pay_time") ? Store.netDate(x.getLongValue("pay_time")) : "");
            head.put("depart_name", departName(r.st, d.getString("departid")));
            head.put("doctor_name", d.get("name"));
            head.put("hospital_img", r.st.find("hospitals", d.getString("hospitalid")).get("photo_logo"));
            head.put("drug_money", round2(drugMoney(x)));
            head.put("frying_flag", x.getIntValue("frying_flag"));
            head.put("frying_price", x.getIntValue("frying_flag") == 1 ? round2(r.st.settings.getDoubleValue("fry_one_price") * doses(x)) : 0);
            head.put("kuaidi_price", r.st.settings.getDoubleValue("kuaidi_price"));
            head.put("total_money", rxTotal(r.st, x));
            head.put("state", rxState(r.st, x));
            JSONObject ship = x.getJSONObject("ship");
            return o("askdrugheadMV", head, "diagnosisMV", pick(x, "diagnose_note", "diagnose_zheng"), "PatientMV", p == null ? o() : AccountApi.patient(p),
                    "DrugMV", x.get("drugs"), "userAddMV", ship == null ? o() : AccountApi.address(r.st, ship));
        });
        s.on("/Prescription/applyDrugRefund", r -> {
            JSONObject x = ownRx(r, r.s("iuid"));
            if (!rxState(r.st, x).equals("待发货")) throw new Fail(-1, "当前处方状态不能申请退款");
            x.put("refund_flag", 1);
            x.put("refund_memo", r.need("the_memo", "请填写退款原因"));
            return StandInServer.res(null, "退款申请已提交");
        });
        s.on("/Prescription/updatePrescription", r -> {
            JSONObject x = ownRx(r, r.s("askdrugheadid"));
            if (x.getIntValue("pay_flag") != 0) throw new Fail(-1, "处方已支付，不能修改");
            x.put("express_fast_flag", r.i("express_fast_flag", 0));
            x.put("frying_flag", x.getIntValue("is_fry") == 1 ? r.i("fry_flag", 0) : 0);
            return StandInServer.res(rxTotal(r.st, x), "修改成功");
        });

        s.on("/user/faceAi", r -> {
            String uid = r.uid();
            StandInServer.Part f = r.file();
            int[] rgb = meanColour(f.bytes);
            int bright = (rgb[0] * 299 + rgb[1] * 587 + rgb[2] * 114) / 1000;
            int rosy = Math.max(0, Math.min(100, 50 + (rgb[0] - rgb[1]) / 2));
            int even = Math.max(0, Math.min(100, 100 - Math.abs(bright - 170) / 2));
            JSONObject rec = o("IUID", r.st.id("fa"), "userid", uid, "img", r.st.saveUpload(f.fileName, f.contentType, f.bytes),
                    "score", (bright * 100 / 255 + rosy + even) / 3, "items", Arrays.asList(o("text", "肤色亮度", "value", bright * 100 / 255, "confidence", "0.80"),
                            o("text", "红润度", "value", rosy, "confidence", "0.70"), o("text", "均匀度", "value", even, "confidence", "0.70")),
                    "create_time", System.currentTimeMillis());
            r.st.all("faceScans").add(rec);
            return o("iuid", rec.get("IUID"), "score", rec.get("score"));
        });
        s.on("/user/getFaceAiResult", r -> face(r, r.s("IUID")));
        s.on("/user/getFaceAiIndex", r -> {
            List<JSONObject> list = r.st.of("faceScans", r.uid());
            list.sort(Comparator.comparingLong(x -> -x.getLongValue("create_time")));
            return o("last", list.isEmpty() ? null : face(r, list.get(0).getString("IUID")), "list", list.stream()
                    .map(x -> o("iuid", x.get("IUID"), "score", x.get("score"), "date", Store.fmt(x.getLongValue("create_time"), "yyyy-MM-dd")))
                    .collect(Collectors.toList()));
        });
    }

    // ---- doctors ----

    static JSONObject doctorById(Store st, String iuid) {
        JSONObject d = st.find("doctors", iuid);
        if (d == null) throw new Fail(-1, "医生不存在");
        return d;
    }

    static String hospital(Store st, JSONObject d) {
        JSONObject h = st.find("hospitals", d.getString("hospitalid"));
        return h == null ? "" : h.getString("company");
    }

    static String departName(Store st, String departid) {
        for (JSONObject top : st.all("departs")) {
            if (top.getString("IUID").equals(departid)) return top.getString("name");
            for (Object c : top.getJSONArray("depart2")) if (((JSONObject) c).getString("IUID").equals(departid)) return ((JSONObject) c).getString("name");
        }
        return "";
    }

    private static boolean inDepart(Store st, JSONObject d, String departid) {
        if (departid.isEmpty() || departid.equals(d.getString("departid"))) return true;
        for (JSONObject top : st.all("departs")) {
            if (!top.getString("IUID").equals(departid)) continue;
            for (Object c : top.getJSONArray("depart2")) if (((JSONObject) c).getString("IUID").equals(d.getString("departid"))) return true;
        }
        return false;
    }

    /** One view with every doctor field the screens read (Doctor, Expert, Follow info, doctor cards). */
    static JSONObject doctor(Store st, JSONObject d) {
        String id = d.getString("IUID");
        List<JSONObject> evals = st.where("evals", e -> id.equals(e.getString("doctorid")));
        double star = evals.isEmpty() ? d.getDoubleValue("the_star") : evals.stream().mapToInt(e -> e.getIntValue("the_star")).average().orElse(0);
        JSONObject v = pick(d, "IUID", "userid", "name", "sex", "the_img", "ad_img", "the_level", "levelid", "the_note", "the_spec", "fact_price",
                "price", "doctor_class", "hospitalid", "departid", "the_pro", "the_city", "chufang");
        v.put("hospital", hospital(st, d));
        v.put("departid_all", departName(st, d.getString("departid")));
        v.put("the_star", (int) Math.round(star));
        v.put("ask_num", d.getIntValue("ask_num") + st.where("asks", a -> id.equals(a.getString("doctorid")) && a.getIntValue("pay_flag") == 1).size());
        v.put("good_num", d.getIntValue("good_num") + evals.stream().filter(e -> e.getIntValue("the_star") >= 4).count());
        return v;
    }

    private static List<JSONObject> mainDoctors(Req r, boolean withFollowed) {
        JSONObject u = withFollowed ? r.userOrNull() : null;
        List<JSONObject> list = new ArrayList<>();
        if (u != null) {
            for (JSONObject f : r.st.of("favs", u.getString("IUID"))) {
                JSONObject d = "医生".equals(f.getString("type")) ? r.st.find("doctors", f.getString("id")) : null;
                if (d != null) list.add(d);
            }
        }
        for (JSONObject d : r.st.where("doctors", d -> d.getIntValue("main_flag") == 1)) if (!list.contains(d)) list.add(d);
        return list.stream().map(d -> doctor(r.st, d)).collect(Collectors.toList());
    }

    private static Object search(Req r) {
        String depart = r.s("departid"), region = r.s("region"), level = r.s("the_level"), price = r.s("JIAGEQ");
        int sort = r.i("sort", 1), chufang = r.i("chufang", 0);
        JSONObject u = "guanzhu".equals(depart) ? r.userOrNull() : null;
        String[] where = region.split("-", 2);
        double[] range = range(price);
        List<JSONObject> list = r.st.where("doctors", d -> ("guanzhu".equals(depart) ? u != null && ShopApi.fav(r.st, u.getString("IUID"), "医生", d.getString("IUID")) != null
                : inDepart(r.st, d, depart))
                && (region.isEmpty() || (where[0].equals(d.getString("the_pro")) && (where.length < 2 || where[1].isEmpty() || where[1].startsWith("全")
                || where[1].equals(d.getString("the_city")))))
                && (level.isEmpty() || level.startsWith("全") || level.equals("不限") || level.equals(d.getString("the_level")))
                && (chufang == 0 || d.getIntValue("chufang") == 1)
                && (range == null || (d.getDoubleValue("fact_price") >= range[0] && d.getDoubleValue("fact_price") <= range[1])))
                .stream().map(d -> doctor(r.st, d)).collect(Collectors.toList());
        if (sort == 1) list.sort(Comparator.comparingInt(d -> -d.getIntValue("ask_num")));
        if (sort == 2) list.sort(Comparator.comparingInt(d -> -d.getIntValue("the_star")));
        if (sort == 3) list.sort(Comparator.comparingDouble(d -> d.getDoubleValue("fact_price")));
        return list;
    }

    /** "50-100" → [50,100]; "200以上" → [200,∞); "50以下" → [0,50]; "全部"/"" → no filter. */
    static double[] range(String text) {
        List<Double> n = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        while (m.find()) n.add(Double.parseDouble(m.group()));
        if (n.isEmpty()) return null;
        if (n.size() >= 2) return new double[]{n.get(0), n.get(1)};
        if (text.contains("以下") || text.contains("内")) return new double[]{0, n.get(0)};
        if (text.contains("以上") || text.contains("+")) return new double[]{n.get(0), Double.MAX_VALUE};
        return new double[]{n.get(0), n.get(0)};
    }

    /** The doctor's slots on one day, from the weekly schedule; registered counts come from live bookings. */
    static List<JSONObject> slots(Store st, JSONObject d, String day) {
        long date = Store.parseDay(day);
        List<JSONObject> out = new ArrayList<>();
        if (date == 0 || date + Store.DAY < System.currentTimeMillis()) return out;
        JSONArray schedule = d.getJSONArray("schedule");
        for (int i = 0; i < schedule.size(); i++) {
            JSONObject t = schedule.getJSONObject(i);
            String iuid = d.getString("IUID") + "@" + day + "@" + i;
            long taken = st.where("reservations", x -> iuid.equals(x.getString("timeid")) && live(st, x)).size();
            out.add(o("iuid", iuid, "am_pm", t.get("am_pm"), "time_name", t.get("time_name"), "all_num", t.get("all_num"),
                    "regist_num", taken, "price", d.getDoubleValue("price"), "date", day));
        }
        return out;
    }

    private static boolean live(Store st, JSONObject reservation) {
        return reservation.getIntValue("right_flag") == 1 || (reservation.getIntValue("right_flag") == 0 && !ShopApi.timedOut(st, reservation));
    }

    // ---- consultations, prescriptions, chat ----

    private static JSONObject ownAsk(Req r, String iuid) {
        JSONObject a = r.st.find("asks", iuid);
        if (a == null || !r.uid().equals(a.getString("userid"))) throw new Fail(-1, "问诊单不存在");
        return a;
    }

    /** 0 unpaid, 1 waiting for the doctor, 2 in progress, 4 finished (to rate), 5 rated, 13 cancelled (unpaid too long). */
    static int askFlag(Store st, JSONObject a) {
        if (a.getIntValue("pay_flag") == 0 && ShopApi.timedOut(st, a)) return 13;
        return a.getIntValue("ask_flag");
    }

    /** After payment: the consultation waits for its doctor, and its chat opens with the patient card. */
    static void openAskChat(Store st, JSONObject a) {
        a.put("ask_flag", 1);
        a.put("session_id", "ask-" + a.getString("IUID"));
        JSONObject d = st.find("doctors", a.getString("doctorid"));
        JSONObject p = st.find("patients", a.getString("patientid"));
        st.all("chats").add(o("IUID", st.id("m"), "session_id", a.get("session_id"), "userid", a.get("userid"), "touserid", d == null ? "" : d.get("userid"),
                "the_class", 40, "chat_note", a.get("ill_note"), "create_time", System.currentTimeMillis(),
                "extendObj", o("id", a.get("IUID"), "info", p.getString("name") + " " + p.getString("sex") + " " + AccountApi.age(p.getString("birt_date")) + "岁",
                        "title", "待接诊", "content", a.get("ill_note"), "img", "", "link", "ask")));
    }

    private static JSONObject askChat(Store st, JSONObject a) {
        JSONObject d = st.find("doctors", a.getString("doctorid"));
        return o("IUID", a.get("IUID"), "user_name", d == null ? "等待医生接诊" : d.get("name"), "touserid", d == null ? "" : d.get("userid"),
                "patientid", a.get("patientid"), "session_id", a.get("session_id"));
    }

    private static JSONObject ownRx(Req r, String iuid) {
        JSONObject x = r.st.find("prescriptions", iuid);
        if (x == null || !r.uid().equals(x.getString("userid"))) throw new Fail(-1, "处方不存在");
        return x;
    }

    private static int doses(JSONObject x) {
        return x.getIntValue("otc_class") == 7 ? Math.max(1, x.getIntValue("chinese_drug_num")) : 1;
    }

    private static double drugMoney(JSONObject x) {
        double sum = 0;
        for (Object o : x.getJSONArray("drugs")) sum += ((JSONObject) o).getDoubleValue("price") * ((JSONObject) o).getIntValue("drug_num");
        return sum * doses(x);
    }

    private static boolean sameCity(Store st, JSONObject x, JSONObject address) {
        JSONObject d = st.find("doctors", x.getString("doctorid"));
        JSONObject h = d == null ? null : st.find("hospitals", d.getString("hospitalid"));
        return h != null && h.getString("city").equals(address.getString("city"));
    }

    private static double rxTotal(Store st, JSONObject x) {
        if (x.getIntValue("pay_flag") == 1) return x.getDoubleValue("total_money");
        double t = drugMoney(x) + x.getDoubleValue("service_money") + st.settings.getDoubleValue("kuaidi_price");
        if (x.getIntValue("frying_flag") == 1) t += st.settings.getDoubleValue("fry_one_price") * doses(x);
        return round2(t);
    }

    /** The price of a prescription with the options chosen at payment (DrugPay: add_iuid, express_fast_flag, fry_flag). */
    static double drugTotal(Store st, JSONObject x, JSONObject pay) {
        JSONObject a = address(st, x, pay);
        double t = drugMoney(x) + x.getDoubleValue("service_money") + st.settings.getDoubleValue("kuaidi_price");
        int fast = pay != null ? pay.getIntValue("express_fast_flag") : x.getIntValue("express_fast_flag");
        int fry = pay != null ? pay.getIntValue("fry_flag") : x.getIntValue("frying_flag");
        // same-city express replaces the freight, as the pay screen shows it
        if (fast == 1 && sameCity(st, x, a)) t += st.settings.getDoubleValue("fast_prece") - st.settings.getDoubleValue("kuaidi_price");
        if (fry == 1 && x.getIntValue("is_fry") == 1) t += st.settings.getDoubleValue("fry_one_price") * doses(x);
        return round2(t);
    }

    private static JSONObject address(Store st, JSONObject x, JSONObject pay) {
        String id = pay == null ? null : pay.getString("add_iuid");
        JSONObject a = id == null || id.isEmpty() ? AccountApi.defaultAddress(st, x.getString("userid")) : st.find("addresses", id);
        if (a == null || !x.getString("userid").equals(a.getString("userid"))) throw new Fail(-1, "请先选择收货地址");
        return a;
    }

    static void payPrescription(Store st, JSONObject x, JSONObject pay, double amount) {
        JSONObject a = address(st, x, pay);
        x.put("pay_flag", 1);
        x.put("total_money", amount);
        x.put("ship", pick(a, "name", "phone", "province", "city", "zone", "the_add"));
        if (pay != null) {
            x.put("express_fast_flag", pay.getIntValue("express_fast_flag") == 1 && sameCity(st, x, a) ? 1 : 0);
            x.put("frying_flag", pay.getIntValue("fry_flag") == 1 && x.getIntValue("is_fry") == 1 ? 1 : 0);
        }
    }

    static String rxState(Store st, JSONObject x) {
        if (x.getIntValue("refund_flag") == 1) return "退款中";
        if (x.getIntValue("refund_flag") == 2) return "已退款";
        if (x.getIntValue("pay_flag") == 0) return ShopApi.timedOut(st, x) ? "已失效" : "待付款";
        int f = x.getIntValue("finish_flag");
        return f == 0 ? "待发货" : f == 1 ? "已发货" : "已完成";
    }

    /** Name and picture of a chat party: an app user, a doctor (by its user id) or customer service. */
    static JSONObject person(Store st, String id) {
        JSONObject u = st.find("users", id);
        if (u != null) return o("name", u.get("name"), "img", u.get("the_img"));
        for (JSONObject d : st.all("doctors")) if (d.getString("userid").equals(id)) return o("name", d.get("name"), "img", d.get("the_img"));
        JSONObject s = st.settings;
        return id != null && id.equals(s.getString("kefuId")) ? o("name", s.get("kefuName"), "img", s.get("kefuImg")) : o("name", "", "img", "");
    }

    /** A stored chat message in the app's ImMessage shape. */
    static JSONObject message(Store st, JSONObject c) {
        long t = c.getLongValue("create_time");
        JSONObject who = person(st, c.getString("userid"));
        JSONObject m = pick(c, "IUID", "session_id", "userid", "touserid", "chat_note", "the_class");
        m.put("extendObj", c.containsKey("extendObj") ? c.get("extendObj") : o("id", "", "info", "", "title", "", "content", "", "img", "", "link", ""));
        m.put("chat_time", Store.time(t));
        m.put("chat_time_stamp", t);
        m.put("time_name", Store.fmt(t, "yyyy-MM-dd").equals(Store.fmt(System.currentTimeMillis(), "yyyy-MM-dd")) ? Store.fmt(t, "HH:mm") : Store.fmt(t, "MM-dd HH:mm"));
        m.put("user_img", who.get("img"));
        m.put("userIMG", who.get("img"));
        m.put("user_name", who.get("name"));
        return m;
    }

    private static Object send(Req r, int cls, String note, JSONObject extend) {
        String me = r.uid(), to = r.s("touserid"), sid = r.s("session_id");
        if (to.isEmpty()) throw new Fail(-1, "接收方不能为空");
        if (sid.isEmpty()) sid = ChatSocket.sessionOf(r.st, me, to);
        String session = sid;
        JSONObject a = r.st.where("asks", x -> session.equals(x.getString("session_id"))).stream().findFirst().orElse(null);
        if (a != null && askFlag(r.st, a) >= 4) throw new Fail(-1, "问诊已结束");
        JSONObject c = o("IUID", r.st.id("m"), "session_id", sid, "userid", me, "touserid", to, "the_class", cls, "chat_note", note,
                "create_time", System.currentTimeMillis());
        if (extend != null) c.put("extendObj", extend);
        r.st.all("chats").add(c);
        return message(r.st, c);
    }

    static String upload(Req r) {
        StandInServer.Part f = r.file();
        return r.st.saveUpload(f.fileName, f.contentType, f.bytes);
    }

    private static JSONObject language(JSONObject l) {
        return o("iuid", l.get("IUID"), "userId", l.get("userId"), "textContent", l.get("textContent"), "term_type", l.get("term_type"),
                "create_time", Store.time(l.getLongValue("create_time")));
    }

    private static JSONObject ownLanguage(Req r) {
        JSONObject l = r.st.find("languages", r.s("iuid"));
        if (l == null || !r.uid().equals(l.getString("userId"))) throw new Fail(-1, "常用语不存在");
        return l;
    }

    private static JSONObject face(Req r, String iuid) {
        JSONObject x = r.st.find("faceScans", iuid);
        if (x == null || !r.uid().equals(x.getString("userid"))) throw new Fail(-1, "检测记录不存在");
        return o("iuid", x.get("IUID"), "img", x.get("img"), "score", x.get("score"), "result", x.get("items"),
                "date", Store.time(x.getLongValue("create_time")));
    }

    /** Mean RGB of an uploaded picture (ImageIO), or of its bytes when it is not a readable image. */
    private static int[] meanColour(byte[] bytes) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (img != null) {
                long[] sum = new long[3];
                int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 64), n = 0;
                for (int y = 0; y < img.getHeight(); y += step) {
                    for (int x = 0; x < img.getWidth(); x += step, n++) {
                        int c = img.getRGB(x, y);
                        sum[0] += (c >> 16) & 0xff;
                        sum[1] += (c >> 8) & 0xff;
                        sum[2] += c & 0xff;
                    }
                }
                return new int[]{(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
            }
        } catch (Exception | Error ignored) {
            // not an image the JDK can read: fall through to the byte statistics
        }
        long sum = 0;
        for (byte b : bytes) sum += b & 0xff;
        int m = bytes.length == 0 ? 0 : (int) (sum / bytes.length);
        return new int[]{m, m, m};
    }
}
