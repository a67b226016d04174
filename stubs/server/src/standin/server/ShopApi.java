// Stand-in for the app's own server (used by the tests and the start command), not the real one: shop, orders, payment.
package standin.server;

import static standin.server.Store.o;
import static standin.server.Store.pick;
import static standin.server.Store.round2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

/** Products, cart, coupons, orders, balance and the three ways to pay, favourites, hospitals, logistics. */
final class ShopApi {
    private ShopApi() {
    }

    static void register(StandInServer s) {
        s.on("/shop/findProductByType", r -> {
            String type = r.s("type"), big = r.s("big_class");
            List<JSONObject> list = r.st.where("products", p -> (type.isEmpty() || "0".equals(type) || type.equals(p.getString("the_class"))
                    || tags(p).contains(type)) && (big.isEmpty() || "null".equals(big) || big.equals(p.getString("big_class"))));
            return Store.page(list, r.i("page", 1), r.i("limit", 10)).stream().map(ShopApi::product).collect(Collectors.toList());
        });
        s.on("/shop/findProductByIndex", r -> r.st.where("products", p -> p.getIntValue("hot_flag") == 1).stream()
                .map(ShopApi::product).collect(Collectors.toList()));
        s.on("/shop/searchProduct", r -> {
            String name = r.s("name");
            List<JSONObject> list = r.st.where("products", p -> name.isEmpty() || p.getString("name").contains(name)
                    || p.getString("the_note").contains(name));
            return Store.page(list, r.i("pageNum", 1), r.i("pageSize", 40)).stream().map(ShopApi::product).collect(Collectors.toList());
        });
        s.on("/shop/getProductByIUID", r -> {
            JSONObject p = product(r.st, r.s("iuid"));
            p.put("click_num", p.getIntValue("click_num") + 1);
            JSONObject h = r.st.find("hospitals", p.getString("hospitalid"));
            JSONObject u = r.userOrNull();
            JSONArray imgs = new JSONArray();
            for (Object img : p.getJSONArray("imgs")) imgs.add(o("IUID", p.getString("IUID") + "-" + imgs.size(), "img_path", img,
                    "productid", p.get("IUID"), "sort", String.valueOf(imgs.size())));
            JSONObject v = product(p);
            v.put("imgs", imgs);
            v.put("fav", u != null && fav(r.st, u.getString("IUID"), "商品", p.getString("IUID")) != null ? 1 : 0);
            v.put("drug", p.getString("drug") == null ? "" : p.get("drug"));
            v.put("hospital_logo", h.get("photo_logo"));
            v.put("hospital_name", h.get("company"));
            v.put("the_level", h.get("the_level"));
            v.put("hospital_project_num", r.st.where("products", x -> h.getString("IUID").equals(x.getString("hospitalid"))).size());
            v.put("hospital_diary_num", r.st.where("diaries", x -> h.getString("IUID").equals(x.getString("hospitalid"))).size());
            JSONArray poa = new JSONArray();
            for (JSONObject q : poas(p)) {
                JSONObject x = pick(q, "IUID", "name", "the_price", "market_price", "first_money", "the_img");
                x.put("productid", p.get("IUID"));
                x.put("sec_price", q.getDoubleValue("the_price"));
                x.put("hospital_name", h.get("company"));
                poa.add(x);
            }
            v.put("poa_list", poa);
            return v;
        });

        s.on("/shop/addShopCart", r -> {
            String uid = r.uid();
            JSONObject p = product(r.st, r.s("productid"));
            JSONObject q = poa(p, r.s("productpoaid"));
            int n = r.i("the_num", 0);
            if (n < 1) throw new Fail(-1, "数量不能小于1");
            for (JSONObject c : r.st.of("carts", uid)) {
                if (q.getString("IUID").equals(c.getString("productpoaid"))) {
                    c.put("the_num", c.getIntValue("the_num") + n);
                    return StandInServer.res(c.getString("IUID"), "已加入购物车");
                }
            }
            JSONObject c = o("IUID", r.st.id("sc"), "userid", uid, "productid", p.get("IUID"), "productpoaid", q.get("IUID"), "the_num", n,
                    "create_time", System.currentTimeMillis());
            r.st.all("carts").add(c);
            return StandInServer.res(c.getString("IUID"), "已加入购物车");
        });
        s.on("/shop/findShopCart", r -> r.st.of("carts", r.uid()).stream().map(c -> cart(r.st, c)).collect(Collectors.toList()));
        s.on("/shop/updateShopCart", r -> {
            int n = r.i("the_num", 0);
            if (n < 1) throw new Fail(-1, "数量不能小于1");
            ownCart(r, r.s("iuid")).put("the_num", n);
            return StandInServer.res(null, "修改成功");
        });
        s.on("/shop/deleteShopCart", r -> {
            r.st.all("carts").remove(ownCart(r, r.s("iuid")));
            return StandInServer.res(null, "删除成功");
        });

        s.on("/Coupons/findCouponsByUser", r -> userCoupons(r.st, r.uid()));
        s.on("/Coupons/getProdutByCoupons", r -> {
            JSONObject c = r.st.find("userCoupons", r.s("IUID"));
            JSONObject def = r.st.find("coupons", c == null ? r.s("IUID") : c.getString("coupons_id"));
            if (def == null) throw new Fail(-1, "优惠券不存在");
            List<JSONObject> ps = r.st.where("products", p -> inScope(def, p));
            List<String> classes = ps.stream().map(p -> p.getString("the_class")).distinct().collect(Collectors.toList());
            return o("produtct", Store.page(ps, r.i("page", 1), r.i("size", 10)).stream().map(ShopApi::product).collect(Collectors.toList()),
                    "the_class", r.st.where("productClasses", x -> classes.contains(x.getString("IUID"))),
                    "info", new JSONArray(java.util.Collections.singletonList(pick(def, "title", "start_time", "end_time"))));
        });

        s.on("/order/getPayInfo", r -> {
            String uid = r.uid();
            List<JSONObject> lines = lines(r.st, r.body == null ? null : r.body.getJSONArray("detail"));
            double total = lines.stream().mapToDouble(l -> l.getDoubleValue("line")).sum();
            List<JSONObject> coupons = userCoupons(r.st, uid);
            for (JSONObject c : coupons) c.put("is_use", usable(r.st, c, lines));
            return o("card", balance(r.st.user(uid)), "couponse", coupons, "all_money", round2(total),
                    "first_money_all", round2(lines.stream().mapToDouble(l -> l.getDoubleValue("first")).sum()));
        });
        s.on("/order/addOrder", r -> {
            if (r.body == null) throw new Fail(-1, "请求内容不能为空");
            JSONObject a = AccountApi.ownAddress(r, r.body.getString("add_iuid"));
            JSONObject order = newOrder(r, lines(r.st, r.body.getJSONArray("detail")), a, r.body.getString("couponse_iuid"));
            order.put("all_money", round2(order.getDoubleValue("all_money") + r.st.settings.getDoubleValue("kuaidi_price")));
            JSONArray detail = r.body.getJSONArray("detail");
            for (int i = 0; i < detail.size(); i++) {
                JSONObject c = r.st.find("carts", detail.getJSONObject(i).getString("shop_cart_id"));
                if (c != null && r.uid().equals(c.getString("userid"))) r.st.all("carts").remove(c);
            }
            return o("IUID", order.get("IUID"), "all_money", order.get("all_money"), "status", status(r.st, order));
        });
        s.on("/shop/addOrder", r -> {
            JSONObject head = r.json("param_head");
            JSONObject ship = o("name", head.get("name"), "phone", head.get("phone"), "province", "", "city", "", "zone", "", "the_add", head.get("address"));
            return newOrder(r, lines(r.st, JSON.parseArray(r.need("param_detali", "请选择商品"))), ship, null).getString("IUID");
        });
        s.on("/shop/addOrderByAddress", r -> newOrder(r, lines(r.st, JSON.parseArray(r.need("param_detali", "请选择商品"))),
                AccountApi.ownAddress(r, r.s("addiuid")), null).getString("IUID"));
        s.on("/shop/addOrderVip", r -> {
            JSONObject vip = r.st.find("vipPrices", r.s("iuid"));
            if (vip == null) throw new Fail(-1, "会员套餐不存在");
            JSONObject order = o("IUID", r.st.id("o"), "userid", r.uid(), "kind", "vip", "items", new JSONArray(), "vip", vip.get("IUID"),
                    "all_money", vip.getDoubleValue("price"), "first_money_all", 0, "receipt_money", 0, "create_time", System.currentTimeMillis());
            r.st.all("orders").add(order);
            return order.getString("IUID");
        });
        s.on("/user/getVipPrice", r -> r.st.all("vipPrices"));
        s.on("/shop/applyRefund", r -> {
            JSONObject order = ownOrder(r, r.s("iuid"));
            String st = status(r.st, order);
            if (!st.equals("待发货") && !st.equals("已付定金") && !st.equals("待收货")) throw new Fail(-1, "当前订单状态不能申请退款");
            order.put("refund_flag", 1);
            order.put("refund_memo", r.need("the_memo", "请填写退款原因"));
            return StandInServer.res(null, "退款申请已提交");
        });
        s.on("/TalkMine/findMyOrder", r -> {
            int tab = r.i("type", 0);
            String[] tabs = {null, "待付款", "待发货", "待收货", "退款"};
            return r.st.of("orders", r.uid()).stream().filter(x -> !"vip".equals(x.getString("kind")))
                    .sorted(Comparator.comparingLong(x -> -x.getLongValue("create_time")))
                    .filter(x -> tab <= 0 || tab >= tabs.length || status(r.st, x).contains(tabs[tab])
                            || (tab == 1 && "已付定金".equals(status(r.st, x))))
                    .map(x -> orderView(r.st, x)).collect(Collectors.toList());
        });
        s.on("/TalkMine/myOrderPay", r -> {
            String uid = r.uid();
            JSONObject target = find(r.st, uid, "", r.need("iuid", "订单号不能为空"));
            boolean timeout = timedOut(r.st, target);
            return o("IUID", target.get("IUID"), "time_out", timeout ? "1" : "0", "card", balance(r.st.user(uid)),
                    "price", timeout ? 0 : due(r.st, kind(target), target, null));
        });

        s.on(" /api/v1/UserCard/getBalance", r -> balance(r.user()));
        s.on(" /api/v1/usercard/getall", r -> r.st.all("topups"));
        s.on("/Pay/UserCardPay", r -> {
            JSONObject u = r.user();
            String type = r.s("type");
            if ("card".equals(type)) throw new Fail(-1, "充值请使用微信或支付宝");
            JSONObject target = find(r.st, u.getString("IUID"), type, r.need("pay_no", "订单号不能为空"));
            JSONObject drug = drugPay(r);
            double due = due(r.st, kind(target), target, drug);
            if (due > u.getDoubleValue("balance_money") + 1e-9) throw new Fail(-1, "余额不足，请选择其他方式付款");
            u.put("balance_money", round2(u.getDoubleValue("balance_money") - due));
            settle(r.st, target, drug, due, "余额支付");
            return StandInServer.res(o("IUID", target.get("IUID"), "money", due, "balance_money", u.get("balance_money")), "支付成功");
        });
        s.on("/Pay/GetUnifiedOrderResult", r -> {
            JSONObject pay = pending(r, "微信支付");
            Map<String, String> m = new TreeMap<>();
            m.put("appid", r.st.settings.getString("wechatAppId"));
            m.put("partnerid", r.st.settings.getString("wechatPartnerId"));
            // The prepay id is built here from the pending payment's id and a fresh token. It is
            // not issued by WeChat Pay's unified-order service, which is where a real prepay id
            // comes from, so WeChat Pay does not know this id.
            m.put("prepayid", "wx" + pay.getString("IUID") + r.st.newToken().substring(0, 12));
            m.put("noncestr", r.st.newToken());
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("package", "Sign=WXPay");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            m.put("sign", Store.md5(text + "key=" + r.st.settings.getString("wechatKey")));
            pay.put("prepayid", m.get("prepayid"));
            return new JSONObject(new TreeMap<String, Object>(m));
        });
        s.on("/Pay/getAliPayUnifiedOrder", r -> {
            JSONObject pay = pending(r, "支付宝");
            Map<String, String> m = new TreeMap<>();
            m.put("app_id", r.st.settings.getString("alipayAppId"));
            m.put("biz_content", JSON.toJSONString(o("out_trade_no", pay.get("IUID"), "total_amount", String.format("%.2f", pay.getDoubleValue("amount")),
                    "subject", pay.get("subject"), "product_code", "QUICK_MSECURITY_PAY")));
            m.put("charset", "utf-8");
            m.put("method", "alipay.trade.app.pay");
            m.put("notify_url", r.st.baseUrl + "Pay/aliNotify");
            m.put("sign_type", "RSA2");
            m.put("timestamp", Store.time(System.currentTimeMillis()));
            m.put("version", "1.0");
            StringBuilder text = new StringBuilder(), out = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                out.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            return out + "sign=" + URLEncoder.encode(r.st.sign(text.toString()), "UTF-8");
        });

        s.on("/user/addFav", r -> {
            String uid = r.uid(), type = r.need("type", "收藏类型不能为空"), id = r.need("id", "收藏对象不能为空");
            if (info(r.st, type, id) == null) throw new Fail(-1, "收藏对象不存在");
            if (fav(r.st, uid, type, id) == null) {
                r.st.all("favs").add(o("IUID", r.st.id("fv"), "userid", uid, "type", type, "id", id, "createtime", System.currentTimeMillis()));
            }
            return StandInServer.res(null, "医生".equals(type) ? "关注成功" : "收藏成功");
        });
        s.on("/user/deleteFav", r -> {
            JSONObject f = fav(r.st, r.uid(), r.s("type"), r.s("id"));
            if (f != null) r.st.all("favs").remove(f);
            return StandInServer.res(null, "医生".equals(r.s("type")) ? "已取消关注" : "已取消收藏");
        });
        s.on("/user/getFavByUserApp", r -> {
            JSONObject u = r.userOrNull();
            return u != null && fav(r.st, u.getString("IUID"), r.s("type"), r.s("IUID")) != null ? "1" : "0";
        });
        s.on("/user/finFavMyCollect", r -> favs(r, false));
        s.on("/user/finFav", r -> favs(r, true));

        s.on("/index/getHospitalByHot", r -> r.st.where("hospitals", h -> h.getIntValue("hot") == 1).stream()
                .map(h -> pick(h, "IUID", "company", "photo_logo", "the_note")).collect(Collectors.toList()));
        s.on("/index/getHospitalByIUID", r -> {
            JSONObject h = r.st.find("hospitals", r.s("IUID"));
            if (h == null) throw new Fail(-1, "医院不存在");
            String id = h.getString("IUID");
            JSONObject v = pick(h, "IUID", "company", "address", "buss", "the_level", "effect", "environment", "service", "photo_wap", "photo_logo", "the_note");
            v.put("project_num", r.st.where("products", p -> id.equals(p.getString("hospitalid"))).size());
            v.put("doc_count", r.st.where("doctors", d -> id.equals(d.getString("hospitalid"))).size());
            v.put("diary_num", r.st.where("diaries", d -> id.equals(d.getString("hospitalid"))).size());
            return o("banner", h.get("banner"), "hospital", v,
                    "doctors", r.st.where("doctors", d -> id.equals(d.getString("hospitalid"))).stream().map(d -> CareApi.doctor(r.st, d)).collect(Collectors.toList()),
                    "hospital_product", r.st.where("products", p -> id.equals(p.getString("hospitalid"))).stream().map(ShopApi::product).collect(Collectors.toList()));
        });
        s.on("/Hospital/getAllHospital", r -> {
            String name = r.s("name");
            double lat = r.d("lat", Double.NaN), lon = r.d("lon", Double.NaN);
            List<JSONObject> list = r.st.where("hospitals", h -> name.isEmpty() || h.getString("company").contains(name) || h.getString("address").contains(name));
            int tab = r.i("tab", 0);
            if (tab == 1 && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                list.sort(Comparator.comparingDouble(h -> Math.hypot(h.getDoubleValue("lat") - lat, h.getDoubleValue("lon") - lon)));
            } else if (tab == 2) {
                list.sort(Comparator.comparingDouble(h -> -h.getDoubleValue("the_level")));
            } else if (tab == 3) {
                list.sort(Comparator.comparingInt(h -> -r.st.where("diaries", d -> h.getString("IUID").equals(d.getString("hospitalid"))).size()));
            }
            return Store.page(list, r.i("page", 1), r.i("size", 10)).stream().map(h -> {
                String id = h.getString("IUID");
                JSONObject v = pick(h, "IUID", "address", "company", "photo_logo", "photo_pc", "the_level", "info", "run_business", "square");
                v.put("diary_num", r.st.where("diaries", d -> id.equals(d.getString("hospitalid"))).size());
                List<JSONObject> ps = r.st.where("products", p -> id.equals(p.getString("hospitalid")));
                v.put("project_num", ps.size());
                v.put("product", ps.stream().limit(3).map(ShopApi::product).collect(Collectors.toList()));
                if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                    v.put("distance", round2(111.2 * Math.hypot(h.getDoubleValue("lat") - lat, h.getDoubleValue("lon") - lon)));
                }
                return v;
            }).collect(Collectors.toList());
        });
        s.on("/index/getSettledinByAll", r -> r.st.all("hospitals").stream().map(h -> o("name", h.get("company"), "value", h.get("IUID")))
                .collect(Collectors.toList()));
        s.on("/user/getLogistics", r -> {
            String uid = r.uid();
            JSONObject x = r.st.find(r.i("type", 1) == 1 ? "prescriptions" : "orders", r.s("order_id"));
            if (x == null) x = r.st.find("orders", r.s("order_id"));
            if (x == null || !uid.equals(x.getString("userid"))) throw new Fail(-1, "订单不存在");
            JSONObject e = x.getJSONObject("express");
            if (e == null) return o("data", o("status", "205", "msg", "暂无物流信息"));
            JSONArray steps = new JSONArray();
            for (Object step : e.getJSONArray("list")) {
                JSONObject st = (JSONObject) step;
                steps.add(o("time", Store.time(st.getLongValue("time")), "status", st.get("status")));
            }
            steps.sort(Comparator.comparing(a -> ((JSONObject) a).getString("time")).reversed());
            return o("data", o("status", "0", "msg", "ok", "result", o("number", e.get("number"), "type", e.get("type"), "expName", e.get("expName"),
                    "logo", e.get("logo"), "deliverystatus", e.getString("deliverystatus"), "list", steps)));
        });
    }

    // ---- products and cart ----

    static JSONObject product(Store st, String iuid) {
        JSONObject p = st.find("products", iuid);
        if (p == null) throw new Fail(-1, "商品不存在");
        return p;
    }

    static JSONObject product(JSONObject p) {
        JSONObject v = pick(p, "IUID", "name", "small_img", "the_price", "market_price", "sale_num", "click_num", "hospitalid", "createtime",
                "first_money", "first_money_flag", "hot_flag", "project_flag", "the_note", "big_class", "the_class");
        v.put("poa_flag", poas(p).size() > 1 ? 1 : 0);
        v.put("createtime", Store.time(p.getLongValue("createtime")));
        return v;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> poas(JSONObject p) {
        return (List<JSONObject>) (List<?>) p.getJSONArray("poa");
    }

    static JSONObject poa(JSONObject p, String iuid) {
        for (JSONObject q : poas(p)) if (q.getString("IUID").equals(iuid)) return q;
        throw new Fail(-1, "商品规格不存在");
    }

    private static List<String> tags(JSONObject p) {
        JSONArray t = p.getJSONArray("tags");
        return t == null ? new ArrayList<>() : t.toJavaList(String.class);
    }

    private static JSONObject ownCart(Req r, String iuid) {
        JSONObject c = r.st.find("carts", iuid);
        if (c == null || !r.uid().equals(c.getString("userid"))) throw new Fail(-1, "购物车商品不存在");
        return c;
    }

    private static JSONObject cart(Store st, JSONObject c) {
        JSONObject p = product(st, c.getString("productid"));
        JSONObject q = poa(p, c.getString("productpoaid"));
        return o("IUID", c.get("IUID"), "userid", c.get("userid"), "productid", p.get("IUID"), "productpoaid", q.get("IUID"),
                "product_name", p.get("name"), "productpoa_name", q.get("name"), "product_img", p.get("small_img"),
                "hospital_name", st.find("hospitals", p.getString("hospitalid")).get("company"), "the_num", c.get("the_num"),
                "the_price", q.get("the_price"), "first_money", q.getDoubleValue("first_money"), "first_money_flag", q.getDoubleValue("first_money") > 0 ? 1 : 0,
                "project_flag", p.getIntValue("project_flag"), "use_flag", 0, "share_id", "", "create_time", Store.time(c.getLongValue("create_time")));
    }

    /** Order lines from the app's detail array ({productid, productpoaid, the_num}), priced from the catalogue. */
    private static List<JSONObject> lines(Store st, JSONArray detail) {
        if (detail == null || detail.isEmpty()) throw new Fail(-1, "请选择商品");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < detail.size(); i++) {
            JSONObject d = detail.getJSONObject(i);
            JSONObject p = product(st, d.getString("productid"));
            JSONObject q = poa(p, d.getString("productpoaid"));
            int n = d.getIntValue("the_num");
            if (n < 1) throw new Fail(-1, "商品数量不能小于1");
            out.add(o("productid", p.get("IUID"), "productpoaid", q.get("IUID"), "product_name", p.get("name"), "productpoa_name", q.get("name"),
                    "small_img", p.get("small_img"), "the_class", p.get("the_class"), "the_price", q.getDoubleValue("the_price"), "the_num", n,
                    "line", round2(q.getDoubleValue("the_price") * n), "first", round2(q.getDoubleValue("first_money") * n),
                    "hospital_name", st.find("hospitals", p.getString("hospitalid")).get("company")));
        }
        return out;
    }

    // ---- coupons ----

    static List<JSONObject> userCoupons(Store st, String uid) {
        long now = System.currentTimeMillis();
        return st.of("userCoupons", uid).stream().map(c -> {
            JSONObject def = st.find("coupons", c.getString("coupons_id"));
            int flag = c.getIntValue("use_flag") == 1 ? 1 : Store.parseDay(def.getString("end_time")) + Store.DAY < now ? 2 : 0;
            JSONObject v = pick(def, "title", "money", "threshold_money", "start_time", "end_time", "note", "the_class");
            v.put("IUID", c.get("IUID"));
            v.put("coupons_id", def.get("IUID"));
            v.put("userid", uid);
            v.put("user_name", st.user(uid).get("name"));
            v.put("create_time", Store.time(c.getLongValue("create_time")));
            v.put("use_flag", flag);
            v.put("staus", flag == 0 ? "未使用" : flag == 1 ? "已使用" : "已过期");
            v.put("is_use", flag == 0);
            v.put("max_money", def.getDoubleValue("money"));
            v.put("use_money", c.getDoubleValue("use_money"));
            v.put("use_time", c.containsKey("use_time") ? Store.time(c.getLongValue("use_time")) : "");
            v.put("order_id", c.getString("order_id") == null ? "" : c.get("order_id"));
            v.put("type_flag", 0);
            v.put("rebate", 0);
            v.put("get_type", "系统发放");
            v.put("title2", def.getDoubleValue("threshold_money") > 0 ? "满" + def.getIntValue("threshold_money") + "可用" : "无门槛");
            return v;
        }).collect(Collectors.toList());
    }

    private static boolean inScope(JSONObject def, JSONObject product) {
        JSONArray ps = def.getJSONArray("products"), cs = def.getJSONArray("classes");
        boolean open = (ps == null || ps.isEmpty()) && (cs == null || cs.isEmpty());
        return open || (ps != null && ps.contains(product.getString("IUID"))) || (cs != null && cs.contains(product.getString("the_class")));
    }

    private static boolean usable(Store st, JSONObject coupon, List<JSONObject> lines) {
        if (coupon.getIntValue("use_flag") != 0) return false;
        JSONObject def = st.find("coupons", coupon.getString("coupons_id"));
        if (Store.parseDay(def.getString("start_time")) > System.currentTimeMillis()) return false;
        double base = lines.stream().filter(l -> inScope(def, st.find("products", l.getString("productid")))).mapToDouble(l -> l.getDoubleValue("line")).sum();
        return base > 0 && base >= def.getDoubleValue("threshold_money");
    }

    // ---- orders ----

    private static JSONObject newOrder(Req r, List<JSONObject> lines, JSONObject ship, String couponId) {
        String uid = r.uid();
        double goods = round2(lines.stream().mapToDouble(l -> l.getDoubleValue("line")).sum());
        double off = 0;
        if (couponId != null && !couponId.isEmpty() && !"null".equals(couponId)) {
            JSONObject view = userCoupons(r.st, uid).stream().filter(c -> couponId.equals(c.getString("IUID"))).findFirst().orElse(null);
            if (view == null || !usable(r.st, view, lines)) throw new Fail(-1, "优惠券不可用");
            off = Math.min(view.getDoubleValue("money"), goods);
            JSONObject c = r.st.find("userCoupons", couponId);
            c.put("use_flag", 1);
            c.put("use_money", off);
            c.put("use_time", System.currentTimeMillis());
        }
        JSONObject order = o("IUID", r.st.id("o"), "userid", uid, "kind", "shop", "items", lines, "goods_money", goods, "coupon_money", off,
                "couponse_iuid", couponId, "all_money", round2(goods - off), "first_money_all", round2(lines.stream().mapToDouble(l -> l.getDoubleValue("first")).sum()),
                "receipt_money", 0, "ship", pick(ship, "name", "phone", "province", "city", "zone", "the_add"), "create_time", System.currentTimeMillis());
        if (off > 0) r.st.find("userCoupons", couponId).put("order_id", order.get("IUID"));
        r.st.all("orders").add(order);
        return order;
    }

    private static JSONObject ownOrder(Req r, String iuid) {
        JSONObject x = r.st.find("orders", iuid);
        if (x == null || !r.uid().equals(x.getString("userid"))) throw new Fail(-1, "订单不存在");
        return x;
    }

    static boolean timedOut(Store st, JSONObject x) {
        boolean unpaid = x.containsKey("receipt_money") ? x.getDoubleValue("receipt_money") == 0
                : x.containsKey("right_flag") ? x.getIntValue("right_flag") == 0 : x.getIntValue("pay_flag") == 0;
        long limit = "drug".equals(kind(x)) ? st.settings.getLongValue("prescriptionValidHours") * 3600000 : st.settings.getLongValue("orderTimeoutMinutes") * 60000;
        return unpaid && System.currentTimeMillis() - x.getLongValue("create_time") > limit;
    }

    static String status(Store st, JSONObject x) {
        int refund = x.getIntValue("refund_flag");
        if (refund == 1) return "退款中";
        if (refund == 2) return "已退款";
        double paid = x.getDoubleValue("receipt_money");
        if (paid == 0) return timedOut(st, x) ? "已关闭" : "待付款";
        if (paid + 1e-9 < x.getDoubleValue("all_money")) return "已付定金";
        JSONObject e = x.getJSONObject("express");
        if (e == null) return "待发货";
        return "3".equals(e.getString("deliverystatus")) ? "已完成" : "待收货";
    }

    private static JSONObject orderView(Store st, JSONObject x) {
        JSONArray goods = new JSONArray();
        for (Object l : x.getJSONArray("items")) goods.add(pick((JSONObject) l, "productid", "product_name", "productpoa_name", "small_img", "the_price", "the_num"));
        JSONObject ship = x.getJSONObject("ship");
        return o("IUID", x.get("IUID"), "order_flag", x.getDoubleValue("first_money_all") > 0 ? 1 : 0, "first_money_all", x.get("first_money_all"),
                "status", status(st, x), "productList", goods, "name", ship.get("name"), "phone", ship.get("phone"),
                "address", AccountApi.fullAddress(ship),
                "all_money", x.get("all_money"), "coupon_money", x.get("coupon_money"), "receipt_money", x.get("receipt_money"),
                "create_time", Store.time(x.getLongValue("create_time")));
    }

    // ---- balance and payment ----

    /** The user's member card, or null for a user without one (no balance_money): answers then carry no card. */
    static JSONObject balance(JSONObject u) {
        if (!u.containsKey("balance_money")) return null;
        double b = u.getDoubleValue("balance_money"), c = u.getDoubleValue("credit_money");
        return o("balance_money", round2(b), "credit_money", round2(c), "total_money", round2(b + c));
    }

    /** The collection a payable lives in: shop and vip orders, reservations ("guahao"), consultations ("ask"), prescriptions ("drug"), top-ups ("card"). */
    private static String collection(String type) {
        switch (type) {
            case "guahao": return "reservations";
            case "ask": return "asks";
            case "drug": return "prescriptions";
            case "card": return "topups";
            default: return "orders";
        }
    }

    static String kind(JSONObject x) {
        if (x.containsKey("right_flag")) return "guahao";
        if (x.containsKey("ill_note")) return "ask";
        if (x.containsKey("drugs")) return "drug";
        if (x.containsKey("coupon_note")) return "card";
        return "shop";
    }

    static JSONObject find(Store st, String uid, String type, String iuid) {
        JSONObject x = st.find(collection(type), iuid);
        for (String c : new String[]{"orders", "reservations", "asks", "prescriptions"}) if (x == null) x = st.find(c, iuid);
        if (x == null || (!"card".equals(kind(x)) && !uid.equals(x.getString("userid")))) throw new Fail(-1, "订单不存在");
        return x;
    }

    private static JSONObject drugPay(Req r) {
        String raw = r.s("DrugPay");
        if (!raw.startsWith("{")) return null;
        return JSON.parseObject(raw);
    }

    /** What is still to pay for this payable, or a Fail when nothing is. */
    static double due(Store st, String kind, JSONObject x, JSONObject drugPay) {
        if (!"card".equals(kind) && timedOut(st, x)) throw new Fail(-1, "订单已超时，请重新下单");
        switch (kind) {
            case "card":
                return x.getDoubleValue("money");
            case "guahao":
                if (x.getIntValue("right_flag") != 0) throw new Fail(-1, "该预约无需支付");
                return x.getDoubleValue("price");
            case "ask":
                if (x.getIntValue("pay_flag") != 0) throw new Fail(-1, "该问诊已支付");
                return x.getDoubleValue("doctor_money");
            case "drug":
                if (x.getIntValue("pay_flag") != 0) throw new Fail(-1, "该处方已支付");
                return CareApi.drugTotal(st, x, drugPay);
            default:
                String s = status(st, x);
                if (!s.equals("待付款") && !s.equals("已付定金")) throw new Fail(-1, "该订单无需支付");
                double first = x.getDoubleValue("first_money_all");
                return round2(x.getDoubleValue("receipt_money") == 0 && first > 0 ? first : x.getDoubleValue("all_money") - x.getDoubleValue("receipt_money"));
        }
    }

    private static void settle(Store st, JSONObject x, JSONObject drugPay, double amount, String method) {
        long now = System.currentTimeMillis();
        String kind = kind(x);
        st.all("payments").add(o("IUID", st.id("pay"), "userid", x.get("userid"), "type", kind, "target", x.get("IUID"), "amount", amount,
                "method", method, "status", "paid", "create_time", now));
        x.put("pay_time", now);
        x.put("pay_class", method);
        switch (kind) {
            case "guahao":
                x.put("right_flag", 1);
                break;
            case "ask":
                x.put("pay_flag", 1);
                CareApi.openAskChat(st, x);
                break;
            case "drug":
                CareApi.payPrescription(st, x, drugPay, amount);
                break;
            default:
                if (x.getDoubleValue("receipt_money") == 0) {
                    for (Object l : x.getJSONArray("items")) {
                        JSONObject p = st.find("products", ((JSONObject) l).getString("productid"));
                        p.put("sale_num", p.getIntValue("sale_num") + ((JSONObject) l).getIntValue("the_num"));
                    }
                }
                x.put("receipt_money", round2(x.getDoubleValue("receipt_money") + amount));
        }
    }

    /** WeChat and Alipay: records a pending payment for the SDK; the SDK stand-ins answer unpaid, so nothing settles. */
    private static JSONObject pending(Req r, String method) {
        String uid = r.uid(), type = r.s("type");
        JSONObject target = find(r.st, uid, type, r.need("iuid", "订单号不能为空"));
        String kind = "card".equals(type) ? "card" : kind(target);
        double due = due(r.st, kind, target, drugPay(r));
        JSONObject pay = o("IUID", r.st.id("pay"), "userid", uid, "type", kind, "target", target.get("IUID"), "amount", due, "method", method,
                "status", "pending", "subject", "card".equals(kind) ? "余额充值" + target.getString("name") : "订单" + target.getString("IUID"),
                "create_time", System.currentTimeMillis());
        r.st.all("payments").add(pay);
        return pay;
    }

    // ---- favourites ----

    static JSONObject fav(Store st, String uid, String type, String id) {
        for (JSONObject f : st.of("favs", uid)) if (type.equals(f.getString("type")) && id.equals(f.getString("id"))) return f;
        return null;
    }

    private static JSONObject info(Store st, String type, String id) {
        switch (type) {
            case "医生": {
                JSONObject d = st.find("doctors", id);
                return d == null ? null : CareApi.doctor(st, d);
            }
            case "商品": {
                JSONObject p = st.find("products", id);
                return p == null ? null : o("IUID", id, "the_img", p.get("small_img"), "title", p.get("name"));
            }
            case "话题": {
                JSONObject t = st.find("topics", id);
                return t == null ? null : o("IUID", id, "the_img", t.get("the_img"), "title", t.get("the_title"));
            }
            case "笔记": {
                JSONObject d = st.find("diaries", id);
                return d == null ? null : o("IUID", id, "the_img", CommunityApi.firstImg(d), "title", d.get("title"));
            }
            default:
                return null;
        }
    }

    private static List<JSONObject> favs(Req r, boolean doctors) {
        return r.st.of("favs", r.uid()).stream().filter(f -> doctors == "医生".equals(f.getString("type")))
                .sorted(Comparator.comparingLong(f -> -f.getLongValue("createtime"))).map(f -> {
                    JSONObject v = pick(f, "IUID", "id", "type", "userid");
                    v.put("iuid", f.get("IUID"));
                    v.put("createtime", Store.fmt(f.getLongValue("createtime"), "yyyy-MM-dd"));
                    v.put("info", info(r.st, f.getString("type"), f.getString("id")));
                    return v;
                }).filter(v -> v.get("info") != null).collect(Collectors.toList());
    }
}
