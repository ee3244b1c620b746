// Stand-in for the app's backend, written for local runs and tests: QR codes (a user's friend code, a seller's trade code, scanning them) and feedback on the app.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SettingRoutes {
    /** A code a user shows: "friend" (goodsId 0) or "trade" for one of the owner's items. */
    private record QrCode(String token, long ownerId, String type, long goodsId) {
    }

    private record Suggestion(String userId, String content, String contact) {
    }

    private final Store st;
    private final Map<String, QrCode> codes = new HashMap<>();
    /** Trades confirmed by scanning: goods item id, then the scanning buyers' ids. */
    private final Map<Long, List<Long>> confirmedTrades = new HashMap<>();
    private final List<Suggestion> suggestions = new ArrayList<>();

    private SettingRoutes(Store st) {
        this.st = st;
    }

    static void register(Api api, Store st) {
        SettingRoutes s = new SettingRoutes(st);
        api.add("POST", "my/qrcodes", s::issue);
        api.add("POST", "my/qrcodes/:token/scan", s::scan);
        api.add("POST", "app_suggestions", s::suggest);
    }

    /** The same owner, type and item always get the same code, so a drawn code stays valid. */
    private Api.Reply issue(Req r, String[] args) {
        Store.User u = st.login(r);
        String type = r.param("type");
        long goodsId = 0;
        if (type.equals("trade")) {
            Store.Goods g = st.goods(Store.id(r.param("goods_item_id")));
            if (g == null || g.userId != u.id) {
                throw r.refuse("只能为自己的商品生成二维码", "You can only make a code for your own item");
            }
            goodsId = g.id;
        } else if (!type.equals("friend")) {
            throw r.refuse("二维码类型不正确", "Unknown kind of QR code");
        }
        long item = goodsId;
        QrCode c = codes.values().stream().filter(q -> q.ownerId == u.id && q.type.equals(type) && q.goodsId == item)
            .findFirst().orElse(null);
        if (c == null) {
            c = new QrCode(st.hex(12), u.id, type, goodsId);
            codes.put(c.token, c);
        }
        return r.ok(Api.obj("qrcode", "qrcode_token://" + c.token));
    }

    /** A friend code makes the scanner follow its owner; a trade code confirms the item's trade with the scanner. */
    private Api.Reply scan(Req r, String[] args) {
        Store.User u = st.login(r);
        QrCode c = codes.get(args[0]);
        if (c == null) {
            throw r.refuse("无效的二维码", "Invalid QR code");
        }
        if (c.ownerId == u.id) {
            throw r.refuse("这是您自己的二维码", "This is your own QR code");
        }
        Store.User owner = st.users.get(c.ownerId);
        if (c.type.equals("friend")) {
            Store.UserFollow f = new Store.UserFollow(u.id, owner.id);
            st.userFollows.remove(f);
            st.userFollows.add(f);
            return r.ok(new JsonObject(), "已关注 " + owner.nickname, "Now following " + owner.nickname);
        }
        Store.Goods g = st.goods(c.goodsId);
        if (g == null || !g.state.equals("shelve")) {
            throw r.refuse("该商品已不在售", "This item is no longer on sale");
        }
        List<Long> buyers = confirmedTrades.computeIfAbsent(g.id, k -> new ArrayList<>());
        if (!buyers.contains(u.id)) {
            buyers.add(u.id);
        }
        String title = g.title.isEmpty() ? g.description : g.title;
        return r.ok(Api.obj("goods_item_id", g.id), "已确认与 " + owner.nickname + " 的交易：" + title,
            "Trade with " + owner.nickname + " confirmed: " + title);
    }

    private Api.Reply suggest(Req r, String[] args) {
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            throw r.refuse("请填写反馈内容", "Please write your feedback");
        }
        suggestions.add(new Suggestion(r.param("user_id"), content, r.param("contact").trim()));
        System.out.println("Feedback from user " + r.param("user_id") + " (" + r.param("contact").trim() + "): " + content);
        System.out.flush();
        return r.ok(new JsonObject(), "感谢您的反馈", "Thank you for your feedback");
    }
}
