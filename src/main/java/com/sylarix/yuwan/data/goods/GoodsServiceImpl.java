/*
 * Turns each goods, comment, area, search, order and map operation into one asynchronous HTTP
 * request against RequestURL.HOST and hands it to the shared Volley queue from
 * AppManager.getRequestQueue(). Every method follows the same path. It builds a header map (areaid
 * and locale from AppConfig, plus token when the caller supplies one) and, for writes, a
 * form-parameter map. It then appends a path and query to the host, wraps everything in a
 * GsonRequest typed by TypeToken<Response>, and enqueues it. Nothing is returned: results reach
 * the caller only through the listener, which is given in both trailing listener slots.
 */
package com.sylarix.yuwan.data.goods;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.util.net.GsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields; every header and parameter map is created inside the call that uses it, so
 * concurrent or repeated calls never share or leak values into each other, and no call needs
 * another to run first.
 */
public class GoodsServiceImpl implements GoodsService {
    /**
     * GETs cache.json with lat and lng pasted into the query as given, without URL encoding; for
     * lat "22.3" and lng "114.1" the URL ends in cache.json?lat=22.3&lng=114.1. Java string
     * concatenation turns a null argument into the text null, so a missing coordinate goes out as
     * lat=null rather than being dropped. No token is sent, so this request carries no user
     * identity.
     */
    @Override
    public void getHome(String lat, String lng, DefaultResponseListener<Response> listener) {
        // areaid and locale are read from AppConfig each time the method runs, so changing those
        // values affects only requests built afterwards, never ones already queued.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        // The empty anonymous TypeToken subclass exists to capture the Response type at runtime
        // for Gson, since a plain Response.class literal would work only for non-generic targets;
        // the same listener object fills both trailing listener parameters, so whatever
        // GsonRequest reports through either slot reaches one place.
        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "cache.json?lat=" + lat + "&lng=" + lng,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        // Adding to the queue returns immediately; the method finishes before any network traffic
        // completes, and the listener is invoked later by the queue, not from inside this call.
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * POSTs a new item to goods_items.json as a form of twelve goods_item[...] fields. The token
     * argument never enters the form; it travels only as a header. Every argument string is sent
     * as-is, so numeric values such as price, bid_increment, lat and lng must already be formatted
     * the way the server expects, because nothing here parses or validates them.
     */
    @Override
    public void addGoods(final String token, final String make_offer_disabled, final String location_is_visible, final String area_id, final String type,
                         final String title, final String address, final String image_key, final String price,
                         final String bid_price, final String bid_increment, final String lat, final String lng,
                         DefaultResponseListener<Response> listener) {
        // Argument names and form keys differ: bid_price is sent as starting_price, unchanged.
        Map<String, String> params = new HashMap<>();
        // Keys use the bracketed goods_item[field] naming. params is a HashMap, which keeps no
        // insertion order, so the sequence of these puts carries no meaning for the encoded form.
        params.put("goods_item[area_id]", area_id);
        params.put("goods_item[type]", type);
        params.put("goods_item[title]", title);
        params.put("goods_item[address]", address);
        params.put("goods_item[image_key]", image_key);
        params.put("goods_item[price]", price);
        params.put("goods_item[starting_price]", bid_price);
        params.put("goods_item[bid_increment]", bid_increment);
        params.put("goods_item[lat]", lat);
        params.put("goods_item[lng]", lng);
        params.put("goods_item[location_is_visible]", location_is_visible);
        params.put("goods_item[make_offer_disabled]", make_offer_disabled);

        // The caller's token is added next to areaid and locale; reusing a key in a HashMap
        // overwrites the earlier value, so each header name appears once.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        // The params map is handed in as the POST body source, while the URL itself has no query
        // string, so all item data travels in the form rather than the address.
        final GsonRequest<Response> mGsonRequest = new GsonRequest<>(
                Request.Method.POST,
                RequestURL.HOST + "goods_items.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    /**
     * Changes one item's category through goods_items/{id}/update_category.json. The HTTP verb is
     * POST and the intended verb, patch, travels as the _method form field. Only the token header
     * is set here; areaid and locale are not added, unlike every other method in this class. For
     * id "5" and category_id "12" the body holds category_id=12 and _method=patch.
     */
    @Override
    public void updateCategory(String token, String id, String category_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);

        Map<String, String> params = new HashMap<>();
        params.put("category_id", category_id);
        // _method=patch is ordinary form data, not the request method; compare onShelveFree, which
        // uses Request.Method.PATCH directly and sends no body at all.
        params.put("_method", "patch");

        final GsonRequest<Response> mGsonRequest = new GsonRequest<>(
                Request.Method.POST,
                RequestURL.HOST + "goods_items/" + id + "/update_category.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs surplus_goods_items.json one page at a time. page is a string inserted verbatim, so
     * page "2" yields surplus_goods_items.json?page=2; any paging arithmetic is the caller's job.
     * No token header is sent.
     */
    @Override
    public void getFindHome(String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "surplus_goods_items.json?page=" + page,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Targets the recommended sub-path of the same resource as getFindHome and adds position. The
     * query order is page, then lat, then lng, which differs from the argument order (lat, lng,
     * page). Example: lat "1.5", lng "2.5", page "1" →
     * surplus_goods_items/recommended.json?page=1&lat=1.5&lng=2.5.
     */
    @Override
    public void getSurplusHome(String lat, String lng, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "surplus_goods_items/recommended.json?page=" + page + "&lat=" + lat + "&lng=" + lng,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * POSTs a comment to comments.json with content and goods_item_id as plain, unbracketed form
     * keys, plus the token header. Because content sits in the body rather than the URL, spaces or
     * & in the text do not split any query string here.
     */
    @Override
    public void addComment(String token, String content, String goods_item_id, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("goods_item_id", goods_item_id);

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<>(
                Request.Method.POST,
                RequestURL.HOST + "comments.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    /**
     * Reads a page of comments with a GET and no token. Both values go into the query unencoded:
     * goods_item_id "7" and page "3" → comments.json?goods_item_id=7&page=3.
     */
    @Override
    public void showComment(String goods_item_id, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "comments.json?goods_item_id=" + goods_item_id + "&page=" + page,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Places key_word into the query exactly as typed, whereas newSearchGoods runs its q through
     * URLEncoder first. A keyword containing a space, & or non-ASCII text therefore reaches the
     * URL unchanged here.
     */
    @Override
    public void searchGoods(String key_word, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "goods_items.json?key_word=" + key_word,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Lists items under the my/ prefix for the caller identified by the token header; page is the
     * only query value.
     */
    @Override
    public void myCommentGoods(final String token, final String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/goods_items/commented.json?&page=" + page,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Same shape as myCommentGoods, a token header plus a page query, against my/messages.json.
     * The header puts run in a different order here, which has no effect because headers is a
     * HashMap.
     */
    @Override
    public void getMyMessage(final String token, final String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        headers.put("token", token);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/messages.json?&page=" + page,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs goods_items/{id}/edit.json with the token header. Parameter order is (goods_item_id,
     * token), the reverse of updateGoodInfo's (token, id), so callers moving between the two must
     * swap arguments.
     */
    @Override
    public void editGoodInfo(String goods_item_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        headers.put("token", token);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "goods_items/" + goods_item_id + "/edit.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs goods_items/{id}.json, the same path updateGoodInfo posts to, but without any token
     * header; id "42" yields goods_items/42.json.
     */
    @Override
    public void showGoodInfo(String goods_item_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "goods_items/" + goods_item_id + ".json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Sends the full edit form for one item to goods_items/{id}.json as a POST that carries
     * _method=patch. There are seventeen goods_item[...] fields plus _method, eighteen entries in
     * all. id appears only in the path and token only in the header, so neither is duplicated in
     * the body.
     */
    @Override
    public void updateGoodInfo(final String token, final String id, final String stock_count, final String location_is_visible,
                               final String make_offer_disabled, final String description, final String old_price, final String title,
                               final String price, final String starting_price, final String bid_increment, final String address,
                               final String lat, final String lng, final String image_key, final String area_id, final String category_id,
                               final String delivery_fee, final String state, DefaultResponseListener<Response> listener) {
        // All listed fields are sent in a single request, each under a goods_item[...] key.
        Map<String, String> params = new HashMap<>();
        // Each field is put unconditionally; nothing here skips empty or unchanged values, so
        // whatever string the caller passes for a field is what gets sent.
        params.put("goods_item[stock_count]", stock_count);
        params.put("goods_item[location_is_visible]", location_is_visible);
        params.put("goods_item[make_offer_disabled]", make_offer_disabled);
        params.put("goods_item[description]", description);
        params.put("goods_item[old_price]", old_price);
        params.put("goods_item[title]", title);
        params.put("goods_item[address]", address);
        params.put("goods_item[lat]", lat);
        params.put("goods_item[lng]", lng);
        params.put("goods_item[area_id]", area_id);
        params.put("goods_item[category_id]", category_id);
        params.put("goods_item[state]", state);
        params.put("goods_item[price]", price);
        params.put("goods_item[image_key]", image_key);
        params.put("goods_item[starting_price]", starting_price);
        params.put("goods_item[bid_increment]", bid_increment);
        params.put("goods_item[delivery_fee]", delivery_fee);
        // _method sits in the same map as the goods_item fields but outside the brackets, making
        // it a top-level form key alongside the nested ones.
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        headers.put("token", token);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "goods_items/" + id + ".json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    /**
     * GETs apply_logs.json filtered by goods_item_id and requires the token header, whereas
     * showBidList reads bid_logs.json with no token. Parameter order is (good_id, token).
     */
    @Override
    public void showApplyList(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "apply_logs.json?goods_item_id=" + good_id,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Reads bid_logs.json for one item using only the shared areaid and locale headers; good_id
     * "8" → bid_logs.json?goods_item_id=8.
     */
    @Override
    public void showBidList(String good_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "bid_logs.json?goods_item_id=" + good_id,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Takes nothing but the listener, so the request depends only on AppConfig's area and locale;
     * repeated calls with unchanged config send identical requests.
     */
    @Override
    public void refrashBidGoods(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "bid_goods_items.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Identical in structure to refrashBidGoods except for the free_goods_items.json path.
     */
    @Override
    public void refrashFreeGoods(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "free_goods_items.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Parameterless GET of categories.json; the results may vary per area only through the areaid
     * header.
     */
    @Override
    public void showCategories(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "categories.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs areas.json. showAllAreas differs only by the all sub-path; both still send the current
     * areaid header.
     */
    @Override
    public void showAreas(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "areas.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs areas/all.json with the same headers as showAreas and no query string.
     */
    @Override
    public void showAllAreas(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "areas/all.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Puts keyword into areas/search.json?keyword= without encoding, so the caller must supply
     * text that is already safe for a query string.
     */
    @Override
    public void searchAreas(String keyword, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);


        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "areas/search.json?keyword=" + keyword,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs goods_item_labels.json with the raw keyword as its only query value.
     */
    @Override
    public void showLabels(String keyword, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "goods_item_labels.json?keyword=" + keyword,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Builds the path from category_id and a query of four values in fixed order: type_key,
     * order_by, page, user_id. The sortBy argument is sent under the name order_by. Example:
     * category "3", type_key "t", sortBy "s", page "1", user_id "9" →
     * categories/3/goods_items.json?type_key=t&order_by=s&page=1&user_id=9.
     */
    @Override
    public void categoryGoodsItem(String category_id, String type_key, String page, String user_id, String sortBy, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "categories/" + category_id + "/goods_items.json?type_key=" + type_key + "&order_by=" + sortBy + "&page=" + page + "&user_id=" + user_id,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Uses a real PATCH with a null params map, unlike the delete and order-state calls, which
     * POST a _method field instead. Path: my/out/free_goods_items/{id}/on_shelve.json.
     */
    @Override
    public void onShelveFree(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.PATCH,
                RequestURL.HOST + "my/out/free_goods_items/" + good_id + "/on_shelve.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Same as onShelveFree except for the bid_goods_items path segment.
     */
    @Override
    public void onShelveBid(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.PATCH,
                RequestURL.HOST + "my/out/bid_goods_items/" + good_id + "/on_shelve.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Same as onShelveFree except for the surplus_goods_items path segment.
     */
    @Override
    public void onShelveSurplus(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.PATCH,
                RequestURL.HOST + "my/out/surplus_goods_items/" + good_id + "/on_shelve.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Mirror of onShelveFree that ends in off_shelve.json instead of on_shelve.json; still a
     * direct PATCH with no body.
     */
    @Override
    public void offShelveFree(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.PATCH,
                RequestURL.HOST + "my/out/free_goods_items/" + good_id + "/off_shelve.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Direct PATCH to my/out/bid_goods_items/{id}/off_shelve.json with the token header.
     */
    @Override
    public void offShelveBid(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.PATCH,
                RequestURL.HOST + "my/out/bid_goods_items/" + good_id + "/off_shelve.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Direct PATCH to my/out/surplus_goods_items/{id}/off_shelve.json with the token header.
     */
    @Override
    public void offShelveSurplus(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.PATCH,
                RequestURL.HOST + "my/out/surplus_goods_items/" + good_id + "/off_shelve.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Deletes through a POST whose only form field is _method=delete, sent to
     * my/out/free_goods_items/{id}.json; the shelve methods on the same resource use a direct
     * PATCH instead.
     */
    @Override
    public void deleteFreeGoods(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        Map<String, String> params = new HashMap<>();
        params.put("_method", "delete");

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/out/free_goods_items/" + good_id + ".json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Same delete-by-_method pattern as deleteFreeGoods, under the bid_goods_items segment.
     */
    @Override
    public void deleteBidGoods(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        Map<String, String> params = new HashMap<>();
        params.put("_method", "delete");

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/out/bid_goods_items/" + good_id + ".json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Same delete-by-_method pattern as deleteFreeGoods, under the surplus_goods_items segment.
     */
    @Override
    public void deleteSurplusGoods(String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        Map<String, String> params = new HashMap<>();
        params.put("_method", "delete");

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/out/surplus_goods_items/" + good_id + ".json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Parameterless GET of search/keyword.json with only the area and locale headers.
     */
    @Override
    public void getSearchDefault(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "search/keyword.json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * The only method here that URL-encodes an argument: q is encoded, while category_id and page
     * are appended raw. per=10 and device_type=Android are constant query values, not caller
     * inputs. Example: q "red bike", page "2", category_id "4" →
     * search.json?q=red+bike&page=2&per=10&device_type=Android&category_id=4.
     */
    @Override
    public void newSearchGoods(String category_id, String q, String page, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        // newq starts as the raw q, so if encoding throws, the request still goes out carrying the
        // unencoded text.
        String newq = q;
        try {
            // UTF-8 encoding turns a space into + and reserved or non-ASCII characters into %XX
            // byte escapes; for instance a&b becomes a%26b, keeping & from splitting the query.
            newq = URLEncoder.encode(q, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // The branch only logs. UTF-8 is a charset every Java platform must support, so it is
            // not expected to run.
            e.printStackTrace();
        }

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "search.json?q=" + newq + "&page=" + page + "&per=10&device_type=Android" + "&category_id=" + category_id,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Sends keyword raw to search/suggest.json; unlike newSearchGoods, nothing here encodes it.
     */
    @Override
    public void searchSuggest(String keyword, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "search/suggest.json?keyword=" + keyword,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    // 获取购买订单列表
    @Override
    public void getOrderBuyList(String token, String page, DefaultResponseListener<Response> listener) {
        // Uses the my/in path with the token header; getOrderSellList is identical apart from the
        // my/out path. page is the only query value.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/in/orders.json?&page=" + page,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    // 获取卖出订单列表
    @Override
    public void getOrderSellList(String token, String page, DefaultResponseListener<Response> listener) {
        // my/out counterpart of getOrderBuyList: same headers and paging, different path segment.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/out/orders.json?&page=" + page,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }


    // 查看订单信息
    @Override
    public void showOrder(String order_id, String token, DefaultResponseListener<Response> listener) {
        // Reads my/orders/{id}.json, a path without the in or out segment, unlike
        // getBuyerOrderInfo and getSellerOrderInfo.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/orders/" + order_id + ".json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    // 获取商品订单
    @Override
    public void getGoodOrder(String goods_item_id, String token, DefaultResponseListener<Response> listener) {
        // GETs my/in/orders/new.json with goods_item_id as a query value and the token header;
        // order_id is not involved here.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/in/orders/new.json?goods_item_id=" + goods_item_id,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    // 购买人查看订单信息
    @Override
    public void getBuyerOrderInfo(String order_id, String token, DefaultResponseListener<Response> listener) {
        // GETs my/in/orders/{id}.json with the token header; getSellerOrderInfo reads the same id
        // under my/out.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/in/orders/" + order_id + ".json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    // 购买人取消订单
    @Override
    public void BuyerCancelOrder(String order_id, String token, DefaultResponseListener<Response> listener) {
        // POST to my/in/orders/{id}/cancel.json whose body holds only _method=patch; the order is
        // identified solely by the path.
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/in/orders/" + order_id + "/cancel.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    //买家确认收货
    @Override
    public void Buyerconfirm_receipt(String order_id, String token, DefaultResponseListener<Response> listener) {
        // Same POST-with-_method=patch pattern as BuyerCancelOrder, ending in
        // confirm_receipt.json.
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/in/orders/" + order_id + "/confirm_receipt.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    //买家确认完成交易
    @Override
    public void Buyerconfirm_finished(String order_id, String token, DefaultResponseListener<Response> listener) {
        // Same pattern again, ending in confirm_finished.json; body and headers match the other
        // buyer order actions.
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/in/orders/" + order_id + "/confirm_finished.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }


    //卖家查看订单信息
    @Override
    public void getSellerOrderInfo(String order_id, String token, DefaultResponseListener<Response> listener) {
        // Reads my/out/orders/{id}.json with the token header; no params map is built because this
        // is a plain GET.
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "my/out/orders/" + order_id + ".json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    //卖家取消订单
    @Override
    public void SellerCancelOrder(String order_id, String token, DefaultResponseListener<Response> listener) {
        // Seller-side counterpart of BuyerCancelOrder, posting _method=patch to
        // my/out/orders/{id}/cancel.json.
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/out/orders/" + order_id + "/cancel.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);

    }

    // 卖家发货(填写快递单信息)
    @Override
    public void Sellertransition_to_waiting_receive(String order_id, String token, String express_company, String express_tracking_number, DefaultResponseListener<Response> listener) {
        // Sends express_company and express_tracking_number under bracketed order[...] keys plus
        // top-level _method=patch. The request path is confirm_delivery.json; both values travel
        // in the form body, so they need no URL encoding here.
        Map<String, String> params = new HashMap<>();
        params.put("order[express_company]", express_company);
        params.put("order[express_tracking_number]", express_tracking_number);
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/out/orders/" + order_id + "/confirm_delivery.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }


    // 卖家确认付款成功
    @Override
    public void Sellertransition_to_paid(String order_id, String token, DefaultResponseListener<Response> listener) {
        // Posts only _method=patch to my/out/orders/{id}/confirm_buyer_paid.json; the order id in
        // the path is the sole data item.
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");

        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.POST,
                RequestURL.HOST + "my/out/orders/" + order_id + "/confirm_buyer_paid.json",
                params,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * GETs map/addresses/nearby.json with lat and lng appended raw, e.g. lat "1.5", lng "2.5" →
     * nearby.json?lat=1.5&lng=2.5.
     */
    @Override
    public void getAddressBylatlng(String lat, String lng, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "map/addresses/nearby.json?lat=" + lat + "&lng=" + lng,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Adds keyword after lat and lng in the query, all unencoded; lat "1", lng "2", keyword "k" →
     * suggest.json?lat=1&lng=2&keyword=k.
     */
    @Override
    public void getAddressSuggest(String lat, String lng, String keyword, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(
                Request.Method.GET,
                RequestURL.HOST + "map/addresses/suggest.json?lat=" + lat + "&lng=" + lng + "&keyword=" + keyword,
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }

    /**
     * Uses order_id as the path id for my/payment_logs/{id}.json and sends the token header; there
     * is no query string.
     */
    @Override
    public void getPaymentLog(String order_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);

        final GsonRequest<Response> mGsonRequest = new GsonRequest<Response>(

                Request.Method.GET,
                RequestURL.HOST + "my/payment_logs/" + order_id + ".json",
                null,
                headers,
                new TypeToken<Response>() {
                },
                listener,
                listener);
        AppManager.getRequestQueue().add(mGsonRequest);
    }


}
