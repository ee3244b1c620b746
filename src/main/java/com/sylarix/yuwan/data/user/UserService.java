/*
 * Declares the user-side calls: login by wxLogin, facebookLogin or SMS code, profile and delivery
 * addresses, QR codes, payment orders, follows of users, categories and keywords, goods chats with
 * price offers, bids and applications, and service-token fetches. It keeps no state. Every
 * argument is a positional String, so swapped ids or tokens still compile.
 */
package com.sylarix.yuwan.data.user;

import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

/**
 * Each call returns nothing and delivers its result only through the listener. Most calls take the
 * session token.
 */
public interface UserService {


    /**
     * Takes only the code string and no session token.
     */
    public void wxLogin(String code,DefaultResponseListener<Response> mListener);

    /**
     * Takes the mobile number and no token.
     */
    public void sendSmsCode(String mobile,DefaultResponseListener<Response> mListener);

    /**
     * Pairs the mobile number with a code id and a code value, and takes access_token rather than
     * system_token.
     */
    public void checkSmsCode(String mobile, String sms_validation_code_id,String sms_validation_code_value,String access_token, DefaultResponseListener<Response> mListener);

    /**
     * No token is passed here.
     */
    public void loginOrRegister(String nickname,String avatar_key,String code_id,String code_value,String wx_openid,DefaultResponseListener<Response> mListener);

    /**
     * nickname comes before headportrait, and both follow the token.
     */
    public void updateUserInfo(String system_token,String nickname,String headportrait,DefaultResponseListener<Response> mGoodListener);

    /**
     * Keyed by user_id rather than by a session token.
     */
    public void addAppSuggest(String user_id,String content,String contact,DefaultResponseListener<Response> mGoodListener);

    public void getAddressList(String system_token,DefaultResponseListener<Response> mGoodListener);

    /**
     * addAddress and updateAddress use the same field order; updateAddress only inserts address_id
     * after system_token.
     */
    public void addAddress(String system_token,String real_name,String mobile,String address,String postcode,
                           String label,DefaultResponseListener<Response> mGoodListener);

    public void updateAddress(String system_token, String address_id,String real_name,String mobile,String address
            ,String postcode,
                              String label,DefaultResponseListener<Response> mGoodListener);

