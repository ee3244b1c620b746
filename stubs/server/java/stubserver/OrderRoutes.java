// Stand-in for the app's backend, written for local runs and tests: order preview and creation, order lists and states, payment logs and charges.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

final class OrderRoutes {
    private final Store st;
    private final Trade tr;

    private OrderRoutes(Store st, Trade tr) {
        this.st = st;
        this.tr = tr;
    }

    static void register(Api api, Store st, Trade tr) {
        OrderRoutes o = new OrderRoutes(st, tr);
        api.add("GET", "my/in/orders/new", o::preview);
        api.add("POST", "my/in/orders", o::create);
        api.add("POST", "apply_logs", o::apply);
        api.add("POST", "my/out/orders", o::giveOut);
        api.add("GET", "my/in/orders", (r, a) -> o.list(r, true));
        api.add("GET", "my/out/orders", (r, a) -> o.list(r, false));
        api.add("GET", "my/in/orders/:id", (r, a) -> r.ok(Api.obj("order", tr.orderJson(r, o.order(r, a[0], true, false)))));
        api.add("GET", "my/out/orders/:id", (r, a) -> r.ok(Api.obj("order", tr.orderJson(r, o.order(r, a[0], false, true)))));
        api.add("GET", "my/orders/:id", (r, a) -> r.ok(Api.obj("order", tr.orderJson(r, o.order(r, a[0], true, true)))));
        api.add("PATCH", "my/in/orders/:id/cancel", o.step(true, "waiting_payment", "cancelled", "订单已取消", "Order cancelled"));
        api.add("PATCH", "my/in/orders/:id/confirm_receipt", o.step(true, "waiting_receive", "waiting_finish", "已确认收货", "Receipt confirmed"));
        api.add("PATCH", "my/in/orders/:id/confirm_finished", o.step(true, "waiting_finish", "finished", "交易已完成", "Order completed"));
        api.add("PATCH", "my/out/orders/:id/cancel", o.step(false, "waiting_payment", "cancelled", "订单已取消", "Order cancelled"));
        api.add("PATCH", "my/out/orders/:id/confirm_buyer_paid",
            o.step(false, "waiting_payment", "waiting_delivery", "已确认收款，请尽快发货", "Payment confirmed, please ship the item"));
        api.add("PATCH", "my/out/orders/:id/confirm_delivery", o::ship);
        api.add("PATCH", "my/out/orders/:id/transition_to_waiting_receive",
            o.step(false, "waiting_delivery", "waiting_receive", "已发货，等待对方收货", "Shipped, waiting for receipt"));
        api.add("GET", "my/payment_logs/:id", o::paymentLog);
        api.add("POST", "my/pingxx/create", o::charge);
        api.add("POST", "my/paypal/payment", (r, a) -> {
            throw r.refuse("无法向 PayPal 核实这笔付款，订单仍未支付", "The PayPal payment could not be verified; the order is still unpaid");
        });
    }

    /** A surplus item the user may buy: on sale and not their own. */
    private Store.Goods buyable(Req r, Store.User me, Store.Goods g) {
        if (g.typeKey == 3) {
            throw r.refuse("赠送的物品请提交申请领取", "Giveaways are requested by applying");
        }
        if (g.typeKey != 1) {
            throw r.refuse("拍卖的物品请出价竞拍", "Auction items are bought by bidding");
        }
        if (g.userId == me.id) {
            throw r.refuse("不能购买自己发布的物品", "You cannot buy your own item");
        }
        if (!g.state.equals("shelve")) {
            throw r.refuse("该物品已下架或已售出", "This item is off the shelf or sold");
        }
        return g;
    }

    private Api.Reply preview(Req r, String[] args) {
        Store.User me = st.login(r);
        Store.Goods g = buyable(r, me, st.goods(r, r.param("goods_item_id")));
        BigDecimal amount = tr.priceFor(g, me.id);
        String total = st.symbol(g) + Store.money(amount.add(g.deliveryFee));
        return r.ok(Api.obj("order", Api.obj("goods_item_id", g.id, "seller", st.users.get(g.userId).nickname,
            "amount", Store.money(amount), "delivery_fee", Store.money(g.deliveryFee), "final_amount", total, "total_amount", total,
            "delivery_addresses", tr.addressesOf(me).stream().map(Trade::addressJson).toList(),
            "payment_method_options", st.seed.payment_methods.stream().map(p -> tr.payJson(r, p.type)).toList())));
    }

