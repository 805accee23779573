/*
 * Declares every HTTP call the app makes to the mall backend as a Retrofit service, covering
 * login, OCR and identity checks, catalogue and search, cart, orders, shop upkeep, favourites,
 * posts and comments, group buys, timed sales, addresses, refunds and pay parameters. Each method
 * only describes a request: it returns an unsent Call, and nothing goes over the network until the
 * caller runs execute or enqueue on it. The reply body is parsed into ApiResponse wrapping a typed
 * bean, a list of beans, a String, or Void where only the outcome matters. Paths that start with
 * "/" resolve against the host of whatever base URL the Retrofit instance was built with. Three
 * methods instead hard-code a full https URL and so ignore that base URL. The interface keeps no
 * state, so calls are independent at this layer.
 */
package com.elrera.xyjmall.core;

import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.xyjmall.bean.AddressBean;
import com.elrera.xyjmall.bean.BankOcrBean;
import com.elrera.xyjmall.bean.BossCardBean;
import com.elrera.xyjmall.bean.CategoryBean;
import com.elrera.xyjmall.bean.CollectBean;
import com.elrera.xyjmall.bean.CollectStateBean;
import com.elrera.xyjmall.bean.CompanyBean;
import com.elrera.xyjmall.bean.DetailIncomeBean;
import com.elrera.xyjmall.bean.DynamicCommentBean;
import com.elrera.xyjmall.bean.GoodDetailBean;
import com.elrera.xyjmall.bean.GoodPublishRetBean;
import com.elrera.xyjmall.bean.GroupBuyDetailRetBean;
import com.elrera.xyjmall.bean.GroupBuyOrderListRetBean;
import com.elrera.xyjmall.bean.GroupBuyRetBean;
import com.elrera.xyjmall.bean.IdOcrBean;
import com.elrera.xyjmall.bean.ItemDynamicListBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.bean.OrderListRetBean;
import com.elrera.xyjmall.bean.OrderRecvAddress;
import com.elrera.xyjmall.bean.OrderRetBean;
import com.elrera.xyjmall.bean.ProSelectByCidRetBean;
import com.elrera.xyjmall.bean.RecommendRetBean;
import com.elrera.xyjmall.bean.RefundDetailBean;
import com.elrera.xyjmall.bean.SearchGoodBean;
import com.elrera.xyjmall.bean.SearchItemBean;
import com.elrera.xyjmall.bean.ShopCartListRetBean;
import com.elrera.xyjmall.bean.ShopDetailBean;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.bean.ShopRetBean;
import com.elrera.xyjmall.bean.TimePurchaseProductList;
import com.elrera.xyjmall.bean.TimePurchaseTimeSection;
import com.elrera.xyjmall.bean.UserDynamicRetBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation as a proxy, and only the annotations shape the request;
 * method names are never sent, and overloads such as the two addOrderCart methods are told apart
 * only by parameters and path. When adding a method, keep Retrofit's checks in mind: a
 * FormUrlEncoded method needs at least one Field, a Multipart one at least one Part, and a Query
 * or Field name must match the server key exactly, including odd casing like "Password", "Nation"
 * or "Image". These checks fail with an exception when the method is first parsed, not at compile
 * time.
 */
public interface Api {
    /**
     * The path is an absolute URL, so this login always goes to that host even if the Retrofit
     * base URL is changed. The only body field is "code", sent as given. Retrofit skips a null
     * Field value, so a null code sends an empty form rather than failing on the device. The
     * LoginInfoBean inside the reply is all the caller gets from the login. This method adds no
     * stored login state of its own to later calls in this interface.
     */
    @FormUrlEncoded
    @POST("https://api.mall.example/wapWxLogin")
    Call<ApiResponse<LoginInfoBean>> WXLogin(@Field("code") String code);

//    首页

    /**
     * 首页接口
     */
    @GET("/main_app/recommend")
    Call<ApiResponse<RecommendRetBean>> recommented();

