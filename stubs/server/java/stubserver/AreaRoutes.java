// Stand-in for the app's backend, written for local runs and tests: start-up, areas and the home bundle (init, app_start_pages, cache, areas/*).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AreaRoutes {
    static final double LOCATE_RADIUS_KM = 150;

    private final Store st;
    private final Seed seed;
    private final Qiniu qiniu;

    private AreaRoutes(Store st, Qiniu qiniu) {
        this.st = st;
        this.seed = st.seed;
        this.qiniu = qiniu;
    }

    static void register(Api api, Store st, Qiniu qiniu) {
        AreaRoutes a = new AreaRoutes(st, qiniu);
        api.add("GET", "init", a::init);
        api.add("GET", "app_start_pages", a::startPages);
        api.add("GET", "cache", a::home);
        api.add("POST", "areas/locate", a::locate);
        api.add("GET", "areas/search", a::search);
    }

    private Api.Reply init(Req r, String[] args) {
        Store.User u = st.userByToken(r.token());
        Seed.Area area = seed.area(r.header("areaid"));
        String b = r.base() + "/h5/";
        JsonObject pages = Api.obj("page_customer_service", b + "page/customer_service", "page_my_wallet_root_url", b + "my/wallet",
            "page_my_shop_root_url", b + "my/shop", "page_company_about", b + "company/about", "page_company_service", b + "company/service",
            "page_company_privacy", b + "company/privacy", "page_auction_notice", b + "page/auction_notice",
            "page_app_version_info", b + "page/app_version_info?version=" + seed.app_version);
        JsonObject config = Api.obj("map", Api.obj("web_view_url", b + "map"), "pages", pages, "qiniu", Api.obj("qiniu_token", qiniu.mint()));
        return r.ok(Api.obj("user", u == null ? new JsonObject() : st.userJson(u, r.base(), false),
            "area", area == null ? new JsonObject() : seed.areaJson(area, r.en()), "config", config));
    }

    /** The ads of the areaid header's area, or of the first area when none is chosen yet. */
    private Api.Reply startPages(Req r, String[] args) {
        Seed.Area area = seed.area(r.header("areaid"));
        if (area == null) {
            area = seed.areas.get(0);
        }
        JsonObject ad = area.ads.deepCopy();
        for (String list : List.of("home_top_ads", "swiper_slide_ads")) {
            for (JsonElement e : ad.getAsJsonArray(list)) {
                String url = e.getAsJsonObject().get("target_url").getAsString();
                e.getAsJsonObject().addProperty("target_url", url.startsWith("/") ? r.base() + url : url);
            }
        }
        return r.ok(Api.obj("area", seed.areaJson(area, r.en()), "ad", ad));
    }

    private Api.Reply home(Req r, String[] args) {
        boolean en = r.en();
        JsonArray groups = new JsonArray();
        for (Seed.Group g : seed.groups) {
            List<JsonObject> areas = seed.areas.stream().filter(a -> a.group.equals(g.id)).map(a -> seed.areaJson(a, en)).toList();
            groups.add(Api.obj("group_name", Seed.pick(g.name, en), "areas", areas));
        }
        List<JsonObject> categories = seed.categories.stream()
            .map(c -> Api.obj("id", c.id, "display_name", Seed.pick(c.display_name, en), "icon_key", c.icon_key)).toList();
        long areaId = Math.max(0, Store.id(r.header("areaid")));
        double[] at = coords(r.param("lat"), r.param("lng"));
        List<Store.Goods> surplus = st.shelved(areaId, 1);
        List<Store.Goods> recommended = surplus.stream().sorted(at == null
            ? Comparator.comparingInt((Store.Goods g) -> -g.clicks)
            : Comparator.comparingDouble((Store.Goods g) -> km(at[0], at[1], g.lat, g.lng))).limit(10).toList();
        JsonObject keyword = Api.obj("default", Seed.pick(seed.keyword.getAsJsonObject("default"), en),
            "recommended", Seed.pick(seed.keyword.getAsJsonObject("recommended"), en));
        return r.ok(Api.obj("areas", groups, "categories", categories,
            "free_goods_items", goods(r, st.shelved(areaId, 3), 3), "bid_goods_items", goods(r, st.shelved(areaId, 2), 10),
            "surplus_goods_items", goods(r, surplus, 10), "recommended_surplus_goods_items", goods(r, recommended, 10),
            "keyword", keyword));
    }

    private List<JsonObject> goods(Req r, List<Store.Goods> items, int max) {
        return items.stream().limit(max).map(g -> st.goodsJson(g, r.base(), r.en())).toList();
    }

    private Api.Reply locate(Req r, String[] args) {
        double[] at = coords(r.param("lat"), r.param("lng"));
        Seed.Area nearest = at == null ? null : seed.areas.stream()
            .min(Comparator.comparingDouble(a -> km(at[0], at[1], a.lat, a.lng))).orElse(null);
        if (nearest == null || km(at[0], at[1], nearest.lat, nearest.lng) > LOCATE_RADIUS_KM) {
            throw r.refuse("无法定位到您所在的城市", "Cannot locate your city");
        }
        return r.ok(Api.obj("area", seed.areaJson(nearest, r.en())));
    }

    private Api.Reply search(Req r, String[] args) {
        String kw = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = seed.areas.stream()
            .filter(a -> (a.name + "\n" + String.join("\n", a.display_name.values())).toLowerCase(Locale.ROOT).contains(kw))
            .map(a -> seed.areaJson(a, r.en())).toList();
        return r.ok(Api.obj("areas", found));
    }

    /** {lat, lng}, or null for empty, "null", unparseable, out-of-range or 0/0 coordinates. */
    static double[] coords(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat.trim());
            double lo = Double.parseDouble(lng.trim());
            boolean valid = Math.abs(la) <= 90 && Math.abs(lo) <= 180 && (la != 0 || lo != 0);
            return valid ? new double[] {la, lo} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
