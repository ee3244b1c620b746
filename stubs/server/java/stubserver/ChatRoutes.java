// Stand-in for the app's backend, written for local runs and tests: chats about an item between its seller and a buyer, with price offers.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

final class ChatRoutes {
    private static final String[] NOTICE_TYPES = {"", "Surplus", "Pai", "Free"};

    private final Trade tr;

    private ChatRoutes(Trade tr) {
        this.tr = tr;
    }

    static void register(Api api, Trade tr) {
        ChatRoutes c = new ChatRoutes(tr);
        api.add("POST", "my/goods_item_messages", c::send);
        api.add("GET", "my/goods_item_messages/new", c::show);
        api.add("PATCH", "my/goods_item_messages/:id/accept", (r, a) -> c.answer(r, a[0], "1"));
        api.add("PATCH", "my/goods_item_messages/:id/refuse", (r, a) -> c.answer(r, a[0], "2"));
        api.add("GET", "my/goods_item_chats", (r, a) -> c.list(r, true, true));
        api.add("GET", "my/goods_item_chats/list_buying", (r, a) -> c.list(r, true, false));
        api.add("GET", "my/goods_item_chats/list_selling", (r, a) -> c.list(r, false, true));
        api.add("GET", "my/goods_item_chats/goods_item_list", (r, a) -> {
            long gid = Store.id(r.param("goods_item_id").trim());
            return c.chats(r, tr.chats.stream().filter(x -> x.goods.id == gid), "");
        });
        api.add("GET", "my/notifications", c::notices);
    }

    /** A chat the user takes part in, as its buyer or as the item's seller. */
    private Trade.Chat chat(Req r, Store.User me, String id) {
        long cid = Store.id(id.trim());
        return tr.chats.stream().filter(c -> c.id == cid && (c.buyerId == me.id || c.goods.userId == me.id)).findFirst()
            .orElseThrow(() -> r.refuse("聊天不存在", "Chat not found"));
    }

    /** Without a chat id the sender is the buyer, and the chat of the item and buyer is found or made. */
    private Api.Reply send(Req r, String[] args) {
        Store.User me = tr.st.login(r);
        String cid = r.param("goods_item_chat_id").trim();
        Trade.Chat found = cid.isEmpty() ? null : chat(r, me, cid);
        Store.Goods g = found != null ? found.goods : tr.st.goods(r, r.param("goods_item_id"));
        if (found == null && g.userId == me.id) {
            throw r.refuse("不能和自己聊天", "You cannot chat with yourself");
        }
        Trade.Chat chat = found != null ? found
            : tr.chats.stream().filter(c -> c.goods == g && c.buyerId == me.id).findFirst().orElse(null);
        String content = r.param("content").trim();
        BigDecimal price = offer(r, me, g, chat == null || chat.buyerId == me.id);
        if (price == null && content.isEmpty()) {
            throw r.refuse("消息不能为空", "The message is empty");
        }
        if (chat == null) {
            chat = new Trade.Chat();
            chat.id = tr.nextId();
            chat.goods = g;
            chat.buyerId = me.id;
            tr.chats.add(chat);
        }
        Trade.Message m = new Trade.Message();
        m.id = tr.nextId();
        m.chat = chat;
        m.senderId = me.id;
        m.content = price == null ? content : "";
        m.price = price;
        tr.messages.add(m);
        chat.lastMessage = price == null ? content : r.tr("出价 ", "Offer ") + tr.st.symbol(g) + Store.money(price);
        chat.updatedAt = Trade.now();
        chat.touched = tr.nextId();
        return r.ok(Api.obj("goods_item_message", messageJson(r, m)), price == null ? "已发送" : "出价已发送",
            price == null ? "Sent" : "Offer sent");
    }

