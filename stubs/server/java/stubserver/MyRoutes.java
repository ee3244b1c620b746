// Stand-in for the app's backend, written for local runs and tests: following users, and the Me tab's lists of items (published, bought, bid on, applied for, commented).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

final class MyRoutes {
    private final Store st;
    private final Trade tr;

    private MyRoutes(Store st, Trade tr) {
        this.st = st;
        this.tr = tr;
    }

    static void register(Api api, Store st, Trade tr) {
        MyRoutes m = new MyRoutes(st, tr);
        api.add("POST", "user_follows", (r, a) -> m.follow(r, r.param("followed_id"), true));
        api.add("DELETE", "user_follows/:id", (r, a) -> m.follow(r, a[0], false));
        api.add("GET", "user_follows", m::followed);
        for (int k = 1; k < GoodsRoutes.PATHS.length; k++) {
            int kind = k;
            api.add("GET", "my/out/" + GoodsRoutes.PATHS[k], (r, a) -> m.published(r, kind));
            api.add("GET", "my/in/" + GoodsRoutes.PATHS[k], (r, a) -> m.taken(r, kind));
        }
        api.add("GET", "my/goods_items/commented", m::commented);
    }

    /** Follows (on) or unfollows the user of that id; both are idempotent, and the msg (a toast) names the user. */
    private Api.Reply follow(Req r, String id, boolean on) {
        Store.User me = st.login(r);
        Store.User u = st.users.get(Store.id(id.trim()));
        if (u == null) {
            throw r.refuse("用户不存在", "User not found");
        }
        if (u == me) {
            throw r.refuse("不能关注自己", "You cannot follow yourself");
        }
        Store.UserFollow f = new Store.UserFollow(me.id, u.id);
        st.userFollows.remove(f);
        if (on) {
            st.userFollows.add(f);
        }
        return on ? r.ok(new JsonObject(), "已关注 " + u.nickname, "You follow " + u.nickname)
            : r.ok(new JsonObject(), "已取消关注 " + u.nickname, "You no longer follow " + u.nickname);
    }

    /** The users I follow, latest first (type "0", the only one the app asks for). */
    private Api.Reply followed(Req r, String[] args) {
        Store.User me = st.login(r);
        return r.ok(Api.obj("users", latestFirst(st.userFollows).filter(f -> f.followerId() == me.id)
            .map(f -> st.userJson(st.users.get(f.followedId()), r.base(), false)).toList()));
    }

    /** My items of one kind in every state but deleted, newest first, by page. */
    private Api.Reply published(Req r, int kind) {
        Store.User me = st.login(r);
        return list(r, GoodsRoutes.page(st.goods.stream().filter(g -> g.userId == me.id && g.typeKey == kind && !g.state.equals("deleted"))
            .sorted(Comparator.comparingLong((Store.Goods g) -> g.id).reversed()), r.param("page")));
    }

    /**
     * Items I take part in, latest first; state "1" lists the done ones, else those in progress. Surplus: items of my orders, done when
     * the order is finished (cancelled ones are left out). Bid: items I bid on, done when the auction ended or the item left the shelf.
     * Free: items I applied for, done when the giver picked an application.
     */
    private Api.Reply taken(Req r, int kind) {
        Store.User me = st.login(r);
        boolean done = r.param("state").trim().equals("1");
        String now = Trade.now();
        Stream<Store.Goods> items = switch (kind) {
            case 1 -> latestFirst(tr.orders).filter(o -> o.buyerId == me.id && o.goods.typeKey == 1 && !o.state.equals("cancelled")
                && o.state.equals("finished") == done).map(o -> o.goods);
            case 2 -> latestFirst(st.bidLogs).filter(b -> b.userId == me.id).map(b -> goods(b.goodsId))
                .filter(g -> (g.state.equals("shelve") && g.bidExpiredAt.compareTo(now) > 0) != done);
            default -> latestFirst(st.applyLogs).filter(a -> a.userId == me.id).map(a -> goods(a.goodsId))
                .filter(g -> st.applyLogs.stream().anyMatch(x -> x.goodsId == g.id && !x.doneAt.isEmpty()) == done);
        };
        return list(r, items.filter(g -> !g.state.equals("deleted")).distinct());
    }

    /** The items I commented on, once each, by my latest comment, by page. */
    private Api.Reply commented(Req r, String[] args) {
        Store.User me = st.login(r);
        return list(r, GoodsRoutes.page(latestFirst(st.comments).filter(c -> c.userId == me.id).map(c -> goods(c.goodsId))
            .filter(g -> !g.state.equals("deleted")).distinct(), r.param("page")));
    }

    private Api.Reply list(Req r, Stream<Store.Goods> items) {
        return r.ok(Api.obj("goods_items", items.map(g -> st.goodsJson(g, r.base(), r.en())).toList()));
    }

    /** Goods ids are their place in the store, counted from 1. */
    private Store.Goods goods(long id) {
        return st.goods.get((int) id - 1);
    }

    private static <T> Stream<T> latestFirst(List<T> list) {
        return IntStream.range(0, list.size()).mapToObj(i -> list.get(list.size() - 1 - i));
    }
}