    /**
     * ocr 识别身份证
     */
    @FormUrlEncoded
    @POST("/auth/idOCR")
    Call<ApiResponse<IdOcrBean>> idOcr(@Field("image") String image, @Field("imageType") String imageType, @Field("ocrType") String ocrType);

    /**
     * ocr 识别银行卡
     */
    @FormUrlEncoded
    @POST("/auth/bankcardOCR")
    Call<ApiResponse<BankOcrBean>> bankcardOCR(@Field("image") String image, @Field("imageType") String imageType);

    /**
     * ocr 识别营业执照
     */
    @FormUrlEncoded
    @POST("/auth/businessLicenseOCR")
    Call<ApiResponse<CompanyBean>> businessLicenseOCR(@Field("image") String image, @Field("imageType") String imageType);

    /**
     * 保存平台的用户信息
     */
    @FormUrlEncoded
    @POST("/auth/userInfoSave")
    Call<ApiResponse<Void>> saveUserInfo(
            @Field("idCardName") String idCardName,
            @Field("idNum") String idNum,
            @Field("issuingAuthority") String issuingAuthority,
            @Field("liveImage") String liveImage,
            @Field("bankName") String bankName,
            @Field("tradeNo") String tradeNo,
            @Field("expiryDate") String expiryDate,
            @Field("nation") String nation,
            @Field("sex") String sex,
            @Field("cardNum") String cardNum,
            @Field("mobile") String mobile,
            @Field("cardType") String cardType,
            @Field("idImage") String idImage,
            @Field("Password") String Password);

    /**
     * 银行卡认证
     */
    @FormUrlEncoded
    @POST("/auth/bankCardAuth")
    Call<ApiResponse<Void>> bankCardAuth(@Field("cardNum") String cardNum,
                                         @Field("cardName") String cardName,
                                         @Field("mobile") String mobile,
                                         @Field("Password") String Password);


    /**
     * 上传图片
     */
    @POST("https://api.mall.example/auth/upload")
    @Multipart
    Call<ApiResponse<String>> upLoadImage(@Part List<MultipartBody.Part> imgList);


    /**
     * 企业信息核验
     */
    @FormUrlEncoded
    @POST("/auth/invokeFactorVerify")
    Call<ApiResponse<Void>> invokeFactorVerify(@Field("socialCreditCode") String socialCreditCode,
                                               @Field("companyName") String companyName,
                                               @Field("legalName") String legalName,
                                               @Field("regAddress") String regAddress,
                                               @Field("fromTime") String fromTime,
                                               @Field("toTime") String toTime,
                                               @Field("businessScope") String businessScope,
                                               @Field("Image") String Image);

    /**
     * 上传活体照片和身份证照片做人证审核
     */
    @FormUrlEncoded
    @POST("/auth/witnessCheck")
    Call<ApiResponse<Void>> witnessCheck(@Field("liveImage") String liveImage,
                                         @Field("idCardImage") String idCardImage,
                                         @Field("imageType") String imageType);

    /**
     * 身份证核查
     */
    @FormUrlEncoded
    @POST("/auth/idCardAuth")
    Call<ApiResponse<Void>> idCardAuth(@Field("cardName") String cardName,
                                       @Field("idNum") String idNum,
                                       @Field("issuingAuthority") String issuingAuthority,
                                       @Field("expiryDate") String expiryDate,
                                       @Field("Nation") String Nation,
                                       @Field("liveImage") String liveImage);


    /**
     * 商品分类列表
     */
    @GET("/main_app/listCategory")
    Call<ApiResponse<List<CategoryBean>>> listCategory();

