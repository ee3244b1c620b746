package com.sylarix.yuwan.data.goods;

import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

/**
 * Each call returns nothing and reports its result only through the listener. Every argument is a
 * String, including paging values such as page "1" and limit "10".
 */
public interface GoodsService {


    public void searchSuggest(String keyword, DefaultResponseListener<Response> mListener);
    public void searchAreas(String keyword, DefaultResponseListener<Response> mListener);

    public void searchGoods(String keyword, DefaultResponseListener<Response> mListener);

    /**
     * Unlike searchGoods, this variant sends the token and paging values with the keyword.
     */
    public void newSearchGoods(String system_token, String keyword, String page, String limit, DefaultResponseListener<Response> mListener);

    public void showLabels(String system_token,DefaultResponseListener<Response> mListener);

    /**
     * The order and paging values are passed as given, with no parsing or range check here.
     */
    public void categoryGoodsItem(String system_token, String category_id, String order, String page,String limit,  DefaultResponseListener<Response> mListener);

    public void showCategories( DefaultResponseListener<Response> mGoodListener);

    public void showApplyList(String system_token,String area_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * pois and coordtype are plain strings, so the caller must supply a coordinate-type string the
     * service accepts.
     */
    public void getAddressBylatlng(String pois,String coordtype, DefaultResponseListener<Response> mGoodListener);

    public void showAllAreas(DefaultResponseListener<Response> mGoodListener);

    public void showAreas(DefaultResponseListener<Response> mGoodListener);

    /**
     * city and location narrow the suggestion lookup alongside keyword. Each is a separate string.
     */
    public void getAddressSuggest(String keyword,String city,String location, DefaultResponseListener<Response> mGoodListener);

    public void refrashBidGoods(DefaultResponseListener<Response> mGoodListener);

    public void refrashFreeGoods(DefaultResponseListener<Response> mGoodListener);

    public void getHome(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getMyMessage(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getBuyerOrderInfo(String system_token, String order_id, DefaultResponseListener<Response> mGoodListener);

    public void showOrder(String system_token, String order_id, DefaultResponseListener<Response> mGoodListener);

    public void Buyerconfirm_finished(String system_token,String order_id, DefaultResponseListener<Response> mGoodListener);

    public void Buyerconfirm_receipt(String system_token,String order_id, DefaultResponseListener<Response> mGoodListener);

    public void SellerCancelOrder(String system_token,String order_id, DefaultResponseListener<Response> mGoodListener);

    public void BuyerCancelOrder(String system_token,String order_id, DefaultResponseListener<Response> mGoodListener);

    public void Sellertransition_to_paid(String system_token,String order_id, DefaultResponseListener<Response> mGoodListener);

    /**
     * Besides the order id, this state change carries the company name and number strings.
     */
    public void Sellertransition_to_waiting_receive(String system_token,String order_id,String company_name,String company_number, DefaultResponseListener<Response> mGoodListener);


    /**
     * ids and checked are single strings. Any list encoding is up to the caller.
     */
    public void updateCategory(String system_token, String ids, String checked,DefaultResponseListener<Response> mGoodListener);

    public void getSellerOrderInfo(String system_token, String orderId, DefaultResponseListener<Response> mGoodListener);

    public void getGoodOrder(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void getOrderBuyList(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getOrderSellList(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    public void getSurplusHome(String system_token,String page,String category_ids, DefaultResponseListener<Response> mGoodListener);

    public void getFindHome(String system_token, DefaultResponseListener<Response> mGoodListener);


    /**
     * All thirteen values are Strings, so swapping two arguments still compiles. Match callers to
     * this exact order.
     */
    public void addGoods(String system_token,String group_id,String gps,String category_id,String images,String title,
                         String description,String address,String newold,String formOrderID,String telnumber,String labels,
                         String appointment_time, DefaultResponseListener<Response> mGoodListener);

    public void deleteFreeGoods(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void offShelveFree(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void onShelveFree(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void myCommentGoods(String system_token,String page, DefaultResponseListener<Response> mGoodListener);

    /**
     * All nineteen values are Strings, so a misplaced argument compiles silently. The order must
     * match the implementation exactly.
     */
    public void updateGoodInfo(String system_token,String goods_id,String images,String title,String description,String gps,
                               String appointment_time,String address,String newold,String category_id,
                               String category_ids, String labels,String telnumber,String replace,String status,
                               String price,String delivery_type,String url,String group_id,
                               DefaultResponseListener<Response> mGoodListener);


    /**
     * Unlike most calls here, this one takes no token.
     */
    public void showGoodInfo(String goods_id, DefaultResponseListener<Response> mGoodListener);

    public void showComment(String system_token,String goods_id, DefaultResponseListener<Response> mGoodListener);

    public void addComment(String system_token, String goods_id, String content, DefaultResponseListener<Response> mGoodListener);


    public void showBidList(String system_token, DefaultResponseListener<Response> mGoodListener);

    public void editGoodInfo(String system_token, String goods_id, DefaultResponseListener<Response> mGoodListener);

    public void deleteBidGoods(String system_token, String goods_id, DefaultResponseListener<Response> mGoodListener);

    public void offShelveBid(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void onShelveBid(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void getSearchDefault( DefaultResponseListener<Response> mGoodListener);

    public void getPaymentLog(String system_token,String page, DefaultResponseListener<Response> mGoodListener);


    public void deleteSurplusGoods(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void onShelveSurplus(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

    public void offShelveSurplus(String system_token, String goods_item_id, DefaultResponseListener<Response> mGoodListener);

}