    /** A repeated request for the same item (e.g. a retried POST) updates the buyer's unpaid order instead of adding one. */
    private Api.Reply create(Req r, String[] args) {
        Store.User me = st.login(r);
        Store.Goods item = st.goods(r, r.param("order[goods_item_id]"));
        if (item.typeKey == 2) {
            return bid(r, me, item);
        }
        Store.Goods g = buyable(r, me, item);
        long addressId = Store.id(r.param("order[delivery_address_id]").trim());
        Trade.Address ad = tr.addressesOf(me).stream().filter(x -> x.id() == addressId).findFirst()
            .orElseThrow(() -> r.refuse("请选择收货地址", "Please choose a delivery address"));
        String pay = r.param("order[payment_method]").trim();
        if (st.seed.payment_methods.stream().noneMatch(p -> p.type.equals(pay))) {
            throw r.refuse("请选择支付方式", "Please choose a payment method");
        }
        Trade.Order o = tr.orders.stream().filter(x -> x.goods == g && x.buyerId == me.id && x.state.equals("waiting_payment"))
            .findFirst().orElse(null);
        if (o == null) {
            o = tr.newOrder(g, me.id, tr.priceFor(g, me.id), pay);
            tr.notifyOrder(o, me.id, "", "");
        }
        o.payType = pay;
        o.address = ad;
        return r.ok(Api.obj("order", tr.orderJson(r, o)), "订单已提交", "Order placed");
    }

    /**
     * The auction screens send the typed bid in order[payment_method]: it must beat the current price before the end.
     * The bidder's unpaid order for the item takes the new price; other bidders' unpaid orders are cancelled as outbid.
     */
    private Api.Reply bid(Req r, Store.User me, Store.Goods g) {
        if (g.userId == me.id) {
            throw r.refuse("不能竞拍自己发布的物品", "You cannot bid on your own item");
        }
        if (!g.state.equals("shelve") || g.bidExpiredAt.compareTo(Trade.now()) <= 0) {
            throw r.refuse("拍卖已结束", "This auction has ended");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(r.param("order[payment_method]").trim());
        } catch (NumberFormatException e) {
            throw r.refuse("请输入正确的价格", "Please enter a valid price");
        }
        if (price.compareTo(g.currentPrice) <= 0) {
            throw r.refuse("出价须高于当前价 " + st.symbol(g) + Store.money(g.currentPrice),
                "Your bid must be above the current price " + st.symbol(g) + Store.money(g.currentPrice));
        }
        st.addBid(g, me.id, price);
        Trade.Order o = null;
        for (Trade.Order x : tr.orders) {
            if (x.goods == g && x.state.equals("waiting_payment") && x.buyerId == me.id) {
                o = x;
            } else if (x.goods == g && x.state.equals("waiting_payment")) {
                x.state = "cancelled";
                tr.notifyOrder(x, x.sellerId, "（出价已被超过）", " (outbid)");
            }
        }
        if (o == null) {
            o = tr.newOrder(g, me.id, price, Trade.FACE_TO_FACE);
            o.address = tr.addressesOf(me).stream().findFirst().orElse(Trade.Address.NONE);
        }
        o.amount = price;
        tr.notifyPrice(g, me, price, o.id);
        return r.ok(Api.obj("order", tr.orderJson(r, o)), "出价成功，当前价 " + st.symbol(g) + Store.money(price),
            "Bid placed; the current price is " + st.symbol(g) + Store.money(price));
    }

    /** An application for a giveaway on the shelf that is not given out yet: one per user, with a reason and maybe an address. */
    private Api.Reply apply(Req r, String[] args) {
        Store.User me = st.login(r);
        Store.Goods g = st.goods(r, r.param("goods_item_id"));
        if (g.typeKey != 3 || !g.state.equals("shelve")) {
            throw r.refuse("该物品不可申请", "This item cannot be applied for");
        }
        if (g.userId == me.id) {
            throw r.refuse("不能申请自己送出的物品", "You cannot apply for your own item");
        }
        if (st.applyLogs.stream().anyMatch(a -> a.goodsId == g.id && a.userId == me.id)) {
            throw r.refuse("您已申请过该物品", "You have already applied for this item");
        }
        String reason = r.param("reason").trim();
        if (reason.isEmpty()) {
            throw r.refuse("请填写申请理由", "Please give a reason");
        }
        String address = r.param("delivery_address_id").trim();
        long addressId = address.isEmpty() ? 0 : AddressRoutes.mine(r, tr, address).id();
        st.addApply(g, me.id, reason, addressId);
        return r.ok(new JsonObject(), "申请成功", "Application sent");
    }

    /** The giver picks one application: the item is given out and its order starts in waiting_delivery. */
    private Api.Reply giveOut(Req r, String[] args) {
        Store.User me = st.login(r);
        long id = Store.id(r.param("apply_log_id").trim());
        Store.ApplyLog a = st.applyLogs.stream().filter(x -> x.id == id).findFirst()
            .orElseThrow(() -> r.refuse("申请不存在", "Application not found"));
        Store.Goods g = st.goods(r, String.valueOf(a.goodsId));
        if (g.userId != me.id) {
            throw r.refuse("只能送出自己的物品", "You can only give away your own items");
        }
        if (g.state.equals("paid") || st.applyLogs.stream().anyMatch(x -> x.goodsId == g.id && !x.doneAt.isEmpty())) {
            throw r.refuse("该物品已送出", "This item has already been given away");
        }
        a.doneAt = Trade.now();
        g.state = "paid";
        Trade.Order o = tr.newOrder(g, a.userId, BigDecimal.ZERO, Trade.FACE_TO_FACE);
        o.address = tr.addresses.stream().filter(x -> x.id() == a.deliveryAddressId).findFirst().orElse(Trade.Address.NONE);
        o.state = "waiting_delivery";
        o.paidAt = a.doneAt;
        tr.notifyOrder(o, me.id, "", "");
        return r.ok(Api.obj("order", tr.orderJson(r, o)), "送出成功", "Given away");
    }