    /**
     * The category code and the paging values go in the query string, not a body. For example,
     * code "12", pageNum 1 and pageSize 20 give GET
     * /main_app/selectProByCid?code=12&pageNum=1&pageSize=20, with the values URL-encoded. The int
     * paging values are always sent. A null code is left out of the query entirely. The result
     * type is shared with getProByCidOrder, so both lists can be shown by the same parsing and
     * display code.
     */
    @GET("/main_app/selectProByCid")
    Call<ApiResponse<ProSelectByCidRetBean>> getProByCid(@Query("code") String code, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Same request as getProByCid plus two sort keys, "type" and "typeOrder". Query pairs are
     * added in parameter order: code "12", pageNum 2, pageSize 10, type "price", typeOrder 1
     * becomes ?code=12&pageNum=2&pageSize=10&type=price&typeOrder=1. typeOrder is an int and
     * always sent. type is a String and is dropped when null, which sends only the remaining keys.
     * This interface does not check which values of type and typeOrder the server accepts.
     */
    @GET("/main_app/selectProByCidTypeOrder")
    Call<ApiResponse<ProSelectByCidRetBean>> getProByCidOrder(@Query("code") String code,
                                                              @Query("pageNum") int pageNum,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("type") String type,
                                                              @Query("typeOrder") int typeOrder);

    /**
     * Unlike the category queries, paging here travels in a form-encoded POST body under pageNum
     * and pageSize. Paging key names also differ across this interface: the cart and address lists
     * use "page" and "size" instead. A shared paging helper must therefore map to the right names
     * for each call. The reply uses SearchGoodBean, the same type as selfSupport and searchGoods,
     * so all three product lists parse alike.
     */
    @FormUrlEncoded
    @POST("/main_app/newPro")
    Call<ApiResponse<SearchGoodBean>> getNewOnLine(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 购物车列表
     */
    @GET("/main_app/order_cart_list")
    Call<ApiResponse<ShopCartListRetBean>> orderCartList(@Query("page") int page, @Query("size") int size);

    /**
     * 编辑购物车
     */
    @FormUrlEncoded
    @POST("/main_app/edit_order_cart")
    Call<ApiResponse<Void>> editOrderCartNum(@Field("pro_id") String pro_id, @Field("number") int number);

    /**
     * 删除购物车
     */
    @FormUrlEncoded
    @POST("/main_app/del_order_cart")
    Call<ApiResponse<Void>> deleteOrderCart(@Field("proIds") String proIds);

    /**
     * 加减购物车
     */
    @GET("/main_app/add_order_cart")
    Call<ApiResponse<Void>> addOrderCart(@Query("num") int num,
                                         @Query("pro_id") String pro_id);

    /**
     * 加减购物车
     */
    @GET("/main/add_order_cart")
    Call<ApiResponse<Void>> addOrderCart(@Query("pro_id") String pro_id,
                                         @Query("num") int num,
                                         @Query("skuId") String skuId);

    /**
     * 商品详情页
     */
    @GET("/main/goods_detalis")
    Call<ApiResponse<GoodDetailBean>> goodDetail(@Query("pro_id") String pro_id);


    /**
     * Places a single-product order as a form POST. num and payment are ints and always present.
     * Every String field that is null is left out of the body, so a missing address part reaches
     * the server as an absent key rather than an empty one. For example, num 2 and pro_id "88" add
     * num=2&pro_id=88 to the body. Keys are sent verbatim, mixed case included, as in
     * "salesperson_Id". The OrderRetBean result is the same type returned by shopCartDownOrder and
     * makeGroupBuyOrder.
     */
    @FormUrlEncoded
    @POST("/main/down_order_01")
    Call<ApiResponse<OrderRetBean>> createOrder(@Field("signValue") String signValue,
                                                @Field("name") String name,
                                                @Field("num") int num,
                                                @Field("pro_id") String pro_id,
                                                @Field("buyer_message") String buyer_message,
                                                @Field("payment") int payment,
                                                @Field("receiver_address") String receiver_address,
                                                @Field("receiver_address_detailed") String receiver_address_detailed,
                                                @Field("receiver_mobile") String receiver_mobile,
                                                @Field("receiver_name") String receiver_name,
                                                @Field("salesperson_Id") String salesperson_Id,
                                                @Field("skuId") String skuId
    );

    /**
     * Cart checkout sends several products in one request, but proIds, nums and skuIds are each a
     * single String. Any joining of many items into one value must be done by the caller, and
     * Retrofit sends each string as one field. Compared with createOrder this call has no
     * signValue, name, payment or salesperson field. It differs from that path only in its suffix,
     * and the reply is the same OrderRetBean, so later order handling can treat both alike.
     */
    @FormUrlEncoded
    @POST("/main/down_order_02")
    Call<ApiResponse<OrderRetBean>> shopCartDownOrder(@Field("proIds") String proIds,
                                                      @Field("nums") String nums,
                                                      @Field("receiver_name") String receiver_name,
                                                      @Field("receiver_mobile") String receiver_mobile,
                                                      @Field("receiver_address") String receiver_address,
                                                      @Field("receiver_address_detailed") String receiver_address_detailed,
                                                      @Field("skuIds") String skuIds,
                                                      @Field("buyer_message") String buyer_message);

    /**
     * Uses an absolute URL, so publishing ignores the configured base URL. Every value, including
     * price, cost_price, stock, freight and commission, is typed String. Number formatting and
     * validity are therefore left to the caller: "12.50" and "12,5" are both sent as written, with
     * no local numeric check. A null field is skipped, so an unset optional value is simply
     * absent. The Void result reports only success or failure, with no id for the new product.
     */
    @FormUrlEncoded
    @POST("https://api.mall.example/main_app/goods_publish")
    Call<ApiResponse<Void>> publishGoods(@Field("signValue") String signValue,
                                         @Field("name") String name,
                                         @Field("address") String address,
                                         @Field("banner") String banner,
                                         @Field("bannerDetails") String bannerDetails,
                                         @Field("catesId") String catesId,
                                         @Field("cost_price") String cost_price,
                                         @Field("desc") String desc,
                                         @Field("freight") String freight,
                                         @Field("price") String price,
                                         @Field("stock") String stock,
                                         @Field("targetType") String targetType,
                                         @Field("title") String title,
                                         @Field("commission") String commission);

    /**
     * 搜索
     * 默认
     */
    @FormUrlEncoded
    @POST("/search/list")
    Call<ApiResponse<GroupBuyRetBean>> listGroupBuy(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("code") int code,@Field("type") int type,@Field("typeOrder") int typeOrder,@Field("pname")String pname);

    /**
     * 历史搜索
     */
    @FormUrlEncoded
    @POST("/search/new")
    Call<ApiResponse<List<SearchItemBean>>> getSearchHistory(@Field("signValue") String signValue, @Field("name") String name);

    /**
     * 热门搜索
     */
    @FormUrlEncoded
    @POST("/search/popular")
    Call<ApiResponse<List<SearchItemBean>>> getHotSearch(@Field("signValue") String signValue, @Field("name") String name);


    /**
     * 更新商品销售状态
     */
    @GET("/product/updateByProIds")
    Call<ApiResponse<Void>> updateProduct(@Query("proIds") String proIds, @Query("proStatus") int proStatus);


    /**
     * 我的店铺中我的发布
     */
    @FormUrlEncoded
    @POST("/product/myList")
    Call<ApiResponse<GoodPublishRetBean>> myPublishList(@Field("signValue") String sign, @Field("name") String name);

    /**
     * 查询店铺中已经发布的商品
     */
    @GET("/product/list")
    Call<ApiResponse<GoodPublishRetBean>> myShopPublishList();

    /**
     * 小二首页 查询
     */
    @FormUrlEncoded
    @POST("/product/getShop")
    Call<ApiResponse<ShopRetBean>> getShop(@Field("signValue") String signValue, @Field("name") String name);


    /**
     * Saves shop name, notice and position as form fields keyed by the shop id. lat and lng are
     * Strings, so their precision and decimal separator come from the caller. A coordinate written
     * as "31,23" under a comma locale would be sent exactly that way. Null fields are left out of
     * the body. The Void reply returns no updated shop, so any refreshed view must come from a
     * separate read such as getShop.
     */
    @FormUrlEncoded
    @POST("/product/shopInfoSave")
    Call<ApiResponse<Void>> shopEdit(@Field("id") String id,
                                     @Field("shopName") String shopName,
                                     @Field("shopNotices") String shopNotices,
                                     @Field("lat") String lat,
                                     @Field("lng") String lng);

    /**
     * 小二更多商品详情
     */
    @FormUrlEncoded
    @POST("/product/topList_app")
    Call<ApiResponse<ShopDetailBean>> topList_app(@Field("shopId") String shopId, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 更新小二LOGO
     */

    @FormUrlEncoded
    @POST("/product/updateLogo_app")
    Call<ApiResponse<Void>> updateLogo_app(@Field("url") String url);

    /**
     * 更新小二顶部背景
     */

    @FormUrlEncoded
    @POST("/product/updateBackground_app")
    Call<ApiResponse<Void>> updateBackground_app(@Field("url") String url);


    /**
     * 查询我的二维码列表
     */
    @FormUrlEncoded
    @POST("/qrcode/list")
    Call<ApiResponse<List<BossCardBean>>> qCodeList(@Field("signValue") String signValue, @Field("name") String name);

    /**
     * 添加二维码
     */
    @FormUrlEncoded
    @POST("/qrcode/add")
    Call<ApiResponse<Void>> addBossCard(@Field("title") String title, @Field("url") String url);

    /**
     * 删除二维码
     */

    @FormUrlEncoded
    @POST("/qrcode/delete")
    Call<ApiResponse<Void>> deleteBossCard(@Field("id") String id);

    /**
     * 订单列表
     */
    @GET("/order/list_app")
    Call<ApiResponse<OrderListRetBean>> listOrders(@Query("status") int status);

    /**
     * Differs from listOrders by one letter and in shape. listOrders sends an int status to
     * /order/list_app. This method sends status as a String plus targetId and targetType to
     * /order/list2_app. Because these are String queries, a null one is omitted: status null with
     * targetId "5" and targetType "1" gives ?targetId=5&targetType=1. Both methods return
     * OrderListRetBean, so the same list handling can consume either.
     */
    @GET("/order/list2_app")
    Call<ApiResponse<OrderListRetBean>> listOrder(@Query("status") String status, @Query("targetId") String targetId, @Query("targetType") String targetType);

    /**
     * 取消订单
     */
    @GET("/order/del")
    Call<ApiResponse<Void>> cancelOrder(@Query("orderId") String orderId);

    /**
     * 确认收货
     */
    @GET("/order/collect")
    Call<ApiResponse<Void>> ensureRecv(@Query("id") String id, @Query("status") int status);

    /**
     * 我的店铺中订单发货
     */
    @FormUrlEncoded
    @POST("/order/send")
    Call<ApiResponse<Void>> orderSend(@Field("itemsId") String id, @Field("shippingCode") String shippingCode, @Field("shippingName") String shippingName);

    /**
     * 查询某个订单详细信息
     */
    @FormUrlEncoded
    @POST("/order/getByOrderId")
    Call<ApiResponse<OrderRecvAddress>> getOrderRecvAddress(@Field("orderId") String orderId);

    /**
     * 赚起来佣金列表
     */

    @FormUrlEncoded
    @POST("/money/list")
    Call<ApiResponse<List<DetailIncomeBean>>> myProfitList(@Field("targetId") String id, @Field("targetType") String targetType);

    /**
     * 赚起来佣金统计
     */
    @FormUrlEncoded
    @POST("/money/sum")
    Call<ApiResponse<ShopProfitBean>> myProfit(@Field("targetId") String id, @Field("targetType") String targetType);

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("/cashDraws/cash")
    Call<ApiResponse<Void>> makeCash(@Field("targetId") String id, @Field("targetType") String targetType, @Field("money") String money);

    /**
     * 提现明细
     */
    @FormUrlEncoded
    @POST("/cashDraws/list")
    Call<ApiResponse<List<DetailIncomeBean>>> listCash(@Field("targetId") String id, @Field("targetType") String targetType);

    /**
     * 我的收藏页
     */
    @FormUrlEncoded
    @POST("/favorites/listByType")
    Call<ApiResponse<CollectBean>> listCollect(@Field("targetType") String targetType, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 判断用户的收藏情况
     * targetId:收藏资源id
     */
    @FormUrlEncoded
    @POST("/favorites/check")
    Call<ApiResponse<CollectStateBean>> isCollect(@Field("targetId") String targetId, @Field("targetType") String targetType);

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("/favorites/set")
    Call<ApiResponse<CollectStateBean>> collect(@Field("targetId") String targetId, @Field("targetType") String targetType);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("/favorites/del")
    Call<ApiResponse<Void>> cancelCollect(@Field("id") String id);

    /**
     * 动态点赞
     */
    @FormUrlEncoded
    @POST("/article/love")
    Call<ApiResponse<Void>> raiseDynamic(@Field("id") String id);

    /**
     * 发布动态
     */
    @FormUrlEncoded
    @POST("/article/add")
    Call<ApiResponse<Void>> AddDynamic(@Field("article_content") String content, @Field("img_url") String images, @Field("video_url") String videos);

    /**
     * 动态列表
     * 查询所有的动态列表
     */
    @FormUrlEncoded
    @POST("/article/list")
    Call<ApiResponse<ItemDynamicListBean>> getDynamicList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);
    /**
     * 查询某人发的动态
     */
    @FormUrlEncoded
    @POST("/article/ulist")
    Call<ApiResponse<UserDynamicRetBean>> userArticleList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize,@Field("userId") String userId);

    /**
     * 动态评论列表
     */
    @FormUrlEncoded
    @POST("/comment/list")
    Call<ApiResponse<List<DynamicCommentBean>>> commentList(@Field("newsId") String newsId);

    /**
     * 动态评论
     */
    @FormUrlEncoded
    @POST("/comment/add")
    Call<ApiResponse<Void>> commentDynamic(@Field("fid") String fid, @Field("content") String content, @Field("aid") String aid);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/comment/del")
    Call<ApiResponse<Void>> deleteComment(@Field("id") String id);
    /**
     * 删除动态
     */
    @FormUrlEncoded
    @POST("/article/del")
    Call<ApiResponse<Void>> deleteDynamic(@Field("id") String id);

    /**
     * 清除搜索记录
     */
    @FormUrlEncoded
    @POST("/search/del")
    Call<ApiResponse<Void>> delRecentSearch(@Field("signValue") String sign, @Field("name") String name);

    /**
     * 查询我的团拼
     */
    @FormUrlEncoded
    @POST("/order/gbList")
    Call<ApiResponse<GroupBuyOrderListRetBean>> groupBuyOrderList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("state") int state);

    /**
     * 团购详情
     */
    @FormUrlEncoded
    @POST("/groupOrder/details")
    Call<ApiResponse<GroupBuyDetailRetBean>> groupBuyDetail(@Field("productId") String productId);

    /**
     * 添加反馈
     */
    @FormUrlEncoded
    @POST("/suggert/add")
    Call<ApiResponse<Void>> addFeedback(@Field("email") String email, @Field("phone") String phone, @Field("content") String content);
    /**
     * 团购列表
     */
    @FormUrlEncoded
    @POST("/gp/listAll")
    Call<ApiResponse<GroupBuyRetBean>> listAllGroupBuy(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 去拼单接口
     */
    @FormUrlEncoded
    @POST("/groupOrder/make")
    Call<ApiResponse<OrderRetBean>> makeGroupBuyOrder(@Field("productId") String productId, @Field("skuId") String skuId, @Field("num") String num,@Field("shippingId") String shippingId,@Field("groupOrderId") String groupOrderId);

    /**
     * 设定限时购提醒
     */
    @FormUrlEncoded
    @POST("/timePurchase/saveRemind")
    Call<ApiResponse<Void>> saveRemind(@Field("productId") String productId,@Field("productTitle") String productTitle);

    /**
     * 取消提醒
     */
    @FormUrlEncoded
    @POST("/timePurchase/cancelRemind")
    Call<ApiResponse<Void>> cancelRemind(@Field("productId") String productId);

    /**
     * 限时购当前场次
     */
    @FormUrlEncoded
    @POST("/timePurchase/current")
    Call<ApiResponse<TimePurchaseTimeSection>> timePurchase(@Field("signValue") String signValue, @Field("name") String name);

    /**
     * 限时购场次时间
     */
    @FormUrlEncoded
    @POST("/timePurchase/listTime")
    Call<ApiResponse<List<TimePurchaseTimeSection>>> timePurchaseListTime(@Field("signValue") String signValue, @Field("name") String name);
    /**
     * 限时购某场次的商品
     */
    @FormUrlEncoded
    @POST("/timePurchase/listByDateTime")
    Call<ApiResponse<TimePurchaseProductList>> timePurchaseListByDateTime(@Field("signValue") String signValue, @Field("name") String name,
                                                     @Field("time") String time,
                                                     @Field("pageNum") String pageNum,
                                                     @Field("pageSize") String pageSize,
                                                     @Field("date") String date);

    /**
     *添加收货地址
     */
    @GET("/shipping/save")
    Call<ApiResponse<Void>> saveAddress(@Query("id") String id,
                                        @Query("default_state") int default_state,
                                        @Query("receiver_address") String receiver_address,
                                        @Query("receiver_address_detailed") String receiver_address_detailed,
                                        @Query("receiver_mobile") String receiver_mobile,
                                        @Query("receiver_name") String receiver_name);

    /**
     * 获取地址列表
     */
    @GET("/shipping/list")
    Call<ApiResponse<List<AddressBean>>> getListAddress(@Query("page") int page, @Query("size") int size);

    /**
     * 删除地址
     */
    @GET("/shipping/delete")
    Call<ApiResponse< Void >> deleteAddress(@Query("id") int id);

    /**
     * 查询自营接口
     */
    @FormUrlEncoded
    @POST("/product/selfSupport")
    Call<ApiResponse<SearchGoodBean>> selfSupport(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 申请退货退款
     */
    @GET("/refund/apply")
    Call< ApiResponse< Void > > retrunProduct(@Query("orderId") String orderId, @Query("refundContent") String refundContent, @Query("refundReason") String refundReason);

    /**
     * 查询订单退款详情
     */
    @FormUrlEncoded
    @POST("/refund/getRefund")
    Call< ApiResponse< RefundDetailBean > > getRefundDetail(@Field("orderId") String orderId);
    /**
     * 确认退款
     */
    @FormUrlEncoded
    @POST("/refund/sureRefund")
    Call< ApiResponse< Void > > sureRefund(@Field("orderId") String orderId);

    /**
     * 获取微信支付参数
     */
    @GET("/wxPay/appPay/v2")
    Call< ApiResponse< WXPayParams > > getWXPayInfo(@Query("orderNo") String orderNo);

    /**
     * 搜索商品
     */
    @GET("/main_app/search")
    Call<ApiResponse<SearchGoodBean>> searchGoods(@Query("data") String name, @Query("pageNum")int pageNum, @Query("pageSize")int pageSize);

}
