/*
 * Declares the goods and order calls the app makes: search and suggestions, categories, labels and
 * areas, home and feed lists, adding, editing, shelving and deleting free, bid and surplus goods,
 * comments and bids, and the buyer and seller order steps. It holds no state and fixes no call
 * order. Every parameter is a positional String, so the compiler cannot catch two arguments passed
 * in the wrong order.
 */
package com.sylarix.yuwan.data.goods;

import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

/**
 * Each call returns nothing and reports its result only through the listener. Every argument is a
 * String, including paging values such as page "1".
 */
public interface GoodsService {


    /**
     * searchSuggest and searchAreas have the same signature, so calling one in place of the other
     * still compiles.
     */
    public void searchSuggest(String keyword, DefaultResponseListener<Response> mListener);
    public void searchAreas(String keyword, DefaultResponseListener<Response> mListener);

    public void searchGoods(String keyword, DefaultResponseListener<Response> mListener);

    /**
     * Unlike searchGoods, this takes a category filter, a query, a page and the session token, in
     * that order.
     */
    public void newSearchGoods(String category_id, String q, String page, String token, DefaultResponseListener<Response> mListener);

    public void showLabels(String keyword,DefaultResponseListener<Response> mListener);

    /**
     * All five filters come before the listener; type_key and sortBy are both strings, so swapping
     * them would still compile.
     */
    public void categoryGoodsItem(String category_id, String type_key, String page, String user_id,String sortBy,  DefaultResponseListener<Response> mListener);

    public void showCategories( DefaultResponseListener<Response> mGoodListener);

    public void showApplyList(String good_id,String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * lat comes before lng here and in getHome, getAddressSuggest and getSurplusHome.
     */
    public void getAddressBylatlng(String lat,String lng, DefaultResponseListener<Response> mGoodListener);

    public void showAllAreas(DefaultResponseListener<Response> mGoodListener);

    public void showAreas(DefaultResponseListener<Response> mGoodListener);

    /**
     * lat and lng narrow the suggestion lookup alongside keyword. Each is a separate string.
     */
    public void getAddressSuggest(String lat,String lng,String keyword, DefaultResponseListener<Response> mGoodListener);

    /**
     * The two refresh calls take nothing but the listener.
     */
    public void refrashBidGoods(DefaultResponseListener<Response> mGoodListener);

    public void refrashFreeGoods(DefaultResponseListener<Response> mGoodListener);

    public void getHome(String lat,String lng, DefaultResponseListener<Response> mGoodListener);

    /**
     * system_token comes first and page second, the same order used by getOrderBuyList,
     * getOrderSellList and myCommentGoods.
     */
    public void getMyMessage(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getBuyerOrderInfo(String order_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void showOrder(String order_id, String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * Each order-state call from here on takes order_id and then token; only
     * Sellertransition_to_waiting_receive also takes the express company and tracking number,
     * placed after the token.
     */
    public void Buyerconfirm_finished(String order_id,String token, DefaultResponseListener<Response> mGoodListener);

    public void Buyerconfirm_receipt(String order_id,String token, DefaultResponseListener<Response> mGoodListener);

    public void SellerCancelOrder(String order_id,String token, DefaultResponseListener<Response> mGoodListener);

    public void BuyerCancelOrder(String order_id,String token, DefaultResponseListener<Response> mGoodListener);

    public void Sellertransition_to_paid(String order_id,String token, DefaultResponseListener<Response> mGoodListener);

    public void Sellertransition_to_waiting_receive(String order_id,String token,String express_company,String express_tracking_number, DefaultResponseListener<Response> mGoodListener);


    /**
     * id and category_id are separate strings, and id comes first.
     */
    public void updateCategory(String system_token, String id, String category_id,DefaultResponseListener<Response> mGoodListener);

    public void getSellerOrderInfo(String order_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void getGoodOrder(String goods_item_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void getOrderBuyList(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getOrderSellList(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getSurplusHome(String lat,String lng,String page, DefaultResponseListener<Response> mGoodListener);

    public void getFindHome(String page, DefaultResponseListener<Response> mGoodListener);


    /**
     * Thirteen strings come before the listener. make_offer_disabled and location_is_visible are
     * passed as strings rather than booleans, and lat and lng come last.
     */
    public void addGoods(String system_token,String make_offer_disabled,String location_is_visible,String area_id,String type,String title,
                         String address,String image_key,String price,String bid_price,String bid_increment,String lat,
                         String lng, DefaultResponseListener<Response> mGoodListener);

    /**
     * Free, bid and surplus goods each have their own delete, off-shelf and on-shelf call, and
     * every one of them takes good_id and then token.
     */
    public void deleteFreeGoods(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void offShelveFree(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void onShelveFree(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void myCommentGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    /**
     * Nineteen strings come before the listener. location_is_visible comes before
     * make_offer_disabled here, which is the reverse of addGoods, so copying arguments between the
     * two calls needs care.
     */
    public void updateGoodInfo(String system_token,String id,String stock_count,String location_is_visible,String make_offer_disabled,String description,
                               String old_price,String title,String price,String starting_price,
                               String bid_increment, String address,String lat,String lng,String image_key,
                               String area_id,String category_id,String delivery_fee,String state,
                               DefaultResponseListener<Response> mGoodListener);


    /**
     * Takes only the goods id and no token.
     */
    public void showGoodInfo(String goods_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * Keyed by goods_item_id and paged by the page string.
     */
    public void showComment(String goods_item_id,String page, DefaultResponseListener<Response> mGoodListener);

    /**
     * content comes before goods_item_id, whereas showComment puts the item id first.
     */
    public void addComment(String system_token, String content, String goods_item_id, DefaultResponseListener<Response> mGoodListener);


    /**
     * Like showGoodInfo, this takes no token.
     */
    public void showBidList(String good_id, DefaultResponseListener<Response> mGoodListener);

    public void editGoodInfo(String goods_item_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void deleteBidGoods(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void offShelveBid(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void onShelveBid(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    /**
     * Takes only the listener.
     */
    public void getSearchDefault( DefaultResponseListener<Response> mGoodListener);

    public void getPaymentLog(String order_id,String token, DefaultResponseListener<Response> mGoodListener);


    public void deleteSurplusGoods(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void onShelveSurplus(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

    public void offShelveSurplus(String good_id, String token, DefaultResponseListener<Response> mGoodListener);

}
