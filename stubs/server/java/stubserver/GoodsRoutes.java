// Stand-in for the app's backend, written for local runs and tests: goods items, their bid and apply logs, comments, users' pages.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

final class GoodsRoutes {
    static final int PER_PAGE = 10;
    static final int COMMENTS_ALL = 100;
    static final int BID_DAYS = 3;
    static final String[] PATHS = {"", "surplus_goods_items", "bid_goods_items", "free_goods_items"};
    static final List<String> TYPES = List.of("", "surplus", "bid", "free");

    private final Store st;

    private GoodsRoutes(Store st) {
        this.st = st;
    }

    static void register(Api api, Store st) {
        GoodsRoutes a = new GoodsRoutes(st);
        api.add("GET", "goods_items/:id", a::show);
        api.add("GET", "bid_logs", a::bidLogs);
        api.add("GET", "apply_logs", a::applyLogs);
        api.add("GET", "comments", a::comments);
        api.add("POST", "comments", a::addComment);
        api.add("POST", "report_goods_logs", a::reportGoods);
        api.add("POST", "report_comments_logs", a::reportComment);
        api.add("GET", "users/:id", a::userHome);
        api.add("POST", "goods_items", a::create);
        api.add("PATCH", "goods_items/:id/update_category", a::updateCategory);
        api.add("GET", "goods_items/:id/edit", a::edit);
        api.add("PATCH", "goods_items/:id", a::update);
        for (int k = 1; k < PATHS.length; k++) {
            int kind = k;
            api.add("PATCH", "my/out/" + PATHS[k] + "/:id/on_shelve", (r, args) -> a.shelve(r, args[0], kind, "shelve"));
            api.add("PATCH", "my/out/" + PATHS[k] + "/:id/off_shelve", (r, args) -> a.shelve(r, args[0], kind, "off_shelve"));
            api.add("DELETE", "my/out/" + PATHS[k] + "/:id", (r, args) -> a.delete(r, args[0], kind));
        }
    }

    private Api.Reply show(Req r, String[] args) {
        Store.Goods g = st.goods(r, args[0]);
        g.clicks++;
        return r.ok(Api.obj("goods_item", st.goodsJson(g, r.base(), r.en())));
    }

    /** Highest (newest) first: the app ranks them 1..n in this order. */
    private Api.Reply bidLogs(Req r, String[] args) {
        Store.Goods g = st.goods(r, r.param("goods_item_id"));
        List<JsonObject> logs = st.bidLogs.stream().filter(b -> b.goodsId == g.id)
            .sorted(Comparator.comparing((Store.BidLog b) -> b.price).thenComparingLong(b -> b.id).reversed())
            .map(b -> Api.obj("id", b.id, "user", st.userJson(st.users.get(b.userId), r.base(), false), "price", Store.money(b.price),
                "display_price", st.displayPrice(g, b.price), "created_at", b.createdAt, "display_created_at", b.createdAt))
            .toList();
        return r.ok(Api.obj("bid_logs", logs));
    }

    /** Newest first, with the flags of the token's user (false when anonymous). */
    private Api.Reply applyLogs(Req r, String[] args) {
        Store.Goods g = st.goods(r, r.param("goods_item_id"));
        Store.User me = st.userByToken(r.token());
        long myId = me == null ? 0 : me.id;
        List<Store.ApplyLog> logs = st.applyLogs.stream().filter(a -> a.goodsId == g.id)
            .sorted(Comparator.comparingLong((Store.ApplyLog a) -> a.id).reversed()).toList();
        List<JsonObject> json = logs.stream().map(a -> {
            Store.User u = st.users.get(a.userId);
            return Api.obj("id", a.id, "user_id", u.id, "nickname", u.nickname, "avatar_key", u.avatarKey, "time", a.createdAt,
                "reason", a.reason, "done_at", a.doneAt, "user", st.userJson(u, r.base(), false));
        }).toList();
        return r.ok(Api.obj("apply_status", logs.stream().anyMatch(a -> a.userId == myId),
            "goods_item_status", logs.stream().anyMatch(a -> !a.doneAt.isEmpty()),
            "apply_success_status", logs.stream().anyMatch(a -> a.userId == myId && !a.doneAt.isEmpty()), "apply_logs", json));
    }

