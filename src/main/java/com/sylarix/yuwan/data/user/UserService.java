package com.sylarix.yuwan.data.user;

import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

/**
 * Each call returns nothing and delivers its result only through the listener. Most calls take the
 * session token first; the exceptions are noted at each declaration.
 */
public interface UserService {


    public void wxLogin(String apikey,DefaultResponseListener<Response> mListener);

    /**
     * Takes access_token rather than system_token and no mobile number.
     */
    public void sendSmsCode(String access_token,DefaultResponseListener<Response> mListener);

    public void checkSmsCode(String system_token, String code,String mobile,String sms_type, DefaultResponseListener<Response> mListener);

    /**
     * No token is passed here. grant_type leads, and version is sent as a string.
     */
    public void loginOrRegister(String grant_type,String phone,String code,String user_id,String version,DefaultResponseListener<Response> mListener);

    public void updateUserInfo(String system_token,String nickname,String headportrait,DefaultResponseListener<Response> mGoodListener);

    public void addAppSuggest(String system_token,String content,String contact,DefaultResponseListener<Response> mGoodListener);

    public void getAddressList(String system_token,DefaultResponseListener<Response> mGoodListener);

    public void addAddress(String system_token,String control_type,String actor,String specialty,String introduction,
                           String location,DefaultResponseListener<Response> mGoodListener);

    /**
     * Same fields as addAddress, with address_id inserted after the token, so positional calls
     * must shift by one.
     */
    public void updateAddress(String system_token, String address_id,String control_type,String actor,String specialty
            ,String introduction,
                              String location,DefaultResponseListener<Response> mGoodListener);

    public void deleteAddress(String system_token, String address_id, DefaultResponseListener<Response> mGoodListener);

    public void getQrCode(String system_token, String mobile,String type, DefaultResponseListener<Response> mGoodListener);

    public void scanQrCode(String system_token, String json, DefaultResponseListener<Response> mGoodListener);

    public void facebookLogin(String access_token, DefaultResponseListener<Response> mGoodListener);

    /**
     * Both the code and codeMd5 are sent as separate strings.
     */
    public void changeMobile(String system_token, String mobile,String code,String codeMd5, DefaultResponseListener<Response> mGoodListener);

    public void getPayCharge(String system_token, String waybill, DefaultResponseListener<Response> mGoodListener);

    public void addPayOrder(String system_token, String charge, String waybill,String order_no, DefaultResponseListener<Response> mGoodListener);

    public void checkOrderStatus(String system_token, String orderId, DefaultResponseListener<Response> mGoodListener);

    public void reportComments(String system_token, String goods_item_comment_id,String remarks,String zan, DefaultResponseListener<Response> mGoodListener);

    public void getAreaInfo(String system_token, String keyword, DefaultResponseListener<Response> mGoodListener);

    public void checkAreaToken(String system_token,String user_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * Takes access_token rather than system_token, plus a page string.
     */
    public void showMyMessage(String access_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void createApplyOrder(String system_token,String apply_id, DefaultResponseListener<Response> mGoodListener);

    public void getInBidGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getOutBidGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void changeOrder(String system_token,String order_id, DefaultResponseListener<Response> mGoodListener);

    public void getInFreeGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getOutFreeGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void followCategory(String system_token, String category_id, DefaultResponseListener<Response> mGoodListener);

    public void followCategoryList(String system_token, DefaultResponseListener<Response> mGoodListener);

    public void followSearchKeyword(String system_token, String keyword, DefaultResponseListener<Response> mGoodListener);

    public void unfollowSearchKeyword(String system_token, String keyword, DefaultResponseListener<Response> mGoodListener);


    public void getInSurplusGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getOutSurplusGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getGoodsItemChats(String system_token, String user_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * This overload omits user_id. Overload resolution picks it by argument count alone.
     */
    public void getGoodsItemChats(String system_token, DefaultResponseListener<Response> mGoodListener);

    public void getGoodsItemChatsSelling(String system_token, String user_id, DefaultResponseListener<Response> mGoodListener);


    public void getGoodsItemChatsBuying(String system_token, String user_id, DefaultResponseListener<Response> mGoodListener);

    public void showGoodsItemChat(String system_token, String user_id,String to_user_id, DefaultResponseListener<Response> mGoodListener);

    public void getStartPage(DefaultResponseListener<Response> mListener);

    /**
     * type comes before the token, the reverse of every other method. AttentUserFragment passes
     * "0" here.
     */
    public void followUserList(String type,String system_token, DefaultResponseListener<Response> mListener);

    public void getUserHome(String system_token,String user_id,String page,String limit, DefaultResponseListener<Response> mGoodListener);

    public void followUser(String system_token, String user_id, DefaultResponseListener<Response> mGoodListener);

    public void cancelfollowUser(String system_token, String user_id, DefaultResponseListener<Response> mGoodListener);

    public void getRongCloudUserToken(String system_token, DefaultResponseListener<Response> mGoodListener);

    public void getQiNiuToken(String system_token, DefaultResponseListener<Response> mGoodListener);

    public void addGoodsItemMessage(String system_token, String goods_item_id, String user_id, String content, String to_user_name, DefaultResponseListener<Response> mGoodListener);

    public void acceptGoodsItemPrice(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * The first parameter is named accessToken but sits where system_token sits in
     * acceptGoodsItemPrice.
     */
    public void refuseGoodsItemPrice(String accessToken, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void reportGoods(String system_token, String goods_item_id, String to_user_id, DefaultResponseListener<Response> mGoodListener);

    public void sendPayIdToServer(String system_token, DefaultResponseListener<Response> mGoodListener);


    public void addApplyGood(String system_token,String apply_id, String goods_item_id, String apply_message, DefaultResponseListener<Response> mGoodListener);

    public void sendApplyGoodOut(String system_token,String apply_id, DefaultResponseListener<Response> mGoodListener);




    public void addBidGood(String system_token, String goods_item_id, String price, DefaultResponseListener<Response> mGoodListener);

}
