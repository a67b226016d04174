// Stand-in for the app's own server (used by the tests and the start command), not the real one: accounts and "mine".
package standin.server;

import static standin.server.Store.o;
import static standin.server.Store.pick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;
import standin.server.StandInServer.Res;

/** Sign-in (RSA password, SMS code, WeChat binding), profile, addresses, patients, banners, notices, version. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.on("/Mine/getpublickey", r -> r.st.publicKey());
        s.on("/index/getLoginClass", r -> r.st.settings.getString("loginClass"));
        s.on("/api/v1/Account/sendSms", r -> sms(r, r.s("phone")));
        s.on("/index/checks_LoginRegister", r -> sms(r, r.s("userName")));
        s.on("/Mine/checks", r -> {
            String phone = phone(r.s("userName"));
            if (r.i("codeType", 0) == 2 && r.st.userByPhone(phone) == null) throw new Fail(-1, "该手机号未注册");
            return sms(r, phone);
        });
        s.on("api/v1/Account/Login", AccountApi::login);
        s.on("/mine/LoginActionH5", r -> {
            JSONObject u = byPassword(r, phone(r.s("username")), r.s("password"));
            if (r.i("sms", 0) == 1 && !r.st.takeSms(u.getString("phone"), r.s("sms_code"))) throw new Fail(-1, "验证码错误或已过期");
            return signIn(r, u, "登录成功");
        });
        s.on(" mine/Login_register", r -> {
            String phone = phone(r.s("userName"));
            if (!r.st.takeSms(phone, r.s("sms_code"))) throw new Fail(-1, "验证码错误或已过期");
            JSONObject u = r.st.userByPhone(phone);
            return signIn(r, u == null ? newUser(r.st, phone) : u, u == null ? "注册成功" : "登录成功");
        });
        s.on("/mine/RegisterUser", r -> {
            String phone = phone(r.s("phone"));
            if (r.st.userByPhone(phone) != null) throw new Fail(-1, "该手机号已注册");
            if (!r.st.takeSms(phone, r.s("sms_code"))) throw new Fail(-1, "验证码错误或已过期");
            return signIn(r, newUser(r.st, phone), "注册成功");
        });
        s.on("/weixin/WeiXinLogin2", r -> {
            String unionid = "wx-" + r.need("code", "缺少授权code");
            for (JSONObject u : r.st.all("users")) {
                if (unionid.equals(u.getString("unionid")) && !u.getBooleanValue("deleted")) {
                    Res res = signIn(r, u, "登录成功");
                    ((JSONObject) res.data).put("status", 1);
                    return res;
                }
            }
            return StandInServer.res(o("status", 0, "unionid", unionid), "请绑定手机号码");
        });
        s.on("/mine/weiXinLoginUserApp", r -> {
            String phone = phone(r.s("userName"));
            if (!r.st.takeSms(phone, r.s("sms_code"))) throw new Fail(-1, "验证码错误或已过期");
            JSONObject u = r.st.userByPhone(phone);
            if (u == null) u = newUser(r.st, phone);
            if (!r.s("unionid").isEmpty()) u.put("unionid", r.s("unionid"));
            Res res = signIn(r, u, "绑定成功");
            ((JSONObject) res.data).put("msg", res.msg);
            return res;
        });
        s.on("/Mine/AppRetrievePws1", r -> {
            String phone = phone(r.s("userName"));
            JSONObject u = r.st.userByPhone(phone);
            if (u == null) throw new Fail(-1, "该手机号未注册");
            String pwd = password(r.s("pwd"));
            if (!pwd.equals(r.s("pwds"))) throw new Fail(-1, "两次密码不一致");
            if (!r.st.takeSms(phone, r.s("smsCode"))) throw new Fail(-1, "验证码错误或已过期");
            u.put("password", Store.hash(pwd));
            return StandInServer.res(null, "密码重置成功");
        });
        s.on("/Mine/updateUserInfoPassword", r -> {
            JSONObject u = r.user();
            if (!Store.hash(r.s("old_password")).equals(u.getString("password"))) throw new Fail(-1, "原密码错误");
            u.put("password", Store.hash(password(r.s("new_password"))));
            return StandInServer.res(null, "密码修改成功");
        });
        s.on("/Mine/useroutApp", r -> {
            if (r.token != null) r.st.sessions.remove(r.token);
            return StandInServer.res(null, "退出成功");
        });
        s.on("/api/f1/user/del", r -> {
            JSONObject u = r.user();
            u.put("deleted", true);
            r.st.sessions.values().removeIf(u.getString("IUID")::equals);
            return StandInServer.res(null, "账号已注销");
        });

        s.on("/Mine/findUserInfoByIUID", r -> {
            JSONObject u = r.user();
            return o("IUID", u.get("IUID"), "niceImg", u.get("the_img"), "nicename", u.get("name"), "phone", u.get("phone"),
                    "idnumber", u.getString("idnumber") == null ? "" : u.get("idnumber"));
        });
        s.on("/User/getIndexUserInfo", r -> {
            JSONObject u = r.user();
            return o("iuid", u.get("IUID"), "userid", u.get("IUID"), "nicename", u.get("name"), "niceImg", u.get("the_img"),
                    "phome", u.get("phone"), "idnumber", u.get("idnumber"), "invitationcode", u.getString("IUID").toUpperCase(),
                    "target_note", u.getString("target_note") == null ? "" : u.get("target_note"));
        });
        s.on("/user/updateUserInfo", r -> {
            r.user().put("target_note", r.s("target_note"));
            return StandInServer.res(null, "修改成功");
        });
        s.on("/Mine/updateUserInfo", r -> {
            JSONObject u = r.user();
            if (!r.files.isEmpty()) {
                StandInServer.Part f = r.file();
                u.put("the_img", r.st.saveUpload(f.fileName, f.contentType, f.bytes));
                return StandInServer.res(u.getString("the_img"), "头像修改成功");
            }
            JSONObject p = r.json("param");
            if (p.getString("nicename") != null) {
                if (p.getString("nicename").trim().isEmpty()) throw new Fail(-1, "昵称不能为空");
                u.put("name", p.getString("nicename").trim());
            }
            if (p.getString("idnumber") != null) {
                if (!p.getString("idnumber").matches("\\d{17}[\\dXx]")) throw new Fail(-1, "身份证号格式不正确");
                u.put("idnumber", p.getString("idnumber").toUpperCase());
            }
            return StandInServer.res(null, "修改成功");
        });
        s.on("/user/getMyIndex", r -> {
            JSONObject u = r.user();
            String uid = u.getString("IUID");
            List<JSONObject> orders = r.st.of("orders", uid);
            return o("name", u.get("name"), "the_img", u.get("the_img"), "balance_money", u.getDoubleValue("balance_money"),
                    "coupon_num", ShopApi.userCoupons(r.st, uid).stream().filter(c -> c.getIntValue("use_flag") == 0).count(),
                    "fav_num", r.st.where("favs", f -> uid.equals(f.getString("userid")) && !"医生".equals(f.getString("type"))).size(),
                    "follow_num", r.st.where("favs", f -> uid.equals(f.getString("userid")) && "医生".equals(f.getString("type"))).size(),
                    "dfk_num", orders.stream().filter(x -> "待付款".equals(ShopApi.status(r.st, x))).count(),
                    "dfh_num", orders.stream().filter(x -> "待发货".equals(ShopApi.status(r.st, x))).count(),
                    "dsh_num", orders.stream().filter(x -> "待收货".equals(ShopApi.status(r.st, x))).count(),
                    "ask_num", r.st.of("asks", uid).size(), "drug_num", r.st.of("prescriptions", uid).size());
        });
        s.on("/Mine/addServiceNote", r -> {
            r.st.all("feedback").add(o("IUID", r.st.id("fb"), "userid", r.uid(), "note", r.need("note", "请输入反馈内容"),
                    "phone", r.s("phone"), "create_time", System.currentTimeMillis()));
            return StandInServer.res(null, "提交成功，感谢您的反馈");
        });

        s.on("/Mine/getUserAddByUserIdApp", r -> r.st.of("addresses", r.uid()).stream()
                .sorted(Comparator.comparingInt(a -> -a.getIntValue("default_flag"))).map(a -> address(r.st, a)).collect(Collectors.toList()));
        s.on("/Mine/getUserAddByIuidApp", r -> address(r.st, ownAddress(r, r.s("iuid"))));
        s.on("/Mine/getUserAddressByIuid", r -> {
            JSONObject a = defaultAddress(r.st, r.uid());
            return a == null ? null : address(r.st, a);
        });
        s.on("/user/getUserAddress", r -> {
            JSONObject a = defaultAddress(r.st, r.uid());
            if (a == null) throw new Fail(-1, "暂无收货地址");
            Res res = StandInServer.res(address(r.st, a), "操作成功");
            res.data2 = a.getString("IUID");
            return res;
        });
        s.on("/Mine/addUserAddress", r -> {
            String uid = r.uid();
            String[] region = r.need("cityPicker", "请选择所在地区").split("\\s+");
            JSONObject a = r.i("type", 0) == 1 ? ownAddress(r, r.s("iuid")) : o("IUID", r.st.id("ad"), "userid", uid);
            if (!r.need("phone", "请输入手机号").matches("1\\d{10}")) throw new Fail(-1, "手机号格式不正确");
            a.put("name", r.need("name", "请输入收货人"));
            a.put("phone", r.s("phone"));
            a.put("province", region[0]);
            a.put("city", region.length > 1 ? region[1] : region[0]);
            a.put("zone", region.length > 2 ? region[2] : "");
            a.put("the_add", r.need("theAdd", "请输入详细地址"));
            boolean first = r.st.of("addresses", uid).isEmpty();
            if (r.i("defaultFlag", 0) == 1 || first) for (JSONObject x : r.st.of("addresses", uid)) x.put("default_flag", 0);
            a.put("default_flag", r.i("defaultFlag", 0) == 1 || first ? 1 : a.getIntValue("default_flag"));
            if (r.i("type", 0) != 1) r.st.all("addresses").add(a);
            return StandInServer.res("200", "保存成功");
        });
        s.on("/Mine/deteleUserAddress", r -> {
            JSONObject a = ownAddress(r, r.s("iuid"));
            r.st.all("addresses").remove(a);
            List<JSONObject> rest = r.st.of("addresses", r.uid());
            if (a.getIntValue("default_flag") == 1 && !rest.isEmpty()) rest.get(0).put("default_flag", 1);
            return StandInServer.res(null, "删除成功");
        });
        s.on("/Mine/getAddress", r -> shipTo(r, "drug".equals(r.s("type")) ? "prescriptions" : "orders", r.s("IUID")));
        s.on("/Mine/getDrugAddress", r -> shipTo(r, "prescriptions", r.s("drug_id")));
        s.on("/Mine/updateDrugAddress", r -> {
            String coll = "drug".equals(r.s("address.type")) ? "prescriptions" : "orders";
            JSONObject x = r.st.find(coll, r.s("address.order_id"));
            if (x == null || !r.uid().equals(x.getString("userid"))) throw new Fail(-1, "订单不存在");
            if (x.getIntValue("finish_flag") > 0 || x.getJSONObject("express") != null) throw new Fail(-1, "已发货，不能修改地址");
            x.put("ship", o("name", r.need("address.man_name", "请输入收货人"), "phone", r.need("address.man_phone", "请输入手机号"),
                    "province", r.s("address.province"), "city", r.s("address.city"), "zone", r.s("address.zone"),
                    "the_add", r.need("address.address", "请输入详细地址")));
            return StandInServer.res(null, "地址修改成功");
        });

        s.on("/Mine/getMyPatientApp", r -> r.st.of("patients", r.uid()).stream().map(p -> {
            JSONObject v = pick(p, "IUID", "name", "sex", "birt_date", "userid");
            v.put("age", age(p.getString("birt_date")));
            v.put("create_time", Store.fmt(p.getLongValue("create_time"), "yyyy-MM-dd"));
            return v;
        }).collect(Collectors.toList()));
        s.on("/Mine/getPatientApp", r -> {
            JSONObject p = ownPatient(r, r.s("iuid"));
            JSONObject v = patient(p);
            v.put("birt_date_stamp", Store.parseDay(p.getString("birt_date")));
            return v;
        });
        s.on("/Mine/addPatient", r -> {
            JSONObject in = r.json("patient");
            boolean edit = "1".equals(r.s("type"));
            JSONObject p = edit ? ownPatient(r, in.getString("IUID")) : o("IUID", r.st.id("pt"), "userid", r.uid(), "create_time", System.currentTimeMillis());
            if (in.getString("name") == null || in.getString("name").trim().isEmpty()) throw new Fail(-1, "请输入姓名");
            String idcard = in.getString("idcard");
            if (idcard != null && !idcard.isEmpty() && !idcard.matches("\\d{17}[\\dXx]")) throw new Fail(-1, "身份证号格式不正确");
            for (String k : new String[]{"name", "sex", "birt_date", "relation", "phone", "idcard", "height", "weight", "allergy_note",
                    "med_family", "med_history", "med_drug"}) if (in.containsKey(k)) p.put(k, in.get(k));
            if (!edit) r.st.all("patients").add(p);
            return StandInServer.res(p.getString("IUID"), edit ? "修改成功" : "添加成功");
        });

        s.on("/Mine/getAllBanner", r -> {
            String type = r.s("the_type").isEmpty() ? "0" : r.s("the_type");
            return r.st.where("banners", b -> type.equals(b.getString("the_type")));
        });
        s.on("/mine/getShopBanner", r -> o("banner", r.st.where("banners", b -> "mall".equals(b.getString("the_type"))), "nav", r.st.all("shopNav")));
        s.on("/Mine/getBulletin", r -> r.st.where("bulletins", b -> !b.getBooleanValue("hidden")).stream()
                .sorted(Comparator.comparingLong(b -> -b.getLongValue("the_time"))).map(AccountApi::notice).collect(Collectors.toList()));
        s.on("/mine/getNewsTypeByDocflagApp", r -> r.st.all("newsTypes"));
        s.on("/index/getVersion", r -> {
            JSONObject v = JSON.parseObject(r.st.settings.getJSONObject("version").toJSONString());
            v.put("websocket", r.st.wsUrl);
            return v;
        });
    }

    static Object login(Req r) {
        if (r.body == null) throw new Fail(-1, "请求内容不能为空");
        String phone = phone(r.body.getString("phone"));
        String code = r.body.getString("code");
        if (r.body.getIntValue("the_class") == 1) {
            JSONObject u = byPassword(r, phone, r.body.getString("password"));
            if (u.getBooleanValue("needSms")) {
                if (code == null || code.isEmpty()) {
                    r.st.sendSms(phone);
                    throw new Fail(-9, "已向您的手机发送验证码，请输入验证码");
                }
                if (!r.st.takeSms(phone, code)) throw new Fail(-1, "验证码错误或已过期");
            }
            return signIn(r, u, "登录成功");
        }
        if (!r.st.takeSms(phone, code)) throw new Fail(-1, "验证码错误或已过期");
        JSONObject u = r.st.userByPhone(phone);
        return signIn(r, u == null ? newUser(r.st, phone) : u, u == null ? "注册成功" : "登录成功");
    }

    private static JSONObject byPassword(Req r, String phone, String encrypted) {
        JSONObject u = r.st.userByPhone(phone);
        if (u == null) throw new Fail(-1, "该手机号未注册");
        String pw = encrypted == null || encrypted.isEmpty() ? null : r.st.decrypt(encrypted);
        if (pw == null) throw new Fail(-1, "密码解密失败，请重试");
        if (!Store.hash(pw).equals(u.getString("password"))) throw new Fail(-1, "账号或密码错误");
        return u;
    }

    private static Res signIn(Req r, JSONObject u, String msg) {
        String token = r.st.newSession(u.getString("IUID"));
        Res res = StandInServer.res(o("iuid", u.get("IUID"), "token", token, "name", u.get("name"), "the_img", u.get("the_img")), msg);
        res.cookie = token;
        return res;
    }

    private static JSONObject newUser(Store st, String phone) {
        JSONObject u = o("IUID", st.id("u"), "phone", phone, "password", Store.hash(st.newToken()), "name", "用户" + phone.substring(7),
                "the_img", st.settings.getString("defaultAvatar"), "balance_money", 0, "credit_money", 0, "create_time", System.currentTimeMillis());
        st.all("users").add(u);
        return u;
    }

    private static Res sms(Req r, String phone) {
        r.st.sendSms(phone(phone));
        return StandInServer.res(null, "验证码已发送");
    }

    static String phone(String phone) {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw new Fail(-1, "请输入正确的手机号");
        return phone.trim();
    }

    private static String password(String pwd) {
        if (pwd.length() < 6) throw new Fail(-1, "密码不能少于6位");
        return pwd;
    }

    static JSONObject defaultAddress(Store st, String uid) {
        List<JSONObject> all = st.of("addresses", uid);
        return all.stream().filter(a -> a.getIntValue("default_flag") == 1).findFirst().orElse(all.isEmpty() ? null : all.get(0));
    }

    static JSONObject ownAddress(Req r, String iuid) {
        JSONObject a = r.st.find("addresses", iuid);
        if (a == null || !r.uid().equals(a.getString("userid"))) throw new Fail(-1, "地址不存在");
        return a;
    }

    static String fullAddress(JSONObject a) {
        List<String> parts = new java.util.ArrayList<>();
        for (String k : new String[]{"province", "city", "zone", "the_add"}) {
            String v = a.getString(k);
            if (v != null && !v.isEmpty() && !parts.contains(v)) parts.add(v);
        }
        return String.join(" ", parts);
    }

    static JSONObject address(Store st, JSONObject a) {
        JSONObject v = pick(a, "IUID", "name", "phone", "province", "city", "zone", "the_add", "default_flag", "userid");
        v.put("userAddress", fullAddress(a));
        v.put("man_name", a.get("name"));
        v.put("man_phone", a.get("phone"));
        v.put("address", fullAddress(a));
        v.put("kuaidi_price", st.settings.getDoubleValue("kuaidi_price"));
        return v;
    }

    private static JSONObject shipTo(Req r, String coll, String iuid) {
        JSONObject x = r.st.find(coll, iuid);
        if (x == null || !r.uid().equals(x.getString("userid"))) throw new Fail(-1, "订单不存在");
        JSONObject ship = x.getJSONObject("ship");
        return ship == null ? o() : address(r.st, ship);
    }

    static JSONObject ownPatient(Req r, String iuid) {
        JSONObject p = r.st.find("patients", iuid);
        if (p == null || !r.uid().equals(p.getString("userid"))) throw new Fail(-1, "就诊人不存在");
        return p;
    }

    static JSONObject patient(JSONObject p) {
        JSONObject v = pick(p, "IUID", "name", "sex", "birt_date", "relation", "phone", "idcard", "height", "weight", "allergy_note",
                "med_family", "med_history", "med_drug");
        v.put("age", age(p.getString("birt_date")));
        return v;
    }

    static int age(String birth) {
        long b = birth == null ? 0 : Store.parseDay(birth);
        return b == 0 ? 0 : (int) ((System.currentTimeMillis() - b) / (365.25 * Store.DAY));
    }

    static JSONObject notice(JSONObject b) {
        return o("IUID", b.get("IUID"), "title", b.get("title"), "the_note", b.get("the_note"), "the_time", Store.netDate(b.getLongValue("the_time")),
                "haveRead", 0, "Accessid", 0, "userId", "");
    }
}
