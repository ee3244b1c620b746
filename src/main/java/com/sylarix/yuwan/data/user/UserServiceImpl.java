/*
 * Turns each user action (phone login, profile and address edits, following, applying for and
 * bidding on goods, orders, payments, chats, notifications, reports) into one HTTP request to a
 * path under RequestURL.HOST. Every method follows the same path. It builds headers, usually
 * areaid and locale from AppConfig plus the caller's token, though wxLogin and facebookLogin send
 * none. It adds form parameters where needed, wraps both with the URL and a Gson TypeToken for
 * Response in a GsonRequest, and adds that to the queue from AppManager. The class holds no
 * fields, so calls share only those static values and the queue, and each method returns before
 * its reply exists. Updates and deletes travel as POST carrying a _method field that names the
 * intended verb.
 */
package com.sylarix.yuwan.data.user;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.util.net.GsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, so one instance can serve any number of callers; each method allocates its own
 * header and parameter maps, and no map outlives the request it was built for.
 */
public class UserServiceImpl implements UserService {

    /**
     * Posts the phone number to sms_codes.json with only the area and locale headers and no token
     * header. The one listener object fills both listener slots of GsonRequest, here and in every
     * method below, so it must cope with success and failure alike.
     */
    @Override
    public void sendSmsCode(String mobile, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<String, String>();
        // Area_ID and LOCALE are read when the method runs, so a change to those static values
        // affects only requests built afterwards, not ones already queued.
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The empty anonymous TypeToken subclass captures the generic type Response at runtime so
        // Gson can deserialize the reply body into it; every method repeats this same idiom.
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "sms_codes.json", params, headers, new TypeToken<Response>() {
            }, listener, listener);
        // Adding to the queue is the only step that sends anything; the method then returns at
        // once, and the outcome reaches the listener afterwards.
        AppManager.getRequestQueue().add(request);

    }

    /**
     * Posts the phone number with the SMS code's id and value to
     * users/validate_mobile_or_login.json. Unlike the other calls that take a token, this one
     * sends it in the form body under the key oauth_token, not in a token header, so the header
     * map carries only area and locale.
     */
    @Override
    public void checkSmsCode(String mobile, String sms_validation_code_id, String sms_validation_code_value, String access_token,
        DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_validation_code_id", sms_validation_code_id);
        params.put("sms_validation_code_value", sms_validation_code_value);
        // The parameter is named access_token but the key sent is oauth_token; the key is what the
        // endpoint reads, so it must stay as written whatever the Java name.
        params.put("oauth_token", access_token);
        GsonRequest<Response> request = new GsonRequest<>(Request.Method.POST, RequestURL.HOST + "users/validate_mobile_or_login.json",
            params, headers, new TypeToken<Response>() {
        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }



    /**
     * Posts nickname, avatar_key, the SMS code pair and wx_openid to users.json with no token
     * header. The code value goes under sms_validation_code_token, whereas checkSmsCode and
     * changeMobile send theirs as sms_validation_code_value, so each key must match what its own
     * endpoint expects.
     */
    @Override
    public void loginOrRegister(String nickname, String avatar_key, String code_id, String code_value, String wx_openid,
        DefaultResponseListener<Response> loginListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("avatar_key", avatar_key);
        params.put("nickname", nickname);
        params.put("sms_validation_code_id", code_id);
        params.put("sms_validation_code_token", code_value);
        // wx_openid is put even when the caller passes null; a HashMap accepts null values, and
        // how such a value is encoded on the wire is left to GsonRequest.
        params.put("wx_openid", wx_openid);
        GsonRequest<Response> request = new GsonRequest<>(Request.Method.POST, RequestURL.HOST + "users.json", params, headers,
            new TypeToken<Response>() {
            }, loginListener, loginListener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts the code to the wechat callback path. The header argument is null rather than an empty
     * map, so neither areaid nor locale accompanies this request, and GsonRequest must accept a
     * null header map for the call to go out.
     */
    @Override
    public void wxLogin(String code, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "oauth/wechat/callback.json",
            params, null, new TypeToken<Response>() {
        }, listener, listener);
        AppManager.getRequestQueue().add(request);

    }

    /**
     * The argument named code is sent under the key access_token to the facebook callback path.
     * Like wxLogin, it passes null headers, so no area or locale is attached.
     */
    @Override
    public void facebookLogin(String code, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", code);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "oauth/facebook/callback.json",
            params, null, new TypeToken<Response>() {
        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Issues a GET on goods_items/new.json with null params and the token, area and locale in
     * headers. For GET calls in this class anything the server needs rides in headers or the query
     * string, never a body.
     */
    @Override
    public void getQiNiuToken(String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "goods_items/new.json", null, headers, new TypeToken<Response>() {

            }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Sends the nickname and avatar key nested under user[...] keys, the bracket form a
     * form-encoded body uses for fields of one object. The verb is POST to my/user.json with
     * _method=patch, so the server is asked to handle it as a PATCH.
     */
    @Override
    public void updateUserInfo(String token, String nickname, String avatar_key, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user[nickname]", nickname);
        params.put("user[avatar_key]", avatar_key);
        // The lower-case value patch is the override verb; the same value is used by every update
        // call here, and delete by every removal.
        params.put("_method", "patch");
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/user.json", params, headers, new TypeToken<Response>() {

            }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Builds the query by plain concatenation: id 7, page 2 and type posts give
     * users/7.json?page=2&type=posts. Values are appended exactly as given, and a null argument
     * becomes the text null in the URL, following Java string concatenation.
     */
    @Override
    public void getUserHome(String id, String page, String token, String type, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET,
            RequestURL.HOST + "users/" + id + ".json?page=" + page + "&type=" + type, null, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Reads the user's delivery addresses with a GET on my/delivery_addresses.json; only the
     * headers identify whose list is returned.
     */
    @Override
    public void getAddressList(String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/delivery_addresses.json", null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts the five address fields under delivery_address[...] keys to the same path
     * getAddressList reads, so the HTTP verb alone tells adding from listing. Each field is a
     * string passed through unchanged; any format check on mobile or postcode is up to the caller.
     */
    @Override
    public void addAddress(String token, String real_name, String mobile, String address, String postcode, String label,
        DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("delivery_address[real_name]", real_name);
        params.put("delivery_address[mobile]", mobile);
        params.put("delivery_address[address]", address);
        params.put("delivery_address[label]", label);
        params.put("delivery_address[postcode]", postcode);
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/delivery_addresses.json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same fields as addAddress but aimed at one record, with id 12 giving
     * my/delivery_addresses/12.json, plus _method=patch. All five fields are put on every call, so
     * the caller supplies each value, not only the ones that changed.
     */
    @Override
    public void updateAddress(String token, String id, String real_name, String mobile, String address, String postcode, String label,
        DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("delivery_address[real_name]", real_name);
        params.put("delivery_address[mobile]", mobile);
        params.put("delivery_address[address]", address);
        params.put("delivery_address[label]", label);
        params.put("delivery_address[postcode]", postcode);
        // Without this field the server would see a plain POST on a single-record path rather than
        // an update request.
        params.put("_method", "patch");
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/delivery_addresses/" + id + ".json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Removal is a POST whose only body field is _method=delete, sent to the same per-id path
     * updateAddress uses; the id in the path is the sole selector of the record.
     */
    @Override
    public void deleteAddress(String token, String id, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("_method", "delete");
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/delivery_addresses/" + id + ".json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts goods_item_id, delivery_address_id and reason to apply_logs.json with the usual token
     * headers; the address id must be one the server already holds for this user.
     */
    @Override
    public void addApplyGood(String token, String good_id, String reason, String delivery_address_id,
        DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_item_id", good_id);
        params.put("delivery_address_id", delivery_address_id);
        params.put("reason", reason);
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "apply_logs.json", params, headers,
            new TypeToken<Response>() {

            }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * A patch override on apply_logs/{id}.json with no other fields, so the path id alone tells
     * the server which application record to act on; id 4 gives apply_logs/4.json.
     */
    @Override
    public void sendApplyGoodOut(String id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "apply_logs/" + id + ".json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts apply_log_id to my/out/orders.json. The out segment groups it with the getOut listings
     * and changeOrder, while addPayOrder posts to my/in/orders.json.
     */
    @Override
    public void createApplyOrder(String apply_log_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("apply_log_id", apply_log_id);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/out/orders.json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts goods_item_id and price to bid_logs.json. The price travels as the string given, so
     * any rounding, currency format or minimum is the caller's or the server's concern.
     */
    @Override
    public void addBidGood(String token, String good_id, String price, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_item_id", good_id);
        params.put("price", price);
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "bid_logs.json", params, headers,
            new TypeToken<Response>() {

            }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts followed_id as a form field to user_follows.json to create the follow.
     */
    @Override
    public void followUser(String token, String followed_id, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("followed_id", followed_id);
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "user_follows.json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Here the followed user's id sits in the path, user_follows/{followed_id}.json, with
     * _method=delete as the only body field, whereas followUser posts the same id as a field on
     * the collection path.
     */
    @Override
    public void cancelfollowUser(String token, String followed_id, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("_method", "delete");
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "user_follows/" + followed_id + ".json", params, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * GET on user_follows.json with type appended unencoded; type 1 gives
     * user_follows.json?type=1, and the value chooses which follow list the server returns.
     */
    @Override
    public void followUserList(String type, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "user_follows.json?type=" + type, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts category_id to my/follow_categories.json with the token headers.
     */
    @Override
    public void followCategory(String token, String category_id, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", category_id);
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/follow_categories.json",
            params, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts the raw keyword text under search_keyword to my/follow_search_keywords.json; the text
     * is form-encoded in the body, not placed in the URL.
     */
    @Override
    public void followSearchKeyword(String token, String search_keyword, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("search_keyword", search_keyword);
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/follow_search_keywords.json",
            params, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * search_keyword_id is sent twice, in the path my/follow_search_keywords/{id}.json and as a
     * body field, alongside _method=delete.
     */
    @Override
    public void unfollowSearchKeyword(String token, String search_keyword_id, DefaultResponseListener<Response> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("search_keyword_id", search_keyword_id);
        params.put("_method", "delete");
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/follow_search_keywords/" + search_keyword_id + ".json",
                params, headers, new TypeToken<Response>() {

            }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Reads my/follow_search_keywords.json with GET, the same collection followSearchKeyword adds
     * to and unfollowSearchKeyword removes from.
     */
    @Override
    public void followCategoryList(String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/follow_search_keywords.json", null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Lists goods on the in side under the bid path, filtered by state appended unencoded;
     * getInFreeGoods and getInSurplusGoods differ only in the path segment free or surplus.
     */
    @Override
    public void getInBidGoods(String token, String state, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/in/bid_goods_items.json?state=" + state, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same as getInBidGoods except the path segment free_goods_items.
     */
    @Override
    public void getInFreeGoods(String token, String state, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/in/free_goods_items.json?state=" + state, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same as getInBidGoods except the path segment surplus_goods_items.
     */
    @Override
    public void getInSurplusGoods(String token, String state, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/in/surplus_goods_items.json?state=" + state, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * The out counterparts page by page number instead of filtering by state: page 3 gives
     * my/out/bid_goods_items.json?page=3; the free and surplus variants below change only that
     * segment.
     */
    @Override
    public void getOutBidGoods(String token, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/out/bid_goods_items.json?page=" + page, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same as getOutBidGoods except the path segment free_goods_items.
     */
    @Override
    public void getOutFreeGoods(String token, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/out/free_goods_items.json?page=" + page, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same as getOutBidGoods except the path segment surplus_goods_items.
     */
    @Override
    public void getOutSurplusGoods(String token, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/out/surplus_goods_items.json?page=" + page, null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * GET on my/rongcloud/token.json where the app token in the headers identifies the user; the
     * reply is parsed into Response like every other call here.
     */
    @Override
    public void getRongCloudUserToken(String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/rongcloud/token.json", null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts payment_log_id to a create endpoint under my/ with the token headers; the reply comes
     * back as Response for the caller to read.
     */
    @Override
    public void getPayCharge(String token, String payment_log_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("payment_log_id", payment_log_id);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/pingxx/create.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * GET on my/orders/{order_id}/status.json, so order 5 gives my/orders/5/status.json. Each call
     * enqueues a separate request; nothing here merges or skips repeated checks for the same
     * order.
     */
    @Override
    public void checkOrderStatus(String token, String order_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request =
            new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "my/orders/" + order_id + "/status.json", null, headers,
                new TypeToken<Response>() {

                }, listener, listener);
        AppManager.getRequestQueue().add(request);

    }

    /**
     * Nests the three fields under order[...] keys and posts them to my/in/orders.json.
     * payment_method is passed through as a plain string, so the caller must supply a value the
     * server recognises.
     */
    @Override
    public void addPayOrder(String token, String goods_item_id, String delivery_address_id, String payment_method,
        DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("order[goods_item_id]", goods_item_id);
        params.put("order[payment_method]", payment_method);
        params.put("order[delivery_address_id]", delivery_address_id);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/in/orders.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts payment_id to a payment endpoint under my/ but, unlike the other my/ calls that act
     * for a user, sends no token header; only area and locale go with it.
     */
    @Override
    public void sendPayIdToServer(String payment_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("payment_id", payment_id);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/paypal/payment.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts the suggestion to app_suggestions.json with the user named by the user_id body field
     * instead of a token header; content and contact are free text sent unchanged.
     */
    @Override
    public void addAppSuggest(String user_id, String content, String contact, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("content", content);
        params.put("contact", contact);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "app_suggestions.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Combines a token header with the new number and the SMS code's id and value, under the same
     * keys checkSmsCode uses, and posts to my/mobile.json with _method=patch.
     */
    @Override
    public void changeMobile(String mobile, String code_id, String code_value, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_validation_code_id", code_id);
        params.put("sms_validation_code_value", code_value);
        params.put("_method", "patch");
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/mobile.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Despite the get prefix, this is a POST to my/qrcodes.json with type and goods_item_id as
     * form fields; the reply carries whatever the server returns for that pair.
     */
    @Override
    public void getQrCode(String type, String good_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("goods_item_id", good_id);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "my/qrcodes.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * A POST with null params: the scanned value qtoken appears only in the path, so qtoken abc
     * gives my/qrcodes/abc/scan.json, and it is appended without encoding.
     */
    @Override
    public void scanQrCode(String qtoken, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST,
            RequestURL.HOST + "my/qrcodes/" + qtoken + "/scan.json", null, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts goods_item_id and the report type to report_goods_logs.json with the token headers.
     */
    @Override
    public void reportGoods(String goods_item_id, String type, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("goods_item_id", goods_item_id);
        params.put("type", type);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "report_goods_logs.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Sends comment_id, apply_log_id and type together to report_comments_logs.json; either id may
     * be null in the map, and how GsonRequest encodes a null value decides what the server sees.
     */
    @Override
    public void reportComments(String comment_id, String apply_log_id, String type, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("apply_log_id", apply_log_id);
        params.put("type", type);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "report_comments_logs.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);

    }

    /**
     * GET on app_start_pages.json with area and locale only, so it needs no token.
     */
    @Override
    public void getStartPage(DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET, RequestURL.HOST + "app_start_pages.json", null,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts latitude and longitude as strings to areas/locate.json; the currently configured
     * Area_ID header is still sent alongside them.
     */
    @Override
    public void getAreaInfo(String lat, String lng, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, RequestURL.HOST + "areas/locate.json", params,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }
    /**
     * Overloaded with the version taking only goods_item_id below; Java picks by argument count,
     * three here and two there. This one pages my/goods_item_chats.json by page number with the
     * token headers.
     */
    @Override
    public void getGoodsItemChats(String token, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
            , RequestURL.HOST + "my/goods_item_chats.json?page=" + page, null, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same as the paged getGoodsItemChats but on the list_buying path.
     */
    @Override
    public void getGoodsItemChatsBuying(String token, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
            , RequestURL.HOST + "my/goods_item_chats/list_buying.json?page=" + page, null, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Same as the paged getGoodsItemChats but on the list_selling path.
     */
    @Override
    public void getGoodsItemChatsSelling(String token, String page, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
            , RequestURL.HOST + "my/goods_item_chats/list_selling.json?page=" + page, null, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Posts the message content and price together with both goods_item_id and goods_item_chat_id
     * to my/goods_item_messages.json; all four keys are put on every call, even when a value is
     * null.
     */
    @Override
    public void addGoodsItemMessage(String token, String goods_item_id, String content, String price,
        String goods_item_chat_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("goods_item_id", goods_item_id);
        params.put("goods_item_chat_id", goods_item_chat_id);
        params.put("content", content);
        params.put("price", price);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST
            , RequestURL.HOST + "my/goods_item_messages.json", params, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);

    }

    /**
     * A patch override on my/goods_item_messages/{id}/accept.json with no other fields;
     * refuseGoodsItemPrice is identical except the last segment refuse.
     */
    @Override
    public void acceptGoodsItemPrice(String token, String goods_item_message_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST
            , RequestURL.HOST + "my/goods_item_messages/" + goods_item_message_id + "/accept.json", params, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * Mirror of acceptGoodsItemPrice ending in refuse.json; the path alone decides which answer
     * the server records.
     */
    @Override
    public void refuseGoodsItemPrice(String token, String goods_item_message_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST
            , RequestURL.HOST + "my/goods_item_messages/" + goods_item_message_id + "/refuse.json", params, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);

    }

    /**
     * GET on my/goods_item_messages/new.json with both ids in the query; chat 3 and item 9 give
     * ?goods_item_chat_id=3&goods_item_id=9.
     */
    @Override
    public void showGoodsItemChat(String token, String goods_item_chat_id, String goods_item_id,
        DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
            , RequestURL.HOST + "my/goods_item_messages/new.json?goods_item_chat_id=" + goods_item_chat_id + "&goods_item_id="+ goods_item_id, null,
            headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);

    }

    /**
     * GET on my/goods_item_chats/goods_item_list.json filtered by goods_item_id; it sends no token
     * header even though the path is under my/.
     */
    @Override
    public void getGoodsItemChats(String goods_item_id, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
            , RequestURL.HOST + "my/goods_item_chats/goods_item_list.json?goods_item_id=" + goods_item_id, null, headers, new TypeToken<Response>() {

        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * GET on my/notifications.json with message_type appended unencoded, so type 2 gives
     * ?message_type=2.
     */
    @Override
    public void showMyMessage(String token, String message_type, DefaultResponseListener<Response> listener) {
            Map<String, String> headers = new HashMap<>();
            headers.put("areaid", AppConfig.Area_ID);
            headers.put("token", token);
            headers.put("locale", AppConfig.LOCALE);
            GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
                , RequestURL.HOST + "my/notifications.json?message_type=" + message_type, null, headers, new TypeToken<Response>() {
            }, listener, listener);
            AppManager.getRequestQueue().add(request);
    }

    /**
     * A patch override on my/out/orders/{order_id}/transition_to_waiting_receive.json; the path
     * names the target state, so the body holds only _method.
     */
    @Override
    public void changeOrder(String order_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("areaid", AppConfig.Area_ID);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        Map<String, String> params = new HashMap<>();
        params.put("_method", "patch");
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST
            , RequestURL.HOST + "my/out/orders/" + order_id+"/transition_to_waiting_receive.json", params, headers, new TypeToken<Response>() {
        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }

    /**
     * The only method whose areaid header comes from an argument rather than AppConfig.Area_ID,
     * which lets a caller send an area id other than the configured one, together with the token,
     * in a GET on init.json.
     */
    @Override
    public void checkAreaToken(String area_id, String token, DefaultResponseListener<Response> listener) {
        Map<String, String> headers = new HashMap<>();
        // Using area_id here leaves AppConfig.Area_ID untouched; any change to the configured area
        // must be made elsewhere once the reply arrives.
        headers.put("areaid", area_id);
        headers.put("token", token);
        headers.put("locale", AppConfig.LOCALE);
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.GET
            , RequestURL.HOST + "init.json", null, headers, new TypeToken<Response>() {
        }, listener, listener);
        AppManager.getRequestQueue().add(request);
    }
}
