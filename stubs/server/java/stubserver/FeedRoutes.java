// Stand-in for the app's backend, written for local runs and tests: the goods feeds of an area, category lists, search and followed keywords.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Stream;

final class FeedRoutes {
    static final int BID_SLOTS = 2;
    static final int FREE_SLOTS = 3;
    static final int SUGGESTIONS = 10;
    static final int RECENT_FOLLOWERS = 5;

    private final Store st;

    private FeedRoutes(Store st) {
        this.st = st;
    }

    static void register(Api api, Store st) {
        FeedRoutes a = new FeedRoutes(st);
        api.add("GET", "surplus_goods_items", (r, args) -> r.ok(Api.obj("surplus_goods_items", a.json(r, GoodsRoutes.page(a.shelved(r, 1).stream(), r.param("page"))))));
        api.add("GET", "surplus_goods_items/recommended", a::recommended);
        api.add("GET", "bid_goods_items", (r, args) -> r.ok(Api.obj("bid_goods_items", a.json(r, a.some(a.shelved(r, 2).stream()
            .filter(g -> g.bidExpiredAt.compareTo(Store.time(System.currentTimeMillis())) > 0), BID_SLOTS)))));
        api.add("GET", "free_goods_items", (r, args) -> r.ok(Api.obj("free_goods_items", a.json(r, a.some(a.shelved(r, 3).stream(), FREE_SLOTS)))));
        api.add("GET", "categories/:id/goods_items", a::category);
        api.add("GET", "search", a::search);
        api.add("GET", "search/suggest", a::suggest);
        api.add("POST", "my/follow_search_keywords", a::follow);
        api.add("DELETE", "my/follow_search_keywords/:id", a::unfollow);
        api.add("GET", "my/follow_search_keywords", a::followed);
    }

    /** Shelved items of one kind in the areaid header's area (every area when it is empty), newest first. */
    private List<Store.Goods> shelved(Req r, int typeKey) {
        return st.shelved(Math.max(0, Store.id(r.header("areaid"))), typeKey);
    }

    private List<JsonObject> json(Req r, Stream<Store.Goods> items) {
        return items.map(g -> st.goodsJson(g, r.base(), r.en())).toList();
    }

    /** A few picked at random, so that each refresh of a slot shows others. */
    private Stream<Store.Goods> some(Stream<Store.Goods> items, int n) {
        List<Store.Goods> all = new ArrayList<>(items.toList());
        Collections.shuffle(all, st.random);
        return all.stream().limit(n);
    }

    /** Nearest to lat/lng first; without a location, the most clicked. */
    private Api.Reply recommended(Req r, String[] args) {
        double[] at = AreaRoutes.coords(r.param("lat"), r.param("lng"));
        Stream<Store.Goods> items = shelved(r, 1).stream().sorted(at == null
            ? Comparator.comparingInt((Store.Goods g) -> -g.clicks)
            : Comparator.comparingDouble((Store.Goods g) -> AreaRoutes.km(at[0], at[1], g.lat, g.lng)));
        return r.ok(Api.obj("surplus_goods_items", json(r, GoodsRoutes.page(items, r.param("page")))));
    }

    /** Category "0" is every category; type_key, user_id and order_by (new, hot) may be empty. */
    private Api.Reply category(Req r, String[] args) {
        long category = Store.id(args[0]);
        String type = r.param("type_key");
        long user = Store.id(r.param("user_id"));
        Stream<Store.Goods> items = Stream.of(1, 2, 3).filter(k -> type.isEmpty() || String.valueOf(k).equals(type))
            .flatMap(k -> shelved(r, k).stream())
            .filter(g -> (category < 1 || g.categoryId == category) && (user < 1 || g.userId == user));
        return r.ok(Api.obj("goods_items", json(r, GoodsRoutes.page(items.sorted(order(r.param("order_by"))), r.param("page")))));
    }

    private static Comparator<Store.Goods> order(String orderBy) {
        Comparator<Store.Goods> newest = Comparator.comparingLong((Store.Goods g) -> -g.id);
        return orderBy.equals("hot") ? Comparator.comparingInt((Store.Goods g) -> -g.clicks).thenComparing(newest) : newest;
    }