    /** The offered price, or null for a text message; only the buyer offers, on an item on sale that takes offers. */
    private BigDecimal offer(Req r, Store.User me, Store.Goods g, boolean buyer) {
        String text = r.param("price").trim();
        if (text.isEmpty()) {
            return null;
        }
        if (!buyer) {
            throw r.refuse("只有买家可以出价", "Only the buyer can make an offer");
        }
        if (g.makeOfferDisabled) {
            throw r.refuse("卖家不接受议价", "The seller does not accept offers");
        }
        if (!g.state.equals("shelve")) {
            throw r.refuse("该物品已下架或已售出", "This item is off the shelf or sold");
        }
        try {
            BigDecimal p = new BigDecimal(text);
            if (p.signum() > 0) {
                return p;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw r.refuse("请输入正确的价格", "Please enter a valid price");
    }

    /** The buyer's side sends no chat id: the chat is then the item's chat with the user as buyer; none yet is an empty list. */
    private Api.Reply show(Req r, String[] args) {
        Store.User me = tr.st.login(r);
        String cid = r.param("goods_item_chat_id").trim();
        long gid = Store.id(r.param("goods_item_id").trim());
        Trade.Chat chat = !cid.isEmpty() && !cid.equals("null") ? chat(r, me, cid)
            : tr.chats.stream().filter(c -> c.goods.id == gid && c.buyerId == me.id).findFirst().orElse(null);
        return r.ok(Api.obj("goods_item_messages",
            tr.messages.stream().filter(m -> m.chat == chat).map(m -> messageJson(r, m)).toList()));
    }

    /** The item's seller accepts ("1") or refuses ("2") a pending offer; an accepted price becomes the buyer's order price. */
    private Api.Reply answer(Req r, String id, String status) {
        Store.User me = tr.st.login(r);
        long mid = Store.id(id.trim());
        Trade.Message m = tr.messages.stream().filter(x -> x.id == mid && x.price != null && x.chat.goods.userId == me.id).findFirst()
            .orElseThrow(() -> r.refuse("出价不存在", "Offer not found"));
        if (!m.status.equals("0")) {
            throw r.refuse("该出价已处理", "This offer has already been answered");
        }
        Store.Goods g = m.chat.goods;
        if (status.equals("1") && !g.state.equals("shelve")) {
            throw r.refuse("该物品已下架或已售出", "This item is off the shelf or sold");
        }
        m.status = status;
        if (status.equals("1")) {
            m.chat.acceptedPrice = m.price;
        }
        String p = tr.st.symbol(g) + Store.money(m.price);
        String zh = (status.equals("1") ? "卖家接受了出价 " : "卖家拒绝了出价 ") + p;
        String en = (status.equals("1") ? "The seller accepted the offer of " : "The seller refused the offer of ") + p;
        return r.ok(Api.obj("goods_item_message", messageJson(r, m)), zh, en);
    }

    /** Chats where the user is the buyer (buying) and/or the item's seller (selling), the latest first. */
    private Api.Reply list(Req r, boolean buying, boolean selling) {
        Store.User me = tr.st.login(r);
        return chats(r, tr.chats.stream().filter(c -> buying && c.buyerId == me.id || selling && c.goods.userId == me.id), r.param("page"));
    }

    /** ChatListinfo rows; accepted_price is numeric ("0.0" when none) since the buyer's chat screen parses it. */
    private Api.Reply chats(Req r, Stream<Trade.Chat> found, String page) {
        List<Trade.Chat> sorted = found.sorted(Comparator.comparingLong((Trade.Chat c) -> c.touched).reversed()).toList();
        return r.ok(Api.obj("goods_item_chats", GoodsRoutes.page(sorted.stream(), page).map(c -> Api.obj("id", c.id,
            "goods_item_id", c.goods.id, "goods_item_title", Trade.title(c.goods), "goods_item_price", Store.money(c.goods.price),
            "display_goods_item_price", tr.st.displayPrice(c.goods, c.goods.price), "goods_item_pic", List.of(Api.obj("key", tr.firstImage(c.goods))),
            "accepted_price", c.acceptedPrice == null ? "0.0" : Store.money(c.acceptedPrice), "last_message", c.lastMessage,
            "display_created_at", c.updatedAt, "user", tr.userJson(r, c.buyerId), "seller", tr.userJson(r, c.goods.userId))).toList()));
    }

    /** The user's notices, newest first, of the kinds in message_type (1 giveaway, 2 surplus, 3 auction); none when logged out. */
    private Api.Reply notices(Req r, String[] args) {
        Store.User me = tr.st.userByToken(r.token());
        List<String> kinds = List.of(r.param("message_type").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = tr.notices.size() - 1; me != null && i >= 0; i--) {
            Trade.Notice n = tr.notices.get(i);
            String kind = String.valueOf(n.goods().typeKey % 3 + 1);
            if (n.recipientId() == me.id && (kinds.contains(kind) || kinds.contains(""))) {
                rows.add(Api.obj("id", n.id(), "type", "Notification::" + NOTICE_TYPES[n.goods().typeKey] + "GoodsItemNotification",
                    "message_type", kind, "message", r.en() ? n.en() : n.zh(), "order_id", n.orderId(),
                    "goods_item_id", n.goods().id, "seller_id", n.sellerId(), "user_id", n.actorId(),
                    "images", List.of(Api.obj("key", tr.firstImage(n.goods()))), "updated_at", n.at()));
            }
        }
        return r.ok(Api.obj("notifications", rows));
    }

    /** price is exactly "0.0" for a text, which is how the chat screens tell texts from offers. */
    private JsonObject messageJson(Req r, Trade.Message m) {
        BigDecimal p = m.price == null ? BigDecimal.ZERO : m.price;
        return Api.obj("id", m.id, "content", m.content, "price", m.price == null ? "0.0" : Store.money(p), "status", m.status,
            "display_price", tr.st.displayPrice(m.chat.goods, p), "user", tr.userJson(r, m.senderId), "seller", tr.userJson(r, m.chat.goods.userId),
            "created_at", m.createdAt);
    }
}