    public void deleteAddress(String system_token, String address_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * type comes first, then good_id, then token.
     */
    public void getQrCode(String type, String good_id,String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * qtoken and token are different values, and qtoken comes first.
     */
    public void scanQrCode(String qtoken, String token, DefaultResponseListener<Response> mGoodListener);

    public void facebookLogin(String code, DefaultResponseListener<Response> mGoodListener);

    /**
     * Both the code id and the code value are sent as separate strings.
     */
    public void changeMobile(String mobile, String code_id,String code_value,String token, DefaultResponseListener<Response> mGoodListener);

    public void getPayCharge(String system_token, String payment_log_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * payment_method is a string and comes after the delivery address id.
     */
    public void addPayOrder(String system_token, String goods_item_id, String delivery_address_id,String payment_method, DefaultResponseListener<Response> mGoodListener);

    public void checkOrderStatus(String system_token, String orderId, DefaultResponseListener<Response> mGoodListener);

    /**
     * Takes comment_id and apply_log_id together, then type, then token.
     */
    public void reportComments(String comment_id, String apply_log_id,String type,String token, DefaultResponseListener<Response> mGoodListener);

    public void getAreaInfo(String lat, String lng, DefaultResponseListener<Response> mGoodListener);

    /**
     * area_id comes before the token.
     */
    public void checkAreaToken(String area_id,String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * Takes access_token rather than system_token, plus a message_type string.
     */
    public void showMyMessage(String access_token,String message_type, DefaultResponseListener<Response> mGoodListener);

    public void createApplyOrder(String apply_log_id,String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * The getIn calls for bid, free and surplus goods take a state string, while the matching
     * getOut calls take page in the same position.
     */
    public void getInBidGoods(String system_token,String state, DefaultResponseListener<Response> mGoodListener);

    public void getOutBidGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void changeOrder(String order_id,String token, DefaultResponseListener<Response> mGoodListener);

    public void getInFreeGoods(String system_token,String state, DefaultResponseListener<Response> mGoodListener);

    public void getOutFreeGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void followCategory(String system_token, String category_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * AttentLabelFragment reads the following_search_keywords array from this call's data.
     */
    public void followCategoryList(String system_token, DefaultResponseListener<Response> mGoodListener);

    /**
     * Unfollowing takes the keyword's id, not the keyword text passed here.
     */
    public void followSearchKeyword(String system_token, String search_keyword, DefaultResponseListener<Response> mGoodListener);

    public void unfollowSearchKeyword(String system_token, String search_keyword_id, DefaultResponseListener<Response> mGoodListener);


    public void getInSurplusGoods(String system_token,String state, DefaultResponseListener<Response> mGoodListener);

    public void getOutSurplusGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    /**
     * This and the Selling and Buying variants take system_token and page.
     */
    public void getGoodsItemChats(String system_token, String page, DefaultResponseListener<Response> mGoodListener);

    /**
     * This overload takes no token. Overload resolution picks it by argument count alone.
     */
    public void getGoodsItemChats(String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void getGoodsItemChatsSelling(String system_token, String page, DefaultResponseListener<Response> mGoodListener);


    public void getGoodsItemChatsBuying(String system_token, String page, DefaultResponseListener<Response> mGoodListener);

    /**
     * The chat id comes before the goods item id.
     */
    public void showGoodsItemChat(String system_token, String goods_item_chat_id,String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void getStartPage(DefaultResponseListener<Response> mListener);

    /**
     * type comes before the token. AttentUserFragment passes "0" here.
     */
    public void followUserList(String type,String system_token, DefaultResponseListener<Response> mListener);

    /**
     * Takes id, page, token and type in that order, so type comes last here but first in
     * followUserList.
     */
    public void getUserHome(String id,String page,String token,String type, DefaultResponseListener<Response> mGoodListener);

    /**
     * followUser and cancelfollowUser take the same pair: system_token and followed_id.
     */
    public void followUser(String system_token, String followed_id, DefaultResponseListener<Response> mGoodListener);

    public void cancelfollowUser(String system_token, String followed_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * Both token fetches take only system_token.
     */
    public void getRongCloudUserToken(String system_token, DefaultResponseListener<Response> mGoodListener);

    public void getQiNiuToken(String system_token, DefaultResponseListener<Response> mGoodListener);

    /**
     * content and price are both strings, and goods_item_chat_id comes last.
     */
    public void addGoodsItemMessage(String system_token, String goods_item_id, String content, String price, String goods_item_chat_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * acceptGoodsItemPrice and refuseGoodsItemPrice both key on goods_item_message_id; in the
     * refuse call the token parameter is named accessToken.
     */
    public void acceptGoodsItemPrice(String system_token, String goods_item_message_id, DefaultResponseListener<Response> mGoodListener);

    public void refuseGoodsItemPrice(String accessToken, String goods_item_message_id, DefaultResponseListener<Response> mGoodListener);

    public void reportGoods(String goods_item_id, String type, String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * Takes only payment_id and no token.
     */
    public void sendPayIdToServer(String payment_id, DefaultResponseListener<Response> mGoodListener);


    public void addApplyGood(String system_token,String good_id, String reason, String delivery_address_id, DefaultResponseListener<Response> mGoodListener);

    public void sendApplyGoodOut(String id,String token, DefaultResponseListener<Response> mGoodListener);




    /**
     * price is sent as a string.
     */
    public void addBidGood(String system_token, String goods_item_id, String price, DefaultResponseListener<Response> mGoodListener);

}