    /**
     * Sale items of the area that hold every word of q, or of the category when one is given (the app then sends its name as q);
     * the keyword is recorded on every search.
     */
    private Api.Reply search(Req r, String[] args) {
        Store.SearchKeyword k = st.keyword(r.param("q"));
        String page = r.param("page");
        if (Store.id(page) <= 1) {
            k.searchCount++;
        }
        long category = Store.id(r.param("category_id"));
        List<String> words = k.value.isEmpty() ? List.of() : List.of(k.value.split(" "));
        List<Store.Goods> found = shelved(r, 1).stream()
            .filter(g -> category > 0 ? g.categoryId == category : words.stream().allMatch(w -> text(g).contains(w))).toList();
        long per = Math.max(1, Math.min(50, Store.id(r.param("per"))));
        long skip = (Math.max(1, Store.id(page)) - 1) * per;
        Function<Comparator<Store.Goods>, List<JsonObject>> sorted = c -> json(r, found.stream().sorted(c).skip(skip).limit(per));
        List<Store.User> followers = new ArrayList<>(st.keywordFollows.stream().filter(f -> f.keywordId() == k.id).map(f -> st.users.get(f.userId())).toList());
        Collections.reverse(followers);
        return r.ok(Api.obj("keyword_id", k.id, "keyword", k.value, "followed", followers.contains(st.userByToken(r.token())),
            "followed_users_count", followers.size(),
            "recent_followed_users", followers.stream().limit(RECENT_FOLLOWERS).map(u -> st.userJson(u, r.base(), false)).toList(),
            "goods_items", sorted.apply(Comparator.comparing((Store.Goods g) -> !g.title.toLowerCase(Locale.ROOT).contains(k.value)).thenComparing(order("new"))),
            "goods_items_order_by_updated_at", sorted.apply(order("new")), "goods_items_order_by_clicks_count", sorted.apply(order("hot")),
            "related_keywords", st.keywords.stream().filter(o -> o != k && o.value.contains(k.value)).limit(SUGGESTIONS).map(o -> o.value).toList()));
    }

    /** Title, description and the names of the item's category (the app's English category list searches by name). */
    private String text(Store.Goods g) {
        String category = st.seed.categories.stream().filter(c -> c.id.equals(String.valueOf(g.categoryId)))
            .map(c -> String.join("\n", c.display_name.values())).findFirst().orElse("");
        return (g.title + "\n" + g.description + "\n" + category).toLowerCase(Locale.ROOT);
    }

    /** Searched keywords and titles of items on sale that contain the typed text, most searched first. */
    private Api.Reply suggest(Req r, String[] args) {
        String typed = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        if (typed.isEmpty()) {
            return r.ok(Api.obj("suggest", List.of()));
        }
        Stream<String> searched = st.keywords.stream().filter(k -> k.searchCount > 0 && k.value.contains(typed))
            .sorted(Comparator.comparingInt((Store.SearchKeyword k) -> -k.searchCount)).map(k -> k.value);
        Stream<String> titles = shelved(r, 1).stream().map(g -> g.title).filter(t -> t.toLowerCase(Locale.ROOT).contains(typed));
        return r.ok(Api.obj("suggest", Stream.concat(searched, titles).distinct().limit(SUGGESTIONS).toList()));
    }

    private Api.Reply follow(Req r, String[] args) {
        Store.User me = st.login(r);
        if (r.param("search_keyword").isBlank()) {
            throw r.refuse("关键词不能为空", "The keyword is empty");
        }
        Store.KeywordFollow f = new Store.KeywordFollow(me.id, st.keyword(r.param("search_keyword")).id);
        if (!st.keywordFollows.contains(f)) {
            st.keywordFollows.add(f);
        }
        return r.ok(new JsonObject(), "已关注", "Followed");
    }

    /** The path id is the keyword's id. */
    private Api.Reply unfollow(Req r, String[] args) {
        Store.User me = st.login(r);
        st.keywordFollows.remove(new Store.KeywordFollow(me.id, Store.id(args[0])));
        return r.ok(new JsonObject(), "已取消关注", "Unfollowed");
    }

    /** My followed keywords, latest first. */
    private Api.Reply followed(Req r, String[] args) {
        Store.User me = st.login(r);
        List<JsonObject> list = new ArrayList<>(st.keywordFollows.stream().filter(f -> f.userId() == me.id)
            .map(f -> Api.obj("id", f.keywordId(), "value", st.keywords.get((int) f.keywordId() - 1).value)).toList());
        Collections.reverse(list);
        return r.ok(Api.obj("following_search_keywords", list));
    }
}
