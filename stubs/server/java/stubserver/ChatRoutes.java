// Stand-in for the app's backend, written for local runs and tests: chats about an item between its seller and a buyer, with price offers.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class ChatRoutes {
    private final Trade tr;

    private ChatRoutes(Trade tr) {
        this.tr = tr;
    }

    static void register(Api api, Trade tr) {
        ChatRoutes c = new ChatRoutes(tr);
        api.add("POST", "my/goods_item_messages", c::send);
        api.add("GET", "my/goods_item_messages/new", c::show);
    }

    /** A chat the user takes part in, as its buyer or as the item's seller. */
    private Trade.Chat chat(Req r, Store.User me, String id) {
        long cid = Store.id(id.trim());
        return tr.chats.stream().filter(c -> c.id == cid && (c.buyerId == me.id || c.goods.userId == me.id)).findFirst()
            .orElseThrow(() -> r.refuse("聊天不存在", "Chat not found"));
    }

    /** Without a chat id the sender is the buyer, and the chat of the item and buyer is found or made. */
    private Api.Reply send(Req r, String[] args) {
        Store.User me = tr.user(r);
        String cid = r.param("goods_item_chat_id").trim();
        Trade.Chat found = cid.isEmpty() ? null : chat(r, me, cid);
        Store.Goods g = found != null ? found.goods : tr.goods(r, r.param("goods_item_id"));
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
        chat.lastMessage = price == null ? content : r.tr("出价 ", "Offer ") + tr.symbol(g) + Store.money(price);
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
        Store.User me = tr.user(r);
        String cid = r.param("goods_item_chat_id").trim();
        long gid = Store.id(r.param("goods_item_id").trim());
        Trade.Chat chat = !cid.isEmpty() && !cid.equals("null") ? chat(r, me, cid)
            : tr.chats.stream().filter(c -> c.goods.id == gid && c.buyerId == me.id).findFirst().orElse(null);
        return r.ok(Api.obj("goods_item_messages",
            tr.messages.stream().filter(m -> m.chat == chat).map(m -> messageJson(r, m)).toList()));
    }

    /** price is exactly "0.0" for a text, which is how the chat screens tell texts from offers. */
    private JsonObject messageJson(Req r, Trade.Message m) {
        BigDecimal p = m.price == null ? BigDecimal.ZERO : m.price;
        return Api.obj("id", m.id, "content", m.content, "price", m.price == null ? "0.0" : Store.money(p), "status", m.status,
            "display_price", tr.price(m.chat.goods, p), "user", tr.userJson(r, m.senderId), "seller", tr.userJson(r, m.chat.goods.userId),
            "created_at", m.createdAt);
    }
}
