// Stand-in for the app's backend, written for local runs and tests: the in-memory state of one server instance.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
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
    /** Follows of users: follower id, then the followed users' ids. */
    final Map<Long, java.util.Set<Long>> userFollows = new HashMap<>();
    private long lastUserId;
    private long lastCodeId;

    Store(Seed seed) {
        this.seed = seed;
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
            "followers_count", 0, "comments_count", 0, "shop_root_url", base + "/h5/users/" + u.id);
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
        String symbol = area == null ? "" : seed.group(area.group).currency_symbol;
        String areaName = area == null ? "" : Seed.pick(area.display_name, en);
        List<JsonObject> images = g.imageKeys.stream().map(k -> Api.obj("key", k)).toList();
        return Api.obj("id", g.id, "type", KINDS[g.typeKey], "type_key", g.typeKey, "user", userJson(users.get(g.userId), base, false),
            "title", g.title, "display_title", g.title.isEmpty() ? g.description : g.title, "description", g.description,
            "images", images.isEmpty() ? List.of(Api.obj("key", seed.default_avatar_key)) : images,
            "price", money(g.price), "display_price", Api.obj("symbol", symbol, "formatted_value", money(g.price)),
            "current_price", money(g.currentPrice), "display_current_price", Api.obj("symbol", symbol, "formatted_value", money(g.currentPrice)),
            "starting_price", money(g.startingPrice), "bid_increment", money(g.bidIncrement), "bid_expired_at", g.bidExpiredAt,
            "delivery_fee", money(g.deliveryFee), "lat", g.lat, "lon", g.lng, "lng", g.lng, "address", g.address,
            "display_address", g.locationVisible ? g.address : areaName, "state", g.state, "clicks_count", g.clicks, "apply_count", 0,
            "category_id", g.categoryId, "area_id", g.areaId, "make_offer_disabled", g.makeOfferDisabled,
            "location_is_visible", g.locationVisible, "created_at", g.createdAt);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