    /** Oldest first; page 0 is the first hundred. */
    private Api.Reply comments(Req r, String[] args) {
        Store.Goods g = st.goods(r, r.param("goods_item_id"));
        String page = r.param("page");
        Stream<Store.Comment> all = st.comments.stream().filter(c -> c.goodsId == g.id);
        List<JsonObject> json = (page.equals("0") ? all.limit(COMMENTS_ALL) : page(all, page)).map(c -> commentJson(r, c)).toList();
        return r.ok(Api.obj("comments", json));
    }

    private JsonObject commentJson(Req r, Store.Comment c) {
        return Api.obj("id", c.id, "user", st.userJson(st.users.get(c.userId), r.base(), false), "content", c.content,
            "time", c.createdAt, "created_at", c.createdAt, "display_created_at", c.createdAt);
    }

    private Api.Reply addComment(Req r, String[] args) {
        Store.User u = st.login(r);
        Store.Goods g = st.goods(r, r.param("goods_item_id"));
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            throw r.refuse("评论内容不能为空", "Please write a comment");
        }
        return r.ok(Api.obj("comment", commentJson(r, st.addComment(g, u.id, content))), "评论成功", "Comment posted");
    }

    private Api.Reply reportGoods(Req r, String[] args) {
        Store.User u = st.login(r);
        Store.Goods g = st.goods(r, r.param("goods_item_id"));
        return report(r, new Store.Report(u.id, g.id, 0, 0, reason(r), Store.time(System.currentTimeMillis())));
    }

    /** Either comment_id or apply_log_id names what is reported. */
    private Api.Reply reportComment(Req r, String[] args) {
        Store.User u = st.login(r);
        long comment = Store.id(r.param("comment_id"));
        long apply = Store.id(r.param("apply_log_id"));
        if (st.comments.stream().noneMatch(c -> c.id == comment) && st.applyLogs.stream().noneMatch(a -> a.id == apply)) {
            throw r.refuse("举报的内容不存在", "What you report does not exist");
        }
        return report(r, new Store.Report(u.id, 0, Math.max(0, comment), Math.max(0, apply), reason(r), Store.time(System.currentTimeMillis())));
    }

    /** Keeps the report and prints it to the console, where a moderator would read it. */
    private Api.Reply report(Req r, Store.Report report) {
        st.reports.add(report);
        System.out.println(report);
        System.out.flush();
        return r.ok(new JsonObject(), "举报成功", "Report sent");
    }

    private static String reason(Req r) {
        String type = r.param("type").trim();
        if (!type.matches("\\d{1,2}")) {
            throw r.refuse("请选择举报原因", "Please choose a reason");
        }
        return type;
    }

    /** The user's items of one kind (type "", "0": all), newest first; off-shelf ones only for their owner. */
    private Api.Reply userHome(Req r, String[] args) {
        Store.User u = st.users.get(Store.id(args[0]));
        if (u == null) {
            throw r.refuse("用户不存在", "User not found");
        }
        Store.User me = st.userByToken(r.token());
        String type = r.param("type");
        Stream<Store.Goods> items = st.goods.stream()
            .filter(g -> g.userId == u.id && !g.state.equals("deleted") && (me == u || !g.state.equals("off_shelve")))
            .filter(g -> type.isEmpty() || type.equals("0") || String.valueOf(g.typeKey).equals(type))
            .sorted(Comparator.comparingLong((Store.Goods g) -> g.id).reversed());
        return r.ok(Api.obj("user", st.userJson(u, r.base(), false), "current_user",
            Api.obj("followed_by_me", me != null && st.userFollows.contains(new Store.UserFollow(me.id, u.id))),
            "goods_items", page(items, r.param("page")).map(g -> st.goodsJson(g, r.base(), r.en())).toList()));
    }

    /** goods_item[type]: 1-3, surplus/bid/free or the class name; required: text, an image, the prices of the kind. */
    private Api.Reply create(Req r, String[] args) {
        Store.User u = st.login(r);
        String type = r.param("goods_item[type]").trim();
        int kind = type.matches("[123]") ? Integer.parseInt(type) : Math.max(TYPES.indexOf(type), List.of(Store.KINDS).indexOf(type));
        if (kind < 1) {
            throw r.refuse("请选择发布类型", "Please choose what to publish");
        }
        String title = r.param("goods_item[title]").trim();
        List<String> images = keys(r.param("goods_item[image_key]"));
        if (title.isEmpty() || images.isEmpty()) {
            throw r.refuse(title.isEmpty() ? "请填写描述" : "请至少上传一张图片", title.isEmpty() ? "Please describe the item" : "Please add a photo");
        }
        String areaId = r.param("goods_item[area_id]").trim();
        Seed.Area area = st.seed.area(areaId.isEmpty() ? r.header("areaid") : areaId);
        if (area == null) {
            throw r.refuse("请选择城市", "Please choose a city");
        }
        BigDecimal price = kind == 3 ? BigDecimal.ZERO : amount(r, kind == 1 ? "price" : "starting_price", true);
        BigDecimal increment = kind == 2 ? amount(r, "bid_increment", true) : BigDecimal.ZERO;
        double[] at = AreaRoutes.coords(r.param("goods_item[lat]"), r.param("goods_item[lng]"));
        Store.Goods g = st.addGoods(u.id, kind, Long.parseLong(area.id), title, "", r.param("goods_item[address]").trim(), images,
            at == null ? area.lat : at[0], at == null ? area.lng : at[1]);
        g.locationVisible = !r.param("goods_item[location_is_visible]").matches("false|0");
        g.makeOfferDisabled = r.param("goods_item[make_offer_disabled]").matches("true|1");
        g.price = g.currentPrice = price;
        g.startingPrice = kind == 2 ? price : BigDecimal.ZERO;
        g.bidIncrement = increment;
        g.bidExpiredAt = kind == 2 ? Store.time(System.currentTimeMillis() + BID_DAYS * 86400_000L) : "";
        return r.ok(Api.obj("goods_item", st.goodsJson(g, r.base(), r.en())), "发布成功", "Published");
    }

    private Api.Reply updateCategory(Req r, String[] args) {
        Store.Goods g = mine(r, args[0]);
        String id = r.param("category_id").trim();
        if (st.seed.categories.stream().noneMatch(c -> c.id.equals(id))) {
            throw r.refuse("请选择分类", "Please choose a category");
        }
        g.categoryId = Long.parseLong(id);
        return r.ok(new JsonObject(), "分类已保存", "Category saved");
    }

    /** The item with the raw values of the edit form. */
    private Api.Reply edit(Req r, String[] args) {
        Store.Goods g = mine(r, args[0]);
        JsonObject json = st.goodsJson(g, r.base(), r.en());
        json.add("old_price", Api.el(Store.money(g.oldPrice)));
        json.add("stock_count", Api.el(g.stockCount));
        json.add("image_key", Api.el(String.join(",", g.imageKeys)));
        return r.ok(Api.obj("goods_item", json));
    }

    /** Sets each field that is sent with a value; empty ones stay as they were. */
    private Api.Reply update(Req r, String[] args) {
        Store.Goods g = mine(r, args[0]);
        String title = r.param("goods_item[title]").trim();
        String description = r.param("goods_item[description]").trim();
        String stock = r.param("goods_item[stock_count]").trim();
        String area = r.param("goods_item[area_id]").trim();
        String category = r.param("goods_item[category_id]").trim();
        String state = r.param("goods_item[state]").trim();
        List<String> images = keys(r.param("goods_item[image_key]"));
        String address = r.param("goods_item[address]").trim();
        double[] at = AreaRoutes.coords(r.param("goods_item[lat]"), r.param("goods_item[lng]"));
        if (!stock.isEmpty() && !stock.matches("\\d{1,6}") || !area.isEmpty() && st.seed.area(area) == null
            || !category.isEmpty() && st.seed.categories.stream().noneMatch(c -> c.id.equals(category))
            || !state.isEmpty() && !state.matches("shelve|off_shelve")) {
            throw r.refuse("填写的内容有误", "Some values are invalid");
        }
        BigDecimal[] prices = {amountOr(r, "old_price", g.oldPrice, false), amountOr(r, "price", g.price, false),
            amountOr(r, "delivery_fee", g.deliveryFee, false), amountOr(r, "bid_increment", g.bidIncrement, true),
            amountOr(r, "starting_price", g.startingPrice, false)};
        if (!state.isEmpty() && !g.state.equals(state)) {
            shelve(r, g, state);
        }
        g.title = title.isEmpty() ? g.title : title;
        g.description = description.isEmpty() ? g.description : description;
        g.stockCount = stock.isEmpty() ? g.stockCount : Integer.parseInt(stock);
        g.areaId = area.isEmpty() ? g.areaId : Long.parseLong(area);
        g.categoryId = category.isEmpty() ? g.categoryId : Long.parseLong(category);
        if (!images.isEmpty()) {
            g.imageKeys = images;
        }
        g.address = address.isEmpty() ? g.address : address;
        if (at != null) {
            g.lat = at[0];
            g.lng = at[1];
        }
        String visible = r.param("goods_item[location_is_visible]");
        String noOffers = r.param("goods_item[make_offer_disabled]");
        g.locationVisible = visible.isEmpty() ? g.locationVisible : !visible.matches("false|0");
        g.makeOfferDisabled = noOffers.isEmpty() ? g.makeOfferDisabled : noOffers.matches("true|1");
        g.oldPrice = prices[0];
        g.price = prices[1];
        g.deliveryFee = prices[2];
        g.bidIncrement = prices[3];
        g.startingPrice = prices[4];
        if (st.bidLogs.stream().noneMatch(b -> b.goodsId == g.id)) {
            g.currentPrice = g.typeKey == 2 ? g.startingPrice : g.price;
        }
        return r.ok(Api.obj("goods_item", st.goodsJson(g, r.base(), r.en())), "修改成功", "Item updated");
    }

    private Api.Reply shelve(Req r, String id, int kind, String state) {
        Store.Goods g = mine(r, id);
        if (g.typeKey != kind) {
            throw r.refuse("商品不存在或已删除", "This item does not exist or was deleted");
        }
        shelve(r, g, state);
        return state.equals("shelve") ? r.ok(new JsonObject(), "已上架", "Put on the shelf") : r.ok(new JsonObject(), "已下架", "Taken off the shelf");
    }

    private void shelve(Req r, Store.Goods g, String state) {
        if (g.state.equals("paid")) {
            throw r.refuse("已成交的商品不能上架或下架", "A sold item cannot be shelved or unshelved");
        }
        g.state = state;
    }

    private Api.Reply delete(Req r, String id, int kind) {
        Store.Goods g = mine(r, id);
        if (g.typeKey != kind) {
            throw r.refuse("商品不存在或已删除", "This item does not exist or was deleted");
        }
        g.state = "deleted";
        return r.ok(new JsonObject(), "已删除", "Deleted");
    }

    /** Upload keys, comma-separated. */
    private static List<String> keys(String text) {
        return Stream.of(text.split(",")).map(String::trim).filter(k -> !k.isEmpty()).toList();
    }

    /** goods_item[name] as an amount of money (at least 0; above 0 when required). */
    private static BigDecimal amount(Req r, String name, boolean required) {
        String v = r.param("goods_item[" + name + "]").trim();
        try {
            BigDecimal d = new BigDecimal(v);
            if (d.signum() > 0 || d.signum() == 0 && !required) {
                return d;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw r.refuse("请填写正确的价格", "Please enter a valid price");
    }

    /** The sent amount (above 0 when required, as when publishing), or the old one when none is sent. */
    private static BigDecimal amountOr(Req r, String name, BigDecimal old, boolean required) {
        return r.param("goods_item[" + name + "]").trim().isEmpty() ? old : amount(r, name, required);
    }

    /** The logged-in user's own item. */
    private Store.Goods mine(Req r, String id) {
        Store.User u = st.login(r);
        Store.Goods g = st.goods(r, id);
        if (g.userId != u.id) {
            throw r.refuse("只能操作自己发布的商品", "You can only change your own items");
        }
        return g;
    }

    /** One page (1-based, PER_PAGE long; an unreadable page counts as 1). */
    static <T> Stream<T> page(Stream<T> items, String page) {
        long n = Math.max(1, Store.id(page));
        return items.skip((n - 1) * PER_PAGE).limit(PER_PAGE);
    }
}
