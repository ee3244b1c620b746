// Stand-in for the app's backend, written for local runs and tests: the user's delivery addresses (list, add, edit, delete).
package stubserver;

import com.google.gson.JsonObject;

/**
 * Registers the address routes, whose changes act on the list in Trade after mine checks the
 * logged-in owner.
 */
final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(Api api, Trade tr) {
        api.add("GET", "my/delivery_addresses", (r, a) -> r.ok(Api.obj("delivery_addresses",
            tr.addressesOf(tr.st.login(r)).stream().map(Trade::addressJson).toList())));
        api.add("POST", "my/delivery_addresses", (r, a) -> save(r, tr, -1, 0, tr.st.login(r).id));
        api.add("PATCH", "my/delivery_addresses/:id", (r, a) -> {
            Trade.Address old = mine(r, tr, a[0]);
            return save(r, tr, tr.addresses.indexOf(old), old.id(), old.userId());
        });
        api.add("DELETE", "my/delivery_addresses/:id", (r, a) -> {
            tr.addresses.remove(mine(r, tr, a[0]));
            return r.ok(new JsonObject(), "地址已删除", "Address deleted");
        });
    }

    static Trade.Address mine(Req r, Trade tr, String id) {
        long uid = tr.st.login(r).id;
        long aid = Store.id(id.trim());
        return tr.addresses.stream().filter(x -> x.id() == aid && x.userId() == uid).findFirst()
            .orElseThrow(() -> r.refuse("地址不存在", "Address not found"));
    }

    /** Adds (index -1, id 0) or replaces the address at index; orders keep the record they were made with. */
    private static Api.Reply save(Req r, Trade tr, int index, long id, long userId) {
        if (field(r, "real_name").isEmpty() || field(r, "mobile").isEmpty() || field(r, "address").isEmpty()) {
            throw r.refuse("请填写收货人、手机号和地址", "Please enter the name, phone number and address");
        }
        Trade.Address x = new Trade.Address(id > 0 ? id : tr.nextId(), userId, field(r, "real_name"), field(r, "mobile"), field(r, "address"),
            field(r, "postcode"), field(r, "label"));
        if (index < 0) {
            tr.addresses.add(x);
        } else {
            tr.addresses.set(index, x);
        }
        return r.ok(Api.obj("delivery_address", Trade.addressJson(x)), "地址已保存", "Address saved");
    }

    private static String field(Req r, String name) {
        return r.param("delivery_address[" + name + "]").trim();
    }
}
