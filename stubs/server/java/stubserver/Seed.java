// Stand-in for the app's backend, written for local runs and tests: the reference data read from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

final class Seed {
    static final class Group {
        String id;
        Map<String, String> name;
        String area_code;
        String currency_symbol;
    }

    static final class Area {
        String id;
        String group;
        String name;
        Map<String, String> display_name;
        double lat;
        double lng;
        JsonObject ads;
    }

    static final class Category {
        String id;
        Map<String, String> display_name;
        String icon_key;
    }

    static final class PayMethod {
        String type;
        Map<String, String> display_name;
        String image_key;
    }

    /** A user of the seed: logs in by SMS code like any other. */
    static final class User {
        String mobile;
        String nickname;
        String avatar_key;
    }

    /** An item of the seed; user numbers count users from 1, times are hours before (age) or after (bid_hours) the start. */
    static final class Goods {
        int user;
        int type_key;
        long area;
        long category;
        String title;
        String description;
        String address;
        List<String> images;
        String price;
        String delivery_fee;
        String bid_increment;
        int bid_hours;
        int age_hours;
        double lat;
        double lng;
        List<Entry> bids = List.of();
        List<Entry> applies = List.of();
        List<Entry> comments = List.of();
    }

    /** A bid (price), an application (text = reason) or a comment (text) by a seed user. */
    static final class Entry {
        int user;
        String price;
        String text;
    }

    String default_avatar_key;
    /** The app's released version, which the version page shows. */
    String app_version;
    List<User> users = List.of();
    List<Goods> goods = List.of();
    List<Group> groups;
    List<Area> areas;
    List<Category> categories;
    JsonObject keyword;
    JsonObject pages;
    List<PayMethod> payment_methods;

    static Seed load(Path file) throws IOException {
        return Req.GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Seed.class);
    }

    static String pick(Map<String, String> texts, boolean en) {
        return texts.getOrDefault(en ? "en" : "zh-CN", texts.getOrDefault("zh-CN", ""));
    }

    static JsonElement pick(JsonObject texts, boolean en) {
        return texts.has(en ? "en" : "zh-CN") ? texts.get(en ? "en" : "zh-CN") : texts.get("zh-CN");
    }

    Area area(String id) {
        return areas.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    Group group(String id) {
        return groups.stream().filter(g -> g.id.equals(id)).findFirst().orElseThrow();
    }

    /** AreaInfoModel: id, name, display_name in the locale, country_or_region_option {area_code, currency_symbol}. */
    JsonObject areaJson(Area a, boolean en) {
        Group g = group(a.group);
        return Api.obj("id", a.id, "name", a.name, "display_name", pick(a.display_name, en),
            "country_or_region_option", Api.obj("area_code", g.area_code, "currency_symbol", g.currency_symbol));
    }
}
