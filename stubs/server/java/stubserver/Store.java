// Stand-in for the app's backend, written for local runs and tests: the in-memory state of one server instance.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    static final long CODE_TTL_MS = 10 * 60 * 1000;
    static final String[] KINDS = {"", "SurplusGoodsItem", "BidGoodsItem", "FreeGoodsItem"};

    /** A phone number as "+cc,number"; cc is "" when the client sent the bare number. */
    record Mobile(String cc, String number) {
        String text() {
            return cc.isEmpty() ? number : "+" + cc + "," + number;
        }

        boolean matches(Mobile o) {
            return number.equals(o.number) && (cc.isEmpty() || o.cc.isEmpty() || cc.equals(o.cc));
        }
    }

    static final class User {
        long id;
        Mobile mobile;
        String nickname;
        String avatarKey;
        String token;
    }

    static final class SmsCode {
        long id;
        Mobile mobile;
        String value;
        long expiresAt;
        boolean verified;
        boolean consumed;
        String registrationToken = "";
        String oauthToken = "";
    }

    /** A WeChat or Facebook account seen by an OAuth callback; userId is 0 until it is bound. */
    static final class OAuth {
        String provider;
        String uid;
        String token;
        long userId;
    }

    /** Goods items of the three kinds (typeKey 1 surplus, 2 bid, 3 free); the goods endpoints fill this store. */
    static final class Goods {
        long id;
        long userId;
        long areaId;
        long categoryId;
        int typeKey;
        String title = "";
        String description = "";
        String address = "";
        String state = "shelve";
        String bidExpiredAt = "";
        List<String> imageKeys = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal deliveryFee = BigDecimal.ZERO;
        BigDecimal startingPrice = BigDecimal.ZERO;
        BigDecimal bidIncrement = BigDecimal.ZERO;
        BigDecimal currentPrice = BigDecimal.ZERO;
        double lat;
        double lng;
        boolean locationVisible = true;
        boolean makeOfferDisabled;
        int clicks;
        String createdAt = "";
        BigDecimal oldPrice = BigDecimal.ZERO;
        int stockCount = 1;
    }

    /** A bid on an auction item; the highest one leads. */
    static final class BidLog {
        long id;
        long goodsId;
        long userId;
        BigDecimal price;
        String createdAt;
    }

    /** An application for a giveaway item; doneAt is set on the one that the giver picks. */
    static final class ApplyLog {
        long id;
        long goodsId;
        long userId;
        String reason = "";
        long deliveryAddressId;
        String createdAt;
        String doneAt = "";
    }

    /** A report of an item, a comment or an application (the other ids are 0); type: the reason's number. */
    record Report(long userId, long goodsId, long commentId, long applyLogId, String type, String createdAt) {
    }

    /** A searched text, kept lower case with single spaces; searchCount counts the searches. */
    static final class SearchKeyword {
        long id;
        String value;
        int searchCount;
    }

    record KeywordFollow(long userId, long keywordId) {
    }

    record UserFollow(long followerId, long followedId) {
    }

    static final class Comment {
        long id;
        long goodsId;
        long userId;
        String content;
        String createdAt;
    }

    final Seed seed;
    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, SmsCode> codes = new HashMap<>();
    final Map<String, OAuth> oauthByToken = new HashMap<>();
    final Map<String, OAuth> oauthByUid = new HashMap<>();
    final Map<String, String> wechatCodes = new HashMap<>();
    final Map<String, String> facebookTokens = new HashMap<>();
    final List<Goods> goods = new ArrayList<>();
    final List<BidLog> bidLogs = new ArrayList<>();
    final List<ApplyLog> applyLogs = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<SearchKeyword> keywords = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<KeywordFollow> keywordFollows = new ArrayList<>();
    final List<UserFollow> userFollows = new ArrayList<>();
    private long lastUserId;
    private long lastCodeId;

    Store(Seed seed) {
        this.seed = seed;
        seed.users.forEach(u -> addUser(parseMobile(u.mobile), u.nickname, u.avatar_key));
        long now = System.currentTimeMillis();
        for (Seed.Goods s : seed.goods) {
            Goods g = addGoods(s.user, s.type_key, s.area, s.title, s.description, s.address, s.images, s.lat, s.lng);
            g.createdAt = time(now - s.age_hours * 3600_000L);
            g.categoryId = s.category;
            g.price = g.startingPrice = g.currentPrice = new BigDecimal(s.price);
            g.deliveryFee = new BigDecimal(s.delivery_fee);
            g.bidIncrement = new BigDecimal(s.bid_increment);
            g.bidExpiredAt = s.type_key == 2 ? time(now + s.bid_hours * 3600_000L) : "";
            s.bids.forEach(e -> addBid(g, e.user, new BigDecimal(e.price)));
            s.applies.forEach(e -> addApply(g, e.user, e.text, 0));
            s.comments.forEach(e -> addComment(g, e.user, e.text));
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** A new item, on the shelf; images: upload keys. */
    Goods addGoods(long userId, int typeKey, long areaId, String title, String description, String address, List<String> images,
        double lat, double lng) {
        Goods g = new Goods();
        g.id = goods.size() + 1;
        g.userId = userId;
        g.typeKey = typeKey;
        g.areaId = areaId;
        g.title = title;
        g.description = description;
        g.address = address;
        g.imageKeys.addAll(images);
        g.lat = lat;
        g.lng = lng;
        g.createdAt = time(System.currentTimeMillis());
        goods.add(g);
        return g;
    }

    /** Records a bid, which becomes the item's current price. */
    BidLog addBid(Goods g, long userId, BigDecimal price) {
        BidLog b = new BidLog();
        b.id = bidLogs.size() + 1;
        b.goodsId = g.id;
        b.userId = userId;
        b.price = price;
        b.createdAt = time(System.currentTimeMillis());
        bidLogs.add(b);
        g.currentPrice = price;
        return b;
    }

    ApplyLog addApply(Goods g, long userId, String reason, long deliveryAddressId) {
        ApplyLog a = new ApplyLog();
        a.id = applyLogs.size() + 1;
        a.goodsId = g.id;
        a.userId = userId;
        a.reason = reason;
        a.deliveryAddressId = deliveryAddressId;
        a.createdAt = time(System.currentTimeMillis());
        applyLogs.add(a);
        return a;
    }

    Comment addComment(Goods g, long userId, String content) {
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.goodsId = g.id;
        c.userId = userId;
        c.content = content;
        c.createdAt = time(System.currentTimeMillis());
        comments.add(c);
        return c;
    }

    /** Finds or records the keyword of a search text. */
    SearchKeyword keyword(String text) {
        String value = text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        return keywords.stream().filter(k -> k.value.equals(value)).findFirst().orElseGet(() -> {
            SearchKeyword k = new SearchKeyword();
            k.id = keywords.size() + 1;
            k.value = value;
            keywords.add(k);
            return k;
        });
    }

    /** The item's currency symbol, from its area. */
    String symbol(Goods g) {
        Seed.Area area = seed.area(String.valueOf(g.areaId));
        return area == null ? "" : seed.group(area.group).currency_symbol;
    }

    /** DisplayPrice of an amount in the item's currency. */
    JsonObject displayPrice(Goods g, BigDecimal v) {
        return Api.obj("symbol", symbol(g), "formatted_value", money(v));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String sha256Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long id(String s) {
        return s.matches("[1-9]\\d{0,17}") ? Long.parseLong(s) : -1;
    }

    /** Accepts "+86,13800000000", "+8613800000000" (seeded country codes), "13800000000"; spaces are ignored. */
    Mobile parseMobile(String raw) {
        String s = raw.replaceAll("\\s+", "");
        String cc = "";
        String number = s;
        int comma = s.indexOf(',');
        if (comma >= 0) {
            cc = s.substring(0, comma).replace("+", "");
            number = s.substring(comma + 1);
        } else if (s.startsWith("+")) {
            for (Seed.Group g : seed.groups) {
                if (s.startsWith("+" + g.area_code) && g.area_code.length() > cc.length()) {
                    cc = g.area_code;
                }
            }
            number = s.substring(1 + cc.length());
        }
        return cc.matches("\\d{0,4}") && number.matches("\\d{5,15}") ? new Mobile(cc, number) : null;
    }

    User userByToken(String token) {
        return token.isEmpty() ? null : users.values().stream().filter(u -> u.token.equals(token)).findFirst().orElse(null);
    }

    /** The token's user, else the refusal that asks to log in. */
    User login(Req r) {
        User u = userByToken(r.token());
        if (u == null) {
            throw new Api.Refusal("1001", r.tr("请先登录", "Please log in"));
        }
        return u;
    }

    User userByMobile(Mobile m) {
        return users.values().stream().filter(u -> u.mobile.matches(m)).findFirst().orElse(null);
    }

    User addUser(Mobile mobile, String nickname, String avatarKey) {
        User u = new User();
        u.id = ++lastUserId;
        u.mobile = mobile;
        u.nickname = nickname;
        u.avatarKey = avatarKey;
        u.token = hex(16);
        users.put(u.id, u);
        return u;
    }

    SmsCode addCode(Mobile mobile) {
        SmsCode c = new SmsCode();
        c.id = ++lastCodeId;
        c.mobile = mobile;
        c.value = String.valueOf(100000 + random.nextInt(900000));
        c.expiresAt = System.currentTimeMillis() + CODE_TTL_MS;
        codes.put(c.id, c);
        return c;
    }

    /** Finds or creates the record of an outside account. */
    OAuth oauth(String provider, String uid) {
        return oauthByUid.computeIfAbsent(provider + ":" + uid, k -> {
            OAuth o = new OAuth();
            o.provider = provider;
            o.uid = uid;
            o.token = hex(16);
            oauthByToken.put(o.token, o);
            return o;
        });
    }

    /** Binds a not yet bound OAuth record to a user. */
    void bind(OAuth o, User u) {
        if (o != null && o.userId == 0) {
            o.userId = u.id;
        }
    }

    /** UserInfo; the session token only for login and registration answers. */
    JsonObject userJson(User u, String base, boolean withToken) {
        JsonObject o = Api.obj("id", u.id, "nickname", u.nickname, "avatar_key", u.avatarKey,
            "display_avatar_key", u.avatarKey.isEmpty() ? seed.default_avatar_key : u.avatarKey, "mobile", u.mobile.text(),
            "followers_count", userFollows.stream().filter(f -> f.followedId() == u.id).count(),
            "comments_count", comments.stream().filter(c -> c.userId == u.id).count(), "shop_root_url", base + "/h5/users/" + u.id);
        if (withToken) {
            o.addProperty("token", u.token);
        }
        return o;
    }

    /** Shelved items of one kind, newest first; areaId 0 means every area. */
    List<Goods> shelved(long areaId, int typeKey) {
        return goods.stream().filter(g -> g.state.equals("shelve") && g.typeKey == typeKey && (areaId == 0 || g.areaId == areaId))
            .sorted(Comparator.comparingLong((Goods g) -> g.id).reversed()).toList();
    }

    /** GoodsItemInfo as the adapters read it: numbers as strings, at least one image, never null. */
    JsonObject goodsJson(Goods g, String base, boolean en) {
        Seed.Area area = seed.area(String.valueOf(g.areaId));
        String areaName = area == null ? "" : Seed.pick(area.display_name, en);
        List<JsonObject> images = g.imageKeys.stream().map(k -> Api.obj("key", k)).toList();
        return Api.obj("id", g.id, "type", KINDS[g.typeKey], "type_key", g.typeKey, "user", userJson(users.get(g.userId), base, false),
            "title", g.title, "display_title", g.title.isEmpty() ? g.description : g.title, "description", g.description,
            "images", images.isEmpty() ? List.of(Api.obj("key", seed.default_avatar_key)) : images,
            "price", money(g.price), "display_price", displayPrice(g, g.price),
            "current_price", money(g.currentPrice), "display_current_price", displayPrice(g, g.currentPrice),
            "starting_price", money(g.startingPrice), "bid_increment", money(g.bidIncrement), "bid_expired_at", g.bidExpiredAt,
            "delivery_fee", money(g.deliveryFee), "lat", g.lat, "lon", g.lng, "lng", g.lng, "address", g.address,
            "display_address", g.locationVisible ? g.address : areaName, "state", g.state, "clicks_count", g.clicks, "apply_count",
            applyLogs.stream().filter(a -> a.goodsId == g.id).count(), "comments_count", comments.stream().filter(c -> c.goodsId == g.id).count(),
            "category_id", g.categoryId, "area_id", g.areaId, "make_offer_disabled", g.makeOfferDisabled,
            "location_is_visible", g.locationVisible, "created_at", g.createdAt);
    }

    /** A goods item that exists and is not deleted, or null. */
    Goods goods(long id) {
        return goods.stream().filter(g -> g.id == id && !g.state.equals("deleted")).findFirst().orElse(null);
    }

    /** A goods item that exists and is not deleted, or the refusal. */
    Goods goods(Req r, String id) {
        Goods g = goods(id(id.trim()));
        if (g == null) {
            throw r.refuse("商品不存在或已删除", "This item does not exist or was deleted");
        }
        return g;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