    private Api.Reply list(Req r, boolean in) {
        Store.User me = st.login(r);
        List<Trade.Order> mine = tr.orders.stream().filter(o -> (in ? o.buyerId : o.sellerId) == me.id)
            .sorted(Comparator.comparingLong((Trade.Order o) -> o.id).reversed()).toList();
        return r.ok(Api.obj("orders", GoodsRoutes.page(mine.stream(), r.param("page")).map(o -> tr.orderJson(r, o)).toList()));
    }

    /** The order if the user is its buyer (when buyer) or its seller (when seller). */
    private Trade.Order order(Req r, String id, boolean buyer, boolean seller) {
        Store.User me = st.login(r);
        long oid = Store.id(id.trim());
        return tr.orders.stream().filter(o -> o.id == oid && (buyer && o.buyerId == me.id || seller && o.sellerId == me.id))
            .findFirst().orElseThrow(() -> r.refuse("订单不存在", "Order not found"));
    }

    private Api.Route step(boolean buyer, String from, String to, String zh, String en) {
        return (r, a) -> {
            Trade.Order o = order(r, a[0], buyer, !buyer);
            move(r, o, from, to);
            tr.notifyOrder(o, buyer ? o.buyerId : o.sellerId, "", "");
            return r.ok(Api.obj("order", tr.orderJson(r, o)), zh, en);
        };
    }

    /** Checks and makes one state change; being paid marks the payment log paid and takes one from the stock (none left: sold). */
    private void move(Req r, Trade.Order o, String from, String to) {
        if (!o.state.equals(from)) {
            throw r.refuse("订单当前状态为“" + tr.stateName(r, o.state) + "”，无法操作",
                "This order is \"" + tr.stateName(r, o.state) + "\" and cannot be changed this way");
        }
        if (to.equals("waiting_delivery")) {
            if (o.goods.state.equals("paid")) {
                throw r.refuse("该物品已售出", "This item has already been sold");
            }
            o.paidAt = Trade.now();
            if (--o.goods.stockCount <= 0) {
                o.goods.state = "paid";
            }
        }
        o.state = to;
    }

    private Api.Reply ship(Req r, String[] args) {
        Trade.Order o = order(r, args[0], false, true);
        String company = r.param("order[express_company]").trim();
        String number = r.param("order[express_tracking_number]").trim();
        if (company.isEmpty() || number.isEmpty()) {
            throw r.refuse("请填写快递公司和运单号", "Please enter the courier and the tracking number");
        }
        move(r, o, "waiting_delivery", "waiting_receive");
        o.expressCompany = company;
        o.trackingNumber = number;
        tr.notifyOrder(o, o.sellerId, " " + company + " " + number, " " + company + " " + number);
        return r.ok(Api.obj("order", tr.orderJson(r, o)), "已发货：" + company + " " + number, "Shipped: " + company + " " + number);
    }

    /** The path id is the order id. */
    private Api.Reply paymentLog(Req r, String[] args) {
        Trade.Order o = order(r, args[0], true, true);
        return r.ok(Api.obj("payment_log", Api.obj("id", o.logId, "number", o.number, "amount", st.symbol(o.goods)
            + Store.money(o.amount.add(o.deliveryFee)), "payee", st.users.get(o.sellerId).nickname, "paid_at", o.paidAt,
            "state", o.paidAt.isEmpty() ? "pending" : "paid", "payment_method_option", tr.payJson(r, o.payType))));
    }

    /** A Ping++ charge for the SDK stand-in, which answers unpaid; nothing here marks the order paid. */
    private Api.Reply charge(Req r, String[] args) {
        Store.User me = st.login(r);
        long logId = Store.id(r.param("payment_log_id").trim());
        Trade.Order o = tr.orders.stream().filter(x -> x.logId == logId && x.buyerId == me.id).findFirst()
            .orElseThrow(() -> r.refuse("支付记录不存在", "Payment not found"));
        if (!o.state.equals("waiting_payment") || !o.payType.startsWith("PINGXX_")) {
            throw r.refuse("该订单当前无法在线支付", "This order cannot be paid online now");
        }
        BigDecimal cents = o.amount.add(o.deliveryFee).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP);
        // Ping++ charge objects also carry fields this one leaves out, among them credential,
        // which the client SDK needs to start a payment. This charge also always reports paid as
        // false.
        JsonObject charge = Api.obj("id", "ch_" + st.hex(12), "object", "charge", "livemode", false, "paid", false,
            "channel", o.payType.equals("PINGXX_ALIPAY") ? "alipay" : "wx", "order_no", o.number, "amount", cents,
            "currency", "cny", "subject", Trade.title(o.goods));
        return r.ok(charge, "请完成支付", "Please complete the payment");
    }
}
