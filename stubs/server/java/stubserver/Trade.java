// Stand-in for the app's backend, written for local runs and tests: the trade state (delivery addresses, orders with their payment logs, chats and offers, notices).
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Trade {
    static final String FACE_TO_FACE = "FACE_TO_FACE_PAY";
    /** State, its display names, and the action labels of buyer and seller (matched in Chinese whatever the locale). */
    static final Map<String, String[][]> STATES = Map.of(
        "waiting_payment", new String[][] {{"待付款", "Awaiting payment"}, {"取消订单", "立即支付"}, {"取消订单", "确认收款"}},
        "waiting_delivery", new String[][] {{"待发货", "Awaiting shipment"}, {}, {"确认发货"}},
        "waiting_receive", new String[][] {{"待收货", "Awaiting receipt"}, {"确认收货"}, {"联系客服"}},
        "waiting_finish", new String[][] {{"待完成", "Awaiting completion"}, {"确认完成", "联系客服"}, {"联系客服"}},
        "finished", new String[][] {{"已完成", "Completed"}, {}, {}},
        "cancelled", new String[][] {{"已取消", "Cancelled"}, {}, {}});

    /** Immutable, so an order keeps the address as it was when ordered; an edit replaces the record. */
    record Address(long id, long userId, String realName, String mobile, String address, String postcode, String label) {
        static final Address NONE = new Address(0, 0, "", "", "", "", "");
    }

    /** An order with its one payment log. */
    static final class Order {
        long id;
        long logId;
        String number;
        Store.Goods goods;
        long buyerId;
        long sellerId;
        BigDecimal amount;
        BigDecimal deliveryFee;
        Address address = Address.NONE;
        String payType;
        String state = "waiting_payment";
        String expressCompany = "";
        String trackingNumber = "";
        String createdAt = now();
        String paidAt = "";
    }

    /** One chat per item and buyer; touched orders the chat lists. */
    static final class Chat {
        long id;
        Store.Goods goods;
        long buyerId;
        BigDecimal acceptedPrice;
        String lastMessage = "";
        String updatedAt = now();
        long touched;
    }

    /** A text (price null) or an offer (status "0" pending, "1" accepted, "2" refused). */
    static final class Message {
        long id;
        Chat chat;
        long senderId;
        String content;
        BigDecimal price;
        String status = "0";
        String createdAt = now();
    }

    /** A notice to one user about an order; the text is kept in both locales. */
    record Notice(long id, long recipientId, Store.Goods goods, long orderId, long sellerId, long actorId, String zh, String en, String at) {
    }

    final Store st;
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    private long lastId;

    Trade(Store st) {
        this.st = st;
    }

    long nextId() {
        return ++lastId;
    }

    static String now() {
        return Store.time(System.currentTimeMillis());
    }

    String firstImage(Store.Goods g) {
        return g.imageKeys.isEmpty() ? st.seed.default_avatar_key : g.imageKeys.get(0);
    }

    static String title(Store.Goods g) {
        return g.title.isEmpty() ? g.description : g.title;
    }

    JsonObject userJson(Req r, long id) {
        return st.userJson(st.users.get(id), r.base(), false);
    }

    static JsonObject addressJson(Address a) {
        return Api.obj("id", a.id(), "real_name", a.realName(), "mobile", a.mobile(), "address", a.address(), "postcode", a.postcode(),
            "label", a.label());
    }

    /** PayTypeModel of a seeded payment method, in the reader's locale. */
    JsonObject payJson(Req r, String type) {
        Seed.PayMethod m = st.seed.payment_methods.stream().filter(p -> p.type.equals(type)).findFirst().orElseThrow();
        return Api.obj("type", m.type, "display_name", Seed.pick(m.display_name, r.en()), "image_key", m.image_key);
    }

    List<Address> addressesOf(Store.User u) {
        return addresses.stream().filter(a -> a.userId() == u.id).sorted(Comparator.comparingLong(Address::id).reversed()).toList();
    }

    /** A new order in waiting_payment with its payment log; the caller sets the address and moves it on. */
    Order newOrder(Store.Goods g, long buyerId, BigDecimal amount, String payType) {
        Order o = new Order();
        o.id = nextId();
        o.logId = nextId();
        o.number = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
        o.goods = g;
        o.buyerId = buyerId;
        o.sellerId = g.userId;
        o.amount = amount;
        o.deliveryFee = g.deliveryFee;
        o.payType = payType;
        orders.add(o);
        return o;
    }

    /** The buyer's price: an offer the seller accepted, else the listed price. */
    BigDecimal priceFor(Store.Goods g, long buyerId) {
        return chats.stream().filter(c -> c.goods == g && c.buyerId == buyerId && c.acceptedPrice != null).findFirst()
            .map(c -> c.acceptedPrice).orElse(g.price);
    }

    void notify(long recipientId, Store.Goods g, long orderId, long sellerId, long actorId, String zh, String en) {
        notices.add(new Notice(nextId(), recipientId, g, orderId, sellerId, actorId, zh, en, now()));
    }

    /** Tells the seller of a bid (orderId: the bidder's order). */
    void notifyPrice(Store.Goods g, Store.User from, BigDecimal price, long orderId) {
        String p = st.symbol(g) + Store.money(price);
        notify(g.userId, g, orderId, g.userId, from.id, from.nickname + " 对「" + title(g) + "」出价 " + p,
            from.nickname + " offered " + p + " for \"" + title(g) + "\"");
    }

    /** Tells the other party of an order its new state; the extras follow the state name (e.g. the courier). */
    void notifyOrder(Order o, long actorId, String extraZh, String extraEn) {
        String title = title(o.goods);
        String[] name = STATES.get(o.state)[0];
        notify(actorId == o.buyerId ? o.sellerId : o.buyerId, o.goods, o.id, o.sellerId, actorId,
            "订单「" + title + "」" + name[0] + extraZh, "Order for \"" + title + "\": " + name[1] + extraEn);
    }

    String stateName(Req r, String state) {
        return STATES.get(state)[0][r.en() ? 1 : 0];
    }

    /** Everything the order screens and lists read; an empty action list is left out, which hides the screen's buttons. */
    JsonObject orderJson(Req r, Order o) {
        String total = st.symbol(o.goods) + Store.money(o.amount.add(o.deliveryFee));
        JsonObject pay = payJson(r, o.payType);
        JsonObject j = Api.obj("id", o.id, "number", o.number, "goods_item_id", o.goods.id, "goods_item_type", Store.KINDS[o.goods.typeKey],
            "image_key", firstImage(o.goods), "images", List.of(Api.obj("key", firstImage(o.goods))), "description", title(o.goods),
            "amount", Store.money(o.amount), "price", Store.money(o.amount), "display_price", st.displayPrice(o.goods, o.amount),
            "delivery_fee", Store.money(o.deliveryFee), "display_delivery_fee", st.displayPrice(o.goods, o.deliveryFee),
            "final_amount", total, "total_amount", total, "state", o.state, "display_state", stateName(r, o.state),
            "created_at", o.createdAt, "display_created_at", o.createdAt, "paid_at", o.paidAt,
            "buyer", userJson(r, o.buyerId), "user", userJson(r, o.buyerId), "seller", userJson(r, o.sellerId),
            "delivery_address_id", o.address == Address.NONE ? "" : o.address.id(), "delivery_address_real_name", o.address.realName(),
            "delivery_address_mobile", o.address.mobile(), "delivery_address_address", o.address.address(),
            "delivery_address_postcode", o.address.postcode(), "delivery_address_label", o.address.label(),
            "express_company", o.expressCompany, "express_tracking_number", o.trackingNumber,
            "payment_log", Api.obj("id", o.logId, "state", o.paidAt.isEmpty() ? "pending" : "paid",
                "display_payment_method", pay.get("display_name"), "payment_method_option", pay));
        String[][] s = STATES.get(o.state);
        if (s[1].length > 0) {
            j.add("buyer_actions", Api.arr(List.of(s[1])));
        }
        if (s[2].length > 0) {
            j.add("seller_actions", Api.arr(List.of(s[2])));
        }
        return j;
    }
}
