// Stand-in for the app's backend, written for local runs and tests: goods items, their bid and apply logs, comments, users' pages.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

final class GoodsRoutes {
    static final int PER_PAGE = 10;
    static final int COMMENTS_ALL = 100;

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
        api.add("GET", "users/:id", a::userHome);
    }

    private Api.Reply show(Req r, String[] args) {
        Store.Goods g = goods(r, args[0]);
        g.clicks++;
        return r.ok(Api.obj("goods_item", st.goodsJson(g, r.base(), r.en())));
    }

    /** Highest (newest) first: the app ranks them 1..n in this order. */
    private Api.Reply bidLogs(Req r, String[] args) {
        Store.Goods g = goods(r, r.param("goods_item_id"));
        List<JsonObject> logs = st.bidLogs.stream().filter(b -> b.goodsId == g.id)
            .sorted(Comparator.comparing((Store.BidLog b) -> b.price).thenComparingLong(b -> b.id).reversed())
            .map(b -> Api.obj("id", b.id, "user", st.userJson(st.users.get(b.userId), r.base(), false), "price", Store.money(b.price),
                "display_price", st.displayPrice(g, b.price), "created_at", b.createdAt, "display_created_at", b.createdAt))
            .toList();
        return r.ok(Api.obj("bid_logs", logs));
    }

    /** Newest first, with the flags of the token's user (false when anonymous). */
    private Api.Reply applyLogs(Req r, String[] args) {
        Store.Goods g = goods(r, r.param("goods_item_id"));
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
        Store.Goods g = goods(r, r.param("goods_item_id"));
        String page = r.param("page");
        Stream<Store.Comment> all = st.comments.stream().filter(c -> c.goodsId == g.id);
        List<JsonObject> json = (page.equals("0") ? all.limit(COMMENTS_ALL) : page(all, page))
            .map(c -> Api.obj("id", c.id, "user", st.userJson(st.users.get(c.userId), r.base(), false), "content", c.content,
                "time", c.createdAt, "created_at", c.createdAt, "display_created_at", c.createdAt))
            .toList();
        return r.ok(Api.obj("comments", json));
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
        return r.ok(Api.obj("user", st.userJson(u, r.base(), false), "current_user", Api.obj("followed_by_me", false),
            "goods_items", page(items, r.param("page")).map(g -> st.goodsJson(g, r.base(), r.en())).toList()));
    }

    /** One page (1-based, PER_PAGE long; an unreadable page counts as 1). */
    static <T> Stream<T> page(Stream<T> items, String page) {
        long n = Math.max(1, Store.id(page));
        return items.skip((n - 1) * PER_PAGE).limit(PER_PAGE);
    }

    /** A goods item that exists and is not deleted. */
    private Store.Goods goods(Req r, String id) {
        long n = Store.id(id);
        return st.goods.stream().filter(g -> g.id == n && !g.state.equals("deleted")).findFirst()
            .orElseThrow(() -> r.refuse("商品不存在或已删除", "This item does not exist or was deleted"));
    }
}
